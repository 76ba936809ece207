package ru.nortatec.worksolutions

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.widget.EditText
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The README's start: Robolectric, the host here, creates App and opens the launcher activity of
 * the manifest, against the API server that the README starts, and writes what the screen shows
 * to target/start.png. With -Dlogin=... -Dpassword=... it types them, signs in and writes the
 * screen that follows.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {

    @Test
    fun start() {
        val context = RuntimeEnvironment.getApplication()
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val launcher = Class.forName(launch.component!!.className) as Class<Activity>
        var screen: Activity = Robolectric.buildActivity(launcher, launch).setup().get()
        val login = System.getProperty("login")
        if (login != null) {
            screen.findViewById<EditText>(R.id.edit_authorization_email).setText(login)
            screen.findViewById<EditText>(R.id.edit_authorization_password).setText(System.getProperty("password", ""))
            screen.findViewById<View>(R.id.btn_authorize).performClick()
            for (i in 0 until 100) {
                shadowOf(Looper.getMainLooper()).idle()
                val next = shadowOf(screen).nextStartedActivity
                if (next != null) {
                    @Suppress("UNCHECKED_CAST")
                    screen = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup().get()
                    break
                }
                Thread.sleep(50)
            }
            for (i in 0 until 40) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) }
        }
        val view = screen.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        File("target/start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("${screen.javaClass.simpleName} shown; screenshot: target/start.png")
    }
}
