/*
 * Shows a menu of task types and opens the task-creation screen for the one the user taps.
 * Dependencies are injected in onAttach, so dataManager is ready by the time onViewCreated checks
 * whether any projects are cached. With zero projects, an error dialog is shown and its callback
 * sends the user back. Each tapped type is passed as its code string in the arguments of a new
 * CreateTaskFragment. That fragment replaces the menu after the menu's own back-stack entry is
 * popped. The close icon and the close menu item both leave the screen.
 */
package ru.nortatec.worksolutions.view.CreateTaskMenuView

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import javax.inject.Inject

import ru.nortatec.worksolutions.App
import ru.nortatec.worksolutions.R
import ru.nortatec.worksolutions.data.APIObjects.TaskObjects.TaskType
import ru.nortatec.worksolutions.data.DataManager
import ru.nortatec.worksolutions.utils.buildDialog
import ru.nortatec.worksolutions.view.Activity.IActivity
import ru.nortatec.worksolutions.view.Activity.MainActivity
import ru.nortatec.worksolutions.view.CreateTaskView.CreateTaskFragment

class CreateTaskMenuFragment: Fragment() {

	/**
	 * Filled by App.appComponent.inject in onAttach; being lateinit, reading it before onAttach
	 * throws.
	 */
	@field:Inject
	lateinit var dataManager: DataManager

	private var mActivity: IActivity? = null
	override fun onAttach(context: Context) {
		super.onAttach(context)
		// The cast throws ClassCastException if the hosting context does not implement IActivity.
		mActivity = context as IActivity
		App.appComponent.inject(this)
	}

	override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		// Without this, onCreateOptionsMenu is never called and the close item does not appear.
		setHasOptionsMenu(true)
		return inflater!!.inflate(R.layout.fmt_create_task, container, false)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		initUI(view)
		// Creating a task needs a project, so with none cached the dialog's callback presses back
		// and this menu closes.
		if (dataManager.getCachedProjectsCount() == 0)
			onError("Ошибка", "Невозможно создать задачу, так как у вас нет ни одного проекта") {
				activity.onBackPressed()
			}
	}

	/**
	 * Adds another instance of this menu over R.id.container with fade animations, and records a
	 * back-stack entry so back removes it again.
	 */
	fun openTaskCreating() {
		activity.supportFragmentManager
			.beginTransaction()
			.setCustomAnimations(R.anim.fade_in, R.anim.fade_out, R.anim.fade_in, R.anim.fade_out)
			.add(R.id.container, CreateTaskMenuFragment()).addToBackStack(null).commit()
	}

	override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
		activity.menuInflater.inflate(R.menu.menu_close, menu)
		super.onCreateOptionsMenu(menu, inflater)
	}

	/**
	 * The optional callback is handed to buildDialog unchanged; passing null gives a dialog with
	 * no follow-up action.
	 */
	fun onError(title: String, message: String, callback: (() -> Unit)? = null) {
		buildDialog(context, title, message, callback).show()
	}

	override fun onDetach() {
		super.onDetach()
		// Cleared so the fragment keeps no reference to the activity after detaching.
		mActivity = null
	}

	/**
	 * Four backgrounds each map to one TaskType, so a new type needs its own view id and listener
	 * here.
	 */
	private fun initUI(root: View) {
		view.findViewById<ImageView>(R.id.iv_create_task_close).setOnClickListener {
			activity.onBackPressed()
		}
		view.findViewById<View>(R.id.rework_background).setOnClickListener {
			openCreateTaskFragment(TaskType.Rework)
		}

		view.findViewById<View>(R.id.error_background).setOnClickListener {
			openCreateTaskFragment(TaskType.Error)
		}

		view.findViewById<View>(R.id.rework_estimate_background).setOnClickListener {
			openCreateTaskFragment(TaskType.EstimateRework)
		}

		view.findViewById<View>(R.id.design_background).setOnClickListener {
			openCreateTaskFragment(TaskType.Design)
		}
	}

	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		if (item.itemId == R.id.action_close_window) {
			// Closing pops the back-stack entry that added this fragment.
			activity.supportFragmentManager.popBackStack()
		}
		return super.onOptionsItemSelected(item)
	}

	/**
	 * Pops the menu's own entry first, then replaces the container with the task fragment tagged
	 * MainActivity.TAG and adds a new entry, so back returns to the screen that was under the
	 * menu.
	 */
	private fun openCreateTaskFragment(type: TaskType) {
		val fragment = CreateTaskFragment()
		val bundle = Bundle()
		bundle.putString(CreateTaskFragment.TASK_TYPE, type.code)
		fragment.arguments = bundle
		// The menu itself is removed from the back stack before the task screen opens
		activity.supportFragmentManager.popBackStack()
		val transaction = activity.supportFragmentManager.beginTransaction()

		// Forward and reverse slide animations, so pressing back slides the task screen out to the
		// right.
		transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right)

		transaction.replace(R.id.container, fragment, MainActivity.TAG)
		transaction.addToBackStack(null)
		transaction.commit()
	}
}
