/*
 * Implements ITaskAPI by forwarding each call, with its arguments unchanged, to the wrapped
 * instance. The returned Observables, and any errors they emit, are exactly those of that
 * instance.
 */
package ru.nortatec.worksolutions.data.network.TaskAPI

import com.google.gson.JsonObject

import io.reactivex.Observable

import okhttp3.MultipartBody

import ru.nortatec.worksolutions.data.APIObjects.TaskActionsObj.TaskActionPOSTObj
import ru.nortatec.worksolutions.data.APIObjects.TaskDetailsObjects.TaskDetailsObj
import ru.nortatec.worksolutions.data.APIObjects.TaskObjects.CreateTaskPostObj
import ru.nortatec.worksolutions.data.APIObjects.TaskObjects.CreateTaskPostObjResult
import ru.nortatec.worksolutions.data.APIObjects.TaskObjects.TaskObject

class TaskAPI(private val iTaskAPI: ITaskAPI) : ITaskAPI {
    override fun getTasks(token: String, process: String): Observable<List<TaskObject>> {
        return iTaskAPI.getTasks(token, process)
    }

    /**
     * The overload is kept separate so the project query is sent only when a project is given.
     */
    override fun getTasks(token: String, process: String, project: Int): Observable<List<TaskObject>> {
        return iTaskAPI.getTasks(token, process, project)
    }

    override fun createTask(body: CreateTaskPostObj): Observable<CreateTaskPostObjResult> {
        return iTaskAPI.createTask(body)
    }

    override fun getTaskDetails(token: String, id: Long): Observable<TaskDetailsObj> {
        return iTaskAPI.getTaskDetails(token, id)
    }

    override fun createAction(body: TaskActionPOSTObj): Observable<List<Int>> {
        return iTaskAPI.createAction(body)
    }

    /**
     * The part is passed through as the caller built it; this class does not read or change it.
     */
    override fun loadFile(id: Int, token: String, file: MultipartBody.Part): Observable<JsonObject> {
        return iTaskAPI.loadFile(id, token, file)
    }
}
