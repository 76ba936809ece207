/*
 * Moves a TaskDetails through an Android Parcel one field at a time. writeToParcel writes the
 * strings and nullable numbers first, then the enums as ordinals, then the work log and the
 * timeline through each element's own Parcelable, and last the available actions as an int array.
 * The Parcel constructor reads them back in exactly that order. A field added on one side must be
 * added on the other at the same position, or every later read gets the wrong value.
 */
package ru.nortatec.worksolutions.data.model.taskDetails

import android.os.Parcel
import android.os.Parcelable

import ru.nortatec.worksolutions.data.APIObjects.TaskObjects.ActionToTask
import ru.nortatec.worksolutions.data.APIObjects.TaskObjects.PriorityType
import ru.nortatec.worksolutions.data.APIObjects.TaskObjects.TaskState
import ru.nortatec.worksolutions.data.APIObjects.TaskObjects.TaskType

/**
 * A task with its timeline, work log and the actions available now. Parcelable, so screens can
 * pass it in their arguments.
 */
data class TaskDetails(
        val id: Long,
        val projectName: String,
        val title: String,
        val description: String,
        val createdTime: String,
        val priority: PriorityType,
        val roughEstimate: String?,
        val estimate: Int?,
        val completeTime: Int?,
        val files: List<String>?,
        val expectedEndDate: String?,
        val completedTime: String?,
        val performer: String?,
        val rater: String?,
        val status: TaskState,
        val type: TaskType,
        val workLog: List<WorkLogRecord>,
        val actions: List<Action>,
        val availableActions: List<ActionToTask>
) : Parcelable {
    /**
     * Fields are read in the order writeToParcel writes them; the enums come back by ordinal.
     */
    constructor(source: Parcel) : this(
            source.readLong(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            PriorityType.values()[source.readInt()],
            source.readString(),
            source.readValue(Int::class.java.classLoader) as Int?,
            source.readValue(Int::class.java.classLoader) as Int?,
            source.createStringArrayList(),
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            TaskState.values()[source.readInt()],
            TaskType.values()[source.readInt()],
            source.createTypedArrayList(WorkLogRecord.CREATOR),
            source.createTypedArrayList(Action.CREATOR),
            source.createIntArray().map { ActionToTask.values()[it] }
    )

    /**
     * The order of these writes is the wire format: reordering them, or reordering the constants
     * of any enum written by ordinal, breaks reading.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeLong(id)
        writeString(projectName)
        writeString(title)
        writeString(description)
        writeString(createdTime)
        // An ordinal only maps back to the right constant while the reading side has PriorityType
        // in the same order. High is written as 0 and Middle as 1.
        writeInt(priority.ordinal)
        writeString(roughEstimate)
        // writeValue keeps a null estimate or completeTime, and readValue gives it back.
        writeValue(estimate)
        writeValue(completeTime)
        // A null files list is written as such and read back as null.
        writeStringList(files)
        writeString(expectedEndDate)
        writeString(completedTime)
        writeString(performer)
        writeString(rater)
        writeInt(status.ordinal)
        writeInt(type.ordinal)
        // writeTypedList calls each record's own writeToParcel, and createTypedArrayList with
        // WorkLogRecord.CREATOR rebuilds the records.
        writeTypedList(workLog)
        writeTypedList(actions)
        // Each action becomes its ordinal. For example, [Comment, CloseTicket] is written as [0,
        // 5] and mapped back through ActionToTask.values(). An empty list round-trips as an empty
        // array.
        writeIntArray(availableActions.map { it.ordinal }.toIntArray())
    }

    /**
     * Zero says the parcel carries no file descriptors.
     */
    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TaskDetails> = object : Parcelable.Creator<TaskDetails> {
            override fun createFromParcel(source: Parcel): TaskDetails = TaskDetails(source)
            // newArray only allocates the slots, and each one starts as null.
            override fun newArray(size: Int): Array<TaskDetails?> = arrayOfNulls(size)
        }
    }
}
