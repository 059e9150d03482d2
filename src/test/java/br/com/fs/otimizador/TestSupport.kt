/*
 * Shared setup for the Robolectric tests. It fakes what the system provides at app start, writes
 * dated media files into one reused external storage, and steps the main looper until background
 * work has posted back. Permissions, a viewing app and Wi-Fi are granted through Robolectric
 * shadows, and a shadow media scanner reports scans from its own thread.
 */
package br.com.fs.otimizador

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ProviderInfo
import android.media.MediaScannerConnection
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Environment
import android.os.Looper
import br.com.fs.otimizador.provider.ApplicationProvider
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.io.File
import java.nio.file.Files
import java.util.Calendar
import java.util.concurrent.Executors

/**
 * One external storage folder for all tests of a sandbox: MediaFinder reads its root once per
 * process, as the app does on a phone, while Robolectric gives each test a new folder.
 */
private val externalStorage: File by lazy { Files.createTempDirectory("external-storage").toFile() }

/**
 * What the system does for the app before a test starts: an empty external storage, and the
 * manifest's ApplicationProvider run at process start.
 */
fun startProcess(): Context {
    ShadowEnvironment.setExternalStorageDirectory(externalStorage.toPath())
    // The storage folder is reused across tests, so any media tree left by an earlier test is
    // deleted here; otherwise later counts would include its files.
    File(externalStorage, "WhatsApp").deleteRecursively()
    val app = RuntimeEnvironment.getApplication()
    // attachInfo calls the provider's onCreate with this app as its context.
    ApplicationProvider().attachInfo(app, ProviderInfo())
    return app
}

fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** Idles the main looper until [done] holds (work runs on Dispatchers.IO and posts back). */
fun idleUntil(timeoutMillis: Long = 10_000, done: () -> Boolean): Boolean {
    // The deadline is checked after done(), so a condition that holds at the last moment still
    // counts. With the default 10 000 ms and 10 ms sleeps, it polls up to about 1000 times. It
    // returns false instead of throwing, so callers choose whether to assert.
    val end = System.currentTimeMillis() + timeoutMillis
    while (true) {
        idle()
        if (done()) return true
        if (System.currentTimeMillis() > end) return false
        Thread.sleep(10)
    }
}

/** The user grants the storage and phone-state permissions that HomeActivity asks for, in order. */
fun grantPermissions(activity: Activity) {
    // The shadow grants come before the callbacks, so permission checks made inside them already
    // see the permissions as granted.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE)
    activity.onRequestPermissionsResult(2, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), intArrayOf(0))
    activity.onRequestPermissionsResult(3, arrayOf(Manifest.permission.READ_PHONE_STATE), intArrayOf(0))
}

/** Installs an app [pkg] whose activity opens ACTION_VIEW intents that match [data] (a scheme or type). */
fun installViewer(pkg: String, data: IntentFilter.() -> Unit) {
    val viewer = ComponentName(pkg, "$pkg.Viewer")
    shadowOf(RuntimeEnvironment.getApplication().packageManager).apply {
        addActivityIfNotPresent(viewer)
        // The filter carries CATEGORY_DEFAULT because queries with MATCH_DEFAULT_ONLY, like the
        // one startDefaultApp makes, return only activities that declare it.
        addIntentFilterForActivity(viewer, IntentFilter(Intent.ACTION_VIEW).apply { addCategory(Intent.CATEGORY_DEFAULT); data() })
    }
}

/** The active network becomes Wi-Fi. */
fun connectWifi() {
    val cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
    val capabilities = ShadowNetworkCapabilities.newInstance()
    shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
    shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, capabilities)
}

/**
 * This is a getter, not a stored value, so it follows the external storage directory that
 * startProcess sets.
 */
val mediaRoot: File get() = File(Environment.getExternalStorageDirectory(), "WhatsApp/Media")

/** Writes a file of [size] bytes under WhatsApp/Media, last modified on the given date. */
fun mediaFile(path: String, size: Int, year: Int, month: Int, day: Int): File =
    File(mediaRoot, path).apply {
        // The !! holds because the media root is always an ancestor; mkdirs creates any missing
        // category folders.
        parentFile!!.mkdirs()
        writeBytes(ByteArray(size))
        // Calendar months count from 0, so month - 1 maps 1 to Calendar's first month; the time of
        // day is set to 12:00:00 local. The bytes are all zero, since only the length feeds the
        // sizes.
        setLastModified(Calendar.getInstance().apply { set(year, month - 1, day, 12, 0, 0) }.timeInMillis)
    }

/**
 * A small WhatsApp/Media tree with files of every category, received and sent, of a few sizes
 * and dates.
 */
fun seedMedia() {
    // Received images total 150 000 + 2 200 000 + 40 000 = 2 390 000 bytes, and the one image in
    // Sent has 90 000. The voice note sits one folder deeper, so only a recursive walk finds it.
    mediaFile("WhatsApp Images/IMG-20230310-WA0001.jpg", 150_000, 2023, 3, 10)
    mediaFile("WhatsApp Images/IMG-20240105-WA0002.jpg", 2_200_000, 2024, 1, 5)
    mediaFile("WhatsApp Images/IMG-20240120-WA0003.jpg", 40_000, 2024, 1, 20)
    mediaFile("WhatsApp Images/Sent/IMG-20240201-WA0004.jpg", 90_000, 2024, 2, 1)
    mediaFile("WhatsApp Video/VID-20231111-WA0001.mp4", 6_000_000, 2023, 11, 11)
    mediaFile("WhatsApp Video/Sent/VID-20240303-WA0002.mp4", 1_200_000, 2024, 3, 3)
    mediaFile("WhatsApp Documents/Relatorio.pdf", 300_000, 2024, 2, 14)
    mediaFile("WhatsApp Documents/Planilha.xlsx", 25_000, 2023, 8, 2)
    mediaFile("WhatsApp Documents/Sent/Contrato.docx", 60_000, 2024, 4, 9)
    mediaFile("WhatsApp Voice Notes/202410/PTT-20241002-WA0001.opus", 18_000, 2024, 10, 2)
    mediaFile("WhatsApp Audio/AUD-20240512-WA0001.mp3", 3_500_000, 2024, 5, 12)
    mediaFile("WhatsApp Animated Gifs/VID-20240707-WA0001.mp4", 500_000, 2024, 7, 7)
    mediaFile("WhatsApp Animated Gifs/Sent/VID-20240708-WA0002.mp4", 700_000, 2024, 7, 8)
    mediaFile("WhatsApp Stickers/STK-20240101-WA0001.webp", 20_000, 2024, 1, 1)
    mediaFile("WhatsApp Stickers/STK-20240102-WA0002.webp", 22_000, 2024, 1, 2)
}

/**
 * The system's media scanner, which Robolectric only records: as on a phone, each scanned file is
 * reported done on another thread, with no MediaStore entry (a file it has not indexed). scanFile
 * waits for the report, so tests stay in step.
 */
@Implements(MediaScannerConnection::class)
class MediaScanner {
    companion object {
        /**
         * The thread is a daemon, so the JVM can exit while it idles, and a single thread reports
         * paths in their given order.
         */
        private val thread = Executors.newSingleThreadExecutor { Thread(it).apply { isDaemon = true } }

        @JvmStatic @Implementation
        fun scanFile(context: Context, paths: Array<String>?, mimeTypes: Array<String>?, callback: MediaScannerConnection.OnScanCompletedListener?) {
            // get() blocks the caller until every callback has run. Each callback gets a null URI,
            // and null paths or a null callback do nothing.
            thread.submit { paths?.forEach { callback?.onScanCompleted(it, null) } }.get()
        }
    }
}
