/*
 * Passes getProjects straight to the injected IProjectAPI and returns its Observable unchanged,
 * adding no error handling or scheduling.
 */
package ru.nortatec.worksolutions.data.network.ProjectAPI

import io.reactivex.Observable

import ru.nortatec.worksolutions.data.APIObjects.ProjectObjects.ProjectObject

class ProjectAPI(private val iProjectAPI: IProjectAPI) :
    IProjectAPI {
    override fun getProjects(token: String): Observable<List<ProjectObject>> {
        return iProjectAPI.getProjects(token)
    }
}
