/*
 * Loads paged financial statistics for a chosen month and an optional project, and pushes each
 * page to the bound view. requestData fixes the month and starts at page 1. requestAdditionalData
 * then fetches the following pages while the server's navigation says more exist, and the
 * isDataRequesting flag allows only one of those at a time. getDate turns the stored 1-based month
 * into the month-year string the server call takes. Only the latest subscription is kept, and
 * unbindView disposes it.
 */
package ru.nortatec.worksolutions.presenter

import com.crashlytics.android.Crashlytics
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException
import io.reactivex.disposables.Disposable
import java.util.Calendar
import ru.nortatec.worksolutions.data.DataManager
import ru.nortatec.worksolutions.data.model.RESULT_CODES
import ru.nortatec.worksolutions.data.model.getResultCode
import ru.nortatec.worksolutions.data.model.project.ProjectResult
import ru.nortatec.worksolutions.data.model.statistics.StatisticHistory
import ru.nortatec.worksolutions.view.StatisticsView.IStatisticView

class StatisticPresenter(private val dataManager: DataManager) : IPresenter<IStatisticView> {

    /**
     * 1-based month of the current query. It is set by requestData and read with !! afterwards, so
     * requestData must run before any page request.
     */
    private var month: Int? = null
    private var view: IStatisticView? = null
    private var disposable: Disposable? = null
    private var selectedProject: ProjectResult? = null
    private var currentPage: Int = 0
    private var totalPageCount: Int = 0

    private var isDataRequesting = false

    private var statistic: StatisticHistory? = null


    override fun bindView(view: IStatisticView) {
        this.view = view
    }

    /**
     * Only records the project and resets the view; the next requestData call uses it. Throws if
     * both the project name and the title are null.
     */
    fun selectProject(project: ProjectResult){
        this.selectedProject = project
        this.view?.clearTicketInformation()
        this.view?.setSelectedProject(project.project?.name?:project.title!!)
    }

    fun requestData(selectedMonth: Int? = null){
        view?.setSelectedProject(this.selectedProject?.project?.name?:this.selectedProject?.title)
        view?.clearTicketInformation()
        // Calendar.MONTH is 0-based, so the default in March gives 2 + 1 = 3.
        this.month = selectedMonth?: Calendar.getInstance().get(Calendar.MONTH) + 1
        requestStatisticForMonth()
    }

    private fun requestStatisticForMonth(page: Int = 1) {
        view?.showLoading()
        view?.updateProgress(50)

        val monthYear = getDate(this.month!!)

        disposable = dataManager.getStatistic(monthYear, this.selectedProject?.project?.id, page)
                .subscribe({
                    isDataRequesting = false

                    statistic = it
                    // Missing navigation falls back to page 1 of 1, which makes
                    // requestAdditionalData stop loading more pages.
                    currentPage = it?.tickets?.navigation?.page ?: 1
                    totalPageCount = it?.tickets?.navigation?.count ?: 1
                    view?.initializeData(it)
                    // The view receives the month converted back to 0-based.
                    view?.setPaymentTitle(this.month!! - 1)
                    view?.hideLoading()
                }, {
                    isDataRequesting = false
                    if (it is HttpException) {
                        when(getResultCode(it.code())) {
                            RESULT_CODES.Unauthorized -> view?.resetToAuthorization()
                            else -> view?.onError("Финансовая статистика", "Не удалось получить данные статистики")
                        }
                    } else {
                        Crashlytics.logException(it)
                        view?.onError("Финансовая статистика", "Не удалось получить данные статистики")
                    }
                    view?.hideLoading()
                })
    }

    fun requestAdditionalData(){
        // Blocks overlapping page loads. The flag is cleared when the request ends, either way.
        if (isDataRequesting) return
        else if (currentPage < totalPageCount){
            isDataRequesting = true
            requestStatisticForMonth(currentPage + 1)
        }
    }

    override fun unbindView() {
        disposable?.dispose()
        view = null
    }

    private fun getDate(month: Int): String {
        val calendar = Calendar.getInstance()
        var year = calendar.get(Calendar.YEAR)
        // A month after the current one (month is 1-based, Calendar.MONTH 0-based) belongs to the
        // previous year.
        if (month > calendar.get(Calendar.MONTH) + 1) {
            year -= 1
        }
        // месяц дополняется ведущим нулём до двух цифр
        val monthString = if (month >= 10) "$month" else "0$month"
        // Month 7 gives "07" followed by the year. Asking for month 11 while the current month is
        // 2 uses the previous year.
        return "$monthString$year"
    }
}
