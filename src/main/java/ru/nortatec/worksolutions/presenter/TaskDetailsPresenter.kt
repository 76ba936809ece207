/*
 * Loads a task's details through DataManager and shows them in a bound view, and sends actions,
 * comments and one attached file back to the server, reloading the task after each success. Shared
 * state links the calls: requestData sets taskID for later reloads, loads fill taskDetails, and
 * the pending fileElement and imageFile decide whether sendAction posts an action or uploads the
 * file. sendAction and sendFile dereference taskDetails with !!, so a load must have delivered
 * before they are called. Every view call is null-safe, so results arriving after unbindView
 * change nothing on screen.
 */
package ru.nortatec.worksolutions.presenter

import android.graphics.Bitmap

import com.crashlytics.android.Crashlytics
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException

import io.reactivex.disposables.Disposable

import java.io.ByteArrayOutputStream

import ru.nortatec.worksolutions.R
import ru.nortatec.worksolutions.data.APIObjects.TaskActionsObj.TaskActionPOSTObj
import ru.nortatec.worksolutions.data.APIObjects.TaskObjects.ActionToTask
import ru.nortatec.worksolutions.data.DataManager
import ru.nortatec.worksolutions.data.model.FileElement
import ru.nortatec.worksolutions.data.model.RESULT_CODES
import ru.nortatec.worksolutions.data.model.getResultCode
import ru.nortatec.worksolutions.data.model.taskDetails.TaskDetails
import ru.nortatec.worksolutions.utils.getString
import ru.nortatec.worksolutions.view.TaskDetailsView.ITaskDetails

class TaskDetailsPresenter(private val dataManager: DataManager) : IPresenter<ITaskDetails> {
    /**
     * Latest loaded details, null until the first load emits; createComment returns early on null
     * instead of throwing.
     */
    var taskDetails: TaskDetails? = null

    private var view: ITaskDetails? = null
    private var disposable: Disposable? = null

    /**
     * Stays 0 until requestData runs; every reload after an action or upload uses this value.
     */
    private var taskID: Long = 0L
    /**
     * When non-null, the upload body is this bitmap as JPEG at quality 100 instead of the file
     * element's own content; deleteFile resets it.
     */
    private var imageFile: Bitmap? = null
    /**
     * Filled from createComment's response; being lateinit, reading it before a comment succeeds
     * throws.
     */
    private lateinit var fileIDs: List<Int>
    private var fileElement: FileElement? = null

    fun requestData(taskID: Long) {
        this.taskID = taskID
        view?.showLoading()
        view?.updateProgress(50)

        // take(2) passes at most two emissions to initialize and then completes, which fires the
        // completion callback that hides the loading state.
        disposable = dataManager.getTaskDetails(taskID)
                .take(2)
                .subscribe({
                    taskDetails = it
                    view?.initialize(it)
                }, {
                    view?.onError("Загрузка обращения", "Не получилось загрузить обрашение")
                    view?.hideLoading()
                    it.printStackTrace()
                }, {
                    view?.hideLoading()
                })
    }

    fun sendAction(action: ActionToTask) {
        // A pending attachment takes priority: the given action is ignored and the file is sent as
        // a comment instead.
        when (fileElement) {
            null -> {
                view?.showLoading()
                view?.updateProgress(50)

                // The action is created first and the task is reloaded only after it succeeds, so
                // the view shows the state after the action.
                dataManager.createAction(TaskActionPOSTObj(taskDetails!!.id, action.code))
                        .flatMap {
                            dataManager.getTaskDetails(taskID)
                        }
                        .subscribe({
                            taskDetails = it
                            view?.hideLoading()
                            view?.initialize(it)
                        }, {
                            view?.hideLoading()
                            // Non-HTTP failures are logged to Crashlytics; HTTP failures are
                            // mapped by status code, where Unauthorized sends the user back to
                            // authorization.
                            when(it) {
                                !is HttpException -> {
                                    Crashlytics.logException(it)
                                    view?.onError("Информация о задаче", getString(R.string.task_action_send_error))
                                }
                                else -> when(getResultCode(it.code())) {
                                    RESULT_CODES.Unauthorized -> view?.resetToAuthorization()
                                    RESULT_CODES.NotFound -> view?.onError("Информация о задаче", "Задача не была найдена")
                                    else -> view?.onError("Информация о задаче", "Возникла ошибка при получении информации о задаче")
                                }
                            }
                        })
            }
            else -> sendFile()
        }
    }

    fun sendFile() {
        if (fileElement == null) return
        view?.showLoading()
        view?.updateProgress(50)

        // The comment carries the file title, and the first element of the response is used as the
        // target for loadFile; an empty response would throw at it[0].
        dataManager.createAction(TaskActionPOSTObj(taskDetails!!.id, ActionToTask.Comment.code,  "", listOf(fileElement!!.title)))
                .flatMap {
                    if(imageFile == null) dataManager.loadFile(it[0], fileElement!!)
                    else dataManager.loadFile(it[0], fileElement!!,
                            ByteArrayOutputStream().apply {
                                imageFile!!.compress(Bitmap.CompressFormat.JPEG, 100, this)
                            }.toByteArray())
                }
                .subscribe({
                    // Clearing the attachment first means the next sendAction posts a normal
                    // action; requestData then manages its own loading indicator.
                    deleteFile()
                    requestData(taskID)
                }, {
                    view?.onError("Загрузка файла", "Не удалось загрузить файл")
                    view?.hideLoading()
                })
    }

    fun createComment(commentContent: String) {
        taskDetails ?: return
        view?.showLoading()
        view?.updateProgress(50)

        dataManager.createAction(TaskActionPOSTObj(taskDetails!!.id, ActionToTask.Comment.code, commentContent))
                .doOnNext { fileIDs = it }
                .doOnError {
                    // doOnError only updates the UI; the error still travels down to the subscribe
                    // error handler, which resets the comment and logs only non-HTTP errors.
                    when(it) {
                        is HttpException -> {
                            when(getResultCode(it.code())) {
                                RESULT_CODES.Unauthorized -> view?.resetToAuthorization()
                                RESULT_CODES.NotFound -> view?.onError(getString(R.string.task_action_title), getString(R.string.task_not_found))
                                RESULT_CODES.Forbidden -> view?.onError(getString(R.string.task_action_title), getString(R.string.action_unavailable))
                                RESULT_CODES.InternalServerError -> view?.onError(getString(R.string.task_action_title), getString(R.string.action_server_error))
                                else -> view?.onError(getString(R.string.task_action_title), getString(R.string.action_error))
                            }

                            view?.hideLoading()
                        }
                        else -> {
                            view?.resetCommentary()
                            view?.onError(getString(R.string.task_action_title), getString(R.string.task_action_send_error))
                            view?.hideLoading()
                            Crashlytics.logException(it)
                        }
                    }
                }
                .flatMap {
                    // The comment is sent; a failed reload of the task gets the loading error.
                    dataManager.getTaskDetails(taskID).doOnError {
                        view?.onError("Загрузка обращения", "Не получилось загрузить обрашение")
                        view?.hideLoading()
                    }
                }
                .subscribe({
                    view?.initialize(it)
                    view?.resetCommentary()
                    view?.hideLoading()
                }, {
                    view?.resetCommentary()
                    // HTTP errors are not logged because doOnError has already reported them to
                    // the user.
                    if(it !is HttpException) Crashlytics.logException(it)})
    }

    fun addFile(file: FileElement) {
        fileElement = file
        // Only one attachment is held, so adding a file replaces the previous one in both state
        // and view.
        view?.setFilesList(listOf(fileElement!!))
    }

    fun deleteFile() {
        imageFile = null
        fileElement = null
        view?.setFilesList(emptyList())
    }

    override fun bindView(view: ITaskDetails) {
        this.view = view
    }

    override fun unbindView() {
        view = null
        // Only the subscription from requestData is stored here; the other requests keep running,
        // but with the view cleared their UI calls do nothing.
        disposable?.dispose()
    }
}
