/*
 * Signs in, walks the app's task screens by calling its fragments and activity directly, and
 * compares what they display with known data. Every screen is reached through top, which reads the
 * fragment in the main container. List contents come from cards, which binds each adapter position
 * into a fresh view, so items that are off screen are included. Each read of loaded data waits
 * first on a waitFor condition. A task made by createTask reaches the app only when it exists
 * before the list loads, as in the new-task test, or when a refresh follows, as in the list test.
 */
package ru.nortatec.worksolutions

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.support.design.widget.NavigationView
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SearchView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.amulyakhare.textdrawable.TextDrawable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import ru.nortatec.worksolutions.data.APIObjects.TaskObjects.PriorityType
import ru.nortatec.worksolutions.data.APIObjects.TaskObjects.TaskState
import ru.nortatec.worksolutions.data.APIObjects.TaskObjects.TaskType
import ru.nortatec.worksolutions.data.model.task.Task
import ru.nortatec.worksolutions.view.Activity.MainActivity
import ru.nortatec.worksolutions.view.TaskDetailsView.TaskDetailsFragment
import ru.nortatec.worksolutions.view.TaskSearchView.TaskSearchFragment
import ru.nortatec.worksolutions.view.TaskView.TaskListFragment
import ru.nortatec.worksolutions.view.TaskWorkLogView.TaskWorkLogFragment
import java.net.URL
import java.time.YearMonth
import java.util.GregorianCalendar

/**
 * Jobs 5, 6, 7 and 10 from sign-in on the seeded server: the task list (sections, cards, refresh,
 * one project's list, a tap, the search item), task search, task details (files, timeline, refresh)
 * and the work log; then the branches they rest on: the month of an expected date, the work log of a
 * new task (no finish, performer or entries).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TaskJobsTest : AppTest() {

    /**
     * Read from resources on every access, so it always matches the app's configured server
     * address.
     */
    private val base get() = App.get().getString(R.string.base_url)
    /**
     * Month names indexed from 0, so month N of the year is months[N - 1].
     */
    private val months get() = App.get().resources.getStringArray(R.array.months)

    /**
     * Throws if the container holds no fragment, so a test fails at once instead of testing a
     * stale screen.
     */
    private fun top(main: MainActivity) = main.supportFragmentManager.findFragmentById(R.id.container)!!

    private fun <T : View> View.find(id: Int): T = findViewById<T>(id)

    /** Each item of a list as its adapter draws it. */
    private fun cards(rv: RecyclerView): List<View> {
        // The adapter is declared with a wildcard holder type, and bindViewHolder accepts a holder
        // only when both sides share one type; the cast makes them match.
        @Suppress("UNCHECKED_CAST")
        val adapter = rv.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        // Each holder is created and bound outside the RecyclerView, so these views are new
        // copies. Clicks on them still reach the listeners the adapter set when binding.
        return (0 until adapter.itemCount).map { adapter.createViewHolder(rv, adapter.getItemViewType(it)).apply { adapter.bindViewHolder(this, it) }.itemView }
    }

    /** Whether [v], laid out in its [card] 320 px wide, paints the middle of its area. */
    private fun painted(card: View, v: View): Boolean {
        // Width is fixed at 320 px and height is left free, so the card lays out as on a narrow
        // phone and v gets real bounds even though it was never attached.
        card.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED)
        card.layout(0, 0, card.measuredWidth, card.measuredHeight)
        // If v ends up 0 wide or high, createBitmap throws and the test fails, so an avatar with
        // no size cannot pass unseen.
        val bitmap = Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888)
        v.draw(Canvas(bitmap))
        // For a 40×40 avatar this samples pixel (20, 20). Any alpha above 0 there means something
        // was drawn, which needs the NATIVE graphics mode on the class.
        return Color.alpha(bitmap.getPixel(v.width / 2, v.height / 2)) > 0
    }

    /**
     * Throws NoSuchElementException when no card contains the text. Callers pass " 1045 (" so the
     * text matches only the info line of task 1045 and not a longer id.
     */
    private fun card(rv: RecyclerView, text: String) = cards(rv).first { c -> texts(c).any { it.contains(text) } }

    /** The "project id (type)" lines of a task list's cards. */
    private fun infos(rv: RecyclerView) = cards(rv).mapNotNull { it.findViewById<TextView>(R.id.tv_task_info)?.text?.toString() }

    /** A call to the server as another client: answer code and body. */
    /** Task 1050, of project 103, created on the server by another client. */
    private fun createTask() = assertEquals(200 to "{\"id\":1050,\"files\":[]}", call("task/create",
            "{\"token\":\"${token()}\",\"title\":\"Новая задача\",\"project\":103,\"description\":\"Текст\",\"type\":\"error\",\"priority\":\"high\"}"))

    private fun taskList(main: MainActivity): RecyclerView {
        // The list counts as loaded only when it has more than one item. Elvis binds tighter than
        // >, so a missing fragment or adapter counts as 0 items.
        waitFor("the task list") { (top(main) as? TaskListFragment)?.view?.find<RecyclerView>(R.id.rv_task_list)?.adapter?.itemCount ?: 0 > 1 }
        return top(main).view!!.find(R.id.rv_task_list)
    }

    private fun openTask(main: MainActivity, rv: RecyclerView, id: Long): TaskDetailsFragment {
        card(rv, " $id (").performClick()
        // Waiting on the presenter's loaded id, not only on the fragment type, ensures the details
        // of this task are present before any field is read.
        waitFor("task $id") { (top(main) as? TaskDetailsFragment)?.presenter?.taskDetails?.id == id }
        return top(main) as TaskDetailsFragment
    }

    @Test
    fun taskListGroupsRefreshesFiltersAndOpens() {
        val main = signIn()
        val rv = taskList(main)
        // Section headers are taken to be the texts that are all upper case and contain " (",
        // which holds for titles such as "ОЖИДАЮТ (1)".
        val titles = cards(rv).flatMap { c -> texts(c).filter { it.contains(" (") && it == it.toUpperCase() } }
        assertEquals(listOf("ОЖИДАЮТ (1)", "В РАБОТЕ (2)", "ВЫПОЛНЕНЫ (1)", "ОЦЕНКА (2)"), titles)
        val inWork = card(rv, "1041")
        assertEquals("Интернет-магазин 1041 (Ошибка)", inWork.find<TextView>(R.id.tv_task_info).text.toString())
        assertEquals("1/3", inWork.find<TextView>(R.id.tv_task_comments).text.toString())
        // The expected date must be the 22nd of the month the test runs in. In March, monthValue
        // is 3, so the month name comes from months[2].
        assertEquals("22 " + months[YearMonth.now().monthValue - 1], inWork.find<TextView>(R.id.tv_expected_date).text.toString())
        assertEquals("2-3 ч", inWork.find<TextView>(R.id.tv_estimate).text.toString())
        assertEquals(View.VISIBLE, card(rv, "1042 (").find<View>(R.id.layout_date_information).visibility)
        assertEquals(View.GONE, card(rv, "1047 (").find<View>(R.id.layout_date_information).visibility)

        // The task is made after the list has loaded, so it appears only because of the explicit
        // refresh below.
        createTask()
        (top(main) as TaskListFragment).onRefresh()
        waitFor("the new task after refresh") { "Мобильное приложение 1050 (Ошибка)" in infos(rv) }
        // The new task is pending, so the pending header grows from 1 to 2.
        assertTrue(cards(rv).any { c -> texts(c).contains("ОЖИДАЮТ (2)") })

        // The menu item is passed straight to the activity's handler, as a tap in the drawer would
        // be.
        main.onNavigationItemSelected(main.findViewById<NavigationView>(R.id.nav_view).menu.findItem(R.id.nav_projects))
        waitFor("the project list") { top(main).view?.find<RecyclerView>(R.id.rv_project_list)?.adapter?.itemCount ?: 0 > 2 }
        card(top(main).view!!.find(R.id.rv_project_list), "Корпоративный сайт").performClick()
        val projectList = taskList(main)
        // Waits for exactly two cards, because the fragment shown first can still hold the full
        // list. The assertion below then also fixes their order, 1045 before 1044.
        waitFor("one project's tasks") { infos(projectList).size == 2 }
        assertEquals(listOf("Корпоративный сайт 1045 (Доработка)", "Корпоративный сайт 1044 (Ошибка)"),
                infos(projectList))

        openTask(main, projectList, 1045)
        // Back must return to this project's list, and the search item must still work from there.
        main.onBackPressed()
        waitFor("the list again") { top(main) is TaskListFragment }
        shadowOf(main).clickMenuItem(R.id.action_search)
        waitFor("search") { top(main) is TaskSearchFragment }
    }

    @Test
    fun searchListsMatchesOfAllProcesses() {
        val main = signIn()
        taskList(main)
        shadowOf(main).clickMenuItem(R.id.action_search)
        waitFor("search") { top(main) is TaskSearchFragment && top(main).view != null }
        val root = top(main).view!!
        val message = root.find<TextView>(R.id.tv_search_message)
        assertEquals(App.get().getString(R.string.enter_task_title), message.text.toString())
        val search = root.find<SearchView>(R.id.search_view_task)
        val rv = root.find<RecyclerView>(R.id.rv_search_task)

        // Passing false means the query is not submitted, so the search must run as the text
        // changes. The title match also finds closed tasks such as 1048.
        search.setQuery("логотип", false)
        waitFor("a closed task found by title") { rv.visibility == View.VISIBLE && rv.adapter!!.itemCount > 1 }
        assertEquals(listOf("Корпоративный сайт 1048 (Доработка)", "Корпоративный сайт 1026 (Доработка)"), infos(rv))

        search.setQuery("1047", false)
        waitFor("a task found by id") { infos(rv) == listOf("Мобильное приложение 1047 (Ошибка)") }

        // A query with no match hides the list and replaces the prompt with a "not found" message.
        search.setQuery("нет такой задачи", false)
        waitFor("not found") { root.find<View>(R.id.view_no_results).visibility == View.VISIBLE }
        assertEquals(View.GONE, rv.visibility)
        assertEquals(App.get().getString(R.string.tasks_not_found), message.text.toString())
    }

    @Test
    fun taskDetailsShowFilesTimelineAndRefresh() {
        val main = signIn()
        val details = openTask(main, taskList(main), 1041)
        val root = details.view!!
        assertEquals("Не проходит оплата картой", root.find<TextView>(R.id.tv_task_details_title).text.toString())
        assertTrue(root.find<TextView>(R.id.tv_task_details_description).text.startsWith("При оплате заказа картой"))
        assertEquals("Интернет-магазин 1041", main.supportActionBar!!.title.toString())

        val files = root.find<RecyclerView>(R.id.rv_attached_to_task_files)
        val file = cards(files).single()
        assertEquals("png", file.find<TextView>(R.id.tv_file_extension).text.toString())
        // Opening a file starts an ACTION_VIEW intent, recorded by the shadow instead of launched,
        // for the file's URL on the configured server.
        file.performClick()
        val open = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, open.action)
        assertEquals(base + "files/1/screenshot.png", open.data.toString())
        val served = URL(open.data.toString()).openStream().use { it.readBytes() }
        // Bytes 1 to 3 of the PNG signature are the ASCII letters "PNG", so this checks that the
        // server sends the real image, not an error body.
        assertEquals("PNG", String(served, 1, 3))

        val timeline = root.find<RecyclerView>(R.id.rv_comments_to_task)
        // A client's comment gets a letter avatar in its own view and hides the company avatar
        // view. The painted check makes sure the letter avatar actually draws.
        val client = card(timeline, "Снимок экрана")
        assertEquals(View.VISIBLE, client.find<ImageView>(R.id.iv_client_avatar).visibility)
        assertTrue(client.find<ImageView>(R.id.iv_client_avatar).drawable is TextDrawable)
        assertTrue(painted(client, client.find(R.id.iv_client_avatar)))
        assertEquals(View.GONE, client.find<View>(R.id.iv_avatar).visibility)
        assertEquals(1, client.find<RecyclerView>(R.id.rl_attached_files_to_comment).adapter!!.itemCount)
        // A company employee's comment shows the name and a loaded bitmap avatar instead.
        val company = card(timeline, "Нашли причину")
        assertEquals("Пётр Смирнов", company.find<TextView>(R.id.tv_comment_user).text.toString())
        assertEquals(View.VISIBLE, company.find<View>(R.id.iv_avatar).visibility)
        assertTrue(company.find<ImageView>(R.id.iv_avatar).drawable is BitmapDrawable)
        assertTrue(painted(company, company.find(R.id.iv_avatar)))
        assertEquals(View.GONE, company.find<View>(R.id.iv_client_avatar).visibility)

        // Suspending through another client adds a fourth timeline entry. It appears only after
        // onRefresh, and its text shows the action and the old and new state.
        assertEquals(200, call("task/action", "{\"token\":\"${token()}\",\"task\":1041,\"action\":\"suspend\",\"comment\":\"Пауза до января\"}").first)
        details.onRefresh()
        waitFor("the action after refresh") { timeline.adapter!!.itemCount == 4 }
        val action = card(timeline, "Пауза до января")
        assertEquals("Приостановить: В работе → Приостановлена", action.find<TextView>(R.id.tv_action_description).text.toString())
        // Only the name is checked, so the time that follows it cannot make the assertion depend
        // on when the test runs.
        assertTrue(action.find<TextView>(R.id.tv_action_info).text.startsWith("Мария Ковалёва "))
    }

    @Test
    fun workLogShowsTaskAndTimePerPerson() {
        val main = signIn()
        val details = openTask(main, taskList(main), 1044)
        details.view!!.find<View>(R.id.iv_points).performClick()
        waitFor("the work log") { top(main) is TaskWorkLogFragment && top(main).view != null }
        val root = top(main).view!!
        fun row(id: Int) = root.find<TextView>(id).text.toString()
        assertEquals("Обращение 1044", row(R.id.tv_task_number))
        assertEquals("Проект: Корпоративный сайт", row(R.id.tv_project))
        // Only the day and time are fixed. Month and year may be any digits, so the seed's dates
        // can move with the current date.
        assertTrue(row(R.id.tv_created).matches(Regex("Создана: 02\\.\\d\\d\\.\\d{4} 16:25")))
        assertTrue(row(R.id.tv_completed).matches(Regex("Завершена: 10\\.\\d\\d\\.\\d{4} 18:00")))
        assertEquals("Статус: Выполнена", row(R.id.tv_task_status))
        assertEquals("Тип: Ошибка", row(R.id.tv_task_type))
        assertEquals("Приоритет: Высокий", row(R.id.tv_task_priority))
        assertEquals("Исполнитель: Пётр Смирнов", row(R.id.tv_task_performer))
        val rows = cards(root.find(R.id.rv_log_items)).map { texts(it) }
        // One row per person with their time, then a total row. Both show 180 here because one
        // person logged all of it.
        assertEquals(listOf(listOf("Пётр Смирнов", "180"), listOf("Всего", "180")), rows)
        assertEquals(View.VISIBLE, root.find<View>(R.id.rv_log_items).visibility)
    }

    @Test
    fun workLogOfNewTaskHidesFinishedPerformerAndList() {
        // Made before sign-in, so the first list load already contains task 1050 and no refresh is
        // needed.
        createTask()
        val main = signIn()
        openTask(main, taskList(main), 1050).view!!.find<View>(R.id.iv_points).performClick()
        waitFor("the work log") { top(main) is TaskWorkLogFragment && top(main).view != null }
        val root = top(main).view!!
        assertEquals("Статус: Ожидает", root.find<TextView>(R.id.tv_task_status).text.toString())
        // A pending task has no finish time, no performer and no log entries, so those rows and
        // the log title are all hidden.
        for (id in listOf(R.id.tv_completed, R.id.tv_task_performer, R.id.rv_log_items, R.id.tv_work_log))
            assertEquals(View.GONE, root.find<View>(id).visibility)
    }

    @Test
    fun expectedDateNamesTheMonthOfTheDate() {
        // GregorianCalendar counts months from 0, so shown(0) is 5 January and shown(2) is 5
        // March. This catches a month name taken one place off.
        fun shown(month: Int) = Task(1, "P", "T", TaskState.InWork, TaskType.Error, 0, 0,
                GregorianCalendar(2027, month, 5).time, null, null, PriorityType.High).formattedExpectedDate
        assertEquals("5 января", shown(0))
        assertEquals("5 марта", shown(2))
    }
}
