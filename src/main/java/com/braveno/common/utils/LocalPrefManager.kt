/*
 * Wraps private SharedPreferences files, each named by its group. Each call opens the file through
 * the application instance. Writes go through an editor and apply, so they update memory at once
 * and write to disk in the background. Reads fall back to the given default.
 */
package com.braveno.common.utils

import android.annotation.SuppressLint
import android.content.Context
import com.braveno.Blim

@SuppressLint("CommitPrefEdits")
object LocalPrefManager {

    fun saveBoolean(key: String?, value: Boolean, group: String) {
        // The editor is created on first use inside this call.
        val prefs by lazy {
            Blim.instance.getSharedPreferences(group, Context.MODE_PRIVATE).edit()
        }
        prefs?.putBoolean(key,value)
        prefs?.apply()
    }

    fun saveString(key: String, value: String?, group: String) {
        val prefs by lazy {
            Blim.instance.getSharedPreferences(group, Context.MODE_PRIVATE).edit()
        }
        // A null value writes nothing, and any value already stored under the key stays.
        if (value != null) {
            prefs?.putString(key,value)
            prefs?.apply()
        }
    }

    fun getBoolean2(key: String?, value: Boolean, group: String?): Boolean {
        // The value parameter serves as the default returned when the key is absent.
        return Blim.instance.getSharedPreferences(group, Context.MODE_PRIVATE)
            ?.getBoolean(key, value) ?: value
    }

    fun getString2(key: String, defaultValue: String, group: String): String {
        return Blim.instance?.getSharedPreferences(group, Context.MODE_PRIVATE)
            ?.getString(key, defaultValue) ?: defaultValue
    }

    fun remove(key: String, group: String) {
        val prefs by lazy {
            Blim.instance.getSharedPreferences(group, Context.MODE_PRIVATE).edit()
        }
        prefs?.remove(key)
        prefs?.apply()
    }
}
