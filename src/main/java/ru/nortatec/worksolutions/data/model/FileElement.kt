/*
 * Describes one file: title, size as text, type, and an optional path or Uri.
 */
package ru.nortatec.worksolutions.data.model

import android.net.Uri

data class FileElement(
    val title: String,
    val size: String,
    val type: FileType,
    val path: String? = null,
    val uri: Uri? = null
)
