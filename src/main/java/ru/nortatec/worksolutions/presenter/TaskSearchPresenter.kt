/*
 * Searches tasks for a text query and shows either the matches or a message on the bound view.
 * requestData only shows the prompt; search fetches every task again on each call and filters them
 * locally. Only one search runs at a time, because a new call or unbindView disposes the previous
 * subscription. Unauthorized HTTP results send the user back to authorization, and other failures
 * show an error.
 */
package ru.nortatec.worksolutions.presenter

import com.crashlytics.android.Crashlytics
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException
import io.reactivex.disposables.Disposable
import ru.nortatec.worksolutions.R
import ru.nortatec.worksolutions.data.APIObjects.TaskObjects.ProcessType
import ru.nortatec.worksolutions.data.DataManager
import ru.nortatec.worksolutions.data.model.RESULT_CODES
import ru.nortatec.worksolutions.data.model.getResultCode
import ru.nortatec.worksolutions.data.model.task.Task
import ru.nortatec.worksolutions.utils.getString
import ru.nortatec.worksolutions.view.TaskSearchView.ITaskSearchView

class TaskSearchPresenter(private val dataManager: DataManager) : IPresenter<ITaskSearchView> {

    private var view: ITaskSearchView? = null

    override fun bindView(view: ITaskSearchView) {
        this.view = view
    }

    fun requestData() {
        view?.showMessage("Поиск по задачам", getString(R.string.enter_task_title))
    }

    /**
     * Subscription of the latest search, replaced on each call to search.
     */
    private var disposable: Disposable? = null

    fun search(query: String) {
        // Only the latest search runs: the one before it is disposed, and unbindView disposes this one.
        disposable?.dispose()
        // Title and id both use the lowercased query, so the query "12" matches the ids 123 and
        // 312.
        disposable = dataManager.getTasks(ProcessType.All, true)
            .map { tasks ->
                if (query.isBlank()) return@map emptyList<Task>()
                // Case-insensitive match on the title, or a match on the task id
                tasks.filter { task ->
                    task.title.toLowerCase().contains(query.toLowerCase()) ||
                    task.id.toString().contains(query.toLowerCase())
                }
            }
            .subscribe({ list ->
                if (list.isEmpty()) {
                    // A blank query yields an empty list, so the query "" shows the prompt again,
                    // while "  " or a query with no matches shows "not found".
                    if (query.isEmpty()) view?.showMessage("Поиск по задачам", getString(R.string.enter_task_title))
                    else view?.showMessage("", getString(R.string.tasks_not_found))
                } else {
                    view?.initializeData(list)
                }
            }, { e ->
                when (e) {
                    is HttpException -> {
                        // Same rule as the task list: only Unauthorized resets to authorization.
                        when (getResultCode(e.code())) {
                            RESULT_CODES.Unauthorized -> {
                                view?.resetToAuthorization()
                            }
                            else -> view?.onError("Получение списка задач", "При получении списка задач возникла ошибка")
                        }
                    }
                    else -> {
                        // Only non-HTTP failures are logged, and no loading state is shown or
                        // hidden here.
                        Crashlytics.logException(e)
                        view?.onError("Получение списка задач", "При получении списка задач возникла ошибка")
                    }
                }
            })
    }

    /**
     * Clearing the view and then disposing the search means a late result is neither delivered nor
     * processed further.
     */
    override fun unbindView() {
        view = null
        disposable?.dispose()
    }
}
