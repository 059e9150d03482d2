/*
 * Runs a whole launch under Robolectric: the process is prepared, media is written, and the
 * activity that answers the package's launcher intent goes through create, start and resume. After
 * permissions are granted, it waits for the total and every row's extra line, prints them, and
 * draws the window into a PNG, with a local mail endpoint running throughout and stopped in
 * finally.
 */
package br.com.fs.otimizador

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import br.com.limpazap.R
import mailapi.MailApiServer
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The README's start: `mvn test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false`. Starts the
 * app from its launcher activity on a seeded WhatsApp/Media tree, grants the permissions as a user
 * does, prints the home screen and saves a screenshot at target/screenshots/home.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp-xhdpi")
class StartApp {

    @Test
    fun start() {
        val mailApi = MailApiServer(8089, "mail/send")
        mailApi.start()
        try {
            val app = startProcess()
            seedMedia()
            val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
            // Resolving the intent, rather than naming a class, ties the run to the manifest; the
            // !! fails at once if no launcher activity is declared.
            val launcher = app.packageManager.resolveActivity(launch, 0)!!.activityInfo
            val activity = Robolectric.buildActivity(Class.forName(launcher.name).asSubclass(Activity::class.java),
                launch.setClassName(app, launcher.name)).setup().get()
            grantPermissions(activity)
            // These lambdas look the views up again on every call, so they follow views that are
            // inflated or replaced while the screen loads.
            val total = { activity.findViewById<TextView>(R.id.whatsAppBackgroundContentValueTextView) }
            val list = { activity.findViewById<RecyclerView>(R.id.whatsappHomeRecyclerView) }
            // Both parts are needed: the total can show before rows have bound their extra line,
            // and all() is true for a list with no children.
            assertTrue("the home screen shows its total", idleUntil {
                total()?.visibility == View.VISIBLE && (0 until list().childCount).all { i ->
                    list().getChildAt(i).findViewById<TextView>(R.id.othersInfoTextView).visibility == View.VISIBLE }
            })

            println("Started ${launcher.name}")
            for (i in 0 until list().childCount) {
                val row = list().getChildAt(i)
                fun text(id: Int) = row.findViewById<TextView>(id).text
                println("  ${text(R.id.titleTextView)}: ${text(R.id.descriptionTextView)}, ${text(R.id.othersInfoTextView)}")
            }
            println("  ${activity.findViewById<TextView>(R.id.whatsAppBackgroundContentTextView).text}: ${total().text}")

            val decor = activity.window.decorView
            // The qualifiers give a 360x800 dp screen at xhdpi, density 2, so the full-window
            // bitmap comes to about 720x1600 pixels; native graphics mode makes draw produce real
            // pixels.
            val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
            decor.draw(Canvas(bitmap))
            val file = File("target/screenshots/home.png").absoluteFile
            file.parentFile.mkdirs()
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Screenshot: ${file.path} (${bitmap.width}x${bitmap.height})")
        } finally {
            mailApi.stop()
        }
    }
}
