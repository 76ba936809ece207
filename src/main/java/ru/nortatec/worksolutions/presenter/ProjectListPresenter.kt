/*
 * Loads the project list through DataManager for the bound view, shows a loading state, and passes
 * the result to initialize. An Unauthorized HTTP status sends the user back to authorization.
 * Every other failure shows the same project list error, and failures that are not HTTP errors are
 * also logged to Crashlytics.
 */
package ru.nortatec.worksolutions.presenter

import com.crashlytics.android.Crashlytics
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException
import io.reactivex.disposables.Disposable
import ru.nortatec.worksolutions.R
import ru.nortatec.worksolutions.data.DataManager
import ru.nortatec.worksolutions.data.model.RESULT_CODES
import ru.nortatec.worksolutions.data.model.getResultCode
import ru.nortatec.worksolutions.utils.getString
import ru.nortatec.worksolutions.view.ProjectListView.IProjectListView

class ProjectListPresenter (private val dataManager: DataManager) : IPresenter<IProjectListView> {

    /**
     * Holds the subscription from the latest requestData call so that unbindView can dispose it.
     */
    private var disposable : Disposable? = null
    private var view: IProjectListView? = null

    override fun bindView(view: IProjectListView) {
        this.view = view
    }

    fun requestData() {
        view?.showLoading()
        // Fixed progress value; this presenter sends no further progress updates.
        view?.updateProgress(50)

        disposable = dataManager.getProjects().subscribe({ result ->
            view?.initialize(result)
            view?.hideLoading()
        }, { throwable ->
            if (throwable is HttpException) {
                when (getResultCode(throwable.code())) {
                    RESULT_CODES.Unauthorized -> {
                        view?.resetToAuthorization()
                    }

                    else -> {
                        view?.onError(
                                title = getString(R.string.project_list),
                                message = getString(R.string.project_list_error)
                        )
                    }
                }
            } else {
                Crashlytics.logException(throwable)
                // Non-HTTP errors show the same error and return here, so printStackTrace below
                // runs only for HTTP errors.
                view?.onError(
                        title = getString(R.string.project_list),
                        message = getString(R.string.project_list_error)
                )
                view?.hideLoading()
                return@subscribe
            }

            // Reached only for HTTP errors, including Unauthorized, so loading is hidden before
            // the stack trace is printed.
            view?.hideLoading()
            throwable.printStackTrace()
        })

    }

    override fun unbindView() {
        // After this, any callback that still arrives hits the null-safe calls on a null view and
        // does nothing.
        view = null
        disposable?.dispose()
    }
}
