/*
 * Returns a fixed, hard-coded list of three projects in place of a network call.
 */
package ru.nortatec.worksolutions.data.network.ProjectAPI

import io.reactivex.Observable

import ru.nortatec.worksolutions.data.APIObjects.ProjectObjects.ProjectObject

class FakeProjectAPI {
    fun loadProjects(): Observable<List<ProjectObject>>{
        // fromCallable builds the list anew on every subscription, so each subscriber gets its own
        // mutable ArrayList fields.
        return Observable.defer { Observable.fromCallable { listOf(ProjectObject(123,"Магазин подарков", arrayListOf("new","in-work"),false),
            ProjectObject(120,"Партнерская сеть",arrayListOf("negotiation"),false),
            ProjectObject(126,"Project Spartan",arrayListOf("estimate","in-work"),false))
        } }
    }

}
