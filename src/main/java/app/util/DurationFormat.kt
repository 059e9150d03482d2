/*
 * Formats milliseconds as hours:minutes:seconds with unwrapped hours, e.g. 90061000 ms gives
 * 25:01:01.
 */
package app.util

import java.util.concurrent.TimeUnit

fun formatDuration(millis: Long): String {
    return String.format(
        "%02d:%02d:%02d",
        TimeUnit.MILLISECONDS.toHours(millis),
        TimeUnit.MILLISECONDS.toMinutes(millis) % TimeUnit.HOURS.toMinutes(1),
        TimeUnit.MILLISECONDS.toSeconds(millis) % TimeUnit.MINUTES.toSeconds(1)
    )
}
