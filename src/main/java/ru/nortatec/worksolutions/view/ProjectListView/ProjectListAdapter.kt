/*
 * Binds a list of projects to RecyclerView rows, each showing the project name and a strip of
 * small icons. The strip starts with an unread-comment icon when hasNewComment is set, followed by
 * the project's status icons. A row tap is forwarded to IProjectListView.onProjectSelect, and
 * setData replaces the whole list.
 */
package ru.nortatec.worksolutions.view.ProjectListView

import android.content.Context
import android.graphics.drawable.Drawable
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import ru.nortatec.worksolutions.R
import ru.nortatec.worksolutions.data.model.project.Project
import ru.nortatec.worksolutions.utils.dpToPixel
import ru.nortatec.worksolutions.utils.getImage
import ru.nortatec.worksolutions.utils.statusToDrawable

class ProjectListAdapter(private val view: IProjectListView): RecyclerView.Adapter<ProjectListAdapter.ProjectViewHolder>() {

	class ProjectViewHolder(val view: View): RecyclerView.ViewHolder(view) {
		val tvTitle: TextView = view.findViewById(R.id.tv_select_project_title)
		val llStatutes: LinearLayout = view.findViewById(R.id.ll_statutes_for_project)
	}
	/**
	 * addAll copies the elements, so later changes to the list passed to setData do not reach the
	 * adapter.
	 */
	private val projects = mutableListOf<Project>()
	/**
	 * Set from the parent in onCreateViewHolder; toImageView relies on it, so icons can only be
	 * built after a holder has been created.
	 */
	private lateinit var context: Context

	fun setData(projects: List<Project>) {
		this.projects.clear()
		this.projects.addAll(projects)
		notifyDataSetChanged()
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProjectViewHolder {
		context = parent.context

		val view = LayoutInflater.from(context).inflate(R.layout.card_project, parent, false)

		return ProjectViewHolder(view)
	}

	override fun onBindViewHolder(holder: ProjectViewHolder, position: Int) {

		val project = projects[position]

		holder.itemView.setOnClickListener {
			view.onProjectSelect(project)
		}

		holder.tvTitle.text = project.name

		// Holders are recycled, so old icons must be removed or they would pile up across binds.
		holder.llStatutes.removeAllViews()

		if (project.hasNewComment)
			holder.llStatutes.addView(toImageView(R.drawable.ic_with_readed_message))

		// Statuses with no drawable are dropped, and the order is reversed: statuses [A, B] give
		// icons B then A, after any comment icon.
		project.statuses
			.map { statusToDrawable(it) }
			.filterNotNull()
			.map { toImageView(it) }
			.reversed()
			.forEach { holder.llStatutes.addView(it) }
	}

	override fun getItemCount(): Int {
		return projects.size
	}

	private fun toImageView(id: Int): ImageView {
		val image = getImage(id)

		return toImageView(image)
	}

	private fun toImageView(drawable: Drawable): ImageView {
		val view = ImageView(context)
		view.setImageDrawable(drawable)

		// 20dp square icons with 3dp margins on each side, so every icon takes 26dp of width.
		val width = dpToPixel(20)
		val height = dpToPixel(20)

		val params = LinearLayout.LayoutParams(width, height)

		params.setMargins(dpToPixel(3), 0, dpToPixel(3), 0)
		view.layoutParams = params

		return view
	}
}
