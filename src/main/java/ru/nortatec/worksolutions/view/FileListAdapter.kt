/*
 * Lists FileElement items as cards showing title, size, format and icon. setData replaces the
 * adapter's own copy and redraws everything. The enableToModify constructor flag decides whether
 * each card shows its remove button. Tapping that button reports the element to the
 * IViewWithFiles.
 */
package ru.nortatec.worksolutions.view

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import ru.nortatec.worksolutions.R
import ru.nortatec.worksolutions.data.model.FileElement
import ru.nortatec.worksolutions.utils.getFileFormat
import ru.nortatec.worksolutions.utils.getIconForFile

class FileListAdapter(val view: IViewWithFiles, val enableToModify: Boolean = true) : RecyclerView.Adapter<FileListAdapter.FileViewHolder>() {

  /**
   * Looks up the child views once per inflated card, so bind only assigns values.
   */
  class FileViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    val ivDoc = view.findViewById<ImageView>(R.id.iv_doc)
    val tvFileFormat = view.findViewById<TextView>(R.id.tv_file_format)
    val tvFileTitle = view.findViewById<TextView>(R.id.tv_file_title)
    val tvFileSize = view.findViewById<TextView>(R.id.tv_file_size)
    val ivRemoveFile = view.findViewById<ImageView>(R.id.iv_remove_file)

    fun bind(file: FileElement, enableToModify: Boolean) {
      tvFileTitle.text = file.title
      tvFileSize.text = file.size
      tvFileFormat.text = getFileFormat(file.title)
      // GONE is used rather than INVISIBLE, so a read-only card leaves no empty space for the
      // button.
      ivRemoveFile.visibility = if (enableToModify) View.VISIBLE else View.GONE
      ivDoc.setImageDrawable(getIconForFile(file))
    }
  }

  private val files = mutableListOf<FileElement>()

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = FileViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.card_file_in_list, parent, false))

  override fun onBindViewHolder(holder: FileViewHolder, position: Int) {
    holder.bind(files[position], enableToModify)
    // The element is read from files at the captured position. The click leaves files unchanged;
    // only setData alters the list.
    holder.ivRemoveFile.setOnClickListener {
      view.onFileDelete(files[position])
      notifyDataSetChanged()
    }
  }

  fun setData(files: List<FileElement>) {
    this.files.clear()
    this.files.addAll(files)
    notifyDataSetChanged()
  }

  override fun getItemCount() = files.size
}
