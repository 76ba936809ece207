/*
 * Forwards login and logout requests unchanged to the injected IAuthorizationAPI and returns its
 * Observables as they are, adding no threading, caching or error handling.
 */
package ru.nortatec.worksolutions.data.network.AuthorizationAPI

import com.google.gson.JsonObject

import io.reactivex.Observable

import ru.nortatec.worksolutions.data.APIObjects.AuthObjects.AuthObject
import ru.nortatec.worksolutions.data.APIObjects.AuthObjects.AuthorizationResult
import ru.nortatec.worksolutions.data.APIObjects.AuthObjects.LogoutObject

class AuthorizationAPI(private val iAuthorizationAPI: IAuthorizationAPI) :IAuthorizationAPI{

    /**
     * No request work happens in this method itself; it only hands back the delegate's Observable.
     */
    override fun authorize(auth: AuthObject): Observable<AuthorizationResult> {
        return iAuthorizationAPI.authorize(auth)
    }

    override fun logout(logout: LogoutObject): Observable<JsonObject> {
        return iAuthorizationAPI.logout(logout)
    }
}
