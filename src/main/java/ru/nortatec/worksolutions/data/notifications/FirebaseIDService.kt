/*
 * Keeps the server informed of the device's push token. Each time Firebase reports a refreshed
 * token, the service sends it through DataManager and logs any failure to Crashlytics.
 */
package ru.nortatec.worksolutions.data.notifications

import com.crashlytics.android.Crashlytics
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.FirebaseInstanceIdService

import javax.inject.Inject

import ru.nortatec.worksolutions.App
import ru.nortatec.worksolutions.data.DataManager

class FirebaseIDService : FirebaseInstanceIdService() {

    @Inject
    lateinit var dataManager: DataManager

    override fun onCreate() {
        super.onCreate()
        // Injection must run here, before onTokenRefresh reads the lateinit dataManager, or that
        // read would throw.
        App.appComponent.inject(this)
    }

    override fun onTokenRefresh() {
        // If no token is available yet, nothing is sent.
        FirebaseInstanceId.getInstance().token?.let {
            sendRegistrationToServer(it)
        }
    }

    private fun sendRegistrationToServer(token: String) {
        dataManager.sendNotificationToken(token).subscribe({
        }, {
            Crashlytics.logException(it)
        })
    }
}
