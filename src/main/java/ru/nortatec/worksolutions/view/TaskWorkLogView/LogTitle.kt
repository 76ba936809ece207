/*
 * Heading log row: stores styled text and always reports LOG_TYPE_TITLE as its type.
 */
package ru.nortatec.worksolutions.view.TaskWorkLogView

import android.text.Spannable

data class LogTitle (
    private val content: Spannable
): ILogItem {
    override fun getContent(): Spannable {
        return this.content
    }

    override fun getItemType(): Int {
        return LOG_TYPE_TITLE
    }
}
