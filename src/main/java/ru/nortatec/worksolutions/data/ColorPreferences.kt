/*
 * Picks a colour for a key from the Material palette, so equal keys always get equal colours.
 */
package ru.nortatec.worksolutions.data

import com.amulyakhare.textdrawable.util.ColorGenerator
import ru.nortatec.worksolutions.data.local.SharedPreferencesWrapper

class ColorPreferences(private val sharedPreferencesWrapper: SharedPreferencesWrapper) {

    fun getColor(key: String): Long {
        // The ARGB Int is sign-extended, so opaque colours come out as negative Longs.
        return ColorGenerator.MATERIAL.getColor(key).toLong()
    }
}
