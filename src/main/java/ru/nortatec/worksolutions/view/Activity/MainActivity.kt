/*
 * Hosts the app's fragments in a single container, driven by a navigation drawer, and handles
 * signing out. onCreate injects dependencies, wires up the drawer and picks the first screen. Most
 * screen changes go through setFragment, which replaces the container's content under TAG; the
 * new-task menu is instead added on top of the current screen. Signing out calls the logout API,
 * then clears local state and returns to authorization, whatever the outcome of the call.
 */
package ru.nortatec.worksolutions.view.Activity

import android.content.Intent
import android.os.Bundle
import android.support.design.widget.NavigationView
import android.support.v4.app.Fragment
import android.support.v4.view.GravityCompat
import android.support.v4.widget.DrawerLayout
import android.support.v7.app.AppCompatActivity
import android.view.MenuItem
import android.widget.RelativeLayout
import android.widget.TextView
import com.crashlytics.android.Crashlytics
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import ru.nortatec.worksolutions.App
import ru.nortatec.worksolutions.R
import ru.nortatec.worksolutions.data.APIObjects.AuthObjects.LogoutObject
import ru.nortatec.worksolutions.data.local.UserPreferences
import ru.nortatec.worksolutions.data.network.AuthorizationAPI.AuthorizationAPI
import ru.nortatec.worksolutions.view.AuthorizationView.AuthorizationActivity
import ru.nortatec.worksolutions.view.CreateTaskMenuView.CreateTaskMenuFragment
import ru.nortatec.worksolutions.view.ProjectListView.ProjectListFragment
import ru.nortatec.worksolutions.view.SettingsView.SettingsFragment
import ru.nortatec.worksolutions.view.StatisticsView.StatisticsFragment
import ru.nortatec.worksolutions.view.TaskDetailsView.TaskDetailsFragment
import ru.nortatec.worksolutions.view.TaskView.TaskListFragment

class MainActivity :
    AppCompatActivity(),
    IActivity,
    NavigationView.OnNavigationItemSelectedListener {

    /**
     * Filled by App.appComponent.inject in onCreate; using it before that throws.
     */
    @Inject
    lateinit var authorizationAPI: AuthorizationAPI

    @Inject
    lateinit var userPreferences: UserPreferences

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_main)

        // Injection must come before the userPreferences read on the username line below.
        App.appComponent.inject(this)

        val navigationView = findViewById<NavigationView>(R.id.nav_view)
        navigationView.setNavigationItemSelectedListener(this)
        // Marks the second menu item as selected at start.
        navigationView.menu.getItem(1).isChecked = true

        findViewById<TextView>(R.id.tv_user_name).text = userPreferences.getUserName()

        navigationView.findViewById<RelativeLayout>(R.id.layout_exit_from_account)
            .setOnClickListener {
                deauthorization()
            }

        // A fragment with TAG is present after the activity is recreated, so checking for it
        // avoids putting a second task list on top of the restored state.
        val fragment = supportFragmentManager.findFragmentByTag(MainActivity.TAG)

        // A value of -1 marks a missing extra; for example, an intent with id 42 opens that task's
        // details.
        val id = intent.getLongExtra("id", -1)

        // The id branch is checked first, so it applies even when a fragment was restored.
        when {
            id != -1L -> setFragment(TaskDetailsFragment.newInstance(id))
            (fragment == null) -> setFragment(TaskListFragment())
        }
    }

    override fun setFragment(fragment: Fragment, toBackStack: Boolean) {
        val fragmentTransaction = supportFragmentManager.beginTransaction()

        // Slide animations run only when switching to a different fragment class; the first
        // fragment and same-class replacements appear without them.
        if (currentFragmentClass != null &&
            currentFragmentClass != fragment.javaClass )
            fragmentTransaction.setCustomAnimations(
                R.anim.enter_from_right,
                R.anim.exit_to_left,
                R.anim.enter_from_left,
                R.anim.exit_to_right
            )

        fragmentTransaction.replace(R.id.container, fragment, TAG)

        // Callers that omit the flag get the interface default of false, so no back-stack entry is
        // added.
        if (toBackStack) fragmentTransaction.addToBackStack(null)

        fragmentTransaction.commit()
    }

    override fun closeCurrentFragment() { supportFragmentManager.popBackStack() }

    /**
     * The class of whatever fragment currently fills the container, or null when the container is
     * empty.
     */
    private val currentFragmentClass : Class<out Fragment>?
        get() {
            return supportFragmentManager
                .findFragmentById(R.id.container)?.javaClass
        }

    private fun deauthorization() {
        // A missing token is sent as an empty string rather than skipping the call.
        val token = userPreferences.getUserToken() ?: ""
        authorizationAPI
            .logout(LogoutObject(token))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { logout() },
                {
                    Crashlytics.logException(it)
                    logout()
                }
            )
    }

    private fun logout() {
        // Calling finish after starting authorization removes this activity, so back cannot return
        // to it.
        val intent = Intent(this, AuthorizationActivity::class.java)
        startActivity(intent)
        userPreferences.reset()
        finish()
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        item.isChecked = true

        // Handle navigation view item clicks here.
        when (item.itemId) {
            R.id.nav_task_list -> {
                setFragment(TaskListFragment.newInstance(null))
            }
            R.id.nav_new_task -> {
                // The create menu is added over the current screen instead of replacing it, and
                // its back-stack entry lets back dismiss it.
                supportFragmentManager.beginTransaction()
                    .setCustomAnimations(
                        R.anim.fade_in,
                        R.anim.fade_out,
                        R.anim.fade_in,
                        R.anim.fade_out
                    )
                    .add(R.id.container, CreateTaskMenuFragment())
                    .addToBackStack(null)
                    .commit()
            }
            R.id.nav_projects -> {
                setFragment(ProjectListFragment())

            }
            R.id.nav_settings -> {
                setFragment(SettingsFragment())
            }
            R.id.nav_stats -> {
                setFragment(StatisticsFragment())
            }
        }

        // The drawer closes for every item, including ids not handled above.
        findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(GravityCompat.START)
        // Returning true keeps the tapped item shown as selected.
        return true
    }

    companion object {

        /**
         * Tag shared by setFragment, the restore check in onCreate and the comment-screen
         * transaction in ActionWithTaskFragment.
         */
        val TAG = "Fragment"

        val CREATE_MENU_TAG = "create_menu_tag"
    }
}
