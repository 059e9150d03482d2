/*
 * Robolectric tests of the category screens on the seeded media tree: date listing, the sort and
 * layout menu, selection mode, deletion with confirmation and progress, and opening a document in
 * another app. Each test clears storage with startProcess, writes files, then opens a screen with
 * open(), which waits until every pager list has an adapter and no load is running. Rows are read
 * from the adapter's current list and from bound views. Waits use idleUntil because loads post
 * back from background threads.
 */
package br.com.fs.otimizador.category.ui

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView
import app.util2.PrefsStore
import br.com.fs.otimizador.category.CategoryViewModel
import br.com.fs.otimizador.category.adapter.CategoryFilterAdapter
import br.com.fs.otimizador.category.model.GalleryItem
import br.com.fs.otimizador.connectWifi
import br.com.fs.otimizador.features.application.whatsapp.audios.ui.AudioActivity
import br.com.fs.otimizador.features.application.whatsapp.documents.ui.DocumentActivity
import br.com.fs.otimizador.features.application.whatsapp.images.ui.ImageActivity
import br.com.fs.otimizador.features.application.whatsapp.stickers.ui.StickerActivity
import br.com.fs.otimizador.features.application.whatsapp.videos.ui.VideoActivity
import br.com.fs.otimizador.MediaScanner
import br.com.fs.otimizador.idle
import br.com.fs.otimizador.installViewer
import br.com.fs.otimizador.idleUntil
import br.com.fs.otimizador.mediaFile
import br.com.fs.otimizador.mediaRoot
import br.com.fs.otimizador.seedMedia
import br.com.fs.otimizador.startProcess
import br.com.limpazap.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.tabs.TabLayout
import com.smartlook.sdk.smartlook.Smartlook
import kotlinx.coroutines.job
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** Category screens, each started as HomeActivity starts it, on a screen tall enough to lay out every row. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h3000dp", shadows = [MediaScanner::class])
class CategoryScreensTest {

    /**
     * The assertion fails the test if the lists are still missing or loading when idleUntil times
     * out.
     */
    private fun <T : CategoryActivity> open(type: Class<T>): T =
        Robolectric.buildActivity(type).setup().get().also { a ->
            assertTrue(idleUntil { a.recyclers().run { isNotEmpty() && all { it.adapter != null } } && !a.listLoading() })
        }

    /**
     * Whether a list load is still running; once none is, the spinner is hidden too. A tabbed
     * screen loads the received tab twice as it starts, and the spinner hides when any load ends,
     * so a tap could select rows that the later load then replaces.
     */
    private fun CategoryActivity.listLoading() =
        ViewModelProvider(this)[CategoryViewModel::class.java].viewModelScope.coroutineContext.job.children.any { it.isActive }

    private fun Activity.view(id: Int): View = findViewById(id)
    private fun Activity.text(id: Int) = (findViewById<TextView>(id)).text.toString()
    /**
     * Idling after the click runs whatever the click posted to the main thread before the next
     * check.
     */
    private fun Activity.tap(id: Int) { view(id).performClick(); idle() }

    /** The pager's list per tab, received (or the only one) first. */
    private fun CategoryActivity.recyclers(): List<RecyclerView> =
        (0..1).mapNotNull { supportFragmentManager.findFragmentByTag("android:switcher:${R.id.viewPager}:$it") }
            .map { it.requireView().findViewById(R.id.thumbRecyclerView) }

    /**
     * Throws through !! when the row has no bound holder, as for a row outside the laid-out area.
     */
    private fun CategoryActivity.rowView(tab: Int, position: Int) =
        recyclers()[tab].findViewHolderForAdapterPosition(position)!!.itemView

    /** What a tab shows: year or size headers and months as written, files by name. */
    private fun CategoryActivity.rows(tab: Int = 0): List<String> {
        // currentList is the data last submitted, so a later load can change it between calls.
        // Headers and months are read from their bound views to get the formatted text.
        val list = (recyclers()[tab].adapter as CategoryFilterAdapter).currentList
        return list.mapIndexed { i, item ->
            when (item) {
                is GalleryItem.CategoryItem -> item.displayName
                is GalleryItem.HeaderItem -> rowView(tab, i).findViewById<TextView>(R.id.groupedTextView).text.toString()
                is GalleryItem.MonthItem -> rowView(tab, i).findViewById<TextView>(R.id.subGroupedTextView).text.toString()
            }
        }
    }

    private fun CategoryActivity.tapRow(position: Int) { rowView(0, position).performClick(); idle() }

    /** Positions of the first tab whose checkbox shows ticked. */
    private fun CategoryActivity.ticked(): List<Int> =
        (0 until recyclers()[0].adapter!!.itemCount).filter {
            val row = rowView(0, it)
            // File rows, headers and months each use their own checkbox id, and the first one
            // found is taken.
            val box = row.findViewById<CheckBox>(R.id.itemCheckBox) ?: row.findViewById(R.id.groupedCheckBox) ?: row.findViewById(R.id.subGroupedCheckBox)
            // isShown needs the box and all its parents visible, so hidden boxes never count as
            // ticked.
            box.isShown && box.isChecked
        }

    private fun CategoryActivity.awaitTicked(expected: List<Int>) {
        // The wait's result is ignored so that the assertion below reports the expected and actual
        // positions.
        idleUntil { ticked() == expected }
        assertEquals(expected, ticked())
    }

    /**
     * design_bottom_sheet is the material library's id for a BottomSheetDialog's sheet frame; the
     * cast fails if the latest dialog is of another kind.
     */
    private fun sheet(): View = (ShadowDialog.getLatestDialog() as BottomSheetDialog).findViewById<View>(R.id.design_bottom_sheet)!!

    private fun snackbar(a: Activity): String? =
        a.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text?.toString()

    @Test
    fun browseListsEachTabByYearAndMonthWithCountAndSize() {
        startProcess()
        seedMedia()
        val images = open(ImageActivity::class.java)
        assertEquals("Imagens do WhatsApp", images.text(R.id.titleTextView))
        // 150 000 + 2 200 000 + 40 000 = 2 390 000 bytes; divided by 1 048 576 that is about
        // 2,279, shown as 2,28 MB.
        assertEquals("3 imagens ocupando 2,28 MB", images.text(R.id.quantityAndTotalItemsTextView))
        // Rows run newest first, and within a month the later file comes first; the file in the
        // Sent folder stays out of this tab.
        assertEquals(listOf("2024", "Janeiro de 2024", "IMG-20240120-WA0003.jpg", "IMG-20240105-WA0002.jpg",
            "2023", "Março de 2023", "IMG-20230310-WA0001.jpg"), images.rows(0))
        val tabs = images.findViewById<TabLayout>(R.id.tabs)
        assertEquals("RECEBIDAS ENVIADAS", "${tabs.getTabAt(0)!!.text} ${tabs.getTabAt(1)!!.text}")
        tabs.getTabAt(1)!!.select()
        // Selecting the tab starts its own load, so the wait keys on the count line changing.
        idleUntil { images.text(R.id.quantityAndTotalItemsTextView).startsWith("1 ") }
        // 90 000 / 1024 = 87,89 KB.
        assertEquals("1 imagem ocupando 87,89 KB", images.text(R.id.quantityAndTotalItemsTextView))
        assertEquals(listOf("2024", "Fevereiro de 2024", "IMG-20240201-WA0004.jpg"), images.rows(1))

        val audios = open(AudioActivity::class.java)
        assertFalse(audios.view(R.id.tabs).isShown)
        assertEquals("Áudios do WhatsApp", audios.text(R.id.titleTextView))
        // 18 000 + 3 500 000 = 3 518 000 bytes, or 3,36 MB; the voice note counts even though it
        // sits in a nested folder.
        assertEquals("2 áudios ocupando 3,36 MB", audios.text(R.id.quantityAndTotalItemsTextView))
        assertEquals(listOf("2024", "Outubro de 2024", "PTT-20241002-WA0001.opus", "Maio de 2024", "AUD-20240512-WA0001.mp3"), audios.rows())

        // Calling startProcess again deletes the media tree, so the video and sticker screens show
        // their empty state.
        startProcess()
        for (type in listOf(VideoActivity::class.java, StickerActivity::class.java)) {
            val empty = Robolectric.buildActivity(type).setup().get()
            assertTrue(type.simpleName, idleUntil { empty.view(R.id.notFoundFilesLinearLayout).isShown })
            empty.tap(R.id.backToHomeButton)
            assertTrue(empty.isFinishing)
            assertEquals(Activity.RESULT_OK, shadowOf(empty).resultCode)
        }
    }

    @Test
    fun menuSortsBySizeRangesOrDateAndShowsGridOrList() {
        startProcess()
        seedMedia()
        // Two larger images fill the upper size ranges: 3 500 000 bytes is about 3,34 MB and 6 000
        // 000 bytes about 5,72 MB.
        mediaFile("WhatsApp Images/IMG-20220606-WA0005.jpg", 3_500_000, 2022, 6, 6)
        mediaFile("WhatsApp Images/IMG-20220707-WA0006.jpg", 6_000_000, 2022, 7, 7)
        val a = open(ImageActivity::class.java)
        val primary = a.getColor(R.color.colorPrimaryDark)
        val gray = a.getColor(R.color.gray_strong)

        a.tap(R.id.actionMenuImageView)
        sheet().run {
            // Before any choice, the most-recent order is the highlighted entry and the grid box
            // is ticked.
            assertEquals(listOf(gray, gray, primary, gray), listOf(R.id.bottomSheetMenuHigherToLowerTextView, R.id.bottomSheetMenuLowerToHigherTextView,
                R.id.bottomSheetMenuMostRecentTextView, R.id.bottomSheetMenuOldestTextView).map { findViewById<TextView>(it).currentTextColor })
            assertTrue(findViewById<CheckBox>(R.id.bottomSheetMenuShowGridCheckBox).isChecked)
            assertFalse(findViewById<CheckBox>(R.id.bottomSheetMenuShowListCheckBox).isChecked)
            findViewById<View>(R.id.bottomSheetMenuHigherToLowerTextView).performClick()
        }
        // The wait ends when the first row is no longer the newest year header.
        idleUntil { a.rows().first() != "2024" }
        // The largest range comes first, and the largest file first inside each range; 2 200 000
        // bytes, about 2,10 MB, lands in the 1 to 3 range.
        assertEquals(listOf("Acima de 5 MB", "IMG-20220707-WA0006.jpg", "De 3 a 5 MB", "IMG-20220606-WA0005.jpg",
            "De 1 a 3 MB", "IMG-20240105-WA0002.jpg", "Até 1 MB", "IMG-20230310-WA0001.jpg", "IMG-20240120-WA0003.jpg"), a.rows())

        a.tap(R.id.actionMenuImageView)
        assertEquals(primary, sheet().findViewById<TextView>(R.id.bottomSheetMenuHigherToLowerTextView).currentTextColor)
        sheet().findViewById<View>(R.id.bottomSheetMenuLowerToHigherTextView).performClick()
        idleUntil { a.rows().first() == "Até 1 MB" }
        assertEquals(listOf("Até 1 MB", "IMG-20240120-WA0003.jpg", "IMG-20230310-WA0001.jpg", "De 1 a 3 MB", "IMG-20240105-WA0002.jpg",
            "De 3 a 5 MB", "IMG-20220606-WA0005.jpg", "Acima de 5 MB", "IMG-20220707-WA0006.jpg"), a.rows())

        a.tap(R.id.actionMenuImageView)
        sheet().findViewById<View>(R.id.bottomSheetMenuOldestTextView).performClick()
        idleUntil { a.rows().first() == "2022" }
        // The oldest order reverses years and months, and within a month puts the earlier file
        // first.
        assertEquals(listOf("2022", "Junho de 2022", "IMG-20220606-WA0005.jpg", "Julho de 2022", "IMG-20220707-WA0006.jpg",
            "2023", "Março de 2023", "IMG-20230310-WA0001.jpg", "2024", "Janeiro de 2024", "IMG-20240105-WA0002.jpg", "IMG-20240120-WA0003.jpg"), a.rows())

        a.tap(R.id.actionMenuImageView)
        sheet().findViewById<View>(R.id.bottomSheetMenuShowListLinearLayout).performClick()
        // Only list rows carry a description view, so its presence marks the switch; row 2 is the
        // first file under the oldest month.
        idleUntil { a.rowView(0, 2).findViewById<View>(R.id.descriptionTextView) != null }
        assertEquals("IMG-20220606-WA0005.jpg", a.rowView(0, 2).findViewById<TextView>(R.id.titleTextView).text.toString())
        a.tap(R.id.actionMenuImageView)
        // Both the layout and the order persist when the menu reopens.
        assertTrue(sheet().findViewById<CheckBox>(R.id.bottomSheetMenuShowListCheckBox).isChecked)
        assertEquals(primary, sheet().findViewById<TextView>(R.id.bottomSheetMenuOldestTextView).currentTextColor)

        open(DocumentActivity::class.java).tap(R.id.actionMenuImageView)
        assertFalse(sheet().findViewById<View>(R.id.bottomSheetMenuShowTextsLinearLayout).isShown)
    }

    @Test
    fun selectionTogglesItemsGroupsAndAllAndCloses() {
        startProcess()
        seedMedia()
        mediaFile("WhatsApp Images/IMG-20230115-WA0007.jpg", 30_000, 2023, 1, 15)
        val a = open(ImageActivity::class.java)
        // 0 "2024", 1 January 2024, 2-3 its images, 4 "2023", 5 March 2023, 6 its image, 7 January 2023, 8 its image
        val events = Smartlook.getTrackedEvents().size
        a.tap(R.id.actionImageView)
        assertEquals("0 selecionadas", a.text(R.id.titleTextView))
        assertTrue(a.view(R.id.closeImageView).isShown && a.view(R.id.deleteButton).isShown && !a.view(R.id.tabs).isShown)
        assertFalse(a.view(R.id.deleteButton).isEnabled)

        a.tapRow(2)
        assertEquals("1 selecionada", a.text(R.id.titleTextView))
        assertTrue(a.view(R.id.deleteButton).isEnabled)
        a.awaitTicked(listOf(2))
        a.tapRow(2)
        assertEquals("0 selecionadas", a.text(R.id.titleTextView))
        assertFalse(a.view(R.id.deleteButton).isEnabled)

        // A month ticks its own files only, not the same month of another year; a year whose months are all ticked is ticked.
        a.tapRow(7)
        assertEquals("1 selecionada", a.text(R.id.titleTextView))
        // Ticking a month also ticks its file at row 8; the counter stays at 1 because headers
        // don't count.
        a.awaitTicked(listOf(7, 8))
        a.tapRow(5)
        assertEquals("2 selecionadas", a.text(R.id.titleTextView))
        // With both months of that year ticked, its year header at row 4 shows ticked too.
        a.awaitTicked(listOf(4, 5, 6, 7, 8))
        a.tapRow(0)
        // The newest year adds its two files, so all four files and all nine rows are ticked.
        assertEquals("4 selecionadas", a.text(R.id.titleTextView))
        a.awaitTicked((0..8).toList())
        assertEquals("Desmarcar tudo", a.text(R.id.actionTextView))

        a.tap(R.id.actionTextView)
        assertEquals("0 selecionadas", a.text(R.id.titleTextView))
        a.awaitTicked(emptyList())
        assertEquals("Selecionar tudo", a.text(R.id.actionTextView))
        a.tap(R.id.actionTextView)
        assertEquals("4 selecionadas", a.text(R.id.titleTextView))
        a.awaitTicked((0..8).toList())

        a.tap(R.id.closeImageView)
        assertEquals("Imagens do WhatsApp", a.text(R.id.titleTextView))
        assertTrue(a.view(R.id.tabs).isShown && !a.view(R.id.closeImageView).isShown && !a.view(R.id.deleteButton).isShown)
        a.awaitTicked(emptyList())

        a.tap(R.id.actionImageView)
        a.tap(R.id.actionTextView)
        assertEquals("4 selecionadas", a.text(R.id.titleTextView))
        // Only the action icon and the select-all toggle log events, in tap order; row taps and
        // close log none, and the count taken before the first tap keeps earlier events out.
        assertEquals(listOf("click_image_received_trash", "unselect_image_received", "select_image_received", "click_image_received_trash", "select_image_received"),
            Smartlook.getTrackedEvents().drop(events))

        // Grouped by size, a range other than the first ticks its own files.
        a.tap(R.id.closeImageView)
        a.tap(R.id.actionMenuImageView)
        sheet().findViewById<View>(R.id.bottomSheetMenuHigherToLowerTextView).performClick()
        // With no file over 3 MB here, descending order starts with the 1 to 3 MB range and its
        // one file at rows 0-1. Row 2 is the lowest range, with files of 150 000, 40 000 and 30
        // 000 bytes at rows 3-5.
        idleUntil { a.rows().first() == "De 1 a 3 MB" }
        a.tap(R.id.actionImageView)
        a.tapRow(2) // "Até 1 MB", then its three images
        assertEquals("3 selecionadas", a.text(R.id.titleTextView))
        a.awaitTicked(listOf(2, 3, 4, 5))
    }

    @Test
    fun deleteConfirmsThenRemovesTheFilesWithProgressAndReloads() {
        startProcess()
        seedMedia()
        val a = open(ImageActivity::class.java)
        a.tap(R.id.actionImageView)
        // Row 0 is the newest year, so its two files are selected.
        a.tapRow(0)
        a.tap(R.id.deleteButton)
        sheet().run {
            assertEquals("2 imagens selecionadas", findViewById<TextView>(R.id.bottomSheetDeleteXItemSelectedTextView).text.toString())
            assertEquals("Deseja mesmo apagar estas imagens? Essa ação não pode ser desfeita.", findViewById<TextView>(R.id.bottomSheetDeleteMessageTextView).text.toString())
            findViewById<View>(R.id.bottomSheetDeleteActionDelete).performClick()
        }
        // Waiting for the snackbar lets the background deletion finish before files and dialogs
        // are checked.
        assertTrue(idleUntil { snackbar(a) != null })
        assertEquals("As imagens foram apagadas com sucesso.", snackbar(a))
        val progress = ShadowDialog.getShownDialogs().first { it.findViewById<View>(R.id.progressBar) != null }
        assertEquals(2, progress.findViewById<ProgressBar>(R.id.progressBar).progress)
        assertEquals("2 de 2", progress.findViewById<TextView>(R.id.progressBarRangeTextView).text.toString())
        // The filter drops the Sent folder's name, which list() returns along with the file names.
        assertEquals(listOf("IMG-20230310-WA0001.jpg"), File(mediaRoot, "WhatsApp Images").list()!!.filter { it.endsWith(".jpg") })
        // The reload leaves three rows, and the remaining 150 000 bytes read as 146,48 KB.
        idleUntil { a.rows().size == 3 }
        assertEquals(listOf("2023", "Março de 2023", "IMG-20230310-WA0001.jpg"), a.rows())
        assertEquals("1 imagem ocupando 146,48 KB", a.text(R.id.quantityAndTotalItemsTextView))

        // With a connection the once-a-day interstitial (due: not shown today) comes first; its ad never loads, and the deletion goes on.
        PrefsStore.getInstance(a).putLong("LAST_DATE_SHOW_INTERSTITIAL_IN_CATEGORY", 0)
        connectWifi()
        a.tap(R.id.actionImageView)
        // After the reload, row 2 is the only remaining file.
        a.tapRow(2)
        a.tap(R.id.deleteButton)
        sheet().findViewById<View>(R.id.bottomSheetDeleteActionDelete).performClick()
        assertTrue(idleUntil { snackbar(a) == "A imagem foi apagada com sucesso." })
        // A stored time above 0 shows that the interstitial path ran and recorded its time.
        assertTrue(PrefsStore.getInstance(a).getLong("LAST_DATE_SHOW_INTERSTITIAL_IN_CATEGORY", 0) > 0)
        assertFalse(File(mediaRoot, "WhatsApp Images/IMG-20230310-WA0001.jpg").exists())
    }

    @Test
    fun tappingADocumentOpensItsAppOrSaysNoneWasFound() {
        startProcess()
        seedMedia()
        val a = open(DocumentActivity::class.java)
        // Received documents are listed newest first: year, month, then the PDF at row 2.
        assertEquals("Relatorio.pdf", a.rows()[2])
        a.tapRow(2)
        // No installed app declares a matching filter yet, so nothing starts.
        assertEquals("Nenhum app encontrado para abrir este arquivo.", snackbar(a))
        assertNull(shadowOf(a).nextStartedActivity)

        // The filter's type is the one the platform MIME map gives for "pdf", so the second tap
        // finds a default-category match.
        installViewer("com.example.pdf") { addDataType("application/pdf") }
        a.tapRow(2)
        val opened = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("application/pdf", opened.type)
        // Only the end of the URI is checked, since its prefix comes from the file URI helper.
        assertTrue(opened.data.toString().endsWith("/Relatorio.pdf"))
    }
}
