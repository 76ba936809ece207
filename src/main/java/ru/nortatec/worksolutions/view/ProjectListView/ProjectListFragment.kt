/*
 * Shows the user's projects in a list and opens the task list of the one tapped. The presenter is
 * injected and bound in onCreateView and unbound in onDestroyView, so its callbacks run only while
 * the view exists. onViewCreated attaches the adapter, the toolbar and the swipe-to-refresh
 * listener, then asks the presenter for data. The presenter answers through initialize, the
 * loading methods and onError. A pull to refresh asks for the same data again.
 */
package ru.nortatec.worksolutions.view.ProjectListView

import android.content.Context
import android.graphics.PorterDuff
import android.os.Bundle
import android.support.v4.widget.ContentLoadingProgressBar
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import javax.inject.Inject

import ru.nortatec.worksolutions.App
import ru.nortatec.worksolutions.R
import ru.nortatec.worksolutions.data.model.project.Project
import ru.nortatec.worksolutions.presenter.ProjectListPresenter
import ru.nortatec.worksolutions.utils.buildDialog
import ru.nortatec.worksolutions.utils.getColor
import ru.nortatec.worksolutions.utils.initializeToolbar
import ru.nortatec.worksolutions.view.Activity.IActivity
import ru.nortatec.worksolutions.view.BaseFragment
import ru.nortatec.worksolutions.view.TaskView.TaskListFragment

class ProjectListFragment: BaseFragment(), IProjectListView, SwipeRefreshLayout.OnRefreshListener {

	@field:Inject
	lateinit var presenter: ProjectListPresenter
	private var mActivity: IActivity? = null
	/**
	 * Created with the fragment, so it outlives any single view and is reattached in every
	 * onViewCreated.
	 */
	private val adapter: ProjectListAdapter = ProjectListAdapter(this)

	override fun onRefresh() {
		// The swipe spinner is stopped at once, before the presenter is asked to load again.
		view.findViewById<SwipeRefreshLayout>(R.id.swipe_projects_list).isRefreshing = false
		presenter.requestData()
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		// Injection must come before bindView because presenter is lateinit.
		App.appComponent.inject(this)
		presenter.bindView(this)
		return inflater.inflate(R.layout.fragment_project_list, container, false)
	}

	override fun onAttach(context: Context?) {
		super.onAttach(context)
		// The cast throws ClassCastException if the host does not implement IActivity.
		mActivity = context as IActivity
	}

	override fun onDestroyView() {
		super.onDestroyView()
		// Unbinding here matters because every view method below calls view.findViewById, which
		// needs a live view.
		presenter.unbindView()
	}

	override fun onDetach() {
		super.onDetach()
		mActivity = null
	}

	override fun initialize(projects: List<Project>) {
		adapter.setData(projects)
	}

	override fun showLoading() {
		// The bar is made visible, shown and tinted with progress_bar_color in SRC_IN mode.
		view.findViewById<ContentLoadingProgressBar>(R.id.pbar_content_loading).visibility = View.VISIBLE
		view.findViewById<ContentLoadingProgressBar>(R.id.pbar_content_loading).show()
		view.findViewById<ContentLoadingProgressBar>(R.id.pbar_content_loading).progressDrawable.setColorFilter(
			getColor(R.color.progress_bar_color), PorterDuff.Mode.SRC_IN)
	}

	override fun updateProgress(currentProgress: Int) {
		view.findViewById<ContentLoadingProgressBar>(R.id.pbar_content_loading).progress = currentProgress
	}

	override fun hideLoading() {
		view.findViewById<ContentLoadingProgressBar>(R.id.pbar_content_loading).hide()
		// INVISIBLE rather than GONE keeps the bar's layout space, so the list does not shift.
		view.findViewById<ContentLoadingProgressBar>(R.id.pbar_content_loading).visibility = View.INVISIBLE
	}

	override fun onProjectSelect(project: Project) {
		// The task list is opened by project name; after onDetach mActivity is null and a tap does
		// nothing.
		val fragment = TaskListFragment.newInstance(project.name)
		mActivity?.setFragment(fragment, true)
	}

	override fun onError(title: String, message: String) {
		buildDialog(context, title, message).show()
	}


	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		view.findViewById<RecyclerView>(R.id.rv_project_list).adapter = adapter
		view.findViewById<RecyclerView>(R.id.rv_project_list).layoutManager = LinearLayoutManager(context)
		val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
		(activity as AppCompatActivity).setSupportActionBar(toolbar)
		val title = getString(R.string.projects)
		initializeToolbar(toolbar, activity, title)
		view.findViewById<SwipeRefreshLayout>(R.id.swipe_projects_list).setOnRefreshListener(this)

		// Runs after the adapter is attached, so projects delivered through initialize can be
		// shown.
		presenter.requestData()
	}
}
