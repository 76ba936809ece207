/*
 * Collects a new task's title, description, project, priority and attached files, validates them,
 * and passes them to CreateTaskPresenter. The presenter reports back through the ICreateTaskView
 * methods: project title, file list, upload progress, errors and success. The presenter is
 * injected in onCreate, bound in onCreateView, and unbound in onDestroyView or on success.
 * Projects come from SelectProjectFragment through the target-fragment link, and files from the
 * picker or camera through onActivityResult. Each path ends in a presenter call, and the presenter
 * then pushes the updated state back to this view.
 */
package ru.nortatec.worksolutions.view.CreateTaskView

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_create_task.*
import ru.nortatec.worksolutions.App
import ru.nortatec.worksolutions.OPEN_REQUEST_CODE
import ru.nortatec.worksolutions.R
import ru.nortatec.worksolutions.REQUEST_IMAGE_CAPTURE
import ru.nortatec.worksolutions.data.APIObjects.TaskObjects.PriorityType
import ru.nortatec.worksolutions.data.APIObjects.TaskObjects.TaskType
import ru.nortatec.worksolutions.data.APIObjects.TaskObjects.getTaskType
import ru.nortatec.worksolutions.data.model.FileElement
import ru.nortatec.worksolutions.data.model.project.ProjectResult
import ru.nortatec.worksolutions.presenter.CreateTaskPresenter
import ru.nortatec.worksolutions.utils.buildDialog
import ru.nortatec.worksolutions.utils.dpToPixel
import ru.nortatec.worksolutions.utils.getColor
import ru.nortatec.worksolutions.utils.getFileElement
import ru.nortatec.worksolutions.utils.hideKeyboard
import ru.nortatec.worksolutions.utils.initializeToolbar
import ru.nortatec.worksolutions.utils.onTextChanged
import ru.nortatec.worksolutions.utils.selectFileOnDevice
import ru.nortatec.worksolutions.utils.showFileSelectingWindow
import ru.nortatec.worksolutions.utils.photoURI
import ru.nortatec.worksolutions.utils.mCurrentPhotoPath
import ru.nortatec.worksolutions.utils.appHasReadExternalStoragePermission
import ru.nortatec.worksolutions.view.Activity.IActivity
import ru.nortatec.worksolutions.view.BaseFragment
import ru.nortatec.worksolutions.view.FileListAdapter
import ru.nortatec.worksolutions.view.IViewWithFiles
import ru.nortatec.worksolutions.view.SelectProjectView.ISelectProjectView
import ru.nortatec.worksolutions.view.SelectProjectView.SelectProjectFragment
import ru.nortatec.worksolutions.view.TaskDetailsView.TaskDetailsFragment

class CreateTaskFragment: BaseFragment(), ICreateTaskView, IViewWithFiles {

    /**
     * TASK_TYPE is the argument key read in onCreateView. READ_EXTERNAL_STORAGE_PERMISSION is the
     * request code for both the permission prompt and the follow-up file selection.
     */
    companion object {
        val TASK_TYPE = "TASK_TYPE"
        val SELECT_PROJECT_REQUEST_CODE = 100
        val READ_EXTERNAL_STORAGE_PERMISSION = 400
    }

    /**
     * Set in onAttach and cleared in onDetach. The cast in onAttach throws if the host does not
     * implement IActivity.
     */
    private var mActivity: IActivity? = null

    @Inject
    lateinit var presenter: CreateTaskPresenter

    /**
     * Assigned in onCreateView, which runs before onViewCreated reads it through getToolbarTitle.
     * Any earlier read throws.
     */
    private lateinit var taskType: TaskType

    /**
     * The adapter is given this fragment as its IViewWithFiles.
     */
    private val adapter = FileListAdapter(this)

    /**
     * Resolved once, when the fragment is constructed. It is the shared title of the three
     * validation dialogs.
     */
    private val taskCreating = App.get().getString(R.string.task_creating)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        App.appComponent.inject(this)
    }

    /**
     * Unbinding first stops the presenter from calling back into a view that is leaving. The top
     * back-stack entry is then popped, and the details screen is added with its own entry.
     */
    override fun onTaskCreateSuccess(taskId: Long) {
        presenter.unbindView()
        activity!!.supportFragmentManager.popBackStack()
        activity!!.supportFragmentManager.beginTransaction()
            .setCustomAnimations(
                R.anim.enter_from_right, R.anim.exit_to_left,
                R.anim.enter_from_left, R.anim.exit_to_right
            )
            .add(R.id.container, TaskDetailsFragment.newInstance(taskId))
            .addToBackStack(null)
            .commit()
    }

    /**
     * Binding comes before selectTaskType so the presenter already has its view. The arguments
     * must carry TASK_TYPE, or the !! throws. setHasOptionsMenu is what makes onCreateOptionsMenu
     * get called.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        presenter.bindView(this)
        val type = arguments!!.getString(TASK_TYPE)!!
        taskType = getTaskType(type)
        presenter.selectTaskType(taskType)
        setHasOptionsMenu(true)
        return inflater.inflate(R.layout.fragment_create_task, container, false)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mActivity = context as IActivity
    }

    override fun onDetach() {
        super.onDetach()
        mActivity = null
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        activity!!.menuInflater.inflate(R.menu.menu_close, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    /**
     * requestData runs last, after the toolbar, listeners and list adapter are ready, because the
     * presenter's callbacks write straight into these views.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val toolbar: Toolbar = view.findViewById(R.id.toolbar)
        (activity as AppCompatActivity).setSupportActionBar(toolbar)
        initializeToolbar(toolbar, activity!!, getToolbarTitle())
        initUI(view)

        rv_files_list.layoutManager = LinearLayoutManager(context)
        rv_files_list.adapter = adapter

        // The target fragment and request code let SelectProjectFragment hand the chosen project
        // back. That arrives in onProjectSelect. The back stack entry returns the user to this
        // form.
        tv_projects_select.setOnClickListener {
            val selectProjectFragment = SelectProjectFragment()
            selectProjectFragment.setTargetFragment(this, SELECT_PROJECT_REQUEST_CODE)
            activity!!.supportFragmentManager.beginTransaction()
                .setCustomAnimations(
                    R.anim.enter_from_right, R.anim.exit_to_left,
                    R.anim.enter_from_left, R.anim.exit_to_right
                )
                .replace(R.id.container, selectProjectFragment)
                .addToBackStack(null)
                .commit()
        }

        presenter.requestData()
    }

    override fun onError(title: String, message: String) {
        // The create button drops its listener on a valid tap to block double sends. It is
        // re-armed here so the user can retry after a failure.
        btn_create.setOnClickListener {
            hideKeyboard(activity!!)
            createTask()
        }
        buildDialog(activity!!, title, message).show()
    }

    override fun showLoading() {
        pbar_content_loading.visibility = View.VISIBLE
        pbar_content_loading.show()
        // The tint is applied again on every showLoading call.
        pbar_content_loading.progressDrawable.setColorFilter(getColor(R.color.progress_bar_color), PorterDuff.Mode.SRC_IN)
    }

    override fun updateProgress(currentProgress: Int) {
        pbar_content_loading.progress = currentProgress
    }

    override fun hideLoading() {
        pbar_content_loading.hide()
        pbar_content_loading.visibility = View.INVISIBLE
    }

    /**
     * The selection screen is closed before the project is passed on. A result whose project is
     * null throws at the !!.
     */
    override fun onProjectSelect(selectView: ISelectProjectView, project: ProjectResult) {
        selectView.closeView()
        presenter.selectProject(project.project!!)
    }

    override fun setProjectTitle(title: String?) {
        // A null title leaves whatever text the selector already shows.
        if (title != null) {
            tv_projects_select.text = title
        }
    }

    override fun onFileDelete(file: FileElement) {
        presenter.deleteFile(file)
    }

    override fun setFilesList(files: List<FileElement>) {
        adapter.setData(files)
        // More than two files caps the list at 100dp so it scrolls. For example, three files give
        // 100dp, while two or fewer wrap their content.
        if (files.size > 2) {
            val params = rv_files_list.layoutParams
            params.height = dpToPixel(100)
            rv_files_list.layoutParams = params
        } else {
            val params = rv_files_list.layoutParams
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            rv_files_list.layoutParams = params
        }
    }

    /**
     * Any task type not listed falls through to the generic new-task title.
     */
    private fun getToolbarTitle(): String = when (taskType) {
        TaskType.Error -> getString(R.string.new_error)
        TaskType.EstimateRework -> getString(R.string.new_rework_estimate)
        TaskType.Rework -> getString(R.string.new_rework)
        TaskType.Design -> getString(R.string.new_design)
        else -> getString(R.string.new_task)
    }

    private fun initUI(rootView: View) {
        btn_create.setOnClickListener {
            hideKeyboard(activity!!)
            createTask()
        }

        // The permission request code is passed along so onRequestPermissionsResult can recognise
        // the reply and continue to the picker.
        clip_load_files.setOnClickListener { showFileSelectingWindow(activity!!, this, READ_EXTERNAL_STORAGE_PERMISSION) }
        // Tapping anywhere in the wrapper focuses the description and opens the soft keyboard.
        fl_task_description_wrap.setOnClickListener {
            edit_create_task_description.isFocusableInTouchMode = true
            edit_create_task_description.requestFocus()
            val inputMethodManager = context!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.showSoftInput(edit_create_task_description, InputMethodManager.SHOW_IMPLICIT)
        }

        // Keep the end of the description visible while typing at its end
        edit_create_task_description.onTextChanged { text, start, before, _ ->
            if (start + before >= (if (text != null) text.length - 1 else 0)) {
                // For a 10-character text, an edit at start 9 gives 9 >= 9 and scrolls, while an
                // edit at start 3 does not. With null text the bound is 0, so every edit scrolls.
                scroller.post { scroller.smoothScrollTo(0, edit_create_task_description.bottom) }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // This may be the second unbind, since onTaskCreateSuccess also unbinds.
        presenter.unbindView()
    }

    /**
     * The checks run in order: title, then project, then description. The first failure shows its
     * dialog and stops, so only one error appears at a time.
     */
    private fun createTask() {
        val title = edit_create_task_title.text.toString()
        if (title.isBlank()) {
            showTitleError()
            return
        }
        if (!presenter.isProjectSelected()) {
            showProjectError()
            return
        }
        val description = edit_create_task_description.text.toString()
        if (description.isBlank()) {
            showDescriptionError()
            return
        }
        // Detaching the listener blocks a second tap from sending a duplicate create request. Only
        // onError re-attaches it.
        btn_create.setOnClickListener(null)
        // A checked box maps to High priority, and an unchecked one to Middle.
        val priorityType = if (checkbox_priority_type.isChecked) PriorityType.High else PriorityType.Middle
        presenter.createTask(title, description, priorityType)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The close item acts like the back button. The result from super is returned even when
        // the item was handled here.
        if (item.itemId == R.id.action_close_window) activity!!.onBackPressed()
        return super.onOptionsItemSelected(item)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The picker opens only if the permission is now granted. A denial leaves the screen
        // unchanged.
        if (requestCode == READ_EXTERNAL_STORAGE_PERMISSION && appHasReadExternalStoragePermission(context!!)) {
            selectFileOnDevice(activity!!, this, READ_EXTERNAL_STORAGE_PERMISSION)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled result is ignored, and so is a pick with no Intent. The camera writes the
        // photo to photoURI and may return no Intent.
        if (resultCode != Activity.RESULT_OK || data == null && requestCode != REQUEST_IMAGE_CAPTURE)
            return

        // Request codes not listed here, such as SELECT_PROJECT_REQUEST_CODE, fall through with
        // nothing done.
        when (requestCode) {
            OPEN_REQUEST_CODE -> {
                // The !! on the returned Uri throws if the picker's Intent carries no data.
                val fileElement = getFileElement(context!!, data!!.data!!)
                presenter.addFile(fileElement)
            }
            REQUEST_IMAGE_CAPTURE -> {
                // photoURI and mCurrentPhotoPath are shared utils state. They must still describe
                // the capture target when this result arrives.
                val fileElement = getFileElement(context!!, photoURI!!, mCurrentPhotoPath)
                presenter.addFile(fileElement)
            }
        }
    }

    /**
     * These three dialogs differ only in their message and share the taskCreating title.
     */
    private fun showTitleError() {
        buildDialog(context!!, taskCreating, getString(R.string.creating_title_empty_error)).show()
    }

    private fun showDescriptionError() {
        buildDialog(context!!, taskCreating, getString(R.string.creating_description_empty_error)).show()
    }

    private fun showProjectError() {
        buildDialog(context!!, taskCreating, getString(R.string.creating_project_empty_error)).show()
    }
}
