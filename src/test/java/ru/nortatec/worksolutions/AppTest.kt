package ru.nortatec.worksolutions

import android.app.Dialog
import android.content.Context
import android.os.Looper
import android.support.v4.content.FileProvider
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import apiserver.ApiServer
import com.google.firebase.iid.FirebaseInstanceId
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import ru.nortatec.worksolutions.view.Activity.MainActivity
import ru.nortatec.worksolutions.view.AuthorizationView.AuthorizationActivity
import ru.nortatec.worksolutions.view.TaskView.TaskListFragment
import java.net.HttpURLConnection
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URL

/**
 * The job tests' base: each test runs the app under Robolectric against the API server of stubs/,
 * started in-process and fresh from its seed at the port of R.string.base_url.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    lateinit var server: ApiServer

    @Before
    fun startServer() {
        server = ApiServer.start(URL(RuntimeEnvironment.getApplication().getString(R.string.base_url)).port)
        // FileProvider keeps the roots it found in a static cache; each test has a data folder of its own
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    }

    @After
    fun stopServer() {
        server.stop()
    }

    /** Runs the main looper while the app's io threads work, until [condition] holds. */
    fun waitFor(what: String, condition: () -> Boolean) {
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(25)
        }
        fail("timed out waiting for $what")
    }

    /** Gives the main looper and the app's io threads one turn. */
    fun idle() = waitFor("idle") { true }

    /** Taps [view] and lets what it starts run. */
    fun click(view: View) { view.performClick(); idle() }

    /** The texts of [v] and of every view inside it, in order. */
    fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /** One call to the API server beside the app, a POST of [json] when given: its status and body. */
    fun call(path: String, json: String? = null): Pair<Int, String> {
        val c = URL(RuntimeEnvironment.getApplication().getString(R.string.base_url) + path).openConnection() as HttpURLConnection
        if (json != null) { c.doOutput = true; c.setRequestProperty("Content-Type", "application/json"); c.outputStream.use { it.write(json.toByteArray()) } }
        val stream = if (c.responseCode < 400) c.inputStream else c.errorStream
        return c.responseCode to (stream?.use { it.readBytes().toString(Charsets.UTF_8) } ?: "")
    }

    /** The body of a call to the API server that must succeed. */
    fun body(path: String, json: String? = null): String = call(path, json).also { assertEquals(path, 200, it.first) }.second

    /** A token of the seed's user, signed in beside the app. */
    fun token(): String = JsonParser().parse(body("auth/login", """{"login":"$LOGIN","pass":"$PASSWORD"}""")).asJsonObject["token"].asString

    /** Opens the launcher activity, as the host does. */
    fun launch(): AuthorizationActivity = Robolectric.buildActivity(AuthorizationActivity::class.java).setup().get()

    /** Types the credentials into the sign-in screen and taps the button. */
    fun typeCredentials(screen: AuthorizationActivity, login: String, password: String) {
        screen.findViewById<EditText>(R.id.edit_authorization_email).setText(login)
        screen.findViewById<EditText>(R.id.edit_authorization_password).setText(password)
        screen.findViewById<View>(R.id.btn_authorize).performClick()
    }

    /** Signs in as the seed's user from the start and opens the MainActivity that sign-in starts. */
    fun signIn(): MainActivity {
        val screen = launch()
        typeCredentials(screen, LOGIN, PASSWORD)
        var next: android.content.Intent? = null
        waitFor("MainActivity to start") { next = shadowOf(screen).nextStartedActivity; next != null }
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return main
    }

    /** Signs in and waits until the first task list has loaded, so no request of it is still under way. */
    fun signInListLoaded(): MainActivity = signIn().also { main ->
        waitFor("the task list loaded") {
            (main.supportFragmentManager.findFragmentById(R.id.container) as? TaskListFragment)
                    ?.view?.findViewById<View>(R.id.pbar_content_loading)?.visibility == View.GONE
        }
    }

    /** Stands a responder that answers every call to a path with [code] and [body] at the server's port while [block] runs. */
    fun answering(code: (path: String) -> Int, body: (path: String) -> String = { "" }, block: () -> Unit) = serverDown { port ->
        val responder = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        responder.createContext("/") {
            val bytes = body(it.requestURI.path).toByteArray()
            it.sendResponseHeaders(code(it.requestURI.path), if (bytes.isEmpty()) -1 else bytes.size.toLong())
            it.responseBody.write(bytes)
            it.close()
        }
        responder.start()
        try {
            block()
        } finally {
            responder.stop(0)
        }
    }

    /** Stops the server while [block] runs (given its port), so no call gets an answer; then starts it fresh from its seed. */
    fun serverDown(block: (port: Int) -> Unit) {
        val port = server.port()
        server.stop()
        try {
            block(port)
        } finally {
            server = ApiServer.start(port)
        }
    }

    /** Has the push service's stand-in give [token] as the device token while [block] runs. */
    fun withDeviceToken(token: String?, block: () -> Unit) {
        val field = FirebaseInstanceId::class.java.getDeclaredField("token").apply { isAccessible = true }
        val old = field.get(FirebaseInstanceId.getInstance())
        field.set(FirebaseInstanceId.getInstance(), token)
        try {
            block()
        } finally {
            field.set(FirebaseInstanceId.getInstance(), old)
        }
    }

    /** Hands the app a token of the server, as a new sign-in would after the server started afresh. */
    fun renewToken() {
        RuntimeEnvironment.getApplication().getSharedPreferences("app_preferences", Context.MODE_PRIVATE)
                .edit().putString("user_token", token()).commit()
    }

    /** Whether the loading bar of the screen [root] still shows. */
    fun loading(root: View) = root.findViewById<View>(R.id.pbar_content_loading).visibility == View.VISIBLE

    /** The message of the dialog shown last, or null when none is showing. */
    fun shownDialogMessage(): String? {
        val dialog: Dialog = ShadowDialog.getLatestDialog() ?: return null
        return if (dialog.isShowing) dialog.findViewById<TextView>(android.R.id.message)?.text?.toString() else null
    }

    companion object {
        const val LOGIN = "demo@example.com"
        const val PASSWORD = "demo123"
    }
}
