/*
 * Shows tasks in a RecyclerView, grouped by status under title rows, with a spacer row at the end.
 * setData turns a task list into a flat list of sections: each section is a TaskTitle carrying a
 * count, followed by its tasks. It then refreshes the whole list. Each item's taskType picks both
 * the layout made in onCreateViewHolder and the holder cast in onBindViewHolder. Tapping a task
 * row passes its id to the ITaskList. Both holder classes take status colours from the shared
 * companion function.
 */
package ru.nortatec.worksolutions.view.TaskView

import android.content.Context
import android.graphics.PorterDuff
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import ru.nortatec.worksolutions.App
import ru.nortatec.worksolutions.R
import ru.nortatec.worksolutions.data.APIObjects.TaskObjects.TaskState
import ru.nortatec.worksolutions.data.APIObjects.TaskObjects.TaskType
import ru.nortatec.worksolutions.data.model.task.ITaskItem
import ru.nortatec.worksolutions.data.model.task.TASK_TYPE
import ru.nortatec.worksolutions.data.model.task.TITLE_TYPE
import ru.nortatec.worksolutions.data.model.task.SpaceView
import ru.nortatec.worksolutions.data.model.task.Task
import ru.nortatec.worksolutions.data.model.task.TaskTitle
import ru.nortatec.worksolutions.utils.getColor
import ru.nortatec.worksolutions.utils.getImage
import ru.nortatec.worksolutions.utils.getString

class TaskAdapter(private val view: ITaskList) : RecyclerView.Adapter<RecyclerView.ViewHolder>(){

    /**
     * Flat list behind every adapter position; only setData fills it, and each entry's taskType
     * decides which holder is created for it.
     */
    val data = mutableListOf<ITaskItem>()
    /**
     * Assigned from the parent in onCreateViewHolder, so it cannot be read before the first holder
     * has been created.
     */
    lateinit var context: Context

    // создаем ViewHolder. {viewType} - тип элемента списка
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        Log.e("TaskAdapter", "onCreateViewHolder")
        context = parent.context
        if (viewType == TITLE_TYPE) {
            val v = LayoutInflater.from(context).inflate(R.layout.card_title, parent, false)
            return TaskTitleViewHolder(v)
        } else if (viewType == TASK_TYPE) {
            val v = LayoutInflater.from(context).inflate(R.layout.card_task, parent, false)
            return TaskViewHolder(v)
        } else {
            val v = LayoutInflater.from(context).inflate(R.layout.card_empty, parent, false)
            return EmptyTaskView(v)
        }
    }

    /**
     * The item reports its own type, so the casts in onBindViewHolder are sound only while item
     * class and taskType agree.
     */
    override fun getItemViewType(position: Int) = this.data[position].taskType

    // вызывается для привязки данных к ViewHolder
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        Log.e("TaskAdapter", "onBindViewHolder($position)")
        // Items of any other type reach neither branch and are left unbound.
        if (getItemViewType(position) == TITLE_TYPE) {
            (holder as TaskTitleViewHolder).bind(this.data[position] as TaskTitle)
        } else if (getItemViewType(position) == TASK_TYPE) {
            val task = this.data[position] as Task
            (holder as TaskViewHolder).bind(task)
            // Holders are recycled, so a new listener replaces the old one on every bind and
            // reports the id of the task now shown.
            holder.itemView.setOnClickListener {
                view.onSelectTask(task.id)
            }
        }
    }

    fun setData(tasks: List<Task>, showAllTasks: Boolean = false) {
        // The old items are cleared first; the new list is built separately and copied in
        // afterwards.
        data.clear()
        val dataSet = mutableListOf<ITaskItem>()
        var filtered: List<Task>
        var title: TaskTitle

        // Sections come in a fixed order: waiting, in work, done, estimate, then the optional
        // catch-all. A section with no matching tasks gets no title.
        filtered = tasks.filter {it.status == TaskState.WaitToWork}
        if (filtered.isNotEmpty()) {
            // With three WaitToWork tasks, this adds the waiting string followed by " (3)", then
            // those three tasks.
            title = TaskTitle("${getString(R.string.waiting)} (${filtered.size})", TaskState.WaitToWork)
            dataSet.add(title)
            dataSet.addAll(filtered)
        }

        // InRework tasks share this section, and its title uses the InWork state, so the header
        // circle shows the in-work colour.
        filtered = tasks.filter {it.status == TaskState.InWork || it.status == TaskState.InRework}
        if (filtered.isNotEmpty()) {
            title = TaskTitle("${getString(R.string.in_work)} (${filtered.size})", TaskState.InWork)
            dataSet.add(title)
            dataSet.addAll(filtered)
        }

        filtered = tasks.filter {it.status == TaskState.Complete}
        if (filtered.isNotEmpty()) {
            title = TaskTitle("${getString(R.string.done)} (${filtered.size})", TaskState.Complete)
            dataSet.add(title)
            dataSet.addAll(filtered)
        }

        // Estimate and Negotiation are merged; two Estimate tasks plus one Negotiation task give a
        // count of 3.
        filtered = tasks.filter {it.status == TaskState.Estimate || it.status == TaskState.Negotiation}
        if (filtered.isNotEmpty()) {
            title = TaskTitle("${getString(R.string.estimate)} (${filtered.size})", TaskState.Estimate)
            // If at least one Negotiation task is present, the title records it as an additional
            // state, so the header draws a second circle.
            filtered.filter {it.status == TaskState.Negotiation}
                    .takeIf { it.isNotEmpty() }
                    ?.let {title.additionalTaskState = TaskState.Negotiation}
            dataSet.add(title)
            dataSet.addAll(filtered)
        }
        // The catch-all section appears only on request. It collects every status not listed
        // above. Its title has no count.
        if (showAllTasks) {
            filtered = tasks.filter {
                // This set must list exactly the statuses handled above; otherwise a task would
                // either appear in two sections or be missing from all of them.
                !setOf(TaskState.WaitToWork, TaskState.InWork, TaskState.InRework, TaskState.Complete, TaskState.Estimate, TaskState.Negotiation)
                        .contains(it.status)
            }
            // Suspended is not listed in getColorToTaskState, so this header's circle falls back
            // to the waiting colour.
            title = TaskTitle(getString(R.string.another), TaskState.Suspended)
            if (filtered.isNotEmpty()) {
                dataSet.add(title)
                dataSet.addAll(filtered)
            }
        }

        // The spacer is added even when no tasks match, so the list always has at least one item.
        dataSet.add(SpaceView())
        data.addAll(dataSet)
        // The whole list is redrawn, with no per-item change notifications.
        notifyDataSetChanged()
    }

    // возвращает количество элементов коллекции
    override fun getItemCount(): Int {
        return this.data.size
    }

    // хранит и обрабатывает отдельные элементы
    class TaskViewHolder(view: View) : RecyclerView.ViewHolder(view){
        private val tvTaskInfo = view.findViewById<TextView>(R.id.tv_task_info)
        private val tvTaskComments = view.findViewById<TextView>(R.id.tv_task_comments)
        private val tvTaskTitle = view.findViewById<TextView>(R.id.tv_task_title)
        private val viewHeader = view.findViewById<View>(R.id.view_header)

        private val tvEstimate = view.findViewById<TextView>(R.id.tv_estimate)

        private val layoutExpectedDate = view.findViewById<LinearLayout>(R.id.layout_expected_date)
        private val tvExpectedDate = view.findViewById<TextView>(R.id.tv_expected_date)

        private val ivIconComments = view.findViewById<ImageView>(R.id.iv_comments_icon)
        private val ivIconFlag = view.findViewById<ImageView>(R.id.iv_flag_icon)

        private val ivIconClock = view.findViewById<ImageView>(R.id.iv_clock_icon)
        private val layoutDateInformation = view.findViewById<LinearLayout>(R.id.layout_date_information)

        fun bind(task: Task) {
            // The line holds the project name, the task id and the localised task type.
            tvTaskInfo.text = "${task.projectName} ${task.id} (${task.type.localization})"
            // With zero unread comments the counter is dimmed and shows the read icon; otherwise
            // it uses full colour and the unread icon.
            if (task.commentsUnread == 0) {
                tvTaskComments.setTextColor(getColor(R.color.task_list_font_color_alpha))
                ivIconComments.setImageDrawable(
                        ContextCompat.getDrawable(App.get(), R.drawable.ic_with_readed_message))
            } else {
                tvTaskComments.setTextColor(getColor(R.color.task_list_font_color))
                ivIconComments.setImageDrawable(
                        ContextCompat.getDrawable(App.get(), R.drawable.ic_with_unreaded_message))
            }
            // With 2 unread out of 5 comments, this reads "2/5".
            tvTaskComments.text = "${task.commentsUnread}/${task.commentsAll}"
            tvTaskTitle.text = Html.fromHtml(task.title)
            viewHeader.setBackgroundColor(getColorToTaskState(task.status))

            // The date block is hidden first because holders are reused; it is shown again only
            // for InWork or Negotiation tasks.
            layoutDateInformation.visibility = View.GONE
            if (task.status == TaskState.InWork || task.status == TaskState.Negotiation) {
                // The expected-date row appears only when the formatted date has visible
                // characters.
                if (task.formattedExpectedDate.isNotBlank()) {
                    tvExpectedDate.text = task.formattedExpectedDate
                    layoutExpectedDate.visibility = View.VISIBLE
                } else {
                    layoutExpectedDate.visibility = View.GONE
                }
                layoutDateInformation.visibility = View.VISIBLE
                ivIconClock.visibility = View.GONE
                // For EstimateRework or Design tasks, the estimate label and formatted time are
                // shown, the clock is tinted, and the flag icon is removed.
                if (task.type == TaskType.EstimateRework || task.type == TaskType.Design) {
                    if (task.formattedEstimateTime.isNotBlank()) {
                        tvEstimate.text = "${App.get().getString(R.string.estimated)} ${task.formattedEstimateTime}"
                        tvEstimate.visibility = View.VISIBLE
                    } else {
                        tvEstimate.visibility = View.GONE
                    }
                    ivIconClock.visibility = View.VISIBLE
                    ivIconClock.setImageDrawable(getImage(R.drawable.ic_clock))
                    ivIconClock.setColorFilter(getColor(R.color.task_list_clock_estimated), PorterDuff.Mode.SRC_ATOP)
                    ivIconFlag.setImageDrawable(null)
                } else {
                    // For any other type, the rough estimate or an empty string is shown, and the
                    // flag icon appears.
                    tvEstimate.text = task.roughEstimate ?: ""
                    tvEstimate.visibility = View.VISIBLE
                    // A recycled holder may still carry the tint from the estimate branch, so it
                    // is cleared here.
                    ivIconClock.clearColorFilter()
                    ivIconClock.visibility = View.VISIBLE
                    ivIconClock.setImageDrawable(getImage(R.drawable.ic_clock))
                    ivIconFlag.setImageDrawable(getImage(R.drawable.ic_flag))
                }
            }
        }
    }

    class TaskTitleViewHolder(view: View) : RecyclerView.ViewHolder(view){
        private val tvTaskTitle = view.findViewById<TextView>(R.id.tv_tasks_title)
        private val layoutCircle = view.findViewById<FrameLayout>(R.id.layout_title_circle)
        private val layoutCircleAdditional = view.findViewById<FrameLayout>(R.id.layout_title_circle_additional)

        fun bind(taskTitle: TaskTitle) {
            // The title text is shown in upper case.
            tvTaskTitle.text = taskTitle.content.toUpperCase()
            setCircle(layoutCircle, taskTitle.taskState)
            // Only the merged Estimate section that contains Negotiation tasks sets this, so other
            // headers hide the second circle.
            if (taskTitle.additionalTaskState != null) {
                layoutCircleAdditional.visibility = View.VISIBLE
                setCircle(layoutCircleAdditional, taskTitle.additionalTaskState!!)
            } else {
                layoutCircleAdditional.visibility = View.GONE
            }
        }

        private fun setCircle(layout: FrameLayout, state: TaskState) {
            // Waiting uses its own icon; every other state tints the common circle drawable with
            // the status colour.
            if (state == TaskState.WaitToWork) {
                layout.background = getImage(R.drawable.ic_waiting)
            } else {
                val drawable = ContextCompat.getDrawable(App.get(), R.drawable.task_header_circle)
                drawable.setColorFilter(getColorToTaskState(state), PorterDuff.Mode.SRC_ATOP)
                layout.background = drawable
            }
        }
    }

    class EmptyTaskView(view: View) : RecyclerView.ViewHolder(view)

    private companion object {
        /**
         * Maps a status to a colour resource and resolves it with the application context. The
         * default waiting colour covers WaitToWork and every status not listed, such as Suspended.
         */
        fun getColorToTaskState(taskState: TaskState): Int {
            var id = R.color.task_list_waiting
            when (taskState) {
                TaskState.InWork, TaskState.InRework   -> id = R.color.task_list_in_work
                TaskState.Complete              -> id = R.color.task_list_done
                TaskState.Estimate              -> id = R.color.task_list_estimate1
                TaskState.Negotiation           -> id = R.color.task_list_estimate2
                else -> Unit
            }
            return ContextCompat.getColor(App.get(), id)
        }
    }
}
