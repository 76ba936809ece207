/*
 * The kinds of file a FileElement's type can take.
 */
package ru.nortatec.worksolutions.data.model

enum class FileType {
    Document, Archive, Image, Unknown
}
