/*
 * Drives a signed-in MainActivity through a task's details against the in-process server, then
 * checks both the screens and the task as fetched from the server with the same token. Most tests
 * open a task with openTask, act through the views with click and the attach, pick and ok helpers,
 * and use waitFor for asynchronous results before asserting. Files for the picker are written to
 * temp directories and served by PickedFiles providers, one per authority. Camera results are
 * given by writing to the path the app prepared and returning no Intent. Failure cases run inside
 * answering and serverDown blocks, with renewToken called after the server was down.
 */
package ru.nortatec.worksolutions

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ProviderInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.support.v4.app.Fragment
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import ru.nortatec.worksolutions.data.model.task.Task
import ru.nortatec.worksolutions.utils.mCurrentPhotoPath
import ru.nortatec.worksolutions.utils.photoURI
import ru.nortatec.worksolutions.utils.PathUtils
import ru.nortatec.worksolutions.utils.custom_views.IconWithBackground
import ru.nortatec.worksolutions.view.Activity.MainActivity
import ru.nortatec.worksolutions.view.ActionWithTaskView.ActionWithTaskFragment
import ru.nortatec.worksolutions.view.CommentToActionView.CommentToActionFragment
import ru.nortatec.worksolutions.view.TaskDetailsView.TaskDetailsFragment
import ru.nortatec.worksolutions.view.TaskView.TaskAdapter
import java.io.File
import java.nio.file.Files

/**
 * Jobs 8, 9, 11 and 12 in a task's details from sign-in: a comment, a picked file (after the storage
 * permission) or a photo, the arc of actions, an action with a comment and files; then the error
 * dialogs (an action made unavailable meanwhile; a comment's 403, 404, 500 from a responder in the
 * server's place). The host's picker and camera are answered with content URIs of files written here.
 */
class TaskActionJobsTest : AppTest() {

    @Test
    fun commentIsAddedToTimelineAndFieldCleared() {
        // openTask waits until the details presenter holds task 1047, so the views found below
        // belong to the loaded task.
        val root = openTask(signIn(), 1047).view!!
        val field = root.at<EditText>(R.id.edit_comment)
        field.setText("Воспроизвели")
        click(root.at(R.id.iv_send_comment))
        // The timeline fills asynchronously, so the comment is polled for rather than asserted
        // right after the tap.
        waitFor("the comment in the timeline") { texts(root.at(R.id.rv_comments_to_task)).contains("Воспроизвели") }
        assertEquals("", field.text.toString())
        // single() also proves the send created exactly one action on task 1047, of type comment
        // and carrying the typed text.
        val action = serverTask(1047)["actions"].asJsonArray.single().asJsonObject
        assertEquals(listOf("comment", "Воспроизвели"), listOf(action["type"].asString, action["comment"].asString))
    }

    @Test
    fun actionAndCommentAnswerCodesGiveTheirDialogs() {
        val main = signIn()
        // iv_done opens the arc of actions; this action leads to the comment screen rather than a
        // confirmation dialog.
        click(openTask(main, 1047).view!!.at(R.id.iv_done))
        click(arc(main).single { texts(it) == listOf("Приостановить") })
        val screen = (top(main) as CommentToActionFragment).view!!
        // As another client, the test applies early_close to task 1047 first, so the action the
        // open screen offers is no longer available when it is sent.
        body("task/action", """{"token":"${token()}","task":1047,"action":"early_close"}""")
        screen.at<EditText>(R.id.edit_comment_to_action).setText("Пауза")
        // Sending twice checks that the 403 dialog appears again on a repeat and that the screen
        // stays usable after OK.
        repeat(2) {
            click(screen.at(R.id.btn_create))
            waitFor("the dialog of 403") { shownDialogMessage() == main.getString(R.string.action_unavailable) }
            ok()
        }
        main.onBackPressed()
        // Going back reloads the details; after early_close the server offers one action, and the
        // wait uses that count to know the reload finished.
        waitFor("the details again") { (top(main) as? TaskDetailsFragment)?.presenter?.taskDetails?.availableActions?.size == 1 }
        val root = top(main).view!!
        var code = 0
        // code is read through a lambda, so assigning it at the top of each round sets the answer
        // for that round's comment: 403, then 404, then 500, each expected to show its own string
        // resource.
        answering({ code }) {
            for ((answer, message) in listOf(403 to R.string.action_unavailable, 404 to R.string.task_not_found,
                    500 to R.string.action_server_error)) {
                code = answer
                root.at<EditText>(R.id.edit_comment).setText("Комментарий")
                click(root.at(R.id.iv_send_comment))
                waitFor("the dialog of $answer") { shownDialogMessage() == main.getString(message) }
                ok()
            }
        }
    }

    @Test
    fun fileFromPickerAfterPermissionIsSentUploadedAndShown() {
        val main = signIn()
        val root = openTask(main, 1047).view!!
        val app = shadowOf(App.get())
        // Denying the permission first makes the file choice request it instead of opening the
        // picker.
        app.denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        attach(root.at(R.id.clip_load_files_comment), 0)
        val asked = shadowOf(main).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.READ_EXTERNAL_STORAGE), asked.requestedPermissions.toList())
        // Request codes from a support-library fragment carry the fragment's index in the upper 16
        // bits, so only the low 16 bits are compared with the app's constant; the camera and
        // picker codes are masked the same way.
        assertEquals(READ_EXTERNAL_STORAGE_PERMISSION, asked.requestCode and 0xffff)
        // While the permission is missing, no ACTION_GET_CONTENT intent may have been started.
        assertNotEquals(Intent.ACTION_GET_CONTENT, shadowOf(main).nextStartedActivity?.action)
        app.grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        // The grant is delivered by hand with the original request code, so the app's result
        // handler opens the picker that pick then answers.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        idle()
        pick(main, picked("notes.txt", "steps to reproduce"))
        waitFor("the file in the timeline") { timelineFiles(root) == listOf("txt") }
        // Checked after the upload, when every cursor the provider handed out must be closed.
        assertTrue("the picked file's cursors are closed", PickedFiles.handedOut.all { it.isClosed })
        // The server keeps the upload under the picked name, and body fetches its contents to
        // compare with what was written.
        val file = lastActionFiles(1047).single()
        assertTrue(file.endsWith("/notes.txt"))
        assertEquals("steps to reproduce", body(file))

        attach(root.at(R.id.clip_load_files_comment), 0)
        // A URI under the Google Drive storage authority gets the not-supported dialog, and the
        // action count on the server stays at one, from notes.txt.
        pick(main, picked("plan.docx", "drive", "com.google.android.apps.docs.storage"))
        assertEquals(main.getString(R.string.select_file_not_supported_google_drive), shownDialogMessage())
        assertEquals(1, serverTask(1047)["actions"].asJsonArray.size())
    }

    @Test
    fun photoFromCameraIsSentUploadedAndShown() {
        val main = signIn()
        val root = openTask(main, 1047).view!!
        attach(root.at(R.id.clip_load_files_comment), 1)
        // The photo choice must start the camera for a result, with EXTRA_OUTPUT set to photoURI.
        val camera = shadowOf(main).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.action)
        assertEquals(REQUEST_IMAGE_CAPTURE, camera.requestCode and 0xffff)
        assertEquals(photoURI, camera.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT))
        // mCurrentPhotoPath is set when the camera is started, so the test writes the photo's
        // bytes there as a camera would.
        File(mCurrentPhotoPath!!).writeText("jpeg from the camera")
        // the camera writes the file it was given and answers with no Intent
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, null)
        waitFor("the photo in the timeline") { timelineFiles(root) == listOf("jpg") }
        val file = lastActionFiles(1047).single()
        // The uploaded name matches the file the app created for the photo, showing the upload was
        // read from that path.
        assertTrue(file.endsWith(File(mCurrentPhotoPath!!).name))
        assertEquals("jpeg from the camera", body(file))
    }

    @Test
    fun doneOpensArcConfirmedActionChangesStatusAndReloads() {
        val main = signIn()
        val details = openTask(main, 1044)
        click(details.view!!.at(R.id.iv_done))
        // The arc of task 1044 offers two actions; the second is tapped.
        val icons = arc(main)
        assertEquals(listOf("Вернуть на доработку", "Принять и закрыть"), icons.map { texts(it).single() })
        click(icons[1])
        assertEquals("Задача будет принята и закрыта", shownDialogMessage())
        // Three available actions still on the server show the tap only asked for confirmation and
        // sent nothing.
        assertEquals(3, serverTask(1044)["availableActions"].asJsonArray.size())
        ok()
        waitFor("the action in the timeline") { texts(details.view!!.at(R.id.rv_comments_to_task)).contains("Принять и закрыть: Выполнена → Закрыта") }
        // After the close, only the comment action remains available.
        assertEquals(listOf("comment"), serverTask(1044)["availableActions"].asJsonArray.map { it.asString })
    }

    @Test
    fun actionNeedingCommentRequiresItSendsFilesAndCloses() {
        val main = signIn()
        shadowOf(App.get()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        click(openTask(main, 1045).view!!.at(R.id.iv_done))
        click(arc(main).single { texts(it) == listOf("Приостановить") })
        val root = (top(main) as CommentToActionFragment).view!!
        // With the comment empty, create shows the required-comment dialog.
        click(root.at(R.id.btn_create))
        assertEquals(main.getString(R.string.commentary_required), shownDialogMessage())
        ok()
        root.at<EditText>(R.id.edit_comment_to_action).setText("Ждём доступы")
        for ((name, content) in listOf("access.txt" to "vpn", "contacts.txt" to "admin@example.com")) {
            attach(root.at(R.id.clip_load_files), 0)
            pick(main, picked(name, content))
        }
        // The file list shows other texts too, so only names ending in .txt are compared, in
        // attach order.
        assertEquals(listOf("access.txt", "contacts.txt"), texts(root.at(R.id.rv_files_list)).filter { it.endsWith(".txt") })
        attach(root.at(R.id.clip_load_files), 1)
        File(mCurrentPhotoPath!!).writeText("jpeg of the screen")
        // The camera's request is taken from the last activity started for a result and answered
        // with RESULT_OK and no data.
        shadowOf(main).receiveResult(shadowOf(main).nextStartedActivityForResult.intent, Activity.RESULT_OK, null)
        idle()
        click(root.at(R.id.btn_create))
        waitFor("the details again") { top(main) is TaskDetailsFragment }
        val task = serverTask(1045)
        val action = task["actions"].asJsonArray.last().asJsonObject
        assertEquals(listOf("suspended", "suspend", "Ждём доступы"),
                listOf(task["status"].asString, action["type"].asString, action["comment"].asString))
        // Files follow the order they were attached: both picked files, then the photo.
        assertEquals(listOf("vpn", "admin@example.com", "jpeg of the screen"), lastActionFiles(1045).map { body(it) })
    }

    @Test
    fun failedStepsGiveTheirDialogsAndEndLoading() {
        val main = signIn()
        val root = openTask(main, 1044).view!!
        // Matches only the action endpoint, so the responders below can answer it apart from every
        // other request.
        val action = { path: String -> path.endsWith("task/action") }
        // The comment itself is accepted (200 with an empty array) while any other request gets
        // 500, so the reload after sending fails and the task-not-loaded dialog must show with
        // loading ended.
        answering({ if (action(it)) 200 else 500 }, { if (action(it)) "[]" else "" }) {
            root.at<EditText>(R.id.edit_comment).setText("Проверим")
            click(root.at(R.id.iv_send_comment))
            waitFor("the dialog of the task not loaded again") { shownDialogMessage() == "Не получилось загрузить обрашение" }
            // The loading state must end even though the step failed.
            assertFalse(loading(root))
            ok()
        }
        serverDown {
            root.at<EditText>(R.id.edit_comment).setText("Комментарий")
            click(root.at(R.id.iv_send_comment))
            waitFor("the comment's dialog") { shownDialogMessage() == main.getString(R.string.task_action_send_error) }
            assertFalse(loading(root))
            ok()
            // The action path is also tried with no server: the arc, the confirmation, then the
            // send error.
            click(root.at(R.id.iv_done))
            click(arc(main).single { texts(it) == listOf("Принять и закрыть") })
            // This OK confirms the action; the next one dismisses the error dialog.
            ok()
            waitFor("the action's dialog") { shownDialogMessage() == main.getString(R.string.task_action_send_error) }
            assertFalse(loading(root))
            ok()
        }

        // After the server was down, the token is renewed before the next screens load.
        renewToken()
        main.onBackPressed()
        // Granted beforehand so the file choice on the comment screen opens the picker at once.
        shadowOf(App.get()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        click(openTask(main, 1045).view!!.at(R.id.iv_done))
        click(arc(main).single { texts(it) == listOf("Приостановить") })
        val screen = (top(main) as CommentToActionFragment).view!!
        screen.at<EditText>(R.id.edit_comment_to_action).setText("Ждём доступы")
        // A send from the comment screen with no server must show the send error and end loading
        // on that screen too.
        serverDown {
            click(screen.at(R.id.btn_create))
            waitFor("the dialog of no answer") { shownDialogMessage() == main.getString(R.string.task_action_send_error) }
            assertFalse(loading(screen))
            ok()
        }
        renewToken()
        attach(screen.at(R.id.clip_load_files), 0)
        pick(main, picked("access.txt", "vpn"))
        // Here the action answers 200 with "[7]" while the uploads get 500: the action still
        // completes and returns to the details, and a dialog about files not uploaded must be
        // among those shown.
        answering({ if (action(it)) 200 else 500 }, { if (action(it)) "[7]" else "" }) {
            click(screen.at(R.id.btn_create))
            waitFor("the details again") { top(main) is TaskDetailsFragment }
            // Any shown dialog counts, not only the latest, so the upload's dialog is found
            // whichever dialog came last.
            assertTrue("the upload's dialog", ShadowDialog.getShownDialogs().any {
                it.findViewById<TextView>(android.R.id.message)?.text.toString() == "Некоторые файлы не удалось загрузить" })
        }
    }

    @Test
    fun downloadsDocumentWithoutANumericIdGivesNoPath() {
        val authority = "com.android.providers.downloads.documents"
        // Registering a provider that answers PROVIDER_INTERFACE for this authority makes
        // DocumentsContract.isDocumentUri accept the URI, as the next assertion checks.
        shadowOf(App.get().packageManager).addResolveInfoForIntent(Intent(DocumentsContract.PROVIDER_INTERFACE),
                ResolveInfo().apply { providerInfo = ProviderInfo().apply { this.authority = authority; packageName = "downloads"; name = "Documents" } })
        // msf:12 is a document id with a prefix rather than a plain number, the case in which
        // getPath must return null.
        val uri = DocumentsContract.buildDocumentUri(authority, "msf:12")
        assertTrue(DocumentsContract.isDocumentUri(App.get(), uri))
        assertNull(PathUtils.getPath(App.get(), uri))
    }


    /** A file written for the picker, as a content URI of that provider. */
    private fun picked(name: String, content: String, authority: String = "picked.files"): Uri {
        // add returns true only for a new authority, so each authority gets one provider however
        // many files are picked through it.
        if (authorities.add(authority)) Robolectric.buildContentProvider(PickedFiles::class.java).create(authority)
        // Each file gets its own temp directory, so equal names across calls do not collide.
        val file = File(Files.createTempDirectory("picked").toFile(), name).apply { writeText(content) }
        // The URI path is the file's absolute path, appended right after the authority.
        return Uri.parse("content://$authority" + file.path)
    }

    /**
     * Declared after picked but initialized with the instance, before any test calls picked.
     */
    private val authorities = mutableSetOf<String>()

    /** The picker the app started answers with this file. */
    private fun pick(main: MainActivity, uri: Uri) {
        // The last activity started for a result must be the picker, with the app's open request
        // code.
        val picker = shadowOf(main).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.action)
        assertEquals(OPEN_REQUEST_CODE, picker.requestCode and 0xffff)
        // The result carries the file URI as data; idle then lets the app handle it.
        shadowOf(main).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(uri))
        idle()
    }

    /** Taps the clip and chooses file (0) or photo (1). */
    private fun attach(clip: View, which: Int) {
        // The clip opens a dialog listing file and photo; the item is then chosen by index on its
        // list view.
        click(clip)
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, which, which.toLong())
        idle()
    }

    /** The action icons laid out around the close button. */
    private fun arc(main: MainActivity): List<View> {
        // The arc's view is a ViewGroup whose IconWithBackground children are the action icons;
        // other children are skipped.
        val arc = (top(main) as ActionWithTaskFragment).view as ViewGroup
        val icons = { (0 until arc.childCount).map { arc.getChildAt(it) }.filterIsInstance<IconWithBackground>() }
        // Icons appear asynchronously, so the arc waits for at least one before returning the
        // list.
        waitFor("the arc") { icons().isNotEmpty() }
        return icons()
    }

    private fun ok() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // idle runs the main-looper work the click posted before the test goes on.
        idle()
    }

    /**
     * The view type is inferred at each call site, so root.at<EditText>(...) needs no cast.
     */
    private fun <T : View> View.at(id: Int): T = findViewById(id)

    /**
     * The container holds whichever screen is current: list, details, arc or comment screen.
     */
    private fun top(main: MainActivity): Fragment = main.supportFragmentManager.findFragmentById(R.id.container)!!

    /** Taps the task's card in the list and waits for its details. */
    private fun openTask(main: MainActivity, id: Long): TaskDetailsFragment {
        val list = top(main).view!!.at<RecyclerView>(R.id.rv_task_list)
        // The adapter's data mixes tasks with other items, so only Task entries are matched; the
        // result is -1 until the list has loaded.
        val position = { (list.adapter as TaskAdapter).data.indexOfFirst { it is Task && it.id == id } }
        waitFor("the task list") { position() >= 0 }
        // Scrolling and idling lay out the row, since findViewHolderForAdapterPosition returns
        // null for a position with no attached view.
        list.scrollToPosition(position())
        idle()
        click(list.findViewHolderForAdapterPosition(position())!!.itemView)
        // Returns only once the details presenter holds this task, so callers get the loaded
        // screen.
        waitFor("task $id") { (top(main) as? TaskDetailsFragment)?.presenter?.taskDetails?.id == id }
        return top(main) as TaskDetailsFragment
    }

    /** The file extensions the timeline's comment cards show. */
    private fun timelineFiles(details: View) = details.at<ViewGroup>(R.id.rv_comments_to_task).let { timeline ->
        (0 until timeline.childCount).mapNotNull { timeline.getChildAt(it).findViewById<View>(R.id.rl_attached_files_to_comment) }.flatMap { texts(it) }
    }

    /** A call to the server as another client. */
    private fun serverTask(id: Long): JsonObject = JsonParser().parse(body("task/get?token=${token()}&id=$id")).asJsonObject

    /** The files of the task's last action on the server. */
    private fun lastActionFiles(id: Long) = serverTask(id)["actions"].asJsonArray.last().asJsonObject["files"].asJsonArray.map { it.asString }
}
