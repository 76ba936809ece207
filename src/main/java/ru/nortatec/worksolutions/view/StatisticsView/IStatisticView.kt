/*
 * Contract for a statistics screen that also shows loading: it takes history data with an optional
 * reset flag, clears ticket rows, shows titled errors and sets project and payment labels.
 */
package ru.nortatec.worksolutions.view.StatisticsView

import ru.nortatec.worksolutions.data.model.statistics.StatisticHistory
import ru.nortatec.worksolutions.view.IView
import ru.nortatec.worksolutions.view.IViewWithLoading

interface IStatisticView : IView, IViewWithLoading {
  fun initializeData(statistic: StatisticHistory, needToReset: Boolean = false)
  fun clearTicketInformation()
  fun onError(title: String, content: String)
  fun setSelectedProject(title: String?)
  fun setPaymentTitle(month: Int)
}
