/*
 * Contract for log rows: styled text plus a type code.
 */
package ru.nortatec.worksolutions.view.TaskWorkLogView

import android.text.Spannable

interface ILogItem {
    fun getContent(): Spannable
    fun getItemType(): Int
}

val LOG_TYPE_ITEM = 1
val LOG_TYPE_TITLE = 2
