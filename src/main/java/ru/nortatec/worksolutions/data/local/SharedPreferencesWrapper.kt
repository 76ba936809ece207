/*
 * Reads and writes strings and booleans in a single SharedPreferences file, opened in private mode
 * under the name in APP_PREFERENCES.
 */
package ru.nortatec.worksolutions.data.local

import android.content.Context
import android.content.SharedPreferences

class SharedPreferencesWrapper(context: Context) {

    private val APP_PREFERENCES = "app_preferences"
    private val sharedPreferences: SharedPreferences = context.getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE)

    fun getString(key: String, defaultValue: String? = null) : String? = sharedPreferences.getString(key, defaultValue)

    fun putString(key: String, value: String) {
        // apply() writes to disk asynchronously, but reads through this object see the new value
        // at once.
        sharedPreferences.edit().putString(key, value).apply()
    }

    /**
     * Defaults to true when the key has never been written.
     */
    fun getBoolean(key: String, defaultValue: Boolean = true): Boolean = sharedPreferences.getBoolean(key, defaultValue)

    fun putBoolean(key: String, value: Boolean) {
        sharedPreferences.edit().putBoolean(key, value).apply()
    }

}
