/*
 * A screen where the user writes a comment and attaches files for one action on a task, then sends
 * text, task and action to an injected presenter. newInstance packs the task and the action code
 * into arguments, which onCreate unpacks into taskDetails and action. onViewCreated wires up the
 * toolbar, the file list, the file picker, keyboard scrolling and the send button. The presenter
 * reports back through the view interface: loading progress, the current file list, success (the
 * screen closes) or an error. The send button disarms itself on tap and only onError re-arms it,
 * so at most one send is started per tap.
 */
package ru.nortatec.worksolutions.view.CommentToActionView

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.os.Bundle
import android.support.v4.widget.ContentLoadingProgressBar
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ScrollView

import javax.inject.Inject

import ru.nortatec.worksolutions.App
import ru.nortatec.worksolutions.OPEN_REQUEST_CODE
import ru.nortatec.worksolutions.REQUEST_IMAGE_CAPTURE
import ru.nortatec.worksolutions.R
import ru.nortatec.worksolutions.data.APIObjects.TaskObjects.ActionToTask
import ru.nortatec.worksolutions.data.APIObjects.TaskObjects.getActionToTask
import ru.nortatec.worksolutions.data.model.FileElement
import ru.nortatec.worksolutions.data.model.taskDetails.TaskDetails
import ru.nortatec.worksolutions.presenter.CommentToActionPresenter
import ru.nortatec.worksolutions.utils.appHasReadExternalStoragePermission
import ru.nortatec.worksolutions.utils.buildDialog
import ru.nortatec.worksolutions.utils.dpToPixel
import ru.nortatec.worksolutions.utils.getColor
import ru.nortatec.worksolutions.utils.getFileElement
import ru.nortatec.worksolutions.utils.initializeToolbar
import ru.nortatec.worksolutions.utils.mCurrentPhotoPath
import ru.nortatec.worksolutions.utils.onTextChanged
import ru.nortatec.worksolutions.utils.photoURI
import ru.nortatec.worksolutions.utils.selectFileOnDevice
import ru.nortatec.worksolutions.utils.showFileSelectingWindow
import ru.nortatec.worksolutions.view.Activity.IActivity
import ru.nortatec.worksolutions.view.BaseFragment
import ru.nortatec.worksolutions.view.CreateTaskView.CreateTaskFragment
import ru.nortatec.worksolutions.view.FileListAdapter

class CommentToActionFragment: BaseFragment(), ICommentToActionView
{
    // Set from the host context in onAttach, where the cast throws if the host does not implement
    // IActivity, and cleared again in onDetach.
    private var mActivity: IActivity? = null

    @Inject
    lateinit var presenter: CommentToActionPresenter

    private lateinit var taskDetails: TaskDetails
    private lateinit var action: ActionToTask
    private val adapter = FileListAdapter(this)

    override fun onAttach(context: Context)
    {
        super.onAttach(context)
        mActivity = context as IActivity
    }

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        // Without arguments, taskDetails and action stay uninitialised, and reading
        // action.localization in onViewCreated then throws.
        if (arguments != null)
        {
            taskDetails = arguments!!.getParcelable(ARG_TASK_DETAILS) as TaskDetails
            val actionCode = arguments!!.getString(ARG_ACTION_CODE)
            // Only the action code travels in the bundle, so the action object is rebuilt from it
            // here.
            action = getActionToTask(actionCode)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater)
    {
        // The menu is inflated with the activity's inflater, not the one passed in, and its close
        // item is handled in onOptionsItemSelected.
        activity.menuInflater.inflate(R.menu.menu_close, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        when (requestCode)
        {
            // This reuses CreateTaskFragment's request code. If read permission was granted, the
            // picker opens. If it was denied, nothing happens.
            CreateTaskFragment.READ_EXTERNAL_STORAGE_PERMISSION ->
            {
                if (appHasReadExternalStoragePermission(context))
                {
                    selectFileOnDevice(activity, this@CommentToActionFragment, CreateTaskFragment.READ_EXTERNAL_STORAGE_PERMISSION)
                }
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean
    {
        // The close item acts like Back, and the return value still comes from super.
        if (item.itemId == R.id.action_close_window) activity.onBackPressed()
        return super.onOptionsItemSelected(item)
    }

    override fun showLoading()
    {
        // Each loading method looks the bar up again through view!!, so calling any of them while
        // no view exists throws.
        view!!.findViewById<ContentLoadingProgressBar>(R.id.pbar_content_loading).visibility = View.VISIBLE
        view!!.findViewById<ContentLoadingProgressBar>(R.id.pbar_content_loading).show()
        // The progress drawable is tinted again each time loading starts.
        view!!.findViewById<ContentLoadingProgressBar>(R.id.pbar_content_loading).progressDrawable.setColorFilter(
                getColor(R.color.progress_bar_color),
                PorterDuff.Mode.SRC_IN
        )
    }

    override fun updateProgress(currentProgress: Int)
    {
        view!!.findViewById<ContentLoadingProgressBar>(R.id.pbar_content_loading).progress = currentProgress
    }

    override fun hideLoading()
    {
        view!!.findViewById<ContentLoadingProgressBar>(R.id.pbar_content_loading).hide()
        // INVISIBLE keeps the bar's space in the layout, so the content below does not jump.
        view!!.findViewById<ContentLoadingProgressBar>(R.id.pbar_content_loading).visibility = View.INVISIBLE
    }

    override fun onActionCreated()
    {
        // A successful send leaves the screen the same way the Back button does.
        activity.onBackPressed()
    }

    override fun onError(title: String, content: String)
    {
        // This re-arms the send button that was disarmed on tap, so the user can retry. The new
        // listener again removes itself before sending.
        view!!.findViewById<ImageView>(R.id.btn_create).setOnClickListener {
            view!!.findViewById<ImageView>(R.id.btn_create).setOnClickListener(null)
            sendAction()
        }
        buildDialog(context, title, content).show()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View
    {
        // Injection must come before bindView because presenter is lateinit. The binding is undone
        // in onDestroyView.
        App.appComponent.inject(this)
        presenter.bindView(this)
        // Without this call, onCreateOptionsMenu is not invoked.
        setHasOptionsMenu(true)
        return inflater.inflate(R.layout.fragment_comment_to_action, container, false)
    }

    override fun onDestroyView()
    {
        super.onDestroyView()
        presenter.unbindView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)

        val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
        (activity as AppCompatActivity).setSupportActionBar(toolbar)
        initializeToolbar(toolbar, activity, action.localization)

        // this.view is already set here and is the same view as the parameter.
        this.view!!.findViewById<RecyclerView>(R.id.rv_files_list).layoutManager = LinearLayoutManager(context)
        this.view!!.findViewById<RecyclerView>(R.id.rv_files_list).adapter = adapter

        this.view!!.findViewById<ImageView>(R.id.clip_load_files).setOnClickListener {
            showFileSelectingWindow(activity, this@CommentToActionFragment, CreateTaskFragment.READ_EXTERNAL_STORAGE_PERMISSION)
        }

        // A tap anywhere in the wrapper focuses the comment field and asks for the soft keyboard.
        // Touch-mode focus is enabled first so requestFocus can succeed.
        this.view!!.findViewById<FrameLayout>(R.id.fl_comment_wrapper).setOnClickListener {
            this@CommentToActionFragment.view!!.findViewById<EditText>(R.id.edit_comment_to_action).isFocusableInTouchMode = true
            this@CommentToActionFragment.view!!.findViewById<EditText>(R.id.edit_comment_to_action).requestFocus()
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(this@CommentToActionFragment.view!!.findViewById<EditText>(R.id.edit_comment_to_action), InputMethodManager.SHOW_IMPLICIT)
        }

        // While typing at the end of the comment, keep it scrolled above the keyboard area
        this.view!!.findViewById<EditText>(R.id.edit_comment_to_action).onTextChanged { s, start, before, _ ->
            if ((start + before) >= (if (s != null) s.length - 1 else 0))
            {
                // The scroll runs only for edits that reach the end of the text. For example, with
                // text of length 10, typing at start 9 with before 0 gives 9 >= 9. For null text
                // the threshold is 0, so any edit qualifies. post defers the measurement until
                // layout has taken the new text into account.
                this@CommentToActionFragment.view!!.findViewById<ScrollView>(R.id.scroller_comment_to_action).post {
                    val bottomOfCommentText = this@CommentToActionFragment.view!!.findViewById<EditText>(R.id.edit_comment_to_action).bottom
                    val topOfKeyboard = this@CommentToActionFragment.view!!.findViewById<FrameLayout>(R.id.fl_keyboard_wrapper).top
                    // It scrolls only when the field's bottom lies below the keyboard wrapper's
                    // top, and the scroll target is the field's bottom edge.
                    if (bottomOfCommentText > topOfKeyboard)
                    {
                        this@CommentToActionFragment.view!!.findViewById<ScrollView>(R.id.scroller_comment_to_action).smoothScrollTo(
                                0,
                                this@CommentToActionFragment.view!!.findViewById<EditText>(R.id.edit_comment_to_action).bottom
                        )
                    }
                }
            }
            // The lambda ends with Unit, so its value does not come from the if statement.
            Unit
        }

        this.view!!.findViewById<ImageView>(R.id.btn_create).setOnClickListener {
            // The listener is cleared before sending to ignore repeated taps. Only onError
            // restores it, and on success the screen closes.
            this@CommentToActionFragment.view!!.findViewById<ImageView>(R.id.btn_create).setOnClickListener(null)
            sendAction()
        }
    }

    private fun sendAction()
    {
        // The comment is read at send time and passed as is, even when it is empty.
        presenter.sendAction(
                taskDetails,
                action,
                view!!.findViewById<EditText>(R.id.edit_comment_to_action).text.toString()
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
    {
        super.onActivityResult(requestCode, resultCode, data)

        // Cancelled results and picks without data are ignored. The camera writes the photo to
        // photoURI and may return no data.
        if (resultCode == Activity.RESULT_OK && (data != null || requestCode == REQUEST_IMAGE_CAPTURE))
        {
            when (requestCode)
            {
                OPEN_REQUEST_CODE ->
                {
                    // data!! cannot fail here, because the condition above allows null data only
                    // for a camera result.
                    presenter.addFile(getFileElement(context, data!!.data))
                }
                REQUEST_IMAGE_CAPTURE ->
                {
                    // The camera result is built from the shared photoURI and mCurrentPhotoPath.
                    // photoURI!! throws if it was never set.
                    presenter.addFile(getFileElement(context, photoURI!!, mCurrentPhotoPath))
                }
            }
        }
    }

    override fun setFilesList(files: List<FileElement>)
    {
        adapter.setData(files)

        // With three or more files, the list is fixed at 150 dp and scrolls inside itself. With
        // zero to two files, it wraps its content.
        if (files.size > 2)
        {
            val params = view!!.findViewById<RecyclerView>(R.id.rv_files_list).layoutParams
            params.height = dpToPixel(150)
            view!!.findViewById<RecyclerView>(R.id.rv_files_list).layoutParams = params
        }
        else
        {
            val params = view!!.findViewById<RecyclerView>(R.id.rv_files_list).layoutParams
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            view!!.findViewById<RecyclerView>(R.id.rv_files_list).layoutParams = params
        }
    }

    override fun onFileDelete(file: FileElement)
    {
        presenter.deleteFile(file)
    }

    override fun onDetach()
    {
        super.onDetach()
        mActivity = null
    }

    companion object
    {
        // These keys are shared by newInstance and onCreate.
        private val ARG_TASK_DETAILS = "param1"
        private val ARG_ACTION_CODE = "param2"

        fun newInstance(task: TaskDetails, action: ActionToTask): CommentToActionFragment
        {
            // The task is stored as a Parcelable, but the action is stored only by its code.
            var fragment = CommentToActionFragment()
            val args = Bundle()
            args.putParcelable(ARG_TASK_DETAILS, task)
            args.putString(ARG_ACTION_CODE, action.code)
            fragment.arguments = args
            return fragment
        }
    }
}
