/*
 * Carries one work-log entry from the API, a performer and an Int time, which toWorkLogRecord
 * copies unchanged into the domain WorkLogRecord.
 */
package ru.nortatec.worksolutions.data.APIObjects.TaskDetailsObjects

import ru.nortatec.worksolutions.data.model.taskDetails.WorkLogRecord

data class WorkLogRecordObj(
    val performer: String,

    val time: Int
) {
    fun toWorkLogRecord(): WorkLogRecord = WorkLogRecord(
        performer = performer,
        time = time
    )
}
