/*
 * Fetches projects through DataManager for the bound view, toggles its loading state, and passes
 * the response to initializeData. Failures follow the same rules as ProjectListPresenter.
 * Unauthorized sends the user back to authorization, and any other failure shows the project list
 * error. Failures that are not HTTP errors are also logged to Crashlytics.
 */
package ru.nortatec.worksolutions.presenter

import com.crashlytics.android.Crashlytics
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException
import io.reactivex.disposables.CompositeDisposable
import ru.nortatec.worksolutions.R
import ru.nortatec.worksolutions.data.DataManager
import ru.nortatec.worksolutions.data.model.RESULT_CODES
import ru.nortatec.worksolutions.data.model.getResultCode
import ru.nortatec.worksolutions.utils.getString
import ru.nortatec.worksolutions.view.SelectProjectView.ISelectProjectView

class SelectProjectPresenter(private val dataManager: DataManager) : IPresenter<ISelectProjectView> {
    private var view: ISelectProjectView? = null

    /**
     * Holds every request started by requestProjects, so all of them are cancelled on unbind, even
     * after repeated calls.
     */
    private val compositeDisposable = CompositeDisposable()

    override fun bindView(view: ISelectProjectView) { this.view = view }

    override fun unbindView() {
        // clear disposes outstanding requests but keeps the container reusable if the view binds
        // again.
        compositeDisposable.clear()
        view = null
    }

    fun requestProjects() {
        // Unlike ProjectListPresenter, no progress value is set here; only the loading indicator
        // is shown.
        view?.showLoading()

        compositeDisposable.add(
                dataManager.getProjects().subscribe({ response ->
                    view?.initializeData(response)
                    view?.hideLoading()
                }, { t ->
                    if (t is HttpException) {
                        when (getResultCode(t.code())) {
                            RESULT_CODES.Unauthorized -> {
                                view?.resetToAuthorization()
                            }

                            else -> {
                                view?.onError(
                                        title =  getString(R.string.project_list),
                                        message = getString(R.string.project_list_error)
                                )
                            }
                        }

                    } else {
                        Crashlytics.logException(t)
                        // Non-HTTP errors show the same error. This return skips printStackTrace
                        // below.
                        view?.onError(
                                title =  getString(R.string.project_list),
                                message = getString(R.string.project_list_error)
                        )
                        view?.hideLoading()
                        return@subscribe
                    }

                    // Only HTTP errors reach this point; after resetToAuthorization, the
                    // Unauthorized branch also hides loading here.
                    view?.hideLoading()
                    t.printStackTrace()
                })
        )
    }
}
