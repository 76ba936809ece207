/*
 * Walks the new-task flow from a signed-in MainActivity. The drawer, the list's floating button or
 * a task's details open CreateTaskMenuFragment; a type row there opens CreateTaskFragment, whose
 * project field swaps to SelectProjectFragment and back. Every screen is fetched with top, which
 * idles first and asserts the container holds the expected type, so a wrong navigation fails at
 * that step. serverTask checks what the app sent: it signs in separately and reads task/list, then
 * task/get. Files reach the form through onActivityResult, either as a content URI served by
 * PickedFiles or as a camera result whose photo is first written to mCurrentPhotoPath.
 */
package ru.nortatec.worksolutions

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.support.design.widget.NavigationView
import android.support.v4.app.Fragment
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import apiserver.ApiServer
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog
import ru.nortatec.worksolutions.data.model.task.Task
import ru.nortatec.worksolutions.utils.mCurrentPhotoPath
import ru.nortatec.worksolutions.view.Activity.MainActivity
import ru.nortatec.worksolutions.view.CreateTaskMenuView.CreateTaskMenuFragment
import ru.nortatec.worksolutions.view.CreateTaskView.CreateTaskFragment
import ru.nortatec.worksolutions.view.SelectProjectView.SelectProjectFragment
import ru.nortatec.worksolutions.view.TaskDetailsView.TaskDetailsFragment
import ru.nortatec.worksolutions.view.TaskView.TaskAdapter
import ru.nortatec.worksolutions.view.TaskView.TaskListFragment
import java.io.File
import java.nio.file.Files

/**
 * Jobs 13 and 14: the new-task menu (its three entrances, four types, the no-projects error) and
 * creating a task (project picker, checks, priority, files, task/create, upload, details, list).
 */
class CreateTaskJobsTest : AppTest() {


    @Test
    fun menuFromEachEntranceOffersFourTypesEachTitled() {
        val main = signIn()
        // Starts only once the list holds tasks, so its first load is over before the drawer is
        // used.
        waitFor("task list") { listTasks(main).isNotEmpty() }
        // Each row id is paired with the string the form's toolbar must show for that type.
        val types = listOf(R.id.rework_background to R.string.new_rework, R.id.error_background to R.string.new_error,
                R.id.rework_estimate_background to R.string.new_rework_estimate, R.id.design_background to R.string.new_design)
        for ((row, title) in types) {
            openMenuFromDrawer(main)
            click(top<CreateTaskMenuFragment>(main).view!!.findViewById(row))
            assertEquals(main.getString(title), top<CreateTaskFragment>(main).view!!.findViewById<Toolbar>(R.id.toolbar).title)
            // A single back from the form lands on the task list, as top asserts, so the menu is
            // not left behind the form.
            main.onBackPressed(); idle()
            top<TaskListFragment>(main)
        }
        // Second entrance: the list's floating button.
        click(top<TaskListFragment>(main).view!!.findViewById(R.id.fab_open_task_list))
        // The count must be 4: every type row is shown in the menu opened this way.
        assertEquals(4, types.count { top<CreateTaskMenuFragment>(main).view!!.findViewById<View>(it.first).isShown })
        main.onBackPressed(); idle()
        // Third entrance: a task's details. The adapter's first task is found by its title among
        // the laid-out rows.
        click(rowWithText(top<TaskListFragment>(main).view!!.findViewById(R.id.rv_task_list), listTasks(main).first().title))
        waitFor("details") { (main.fragment() as? TaskDetailsFragment)?.view != null }
        click(main.fragment()!!.view!!.findViewById(R.id.iv_add))
        // top alone asserts that the menu opened.
        top<CreateTaskMenuFragment>(main)
    }

    @Test
    fun menuWithNoProjectsCachedShowsErrorAndGoesBack() {
        // Starts from the default seed and empties its projects, tasks and closed tickets, so the
        // user has no project at all.
        val seed = JsonParser().parse(String(Files.readAllBytes(ApiServer.DEFAULT_SEED), Charsets.UTF_8)).asJsonObject
        listOf("projects", "tasks", "closedTickets").forEach { seed.add(it, JsonArray()) }
        val file = Files.createTempFile("seed", ".json").also { Files.write(it, seed.toString().toByteArray()) }
        val port = server.port()
        // Restarts at the same port with the new seed file; stopServer in the base stops this
        // instance after the test.
        server.stop(); server = ApiServer.start(port, file)
        val main = signInListLoaded()
        openMenuFromDrawer(main)
        // The message is compared as a literal text, not a resource.
        assertEquals("Невозможно создать задачу, так как у вас нет ни одного проекта", shownDialogMessage())
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick(); idle()
        // Confirming the dialog must leave the menu and return to the list.
        top<TaskListFragment>(main)
    }

    @Test
    fun createdTaskIsOnServerWithFilesOpensAndIsListed() {
        val main = signIn()
        val form = formFromDrawer(main, R.id.design_background)
        fill(form, "Новый баннер", "Баннер на главной")
        pickProject(main, "Корпоративный сайт")
        form.view!!.findViewById<CheckBox>(R.id.checkbox_priority_type).isChecked = true
        // A real file in a temp folder. PickedFiles reads the name, size and path from the URI's
        // path, so the URI is the authority followed by the absolute path.
        val picked = File(Files.createTempDirectory("picked").toFile(), "brief.txt").apply { writeText("banner 1200x300") }
        // Registers the provider under the authority picked.files for this test.
        Robolectric.buildContentProvider(PickedFiles::class.java).create("picked.files")
        form.onActivityResult(OPEN_REQUEST_CODE, Activity.RESULT_OK, Intent().setData(Uri.parse("content://picked.files" + picked.path)))
        // a photo: the camera writes the file it was given and answers with no Intent
        click(form.view!!.findViewById(R.id.clip_load_files))
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 1, 1)
        // mCurrentPhotoPath is set when the form starts the camera from item 1 of the source
        // dialog. The photo is written before the result arrives, as a camera would.
        File(mCurrentPhotoPath!!).writeText("jpeg of the banner")
        // With a null Intent, the form must take the photo from mCurrentPhotoPath.
        form.onActivityResult(REQUEST_IMAGE_CAPTURE, Activity.RESULT_OK, null)
        idle()
        // Only the picked file's name is checked on screen; the photo is checked on the server.
        assertTrue(texts(form.view!!.findViewById(R.id.rv_files_list)).contains("brief.txt"))
        click(form.view!!.findViewById(R.id.btn_create))
        waitFor("details of the new task") {
            (main.fragment() as? TaskDetailsFragment)?.view?.findViewById<TextView>(R.id.tv_task_details_title)?.text.toString() == "Новый баннер"
        }
        val task = serverTask("Новый баннер")
        // The design row with the priority box checked gives type design and priority high.
        assertEquals(listOf("Корпоративный сайт", "design", "high"), listOf("projectName", "type", "priority").map { task[it].asString })
        val files = task["files"].asJsonArray.map { it.asString }
        // The server lists the files in the order they were sent, picked file first.
        assertEquals(2, files.size)
        assertTrue(files[0].endsWith("/brief.txt"))
        // Each entry is a path under the server's base URL; fetching it must give back the exact
        // text written above.
        assertEquals(listOf("banner 1200x300", "jpeg of the banner"), files.map { body(it) })
        main.onBackPressed()
        // Back from details returns to the list, which must load again to show the new task.
        waitFor("new task in the list") { listTasks(main).any { it.title == "Новый баннер" } }
    }

    @Test
    fun checksRunTitleProjectDescriptionThenUncheckedBoxGivesMiddle() {
        val main = signIn()
        waitFor("task list") { listTasks(main).isNotEmpty() }
        click(top<TaskListFragment>(main).view!!.findViewById(R.id.fab_open_task_list))
        click(top<CreateTaskMenuFragment>(main).view!!.findViewById(R.id.rework_background))
        val form = top<CreateTaskFragment>(main)
        // Taps create and returns the latest dialog's message. Dialogs are not dismissed, so each
        // call reads the newest one.
        val create = { click(form.view!!.findViewById(R.id.btn_create)); shownDialogMessage() }
        // The checks run title, project, then description; each step fills only the field the
        // previous dialog named.
        assertEquals(main.getString(R.string.creating_title_empty_error), create())
        fill(form, "Поиск по каталогу", "")
        assertEquals(main.getString(R.string.creating_project_empty_error), create())
        pickProject(main, "Интернет-магазин")
        assertEquals(main.getString(R.string.creating_description_empty_error), create())
        fill(form, "Поиск по каталогу", "Искать и по артикулу")
        // The priority box is left unchecked, so the task goes out with priority middle.
        create()
        waitFor("details") { main.fragment() is TaskDetailsFragment }
        val task = serverTask("Поиск по каталогу")
        assertEquals(listOf("Интернет-магазин", "rework", "middle"), listOf("projectName", "type", "priority").map { task[it].asString })
    }

    @Test
    fun serverBadRequestOrNoAnswerGivesItsDialogAndFreesTheForm() {
        val main = signIn()
        val form = formFromDrawer(main, R.id.error_background)
        fill(form, "Ошибка оплаты", "Платёж не проходит")
        pickProject(main, "Интернет-магазин")
        // The responder answers every path with 400, which must give the check-fields dialog.
        answering({ 400 }) {
            click(form.view!!.findViewById(R.id.btn_create))
            waitFor("error dialog") { shownDialogMessage() == main.getString(R.string.task_creation_check_fields) }
        }
        // The loading bar is hidden again after the error, so the button can be tapped a second
        // time.
        assertFalse("the form is usable again", loading(form.view!!))
        // With nothing listening at the port, the request fails with no answer and must give the
        // server-error dialog instead.
        serverDown {
            click(form.view!!.findViewById(R.id.btn_create))
            waitFor("the dialog of no answer") { shownDialogMessage() == main.getString(R.string.task_creation_server_error) }
            assertFalse(loading(form.view!!))
        }
    }


    /**
     * Null while the container is empty.
     */
    private fun MainActivity.fragment(): Fragment? = supportFragmentManager.findFragmentById(R.id.container)

    /**
     * reified T lets the is check see the class at runtime. idle first lets pending fragment
     * transactions commit.
     */
    private inline fun <reified T : Fragment> top(main: MainActivity): T {
        idle()
        val f = main.fragment()
        assertTrue("on top: $f", f is T)
        return f as T
    }

    private fun openMenuFromDrawer(main: MainActivity) {
        main.onNavigationItemSelected(main.findViewById<NavigationView>(R.id.nav_view).menu.findItem(R.id.nav_new_task))
        idle()
    }

    /** Once the task list has loaded, opens the new-task menu from the drawer and taps the type [background]. */
    private fun formFromDrawer(main: MainActivity, background: Int): CreateTaskFragment {
        waitFor("task list") { listTasks(main).isNotEmpty() }
        openMenuFromDrawer(main)
        click(top<CreateTaskMenuFragment>(main).view!!.findViewById(background))
        // T is inferred from the return type.
        return top(main)
    }

    /**
     * Empty when another screen is on top or the adapter is no TaskAdapter; filterIsInstance drops
     * the adapter's entries of other types.
     */
    private fun listTasks(main: MainActivity): List<Task> = ((main.fragment() as? TaskListFragment)?.view
            ?.findViewById<RecyclerView>(R.id.rv_task_list)?.adapter as? TaskAdapter)?.data?.filterIsInstance<Task>() ?: emptyList()

    /**
     * Uses setText only, with no key events; the form reads its fields when create is tapped.
     */
    private fun fill(form: CreateTaskFragment, title: String, description: String) {
        form.view!!.findViewById<EditText>(R.id.edit_create_task_title).setText(title)
        form.view!!.findViewById<EditText>(R.id.edit_create_task_description).setText(description)
    }

    /** Taps the form's project field, then the project's row in the picker; the form comes back with it. */
    private fun pickProject(main: MainActivity, name: String) {
        click(top<CreateTaskFragment>(main).view!!.findViewById(R.id.tv_projects_select))
        val list = top<SelectProjectFragment>(main).view!!.findViewById<RecyclerView>(R.id.rv_project_list_to_select)
        // The picker loads projects from the server, and their rows exist only once bound.
        waitFor("project $name") { texts(list).contains(name) }
        click(rowWithText(list, name))
        // The picker closes itself on a tap, and the form's project field must show the chosen
        // name.
        assertEquals(name, top<CreateTaskFragment>(main).view!!.findViewById<TextView>(R.id.tv_projects_select).text.toString())
    }

    /**
     * Searches only attached child views, so the row must lie in the laid-out part of the list;
     * first throws when no row has the text.
     */
    private fun rowWithText(list: RecyclerView, text: String): View =
            (0 until list.childCount).map { list.getChildAt(it) }.first { texts(it).contains(text) }

    /** The server's details of the one task with this title, read with a token of its own. */
    private fun serverTask(title: String): JsonObject {
        val token = token()
        // single fails when no task, or more than one task, has this title.
        val id = JsonParser().parse(body("task/list?token=$token&process=all")).asJsonArray
                .single { it.asJsonObject["title"].asString == title }.asJsonObject["id"].asLong
        return JsonParser().parse(body("task/get?token=$token&id=$id")).asJsonObject
    }
}
