/*
 * Shows one task's details and its work log as a screen. newInstance puts the task and its ID in
 * the arguments. onViewCreated reads them back into the fields and then calls initUI. initUI fills
 * labelled lines through buildSpannable and hides the lines whose data is absent. It then hands
 * the work-log rows, with a total row appended, to TaskWorkLogAdapter.
 */
package ru.nortatec.worksolutions.view.TaskWorkLogView

import android.graphics.Typeface
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import ru.nortatec.worksolutions.R
import ru.nortatec.worksolutions.data.APIObjects.TaskObjects.TaskState
import ru.nortatec.worksolutions.data.model.taskDetails.TaskDetails
import ru.nortatec.worksolutions.view.BaseFragment

class TaskWorkLogFragment : BaseFragment() {
    /**
     * Set in onViewCreated before initUI runs; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mTaskDetails: TaskDetails
    /**
     * Stays 0 until onViewCreated reads the argument.
     */
    private var mTaskID: Long = 0

    companion object {
        private val ARG_TASK_DETAILS = "param1"
        private val ARG_TASK_ID = "param2"

        /**
         * taskDetails goes under ARG_TASK_DETAILS and taskID under ARG_TASK_ID. onViewCreated reads
         * both back by these keys, so both must be set.
         */
        fun newInstance(taskDetails: TaskDetails, taskID: Long): TaskWorkLogFragment {
            val fragment = TaskWorkLogFragment()
            val args = Bundle()
            args.putParcelable(ARG_TASK_DETAILS, taskDetails)
            args.putLong(ARG_TASK_ID, taskID)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Throws if the inflater is null.
        return inflater!!.inflate(R.layout.fragment_task_work_log, container, false)
    }

    override fun onViewCreated(view: View?, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Throws if the arguments or the parcel are missing, so the fragment must be built through
        // newInstance.
        mTaskDetails = arguments!!.getParcelable(ARG_TASK_DETAILS)!!
        // Bundle.getLong yields 0 when the key is absent.
        mTaskID = arguments!!.getLong(ARG_TASK_ID)

        initUI()
    }

    fun initUI() {
        this.view!!.findViewById<RecyclerView>(R.id.rv_log_items).isNestedScrollingEnabled = false
        this.view!!.findViewById<RecyclerView>(R.id.rv_log_items).layoutManager = LinearLayoutManager(context)

        this.view!!.findViewById<ImageView>(R.id.iv_worklog_close).setOnClickListener {
            // The close icon behaves like the Back button.
            activity!!.onBackPressed()
        }

        this.view!!.findViewById<TextView>(R.id.tv_task_number).text = "Обращение $mTaskID"

        this.view!!.findViewById<TextView>(R.id.tv_project).text =
                buildSpannable(getString(R.string.log_project), mTaskDetails.projectName)
        this.view!!.findViewById<TextView>(R.id.tv_created).text =
                buildSpannable(getString(R.string.log_created), mTaskDetails.createdTime)
        // The finished line appears only for Complete tasks; a null completedTime shows the label
        // with an empty value.
        if (mTaskDetails.status == TaskState.Complete) {
            this.view!!.findViewById<TextView>(R.id.tv_completed).text =
                    buildSpannable(getString(R.string.log_finished), mTaskDetails.completedTime ?: "")
        } else {
            this.view!!.findViewById<TextView>(R.id.tv_completed).visibility = View.GONE
        }
        // Status, type and performer lines are hidden when their value is null, not shown empty.
        if (mTaskDetails.status != null) {
            this.view!!.findViewById<TextView>(R.id.tv_task_status).text =
                    buildSpannable(getString(R.string.log_task_status), mTaskDetails.status!!.localization)
        } else {
            this.view!!.findViewById<TextView>(R.id.tv_task_status).visibility = View.GONE
        }
        if (mTaskDetails.type != null) {
            this.view!!.findViewById<TextView>(R.id.tv_task_type).text =
                    buildSpannable(getString(R.string.log_task_type), mTaskDetails.type!!.localization)
        } else {
            this.view!!.findViewById<TextView>(R.id.tv_task_type).visibility = View.GONE
        }
        // Priority is not null-checked here, unlike status and type.
        this.view!!.findViewById<TextView>(R.id.tv_task_priority).text =
                buildSpannable(getString(R.string.log_priority), mTaskDetails.priority.localization)
        if (mTaskDetails.performer != null) {
            this.view!!.findViewById<TextView>(R.id.tv_task_performer).text =
                    buildSpannable(getString(R.string.log_performer), mTaskDetails.performer!!)
        } else {
            this.view!!.findViewById<TextView>(R.id.tv_task_performer).visibility = View.GONE
        }

        // Each entry becomes (performer, or "" if null; time as text); a null workLog gives an
        // empty list.
        val items = mTaskDetails.workLog?.map { Pair(it.performer ?: "", it.time.toString()) }?.toMutableList() ?: mutableListOf<Pair<String, String>>()
        // Sums every entry's time, e.g. times 30 and 45 give 75; 0 when there is no log.
        val totalTime = mTaskDetails.workLog?.sumBy { it.time } ?: 0
        // The total row is always added, so the list holds at least one row.
        items.add(Pair("Всего", totalTime.toString()))

        this.view!!.findViewById<RecyclerView>(R.id.rv_log_items).adapter = TaskWorkLogAdapter(items)
        // More than one row means there is at least one real entry. With only the total row, both
        // the list and its heading are hidden.
        if (items.size > 1) {
            this.view!!.findViewById<RecyclerView>(R.id.rv_log_items).visibility = View.VISIBLE
            this.view!!.findViewById<TextView>(R.id.tv_work_log).visibility = View.VISIBLE
        } else {
            this.view!!.findViewById<RecyclerView>(R.id.rv_log_items).visibility = View.GONE
            this.view!!.findViewById<TextView>(R.id.tv_work_log).visibility = View.GONE
        }

    }

    /**
     * Builds "title: content" and bolds the content part. For example, title "A" and content "B"
     * give "A: B", with bold from index 3 to 4. The offset title.length + 2 skips the colon and
     * the space. An empty content makes the span empty.
     */
    private fun buildSpannable(title: String, content: String): Spannable {
        val str = SpannableString("$title: $content")
        // Value after "title: " is shown in bold
        str.setSpan(StyleSpan(Typeface.BOLD), title.length + 2, str.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return str
    }
}
