/*
 * Shows attached files as icon cards. setData replaces the held titles and redraws the list, and
 * each card shows an icon and a format derived from its title. A tap on a card reports its title
 * and position to the IViewWithAttachedFiles given to the constructor.
 */
package ru.nortatec.worksolutions.view

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import ru.nortatec.worksolutions.R
import ru.nortatec.worksolutions.utils.getFileFormat
import ru.nortatec.worksolutions.utils.getIconForFile

class AttachedFilesAdapter(private val view: IViewWithAttachedFiles) : RecyclerView.Adapter<AttachedFilesAdapter.AttachedFileViewHolder>() {

  class AttachedFileViewHolder(private val view: View) : RecyclerView.ViewHolder(view) {

    fun bind(fileTitle: String) {
      view.findViewById<ImageView>(R.id.iv_file_icon).setImageDrawable(getIconForFile(fileTitle))
      view.findViewById<TextView>(R.id.tv_file_extension).text = getFileFormat(fileTitle)
    }
  }

  /**
   * This is the adapter's own copy, so later changes to the list passed to setData do not alter
   * what is shown.
   */
  private val fileTitles = mutableListOf<String>()

  fun setData(files: List<String>) {
    fileTitles.clear()
    fileTitles.addAll(files)
    notifyDataSetChanged()
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = AttachedFileViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.card_file_icon, parent, false))

  override fun onBindViewHolder(holder: AttachedFileViewHolder, position: Int) {
    holder.bind(fileTitles[position])
    // The position is captured when the card is bound and is passed unchanged to onFileSelect.
    holder.itemView.setOnClickListener { view.onFileSelect(fileTitles[position], position) }
  }

  override fun getItemCount() = fileTitles.size
}
