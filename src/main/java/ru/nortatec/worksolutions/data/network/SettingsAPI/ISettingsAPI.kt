/*
 * Declares the Retrofit endpoints for settings. One GET fetches the settings information by a
 * token sent as a query parameter. Three POSTs send a JSON body to add an employee, delete an
 * employee or add a project.
 */
package ru.nortatec.worksolutions.data.network.SettingsAPI

import com.google.gson.JsonObject

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

import ru.nortatec.worksolutions.data.APIObjects.EmployeeDeletePost
import ru.nortatec.worksolutions.data.model.project.EmployeePostBody
import ru.nortatec.worksolutions.data.model.settings.AddProjectPostBody
import ru.nortatec.worksolutions.data.model.settings.SettingsInformation

interface ISettingsAPI {
    @GET("settings/info")
    fun getSettingsInformation(@Query("token") token: String) : Observable<SettingsInformation>

    /**
     * The header marks the body as JSON. The POST replies come back as a raw JsonObject, not a
     * typed model.
     */
    @Headers("Content-Type: application/json")
    @POST("settings/employee/add")
    fun addEmployee(@Body body: EmployeePostBody) : Observable<JsonObject>

    @Headers("Content-Type: application/json")
    @POST("settings/employee/delete")
    fun deleteEmployee(@Body body: EmployeeDeletePost) : Observable<JsonObject>

    @Headers("Content-Type: application/json")
    @POST("settings/project/add")
    fun addProject(@Body body: AddProjectPostBody) : Observable<JsonObject>
}
