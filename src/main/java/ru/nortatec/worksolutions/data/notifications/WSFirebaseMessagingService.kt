/*
 * Turns each incoming push message into a system notification, built from the id, title and
 * message in the data map. The id keys the notification and also rides in the tap intent that
 * opens MainActivity. Repeat messages for one id therefore replace a single notification, and a
 * tap hands that id to the activity.
 */
package ru.nortatec.worksolutions.data.notifications

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.support.v4.app.NotificationCompat
import android.support.v4.content.ContextCompat

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import ru.nortatec.worksolutions.R
import ru.nortatec.worksolutions.view.Activity.MainActivity

class WSFirebaseMessagingService : FirebaseMessagingService() {
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        remoteMessage.data.let {
            // A missing or non-numeric id falls back to 0, so all such messages share notification
            // 0.
            val id = it["id"]?.toLongOrNull() ?: 0L
            val message = it["message"] ?: ""
            val title = it["title"] ?: ""
            // Notification ids are Ints, so toInt keeps the low 32 bits of the ticket id; for
            // example, 42 stays 42.
            getNotificationManager().notify(id.toInt(), getNotification(title, message, getPendingIntent(id)))
        }
    }

    private fun getNotification(title: String, message: String, pendingIntent: PendingIntent) : Notification {
        // DEFAULT_ALL adds sound, vibration and lights. Auto-cancel clears the notification on
        // tap, and BigTextStyle shows the full message when expanded.
        return NotificationCompat.Builder(this)
                .setContentTitle(title)
                .setColor(ContextCompat.getColor(this, R.color.colorAccent))
                .setContentText(message)
                .setSmallIcon(R.drawable.company_icon)
                .setContentIntent(pendingIntent)
                .setLargeIcon(BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher))
                .setDefaults(Notification.DEFAULT_ALL)
                .setPriority(Notification.PRIORITY_MAX)
                .setAutoCancel(true)
                .setStyle(NotificationCompat.BigTextStyle().setBigContentTitle(title).bigText(message))
                .build()
    }

    private fun getPendingIntent(ticketID: Long) : PendingIntent {
        val intent = Intent(this, MainActivity::class.java)
        // CLEAR_TOP finishes any activities above an existing MainActivity in the task.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // The id is stored as a Long, so the receiver must read it as a Long extra.
        intent.putExtra("id", ticketID)
        // The ticket id is the request code, so each ticket's notification keeps a PendingIntent
        // of its own; FLAG_UPDATE_CURRENT only refreshes the one of the same ticket.
        return PendingIntent.getActivity(this, ticketID.toInt(), intent, PendingIntent.FLAG_UPDATE_CURRENT)
    }

    private fun getNotificationManager() : NotificationManager {
        return getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }
}
