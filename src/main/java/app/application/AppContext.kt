/*
 * Holds one process-wide Context; setAppContext must run before getAppContext, or the lateinit
 * read throws.
 */
package app.application

import android.annotation.SuppressLint
import android.content.Context

@SuppressLint("StaticFieldLeak")
object AppContext {

    private lateinit var applicationInstance: Context

    fun getAppContext() = applicationInstance

    fun setAppContext(context: Context){
        applicationInstance = context
    }
}
