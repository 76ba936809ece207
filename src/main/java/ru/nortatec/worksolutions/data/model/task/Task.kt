/*
 * Task data for one entry of the task list, reporting TASK_TYPE so it can sit beside titles and
 * spacers. Two computed properties turn the end date and the estimate into display text using App
 * resources, returning an empty string when the value is null. The Parcel constructor and
 * writeToParcel must read and write the same fields in the same order, with enums stored as
 * ordinals.
 */
package ru.nortatec.worksolutions.data.model.task

import android.os.Parcel
import android.os.Parcelable

import java.util.Calendar
import java.util.Date

import ru.nortatec.worksolutions.App
import ru.nortatec.worksolutions.R
import ru.nortatec.worksolutions.data.APIObjects.TaskObjects.PriorityType
import ru.nortatec.worksolutions.data.APIObjects.TaskObjects.TaskState
import ru.nortatec.worksolutions.data.APIObjects.TaskObjects.TaskType

data class Task(
        val id: Long,
        val projectName: String,
        val title: String,
        val status: TaskState,
        val type: TaskType,
        val commentsUnread: Int,
        val commentsAll: Int,
        val expectedEndDate: Date?,
        val roughEstimate: String?,
        val estimate: Int?,
        val priority: PriorityType
) : ITaskItem, Parcelable {
    override val taskType: Int
        get() = TASK_TYPE

    val formattedExpectedDate: String get() {
        if (expectedEndDate == null) return ""
        val calendar = Calendar.getInstance()
        calendar.time = expectedEndDate
        // MONTH is zero-based, so a date in March gives index 2 of the months array, as in "5 "
        // plus that entry.
        return calendar.get(Calendar.DAY_OF_MONTH).toString() + " " + App.get().resources.getStringArray(R.array.months)[calendar.get(Calendar.MONTH)]
    }

    val formattedEstimateTime: String get() {
        if(estimate == null) return ""
        // Above 60 the value is shown in whole hours by integer division, so 150 gives "2" plus
        // hours_short, while exactly 60 stays "60" plus minutes_short.
        return if (estimate > 60) {
            (estimate / 60).toString() + App.get().getString(R.string.hours_short)
        } else {
            estimate.toString() + App.get().getString(R.string.minutes_short)
        }
    }


    /**
     * Enum ordinals index values(), so reordering TaskState, TaskType or PriorityType constants
     * changes what an existing parcel decodes to.
     */
    constructor(source: Parcel) : this(
            source.readLong(),
            source.readString(),
            source.readString(),
            TaskState.values()[source.readInt()],
            TaskType.values()[source.readInt()],
            source.readInt(),
            source.readInt(),
            source.readSerializable() as Date?,
            source.readString(),
            source.readValue(Int::class.java.classLoader) as Int?,
            PriorityType.values()[source.readInt()]
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeLong(id)
        writeString(projectName)
        writeString(title)
        writeInt(status.ordinal)
        writeInt(type.ordinal)
        writeInt(commentsUnread)
        writeInt(commentsAll)
        writeSerializable(expectedEndDate)
        writeString(roughEstimate)
        // writeValue keeps null distinct from a number, matching readValue in the Parcel
        // constructor.
        writeValue(estimate)
        writeInt(priority.ordinal)
    }

    override fun describeContents() = 0


    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Task> = object : Parcelable.Creator<Task> {
            override fun createFromParcel(source: Parcel): Task = Task(source)
            override fun newArray(size: Int): Array<Task?> = arrayOfNulls(size)
        }
    }
}
