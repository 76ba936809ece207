/*
 * Shows ProjectResult entries in a RecyclerView and passes a tapped entry to the owning
 * ISelectProjectView. setData replaces the whole list, and each row is inflated from the project
 * card layout and bound by its position.
 */
package ru.nortatec.worksolutions.view.SelectProjectView

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import ru.nortatec.worksolutions.R
import ru.nortatec.worksolutions.data.model.project.ProjectResult

class SelectProjectAdapter(private val view: ISelectProjectView)
    : RecyclerView.Adapter<SelectProjectAdapter.ProjectViewHolder>() {

    class ProjectViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The wrapped project's name is used first. When project is null, title must be non-null
         * or the !! throws.
         */
        fun bind(projectResult: ProjectResult) {
            itemView
                    .findViewById<TextView>(R.id.tv_select_project_title)
                    .text = projectResult.project?.name ?: projectResult.title!!
        }
    }

    private val projects = mutableListOf<ProjectResult>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProjectViewHolder {
        val view = LayoutInflater
                .from(parent.context)
                .inflate(R.layout.card_project_to_select, parent, false)

        return ProjectViewHolder(view)
    }

    override fun onBindViewHolder(holder: ProjectViewHolder, position: Int) {
        holder.bind(projects[position])

        holder.itemView.setOnClickListener {
            view.onProjectSelect(projects[position])
        }
    }

    override fun getItemCount() = projects.size

    fun setData(projects: List<ProjectResult>) {
        // Clearing before adding makes setData a replacement rather than an append, and
        // notifyDataSetChanged then redraws every row.
        this.projects.clear()
        this.projects.addAll(projects)
        notifyDataSetChanged()
    }

}
