/*
 * Backs the home screen: construction builds six category items, then starts one coroutine per
 * media category that awaits a repository lookup and passes the result to onFilesLoaded. That
 * method writes size and count into the matching item, publishes the pair, and counts completions
 * so the combined size is published once every category has reported. Separately, it chooses
 * between interstitial and banner ads from network state, a stored timestamp and remote config,
 * and decides whether a remote announcement popup is shown. Screens read state only through
 * LiveData getters and report clicks through tracking methods that log to both trackers.
 */
package br.com.fs.otimizador.whatsapp.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.analytics.EventTracker
import app.application.AppContext
import app.file.formatSize
import app.media.model.FileInfo
import app.util.isMobileDataEnabled
import app.util.isWifiEnabled
import app.util2.PrefsStore
import br.com.fs.otimizador.category.AnalyticsEvents
import br.com.fs.otimizador.category.MediaCategory
import br.com.fs.otimizador.config.AdType
import br.com.fs.otimizador.config.Announcement
import br.com.fs.otimizador.config.RemoteConfigHelper
import br.com.fs.otimizador.config.SmartlookTracker
import br.com.fs.otimizador.features.application.whatsapp.home.ui.model.HomeListItem
import br.com.fs.otimizador.media.search.repository.FileSearchRepository
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.Calendar
import java.util.concurrent.TimeUnit

class HomeViewModel(
    private val repository: FileSearchRepository,
    private val analytics: EventTracker,
    private val appRecord: SmartlookTracker,
) : ViewModel() {

    /**
     * Same list the screen receives from getCategories; its length is the completion target in
     * onCategoryLoaded.
     */
    private val categories = mutableListOf<HomeListItem>()

    private val preferences: PrefsStore = PrefsStore.getInstance(AppContext.getAppContext())

    private val filesLiveData = MutableLiveData<Pair<MediaCategory, FileInfo>>()
    private val totalSizeLiveData = MutableLiveData<String>()
    private val openMenuLiveData = MutableLiveData<Boolean>()
    private val announcementVisibleLiveData = MutableLiveData<Boolean>()
    private val offerLinkLiveData = MutableLiveData<String>()
    private val adTypeLiveData = MutableLiveData<AdType>()
    private val bannerVisibleLiveData = MutableLiveData<Boolean>()

    private var announcement: Announcement? = null
    /**
     * Number of categories reported since the last total was published.
     */
    private var loadedCount = 0


    /**
     * Kotlin runs initializers in textual order, so this block must stay below the fields it uses,
     * and categories must be filled before any load can report.
     */
    init {
        addCategories()
        loadAllFiles()
    }

    private val isNetworkEnabled: Boolean
        get() = AppContext.getAppContext().isWifiEnabled()
                || AppContext.getAppContext().isMobileDataEnabled()

    private val shouldShowInterstitial: Boolean
        get() = isDaysElapsed(
            "LAST_DATE_SHOW_INTERSTITIAL",
            RemoteConfigHelper.getAdConfig().adInterstitialIntervalDays
        )

    /**
     * Private Functions
     */

    private fun isDaysElapsed(key: String, days: Long): Boolean {
        val timeLastSeen = preferences.getLong(key, 0L)
        val lastTimeSeen: Calendar = Calendar.getInstance()
        lastTimeSeen.timeInMillis = timeLastSeen
        val today: Calendar = Calendar.getInstance()
        val diff = today.time.time - lastTimeSeen.time.time
        val diffDays: Long = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS)
        // A missing key reads as 0, which counts as elapsed.
        return timeLastSeen == 0L || diffDays >= days
    }

    private fun trackEvent(name: String) {
        analytics.logEvent(name)
        appRecord.trackEvent(name)
    }

    /**
     * Public Functions
     */

    fun trackCategoryClick(category: MediaCategory) {
        trackEvent("click_${AnalyticsEvents.categoryName(category)}")
    }

    /**
     * Logs the same name to the same two trackers that trackEvent uses.
     */
    fun trackCloseInterstitial() {
        analytics.logEvent("click_close_ad_interstitial_in_home")
        appRecord.trackEvent("click_close_ad_interstitial_in_home")
    }

    fun getAnnouncementImageUrl(): String = announcement?.urlImage ?: ""

    fun dismissAnnouncement() {
        trackEvent("click_announcement_not_see_more")
        // Storing the link makes checkAnnouncement hide this same offer on later checks.
        preferences.putString("last_popup_announcement", announcement?.linkOffer ?: "")
    }

    fun trackOpenAnnouncement() {
        trackEvent("open_announcement")
    }

    fun getFiles(): LiveData<Pair<MediaCategory, FileInfo>> = filesLiveData

    fun loadAllFiles() {
        loadImageFiles()
        loadVideoFiles()
        loadDocumentFiles()
        loadAudioFiles()
        loadGifFiles()
        loadStickerFiles()
    }

    fun trackOfferClick() {
        trackEvent("click_announcement_see_offer")
        // Posts the current offer link, null when no announcement was loaded.
        offerLinkLiveData.value = announcement?.linkOffer
    }

    fun getAdType(): LiveData<AdType> = adTypeLiveData

    fun getAnnouncementVisible(): LiveData<Boolean> = announcementVisibleLiveData

    fun getTotalSize(): LiveData<String> = totalSizeLiveData

    /**
     * The timestamp is written only when an interstitial is chosen, so the interval is measured
     * from the last interstitial, not the last check.
     */
    fun checkAdType() {
        adTypeLiveData.value = if (isNetworkEnabled && shouldShowInterstitial) {
            preferences.putLong("LAST_DATE_SHOW_INTERSTITIAL", Calendar.getInstance().timeInMillis)
            AdType.INTERSTITIAL
        } else {
            AdType.BANNER
        }
    }

    fun setBannerVisible(visible: Boolean) {
        // Without a network the request is dropped and observers keep the previous value.
        if (isNetworkEnabled) {
            bannerVisibleLiveData.value = visible
        }
    }

    fun checkAnnouncement() {
        viewModelScope.launch {
            // Wait for the remote config while a connection is available
            while (!RemoteConfigHelper.enabled && isNetworkEnabled) {
                delay(1000)
            }
            announcement = RemoteConfigHelper.getPopupAnnouncement()

            val lastAnnouncement = preferences.getString("last_popup_announcement", "")
            val today = Calendar.getInstance()
            val current = announcement

            val hasOffer = current != null
                    && current.linkOffer.isNotEmpty()
                    && current.linkOffer != lastAnnouncement

            // Both date bounds are inclusive.
            val isOnDate = current != null
                    && today.timeInMillis >= current.beginDate.timeInMillis
                    && today.timeInMillis <= current.endDate.timeInMillis

            announcementVisibleLiveData.value = hasOffer && isOnDate
        }
    }

    /**
     * The result is stored in its category's item and counted here, so no result is lost while no
     * screen observes the files yet.
     */
    private fun onFilesLoaded(files: Pair<MediaCategory, FileInfo>) {
        // Writing into the item first lets a screen that starts observing later still read each
        // category's numbers from getCategories.
        categories.filter { it.category == files.first }.forEach {
            it.size = files.second.size
            it.count = files.second.count
        }
        filesLiveData.value = files
        onCategoryLoaded()
    }

    /**
     * Example: with six categories the sixth call makes the counter 6, publishes the summed size
     * and resets to 0, so a later loadAllFiles produces a fresh total. Calls made from outside
     * this class also advance the counter.
     */
    fun onCategoryLoaded() {
        if (++loadedCount == categories.size) {
            totalSizeLiveData.value = formatSize(categories.sumOf { it.size }, true)
            loadedCount = 0
        }
    }

    fun getOfferLink(): LiveData<String> = offerLinkLiveData

    fun openMenu() {
        openMenuLiveData.value = true
    }

    fun getOpenMenu(): LiveData<Boolean> = openMenuLiveData

    fun trackAnnouncementNotNow() {
        trackEvent("click_announcement_not_now")
    }

    fun getBannerVisible(): LiveData<Boolean> = bannerVisibleLiveData

    /**
     * Returns the live list itself, so callers see the sizes and counts written by onFilesLoaded.
     */
    fun getCategories(): MutableList<HomeListItem> {
        return categories
    }

    /**
    * Private Functions
    */

    private fun addCategories() {
        categories.add(HomeListItem(MediaCategory.IMAGES))
        categories.add(HomeListItem(MediaCategory.VIDEOS))
        categories.add(HomeListItem(MediaCategory.DOCUMENTS))
        categories.add(HomeListItem(MediaCategory.AUDIOS))
        categories.add(HomeListItem(MediaCategory.GIFS))
        categories.add(HomeListItem(MediaCategory.STICKERS))
    }

    /**
     * Each category loads in its own coroutine, so results may report in any order; the counter in
     * onCategoryLoaded does not depend on that order.
     */
    private fun loadImageFiles() {
        viewModelScope.launch {
            onFilesLoaded(MediaCategory.IMAGES to repository.getImageFilesAsync().await())
        }
    }

    private fun loadVideoFiles() {
        viewModelScope.launch {
            onFilesLoaded(MediaCategory.VIDEOS to repository.getVideoFilesAsync().await())
        }
    }

    private fun loadDocumentFiles() {
        viewModelScope.launch {
            onFilesLoaded(MediaCategory.DOCUMENTS to repository.getDocumentFilesAsync().await())
        }
    }

    private fun loadAudioFiles() {
        viewModelScope.launch {
            onFilesLoaded(MediaCategory.AUDIOS to repository.getAudioFilesAsync().await())
        }
    }

    private fun loadGifFiles() {
        viewModelScope.launch {
            onFilesLoaded(MediaCategory.GIFS to repository.getGifFilesAsync().await())
        }
    }

    private fun loadStickerFiles() {
        viewModelScope.launch {
            onFilesLoaded(MediaCategory.STICKERS to repository.getStickerFilesAsync().await())
        }
    }
}
