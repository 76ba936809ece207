/*
 * Retrofit GET for the project list, passing the token as a query parameter and emitting the
 * decoded list.
 */
package ru.nortatec.worksolutions.data.network.ProjectAPI

import io.reactivex.Observable

import retrofit2.http.GET
import retrofit2.http.Query

import ru.nortatec.worksolutions.data.APIObjects.ProjectObjects.ProjectObject

interface IProjectAPI {
    //region ProjectList
    @GET("project/list")
    fun getProjects(@Query("token") token: String): Observable<List<ProjectObject>>
    //endregion
}
