/*
 * Retrofit endpoints for push notifications: registering the push token, saving settings and
 * reading them back. The two POSTs send JSON bodies and return raw JsonObject replies; the GET
 * passes the token as a query parameter and decodes a PushSettingsObj.
 */
package ru.nortatec.worksolutions.data.network.PushAPI

import com.google.gson.JsonObject

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

import ru.nortatec.worksolutions.data.APIObjects.PushObjects.PushSetupSettingsPostBody
import ru.nortatec.worksolutions.data.APIObjects.PushObjects.PushTokenPost
import ru.nortatec.worksolutions.data.model.push.PushSettingsObj

interface IPushAPI {

    @Headers("Content-Type: application/json")
    @POST("push/send_token")
    fun sendToken(@Body pushToken: PushTokenPost): Observable<JsonObject>

    @Headers("Content-Type: application/json")
    @POST("push/setup_settings")
    fun sendSettings(@Body settingsPostBody: PushSetupSettingsPostBody): Observable<JsonObject>

    @GET("push/get_settings")
    fun getSettings(@Query("token") token: String): Observable<PushSettingsObj>
}
