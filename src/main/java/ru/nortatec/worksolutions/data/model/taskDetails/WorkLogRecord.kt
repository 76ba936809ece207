/*
 * Holds one performer's logged time and implements Parcelable so it can travel in an Android
 * Bundle or Intent.
 */
package ru.nortatec.worksolutions.data.model.taskDetails

import android.os.Parcel
import android.os.Parcelable

data class WorkLogRecord(
    val performer: String?,
    val time: Int
) :Parcelable{
    /**
     * Reads fields in the same order writeToParcel writes them; changing one order without the
     * other corrupts the record.
     */
    constructor(source: Parcel) : this(
        source.readString(),
        source.readInt()
    )

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(performer)
        writeInt(time)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<WorkLogRecord> = object : Parcelable.Creator<WorkLogRecord> {
            override fun createFromParcel(source: Parcel): WorkLogRecord = WorkLogRecord(source)
            override fun newArray(size: Int): Array<WorkLogRecord?> = arrayOfNulls(size)
        }
    }
}
