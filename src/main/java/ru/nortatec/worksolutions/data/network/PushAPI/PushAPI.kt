/*
 * Delegates each push call unchanged to the injected IPushAPI, returning its Observables as they
 * are with no threading, retries or error mapping of its own.
 */
package ru.nortatec.worksolutions.data.network.PushAPI

import com.google.gson.JsonObject

import io.reactivex.Observable

import ru.nortatec.worksolutions.data.APIObjects.PushObjects.PushSetupSettingsPostBody
import ru.nortatec.worksolutions.data.APIObjects.PushObjects.PushTokenPost
import ru.nortatec.worksolutions.data.model.push.PushSettingsObj

class PushAPI(private val iPushAPI: IPushAPI) :IPushAPI{
    /**
     * Sending the same token twice makes two requests; no deduplication happens here.
     */
    override fun sendToken(pushToken: PushTokenPost): Observable<JsonObject> {
        return iPushAPI.sendToken(pushToken)
    }

    override fun sendSettings(settingsPostBody: PushSetupSettingsPostBody): Observable<JsonObject> {
        return iPushAPI.sendSettings(settingsPostBody)
    }

    override fun getSettings(token: String): Observable<PushSettingsObj> {
        return iPushAPI.getSettings(token)
    }
}
