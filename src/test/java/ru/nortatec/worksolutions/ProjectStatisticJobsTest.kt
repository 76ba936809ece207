/*
 * Drives the project list and the monthly statistics from a signed-in MainActivity, against counts
 * and sums fixed by the server's seed. Screens open through the drawer's onNavigationItemSelected.
 * Their rows are read only after layout measures the window at 480 by 800, because a RecyclerView
 * creates child views only when laid out. Scrolling the NestedScrollView triggers paging,
 * answering and serverDown from the base make the server fail, and pull-to-refresh runs by calling
 * the layout's listener through reflection. Both answering and serverDown restart the server
 * fresh, and a restarted server refuses old tokens, so renewToken must hand the app a new one
 * before it calls again.
 */
package ru.nortatec.worksolutions

import android.os.Looper
import android.support.design.widget.NavigationView
import android.support.v4.app.Fragment
import android.support.v4.widget.NestedScrollView
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import ru.nortatec.worksolutions.data.model.task.Task
import ru.nortatec.worksolutions.view.Activity.MainActivity
import ru.nortatec.worksolutions.view.ProjectListView.ProjectListFragment
import ru.nortatec.worksolutions.view.SelectProjectView.SelectProjectFragment
import ru.nortatec.worksolutions.view.StatisticsView.StatisticsFragment
import ru.nortatec.worksolutions.view.TaskDetailsView.TaskDetailsFragment
import ru.nortatec.worksolutions.view.TaskView.TaskAdapter
import ru.nortatec.worksolutions.view.TaskView.TaskListFragment
import java.util.Calendar

/**
 * Jobs 15 and 16 from sign-in against the seeded server: the project list (status icons, the
 * new-comment mark, refresh, a tap opens that project's tasks) and the monthly statistics (totals,
 * paging, month picker, project picker, and the dialog of a server error).
 */
class ProjectStatisticJobsTest : AppTest() {

    @Test
    fun projectListShowsIconsRefreshesAndOpensTasksOfOneProject() {
        val main = signIn()
        val fragment = open(main, R.id.nav_projects) as ProjectListFragment
        val list = fragment.view!!.findViewById<RecyclerView>(R.id.rv_project_list)
        // The seed has three projects; rows lays the window out again on each call.
        waitFor("the projects") { rows(list).size == 3 }
        // new-comment mark first, then the statuses' icons in reverse (suspended and rework have none)
        assertEquals(listOf(
                "Интернет-магазин" to listOf(R.drawable.ic_with_readed_message, R.drawable.ic_estimate2, R.drawable.ic_estimate1, R.drawable.ic_in_work),
                "Корпоративный сайт" to listOf(R.drawable.ic_with_readed_message, R.drawable.ic_done),
                "Мобильное приложение" to listOf(R.drawable.ic_waiting)), rows(list).map { row ->
            val icons = row.findViewById<LinearLayout>(R.id.ll_statutes_for_project)
            // Each icon is identified by the resource id it was inflated from, which its
            // drawable's shadow keeps.
            row.findViewById<TextView>(R.id.tv_select_project_title).text.toString() to
                    (0 until icons.childCount).map { shadowOf((icons.getChildAt(it) as ImageView).drawable).createdFromResId }
        })

        // A project added on the server beside the app; after refresh it is the fourth row, at
        // index 3.
        body("settings/project/add", """{"token":"${token()}","name":"Лендинг"}""")
        // Calls the listener as a swipe would, without a touch gesture.
        refreshListener(fragment.view!!.findViewById(R.id.swipe_projects_list)).onRefresh()
        waitFor("the refreshed projects") { rows(list).size == 4 }
        assertEquals("Лендинг", rows(list)[3].findViewById<TextView>(R.id.tv_select_project_title).text.toString())

        // Row 1 opens that project's tasks, which must be exactly tasks 1044 and 1045.
        rows(list)[1].performClick()
        // Lets the fragment replacement commit before the container is read.
        shadowOf(Looper.getMainLooper()).idle()
        val tasks = main.supportFragmentManager.findFragmentById(R.id.container) as TaskListFragment
        val adapter = tasks.view!!.findViewById<RecyclerView>(R.id.rv_task_list).adapter as TaskAdapter
        waitFor("the project's tasks") { adapter.data.filterIsInstance<Task>().map { it.id }.toSet() == setOf(1044L, 1045L) }

        // a task opened and closed again: the list is still the project's
        layout(main)
        // Lays the list out so the holder at the first task's position exists; earlier positions
        // hold entries of other types.
        tasks.view!!.findViewById<RecyclerView>(R.id.rv_task_list)
                .findViewHolderForAdapterPosition(adapter.data.indexOfFirst { it is Task })!!.itemView.performClick()
        waitFor("the task's details") { main.supportFragmentManager.findFragmentById(R.id.container) is TaskDetailsFragment }
        main.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        // Returning from details loads the list again, and the filter to the project must survive
        // that load.
        waitFor("the list loaded again") { tasks.view?.let { !loading(it) } == true }
        assertEquals(setOf(1044L, 1045L), adapter.data.filterIsInstance<Task>().map { it.id }.toSet())
    }

    @Test
    fun statisticsShowsTheMonthPagesAndReloadsForMonthAndProject() {
        val main = signIn()
        val fragment = open(main, R.id.nav_stats) as StatisticsFragment
        val root = fragment.view!!
        val tickets = root.findViewById<RecyclerView>(R.id.rv_statistic_tickets)
        // The first page holds 30 tickets.
        waitFor("the statistics") { tickets.adapter!!.itemCount == 30 }
        val months = main.resources.getStringArray(R.array.monthes)
        // Calendar.MONTH is 0 to 11 and indexes the app's monthes array directly; the label shows
        // that name in lowercase.
        val month = Calendar.getInstance().get(Calendar.MONTH)
        assertEquals("Стандарт: 10 ч в месяц", text(root, R.id.tv_tariff_title))
        assertEquals("К оплате за ${months[month].toLowerCase()}", text(root, R.id.tv_label_to_payment))
        // The sum and the ruble sign are separate views, joined here.
        assertEquals("35333₽", text(root, R.id.tv_payment_sum) + text(root, R.id.tv_ruble_symbol))
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.tv_ruble_symbol).visibility)
        assertEquals("20ч 10 м", text(root, R.id.tv_statistic_time))
        assertEquals(listOf("1001", "Интернет-магазин", "Опечатка в подвале сайта", "10м"), ticket(tickets, 0))

        // scrolling near the end loads the second page: 33 tickets in all
        layout(main)
        // 400 px down in an 800 px window is near the end, which loads the next page of 3 more
        // tickets.
        root.findViewById<NestedScrollView>(R.id.statistic_scroll_view).scrollTo(0, 400)
        waitFor("the next page") { tickets.adapter!!.itemCount == 33 }
        assertEquals(listOf("1045", "Корпоративный сайт", "Обновить раздел «Контакты»", "30м"), ticket(tickets, 32))

        // the month picker: this month and the two before; the last is two months back, this year or last
        root.findViewById<View>(R.id.rl_month).performClick()
        val picker = ShadowDialog.getLatestDialog() as AlertDialog
        // Earlier months wrap by adding and taking mod 12: in February (1), two back is (1 + 10) %
        // 12 = 11, December of the year before.
        assertEquals(listOf(month, (month + 11) % 12, (month + 10) % 12).map { months[it] },
                (0 until 3).map { picker.listView.adapter.getItem(it).toString() })
        // Position 2 is the month two back, which has three tickets in the seed.
        picker.listView.performItemClick(null, 2, 2)
        waitFor("the month two before") { tickets.adapter!!.itemCount == 3 }
        assertEquals(listOf("1045", "1046", "1048"), (0 until 3).map { ticket(tickets, it)[0] })
        assertEquals(months[(month + 10) % 12], text(root, R.id.tv_statistic_selected_month))
        assertEquals("4ч 35 м", text(root, R.id.tv_statistic_time))
        assertEquals("15000", text(root, R.id.tv_payment_sum))

        // the project picker: "all projects" first, then the projects; one is chosen
        root.findViewById<View>(R.id.tv_statistic_project).performClick()
        // The picker replaces the statistics screen in the container.
        shadowOf(Looper.getMainLooper()).idle()
        val select = main.supportFragmentManager.findFragmentById(R.id.container) as SelectProjectFragment
        val projects = select.view!!.findViewById<RecyclerView>(R.id.rv_project_list_to_select)
        waitFor("the project picker") { rows(projects).size == 4 }
        // Row 0 is the all-projects entry, so three project rows follow; row 3 is the last
        // project.
        assertTrue(rowText(rows(projects)[0]).contains("Все проекты"))
        rows(projects)[3].performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The statistics screen is looked up again after the picker closes, and its views are read
        // from that instance.
        val again = main.supportFragmentManager.findFragmentById(R.id.container) as StatisticsFragment
        val againTickets = again.view!!.findViewById<RecyclerView>(R.id.rv_statistic_tickets)
        waitFor("the project's statistics") { text(again.view!!, R.id.tv_statistic_time) == "3ч 55 м" }
        assertEquals("Мобильное приложение", text(again.view!!, R.id.tv_selected_project))
        // Only the chosen project's tickets remain, in this order.
        assertEquals(listOf("1004", "1008", "1013", "1017", "1021", "1025"),
                (0 until againTickets.adapter!!.itemCount).map { ticket(againTickets, it)[0] })
    }

    @Test
    fun statisticsServerErrorShowsItsDialogAndTheNextPageStillLoads() {
        val main = signIn()
        val fragment = open(main, R.id.nav_stats) as StatisticsFragment
        val tickets = fragment.view!!.findViewById<RecyclerView>(R.id.rv_statistic_tickets)
        waitFor("the statistics") { tickets.adapter!!.itemCount == 30 }
        layout(main)
        val scroll = fragment.view!!.findViewById<NestedScrollView>(R.id.statistic_scroll_view)
        // A 500 for the second page must give the statistics dialog.
        answering({ 500 }) {
            scroll.scrollTo(0, 400)
            waitFor("the error dialog") { shownDialogMessage() == "Не удалось получить данные статистики" }
        }
        // Dismissed so that the waits below cannot see it.
        ShadowDialog.getLatestDialog().dismiss()
        // The server restarted fresh when answering ended, so the stored token would be refused.
        renewToken()
        // A View only reports a scroll when the offset changes. Going back to 0 first lets the
        // second scrollTo(0, 400) trigger the page load again.
        scroll.scrollTo(0, 0)
        scroll.scrollTo(0, 400)
        waitFor("the next page after all") { tickets.adapter!!.itemCount == 33 }
    }

    @Test
    fun noAnswerGivesEachListItsDialogAndEndsLoading() {
        // The list is loaded before the server stops, so its own load cannot race the dialogs
        // below.
        val main = signInListLoaded()
        serverDown {
            // Two messages are literal texts and one is a resource. Each screen must also end its
            // loading bar when the request fails.
            for ((item, message) in listOf(R.id.nav_projects to main.getString(R.string.project_list_error),
                    R.id.nav_task_list to "При получении списка задач возникла ошибка",
                    R.id.nav_stats to "Не удалось получить данные статистики")) {
                val root = open(main, item).view!!
                waitFor("the dialog on ${main.resources.getResourceEntryName(item)}") { shownDialogMessage() == message }
                assertFalse(loading(root))
                // Dismissed so that the next screen's wait reads only its own dialog.
                ShadowDialog.getLatestDialog().dismiss()
            }
            // the statistics' project picker
            main.supportFragmentManager.findFragmentById(R.id.container)!!.view!!.findViewById<View>(R.id.tv_statistic_project).performClick()
            // The tap replaces the statistics screen with the project picker.
            shadowOf(Looper.getMainLooper()).idle()
            val picker = main.supportFragmentManager.findFragmentById(R.id.container) as SelectProjectFragment
            // The picker asks for the projects too and must show the project list's error.
            waitFor("the picker's dialog") { shownDialogMessage() == main.getString(R.string.project_list_error) }
            assertFalse(loading(picker.view!!))
        }
    }

    /**
     * Opens a screen from the drawer and returns the container's fragment after the transaction
     * commits; !! fails if none was added.
     */
    private fun open(main: MainActivity, item: Int): Fragment {
        main.onNavigationItemSelected(main.findViewById<NavigationView>(R.id.nav_view).menu.findItem(item))
        shadowOf(Looper.getMainLooper()).idle()
        return main.supportFragmentManager.findFragmentById(R.id.container)!!
    }

    /**
     * Measures and lays out the whole window at exactly 480 by 800, so the RecyclerViews create
     * and bind their visible rows.
     */
    private fun layout(main: MainActivity) {
        val decor = main.window.decorView
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        decor.layout(0, 0, 480, 800)
    }

    /**
     * Only rows within the 800 px height exist as children after this layout.
     */
    private fun rows(list: RecyclerView): List<View> {
        layout(list.context as MainActivity)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /**
     * Joins the texts of all TextViews inside, depth first, with spaces. Other views add empty
     * strings, so the result can hold extra spaces.
     */
    private fun rowText(row: View): String =
            if (row is TextView) row.text.toString()
            else if (row is android.view.ViewGroup) (0 until row.childCount).joinToString(" ") { rowText(row.getChildAt(it)) } else ""

    /**
     * Needs the holder at [position] laid out, else !! fails. Gives the id, title, details and
     * time, in that order.
     */
    private fun ticket(list: RecyclerView, position: Int): List<String> {
        val holder = list.findViewHolderForAdapterPosition(position)!!.itemView
        return listOf(R.id.tv_statistic_id, R.id.tv_statistic_title, R.id.tv_statistic_details, R.id.tv_statistic_time).map { text(holder, it) }
    }

    private fun text(root: View, id: Int) = root.findViewById<TextView>(id).text.toString()

    /**
     * Reads SwipeRefreshLayout's private mListener field, the listener the fragment set.
     */
    private fun refreshListener(swipe: SwipeRefreshLayout) =
            SwipeRefreshLayout::class.java.getDeclaredField("mListener").let { it.isAccessible = true; it.get(swipe) as SwipeRefreshLayout.OnRefreshListener }

}
