/*
 * Drives the category screens and their full-screen popups under Robolectric, with MediaScanner
 * shadowing media scans of the files seeded under mediaRoot. A usual flow opens a category with
 * openCategory and taps a row with tap to capture the intent it started. openPopup then builds the
 * popup from that intent, and the test reads its paths, pager views and result intent. The popup's
 * result is handed back to the category by hand with receiveResult. popupIntent builds a popup
 * directly when a test needs a list of its own, and one test checks ImageListAdapter's wrap
 * positions with no activity at all.
 */
package br.com.fs.otimizador.category.ui

import android.app.Activity
import android.content.Intent
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.VideoView
import androidx.recyclerview.widget.RecyclerView
import br.com.fs.otimizador.connectWifi
import br.com.fs.otimizador.features.application.whatsapp.audios.ui.AudioActivity
import br.com.fs.otimizador.features.application.whatsapp.audios.ui.PopupAudioActivity
import br.com.fs.otimizador.features.application.whatsapp.gifs.ui.GifActivity
import br.com.fs.otimizador.features.application.whatsapp.gifs.ui.PopupGifActivity
import br.com.fs.otimizador.features.application.whatsapp.images.ui.ImageActivity
import br.com.fs.otimizador.features.application.whatsapp.images.ui.PopupImageActivity
import br.com.fs.otimizador.features.application.whatsapp.images.ui.adapter.ImageListAdapter
import br.com.fs.otimizador.features.application.whatsapp.stickers.ui.PopupStickerActivity
import br.com.fs.otimizador.features.application.whatsapp.stickers.ui.StickerActivity
import br.com.fs.otimizador.features.application.whatsapp.videos.ui.PopupVideoActivity
import br.com.fs.otimizador.features.application.whatsapp.videos.ui.VideoActivity
import br.com.fs.otimizador.MediaScanner
import br.com.fs.otimizador.idle
import br.com.fs.otimizador.idleUntil
import br.com.fs.otimizador.mediaFile
import br.com.fs.otimizador.mediaRoot
import br.com.fs.otimizador.seedMedia
import br.com.fs.otimizador.startProcess
import br.com.limpazap.R
import com.github.chrisbanes.photoview.PhotoView
import com.google.android.material.bottomsheet.BottomSheetDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [MediaScanner::class])
class PopupActivityTest {

    /**
     * Resolves a seeded relative path against mediaRoot, so expected paths take the same absolute
     * form the popup reports.
     */
    private fun media(path: String) = File(mediaRoot, path)

    /** seedMedia(), with the play length a phone's retriever reads from real media files. */
    private fun seedPlayableMedia() {
        seedMedia()
        // Every seeded file gets a duration of 5000 ms, so the shadow retriever answers with a
        // length for audio and video instead of nothing.
        mediaRoot.walk().filter { it.isFile }.forEach {
            ShadowMediaMetadataRetriever.addMetadata(it.path, MediaMetadataRetriever.METADATA_KEY_DURATION, "5000")
        }
    }

    /**
     * Sets the category screen up fully, then waits until its list has at least one row, since the
     * list fills after a background load; a null adapter counts as zero rows, and the controller
     * is returned so tests can drive the lifecycle.
     */
    private fun <T : CategoryActivity> openCategory(screen: Class<T>): ActivityController<T> =
        Robolectric.buildActivity(screen).setup().also { controller ->
            assertTrue(idleUntil { list(controller.get()).adapter?.itemCount ?: 0 > 0 })
        }

    private fun list(category: Activity) = category.requireViewById<RecyclerView>(R.id.thumbRecyclerView)

    /** Taps the row at [position] of the category list; returns what it started. */
    private fun tap(category: Activity, position: Int): ShadowActivity.IntentForResult {
        // Works only for a row that is laid out: findViewHolderForAdapterPosition returns null for
        // a row that isn't, and the !! then throws.
        list(category).findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        idle()
        // The category starts popups for a result, so the tap is read from the shadow's queue of
        // started-for-result intents, which also carries the request code.
        return shadowOf(category).nextStartedActivityForResult
    }

    /**
     * The popup class comes from the intent's component, so one helper builds whichever
     * PopupActivity subclass the category chose; the cast is unchecked because Class.forName
     * yields Class<*>.
     */
    @Suppress("UNCHECKED_CAST")
    private fun openPopup(intent: Intent): PopupActivity =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<PopupActivity>, intent)
            .setup().get().also { idle() }

    /**
     * Builds the intent a category would send: EXTRA_PATHS as a String array and
     * EXTRA_CURRENT_ITEM naming the item to open on.
     */
    private fun popupIntent(popup: Class<out PopupActivity>, paths: List<String>, current: String) =
        Intent(RuntimeEnvironment.getApplication(), popup)
            .putExtra(PopupActivity.EXTRA_PATHS, paths.toTypedArray()).putExtra(PopupActivity.EXTRA_CURRENT_ITEM, current)

    /**
     * Treats the pager's first attached child as the page on screen.
     */
    private fun shown(popup: PopupActivity): View = popup.requireViewById<RecyclerView>(R.id.popupRecyclerView).getChildAt(0)

    private fun shownVideoUri(popup: PopupActivity) =
        shadowOf(shown(popup).requireViewById<VideoView>(R.id.popupVideoView)).videoURIString

    /**
     * Builds the content URI the popup should hand its player: the file's path relative to the
     * directory two levels above mediaRoot, encoded with slashes kept, so the space in "WhatsApp
     * Video" becomes %20.
     */
    private fun providerUri(file: File) =
        "content://br.com.limpazap.provider/external/" + Uri.encode(file.relativeTo(mediaRoot.parentFile!!.parentFile!!).path, "/")

    private fun rangeText(popup: PopupActivity) = popup.requireViewById<TextView>(R.id.rangeTextView)

    private fun indicator(popup: PopupActivity) = popup.requireViewById<ViewGroup>(R.id.indicator)

    /** The delete icon, then the sheet's confirm button; returns the sheet. */
    private fun deleteShown(popup: PopupActivity): BottomSheetDialog {
        popup.requireViewById<ImageView>(R.id.actionImageView).performClick()
        // getLatestDialog is the last dialog created, which the delete icon must just have shown;
        // the cast fails if something else opened.
        val sheet = ShadowDialog.getLatestDialog() as BottomSheetDialog
        assertTrue(sheet.isShowing)
        sheet.findViewById<View>(R.id.bottomSheetDeleteActionDelete)!!.performClick()
        // Lets the deletion and the popup's list update run before the caller checks paths.
        idle()
        return sheet
    }

    /**
     * Reads the removed paths from the result the popup has set; this is null if that result lacks
     * the extra.
     */
    private fun removedPaths(popup: PopupActivity) =
        shadowOf(popup).resultIntent.getStringArrayListExtra(PopupActivity.EXTRA_REMOVED_PATHS)

    @Test
    fun tappingAnImageOpensItsPopupOnEveryImageOfTheTab() {
        startProcess()
        seedMedia()
        val category = openCategory(ImageActivity::class.java).get()

        // Rows: 2024, January, IMG-0120, IMG-0105, 2023, March, IMG-0310.
        val started = tap(category, 3)
        // The image category starts its popups with request code 2 and also passes
        // EXTRA_TEMPORARY_FILE_PATH, the file a popup takes its list from over EXTRA_PATHS.
        assertEquals(2, started.requestCode)
        assertTrue(started.intent.hasExtra(PopupActivity.EXTRA_TEMPORARY_FILE_PATH))
        val popup = openPopup(started.intent)

        assertTrue(popup is PopupImageActivity)
        val images = listOf("IMG-20240120-WA0003.jpg", "IMG-20240105-WA0002.jpg", "IMG-20230310-WA0001.jpg")
        // The popup holds every image of the tab, newest first, not just the tapped one; it opens
        // on the second, hence "2 de 3".
        assertEquals(images.map { media("WhatsApp Images/$it").path }, popup.paths)
        // With three items the dot indicator shows one child per item, and the range text stays
        // hidden although its text is kept current.
        assertEquals(View.VISIBLE, indicator(popup).visibility)
        assertEquals(3, indicator(popup).childCount)
        assertEquals(View.GONE, rangeText(popup).visibility)
        assertEquals("2 de 3", rangeText(popup).text.toString())
        // PhotoView gets its drawable asynchronously, so the test waits for it instead of
        // asserting at once.
        assertTrue(idleUntil { (shown(popup) as PhotoView).drawable != null })

        val recycler = popup.requireViewById<RecyclerView>(R.id.popupRecyclerView)
        // Scrolls one adapter position past the shown page; the range text follows the new page
        // and reaches the last image.
        recycler.smoothScrollToPosition(recycler.getChildAdapterPosition(shown(popup)) + 1)
        assertTrue(idleUntil { rangeText(popup).text.toString() == "3 de 3" })

        // Back without deleting: the screen keeps its files and shows no loading.
        popup.requireViewById<ImageView>(R.id.backImageView).performClick()
        // Leaving with nothing deleted still sets a result, with an empty removed list rather than
        // none.
        assertEquals(listOf<String>(), removedPaths(popup))
        // Robolectric doesn't route results between activities, so the popup's result goes to the
        // category by hand, together with the original request intent.
        shadowOf(category).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(popup).resultIntent)
        idle()
        assertEquals(7, list(category).adapter!!.itemCount)
        assertFalse(category.requireViewById<View>(R.id.progressBarCyclic).isShown)
    }

    @Test
    fun everyOtherMediaKindOpensItsOwnPopupOnTheTappedItem() {
        startProcess()
        seedPlayableMedia()
        // Each case names the category, the row to tap, the popup class expected, the tab's files
        // in list order and the index of the tapped file in that list.
        class Case(val screen: Class<out CategoryActivity>, val row: Int, val popup: Class<*>, val tab: List<String>, val tapped: Int)
        val cases = listOf(
            Case(VideoActivity::class.java, 2, PopupVideoActivity::class.java, listOf("WhatsApp Video/VID-20231111-WA0001.mp4"), 0),
            Case(AudioActivity::class.java, 4, PopupAudioActivity::class.java,
                listOf("WhatsApp Voice Notes/202410/PTT-20241002-WA0001.opus", "WhatsApp Audio/AUD-20240512-WA0001.mp3"), 1),
            Case(GifActivity::class.java, 2, PopupGifActivity::class.java, listOf("WhatsApp Animated Gifs/VID-20240707-WA0001.mp4"), 0),
            Case(StickerActivity::class.java, 3, PopupStickerActivity::class.java,
                listOf("WhatsApp Stickers/STK-20240102-WA0002.webp", "WhatsApp Stickers/STK-20240101-WA0001.webp"), 1))

        for (case in cases) {
            // Row numbers count the year and month header rows: for stickers the rows run 2024,
            // January, STK-0102, STK-0101, so row 3 is tab[1].
            val started = tap(openCategory(case.screen).get(), case.row).intent
            val tapped = media(case.tab[case.tapped])
            assertEquals(tapped.path, started.getStringExtra(PopupActivity.EXTRA_CURRENT_ITEM))
            val popup = openPopup(started)
            assertEquals(case.popup, popup.javaClass)
            assertEquals(case.tab.map { media(it).path }, popup.paths)
            // A page holding a VideoView under either id is checked by the content URI of the
            // tapped file; any other page must be a PhotoView that gets a drawable.
            val player = shown(popup).findViewById<VideoView?>(R.id.popupVideoView)
                ?: shown(popup).findViewById<VideoView?>(R.id.popupAudioView)
            if (player != null) {
                assertEquals(providerUri(tapped), shadowOf(player).videoURIString)
            } else {
                assertTrue(idleUntil { (shown(popup) as PhotoView).drawable != null })
            }
        }
    }

    @Test
    fun deletingFromThePopupDeletesTheFileAndReloadsTheList() {
        startProcess()
        seedMedia()
        connectWifi()
        val categoryController = openCategory(ImageActivity::class.java)
        val category = categoryController.get()
        val started = tap(category, 3)
        // The category is paused and stopped, as it would be behind the popup, so the later
        // restart and resume run the real return sequence.
        categoryController.pause().stop()
        val popup = openPopup(started.intent)

        // Confirming dismisses the sheet, and the popup at once drops the shown file from its own
        // paths.
        val sheet = deleteShown(popup)
        assertEquals("Deseja mesmo apagar esta imagem? Essa ação não pode ser desfeita.",
            sheet.findViewById<TextView>(R.id.bottomSheetDeleteMessageTextView)!!.text.toString())
        assertFalse(sheet.isShowing)
        val deleted = media("WhatsApp Images/IMG-20240105-WA0002.jpg")
        val kept = listOf(media("WhatsApp Images/IMG-20240120-WA0003.jpg"), media("WhatsApp Images/IMG-20230310-WA0001.jpg"))
        // IMG-0105 was the tapped image at row 3; the other two keep their order.
        assertEquals(kept.map { it.path }, popup.paths)

        popup.requireViewById<ImageView>(R.id.backImageView).performClick()
        assertTrue(popup.isFinishing)
        // Back finishes the popup with RESULT_OK and exactly one removed path.
        assertEquals(Activity.RESULT_OK, shadowOf(popup).resultCode)
        assertEquals(listOf(deleted.path), removedPaths(popup))

        // With Wi-Fi and no interstitial yet today, the deletion goes through the ad stand-in.
        categoryController.restart()
        // The result is delivered between restart and resume, the order Android uses when an
        // activity returns to the foreground.
        shadowOf(category).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(popup).resultIntent)
        categoryController.resume()
        // One image row fewer: 2024, January, IMG-0120, 2023, March, IMG-0310.
        assertTrue(idleUntil { !deleted.exists() && list(category).adapter!!.itemCount == 6 })
        assertTrue(kept.all { it.exists() })
    }

    @Test
    fun popupAdapterAddsTwoWrapPositionsToMoreThanOneItem() {
        // Removing from an empty adapter changes nothing and leaves zero items.
        val none = ImageListAdapter(emptyList())
        none.removeItem(0)
        assertEquals(0, none.itemCount)

        // A single item gets no wrap positions, so its one position maps to itself.
        val one = ImageListAdapter(listOf("a"))
        assertEquals(1, one.itemCount)
        assertEquals(0, one.toRealPosition(0))

        val source = listOf("a", "b", "c")
        val three = ImageListAdapter(source)
        // Three real items gain two wrap positions, five in all, and both position mappings are
        // checked position by position.
        assertEquals(5, three.itemCount)
        assertEquals(listOf(0, 1, 2, 0, 1), (0..4).map(three::toRealPosition))
        assertEquals(listOf(3, 1, 2, 3, 1), (0..4).map(three::getDisplayPosition))
        // Removing at position 4 drops one real item: size is the real count, so two items plus
        // two wrap positions give itemCount 4.
        three.removeItem(4)
        assertEquals(4, three.itemCount)
        assertEquals(2, three.size)
        // The list passed to the adapter is left unchanged by removeItem.
        assertEquals(listOf("a", "b", "c"), source)

        // From two items to one, the list is told of every position that goes, the wrap ones too.
        val two = ImageListAdapter(listOf("a", "b"))
        // told starts at the item count and follows the notifications: onChanged resets it and
        // each range removal subtracts, so it must land on the new count.
        var told = two.itemCount
        two.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() { told = two.itemCount }
            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) { told -= itemCount }
        })
        // Going from two items to one drops a real item and both wrap positions, three positions
        // in all.
        two.removeItem(1)
        assertEquals(1, two.itemCount)
        assertEquals(two.itemCount, told)
    }

    @Test
    fun eachDeleteRemovesTheShownItemWhetherFirstOrLater() {
        startProcess()
        val videos = (0..3).map { mediaFile("WhatsApp Video/VID-$it.mp4", 10, 2024, 1, 1 + it).path }
        val popup = openPopup(popupIntent(PopupVideoActivity::class.java, videos, videos[2]))

        // Opened on VID-2 of four: two later items go (VID-2, then VID-1 shown in its place), then
        // the first (VID-0), which rebuilds the list on VID-3.
        val seen = mutableListOf<String?>()
        // Each round records the shown URI before deleting, so seen lists what each delete
        // removed, in order.
        repeat(3) {
            seen += shownVideoUri(popup)
            deleteShown(popup)
        }
        assertEquals(listOf(videos[3]), popup.paths)
        assertEquals(providerUri(File(videos[3])), shownVideoUri(popup))

        // Back sets the result; its removed paths, turned into content URIs, must equal the shown
        // URIs in deletion order.
        popup.onBackPressed()
        assertEquals(seen, removedPaths(popup)!!.map { providerUri(File(it)) })
    }

    @Test
    fun theTemporaryFileWinsAndMoreThanTenItemsShowTheRangeText() {
        startProcess()
        for (count in listOf(10, 11)) {
            val images = (1..count).map { mediaFile("WhatsApp Images/IMG-$it.jpg", 10, 2024, 1, 1).path }
            // The temporary file holds every path joined by ", ", joinToString's default
            // separator.
            val file = File.createTempFile("images", ".tmp").apply { writeText(images.joinToString()); deleteOnExit() }
            // The intent's own paths name only two images and point at the fifth; the file's full
            // list must win, and the popup still opens at index 4, "5 de N".
            val popup = openPopup(popupIntent(PopupImageActivity::class.java, images.take(2), images[4])
                .putExtra(PopupActivity.EXTRA_TEMPORARY_FILE_PATH, file.path))

            assertEquals(images, popup.paths)
            // Ten items or fewer keep the dot indicator; eleven switch to the range text.
            assertEquals(count <= 10, indicator(popup).visibility == View.VISIBLE)
            assertEquals(count > 10, rangeText(popup).visibility == View.VISIBLE)
            assertEquals("5 de $count", rangeText(popup).text.toString())
        }
    }
}
