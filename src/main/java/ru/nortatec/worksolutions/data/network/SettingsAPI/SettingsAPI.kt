/*
 * Implements ISettingsAPI by passing every call straight to a wrapped ISettingsAPI and returning
 * its Observable unchanged, so this class can stand wherever the interface is expected.
 */
package ru.nortatec.worksolutions.data.network.SettingsAPI

import com.google.gson.JsonObject

import io.reactivex.Observable

import ru.nortatec.worksolutions.data.APIObjects.EmployeeDeletePost
import ru.nortatec.worksolutions.data.model.project.EmployeePostBody
import ru.nortatec.worksolutions.data.model.settings.AddProjectPostBody
import ru.nortatec.worksolutions.data.model.settings.SettingsInformation

/**
 * The wrapped instance is the only state. Any failure it reports reaches the caller through the
 * returned Observable.
 */
class SettingsAPI (private val iSettingsAPI: ISettingsAPI) : ISettingsAPI {
    override fun addProject(body: AddProjectPostBody): Observable<JsonObject> {
        return iSettingsAPI.addProject(body)
    }

    override fun addEmployee(body: EmployeePostBody): Observable<JsonObject> {
        return iSettingsAPI.addEmployee(body)
    }

    override fun deleteEmployee(body: EmployeeDeletePost): Observable<JsonObject> {
        return iSettingsAPI.deleteEmployee(body)
    }

    override fun getSettingsInformation(token: String): Observable<SettingsInformation> {
        return iSettingsAPI.getSettingsInformation(token)
    }
}
