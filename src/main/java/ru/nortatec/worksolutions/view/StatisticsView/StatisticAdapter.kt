/*
 * Fills a RecyclerView with ticket rows held in an internal mutable list. replaceData empties the
 * list and then appends through addData. addData and clearData each call notifyDataSetChanged, so
 * every change redraws the whole list. Each row shows the ticket id, project name, formatted time
 * and title rendered as HTML.
 */
package ru.nortatec.worksolutions.view.StatisticsView

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import ru.nortatec.worksolutions.R
import ru.nortatec.worksolutions.data.model.statistics.TicketInformation

class StatisticAdapter : RecyclerView.Adapter<StatisticAdapter.StatisticViewHolder> () {

  private val data = mutableListOf<TicketInformation>()
  /**
   * Set from the parent in onCreateViewHolder, so it stays uninitialized until the first holder is
   * created.
   */
  private lateinit var context: Context

  fun replaceData(tickets: List<TicketInformation>) {
    data.clear()
    addData(tickets)
  }

  fun addData(tickets: List<TicketInformation>) {
    data.addAll(tickets)
    notifyDataSetChanged()
  }

  fun clearData() {
    data.clear()
    notifyDataSetChanged()
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StatisticViewHolder {
    context = parent.context
    return StatisticViewHolder(LayoutInflater.from(context).inflate(R.layout.card_statistic_detail, parent, false))
  }

  override fun onBindViewHolder(holder: StatisticViewHolder, position: Int) {
    val ticketInformation = data[position]
    holder.tvStatisticID.text = ticketInformation.id.toString()
    holder.tvStatisticTitle.text = ticketInformation.projectName
    holder.tvStatisticTime.text = ticketInformation.formattedTime()
    // A null title renders as empty text instead of failing.
    holder.tvStatisticDetails.text = Html.fromHtml(ticketInformation.title ?: "")
  }

  override fun getItemCount() = data.size

  /**
   * Looks up the four text views once per inflated row, so binding does not repeat findViewById.
   */
  class StatisticViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
    val tvStatisticID: TextView = view.findViewById(R.id.tv_statistic_id)
    val tvStatisticTitle: TextView = view.findViewById(R.id.tv_statistic_title)
    val tvStatisticTime: TextView = view.findViewById(R.id.tv_statistic_time)
    val tvStatisticDetails: TextView = view.findViewById(R.id.tv_statistic_details)
  }
}
