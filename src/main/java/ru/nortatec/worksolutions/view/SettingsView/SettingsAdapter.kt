/*
 * Shows a list of settings rows in a RecyclerView, with three row kinds: an add row, a
 * swipe-to-delete content row and a switch row. setData replaces the rows. getItemViewType returns
 * each row's getItemType, so onCreateViewHolder inflates the matching card, and onBindViewHolder
 * casts the holder and the item to that same kind before binding. User actions reach the caller
 * only through the callbacks stored on each item. The adapter and its switch holders share the
 * onBind flag.
 */
package ru.nortatec.worksolutions.view.SettingsView

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SwitchCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.daimajia.swipe.SimpleSwipeListener
import com.daimajia.swipe.SwipeLayout
import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxCompoundButton
import io.reactivex.android.schedulers.AndroidSchedulers
import ru.nortatec.worksolutions.R
import ru.nortatec.worksolutions.utils.getColor
import java.util.concurrent.TimeUnit

class SettingsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Taken from the parent in onCreateViewHolder, so it is set only once a holder has been
     * created.
     */
    private lateinit var context: Context
    private val data: MutableList<SettingsItem> = mutableListOf()

    // Set while binding so switch changes made by bind() are not reported to callbacks
    private var onBind = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        context = parent.context
        // Any view type other than ITEM_ADD or ITEM_CONTENT gets the switcher card, so ITEM_SWITCH
        // lands here too.
        return when (viewType) {
            ITEM_ADD -> {
                SettingsAddViewHolder(LayoutInflater.from(context).inflate(R.layout.card_settings_adding, parent, false))
            }
            ITEM_CONTENT -> {
                SettingsContentViewHolder(LayoutInflater.from(context).inflate(R.layout.card_settings_content, parent, false))
            }
            else -> {
                SettingsSwitcherViewHolder(LayoutInflater.from(context).inflate(R.layout.card_settings_switcher, parent, false))
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        onBind = true
        val item = data[position]

        // The casts rely on getItemViewType having returned this same getItemType for the
        // position. A type outside the three cases leaves the holder unbound.
        when (item.getItemType()) {
            ITEM_ADD -> {
                val viewHolder = holder as SettingsAddViewHolder
                viewHolder.bind(item as SettingsItemAdd)
            }

            ITEM_CONTENT -> {
                val viewHolder = holder as SettingsContentViewHolder
                viewHolder.bind(item as SettingsItemContent)
            }

            ITEM_SWITCH -> {
                val viewHolder = holder as SettingsAdapter.SettingsSwitcherViewHolder
                viewHolder.bind(item as SettingsItemSwitch)
            }
        }

        onBind = false
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun getItemViewType(position: Int): Int {
        val item = data[position]
        return item.getItemType()
    }

    /**
     * Copies the given rows into the adapter's own list, so later changes to the caller's list are
     * not seen until setData runs again. Then every row is redrawn.
     */
    fun setData(items: List<SettingsItem>) {
        data.clear()
        data.addAll(items)
        notifyDataSetChanged()
    }

    class SettingsAddViewHolder(view: View) : RecyclerView.ViewHolder(view), ISettingsItem {

        override fun getContent(): String {
            return tvAddTitle.text.toString()
        }

        val tvAddTitle : TextView = view.findViewById<TextView>(R.id.tv_settings_add_title)

        fun bind(item: SettingsItemAdd) {
            tvAddTitle.text = item.title
            itemView.setOnClickListener {item.addCallback?.invoke()}
        }
    }

    class SettingsContentViewHolder(view: View) : RecyclerView.ViewHolder(view), ISettingsItem {

        /**
         * Updated from the swipe layout's start-open and start-close events, so it records whether
         * the row was last opened or closed.
         */
        private var isOpenSwipeLayout : Boolean = false

        val tvContent : TextView = view.findViewById<TextView>(R.id.tv_settings_content)
        val rlSettingsContentDelete : View = view.findViewById<View>(R.id.layout_settings_content_delete)

        init {
            view.findViewById<SwipeLayout>(R.id.content_swipe_layout).addSwipeListener(object : SimpleSwipeListener() {
                override fun onStartOpen(layout: SwipeLayout?) {
                    super.onStartOpen(layout)
                    isOpenSwipeLayout = true
                }

                override fun onStartClose(layout: SwipeLayout?) {
                    super.onStartClose(layout)
                    isOpenSwipeLayout = false
                }
            })

            // After any layout pass, a row that was open is reopened without animation, so it
            // stays open across re-layouts.
            view.findViewById<SwipeLayout>(R.id.content_swipe_layout).viewTreeObserver
                    .addOnGlobalLayoutListener { if (isOpenSwipeLayout) view.findViewById<SwipeLayout>(R.id.content_swipe_layout).open(false) }
        }

        override fun getContent(): String {
            return tvContent.text.toString()
        }

        fun bind(item: SettingsItemContent) {
            // A recycled holder starts closed for its new item.
            isOpenSwipeLayout = false
            tvContent.text = item.title
            // Only the revealed delete area triggers the item's callback. With a null callback,
            // taps do nothing.
            rlSettingsContentDelete.setOnClickListener {item.contentCallback?.invoke()}
        }
    }

    /**
     * Inner so the subscriber can read the adapter's onBind flag.
     */
    inner class SettingsSwitcherViewHolder(view: View) : RecyclerView.ViewHolder(view), ISettingsItem {

        override fun getContent(): String {
            return swIsEnabled.text.toString()
        }

        val swIsEnabled : SwitchCompat = view.findViewById<SwitchCompat>(R.id.sw_is_enabled)

        fun bind(item: SettingsItemSwitch) {
            swIsEnabled.text = item.title
            // The main switcher row gets a white background; all other switch rows use the card
            // color.
            itemView.setBackgroundColor(getColor(if (item.isMainSwitcher) android.R.color.white else R.color.color_card))

            // isActive decides whether the switch can be touched, while isEnabled decides whether
            // it is on.
            swIsEnabled.isEnabled = item.isActive

            // takeUntil ends the stream when the switch detaches. The state emitted on subscribe
            // and the change made at the end of bind fall inside one 300 ms window, so debounce
            // merges them into a single value, which skip(1) then drops. Later user toggles within
            // 300 ms of each other also collapse to the last state.
            RxCompoundButton.checkedChanges(swIsEnabled)
                    .takeUntil(RxView.detaches(swIsEnabled))
                    .debounce(300, TimeUnit.MILLISECONDS)
                    .skip(1)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe {
                        if (!onBind)
                            item.switchCallback?.invoke(it)
                    }

            // Set after subscribing so this change joins the first debounced value and is dropped
            // rather than reported.
            swIsEnabled.isChecked = item.isEnabled
        }
    }
}
