/*
 * Declares the statistics-history request, with token, optional month, project and page filters,
 * and a record count as query parameters.
 */
package ru.nortatec.worksolutions.data.network.StatisticAPI

import io.reactivex.Observable

import retrofit2.http.GET
import retrofit2.http.Query

import ru.nortatec.worksolutions.DEFAULT_STATISTIC_RECORD
import ru.nortatec.worksolutions.data.model.statistics.StatisticHistory

interface IStatisticAPI {
    /**
     * Retrofit leaves null filters out of the URL. count defaults to DEFAULT_STATISTIC_RECORD.
     */
    @GET("statistic/history")
    fun getStatistic(@Query("token") token: String,
                     @Query("month") month: String? = null,
                     @Query("project") project: Int? = null,
                     @Query("page") page: Int? = null,
                     @Query("count") count: Int = DEFAULT_STATISTIC_RECORD) : Observable<StatisticHistory>
}
