/*
 * Reads the app's language choice from a private preferences file; it only reads, so the values
 * must be written elsewhere under the same file name.
 */
package com.jalroza.queenofdreamerbuyer.util

import android.content.Context
import android.content.SharedPreferences

/**
 * Language choice: booleans "unicode", "zawgyi", "english" and the string "language".
 */
class LanguageSharedPreference(context: Context) {

    private val prefs: SharedPreferences =
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /**
     * Null when the key was never stored.
     */
    fun getValueString(key: String): String? = prefs.getString(key, null)

    fun getValueBoolean(key: String, defaultValue: Boolean): Boolean = prefs.getBoolean(key, defaultValue)

    companion object {
        const val PREFS_NAME = "language_prefs"
    }
}
