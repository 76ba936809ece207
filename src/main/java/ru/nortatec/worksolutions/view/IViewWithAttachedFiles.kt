/*
 * Receives taps on attached files, with their title and list position.
 */
package ru.nortatec.worksolutions.view

interface IViewWithAttachedFiles {

  fun onFileSelect(title: String, position: Int)
}
