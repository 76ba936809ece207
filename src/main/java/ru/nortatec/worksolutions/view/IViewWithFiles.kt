/*
 * Contract for views showing a deletable FileElement list, used by FileListAdapter.
 */
package ru.nortatec.worksolutions.view

import ru.nortatec.worksolutions.data.model.FileElement

interface IViewWithFiles {

  fun onFileDelete(file: FileElement)

  fun setFilesList(files: List<FileElement>)
}
