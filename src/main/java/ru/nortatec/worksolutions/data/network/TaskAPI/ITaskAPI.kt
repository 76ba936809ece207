/*
 * Declares the task endpoints: listing tasks by process, with or without a project filter;
 * creating a task; fetching one task's details; posting an action; and uploading a file. The GETs
 * and the upload send token and id in the query string. The create and action calls carry
 * everything in a JSON body.
 */
package ru.nortatec.worksolutions.data.network.TaskAPI

import com.google.gson.JsonObject

import io.reactivex.Observable

import okhttp3.MultipartBody

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

import ru.nortatec.worksolutions.data.APIObjects.TaskActionsObj.TaskActionPOSTObj
import ru.nortatec.worksolutions.data.APIObjects.TaskDetailsObjects.TaskDetailsObj
import ru.nortatec.worksolutions.data.APIObjects.TaskObjects.CreateTaskPostObj
import ru.nortatec.worksolutions.data.APIObjects.TaskObjects.CreateTaskPostObjResult
import ru.nortatec.worksolutions.data.APIObjects.TaskObjects.TaskObject

interface ITaskAPI {
    @GET("task/list")
    fun getTasks(@Query("token") token: String,
                 @Query("process") process: String) : Observable<List<TaskObject>>

    /**
     * This uses the same path as the overload above. The extra project query narrows the list to
     * one project.
     */
    @GET("task/list")
    fun getTasks(@Query("token") token: String,
                 @Query("process") process: String,
                 @Query("project") project: Int) : Observable<List<TaskObject>>

    @Headers("Content-Type: application/json")
    @POST("task/create")
    fun createTask(@Body body: CreateTaskPostObj) : Observable<CreateTaskPostObjResult>

    @GET("task/get")
    fun getTaskDetails(@Query("token") token: String,
                       @Query("id") id: Long) : Observable<TaskDetailsObj>

    @Headers("Content-Type: application/json")
    @POST("task/action")
    fun createAction(@Body body: TaskActionPOSTObj) : Observable<List<Int>>

    /**
     * The file goes as a single multipart part, while id and token stay in the query string rather
     * than in the form.
     */
    @Multipart
    @POST("file/push")
    fun loadFile(@Query("id") id: Int, @Query("token") token: String, @Part file: MultipartBody.Part) : Observable<JsonObject>
}
