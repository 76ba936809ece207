/*
 * Shows ticket statistics for a chosen month and project: tariff, payment sum, spent time and a
 * paged list of tickets. The fragment is the view of StatisticPresenter: it injects and binds the
 * presenter in onCreateView, asks for the first data in onViewCreated, and receives results
 * through its IStatisticView overrides. The month dialog, the project picker and scrolling near
 * the list end all send their requests to the presenter, and additional pages are appended to the
 * shared adapter. The presenter is unbound in onDestroyView, and the callbacks use view!!, so they
 * rely on arriving while the view exists.
 */
package ru.nortatec.worksolutions.view.StatisticsView

import android.content.Context
import android.content.DialogInterface
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.os.Bundle
import android.support.v4.widget.ContentLoadingProgressBar
import android.support.v4.widget.NestedScrollView
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import java.util.Calendar

import javax.inject.Inject

import ru.nortatec.worksolutions.App
import ru.nortatec.worksolutions.DEFAULT_STATISTIC_RECORD
import ru.nortatec.worksolutions.R
import ru.nortatec.worksolutions.data.model.project.ProjectResult
import ru.nortatec.worksolutions.data.model.statistics.StatisticHistory
import ru.nortatec.worksolutions.data.model.statistics.TicketInformation
import ru.nortatec.worksolutions.presenter.StatisticPresenter
import ru.nortatec.worksolutions.utils.buildDialog
import ru.nortatec.worksolutions.utils.buildListDialog
import ru.nortatec.worksolutions.utils.getColor
import ru.nortatec.worksolutions.utils.initializeToolbar
import ru.nortatec.worksolutions.view.Activity.IActivity
import ru.nortatec.worksolutions.view.BaseFragment
import ru.nortatec.worksolutions.view.CreateTaskView.CreateTaskFragment
import ru.nortatec.worksolutions.view.IProjectSelector
import ru.nortatec.worksolutions.view.SelectProjectView.ISelectProjectView
import ru.nortatec.worksolutions.view.SelectProjectView.SelectProjectFragment

/**
 * Статистика по тикетам
 */

class StatisticsFragment : BaseFragment(), IStatisticView, IProjectSelector {

    /**
     * Filled by App.appComponent in onCreateView, so it must not be touched before that call.
     */
    @Inject
    lateinit var presenter: StatisticPresenter
    /**
     * Created once per fragment instance, so it outlives view recreation; initUI attaches it to
     * the RecyclerView.
     */
    private val adapter = StatisticAdapter()

    /**
     * Set only between onAttach and onDetach.
     */
    private var mActivity: IActivity? = null


    /**
     * Injection and binding run before inflation, so the presenter is ready when onViewCreated
     * calls requestData.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        App.appComponent.inject(this)
        presenter.bindView(this)
        return inflater.inflate(R.layout.fragment_statistics, container, false)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the host activity does not implement IActivity.
        mActivity = context as IActivity
    }


    /**
     * month is used directly as an index into the months array, so a value outside its bounds
     * throws.
     */
    override fun setPaymentTitle(month: Int) {
        view!!.findViewById<TextView>(R.id.tv_label_to_payment).text =
                App.get().resources.getStringArray(R.array.monthes)[month].let {
                    "${getString(R.string.to_payment)} ${it.toLowerCase()}"
                }
        view!!.findViewById<TextView>(R.id.tv_statistic_selected_month).text =
                App.get().resources.getStringArray(R.array.monthes)[month]
    }

    override fun clearTicketInformation() {
        adapter.clearData()
    }

    override fun onError(title: String, content: String) {
        buildDialog(context!!, title, content).show()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
        (activity as AppCompatActivity).setSupportActionBar(toolbar)
        initializeToolbar(toolbar, activity!!, getString(R.string.statistic))

        initUI()
        // Calendar.MONTH is zero-based, which matches the array index, so the label starts at the
        // current month.
        view.findViewById<TextView>(R.id.tv_statistic_selected_month).text =
                App.get().resources.getStringArray(R.array.monthes)[Calendar.getInstance().get(Calendar.MONTH)]

        view.findViewById<TextView>(R.id.tv_ruble_symbol).typeface =
                Typeface.createFromAsset(context!!.assets, "fonts/robotolight.ttf")
        view.findViewById<TextView>(R.id.tv_ruble_symbol).text = "₽"

        // The first request carries no month argument.
        presenter.requestData()
    }


    override fun onProjectSelect(selectView: ISelectProjectView, project: ProjectResult) {
        // The selection screen is closed before the presenter receives the project.
        selectView.closeView()
        presenter.selectProject(project)
    }

    override fun showLoading() {
        view!!.findViewById<ContentLoadingProgressBar>(R.id.pbar_content_loading).visibility = View.VISIBLE
        view!!.findViewById<ContentLoadingProgressBar>(R.id.pbar_content_loading).show()
        // The tint is applied again on every show.
        view!!.findViewById<ContentLoadingProgressBar>(R.id.pbar_content_loading).progressDrawable.setColorFilter(getColor(R.color.progress_bar_color), PorterDuff.Mode.SRC_IN)
    }

    override fun updateProgress(currentProgress: Int) {
        view!!.findViewById<ContentLoadingProgressBar>(R.id.pbar_content_loading).progress = currentProgress
    }

    override fun hideLoading() {
        view!!.findViewById<ContentLoadingProgressBar>(R.id.pbar_content_loading).hide()
        // INVISIBLE keeps the bar's layout space, so the content does not shift.
        view!!.findViewById<ContentLoadingProgressBar>(R.id.pbar_content_loading).visibility = View.INVISIBLE
    }


    //region Init UI

    private fun initUI() {
        // With nested scrolling off, the list scrolls inside the NestedScrollView, so paging is
        // driven by that scroll view's listener below.
        view!!.findViewById<RecyclerView>(R.id.rv_statistic_tickets).isNestedScrollingEnabled = false
        view!!.findViewById<RecyclerView>(R.id.rv_statistic_tickets).layoutManager = LinearLayoutManager(context)
        view!!.findViewById<RecyclerView>(R.id.rv_statistic_tickets).adapter = adapter

        view!!.findViewById<RelativeLayout>(R.id.rl_month).setOnClickListener {
            val currentMonth = Calendar.getInstance().get(Calendar.MONTH)
            val months = context!!.resources.getStringArray(R.array.monthes).toList()
            // The dialog offers the current month and the two before it; the +11 and +10 wrap
            // around the year, e.g. in January (0) the items are months 0, 11 and 10.
            buildListDialog(
                    context = context!!,
                    title = getString(R.string.select_month),
                    content = listOf(
                            currentMonth,
                            (currentMonth + 11) % 12,
                            (currentMonth + 10) % 12
                    ).map {
                        months[it]
                    }.toTypedArray(),
                    callback = DialogInterface.OnClickListener { _, i ->
                        val currMonth = Calendar.getInstance().get(Calendar.MONTH)
                        // Item i is i months before the current one; the result is a 1-based month number
                        val selectedMonth = ((currMonth - i + 13) % 12).let { if (it == 0) 12 else it }
                        // The month is read again at click time. In January, item 1 gives
                        // (0-1+13)%12=0, which maps to 12, so the label is months[11] and
                        // requestData receives 12.
                        view!!.findViewById<TextView>(R.id.tv_statistic_selected_month).text = months[selectedMonth - 1]
                        presenter.requestData(selectedMonth)
                    }
            ).show()
        }


        // Upward scrolls return early, so only scrolling down can trigger paging.
        view!!.findViewById<NestedScrollView>(R.id.statistic_scroll_view).setOnScrollChangeListener { _, _, scrollY, _, oldScrollY ->
            if (scrollY < oldScrollY)
                return@setOnScrollChangeListener

            val layoutManager = view!!.findViewById<RecyclerView>(R.id.rv_statistic_tickets).layoutManager as LinearLayoutManager
            val totalItemCount = layoutManager.itemCount
            // Loading starts before the true end: with a threshold of 10 and 50 items, a last
            // visible position of 40 already counts as the end.
            val isScrollAtEnd = layoutManager.findLastVisibleItemPosition() + DEFAULT_STATISTIC_RECORD / 3 >= totalItemCount

            // The item-count check keeps an empty list from requesting more before the first load.
            if (totalItemCount > 0 && isScrollAtEnd) {
                presenter.requestAdditionalData()
            }
        }

        view!!.findViewById<TextView>(R.id.tv_statistic_project).setOnClickListener {
            val fragment = SelectProjectFragment()
            val bundle = Bundle()
            // This flag is passed to SelectProjectFragment as an argument.
            bundle.putBoolean("need_to_show_all", true)
            fragment.arguments = bundle
            // The target fragment and request code tie the picker back to this fragment, which
            // implements IProjectSelector.
            fragment.setTargetFragment(this, CreateTaskFragment.SELECT_PROJECT_REQUEST_CODE)
            // replace plus addToBackStack lets Back return here; the four animations cover both
            // entering and popping.
            activity!!.supportFragmentManager
                    .beginTransaction()
                    .setCustomAnimations(
                            R.anim.enter_from_right,
                            R.anim.exit_to_left,
                            R.anim.enter_from_left,
                            R.anim.exit_to_right
                    )
                    .replace(R.id.container, fragment)
                    .addToBackStack(null)
                    .commit()
        }
    }

    override fun setSelectedProject(title: String?) {
        // A null title leaves the previous project label unchanged.
        title?.let { view!!.findViewById<TextView>(R.id.tv_selected_project).text = it }
    }

    /**
     * needToReset replaces the adapter data and otherwise appends a page. Missing tickets count as
     * an empty list, so a reset with no tickets clears the list and an append adds nothing.
     */
    override fun initializeData(statistic: StatisticHistory, needToReset: Boolean) {
        view!!.findViewById<TextView>(R.id.tv_tariff_title).text = statistic.tariff
        view!!.findViewById<TextView>(R.id.tv_payment_sum).text = "${statistic.paySum}"
        view!!.findViewById<TextView>(R.id.tv_ruble_symbol).visibility = View.VISIBLE

        var list: List<TicketInformation> = emptyList()
        statistic.tickets?.list?.let { list = it }
        if (needToReset) adapter.replaceData(list) else adapter.addData(list)

        view!!.findViewById<TextView>(R.id.tv_statistic_time).text = statistic.formattedSpentTime()
    }
    //endregion

    override fun onDestroyView() {
        super.onDestroyView()
        // Unbinding here stops presenter callbacks after the view is gone.
        presenter.unbindView()
    }

    override fun onDetach() {
        super.onDetach()
        // Dropping the reference keeps the detached activity from being held.
        mActivity = null
    }
}
