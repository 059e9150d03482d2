/*
 * Checks home screen rules under Robolectric against the media that seedMedia lays down. It covers
 * how the repository splits each category into received and sent files, and the view model's six
 * category results followed by one total. It also covers the factory's refusal of unknown classes,
 * the byte-size text, and the product menu read from stored JSON.
 */
package br.com.fs.otimizador.features.application.whatsapp.home.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.file.formatSize
import app.media.model.FileInfo
import app.media.whatsapp.WhatsAppFolders
import app.util2.PrefsStore
import br.com.fs.otimizador.config.RemoteConfigHelper
import br.com.fs.otimizador.idleUntil
import br.com.fs.otimizador.media.search.repository.WhatsAppRepositoryImpl
import br.com.fs.otimizador.mediaFile
import br.com.fs.otimizador.seedMedia
import br.com.fs.otimizador.startProcess
import br.com.fs.otimizador.whatsapp.viewmodel.HomeViewModel
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomeRulesTest {

    @Test
    fun repositorySplitsReceivedAndSentFiles() {
        startProcess()
        seedMedia()
        mediaFile("WhatsApp Profile Photos/contact.jpg", 10_000, 2024, 1, 1)
        runBlocking {
            with(WhatsAppRepositoryImpl(WhatsAppFolders())) {
                // Awaits each Deferred in argument order and keeps only its count.
                suspend fun counts(vararg found: Deferred<FileInfo>) = found.map { it.await().count }
                // all, received (Sent left out), sent
                assertEquals(listOf(5, 4, 1), counts(getImageFilesAsync(), getImageFilesReceiveAsync(), getImageFilesSentAsync()))
                // In each triple, all is received plus sent: 5 = 4 + 1 images, 2 = 1 + 1 videos, 3
                // = 2 + 1 documents.
                assertEquals(listOf(2, 1, 1), counts(getVideoFilesAsync(), getVideoFilesReceiveAsync(), getVideoFilesSentAsync()))
                assertEquals(listOf(3, 2, 1), counts(getDocumentFilesAsync(), getDocumentFilesReceiveAsync(), getDocumentFilesSentAsync()))
                assertEquals(listOf(2, 1, 1), counts(getGifFilesAsync(), getGifFilesReceiveAsync(), getGifFilesSentAsync()))
                assertEquals(listOf("IMG-20240201-WA0004.jpg"), getImageFilesSentAsync().await().files.map { it.name })
                assertEquals(3_518_000L, getAudioFilesAsync().await().size) // voice notes and audio together
            }
        }
    }

    @Test
    fun totalComesAfterAllSixCategoriesEvenWithNoScreenAndUnknownViewModelsAreRefused() {
        startProcess()
        seedMedia()
        val activity = Robolectric.buildActivity(HomeActivity::class.java).create().get() // injected, asking for storage
        val provider = ViewModelProvider(activity, activity.viewModelFactory)
        val events = mutableListOf<String>()
        val storage = holdStorage()
        try {
            provider.get(HomeViewModel::class.java).apply {
                getFiles().observeForever { events += it.first.name }
                getTotalSize().observeForever { events += it }
            }
        } finally {
            // Released in finally, so a failure while attaching observers still lets the hold go.
            storage.countDown()
        }
        // Seven events: one result per category, then the total size text.
        assertTrue(idleUntil { events.size == 7 })
        // Compared as a set, so categories may arrive in any order; only the total must come last.
        assertEquals(setOf("IMAGES", "VIDEOS", "DOCUMENTS", "AUDIOS", "GIFS", "STICKERS"), events.take(6).toSet())
        assertEquals("14 MB", events.last())

        events.clear()
        // The provider hands back the instance it already holds, so the observers above see the
        // reload.
        provider.get(HomeViewModel::class.java).loadAllFiles()
        assertTrue(idleUntil { events.size == 7 })
        assertEquals("14 MB", events.last())

        // The activity's factory throws IllegalArgumentException for a class it does not create.
        assertThrows(IllegalArgumentException::class.java) { provider.get(UnknownViewModel::class.java) }
    }

    class UnknownViewModel : ViewModel()

    @Test
    fun sizesUseBinaryUnitsWithTwoDecimalsOrTruncatedWholeNumbers() {
        /**
         * 1536 / 1024 = 1.5 gives 1,50 KB, or 1 KB truncated; 1_024_000 bytes is 1000 KiB but
         * shows as 0,98 MB (about 0.977 MiB); the decimal separator is a comma.
         */
        assertEquals(listOf("1,50 KB", "1 KB", "0,98 MB", "3,00 GB", "5,00 TB"), listOf(formatSize(1536, false),
            formatSize(1536, true), formatSize(1_024_000, false), formatSize(3L shl 30, false), formatSize(5L shl 40, false)))
    }

    @Test
    fun productsComeInTheirOrderAndBrokenJsonGivesNone() {
        val prefs = PrefsStore.getInstance(startProcess())
        prefs.putString("PRODUCTS_JSON", """{"menu_items":[
            {"order":3,"title":"C","icon":"c.png","link":"https://example.com/c"},
            {"order":1,"title":"A","icon":"a.png","link":"https://example.com/a"},
            {"order":2,"title":"B","icon":"b.png","link":"https://example.com/b"}]}""")
        // Sorted by the order field, not by the JSON's order 3, 1, 2.
        assertEquals(listOf(1 to "A", 2 to "B", 3 to "C"), RemoteConfigHelper.getProducts().map { it.order to it.title })
        prefs.putString("PRODUCTS_JSON", """{"menu_items":[{"order":1}]}""")
        // One incomplete item empties the whole list instead of being skipped.
        assertEquals(emptyList<Any>(), RemoteConfigHelper.getProducts())
    }
}
