/*
 * Drives the sign-in side of the app from its launcher under Robolectric. Each test either builds
 * AuthorizationActivity itself or calls the base's signIn. It then checks what the app kept in the
 * app_preferences file, which activity it started and which dialog it shows, and reads the
 * server's side back with call and body. When a screen starts an activity, nextStarted takes that
 * Intent and the next screen is built from it, so its extras reach that screen. The app's requests
 * run on io threads: waitFor waits for what must happen, and settle waits out what must not.
 */
package ru.nortatec.worksolutions

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.support.design.widget.NavigationView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import apiserver.ApiServer
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import ru.nortatec.worksolutions.di.component.DaggerAppComponent
import ru.nortatec.worksolutions.view.Activity.MainActivity
import ru.nortatec.worksolutions.view.AuthorizationView.AuthorizationActivity
import ru.nortatec.worksolutions.view.CreateTaskMenuView.CreateTaskMenuFragment
import ru.nortatec.worksolutions.view.ProjectListView.ProjectListFragment
import ru.nortatec.worksolutions.view.SettingsView.SettingsFragment
import ru.nortatec.worksolutions.view.StatisticsView.StatisticsFragment
import ru.nortatec.worksolutions.view.TaskView.TaskListFragment
import uk.co.chrisjenx.calligraphy.CalligraphyConfig
import uk.co.chrisjenx.calligraphy.TypefaceUtils
import java.util.logging.Handler
import java.util.logging.LogRecord
import java.util.logging.Logger

/**
 * Jobs 1-4 (issue 7): the start, sign-in, sign-out and the navigation drawer, each from the
 * launcher against the in-process API server, whose state is read back over HTTP.
 */
class AuthorizationJobsTest : AppTest() {

    /**
     * Read on each use, so it always follows the application Robolectric made for the running
     * test.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * This is the file and key set (user_token, user_name) that the base's renewToken also writes
     * into.
     */
    private val stored get() = app.getSharedPreferences("app_preferences", Context.MODE_PRIVATE)

    /** Lets the io threads and the main looper run for a while, for what must NOT happen. */
    private fun settle() = repeat(40) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(25) }

    /**
     * Polls the shadow of [from] until it reports a started activity. nextStartedActivity takes
     * the intent off the shadow's queue, so a second call gives the next one or null. waitFor
     * fails the test after its 400 turns.
     */
    private fun nextStarted(from: android.app.Activity): Intent {
        var next: Intent? = null
        waitFor("an activity to start") { next = shadowOf(from).nextStartedActivity; next != null }
        // next is non-null here, because waitFor returns only once the condition held.
        return next!!
    }

    /**
     * The fragment in MainActivity's container, or null while none was added.
     */
    private fun container(main: MainActivity) = main.supportFragmentManager.findFragmentById(R.id.container)

    @Test
    fun startShowsSignIn() {
        // The dependency graph must already be built by the application's start, before any screen
        // exists.
        assertTrue(App.appComponent is DaggerAppComponent)
        // ShadowLog keeps the android.util.Log output of the whole test, so these tags show what
        // logged while the application started.
        val tags = ShadowLog.getLogs().map { it.tag }
        assertTrue("crash reporting and debug bridge started", "Fabric" in tags && "Stetho" in tags)
        assertEquals("HelveticaNeueCyr.ttf", CalligraphyConfig.get().fontPath)

        // Starts from the intent the package manager names as launcher, as a host would, so the
        // manifest's launcher entry is checked too.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(AuthorizationActivity::class.java.name, launch.component!!.className)
        val screen = Robolectric.buildActivity(AuthorizationActivity::class.java, launch).setup().get()
        val email = screen.findViewById<EditText>(R.id.edit_authorization_email)
        assertTrue(email.isShown && screen.findViewById<View>(R.id.btn_authorize).isShown)
        // assertSame needs the very instance TypefaceUtils.load returns for this path, so the
        // field's typeface must have come from that loader.
        assertSame(TypefaceUtils.load(app.assets, "HelveticaNeueCyr.ttf"), email.typeface)
        // settle gives the app about a second (40 turns of 25 ms). A stored user would start
        // MainActivity within that time; none may start here.
        settle()
        assertNull("no stored user: the form stays", shadowOf(screen).nextStartedActivity)
    }

    @Test
    fun signInStoresUserSendsPushAndOpensTaskList() {
        // Collects every record logged under OkHttpClient's java.util.logging logger during
        // sign-in, so the password and an Authorization header can be searched for.
        val logged = mutableListOf<String>()
        val http = Logger.getLogger(OkHttpClient::class.java.name)
        val handler = object : Handler() {
            override fun publish(record: LogRecord) { logged.add(record.message) }
            override fun flush() {}
            override fun close() {}
        }
        http.addHandler(handler)
        // The handler is removed in finally, so a failed sign-in still leaves the logger as it
        // was.
        val main = try { signIn() } finally { http.removeHandler(handler) }
        assertTrue("credentials kept out of the log", logged.none { PASSWORD in it || "Authorization" in it })
        // Each stored value is turned to a string, so sets and numbers are searched too; only the
        // password as typed fails this.
        assertTrue("the password is not stored as it is", stored.all.values.none { PASSWORD in it.toString() })
        // !! fails the test at once when sign-in stored no token.
        val token = stored.getString("user_token", null)!!
        assertEquals("Мария Ковалёва", stored.getString("user_name", null))
        // the seed has typeChange off; the app sends its stored settings (all on by default)
        assertEquals(200 to """{"enable":true,"comment":true,"statusChange":true,"typeChange":true}""",
                call("push/get_settings?token=$token"))
        // an empty uid adds nothing: the answer counts the device tokens the server holds
        assertEquals("""{"devices":1}""", call("push/send_token", """{"token":"$token","uid":""}""").second)
        // signIn waits only for MainActivity to start; the list fragment is added later.
        waitFor("the task list") { container(main) is TaskListFragment }

        // launch builds a fresh AuthorizationActivity. With a token now stored, it must forward to
        // MainActivity instead of keeping the form.
        assertEquals("started again, stored credentials open MainActivity",
                MainActivity::class.java.name, nextStarted(launch()).component!!.className)
    }

    /**
     * Here FirebaseInstanceId reports no token. signIn fails through waitFor if the app then never
     * starts MainActivity.
     */
    @Test
    fun signInBeforeThePushServiceHasATokenStillOpensMain() {
        // the push service may not have issued a device token yet
        withDeviceToken(null) { signIn() }
    }

    @Test
    fun badInputGivesItsDialog() {
        val screen = launch()
        val loading = screen.findViewById<View>(R.id.pbar_content_loading)
        // This login fails the email check. The email check runs before the password one, as the
        // order of the two dialogs shows.
        typeCredentials(screen, "demo@example", PASSWORD)
        assertEquals(app.getString(R.string.auth_error_email), shownDialogMessage())
        // A password of one space gets the password dialog, so whitespace alone does not count as
        // a password.
        typeCredentials(screen, LOGIN, " ")
        assertEquals(app.getString(R.string.auth_error_password), shownDialogMessage())
        // The bar stays INVISIBLE, not GONE, when a check fails, because no request was started.
        assertEquals("no sign-in under way", View.INVISIBLE, loading.visibility)
        settle()
        // Had a request gone out after all, its answer would replace the latest dialog within
        // settle's second. The same message shows that none came.
        assertEquals("nothing was sent", app.getString(R.string.auth_error_password), shownDialogMessage())

        // Well-formed input reaches the server; its refusal gives the not-found dialog and must
        // store no token.
        typeCredentials(screen, LOGIN, "wrong")
        waitFor("the not-found dialog") { shownDialogMessage() == app.getString(R.string.login_and_pass_not_found) }
        // isNullOrEmpty, because sign-out stores an empty string while a fresh run stores no value
        // at all.
        assertTrue(stored.getString("user_token", null).isNullOrEmpty())
        assertNull(shadowOf(screen).nextStartedActivity)
    }

    @Test
    fun exitRowSignsOut() {
        // Waits for the list, so no list request is in flight when the token is dropped.
        val main = signInListLoaded()
        val token = stored.getString("user_token", null)
        main.findViewById<View>(R.id.layout_exit_from_account).performClick()
        val next = nextStarted(main)
        assertEquals(AuthorizationActivity::class.java.name, next.component!!.className)
        assertTrue(main.isFinishing)
        // Sign-out writes an empty token rather than removing the key, hence "" and not null.
        assertEquals("", stored.getString("user_token", null))
        // The token read before the tap is refused now, so sign-out reached the server and did not
        // only clear the device.
        assertEquals("the server ended the token", 401, call("project/list?token=$token").first)

        val screen = Robolectric.buildActivity(AuthorizationActivity::class.java, next).setup().get()
        settle()
        assertNull("the sign-in form stays", shadowOf(screen).nextStartedActivity)
    }

    @Test
    fun unauthorizedLeadsBackToSignIn() {
        val main = signInListLoaded()
        // a restarted server knows no token: the next request answers 401
        val port = server.port()
        server.stop()
        server = ApiServer.start(port)
        // Selecting the task list sends a request with the token the new server does not know.
        main.onNavigationItemSelected(main.findViewById<NavigationView>(R.id.nav_view).menu.findItem(R.id.nav_task_list))
        val next = nextStarted(main)
        assertEquals(AuthorizationActivity::class.java.name, next.component!!.className)
        assertTrue(main.isFinishing)

        val screen = Robolectric.buildActivity(AuthorizationActivity::class.java, next).setup().get()
        settle()
        assertNull("the sign-in form stays", shadowOf(screen).nextStartedActivity)
        // The 401 path blanks both keys to empty strings.
        assertEquals("", stored.getString("user_token", null))
        assertEquals("", stored.getString("user_name", null))
    }

    @Test
    fun drawerShowsUserAndOpensEachScreen() {
        val main = signIn()
        assertEquals("Мария Ковалёва", main.findViewById<TextView>(R.id.tv_user_name).text.toString())
        val menu = main.findViewById<NavigationView>(R.id.nav_view).menu
        // Each item is chosen from whatever screen the previous one left, ending on the new-task
        // menu.
        for ((item, screen) in listOf(R.id.nav_projects to ProjectListFragment::class.java,
                R.id.nav_settings to SettingsFragment::class.java, R.id.nav_stats to StatisticsFragment::class.java,
                R.id.nav_task_list to TaskListFragment::class.java, R.id.nav_new_task to CreateTaskMenuFragment::class.java)) {
            main.onNavigationItemSelected(menu.findItem(item))
            // Both checks are needed: the fragment can sit in the container before its view is
            // attached and shown.
            waitFor(screen.simpleName) { screen.isInstance(container(main)) && container(main)!!.view?.isShown == true }
        }
    }
}
