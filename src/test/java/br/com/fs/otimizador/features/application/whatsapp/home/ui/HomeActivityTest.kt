/*
 * Checks the home screen under Robolectric on a tall, 360dp-wide screen: the per-category rows and
 * the total, row taps that open categories, the navigation drawer, the announcement popup and the
 * ad path. setUp seeds media and clears two process-wide preferences before every test. Top-level
 * helpers do the driving: launchHome grants permissions and waits for the total, rows reads each
 * row's three texts, settle steps the drawer animation, holdStorage stalls background scans so the
 * loading state can be seen, and checkUntilPopup re-runs the announcement check until the popup
 * shows.
 */
package br.com.fs.otimizador.features.application.whatsapp.home.ui

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import app.util2.PrefsStore
import br.com.fs.otimizador.*
import br.com.limpazap.R
import com.google.android.gms.ads.AdView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.navigation.NavigationView
import com.smartlook.sdk.smartlook.Smartlook
import java.time.Duration
import java.util.Calendar
import java.util.concurrent.CountDownLatch
import kotlinx.coroutines.*
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1200dp")
class HomeActivityTest {

    /**
     * A getter, so each use asks PrefsStore for the instance tied to the current application.
     */
    private val prefs get() = PrefsStore.getInstance(RuntimeEnvironment.getApplication())

    @Before
    fun setUp() {
        startProcess()
        seedMedia()
        // PrefsStore keeps one instance per process, so earlier tests' values are still there.
        prefs.remove("LAST_DATE_SHOW_INTERSTITIAL")
        prefs.remove("last_popup_announcement")
    }

    @Test
    fun homeShowsCalculatingThenEachCategoryAndTheTotal() {
        val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // Storage is held after setup but before permissions are granted, so no scan can finish
        // before the loading state is checked.
        val storage = holdStorage()
        try {
            grantPermissions(activity)
            assertTrue(idleUntil { rows(activity).size == 6 })
            assertEquals(List(6) { "Calculando…" }, rows(activity).map { it[1] })
            assertEquals("Calculando…", activity.text(R.id.whatsAppBackgroundContentTextView))
            assertEquals(View.GONE, activity.findViewById<View>(R.id.whatsAppBackgroundContentValueTextView).visibility)
        } finally {
            // Runs even when an assertion fails; otherwise the IO workers would stay blocked for
            // later tests.
            storage.countDown()
        }
        showsTotal(activity)
        // Sizes use comma decimals, and the rows add up to about 14.15 MB, which the header shows
        // as 14 MB.
        assertEquals(listOf(
            listOf("Imagens", "4 imagens", "2,37 MB"),
            listOf("Vídeos", "2 vídeos", "6,87 MB"),
            listOf("Documentos", "3 documentos", "375,98 KB"),
            listOf("Áudios", "2 áudios", "3,36 MB"),
            listOf("Gifs", "2 gifs", "1,14 MB"),
            listOf("Stickers", "2 stickers", "41,02 KB")), rows(activity))
        assertEquals("Espaço que você pode liberar", activity.text(R.id.whatsAppBackgroundContentTextView))
        assertEquals("14 MB", activity.text(R.id.whatsAppBackgroundContentValueTextView))
    }

    @Test
    fun tappingARowOpensItsCategoryAndComingBackReloadsTheCounts() {
        val activity = launchHome()
        // Row i must open the screen at index i, with launch_screen set to i + 1, request code 1
        // and a tracked click event for that category.
        val screens = listOf("ImageActivity" to "click_image", "VideoActivity" to "click_video", "DocumentActivity" to "click_doc",
            "AudioActivity" to "click_audio", "GifActivity" to "click_gif", "StickerActivity" to "click_sticker")
        lateinit var opened: Intent
        screens.forEachIndexed { i, (screen, event) ->
            rowViews(activity)[i].performClick()
            val started = shadowOf(activity).nextStartedActivityForResult
            assertEquals(screen, started.intent.component!!.className.substringAfterLast('.'))
            assertEquals(i + 1, started.intent.getIntExtra("launch_screen", 0))
            assertEquals(1, started.requestCode)
            assertEquals(event, Smartlook.getTrackedEvents().last())
            opened = started.intent
        }
        // A third sticker is written while the category is open, so the reload on return has to
        // pick it up.
        mediaFile("WhatsApp Stickers/STK-20240103-WA0003.webp", 2_000_000, 2024, 1, 3)
        // Returning RESULT_OK from the last opened screen is enough to start a full recount.
        shadowOf(activity).receiveResult(opened, Activity.RESULT_OK, null)
        // The new sticker lifts the stickers row to 1,95 MB and the total from 14 to 16 MB.
        assertTrue(idleUntil { rows(activity)[5] == listOf("Stickers", "3 stickers", "1,95 MB") })
        assertTrue(idleUntil { activity.text(R.id.whatsAppBackgroundContentValueTextView) == "16 MB" })
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // icons decode for real, so one that can't load fails
    fun drawerListsProductsLinksReportAndVersion() {
        val activity = launchHome()
        val drawer = activity.findViewById<DrawerLayout>(R.id.navDrawerLayout)
        activity.findViewById<View>(R.id.whatsAppIconMenu).performClick()
        settle(drawer)
        assertTrue(drawer.isDrawerOpen(GravityCompat.START))

        val menu = activity.findViewById<NavigationView>(R.id.navNavigationView).menu
        // Product entries appear only once their icons have loaded in the background, so the test
        // waits for both.
        assertTrue("product icons load", idleUntil { menu.getItem(0).subMenu!!.size() == 2 })
        val version = activity.packageManager.getPackageInfo(activity.packageName, 0).versionName
        assertNotNull("the app has a version name", version)
        // Each top-level title is paired with its submenu titles; the version item has no submenu,
        // hence an empty list.
        assertEquals(listOf(
            "Nossos produtos" to listOf("Produto 1", "Produto 2"),
            "Mais" to listOf("Site da empresa"),
            "Ajuda" to listOf("Relatar um problema"),
            "Versão $version" to emptyList()),
            (0 until menu.size()).map { i -> menu.getItem(i).let { item ->
                item.title.toString() to item.subMenu?.let { sub -> (0 until sub.size()).map { sub.getItem(it).title.toString() } }.orEmpty()
            } })

        // With no app for links, a link is tracked but nothing opens.
        clickDrawerItem(activity, "Site da empresa")
        assertEquals("click_menu_item_site_hero", Smartlook.getTrackedEvents().last())
        assertNull(shadowOf(activity).nextStartedActivity)
        // installViewer registers an app that handles https views, so a link now resolves and is
        // started.
        installViewer("org.example.browser") { addDataScheme("https") }
        clickDrawerItem(activity, "Produto 1")
        assertEquals("click_menu_item_produto_1", Smartlook.getTrackedEvents().last())
        assertEquals("https://example.com/produto-1", shadowOf(activity).nextStartedActivity.dataString)

        clickDrawerItem(activity, "Relatar um problema")
        assertEquals("click_menu_item_report_problem", Smartlook.getTrackedEvents().last())
        // Reporting a problem closes the drawer and opens the report sheet.
        settle(drawer)
        assertFalse(drawer.isDrawerOpen(GravityCompat.START))
        val sheet = ShadowDialog.getLatestDialog()
        assertTrue(sheet is BottomSheetDialog && sheet.isShowing)
        assertNotNull(sheet.findViewById(R.id.reportProblemAction))
    }

    @Test
    fun announcementShowsAndItsButtonsSeeCloseAndStopIt() {
        val activity = launchHome()
        // A browser is installed first so that the see button can open the offer.
        installViewer("org.example.browser") { addDataScheme("https") }

        // Each round gets a fresh showing from checkUntilPopup, so the three buttons are tried on
        // separate popups.
        checkUntilPopup(activity)!!.let { popup ->
            popup.findViewById<View>(R.id.announcementCloseAction).performClick()
            idle()
            assertFalse(popup.isShowing)
            assertEquals("click_announcement_not_now", Smartlook.getTrackedEvents().last())
        }

        checkUntilPopup(activity)!!.let { popup ->
            popup.findViewById<View>(R.id.announcementSeeAction).performClick()
            idle()
            assertFalse(popup.isShowing)
            assertEquals("click_announcement_see_offer", Smartlook.getTrackedEvents().last())
            assertEquals("https://example.com/oferta", shadowOf(activity).nextStartedActivity.dataString)
        }

        checkUntilPopup(activity)!!.let { popup ->
            popup.findViewById<View>(R.id.notSeeAnnouncementAction).performClick()
            idle()
            assertFalse(popup.isShowing)
            assertEquals("click_announcement_not_see_more", Smartlook.getTrackedEvents().last())
            // Not-see stores the offer's URL under last_popup_announcement, which is why setUp
            // removes that key.
            assertEquals("https://example.com/oferta", prefs.getString("last_popup_announcement", ""))
        }
        // With the URL stored, the check never shows that offer again, so all 30 attempts end
        // without a popup.
        assertNull("a dismissed offer stays hidden", checkUntilPopup(activity))
    }

    @Test
    fun withAConnectionTheInterstitialIsTriedAndNoEmptyBannerShows() {
        launchHome()
        // The first launch has no connection, so no interstitial time is stored and the key keeps
        // its default of 0.
        assertEquals("offline: no interstitial", 0L, prefs.getLong("LAST_DATE_SHOW_INTERSTITIAL", 0L))

        connectWifi()
        // Taken before launch, so the stored interstitial time can be shown to come from this run.
        val before = Calendar.getInstance().timeInMillis
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE) // asked again, as on a first start
        val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        val drawer = activity.findViewById<DrawerLayout>(R.id.navDrawerLayout)
        drawer.openDrawer(GravityCompat.START) // swiped open while the ad is asked for
        settle(drawer)
        grantPermissions(activity)
        showsTotal(activity)
        settle(drawer)
        assertFalse("the ad's answer closes the drawer", drawer.isDrawerOpen(GravityCompat.START))
        assertTrue(prefs.getLong("LAST_DATE_SHOW_INTERSTITIAL", 0L) >= before)
        // Walks the whole window, so banners set by fragments are found too.
        val ads = adViews(activity.window.decorView)
        assertEquals(2, ads.size) // the activity's banner and the fragment's
        assertTrue("no ad fills, so no banner shows", idleUntil { ads.all { it.visibility == View.GONE } })
        // and the screen still works
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.navDrawerLayout).visibility)
        assertEquals(6, rows(activity).count { it[1] != "Calculando…" })
    }
}

/** Starts the home screen; the user grants the permissions if it asks for them. */
private fun launchHome(): HomeActivity {
    // setup runs create through resume; a permission request made by then is answered at once.
    val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
    if (shadowOf(activity).lastRequestedPermission != null) grantPermissions(activity)
    showsTotal(activity)
    shadowOf(activity).clearNextStartedActivities() // the permission dialogs
    return activity
}

/** Runs the drawer's slide to its end: Robolectric draws no frames, so each frame's step is called here. */
private fun settle(drawer: DrawerLayout) = repeat(60) {
    // Each step advances the main looper by 16 ms, one frame at 60 fps, then lets the drawer's
    // scroller apply its next position; 60 steps cover about a second.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
    drawer.computeScroll()
}

private fun HomeActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

/**
 * The value field turns visible only once the total is known, so its visibility marks the end of
 * loading; the safe call allows for the view not being there yet.
 */
private fun showsTotal(activity: HomeActivity) = assertTrue("the total shows",
    idleUntil { activity.findViewById<View>(R.id.whatsAppBackgroundContentValueTextView)?.visibility == View.VISIBLE })

/**
 * Reads only attached children, so rows off screen are missed; the tall screen qualifier keeps all
 * six laid out.
 */
private fun rowViews(activity: HomeActivity): List<View> =
    activity.findViewById<RecyclerView>(R.id.whatsappHomeRecyclerView)?.let { list -> (0 until list.childCount).map { list.getChildAt(it) } }.orEmpty()

/** Title, count line and size of each row, top to bottom. */
private fun rows(activity: HomeActivity): List<List<String>> = rowViews(activity).map { row ->
    listOf(R.id.titleTextView, R.id.descriptionTextView, R.id.othersInfoTextView)
        .map { row.findViewById<TextView>(it).text.toString() }
}

/**
 * Searches the view tree depth first for AdView instances and doesn't look inside an AdView it
 * finds.
 */
private fun adViews(view: View): List<View> = if (view is AdView) listOf(view)
    else (view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { adViews(group.getChildAt(it)) } }.orEmpty()

/**
 * Keeps every Dispatchers.IO worker busy, as a slow storage would, so the app's scans wait until
 * the returned latch is opened (Dispatchers.IO runs at most max(64, cores) tasks at once).
 */
@OptIn(DelicateCoroutinesApi::class)
internal fun holdStorage(): CountDownLatch {
    // Each task counts busy down and then blocks on release; busy.await returns only once every
    // task has started, so no IO slot is free when the latch is returned.
    val workers = maxOf(64, Runtime.getRuntime().availableProcessors())
    val busy = CountDownLatch(workers)
    val release = CountDownLatch(1)
    // GlobalScope lets the tasks outlive this call; they end only when the caller counts release
    // down.
    repeat(workers) { GlobalScope.launch(Dispatchers.IO) { busy.countDown(); release.await() } }
    busy.await()
    return release
}

/** Taps a drawer entry's view, as the user does. */
private fun clickDrawerItem(activity: HomeActivity, title: String) {
    val found = ArrayList<View>()
    // findViewsWithText matches views whose text contains the title, ignoring case; single() fails
    // unless exactly one matches, and its parent is the clickable item view.
    activity.findViewById<NavigationView>(R.id.navNavigationView).findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT)
    (found.single().parent as View).performClick()
    idle()
}

/**
 * The announcement's dates never parse (their split has no delimiter), so both stay "now": the check
 * passes only within that millisecond. Comes back from a category with RESULT_OK, which re-runs the
 * check, until the popup shows, at most [attempts] times.
 */
private fun checkUntilPopup(activity: HomeActivity, attempts: Int = 30): Dialog? {
    repeat(attempts) {
        // An already showing popup with the see button is returned before another round trip is
        // made.
        ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && it.findViewById<View>(R.id.announcementSeeAction) != null }
            ?.let { return it }
        rowViews(activity)[0].performClick()
        // The request intent is taken from the started queue, so the result answers the screen
        // that row 0 opened.
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_OK, null)
        idle()
    }
    return null
}
