package ru.nortatec.worksolutions.data.model.taskDetails

import android.os.Parcel
import android.os.Parcelable

import ru.nortatec.worksolutions.data.APIObjects.TaskObjects.ActionToTask

/**
 * One entry of the task timeline: a comment or another action, with who made it and when.
 */
data class Action(
        val type: ActionToTask,
        val time: String?,
        val description: String?,
        val comment: String?,
        val person: String,
        val role: UserRole,
        val files: List<String>
) : Parcelable {
    /**
     * Fields are read in the order writeToParcel writes them; the enums come back by ordinal.
     */
    constructor(source: Parcel) : this(
            ActionToTask.values()[source.readInt()],
            source.readString(),
            source.readString(),
            source.readString(),
            source.readString(),
            UserRole.values()[source.readInt()],
            source.createStringArrayList()
    )

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeInt(type.ordinal)
        writeString(time)
        writeString(description)
        writeString(comment)
        writeString(person)
        writeInt(role.ordinal)
        writeStringList(files)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Action> = object : Parcelable.Creator<Action> {
            override fun createFromParcel(source: Parcel): Action = Action(source)
            override fun newArray(size: Int): Array<Action?> = arrayOfNulls(size)
        }
    }
}
