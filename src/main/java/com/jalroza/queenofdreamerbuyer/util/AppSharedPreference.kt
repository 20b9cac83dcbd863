/*
 * Wraps one private preferences file named app_prefs. Each save writes a single key with apply,
 * which returns before the write reaches disk.
 */
package com.jalroza.queenofdreamerbuyer.util

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.jalroza.queenofdreamerbuyer.model.response.UserResponse

/**
 * App-wide settings: token, device id, user id, login flags and the logged-in user (as Gson JSON).
 */
class AppSharedPreference(context: Context) {

    private val prefs: SharedPreferences =
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    fun save(key: String, value: String) = prefs.edit().putString(key, value).apply()

    fun save(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()

    fun save(key: String, value: Int) = prefs.edit().putInt(key, value).apply()

    fun saveUser(user: UserResponse) = prefs.edit().putString(KEY_USER, Gson().toJson(user)).apply()

    fun getValueString(key: String): String? = prefs.getString(key, null)

    fun getValueBoolean(key: String, defaultValue: Boolean): Boolean = prefs.getBoolean(key, defaultValue)

    /**
     * A missing int reads as 0 and a missing string as null, while booleans take the caller's
     * default.
     */
    fun getValueInt(key: String): Int = prefs.getInt(key, 0)

    fun getSavedUser(): UserResponse? {
        // No stored user gives null. Gson reads the JSON back into UserResponse, so the fields
        // must match what saveUser wrote.
        val json = prefs.getString(KEY_USER, null) ?: return null
        return Gson().fromJson(json, UserResponse::class.java)
    }

    companion object {
        const val PREFS_NAME = "app_prefs"
        const val KEY_USER = "user"
    }
}
