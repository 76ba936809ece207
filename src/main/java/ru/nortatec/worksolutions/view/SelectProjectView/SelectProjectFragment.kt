/*
 * Hosts the project-picking screen around an injected SelectProjectPresenter. The fragment binds
 * to the presenter while its view is created, then requests projects once the list is set up. The
 * presenter calls back into initializeData, the loading methods and onError. A tapped row goes
 * back to the target fragment, and the close button pops the activity's back stack.
 */
package ru.nortatec.worksolutions.view.SelectProjectView

import android.graphics.PorterDuff
import android.os.Bundle
import android.support.v4.widget.ContentLoadingProgressBar
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import javax.inject.Inject

import ru.nortatec.worksolutions.App
import ru.nortatec.worksolutions.R
import ru.nortatec.worksolutions.data.model.project.Project
import ru.nortatec.worksolutions.data.model.project.ProjectResult
import ru.nortatec.worksolutions.presenter.SelectProjectPresenter
import ru.nortatec.worksolutions.utils.buildDialog
import ru.nortatec.worksolutions.utils.getColor
import ru.nortatec.worksolutions.view.BaseFragment
import ru.nortatec.worksolutions.view.IProjectSelector

class SelectProjectFragment : BaseFragment(), ISelectProjectView {

    @Inject
    lateinit var presenter: SelectProjectPresenter

    private val adapter = SelectProjectAdapter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection has to happen here because presenter is lateinit and is already used in
        // onCreateView.
        App.appComponent.inject(this)
    }

    override fun onError(title: String, message: String) {
        buildDialog(requireContext(), title, message).show()
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Binding before inflation means the presenter holds this view before requestProjects runs
        // in onViewCreated.
        presenter.bindView(this)
        return inflater!!.inflate(R.layout.fmt_select_project, container, false)
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView()
                .findViewById<RecyclerView>(R.id.rv_project_list_to_select)
                .layoutManager = LinearLayoutManager(activity)

        requireView()
                .findViewById<RecyclerView>(R.id.rv_project_list_to_select)
                .adapter = adapter

        requireView()
                .findViewById<FrameLayout>(R.id.fab_close_project_list)
                .setOnClickListener {
                    closeView()
                }

        // This runs after the adapter is attached, so data arriving through initializeData has a
        // list to fill.
        presenter.requestProjects()

    }

    /**
     * The target fragment is cast without a check, so whoever opens this picker must set itself as
     * target and implement IProjectSelector.
     */
    override fun onProjectSelect(project: ProjectResult) {
        (targetFragment as IProjectSelector).onProjectSelect(this, project)
    }

    override fun closeView() {
        requireActivity().supportFragmentManager.popBackStack()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter.unbindView()
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.unbindView()
    }

    override fun initializeData(projects: List<Project>) {
        // The list is mutable so that an entry can be inserted at index 0. With need_to_show_all
        // true, three projects give four rows.
        val resultList = projects.map { ProjectResult(it) }.toMutableList()
        // Optional leading entry that stands for all projects
        if (arguments?.getBoolean("need_to_show_all") == true) {
            resultList.add(0, ProjectResult(null, true, "Все проекты"))
        }
        adapter.setData(resultList)
    }

    /**
     * Shows the bar and tints its progress drawable with the progress colour using SRC_IN.
     */
    override fun showLoading() {
        requireView().findViewById<ContentLoadingProgressBar>(R.id.pbar_content_loading).visibility = View.VISIBLE
        requireView().findViewById<ContentLoadingProgressBar>(R.id.pbar_content_loading).show()
        requireView().findViewById<ContentLoadingProgressBar>(R.id.pbar_content_loading)
                .progressDrawable
                .setColorFilter(getColor(R.color.progress_bar_color), PorterDuff.Mode.SRC_IN)

    }

    override fun updateProgress(currentProgress: Int) {
        requireView().findViewById<ContentLoadingProgressBar>(R.id.pbar_content_loading)
                .progress = currentProgress
    }

    /**
     * After hiding, the bar is set to INVISIBLE, so it keeps its layout space.
     */
    override fun hideLoading() {
        requireView().findViewById<ContentLoadingProgressBar>(R.id.pbar_content_loading).hide()
        requireView().findViewById<ContentLoadingProgressBar>(R.id.pbar_content_loading).visibility = View.INVISIBLE
    }


}
