/*
 * Reports preview-screen actions to both analytics and appRecord, under the same event name. The
 * category stored by setCategory is read on every event, so it must be set before the click
 * handlers fire, or events are labelled "image". Each handler builds exactly one name and sends it
 * to both trackers.
 */
package br.com.fs.otimizador.category

import androidx.lifecycle.ViewModel
import app.analytics.EventTracker
import br.com.fs.otimizador.config.SmartlookTracker
import br.com.fs.otimizador.category.AnalyticsEvents.EventType
import br.com.fs.otimizador.category.CategoryViewModel.TabType

class GalleryViewModel(
    private val analytics: EventTracker,
    private val appRecord: SmartlookTracker
) : ViewModel() {

    private var category: MediaCategory = MediaCategory.IMAGES

    /**
     * The tab is always NONE, which is harmless because every preview pattern ignores the tab,
     * e.g. "preview_delete_audio".
     */
    private fun sendEvent(eventType: EventType) {
        val eventName = AnalyticsEvents.buildEventName(eventType, category, TabType.NONE)
        analytics.logEvent(eventName)
        appRecord.trackEvent(eventName)
    }

    fun setCategory(category: MediaCategory) {
        this.category = category
    }

    fun onBackPreviewClick() {
        sendEvent(EventType.CLICK_BACK_PREVIEW)
    }

    fun onCancelDeletePreviewClick() {
        sendEvent(EventType.CLICK_CANCEL_DELETE_PREVIEW)
    }

    fun onConfirmDeletePreviewClick() {
        sendEvent(EventType.CLICK_CONFIRM_DELETE_PREVIEW)
    }

    fun onDeletePreviewClick() {
        sendEvent(EventType.CLICK_DELETE_PREVIEW)
    }
}
