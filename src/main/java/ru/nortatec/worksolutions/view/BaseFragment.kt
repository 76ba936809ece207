/*
 * Base fragment implementing IView; resetToAuthorization sends the user back to the authorization
 * screen.
 */
package ru.nortatec.worksolutions.view

import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View
import ru.nortatec.worksolutions.view.AuthorizationView.AuthorizationActivity

open class BaseFragment : Fragment(), IView {

  override fun resetToAuthorization() {
    val bundle = Bundle()
    // The NEED_TO_RESET flag is set to true and passed as an extra in the launch Intent.
    bundle.putBoolean(AuthorizationActivity.NEED_TO_RESET, true)
    val intent = Intent(context, AuthorizationActivity::class.java)
    intent.putExtras(bundle)
    startActivity(intent)
    // Finishing the host after starting the new activity removes the host from the back stack.
    activity.finish()
  }

  /**
   * The fragment's view; throws IllegalStateException while there is none (before onCreateView or
   * after onDestroyView).
   */
  fun requireView(): View = view ?: throw IllegalStateException("Fragment $this has no view")
}
