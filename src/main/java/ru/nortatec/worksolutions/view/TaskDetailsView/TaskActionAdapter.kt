/*
 * Shows a task's history of Action items in a RecyclerView, with one card layout for comments and
 * another for all other actions. The caller fills it through setData, which replaces the list and
 * rebinds every row. For each row, getItemViewType picks the kind, onCreateViewHolder inflates the
 * matching card and onBindViewHolder fills its text, visibility, avatar and a nested five-column
 * grid of attached files. The adapter passes itself to each nested AttachedFilesAdapter and
 * forwards their file selections to the view given at construction.
 */
package ru.nortatec.worksolutions.view.TaskDetailsView

import android.content.Context
import android.graphics.BitmapFactory
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.amulyakhare.textdrawable.TextDrawable
import com.amulyakhare.textdrawable.util.ColorGenerator

import de.hdodenhof.circleimageview.CircleImageView

import ru.nortatec.worksolutions.R
import ru.nortatec.worksolutions.data.APIObjects.TaskObjects.ActionToTask
import ru.nortatec.worksolutions.data.model.taskDetails.Action
import ru.nortatec.worksolutions.data.model.taskDetails.UserRole
import ru.nortatec.worksolutions.utils.ImageUtils
import ru.nortatec.worksolutions.utils.getColor
import ru.nortatec.worksolutions.view.AttachedFilesAdapter
import ru.nortatec.worksolutions.view.IViewWithAttachedFiles

/**
 * Адаптер для заданий
 */
class TaskActionAdapter(private val view: IViewWithAttachedFiles): RecyclerView.Adapter<RecyclerView.ViewHolder>(), IViewWithAttachedFiles {
    /**
     * Set in onCreateViewHolder and read during binding, which works because RecyclerView creates
     * a holder before it binds one.
     */
    lateinit var context: Context
    /**
     * View-type codes from getItemViewType; any code other than COMMENT_TYPE inflates the action
     * card.
     */
    private val COMMENT_TYPE  = 1
    private val ACTION_TYPE = 2
    /**
     * Owned by the adapter: setData copies the elements in, so the caller's list object is not
     * kept.
     */
    private val actions       = mutableListOf<Action>()

    /**
     * Colors client letter avatars, keyed by the person's name.
     */
    val colorGenerator = ColorGenerator.MATERIAL

    /**
     * Holder for comment cards; getContent returns the comment text currently shown.
     */
    class CommentViewHolder(view: View): RecyclerView.ViewHolder(view), ITaskView{
        val tvUser: TextView = view.findViewById(R.id.tv_comment_user)
        val tvDate: TextView = view.findViewById(R.id.tv_comment_date)
        val tvContent: TextView = view.findViewById(R.id.tv_comment_content)
        val ivAvatar: CircleImageView = view.findViewById(R.id.iv_avatar)
        val attachedFiles: RecyclerView = view.findViewById(R.id.rl_attached_files_to_comment)
        val ivCompanyIcon: ImageView = view.findViewById(R.id.iv_company_icon)
        val ivClientAvatar: ImageView = view.findViewById(R.id.iv_client_avatar)

        override fun getContent(): String {
            return tvContent.text.toString()
        }
    }

    /**
     * Holder for every non-comment action; bind fills it from one Action.
     */
    class ActionViewHolder(view: View): RecyclerView.ViewHolder(view), ITaskView{
        val tvDescription: TextView = view.findViewById(R.id.tv_action_description)
        val tvInfo: TextView = view.findViewById(R.id.tv_action_info)
        val tvCommentary: TextView = view.findViewById(R.id.tv_action_commentary)
        val attachedFiles: RecyclerView = view.findViewById(R.id.rl_attached_files_to_action)

        override fun getContent(): String {
            return tvCommentary.text.toString()
        }

        fun bind(action: Action){
            tvDescription.text = action.description
            // A null time becomes an empty string, so person "P" with no time shows as "P " with a
            // trailing space.
            tvInfo.text = "${action.person} ${action.time ?: ""}"
            // Null, empty or whitespace-only comments hide the field; the comment card uses
            // isNullOrEmpty, so a whitespace-only comment still shows there.
            if (action.comment.isNullOrBlank())
                tvCommentary.visibility = View.GONE
            else {
                tvCommentary.visibility = View.VISIBLE
                tvCommentary.text = Html.fromHtml(action.comment ?: "")
                tvCommentary.movementMethod = LinkMovementMethod.getInstance()
            }
        }
    }

    /**
     * Called by nested AttachedFilesAdapter instances, which receive this adapter; title and
     * position pass to the outer view unchanged.
     */
    override fun onFileSelect(title: String, position: Int) {
        view.onFileSelect(title, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        context = parent.context
        return if (viewType == COMMENT_TYPE) {
            val view = LayoutInflater.from(context).inflate(R.layout.card_task_comment, parent, false)
            CommentViewHolder(view)
        } else {
            val view = LayoutInflater.from(context).inflate(R.layout.card_task_action, parent, false)
            ActionViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is CommentViewHolder){
            // Set on every bind so links in the HTML content can be tapped.
            holder.tvContent.movementMethod = LinkMovementMethod.getInstance()
            val current = actions[position]

            holder.tvUser.text = current.person
            holder.tvDate.text = current.time ?: ""
            if (current.comment.isNullOrEmpty()) holder.tvContent.visibility = View.GONE
            else {
                holder.tvContent.visibility = View.VISIBLE
                holder.tvContent.text = Html.fromHtml(current.comment ?: "")
            }

            // Clients get a round letter avatar; everyone else gets a fixed drawable avatar plus
            // the company icon. Each branch sets all three visibilities because a recycled holder
            // may still hold the other branch's state.
            if (current.role == UserRole.Client) {
                holder.ivCompanyIcon.visibility = View.GONE
                holder.ivAvatar.visibility = View.GONE
                holder.ivClientAvatar.visibility = View.VISIBLE
                val avatar = TextDrawable.builder()
                        .buildRound(actions[position].person[0].toString(), colorGenerator.getColor(actions[position].person))
                holder.ivClientAvatar.setImageDrawable(avatar)
                holder.tvContent.setTextColor(getColor(android.R.color.black))
            } else {
                holder.ivCompanyIcon.visibility = View.VISIBLE
                holder.ivAvatar.visibility = View.VISIBLE
                holder.ivClientAvatar.visibility = View.GONE
                // The bitmap is decoded and made circular again on every bind.
                val avatar = BitmapFactory.decodeResource(context.resources, R.drawable.lay)
                holder.ivAvatar.setImageBitmap(ImageUtils.getCircularBitmap(avatar))
                holder.tvContent.setTextColor(getColor(R.color.support_color_font))
            }


            // Comment cards always get a new grid and adapter, even with no files, while action
            // cards hide the grid when there are none.
            holder.attachedFiles.layoutManager = GridLayoutManager(context, 5)

            val adapter = AttachedFilesAdapter(this)
            adapter.setData(current.files)
            holder.attachedFiles.adapter = adapter
        } else {
            val current = actions[position]
            // This cast holds because onCreateViewHolder builds an ActionViewHolder for every view
            // type other than COMMENT_TYPE.
            holder as ActionViewHolder
            holder.bind(current)


            // Visibility is set in both branches so a recycled holder does not keep the previous
            // row's files.
            if (current.files.isNotEmpty()){
                val adapter = AttachedFilesAdapter(this)
                adapter.setData(current.files)
                holder.attachedFiles.layoutManager = GridLayoutManager(context, 5)
                holder.attachedFiles.adapter = adapter
                holder.attachedFiles.visibility = View.VISIBLE
            } else holder.attachedFiles.visibility = View.GONE
        }
    }

    /**
     * Replaces the whole list; notifyDataSetChanged rebinds every visible row.
     */
    fun setData(actions: List<Action>){
        this.actions.clear()
        this.actions.addAll(actions)
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        val current = actions[position]
        // Only ActionToTask.Comment maps to COMMENT_TYPE; every other type maps to ACTION_TYPE.
        return if (current.type == ActionToTask.Comment) COMMENT_TYPE else ACTION_TYPE
    }

    override fun getItemCount(): Int {
        return actions.size
    }

    /**
     * Both holder types implement this to expose the text they display.
     */
    interface ITaskView {
        fun getContent(): String
    }
}
