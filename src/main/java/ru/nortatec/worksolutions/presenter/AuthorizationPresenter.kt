/*
 * Runs the login flow for a bound view: authorize sends the email and password to the
 * authorization API off the main thread and handles the reply on it. On success the credentials,
 * user name and token go into UserPreferences; then the push token and stored push settings are
 * sent before the view hears that login succeeded. Failures become view messages, and non-HTTP
 * ones are also logged to Crashlytics. Every callback shares the nullable view and one disposable
 * field, which unbindView clears and disposes.
 */
package ru.nortatec.worksolutions.presenter

import android.content.Context

import com.crashlytics.android.Crashlytics
import com.google.firebase.iid.FirebaseInstanceId
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import ru.nortatec.worksolutions.R
import ru.nortatec.worksolutions.data.APIObjects.AuthObjects.AuthObject
import ru.nortatec.worksolutions.data.APIObjects.AuthObjects.AuthorizationResult
import ru.nortatec.worksolutions.data.DataManager
import ru.nortatec.worksolutions.data.local.UserPreferences
import ru.nortatec.worksolutions.data.model.RESULT_CODES
import ru.nortatec.worksolutions.data.model.getResultCode
import ru.nortatec.worksolutions.data.model.push.PushSettingsObj
import ru.nortatec.worksolutions.data.network.AuthorizationAPI.AuthorizationAPI
import ru.nortatec.worksolutions.utils.getString
import ru.nortatec.worksolutions.view.AuthorizationView.IAuthorizationView

class AuthorizationPresenter(
        private val dataManager: DataManager,
        private val mUserPreferences: UserPreferences,
        private val mAuthorizationAPI: AuthorizationAPI,
        private val context: Context
) : IPresenter<IAuthorizationView> {

    /**
     * Null while no view is bound; every callback goes through view?. so results arriving after
     * unbindView are dropped.
     */
    private var view: IAuthorizationView? = null

    /**
     * Holds only the latest subscription: sendNotificationToken replaces the authorize
     * subscription here, so unbindView cancels the push chain once it has started.
     */
    private var disposable: Disposable? = null

    override fun bindView(view: IAuthorizationView) {
        this.view = view
    }

    fun clearDataOnDeauthorization() {
        mUserPreferences.reset()
        dataManager.clearCachedData()
    }

    fun requestData() {
        // Skips the login form when preferences already report authorization data; otherwise the
        // method does nothing.
        if (mUserPreferences.authorizationDataAreAvailable()) {
            view?.onAuthorizationSuccess()
        }
    }

    fun authorize(email: String, password: String) {
        view?.apply {
            showLoading()
            updateProgress(50)
        }

        disposable = mAuthorizationAPI
                .authorize(AuthObject(email, password))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { authorizationResult ->
                            saveAuthorizationData(
                                    email,
                                    password,
                                    authorizationResult
                            )
                            // Credentials are saved even if the view is gone, but push
                            // registration and the success callback only run while a view is still
                            // bound.
                            view?.let {
                                sendNotificationToken()
                            }
                        },
                        { throwable ->
                            view?.hideLoading()
                            throwable.printStackTrace()
                            // Only HTTP errors are mapped by status code; any other throwable gets
                            // the generic message below.
                            if (throwable is HttpException) {
                                val errorMessage =
                                        when (getResultCode(throwable.code())) {
                                            RESULT_CODES.NotFound -> getString(R.string.login_and_pass_not_found)
                                            RESULT_CODES.InternalServerError -> getString(R.string.auth_server_error)
                                            else -> context.getString(R.string.check_auth_data)
                                        }
                                view?.showErrorMessage(errorMessage)
                            } else {
                                view?.showErrorMessage(getString(R.string.auth_err))
                                Crashlytics.logException(throwable)
                            }
                        }
                )
    }

    // Registers the push token, then uploads the stored push settings; login completes either way
    private fun sendNotificationToken() {
        val token = FirebaseInstanceId.getInstance().token
        // Without a token yet there is nothing to register, and login completes at once.
        if (token == null) {
            view?.hideLoading()
            view?.onAuthorizationSuccess()
        }
        token?.let {
            // The settings upload waits for the token call to emit, since flatMap starts it from
            // that value; if either call fails, the rest of the chain is skipped.
            disposable = dataManager.sendNotificationToken(token)
                    .flatMap {
                        dataManager.sendSettings(
                                PushSettingsObj(
                                        mUserPreferences.getPushEnabled(),
                                        mUserPreferences.getPushCommentEnabled(),
                                        mUserPreferences.getPushStatusEnabled(),
                                        mUserPreferences.getPushTypeEnabled()
                                )
                        )
                    }
                    .subscribe(
                            {
                                view?.hideLoading()
                                view?.onAuthorizationSuccess()
                            },
                            {
                                // A push failure is logged but does not block login: the view is
                                // told of success just as on the normal path.
                                Crashlytics.logException(it)
                                view?.hideLoading()
                                view?.onAuthorizationSuccess()
                            }
                    )
        }
    }

    override fun unbindView() {
        this.view = null
        disposable?.dispose()
    }

    private fun saveAuthorizationData(
            email: String,
            password: String,
            authorizationResult: AuthorizationResult
    ) {
        // Stores the plain email and password alongside the server's user name and token;
        // requestData later checks preferences to decide whether login can be skipped.
        mUserPreferences.setUserEmail(email)
        mUserPreferences.setUserPassword(password)
        mUserPreferences.setUserName(authorizationResult.userName)
        mUserPreferences.setUserToken(authorizationResult.token)
    }
}
