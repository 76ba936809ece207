/*
 * Shows a task's available actions as icon buttons fanned out on an arc around a close button, and
 * routes the chosen action. The task comes in through the argument bundle built by newInstance and
 * is read in onCreate. Once the layout is measured, a one-shot pre-draw listener reads the close
 * button's window position and passes it, with the view width, to initializeActionButtons. Actions
 * that need a comment open a comment screen in place of this one. The other actions are handed to
 * the target fragment, which must implement ITaskDetails, and then this fragment is popped.
 */
package ru.nortatec.worksolutions.view.ActionWithTaskView

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.RelativeLayout
import kotlinx.android.synthetic.main.fmt_action_with_task.*
import ru.nortatec.worksolutions.R
import ru.nortatec.worksolutions.data.APIObjects.TaskObjects.ActionToTask
import ru.nortatec.worksolutions.data.model.taskDetails.TaskDetails
import ru.nortatec.worksolutions.utils.custom_views.IconWithBackground
import ru.nortatec.worksolutions.view.Activity.MainActivity
import ru.nortatec.worksolutions.view.BaseFragment
import ru.nortatec.worksolutions.view.CommentToActionView.CommentToActionFragment
import ru.nortatec.worksolutions.view.TaskDetailsView.ITaskDetails
import kotlin.math.cos
import kotlin.math.sin

class ActionWithTaskFragment : BaseFragment(), IActionWithTaskView {

    /**
     * Set from the arguments in onCreate, then read when the buttons are laid out and when they
     * are clicked.
     */
    private lateinit var mTaskDetails: TaskDetails

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            mTaskDetails = it.getParcelable<TaskDetails>(ARG_TASK_DETAILS)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?): View {

        return inflater.inflate(R.layout.fmt_action_with_task, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Button positions depend on measured sizes, which exist only after layout, so the work
        // waits for the first pre-draw pass.
        view.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                // Removing the listener first keeps the buttons from being added again on every
                // later redraw.
                view.viewTreeObserver.removeOnPreDrawListener(this)
                val position = intArrayOf(0, 0)

                iv_actions_close.apply {
                    getLocationInWindow(position)
                }

                initializeActionButtons(view.width, position)

                return true
            }
        })

        iv_actions_close.setOnClickListener {
            // Closing goes through the activity's back handling, which pops this fragment from the
            // back stack.
            activity!!.onBackPressed()
        }
    }


    // Lays the action buttons out on an arc around the close button
    fun initializeActionButtons(viewWidth: Int, centerPoint: IntArray) {
        // The check runs before Comment is filtered out, so a list holding only Comment passes it,
        // and the loop below then runs zero times.
        if(mTaskDetails.availableActions.isEmpty()) return
        // The radius is a fraction of the space to the right of the close button; for example, a
        // width of 1080 and an x of 80 give 1000/1.75 ≈ 571 px.
        val radius = (viewWidth - centerPoint[0])/1.75
        val actions = mTaskDetails.availableActions.filter{ it != ActionToTask.Comment }

        // The 120° arc is split into actions.size+1 equal steps so that the buttons sit between
        // its ends; with 3 actions the step is 30°, and the buttons land at 30°, 60° and 90°.
        val partition = 120.0/(actions.size + 1)
        for (i in 1..actions.size) {
            val button = getIconView(actions[i-1])

            button.x = (
                    centerPoint[0] + radius * cos(Math.toRadians(partition * i))
            ).toFloat()
            // The y offset is negated because screen y grows downward, so positive angles place
            // buttons above the close button.
            button.y = (
                    centerPoint[1] + (-radius) * sin(Math.toRadians(partition * i))
            ).toFloat()
            button.setOnClickListener {
                val action = actions[i-1]
                if (action.needCommentary) {
                    val actionWithCommentFragment = CommentToActionFragment.newInstance(
                        mTaskDetails,
                        action
                    )

                    // This fragment's back-stack entry is popped before the comment screen is
                    // pushed, so the comment screen takes its place.
                    activity!!.supportFragmentManager
                        .popBackStack()

                    activity!!.supportFragmentManager
                        .beginTransaction()
                        .setCustomAnimations(
                            R.anim.fade_in,
                            R.anim.fade_out,
                            R.anim.fade_in,
                            R.anim.fade_out
                        )
                        .replace(R.id.container, actionWithCommentFragment, MainActivity.TAG)
                        .addToBackStack(null)
                        .commit()
                } else {
                    (targetFragment as ITaskDetails).onActionSelect(actions[i-1])
                    activity!!.supportFragmentManager.popBackStack()

                }
            }
            layout_actions_with_tasks.addView(button)
        }
    }

    private fun getIconView(action: ActionToTask): RelativeLayout {
        // The estimate variants share their icons with Restore and Suspended, and any action not
        // listed here gets the rework icon.
        val drawableResource = when (action) {
            ActionToTask.Restore -> R.drawable.restore
            ActionToTask.Suspended -> R.drawable.suspend
            ActionToTask.EarlyCloseTicket -> R.drawable.close
            ActionToTask.Return -> R.drawable.action_rework
            ActionToTask.CloseTicket -> R.drawable.action_finish
            ActionToTask.Agreed -> R.drawable.agreed
            ActionToTask.EstimateRestore -> R.drawable.restore
            ActionToTask.EstimateSuspended -> R.drawable.suspend
            else -> R.drawable.ic_rework
        }

        // Builds the button view from the chosen drawable and action.localization.
        return IconWithBackground(
            context!!,
            drawableResource,
            action.localization
        )
    }

    companion object {

        /**
         * Bundle key shared by newInstance, which writes the task, and onCreate, which reads it.
         */
        private val ARG_TASK_DETAILS = "param1"

        fun newInstance(taskDetails: TaskDetails): ActionWithTaskFragment =
            ActionWithTaskFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(ARG_TASK_DETAILS, taskDetails)
                }
            }
    }
}
