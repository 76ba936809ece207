/*
 * Loads the task list from DataManager, optionally narrowed to one project, and hands it to the
 * bound view. Any HTTP Unauthorized result sends the user back to authorization. Other failures
 * show a generic error, and only non-HTTP failures are logged to Crashlytics. The subscription is
 * not kept, so unbindView stops only delivery to the view, not the request.
 */
package ru.nortatec.worksolutions.presenter

import com.crashlytics.android.Crashlytics
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException
import ru.nortatec.worksolutions.data.DataManager
import ru.nortatec.worksolutions.data.model.RESULT_CODES
import ru.nortatec.worksolutions.data.model.getResultCode
import ru.nortatec.worksolutions.view.TaskView.ITaskList

class TaskListPresenter(private val dataManager: DataManager) : IPresenter<ITaskList> {

    /**
     * Null while unbound; every callback uses a safe call, so results arriving after unbindView
     * are dropped.
     */
    private var view: ITaskList? = null

    override fun bindView(view: ITaskList) {
        this.view = view
    }

    override fun unbindView() {
        view = null
    }

    fun requestData(projectName: String?) {
        view?.showLoading()
        view?.updateProgress(50)
        // At most two emissions pass, each filtered the same way, so initializeData may run twice
        // before completion hides the loader.
        dataManager.getTasks().take(2)
            .map { tasks ->
                if (projectName == null) return@map tasks
                // Exact, case-sensitive match on projectName; a null projectName keeps every task.
                return@map tasks.filter { task -> task.projectName == projectName }
            }
            .subscribe({ list ->
                view?.initializeData(list)
            }, { e ->
                view?.hideLoading()
                when (e) {
                    is HttpException -> {
                        // Only Unauthorized resets to authorization; any other HTTP code shows the
                        // generic error.
                        when (getResultCode(e.code())) {
                            RESULT_CODES.Unauthorized -> {
                                view?.resetToAuthorization()
                            }
                            else -> view?.onError("Получение списка задач", "При получении списка задач возникла ошибка")
                        }
                    }
                    else -> {
                        Crashlytics.logException(e)
                        view?.onError("Получение списка задач", "При получении списка задач возникла ошибка")
                    }
                }
            }, {
                // Runs only on completion; the error callback hides it after an error.
                view?.hideLoading()
            })
    }
}
