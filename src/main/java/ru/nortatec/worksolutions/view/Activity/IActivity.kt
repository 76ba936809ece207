/*
 * Navigation contract for an activity: show a fragment, optionally on the back stack, or pop one.
 */
package ru.nortatec.worksolutions.view.Activity

import android.support.v4.app.Fragment

interface IActivity {

    fun setFragment(fragment: Fragment, toBackStack: Boolean = false)

    fun closeCurrentFragment()

}
