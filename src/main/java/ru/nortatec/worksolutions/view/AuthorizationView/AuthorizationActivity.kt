/*
 * Runs the login screen. onCreate injects a presenter, wires the field listeners and binds itself
 * as the presenter's view. If launched with a reset flag, it asks the presenter to clear stored
 * data, then requests data. The presenter pushes results back through initializeAuthorizationData
 * and the loading callbacks. Input is checked locally before presenter.authorize is called, and
 * success opens MainActivity and finishes this screen. The presenter is unbound in onDestroy.
 */
package ru.nortatec.worksolutions.view.AuthorizationView

import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.view.View

import javax.inject.Inject

import kotlinx.android.synthetic.main.activity_authorization.*

import ru.nortatec.worksolutions.App
import ru.nortatec.worksolutions.R
import ru.nortatec.worksolutions.presenter.AuthorizationPresenter
import ru.nortatec.worksolutions.utils.buildDialog
import ru.nortatec.worksolutions.utils.isEmailValid
import ru.nortatec.worksolutions.view.Activity.MainActivity

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper

class AuthorizationActivity : AppCompatActivity(), IAuthorizationView {
    companion object {
        /**
         * Intent extra key; when its boolean is true, onCreate clears stored data before
         * requesting it.
         */
        val NEED_TO_RESET = "need_to_reset"
    }
    @Inject lateinit var presenter: AuthorizationPresenter

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Injection must come before any presenter access, since touching the lateinit field
        // earlier throws.
        App.appComponent.inject(this)

        setContentView(R.layout.activity_authorization)

        initUI()

        // Binding comes before clearing and requesting, so the presenter has a view to call back
        // into.
        presenter.bindView(this)

        // A null intent, missing extras or an absent or false flag all skip the clearing step.
        if (intent != null && intent.extras != null && intent.extras.getBoolean(NEED_TO_RESET, false))
            presenter.clearDataOnDeauthorization()

        presenter.requestData()
    }

    override fun resetToAuthorization() {
        // Nothing to do
    }

    override fun showLoading() {
        pbar_content_loading.visibility = View.VISIBLE
        pbar_content_loading.show()

        // SRC_IN keeps the drawable's shape but replaces its colour with the progress colour.
        pbar_content_loading
                .getProgressDrawable()
                .setColorFilter(ContextCompat.getColor(this, R.color.progress_bar_color),
                        PorterDuff.Mode.SRC_IN);
    }

    override fun updateProgress(currentProgress: Int) {
        pbar_content_loading.setProgress(currentProgress)
    }

    override fun hideLoading() {
        pbar_content_loading.hide()

        pbar_content_loading.visibility = View.INVISIBLE
    }

    override fun initializeAuthorizationData(email: String, password: String) {
        edit_authorization_email.setText(email)
        edit_authorization_password.setText(password)
    }

    override fun showErrorMessage(content: String) {
        buildDialog(this, getString(R.string.auth_error), content).show()
    }

    override fun onDestroy() {
        super.onDestroy()

        presenter.unbindView()
    }

    // Private

    private fun initUI() {
        edit_authorization_email.onFocusChangeListener = object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View, hasFocus: Boolean) {
                // Validation runs only when the email field loses focus; gaining focus leaves the
                // last background unchanged.
                if (hasFocus)
                    return

                layout_email_line.background = getBackground(isEmailValid(edit_authorization_email.text.toString()))
            }
        }

        btn_authorize.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                val email = edit_authorization_email.text.toString()
                // Email is checked before password, so only the first failing check produces a
                // dialog.
                if (!isEmailValid(email)) {
                    showErrorMessage(getString(R.string.auth_error_email))
                    return
                }
                val password = edit_authorization_password.text.toString()
                if (!isValidPassword(password)) {
                    showErrorMessage(getString(R.string.auth_error_password))
                    return
                }

                pbar_content_loading.show()
                // A fixed 50 marks an intermediate state while the presenter authorizes.
                pbar_content_loading.setProgress(50)

                presenter.authorize(email, password)
            }
        })
    }

    private fun isValidPassword(password: String): Boolean {
        // Whitespace-only input such as "   " counts as blank and is rejected.
        return !password.isBlank()
    }

    private fun getBackground(isCorrectData: Boolean): Drawable =
            if (isCorrectData) getImage(R.drawable.rectangle_shape_default)
            else getImage(R.drawable.rectangle_shape_error)

    /**
     * The !! throws if the resource resolves to null.
     */
    private fun getImage(resourceID: Int): Drawable = ContextCompat.getDrawable(applicationContext, resourceID)!!

    override fun onAuthorizationSuccess() {
        val intent = Intent(this, MainActivity::class.java)
        // Finishing after starting MainActivity takes the login screen off the back stack.
        startActivity(intent)
        finish()
    }
}
