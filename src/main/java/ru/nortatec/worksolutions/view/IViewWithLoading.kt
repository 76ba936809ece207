/*
 * Contract for views that show, hide and update a loading progress indicator.
 */
package ru.nortatec.worksolutions.view

interface IViewWithLoading {

  fun hideLoading()

  fun showLoading()

  fun updateProgress(currentProgress: Int)
}
