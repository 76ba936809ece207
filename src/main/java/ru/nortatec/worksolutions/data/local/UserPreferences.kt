/*
 * Stores login data and push notification switches through SharedPreferencesWrapper under fixed
 * keys. Setters turn null into an empty string, so a cleared field reads back as "" rather than
 * null. authorizationDataAreAvailable treats "" and null alike as missing. reset clears only the
 * four login fields and leaves the push switches untouched.
 */
package ru.nortatec.worksolutions.data.local

import java.security.MessageDigest

class UserPreferences (private val mPreferences: SharedPreferencesWrapper) {

    private val USER_EMAIL = "user_email"
    private val USER_PASSWORD = "user_password"
    private val USER_TOKEN = "user_token"
    private val USER_NAME = "user_name"

    private val PUSH_ENABLED = "push_enabled"
    private val PUSH_COMMENT_ENABLED = "push_comment"
    private val PUSH_STATUS_ENABLED = "push_status"
    private val PUSH_TYPE_ENABLED = "push_type"

    fun setUserEmail(userEmail: String?) {
        mPreferences.putString(USER_EMAIL, userEmail ?: "")
    }

    fun getUserEmail(): String? = mPreferences.getString(USER_EMAIL)

    // Only a SHA-256 digest of the password is stored, never the password itself.
    fun setUserPassword(userPassword: String?) {
        // A null password is stored as "" instead of a digest. Otherwise the 32-byte SHA-256
        // digest is written as 64 lowercase hex characters, two per byte.
        mPreferences.putString(USER_PASSWORD, userPassword?.let { password ->
            MessageDigest.getInstance("SHA-256").digest(password.toByteArray()).joinToString("") { "%02x".format(it) }
        } ?: "")
    }

    fun getUserPassword(): String? = mPreferences.getString(USER_PASSWORD)

    fun setUserToken(userToken: String?) {
        mPreferences.putString(USER_TOKEN, userToken ?: "")
    }

    fun getUserToken(): String? = mPreferences.getString(USER_TOKEN)

    fun setUserName(userName: String?) {
        mPreferences.putString(USER_NAME, userName ?: "")
    }

    fun getUserName(): String? = mPreferences.getString(USER_NAME)

    fun setPushEnabled(isPushEnabled: Boolean) {
        mPreferences.putBoolean(PUSH_ENABLED, isPushEnabled)
    }

    /**
     * Each push switch reads as true until it is set.
     */
    fun getPushEnabled(): Boolean = mPreferences.getBoolean(PUSH_ENABLED, true)

    fun setPushCommentEnabled(isPushEnabled: Boolean) {
        mPreferences.putBoolean(PUSH_COMMENT_ENABLED, isPushEnabled)
    }

    fun getPushCommentEnabled(): Boolean = mPreferences.getBoolean(PUSH_COMMENT_ENABLED, true)

    fun setPushStatusEnabled(isPushEnabled: Boolean) {
        mPreferences.putBoolean(PUSH_STATUS_ENABLED, isPushEnabled)
    }

    fun getPushStatusEnabled(): Boolean = mPreferences.getBoolean(PUSH_STATUS_ENABLED, true)

    fun setPushTypeEnabled(isPushEnabled: Boolean) {
        mPreferences.putBoolean(PUSH_TYPE_ENABLED, isPushEnabled)
    }

    fun getPushTypeEnabled(): Boolean = mPreferences.getBoolean(PUSH_TYPE_ENABLED, true)

    /**
     * Writes "" to email, name, password and token rather than removing the keys.
     */
    fun reset() {
        setUserEmail(null)
        setUserName(null)
        setUserPassword(null)
        setUserToken(null)
    }

    /**
     * True only when email, password digest and token are all non-blank; the user name is not
     * checked.
     */
    fun authorizationDataAreAvailable(): Boolean =
        !getUserEmail().isNullOrBlank() &&
                !getUserPassword().isNullOrBlank() &&
                !getUserToken().isNullOrBlank()

}
