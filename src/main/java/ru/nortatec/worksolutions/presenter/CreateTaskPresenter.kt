/*
 * Holds the draft of a new task (chosen project, task type and attached files), submits it through
 * DataManager, and drives the bound view's loading, error and success callbacks. Callers select a
 * project and a task type before calling createTask. The create response returns a task id and a
 * list of file ids, which loadFiles pairs with the attached files by index and uploads one after
 * another. When there are file ids, success is reported only after the uploads finish. Every
 * subscription goes into one CompositeDisposable, which unbindView clears.
 */
package ru.nortatec.worksolutions.presenter

import android.util.Log
import com.crashlytics.android.Crashlytics
import com.google.gson.JsonObject
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import ru.nortatec.worksolutions.R
import ru.nortatec.worksolutions.data.APIObjects.TaskObjects.CreateTaskPostObj
import ru.nortatec.worksolutions.data.APIObjects.TaskObjects.PriorityType
import ru.nortatec.worksolutions.data.APIObjects.TaskObjects.TaskType
import ru.nortatec.worksolutions.data.DataManager
import ru.nortatec.worksolutions.data.model.FileElement
import ru.nortatec.worksolutions.data.model.RESULT_CODES
import ru.nortatec.worksolutions.data.model.getResultCode
import ru.nortatec.worksolutions.data.model.project.Project
import ru.nortatec.worksolutions.utils.getString
import ru.nortatec.worksolutions.view.CreateTaskView.ICreateTaskView

class CreateTaskPresenter constructor(private val dataManager: DataManager) :
        IPresenter<ICreateTaskView> {

    /**
     * Set from the create response; because it is lateinit, reading it before a successful
     * createTask throws.
     */
    lateinit var fileIDs: List<Int>
    /**
     * Stays 0 until a create request succeeds, then goes to the view in each onTaskCreateSuccess
     * call.
     */
    var taskID: Long = 0

    private var view: ICreateTaskView? = null
    /**
     * Order matters: loadFiles matches the n-th returned file id with the n-th element here.
     */
    private val fileList: MutableList<FileElement> = mutableListOf()
    private var selectedProject: Project? = null
    private var taskType: TaskType? = null

    private val compositeDisposable = CompositeDisposable()

    override fun bindView(view: ICreateTaskView) {
        this.view = view
    }

    fun requestData() {
        view?.setProjectTitle(selectedProject?.name)
        view?.setFilesList(fileList)
    }

    fun addFile(file: FileElement) {
        fileList.add(file)
        view?.setFilesList(fileList)
    }

    fun deleteFile(file: FileElement) {
        fileList.remove(file)
        view?.setFilesList(fileList)
    }

    fun selectProject(project: Project) {
        this.selectedProject = project
    }

    fun isProjectSelected(): Boolean = selectedProject != null

    fun selectTaskType(taskType: TaskType) {
        this.taskType = taskType
    }

    override fun unbindView() {
        // clear disposes pending create and upload requests but leaves the container usable for a
        // later bind.
        compositeDisposable.clear()
        view = null
    }

    /**
     * Called only after all uploads succeed; taskType keeps its value.
     */
    private fun reset() {
        selectedProject = null
        fileList.clear()
    }

    /**
     * Requires selectProject and selectTaskType first, otherwise the !! dereferences throw before
     * any request is sent. Only file titles are sent here; the file contents go up later in
     * loadFiles.
     */
    fun createTask(title: String, description: String, priorityType: PriorityType) {
        view?.showLoading()
        view?.updateProgress(50)

        val createTaskPostObj = CreateTaskPostObj(
                project = selectedProject!!.id,
                title = title,
                description = description,
                priority = priorityType.code,
                type = taskType!!.code,
                files = fileList.map { it.title }
        )

        compositeDisposable.add(
                dataManager.createTask(createTaskPostObj)
                        .subscribe({ result ->
                            this.taskID = result.id
                            this.fileIDs = result.files

                            // With no file ids, success is reported right away, and the selection
                            // and file list stay as they are because reset runs only in loadFiles.
                            if (fileIDs.isNotEmpty()) {
                                loadFiles()
                            } else {
                                view?.onTaskCreateSuccess(taskID)
                                view?.hideLoading()
                            }

                        }, { t ->
                            view?.hideLoading()
                            if (t is HttpException) {
                                when (getResultCode(t.code())) {
                                    RESULT_CODES.Unauthorized -> {
                                        view?.resetToAuthorization()
                                    }

                                    RESULT_CODES.BadRequest -> {
                                        view?.onError(
                                                title = getString(R.string.task_creation_title),
                                                message = getString(R.string.task_creation_check_fields)
                                        )
                                    }

                                    RESULT_CODES.InternalServerError -> {
                                        view?.onError(
                                                title = getString(R.string.task_creation_title),
                                                message = getString(R.string.task_creation_server_error)
                                        )
                                    }

                                    else -> {
                                        view?.onError(
                                                title = getString(R.string.task_creation_title),
                                                message = getString(R.string.task_creation_check_fields)
                                        )
                                    }
                                }
                            } else {
                                // Failures that are not HTTP errors are logged to Crashlytics and
                                // shown as a server error.
                                Crashlytics.logException(t)
                                view?.onError(
                                        title = getString(R.string.task_creation_title),
                                        message = getString(R.string.task_creation_server_error)
                                )
                            }
                        })
        )
    }

    private fun loadFiles() {
        // fromArray emits the zipped list as one item, and flatMapIterable splits it into (id,
        // file) pairs. zip stops at the shorter list, so with 2 ids and 3 files the third file is
        // not uploaded. concatMap uploads one pair at a time in order, and the first failed upload
        // ends the stream, so the remaining uploads are skipped.
        compositeDisposable.add(Observable.fromArray(fileIDs.zip(fileList))
                .flatMapIterable { list -> list }
                .concatMap { item ->
                    Log.e("CreateTaskPresenter","Load ${item.first} - ${item.second}")
                    loadFile(item.first, item.second)
                }
                // One result for all the uploads, so success is reported once, after the last.
                .toList()
                .subscribe({
                    reset()
                    view?.onTaskCreateSuccess(taskID)
                    view?.hideLoading()
                }, {
                    // The task already exists at this point, so the error is followed by the
                    // success callback with its id.
                    view?.onError("Ошибка загрузки файлов", "Некоторые файлы не удалось загрузить")
                    view?.onTaskCreateSuccess(taskID)
                    view?.hideLoading()
                }))
    }

    private fun loadFile(id: Int, file: FileElement): Observable<JsonObject>
            = dataManager.loadFile(id, file)
}
