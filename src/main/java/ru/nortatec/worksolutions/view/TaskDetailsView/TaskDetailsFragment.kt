/*
 * Shows one task's details: its title, description, action list and attached files, plus a comment
 * box that can upload files. onViewCreated builds the views and listeners, reads the task id from
 * the arguments, binds the presenter and requests the data. The ITaskDetails and file-view
 * callbacks then fill the layout, toggle the progress bar, show errors and list the files queued
 * for a comment. Each callback reaches its views through view!!, so it only works between bindView
 * in onViewCreated and unbindView in onDestroyView. The header buttons read presenter.taskDetails
 * and do nothing until the data has loaded.
 */
package ru.nortatec.worksolutions.view.TaskDetailsView

import android.app.Activity
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Bundle
import android.support.v4.widget.ContentLoadingProgressBar
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.text.Html
import android.util.Log
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.content.Intent

import javax.inject.Inject

import ru.nortatec.worksolutions.App
import ru.nortatec.worksolutions.R
import ru.nortatec.worksolutions.READ_EXTERNAL_STORAGE_PERMISSION
import ru.nortatec.worksolutions.OPEN_REQUEST_CODE
import ru.nortatec.worksolutions.REQUEST_IMAGE_CAPTURE
import ru.nortatec.worksolutions.data.APIObjects.TaskObjects.ActionToTask
import ru.nortatec.worksolutions.data.model.FileElement
import ru.nortatec.worksolutions.data.model.taskDetails.TaskDetails
import ru.nortatec.worksolutions.presenter.TaskDetailsPresenter
import ru.nortatec.worksolutions.utils.appHasReadExternalStoragePermission
import ru.nortatec.worksolutions.utils.showFileSelectingWindow
import ru.nortatec.worksolutions.utils.selectFileOnDevice
import ru.nortatec.worksolutions.utils.photoURI
import ru.nortatec.worksolutions.utils.mCurrentPhotoPath
import ru.nortatec.worksolutions.utils.hideKeyboard
import ru.nortatec.worksolutions.utils.buildDialog
import ru.nortatec.worksolutions.utils.getColor
import ru.nortatec.worksolutions.utils.dpToPixel
import ru.nortatec.worksolutions.utils.getFileElement
import ru.nortatec.worksolutions.utils.initializeToolbar
import ru.nortatec.worksolutions.view.ActionWithTaskView.ActionWithTaskFragment
import ru.nortatec.worksolutions.view.AttachedFilesAdapter
import ru.nortatec.worksolutions.view.BaseFragment
import ru.nortatec.worksolutions.view.CreateTaskMenuView.CreateTaskMenuFragment
import ru.nortatec.worksolutions.view.FileListAdapter
import ru.nortatec.worksolutions.view.IViewWithAttachedFiles
import ru.nortatec.worksolutions.view.IViewWithFiles
import ru.nortatec.worksolutions.view.TaskWorkLogView.TaskWorkLogFragment

class TaskDetailsFragment : BaseFragment(),
        ITaskDetails,
        IViewWithFiles, IViewWithAttachedFiles, SwipeRefreshLayout.OnRefreshListener {

    @Inject lateinit var presenter: TaskDetailsPresenter

    /**
     * Stays 0 until onViewCreated reads the argument. onRefresh and the title shown by initialize
     * both use this value.
     */
    private var taskID: Long = 0
    /**
     * Backs the comments RecyclerView and is filled with taskDetails.actions in initialize. It
     * receives this fragment, which implements onActionSelect.
     */
    val adapter = TaskActionAdapter(this)
    val attachedFilesAdapter = AttachedFilesAdapter(this)
    /**
     * Lists the files picked for the next comment. setFilesList refills it and also resizes its
     * RecyclerView.
     */
    private val fileAdapter = FileListAdapter(this)

    val TASK_TYPE: String = "TASK_TYPE"
    val SELECT_ACTION_REQUEST_CODE: Int = 100


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection has to run here, before onViewCreated, which is the first place presenter is
        // used.
        App.appComponent.inject(this)
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        // Without this call the fragment never gets onCreateOptionsMenu, and the close item would
        // not appear.
        setHasOptionsMenu(true)

        return inflater.inflate(R.layout.fmt_task_details, container, false)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Inflates through the activity's menuInflater rather than the inflater passed in.
        activity!!.menuInflater.inflate(R.menu.menu_close, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_close_window) {
            // The close item behaves like a back press. The method still returns super's result
            // instead of true.
            activity!!.onBackPressed()
        }

        return super.onOptionsItemSelected(item)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // initUI runs before the presenter is bound, so every view and listener exists before any
        // data callback arrives.
        initUI()
        // Throws if the fragment was created without newInstance, because arguments is then null.
        taskID = arguments!!.getLong(ARG_TASK_ID)

        presenter.bindView(this)
        presenter.requestData(taskID)
    }

    override fun onRefresh() {
        // The swipe spinner is stopped at once, not when the reload finishes. The reload reuses
        // the same taskID.
        view!!.findViewById<SwipeRefreshLayout>(R.id.swipe_task_details).isRefreshing = false
        presenter.requestData(taskID)
    }


    override fun initialize(taskDetails: TaskDetails) {
        hideKeyboard(activity!!)
        // Title and description are parsed as HTML, so any markup is rendered rather than shown as
        // raw text.
        view!!.findViewById<TextView>(R.id.tv_task_details_title).text = Html.fromHtml(taskDetails.title)
        view!!.findViewById<TextView>(R.id.tv_task_details_description).text = Html.fromHtml(taskDetails.description)

        adapter.setData(taskDetails.actions)
        // A null file list becomes an empty one, so the attachments grid is cleared rather than
        // left with stale items.
        attachedFilesAdapter.setData(taskDetails.files ?: emptyList())

        // For example, projectName "Alpha" and taskID 42 give the title "Alpha 42". This replaces
        // the fixed title set in initUI.
        setTitle(taskDetails.projectName + " " + taskID)
        // Re-enables the send button that the click handler disables while a comment is in flight.
        view!!.findViewById<ImageView>(R.id.iv_send_comment).isClickable = true
    }

    override fun resetCommentary() {
        view!!.findViewById<EditText>(R.id.edit_comment).setText("")
    }

    private fun setTitle(title: String) {
        (activity as AppCompatActivity).supportActionBar!!.title = title
    }

    private fun initUI() {
        // init ToolBar
        val toolBar = view!!.findViewById<Toolbar>(R.id.toolbar)
        (activity as AppCompatActivity).setSupportActionBar(toolBar)
        // Sets a fixed placeholder title until initialize replaces it with the project name and
        // id.
        initializeToolbar(toolBar, activity!!, "Обращение")

        // настройка RecyclerView на подгрузку в камент
        view!!.findViewById<RecyclerView>(R.id.rv_files_list_comment).adapter = fileAdapter
        view!!.findViewById<RecyclerView>(R.id.rv_files_list_comment).layoutManager = LinearLayoutManager(context)

        // настройка RecyclerView на вложения
        view!!.findViewById<RecyclerView>(R.id.rv_attached_to_task_files).adapter = attachedFilesAdapter
        // Shows the attachments in a grid of 5 columns.
        view!!.findViewById<RecyclerView>(R.id.rv_attached_to_task_files).layoutManager = GridLayoutManager(context, 5)

        // панель загрикй
        view!!.findViewById<SwipeRefreshLayout>(R.id.swipe_task_details).setOnRefreshListener(this)

        // настройка RecyclerView на список коментариев
        val layoutManager = LinearLayoutManager(context)
        // Nested scrolling is turned off so the comments list does not scroll on its own inside
        // its parent.
        view!!.findViewById<RecyclerView>(R.id.rv_comments_to_task).isNestedScrollingEnabled = false
        view!!.findViewById<RecyclerView>(R.id.rv_comments_to_task).layoutManager = layoutManager
        view!!.findViewById<RecyclerView>(R.id.rv_comments_to_task).adapter = adapter

        // настройка листенеров на ImageView
        view!!.findViewById<FrameLayout>(R.id.clip_load_files_comment).setOnClickListener {
            // READ_EXTERNAL_STORAGE_PERMISSION is the request code that onRequestPermissionsResult
            // matches before it opens the picker.
            showFileSelectingWindow(activity!!, this, READ_EXTERNAL_STORAGE_PERMISSION)
        }

        view!!.findViewById<ImageView>(R.id.iv_send_comment).setOnClickListener {
            // Disabled at once so repeated taps cannot send the comment twice. Only initialize and
            // onError enable it again. resetCommentary does not.
            view!!.findViewById<ImageView>(R.id.iv_send_comment).isClickable = false
            presenter.createComment(view!!.findViewById<EditText>(R.id.edit_comment).text.toString())
        }

        view!!.findViewById<ImageView>(R.id.iv_points).setOnClickListener {
            hideKeyboard(activity!!)
            // Ignores taps until the data has loaded. The !! on the next line relies on this
            // check.
            if (presenter.taskDetails == null) return@setOnClickListener
            // The work log is added on top of this fragment, not swapped in for it, and put on the
            // back stack. A back press returns here.
            activity!!.supportFragmentManager
                    .beginTransaction()
                    .setCustomAnimations(
                            R.anim.fade_in,
                            R.anim.fade_out,
                            R.anim.fade_in,
                            R.anim.fade_out)
                    .add(R.id.container, TaskWorkLogFragment.newInstance(presenter.taskDetails!!, taskID))
                    .addToBackStack(null)
                    .commit()
        }

        view!!.findViewById<ImageView>(R.id.iv_add).setOnClickListener {
            hideKeyboard(activity!!)
            activity!!.supportFragmentManager
                    .beginTransaction()
                    .setCustomAnimations(
                            R.anim.fade_in,
                            R.anim.fade_out,
                            R.anim.fade_in,
                            R.anim.fade_out)
                    .add(R.id.container, CreateTaskMenuFragment())
                    .addToBackStack(null)
                    .commit()
        }

        view!!.findViewById<ImageView>(R.id.iv_done).setOnClickListener {
            hideKeyboard(activity!!)
            // Without loaded details there is nothing to pass to ActionWithTaskFragment, so the
            // tap is ignored.
            if (presenter.taskDetails == null) return@setOnClickListener
            val taskFragment = ActionWithTaskFragment.newInstance(presenter.taskDetails!!)
            // Registers this fragment as the target so ActionWithTaskFragment can report back
            // under SELECT_ACTION_REQUEST_CODE.
            taskFragment.setTargetFragment(this, SELECT_ACTION_REQUEST_CODE)
            activity!!.supportFragmentManager
                    .beginTransaction()
                    .setCustomAnimations(
                            R.anim.fade_in,
                            R.anim.fade_out,
                            R.anim.fade_in,
                            R.anim.fade_out)
                    .add(R.id.container, taskFragment)
                    .addToBackStack(null)
                    .commit()
        }
    }

    override fun onError(title: String, message: String) {
        // Every error path enables sending again, including the Google Drive rejection in
        // onActivityResult.
        view!!.findViewById<ImageView>(R.id.iv_send_comment).isClickable = true
        buildDialog(context!!, title, message).show()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unbinding here keeps the presenter from calling methods that would dereference a null
        // view.
        presenter.unbindView()
    }

    // _________________________________________ LOADING

    override fun showLoading() {
        view!!.findViewById<ContentLoadingProgressBar>(R.id.pbar_content_loading).visibility = View.VISIBLE
        view!!.findViewById<ContentLoadingProgressBar>(R.id.pbar_content_loading).show()
        // The color filter is applied again on every show.
        view!!.findViewById<ContentLoadingProgressBar>(R.id.pbar_content_loading).progressDrawable.setColorFilter(getColor(R.color.progress_bar_color), PorterDuff.Mode.SRC_IN)
    }

    override fun updateProgress(currentProgress: Int) {
        view!!.findViewById<ContentLoadingProgressBar>(R.id.pbar_content_loading).progress = currentProgress
    }

    override fun hideLoading() {
        view!!.findViewById<ContentLoadingProgressBar>(R.id.pbar_content_loading).hide()
        // INVISIBLE keeps the bar's space in the layout, so content does not shift when loading
        // ends.
        view!!.findViewById<ContentLoadingProgressBar>(R.id.pbar_content_loading).visibility = View.INVISIBLE
    }


    // __________________________________________ VIEW_WITH_FILES

    override fun onActionSelect(action: ActionToTask) {
        // When confirmation is needed, confirmTitle and confirmContent must be non-null, or the !!
        // throws. The action is sent only from the dialog's positive callback.
        if (action.needToConfirm) {
            buildDialog(context!!, action.confirmTitle!!, action.confirmContent!!, {
                presenter.sendAction(action)
            }, true).show()
        } else {
            presenter.sendAction(action)
        }
        // Logs at error level on both paths, before the user answers any dialog.
        Log.e(javaClass.simpleName, action.toString())
    }

    override fun setFilesList(files: List<FileElement>) {
        fileAdapter.setData(files)
        // Above 2 files, the list gets a fixed 150 dp height and scrolls inside it. For example, 3
        // files get 150 dp and 2 files wrap their content.
        if (files.size > 2) {
            val params = view!!.findViewById<RecyclerView>(R.id.rv_files_list_comment).layoutParams
            params.height = dpToPixel(150)
            view!!.findViewById<RecyclerView>(R.id.rv_files_list_comment).layoutParams = params
        } else {
            val params = view!!.findViewById<RecyclerView>(R.id.rv_files_list_comment).layoutParams
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            view!!.findViewById<RecyclerView>(R.id.rv_files_list_comment).layoutParams = params
        }
    }

    override fun onFileSelect(title: String, position: Int) {
        // Opens base_url followed by the file title in an external viewer. position is not used.
        startActivity(Intent(Intent.ACTION_VIEW,
                Uri.parse(getString(R.string.base_url) + title)))
    }

    override fun onFileDelete(file: FileElement) {
        // The file argument is not passed on. Which file gets removed is decided by
        // presenter.deleteFile.
        presenter.deleteFile()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results are dropped, and so are picks without an Intent. The camera writes the
        // photo to photoURI and may return no Intent.
        if (resultCode != Activity.RESULT_OK || data == null && requestCode != REQUEST_IMAGE_CAPTURE) return
        if (requestCode == OPEN_REQUEST_CODE) {
            // Both data!! and its uri!! must be present for a picked document.
            val element = getFileElement(context!!, data!!.data!!)
            // Uris containing the Google Drive package are rejected with a dialog, and nothing is
            // added or uploaded.
            if (element.uri!!.toString().contains("com.google.android.apps.docs")) {
                onError(getString(R.string.select_file), getString(R.string.select_file_not_supported_google_drive))
            } else {
                presenter.addFile(element)
                // addFile has to run before sendFile so the new element is part of the upload.
                presenter.sendFile()
            }
        } else if (requestCode == REQUEST_IMAGE_CAPTURE) {
            // photoURI and mCurrentPhotoPath are shared values set when the capture started, not
            // taken from the returned Intent.
            presenter.addFile(getFileElement(context!!, photoURI!!, mCurrentPhotoPath))
            presenter.sendFile()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Checks the actual permission state again rather than reading grantResults. A denial
        // simply does nothing.
        if (requestCode == READ_EXTERNAL_STORAGE_PERMISSION && appHasReadExternalStoragePermission(context!!)) {
            selectFileOnDevice(activity!!, this, OPEN_REQUEST_CODE)
        }
    }

    companion object {
        /**
         * Bundle key for the task id, written by newInstance and read in onViewCreated.
         */
        private val ARG_TASK_ID = "param1"

        /**
         * The only shown way to supply the task id. A fragment created any other way crashes in
         * onViewCreated.
         */
        fun newInstance(taskID: Long): TaskDetailsFragment {
            val fragment = TaskDetailsFragment()
            val args = Bundle()
            args.putLong(ARG_TASK_ID, taskID)
            fragment.arguments = args
            return fragment
        }
    }
}
