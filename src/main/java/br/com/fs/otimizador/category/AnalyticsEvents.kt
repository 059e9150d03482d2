/*
 * Turns a user action, a media category and a tab into one analytics event name string.
 * buildEventName maps the category and tab to short labels, then picks a pattern for the event
 * type. Tab-scoped events embed both labels, while preview, ordering and display-style events use
 * only the category label. The object holds no state, so its methods can be called in any order.
 */
package br.com.fs.otimizador.category

import br.com.fs.otimizador.category.CategoryViewModel.TabType

object AnalyticsEvents {

    enum class EventType {
        CLICK_BACK_PREVIEW,
        CLICK_CANCEL_DELETE,
        CLICK_CANCEL_DELETE_PREVIEW,
        CLICK_CONFIRM_DELETE,
        CLICK_CONFIRM_DELETE_PREVIEW,
        CLICK_DELETE,
        CLICK_DELETE_PREVIEW,
        CLICK_ORDER_BY_LOWER_TO_HIGHER,
        CLICK_ORDER_BY_HIGHER_TO_LOWER,
        CLICK_ORDER_BY_MOST_RECENT,
        CLICK_ORDER_BY_OLDEST,
        CLICK_SELECT_ALL,
        CLICK_SHOW_IN_GRID,
        CLICK_SHOW_IN_LIST,
        CLICK_TRASH,
        CLICK_UNSELECT_ALL,
        TAB_SELECTED
    }

    /**
     * Labels are singular, and DOCUMENTS is shortened to "doc". The when is exhaustive, so a new
     * MediaCategory won't compile until it gets a label here.
     */
    fun categoryName(category: MediaCategory): String {
        return when (category) {
            MediaCategory.IMAGES -> "image"
            MediaCategory.VIDEOS -> "video"
            MediaCategory.AUDIOS -> "audio"
            MediaCategory.DOCUMENTS -> "doc"
            MediaCategory.STICKERS -> "sticker"
            MediaCategory.GIFS -> "gif"
        }
    }

    /**
     * NONE yields the same label as RECEIVED, and SENT yields "send", not "sent".
     */
    private fun tabName(tabType: TabType): String {
        return when (tabType) {
            TabType.RECEIVED -> "received"
            TabType.SENT -> "send"
            TabType.NONE -> "received"
        }
    }

    fun buildEventName(
        eventType: EventType,
        category: MediaCategory,
        tabType: TabType
    ): String {
        val cat = categoryName(category)
        val tab = tabName(tabType)

        // For example, CLICK_TRASH with VIDEOS and SENT gives "click_video_send_trash", while
        // CLICK_BACK_PREVIEW with GIFS ignores the tab and gives "back_preview_gif". A new
        // EventType needs a pattern here before this compiles.
        return when (eventType) {
            EventType.TAB_SELECTED -> "click_${cat}_$tab"
            EventType.CLICK_TRASH -> "click_${cat}_${tab}_trash"
            EventType.CLICK_DELETE -> "delete_${cat}_$tab"
            EventType.CLICK_CANCEL_DELETE -> "cancel_delete_${cat}_$tab"
            EventType.CLICK_CONFIRM_DELETE -> "confirm_delete_${cat}_$tab"
            EventType.CLICK_SELECT_ALL -> "select_${cat}_$tab"
            EventType.CLICK_UNSELECT_ALL -> "unselect_${cat}_$tab"
            EventType.CLICK_BACK_PREVIEW -> "back_preview_$cat"
            EventType.CLICK_CANCEL_DELETE_PREVIEW -> "preview_cancel_delete_$cat"
            EventType.CLICK_CONFIRM_DELETE_PREVIEW -> "preview_confirm_delete_$cat"
            EventType.CLICK_DELETE_PREVIEW -> "preview_delete_$cat"
            EventType.CLICK_ORDER_BY_LOWER_TO_HIGHER -> "click_${cat}_order_by_lower_to_higher"
            EventType.CLICK_ORDER_BY_HIGHER_TO_LOWER -> "click_${cat}_order_by_higher_to_lower"
            EventType.CLICK_ORDER_BY_MOST_RECENT -> "click_${cat}_order_by_most_recent"
            EventType.CLICK_ORDER_BY_OLDEST -> "click_${cat}_order_by_oldest"
            EventType.CLICK_SHOW_IN_GRID -> "click_${cat}_show_in_grid"
            EventType.CLICK_SHOW_IN_LIST -> "click_${cat}_show_in_list"
        }
    }
}
