/*
 * Passes statistic requests unchanged to the wrapped IStatisticAPI.
 */
package ru.nortatec.worksolutions.data.network.StatisticAPI

import io.reactivex.Observable

import ru.nortatec.worksolutions.data.model.statistics.StatisticHistory

class StatisticAPI (private val  iStatisticAPI: IStatisticAPI) : IStatisticAPI {
    /**
     * The count default is inherited from the interface and is filled in at the call site before
     * this runs.
     */
    override fun getStatistic(token: String, month: String?, project: Int?, page: Int?, count: Int): Observable<StatisticHistory> {
        return iStatisticAPI.getStatistic(token, month, project, page, count)
    }
}
