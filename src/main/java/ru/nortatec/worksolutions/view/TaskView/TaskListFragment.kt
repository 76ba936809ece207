/*
 * Shows a scrollable list of tasks, optionally narrowed to one project name, and adds
 * pull-to-refresh, a search menu action, a button that opens a task-creation menu, and a loading
 * progress bar. The presenter is injected in onCreateView, bound to this fragment there, and
 * unbound in onDestroyView. onStart and onRefresh ask it for data with the stored project name.
 * The presenter reports back through the ITaskList callbacks: showLoading, updateProgress,
 * hideLoading, initializeData and onError. Moving to search or task details goes through the host
 * activity as IActivity.
 */
package ru.nortatec.worksolutions.view.TaskView

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import javax.inject.Inject

import kotlinx.android.synthetic.main.fmt_task_list.*

import ru.nortatec.worksolutions.App
import ru.nortatec.worksolutions.R
import ru.nortatec.worksolutions.data.model.task.Task
import ru.nortatec.worksolutions.presenter.TaskListPresenter
import ru.nortatec.worksolutions.utils.buildDialog
import ru.nortatec.worksolutions.utils.getColor
import ru.nortatec.worksolutions.utils.initializeToolbar
import ru.nortatec.worksolutions.view.Activity.IActivity
import ru.nortatec.worksolutions.view.BaseFragment
import ru.nortatec.worksolutions.view.CreateTaskMenuView.CreateTaskMenuFragment
import ru.nortatec.worksolutions.view.TaskDetailsView.TaskDetailsFragment
import ru.nortatec.worksolutions.view.TaskSearchView.TaskSearchFragment

class TaskListFragment : BaseFragment(), ITaskList, SwipeRefreshLayout.OnRefreshListener {
    @Inject
    lateinit var presenter: TaskListPresenter
    /**
     * hideLoading reads this adapter's data size to decide whether the empty-content placeholder
     * appears.
     */
    private val adapter = TaskAdapter(this)
    private var mActivity: IActivity? = null
    /**
     * Filled from the arguments on the first onStart, kept across later starts, and cleared in
     * onDestroy; a null value is passed to the presenter unchanged.
     */
    private var projectName: String? = null


    override fun onError(title: String, message: String) {
        buildDialog(context, title, message)
                .show()
    }

    override fun onRefresh() {
        presenter.requestData(projectName)
        // The swipe spinner is turned off as soon as the request is sent, not when data arrives.
        swipe_task_list.isRefreshing = false
    }

    override fun onDestroy() {
        super.onDestroy()
        projectName = null
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must implement IActivity, otherwise this cast throws ClassCastException during
        // attach.
        mActivity = context as IActivity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        setHasOptionsMenu(true)
        val root = inflater.inflate(R.layout.fmt_task_list, container, false)
        // Injection must come before bindView, since reading the lateinit presenter earlier throws
        // UninitializedPropertyAccessException.
        App.appComponent.inject(this)
        presenter.bindView(this)


        return root
    }

    override fun needToShowContent(show: Boolean) {
        // show true hides the placeholder; show false makes it visible.
        rl_empty_content.visibility = if (show) View.GONE else View.VISIBLE
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        activity.menuInflater.inflate(R.menu.menu_search, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The synthetic view properties used in initUI resolve only once onCreateView has returned
        // the root view, which is why setup waits until here.
        initUI(view)

    }

    private fun initUI(root: View) {
        swipe_task_list.setOnRefreshListener(this)

        val toolbar = root.findViewById<Toolbar>(R.id.toolbar)
        (activity as AppCompatActivity).setSupportActionBar(toolbar)
        initializeToolbar(
                toolbar,
                activity,
                "Задачи")

        fab_open_task_list.backgroundTintList = ColorStateList.valueOf(getColor(R.color.fab_color))
        fab_open_task_list.setOnClickListener {
            // The creation menu is added over the container rather than replacing it, and the
            // back-stack entry lets Back remove it with the same fade.
            getActivity().supportFragmentManager.beginTransaction()
                    .setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out)
                    .add(R.id.container, CreateTaskMenuFragment())
                    .addToBackStack(null)
                    .commit()
        }

        rv_task_list.layoutManager = LinearLayoutManager(context)
        rv_task_list.adapter = adapter
        rv_task_list.isNestedScrollingEnabled = false
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_search -> {
                mActivity?.setFragment(TaskSearchFragment(), true)
            }
        }

        return super.onOptionsItemSelected(item)
    }

    override fun initializeData(tasks: List<Task>) {
        adapter.setData(tasks)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter.unbindView()
    }

    override fun onStart() {
        super.onStart()

        val activity = activity as AppCompatActivity?
        activity?.title = "Задачи"

        // The project name is consumed once; later starts keep the one already taken
        arguments?.let {
            // For example, if the first start finds "Alpha", projectName becomes "Alpha" and the
            // argument is nulled. A second start then reads null, and the elvis keeps "Alpha".
            projectName = it.getString(ARG_PROJECT_NAME) ?: projectName
            it.putString(ARG_PROJECT_NAME, null)
        }

        presenter.requestData(projectName)
    }

    override fun showLoading() {
        pbar_content_loading.visibility = View.VISIBLE
        pbar_content_loading.show()
        // The tint is reapplied on every show, so each load draws with the progress color.
        pbar_content_loading.progressDrawable.setColorFilter(getColor(R.color.progress_bar_color), PorterDuff.Mode.SRC_IN)
    }

    override fun updateProgress(currentProgress: Int) {
        pbar_content_loading.progress = currentProgress
    }

    override fun hideLoading() {
        pbar_content_loading.hide()
        pbar_content_loading.visibility = View.GONE

        // An empty result gives size 0, so show is false and the placeholder becomes visible.
        needToShowContent(adapter.data.size > 0)
    }

    override fun onDetach() {
        super.onDetach()
        // After detach the safe calls on mActivity skip navigation.
        mActivity = null
    }

    override fun onSelectTask(taskID: Long) {
        val fragment = TaskDetailsFragment.newInstance(taskID)
        mActivity?.setFragment(fragment, true)
    }

    companion object {
        // the fragment initialization parameters
        private val ARG_PROJECT_NAME = "param1"


        /**
         * A null projectTitle is stored as null, so the first onStart leaves projectName null and
         * the presenter gets null.
         */
        fun newInstance(projectTitle: String?): TaskListFragment {
            val fragment = TaskListFragment()

            val args = Bundle()
            args.putString(ARG_PROJECT_NAME, projectTitle)
            
            fragment.setArguments(args)
            return fragment
        }
    }
}
