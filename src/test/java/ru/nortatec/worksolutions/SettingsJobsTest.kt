package ru.nortatec.worksolutions

import android.os.Looper
import android.support.design.widget.NavigationView
import android.support.v4.app.Fragment
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SwitchCompat
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.daimajia.swipe.SwipeLayout
import com.google.firebase.iid.FirebaseInstanceId
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import ru.nortatec.worksolutions.view.Activity.MainActivity
import ru.nortatec.worksolutions.view.SettingsView.SettingsFragment

/**
 * Job 17 from sign-in against the seeded server: the settings list (add rows, employees, the four
 * push switches as the server has them), inviting an employee (email checked before the button
 * enables), deleting one after confirming, the push switches (each change sent, the main one
 * enabling the others, the device token sent when push is turned on) and adding a project.
 */
class SettingsJobsTest : AppTest() {

    private val token: String by lazy { token() }

    @Test
    fun settingsManageEmployeesPushAndProjects() {
        val main = signIn()
        body("push/setup_settings", """{"token":"$token","enable":true,"comment":true,"statusChange":false,"typeChange":true}""")
        val fragment = open(main, R.id.nav_settings) as SettingsFragment
        val list = fragment.view!!.findViewById<RecyclerView>(R.id.rv_settings_list)
        waitFor("the settings") { rows(list).size == 8 }
        assertEquals(listOf("Добавить проект", "Пригласить сотрудника", "ivan.petrov@example.com", "olga.sidorova@example.com",
                "Уведомления", "Новые комментарии", "Смена статуса", "Смена типа"), rows(list).map { title(it) })
        assertEquals(listOf(true, true, false, true), switches(list).map { it.isChecked })
        assertEquals(listOf(true, true, true, true), switches(list).map { it.isEnabled })

        // invite: the create button waits for a valid email
        rows(list)[1].performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val invite = ShadowDialog.getLatestDialog() as AlertDialog
        val create = invite.getButton(AlertDialog.BUTTON_POSITIVE)
        assertFalse(create.isEnabled)
        invite.findViewById<EditText>(100)!!.setText("anna.k")
        assertFalse(create.isEnabled)
        invite.findViewById<EditText>(100)!!.setText("anna.k@example.com")
        assertTrue(create.isEnabled)
        create.performClick()
        waitFor("the invitation") { shownDialogMessage() == "Сотрудник приглашён" }
        assertEquals(listOf("ivan.petrov@example.com", "olga.sidorova@example.com", "anna.k@example.com"), employees())

        // delete: swipe, delete, confirm; the list reloads without the employee
        val ivan = rows(list)[2]
        ivan.findViewById<SwipeLayout>(R.id.content_swipe_layout).open(false)
        ivan.findViewById<View>(R.id.layout_settings_content_delete).performClick()
        assertEquals("Удалить ivan.petrov@example.com из списка сотрудников?", shownDialogMessage())
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor("the reloaded list") { rows(list).map { title(it) }.contains("anna.k@example.com") && rows(list).size == 8 }
        assertEquals(listOf("olga.sidorova@example.com", "anna.k@example.com"), employees())
        assertEquals(listOf("olga.sidorova@example.com", "anna.k@example.com"), rows(list).subList(2, 4).map { title(it) })

        // push: the main switch off disables the others; each change reaches the server
        toggle(list, 0)
        waitFor("the other switches disabled") { switches(list).map { it.isEnabled } == listOf(true, false, false, false) }
        waitFor("push off on the server") { push() == listOf(false, true, false, true) }
        deviceTokens().clear()
        toggle(list, 0)
        waitFor("push on on the server") { push() == listOf(true, true, false, true) }
        assertEquals(setOf(FirebaseInstanceId.getInstance().token), deviceTokens())
        assertEquals(listOf(true, true, true, true), switches(list).map { it.isEnabled })
        toggle(list, 2)
        waitFor("status changes on the server") { push() == listOf(true, true, true, true) }
        toggle(list, 1)
        waitFor("comments off on the server") { push() == listOf(true, false, true, true) }

        // add a project: its name asked, created, then in the project list
        rows(list)[0].performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val add = ShadowDialog.getLatestDialog() as AlertDialog
        add.findViewById<EditText>(100)!!.setText("Лендинг")
        add.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor("the new project") { shownDialogMessage() == "Проект \"Лендинг\" создан" }
        val projects = open(main, R.id.nav_projects).view!!.findViewById<RecyclerView>(R.id.rv_project_list)
        waitFor("the project list") { rows(projects).size == 4 }
        assertEquals("Лендинг", rows(projects)[3].findViewById<TextView>(R.id.tv_select_project_title).text.toString())
        assertEquals(listOf(true, false, true, true), push())

        // the switches read back from the server when settings open again
        val again = open(main, R.id.nav_settings).view!!.findViewById<RecyclerView>(R.id.rv_settings_list)
        waitFor("the settings again") { rows(again).size == 8 }
        assertEquals(listOf(true, false, true, true), switches(again).map { it.isChecked })
    }

    private fun open(main: MainActivity, item: Int): Fragment {
        main.onNavigationItemSelected(main.findViewById<NavigationView>(R.id.nav_view).menu.findItem(item))
        shadowOf(Looper.getMainLooper()).idle()
        return main.supportFragmentManager.findFragmentById(R.id.container)!!
    }

    private fun rows(list: RecyclerView): List<View> {
        val decor = (list.context as MainActivity).window.decorView
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        decor.layout(0, 0, 480, 800)
        return (0 until list.childCount).map { list.getChildAt(it) }.sortedBy { list.getChildAdapterPosition(it) }
    }

    private fun title(row: View) = listOf(R.id.tv_settings_add_title, R.id.tv_settings_content, R.id.sw_is_enabled)
            .mapNotNull { row.findViewById<TextView>(it) }.first().text.toString()

    /** Taps a push switch once its row has settled (the adapter takes changes made after 300 ms). */
    private fun toggle(list: RecyclerView, index: Int) {
        Thread.sleep(400)
        shadowOf(Looper.getMainLooper()).idle()
        switches(list)[index].performClick()
    }

    private fun switches(list: RecyclerView) = rows(list).mapNotNull { it.findViewById<SwitchCompat>(R.id.sw_is_enabled) }

    private fun employees() = JsonParser().parse(body("settings/info?token=$token")).asJsonObject["employees"].asJsonArray
            .map { it.asJsonObject["name"].asString }

    private fun push() = JsonParser().parse(body("push/get_settings?token=$token")).asJsonObject
            .let { o: JsonObject -> listOf("enable", "comment", "statusChange", "typeChange").map { o[it].asBoolean } }

    /** The device tokens the in-process server holds (it has no call that lists them). */
    @Suppress("UNCHECKED_CAST")
    private fun deviceTokens(): MutableSet<String> {
        val backend = server.javaClass.getDeclaredField("backend").apply { isAccessible = true }.get(server)
        return backend.javaClass.getDeclaredField("deviceTokens").apply { isAccessible = true }.get(backend) as MutableSet<String>
    }

}
