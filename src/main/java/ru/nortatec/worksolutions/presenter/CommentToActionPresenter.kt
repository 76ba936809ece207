/*
 * Creates a task action with a comment and optional attachments. Files picked in the form collect
 * in fileList through addFile and deleteFile. sendAction rejects a blank comment, posts the action
 * with the file titles and gets back ids for the uploads. When ids come back, loadFiles pairs them
 * with fileList by position and uploads them in order before the view is told the action was
 * created. Every subscription goes into one CompositeDisposable, which unbindView clears.
 */
package ru.nortatec.worksolutions.presenter

import com.crashlytics.android.Crashlytics
import com.google.gson.JsonObject
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException

import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable

import ru.nortatec.worksolutions.R
import ru.nortatec.worksolutions.data.APIObjects.TaskActionsObj.TaskActionPOSTObj
import ru.nortatec.worksolutions.data.APIObjects.TaskObjects.ActionToTask
import ru.nortatec.worksolutions.data.DataManager
import ru.nortatec.worksolutions.data.model.FileElement
import ru.nortatec.worksolutions.data.model.RESULT_CODES
import ru.nortatec.worksolutions.data.model.getResultCode
import ru.nortatec.worksolutions.data.model.taskDetails.TaskDetails
import ru.nortatec.worksolutions.utils.getString
import ru.nortatec.worksolutions.view.CommentToActionView.ICommentToActionView

class CommentToActionPresenter(private val dataManager: DataManager): IPresenter<ICommentToActionView> {

    private var view: ICommentToActionView? = null
    private val fileList = mutableListOf<FileElement>()
    /**
     * Assigned only in the createAction success callback; loadFiles reads it, so calling it
     * earlier would throw the uninitialized-lateinit exception.
     */
    lateinit var fileIDs: List<Int>
    private val compositeDisposable = CompositeDisposable()

    override fun bindView(view: ICommentToActionView) {
        this.view = view
    }

    override fun unbindView() {
        // clear cancels running requests but, unlike dispose, leaves the container usable after
        // the view is bound again.
        compositeDisposable.clear()
        this.view = null
    }

    fun sendAction(taskDetails: TaskDetails, action: ActionToTask, comment: String) {
        // isBlank rejects an empty or whitespace-only comment, such as three spaces, before any
        // loading is shown or request made.
        if (comment.isBlank()) {
            view?.onError(getString(R.string.action_task_title),
                    getString(R.string.commentary_required))
            return
        }

        view?.showLoading()
        view?.updateProgress(50)

        // Only the file titles are posted here; the file contents go up later in loadFiles, keyed
        // by the ids this call returns.
        val taskActionPOSTObj = TaskActionPOSTObj(taskDetails.id,
                action.code,
                comment,
                fileList.map { it.title }
                )

        compositeDisposable.add(dataManager.createAction(taskActionPOSTObj)
                .subscribe(
                        { fileIDs ->
                            this.fileIDs = fileIDs
                            // An empty id list means no uploads are needed, so the action is
                            // reported as created at once.
                            if (this.fileIDs.isNotEmpty()) {
                                loadFiles()
                            } else {
                                view?.hideLoading()
                                view?.onActionCreated()
                            }
                        },
                        { throwable ->
                            view?.hideLoading()
                            if (throwable is HttpException) {

                                when(getResultCode(throwable.code())) {
                                    // An Unauthorized status sends the user back to login without
                                    // an error dialog; the other statuses each map to their own
                                    // message.
                                    RESULT_CODES.Unauthorized -> view?.resetToAuthorization()
                                    RESULT_CODES.NotFound ->
                                        view?.onError(getString(R.string.task_action_title),
                                                getString(R.string.task_not_found))
                                    RESULT_CODES.Forbidden ->
                                        view?.onError(getString(R.string.task_action_title),
                                                getString(R.string.action_unavailable))
                                    RESULT_CODES.InternalServerError ->
                                        view?.onError(getString(R.string.task_action_title),
                                                getString(R.string.action_server_error))
                                    else ->
                                        view?.onError(getString(R.string.task_action_title),
                                                getString(R.string.action_error))
                                }
                            } else {
                                Crashlytics.logException(throwable)
                                view?.onError(getString(R.string.task_action_title),
                                        getString(R.string.task_action_send_error))
                            }
                        }
                        )
        )

    }

    // Uploads each attached file, one after another, under the id the server returned for it
    private fun loadFiles() {
        // concatMap starts each upload only after the previous one completes, so files go up in
        // list order; the first failing upload ends the stream and the remaining files are not
        // sent.
        compositeDisposable.add(Observable.fromCallable {
                    // zip pairs by position and stops at the shorter list: with three files and
                    // two ids, only the first two files are uploaded.
                    fileIDs.zip(fileList)
                }
                .flatMapIterable { x -> x }
                .concatMap { (id, file) ->
                    loadFile(id, file)
                }
                .subscribe(
                        {

                        },
                        { throwable ->
                            // The action already exists on the server, so it is still reported
                            // as created after the file error.
                            Crashlytics.logException(throwable)
                            view?.hideLoading()
                            view?.onError("Ошибка загрузки файлов", "Некоторые файлы не удалось загрузить")
                            view?.onActionCreated()
                        },
                        {
                            view?.hideLoading()
                            view?.onActionCreated()
                        }
                )
        )
    }

    private fun loadFile(id: Int, file: FileElement): Observable<JsonObject> {
        return dataManager.loadFile(id, file)
    }

    fun addFile(file: FileElement) {
        // The view is handed fileList itself, not a copy, so later additions or removals change
        // the list the view holds.
        fileList.add(file)
        view?.setFilesList(fileList)
    }


    fun deleteFile(file: FileElement) {
        // remove drops the first element equal to file and does nothing if none matches; the view
        // is refreshed either way.
        fileList.remove(file)
        view?.setFilesList(fileList)
    }


}
