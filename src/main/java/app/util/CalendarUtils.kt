/*
 * Builds a default-time-zone Calendar set to the given epoch-millisecond instant.
 */
package app.util

import java.util.Calendar
import java.util.Date

fun calendarFromMillis(millis: Long): Calendar {
    return Calendar.getInstance().also {
        it.time = Date(millis)
    }
}
