/*
 * Shows a searchable task list. The fragment injects its presenter and hands itself over with
 * bindView while its view is built. Once the view exists it asks the presenter for data, and it
 * forwards each change of the search text to presenter.search. The view callbacks switch between
 * the RecyclerView and the no-results panel, drive the progress bar, and open task details through
 * the attached activity. mActivity is set only between onAttach and onDetach, so activity calls
 * use safe calls.
 */
package ru.nortatec.worksolutions.view.TaskSearchView

import android.content.Context
import android.graphics.PorterDuff
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.SearchView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_task_search_view.*
import ru.nortatec.worksolutions.App
import ru.nortatec.worksolutions.R
import ru.nortatec.worksolutions.data.model.task.Task
import ru.nortatec.worksolutions.presenter.TaskSearchPresenter
import ru.nortatec.worksolutions.utils.buildDialog
import ru.nortatec.worksolutions.utils.getColor
import ru.nortatec.worksolutions.utils.hideKeyboard
import ru.nortatec.worksolutions.view.Activity.IActivity
import ru.nortatec.worksolutions.view.BaseFragment
import ru.nortatec.worksolutions.view.TaskDetailsView.TaskDetailsFragment
import ru.nortatec.worksolutions.view.TaskView.TaskAdapter

class TaskSearchFragment : BaseFragment(), ITaskSearchView {
    var mActivity: IActivity? = null

    @Inject
    lateinit var presenter: TaskSearchPresenter

    private val adapter = TaskAdapter(this)

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // This cast throws ClassCastException if the host does not implement IActivity.
        mActivity = context as IActivity
    }

    override fun onError(title: String, message: String) {
        buildDialog(context, title, message).show()
    }

    override fun onDetach() {
        super.onDetach()
        // Clearing it means the fragment keeps no reference to a detached activity, and later safe
        // calls do nothing.
        mActivity = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun needToShowContent(show: Boolean) {
        // Only the empty case is handled here; initializeData makes the list visible again on its
        // own.
        if (!show){
            // The empty title makes the no-results panel show just the not-found text.
            val title=""
            val message=getString(R.string.tasks_not_found)
            showMessage(title,message)
        }
    }
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Injection must come before bindView, because reading the lateinit presenter earlier
        // throws UninitializedPropertyAccessException.
        App.appComponent.inject(this)
        presenter.bindView(this)

        return inflater.inflate(R.layout.fragment_task_search_view, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Data is requested here and not in onCreateView because the result callbacks touch
        // synthetic views, which exist only after inflation.
        presenter.requestData()

        initUI()
    }

    override fun onStop() {
        super.onStop()
        hideKeyboard(activity)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.unbindView()
    }

    override fun showMessage(title: String, message: String) {
        // Hides the list and shows the no-results panel; initializeData does the reverse.
        rv_search_task.visibility= View.GONE
        view_no_results.visibility= View.VISIBLE
        tv_search_by_task.text =title
        tv_search_message.text=message
    }

    override fun showLoading() {
        pbar_content_loading.visibility= View.VISIBLE
        pbar_content_loading.show()
        // SRC_IN keeps the drawable's shape but replaces its colour with the progress colour.
        pbar_content_loading.progressDrawable.setColorFilter(getColor(R.color.progress_bar_color), PorterDuff.Mode.SRC_IN)
    }

    override fun updateProgress(currentProgress: Int) {
        // The ProgressBar clamps this value to its own range.
        pbar_content_loading.progress = currentProgress
    }
    override fun hideLoading() {
        pbar_content_loading.hide()
        // INVISIBLE rather than GONE keeps the bar's space, so the content does not shift.
        pbar_content_loading.visibility= View.INVISIBLE
    }

    override fun initializeData(tasks: List<Task>) {
        rv_search_task.visibility= View.VISIBLE
        view_no_results.visibility= View.GONE
        adapter.setData(tasks, true)
    }

    override fun onSelectTask(taskID: Long) {
        val fragment = TaskDetailsFragment.newInstance(taskID)
        // Nothing happens if no activity is attached.
        mActivity?.setFragment(fragment, true)
    }

    private fun initUI() {
        // Keeps the search field expanded, so it can be typed in at once.
        search_view_task.setIconifiedByDefault(false)

        rv_search_task.layoutManager = LinearLayoutManager(context)
        rv_search_task.adapter = adapter

        iv_close.setOnClickListener { mActivity?.closeCurrentFragment() }

        search_view_task.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextChange(newText: String): Boolean {
                presenter.search(newText)
                // Each keystroke starts a new search, including one for an empty string after
                // deletion. Returning false leaves the default handling in place.
                return false
            }

            override fun onQueryTextSubmit(query: String): Boolean {
                // Returning true marks submit as handled, so results come only from text changes.
                return true
            }
        })
    }

}
