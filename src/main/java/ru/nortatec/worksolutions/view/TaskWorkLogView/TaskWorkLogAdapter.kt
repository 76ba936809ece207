/*
 * Shows a list of string pairs in a RecyclerView. Every row uses one card layout: the first
 * element of a pair goes into the content view and the second into the time view. Row count equals
 * the list size. The list is kept by reference, so the adapter sees whatever the caller's list
 * holds when rows are bound.
 */
package ru.nortatec.worksolutions.view.TaskWorkLogView

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import ru.nortatec.worksolutions.R

class TaskWorkLogAdapter(private val items: List<Pair<String, String>>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.card_work_log_item, parent, false)
        return ItemViewHolder(view)
    }

    /**
     * The cast always holds because onCreateViewHolder returns only ItemViewHolder, whatever the
     * viewType.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ItemViewHolder).bind(items[position])
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Both views are found once, when the holder is created, so bind only assigns text.
     */
    class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val tvContent: TextView = view.findViewById(R.id.tv_work_log_content)
        private val tvTime: TextView = view.findViewById(R.id.tv_work_log_time)

        fun bind(content: Pair<String, String>) {
            this.tvContent.text = content.first
            this.tvTime.text = content.second
        }
    }
}
