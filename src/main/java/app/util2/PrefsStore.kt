/*
 * Wraps one private SharedPreferences file named "shared_preference". Getters return the given
 * default for absent keys, and the put methods write with apply, which updates memory at once and
 * saves to disk in the background.
 */
package app.util2

import android.content.Context
import android.content.SharedPreferences

class PrefsStore
constructor(context: Context) {

    private val prefs: SharedPreferences = context.getSharedPreferences("shared_preference", Context.MODE_PRIVATE)


    fun getFloat(key: String, defValue: Float): Float {
        return prefs.getFloat(key, defValue)
    }

    fun getLong(key: String, defValue: Long): Long {
        return prefs.getLong(key, defValue)
    }

    // This is nullable because SharedPreferences.getString is declared to allow a null result.
    fun getString(key: String, defValue: String): String? {
        return prefs.getString(key, defValue)
    }

    fun getBoolean(key: String, defValue: Boolean): Boolean {
        return prefs.getBoolean(key, defValue)
    }

    fun remove(key: String) {
        val editor = prefs.edit()
        editor.remove(key)
        // commit saves the removal synchronously before apply runs, so the removal is on disk when
        // this method returns.
        editor.commit()
        editor.apply()
    }

    fun putFloat(key: String, value: Float) {
        val editor = prefs.edit()
        editor.putFloat(key, value)
        editor.apply()
    }

    fun putLong(key: String, value: Long) {
        val editor = prefs.edit()
        editor.putLong(key, value)
        editor.apply()
    }

    fun putString(key: String, value: String) {
        val editor = prefs.edit()
        editor.putString(key, value)
        editor.apply()
    }

    fun putBoolean(key: String, value: Boolean) {
        val editor = prefs.edit()
        editor.putBoolean(key, value)
        editor.apply()
    }

    companion object {
        /**
         * Holds the first instance created; getInstance checks isInitialized before reading it,
         * which avoids the lateinit access exception.
         */
        private lateinit var instance: PrefsStore

        fun getInstance(context: Context): PrefsStore {
            // Only the first call uses its context; contexts passed on later calls are ignored.
            if (!::instance.isInitialized) {
                instance = PrefsStore(context)
            }
            return instance
        }

    }
}
