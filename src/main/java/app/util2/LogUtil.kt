package app.util2

import android.text.TextUtils
import android.util.Log

class LogUtil {
    companion object {
        /**
         * Logs the throwable at error level with an empty message, and does nothing when the tag
         * is empty or the throwable is null.
         */
        fun logError(tag: String, e: Throwable?) {
            if (!TextUtils.isEmpty(tag) && e != null) {
                Log.e(tag, "", e)
            }
        }
    }
}
