/*
 * Shows a settings screen as a list: two rows for adding a project or an employee, one row per
 * employee, and four notification switches. The presenter sends data back through initializeData,
 * which rebuilds the whole adapter list from a Settings object. Each switch flips one flag on that
 * Settings object's pushSettingsObj and sends the whole object to the presenter. Data is requested
 * when the view is created, on every resume and on swipe refresh. The presenter is bound in
 * onCreateView and unbound in onDestroyView.
 */
package ru.nortatec.worksolutions.view.SettingsView

import android.content.Context
import android.graphics.PorterDuff
import android.os.Bundle
import android.support.v4.widget.ContentLoadingProgressBar
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import javax.inject.Inject

import ru.nortatec.worksolutions.App
import ru.nortatec.worksolutions.R
import ru.nortatec.worksolutions.data.model.settings.Employee
import ru.nortatec.worksolutions.data.model.settings.Settings
import ru.nortatec.worksolutions.presenter.SettingsPresenter
import ru.nortatec.worksolutions.utils.buildDialog
import ru.nortatec.worksolutions.utils.buildInputDialog
import ru.nortatec.worksolutions.utils.getColor
import ru.nortatec.worksolutions.utils.initializeToolbar
import ru.nortatec.worksolutions.utils.isEmailValid
import ru.nortatec.worksolutions.view.Activity.IActivity
import ru.nortatec.worksolutions.view.BaseFragment

/**
 * The presenter drives this view through the ISettingsView callbacks: loading state, progress,
 * create results and new data.
 */
class SettingsFragment : BaseFragment(), ISettingsView, SwipeRefreshLayout.OnRefreshListener {

    @Inject
    lateinit var presenter: SettingsPresenter

    /**
     * Created once per fragment instance, so it outlives view recreation; onViewCreated attaches
     * it to each new RecyclerView.
     */
    val adapter: SettingsAdapter = SettingsAdapter()
    private var mActivity: IActivity? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Injection must come before bindView, because reading the lateinit presenter earlier
        // throws UninitializedPropertyAccessException.
        App.appComponent.inject(this)
        presenter.bindView(this)
        return inflater.inflate(R.layout.fmt_settings, container, false)
    }

    /**
     * Every call replaces the full row list. The switch callbacks keep a reference to this
     * Settings object.
     */
    override fun initializeData(settings: Settings) {
        adapter.setData(buildSettings(settings))
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The unchecked cast throws ClassCastException if the host does not implement IActivity.
        mActivity = context as IActivity
    }

    override fun onRefresh() {
        // The swipe spinner is stopped at once, so loading is shown only by the content progress
        // bar.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_settings).isRefreshing = false
        presenter.requestData()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Toolbar
        val toolbar: Toolbar = view.findViewById(R.id.toolbar)
        (activity as AppCompatActivity).setSupportActionBar(toolbar)
        initializeToolbar(toolbar, activity, "Настройки")

        //RecyclerView
        requireView().findViewById<RecyclerView>(R.id.rv_settings_list).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.rv_settings_list).adapter = adapter

        // The fragment itself receives the pull-to-refresh callback, onRefresh.
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_settings).setOnRefreshListener(this)

        presenter.requestData()
    }

    override fun onResume() {
        super.onResume()
        presenter.requestData()
    }

    override fun onSuccessCreating(title: String, content: String) {
        buildDialog(requireContext(), title, content).show()
    }

    override fun onFailCreating(title: String, content: String) {
        buildDialog(requireContext(), title, content).show()
    }

    override fun showLoading() {
        requireView().findViewById<ContentLoadingProgressBar>(R.id.pbar_content_loading).visibility = View.VISIBLE
        requireView().findViewById<ContentLoadingProgressBar>(R.id.pbar_content_loading).show()
        // The tint is applied again each time loading is shown.
        requireView().findViewById<ContentLoadingProgressBar>(R.id.pbar_content_loading).progressDrawable
                .setColorFilter(getColor(R.color.progress_bar_color), PorterDuff.Mode.SRC_IN)
    }

    override fun updateProgress(currentProgress: Int) {
        requireView().findViewById<ContentLoadingProgressBar>(R.id.pbar_content_loading).progress = currentProgress
    }

    override fun hideLoading() {
        requireView().findViewById<ContentLoadingProgressBar>(R.id.pbar_content_loading).hide()
        // INVISIBLE rather than GONE keeps the bar's layout space, so the rows do not shift.
        requireView().findViewById<ContentLoadingProgressBar>(R.id.pbar_content_loading).visibility = View.INVISIBLE
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the presenter from calling into a destroyed view; the next onCreateView binds it
        // again.
        presenter.unbindView()
    }

    override fun onDetach() {
        super.onDetach()
        mActivity = null
    }

    override fun onPause() {
        super.onPause()
    }

    private fun addProject() {
        buildInputDialog(requireContext(), getString(R.string.add_project), getString(R.string.project_title),
                getString(R.string.create), getString(R.string.cancel), { presenter.addProject(it) }).show()
    }

    private fun addEmployee() {
        // Same as addProject, but isEmailValid is passed as an extra check on the entered text.
        buildInputDialog(requireContext(), getString(R.string.add_employee), getString(R.string.employee_email),
                getString(R.string.create), getString(R.string.cancel), { presenter.addEmployee(it) }, { isEmailValid(it) }).show()
    }

    fun deleteEmployee(e: Employee) {
        // The confirm action deletes the employee that was captured when the row was built.
        buildDialog(requireContext(), "Удаление сотрудника", "Удалить ${e.name} из списка сотрудников?", {
            presenter.deleteEmployee(e)
        }, true).show()
    }

    private fun buildSettings(settings: Settings? = null): List<SettingsItem> {
        // Runs only when settings is non-null, and logs the push settings at error level.
        settings?.apply { Log.e("SettingsFragment", settings.pushSettingsObj.toString()) }
        // The two add rows are always first, so a null settings still gives a two-row list.
        val list: MutableList<SettingsItem> = mutableListOf(
                SettingsItemAdd(getString(R.string.add_project), { addProject() }),
                SettingsItemAdd(getString(R.string.add_employee), { addEmployee() })
        )
        if (settings != null) {
            //add employees list
            list.addAll(
                    settings.settingsInformation.employees.map {
                        // Each row's action captures its own Employee, so tapping row n deletes
                        // employee n.
                        SettingsItemContent(it.name, { deleteEmployee(it) })
                    }.toList()
            )
            //add enable notification switch
            list.add(SettingsItemSwitch(getString(R.string.enable_notification), settings.pushSettingsObj.enable, true, {
                // The flag is changed in place, so the object sent to the presenter keeps earlier
                // toggles. For example, turning comment off and then enable off sends
                // comment=false and enable=false.
                settings.pushSettingsObj.enable = !settings.pushSettingsObj.enable
                presenter.updatePushSettings(settings.pushSettingsObj)
            }))
            //add comment notification switch
            list.add(SettingsItemSwitch(getString(R.string.enable_comments), settings.pushSettingsObj.comment, false, {
                // Same pattern as the master switch, but for the comment flag.
                settings.pushSettingsObj.comment = !settings.pushSettingsObj.comment
                presenter.updatePushSettings(settings.pushSettingsObj)
            }, settings.pushSettingsObj.enable))
            //add status change notification switch
            list.add(SettingsItemSwitch(getString(R.string.status_change), settings.pushSettingsObj.statusChange, false, {
                settings.pushSettingsObj.statusChange = !settings.pushSettingsObj.statusChange
                presenter.updatePushSettings(settings.pushSettingsObj)
            }, settings.pushSettingsObj.enable))
            //add type change notification switch
            list.add(SettingsItemSwitch(getString(R.string.type_change), settings.pushSettingsObj.typeChange, false, {
                settings.pushSettingsObj.typeChange = !settings.pushSettingsObj.typeChange
                presenter.updatePushSettings(settings.pushSettingsObj)
            }, settings.pushSettingsObj.enable))
        }
        return list
    }
}
