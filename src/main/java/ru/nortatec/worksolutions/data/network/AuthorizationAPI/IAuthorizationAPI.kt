/*
 * Retrofit endpoints for signing in and out: each POSTs its argument as a JSON body and emits the
 * parsed reply through an Observable.
 */
package ru.nortatec.worksolutions.data.network.AuthorizationAPI

import com.google.gson.JsonObject

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST

import ru.nortatec.worksolutions.data.APIObjects.AuthObjects.AuthObject
import ru.nortatec.worksolutions.data.APIObjects.AuthObjects.AuthorizationResult
import ru.nortatec.worksolutions.data.APIObjects.AuthObjects.LogoutObject

interface IAuthorizationAPI {

    /**
     * A leading slash resolves against the host root, discarding any path segment in the base URL.
     */
    @Headers("Content-Type: application/json")
    @POST("/auth/login")
    fun authorize(@Body auth: AuthObject): Observable<AuthorizationResult>

    @Headers("Content-Type: application/json")
    @POST("/auth/logout")
    fun logout(@Body logout: LogoutObject): Observable<JsonObject>
}
