package ru.nortatec.worksolutions

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.widget.TextView
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import ru.nortatec.worksolutions.data.notifications.FirebaseIDService
import ru.nortatec.worksolutions.data.notifications.WSFirebaseMessagingService
import ru.nortatec.worksolutions.view.Activity.MainActivity
import ru.nortatec.worksolutions.view.TaskDetailsView.TaskDetailsFragment
import java.net.HttpURLConnection
import java.net.URL

/**
 * Jobs 18-19 (issue 13): after signing in from the start, the host (the push service) creates the
 * app's Firebase services and hands them a new device token or a message.
 */
class PushJobsTest : AppTest() {

    private val app get() = RuntimeEnvironment.getApplication()

    /** The count of device tokens the server holds (a send_token with an empty uid adds none). */
    private fun devices(token: String): String {
        val c = URL(app.getString(R.string.base_url) + "push/send_token").openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.setRequestProperty("Content-Type", "application/json")
        c.outputStream.use { it.write("""{"token":"$token","uid":""}""".toByteArray()) }
        return c.inputStream.bufferedReader().readText()
    }

    @Test
    fun refreshedTokenReachesServer() {
        signIn()
        val user = app.getSharedPreferences("app_preferences", Context.MODE_PRIVATE).getString("user_token", null)!!
        assertEquals("""{"devices":1}""", devices(user))
        // the push service issues a new device token (the stand-in keeps one per process), then
        // creates the service and tells it
        withDeviceToken("device-refreshed") {
            Robolectric.buildService(FirebaseIDService::class.java).create().get().onTokenRefresh()
            waitFor("the new token on the server") { devices(user) == """{"devices":2}""" }
        }
    }

    @Test
    fun messageNotifiesAndOpensItsTask() {
        signIn()
        val service = Robolectric.buildService(WSFirebaseMessagingService::class.java).create().get()
        service.onMessageReceived(RemoteMessage(mapOf("id" to "1042", "title" to "Новый комментарий",
                "message" to "Менеджер ответил на вопрос")))
        service.onMessageReceived(RemoteMessage(mapOf("id" to "1047", "title" to "Смена статуса", "message" to "В работе")))

        // the older notification opens its own task
        val notification = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(1042)
        assertEquals("Новый комментарий", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
        assertEquals("Менеджер ответил на вопрос", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString())

        val tap = shadowOf(notification.contentIntent).savedIntent
        assertEquals(MainActivity::class.java.name, tap.component!!.className)
        val main = Robolectric.buildActivity(MainActivity::class.java, tap).setup().get()
        waitFor("the task's details") {
            val details = main.supportFragmentManager.findFragmentById(R.id.container) as? TaskDetailsFragment
            details?.view?.findViewById<TextView>(R.id.tv_task_details_title)?.text.toString() == "Добавить фильтр по цене в каталог"
        }
    }
}
