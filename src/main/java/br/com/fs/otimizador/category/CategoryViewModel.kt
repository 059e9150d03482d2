/*
 * Backs a media category screen: it loads a tab's files, lists them grouped by date or size, and
 * drives selection, deletion, previews and ad prompts through LiveData that the view observes.
 * getList loads files from the repository in a coroutine and maps them to CategoryItem rows.
 * updateList then rebuilds that tab's list in model, inserting HeaderItem and MonthItem rows for
 * the chosen grouping. Selection lives in the isChecked flags of currentList() plus
 * model.countItemsSelected, which onItemClick, toggleHeader, toggleMonth and updateSelectionState
 * keep in step. Deletion runs from confirmDelete through either an interstitial or requestDelete,
 * and the cycle ends when onDeleteSuccess is called.
 */
package br.com.fs.otimizador.category

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.analytics.EventTracker
import app.application.AppContext
import app.util2.PrefsStore
import app.util.calendarFromMillis
import app.util.isMobileDataEnabled
import app.util.isWifiEnabled
import app.file.toMegabytes
import app.media.model.FileInfo
import app.media.model.MediaFile
import app.model.ShowStyle
import app.model.SortField
import app.model.SortType
import br.com.fs.otimizador.config.AdType
import br.com.fs.otimizador.config.SmartlookTracker
import br.com.fs.otimizador.category.model.CategoryFilter
import br.com.fs.otimizador.category.model.CategoryModel
import br.com.fs.otimizador.category.model.GalleryItem
import br.com.fs.otimizador.category.model.GalleryItem.CategoryItem
import br.com.fs.otimizador.category.model.GalleryItem.HeaderItem
import br.com.fs.otimizador.category.model.GalleryItem.MonthItem
import br.com.fs.otimizador.media.search.repository.FileSearchRepository
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.launch
import java.util.Calendar

/**
 * The repository supplies a Deferred FileInfo per category and tab, and sendEvent sends the same
 * event name to both trackers.
 */
class CategoryViewModel(
    private val repository: FileSearchRepository,
    private val analytics: EventTracker,
    private val appRecord: SmartlookTracker
) : ViewModel() {

    /**
     * selectTab maps position 0 to RECEIVED, 1 to SENT and any other position to NONE, and NONE
     * loads the received files.
     */
    enum class TabType { RECEIVED, SENT, NONE }

    /**
     * Selection mode and delete enablement share this one stream, so a single action can emit
     * several values in a row, and only the last is kept for an observer that attaches later.
     */
    enum class ScreenState {
        DISPLAY,
        SELECT,
        SELECT_ALL,
        SELECTED,
        SELECTED_ALL,
        ENABLE_DELETE,
        DISABLE_DELETE
    }

    enum class NavTarget { HOME }

    private val _screenState = MutableLiveData<ScreenState>()
    val screenState: LiveData<ScreenState> = _screenState

    private val _receivedFilter = MutableLiveData<CategoryFilter>()
    val receivedFilter: LiveData<CategoryFilter> = _receivedFilter

    private val _sentFilter = MutableLiveData<CategoryFilter>()
    val sentFilter: LiveData<CategoryFilter> = _sentFilter

    private val _selectedCount = MutableLiveData<Int>()
    val selectedCount: LiveData<Int> = _selectedCount

    private val _loading = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean> = _loading

    private val _showEmpty = MutableLiveData<Boolean>()
    val showEmpty: LiveData<Boolean> = _showEmpty

    private val _singleClick = MutableLiveData<GalleryItem>()
    val singleClick: LiveData<GalleryItem> = _singleClick

    /**
     * Carries the clicked position and the new checked state after the list and its group rows
     * were updated.
     */
    private val _itemClick = MutableLiveData<Pair<Int, Boolean>>()
    val itemClick: LiveData<Pair<Int, Boolean>> = _itemClick

    /**
     * Holds the CategoryItem ids to delete, which come from MediaFile.id.
     */
    private val _deletePaths = MutableLiveData<List<String>>()
    val deletePaths: LiveData<List<String>> = _deletePaths

    /**
     * Receives the number of selected items captured before the post-delete reload resets the
     * counter.
     */
    private val _countBeforeDelete = MutableLiveData<Int>()
    val countBeforeDelete: LiveData<Int> = _countBeforeDelete

    private val _navTarget = MutableLiveData<NavTarget>()
    val navTarget: LiveData<NavTarget> = _navTarget

    private val _adType = MutableLiveData<AdType>()
    val adType: LiveData<AdType> = _adType

    private val _refreshList = MutableLiveData<Boolean>()
    val refreshList: LiveData<Boolean> = _refreshList

    private val _audioPreview = MutableLiveData<GalleryItem>()
    val audioPreview: LiveData<GalleryItem> = _audioPreview

    private val _gifPreview = MutableLiveData<GalleryItem>()
    val gifPreview: LiveData<GalleryItem> = _gifPreview

    private val _imagePreview = MutableLiveData<GalleryItem>()
    val imagePreview: LiveData<GalleryItem> = _imagePreview

    private val _stickerPreview = MutableLiveData<GalleryItem>()
    val stickerPreview: LiveData<GalleryItem> = _stickerPreview

    private val _videoPreview = MutableLiveData<GalleryItem>()
    val videoPreview: LiveData<GalleryItem> = _videoPreview

    private val _bannerVisible = MutableLiveData<Boolean>()
    val bannerVisible: LiveData<Boolean> = _bannerVisible

    private val _lastItemSelectedIndex = MutableLiveData<Int>()
    val lastItemSelectedIndex: LiveData<Int> = _lastItemSelectedIndex

    /**
     * Holds the category, tab, grouping, sort, both tab lists and the selection counters, and
     * every method here reads or writes it.
     */
    private var model = CategoryModel()
    /**
     * Used only to store the time the category interstitial was last shown.
     */
    private var prefs = PrefsStore.getInstance(AppContext.getAppContext())

    val showStyle: ShowStyle get() = model.showStyle
    val sortType: SortType get() = model.sortType
    val tabType: TabType get() = model.tabSelected


    /**
     * updateSelectedCount calls this, so any count above zero yields ENABLE_DELETE.
     */
    private fun setDeleteEnabled(enabled: Boolean) {
        _screenState.value = if (enabled) ScreenState.ENABLE_DELETE else ScreenState.DISABLE_DELETE
    }

    /**
     * Enters edit mode even though it clears the selection, and emits DISABLE_DELETE then
     * SELECT_ALL. toggleSelectAll and onItemLongClick pass false because they send their own event
     * or none.
     */
    fun deselectAll(trackEvent: Boolean = true) {
        model.isEditMode = true
        setDeleteEnabled(false)
        setAllItemsChecked(false)
        _selectedCount.value = 0
        _screenState.value = ScreenState.SELECT_ALL
        if (trackEvent) sendEvent(AnalyticsEvents.EventType.CLICK_TRASH)
    }

    /**
     * Marks header and month rows as well as files, but the count covers files only; delete is
     * enabled before SELECTED_ALL is emitted.
     */
    private fun selectAll() {
        model.isEditMode = true
        setAllItemsChecked(true)
        updateSelectedCount()
        _screenState.value = ScreenState.SELECTED_ALL
    }

    /**
     * referenceId starts empty and is set by groupByDate or groupBySize; NONE grouping leaves it
     * empty.
     */
    private fun MediaFile.toCategoryItem() =
        CategoryItem(
            id = id,
            isChecked = false,
            displayName = name,
            size = size,
            creationTime = creationTime,
            lastModifiedTime = lastModified,
            extension = "",
            referenceId = ""
        )

    /**
     * Same mapping but keeping the file extension; toItems uses it for audio and documents.
     */
    private fun MediaFile.toItemWithExtension() =
        CategoryItem(
            id = id,
            isChecked = false,
            displayName = name,
            size = size,
            creationTime = creationTime,
            lastModifiedTime = lastModified,
            extension = extension,
            referenceId = ""
        )

    /**
     * Audio and document rows take the whole width, videos show three per row and all other
     * categories four. columnsFor uses this as the span of a group row.
     */
    fun gridColumns(): Int = when (model.category) {
        MediaCategory.AUDIOS, MediaCategory.DOCUMENTS -> 1
        MediaCategory.VIDEOS -> 3
        else -> 4
    }

    /**
     * Header and month rows are excluded even when checked.
     */
    private fun selectedItems(): List<CategoryItem> =
        currentList().filterIsInstance<CategoryItem>().filter { it.isChecked }



    /**
     * The item already carries its new state. With the counter at 2, a checked item raises it to 3
     * and the method returns 2, the value before the change.
     */
    private fun bumpSelectedCount(category: CategoryItem): Int {
        val currentSelected = model.countItemsSelected
        model.countItemsSelected =
            if (category.isChecked) currentSelected + 1 else currentSelected - 1
        return currentSelected
    }

    /**
     * Each call swaps in a fresh list for the tab, so group rows and checked flags from an earlier
     * load never survive. An empty file list publishes a filter with an empty list.
     */
    private fun updateList(
        tab: TabType,
        filesList: List<CategoryItem>
    ) {
        if (tab == TabType.SENT) {
            model.sentList = mutableListOf()
        } else {
            model.receiveList = mutableListOf()
        }

        // Chosen after the swap so it points at the new list held in model.
        val destination = if (tab == TabType.SENT) model.sentList else model.receiveList

        if (filesList.isNotEmpty()) {
            when (model.groupBy) {
                SortField.NONE -> {
                    destination.addAll(filesList)
                }

                SortField.DATE -> groupByDate(filesList, destination)
                SortField.SIZE -> groupBySize(filesList, destination)
            }
        }

        if (tab == TabType.SENT) {
            _sentFilter.value = CategoryFilter(
                list = model.sentList,
                fileGroupBy = model.groupBy,
                sortType = model.sortType,
                showStyle = model.showStyle
            )
        } else {
            _receivedFilter.value = CategoryFilter(
                list = model.receiveList,
                fileGroupBy = model.groupBy,
                sortType = model.sortType,
                showStyle = model.showStyle
            )
        }
    }

    /**
     * Only MOST_RECENT sorts descending; every other sort type, including the size ones, gives
     * ascending years and months.
     */
    private fun orderForInt(): Comparator<Int> = if (model.sortType == SortType.MOST_RECENT) {
        compareByDescending { it }
    } else {
        compareBy { it }
    }

    /**
     * Builds year headers, month rows under them, then the items of each month. Calendar.MONTH is
     * zero based, so an item from March 2023 gets header id "2023", a MonthItem with id "2" and
     * referenceId "2023", and referenceId "20232".
     */
    private fun groupByDate(
        filesList: List<CategoryItem>,
        destination: MutableList<GalleryItem>
    ) {
        val groupedByYear = mutableMapOf<Int, MutableList<CategoryItem>>()
        filesList.forEach { item ->
            val year = calendarFromMillis(item.creationTime)[Calendar.YEAR]
            groupedByYear.getOrPut(year) { mutableListOf() }.add(item)
        }

        groupedByYear.toSortedMap(orderForInt()).forEach { (year, itemsYear) ->
            destination.add(HeaderItem(year.toString(), year.toString(), "", false, false))

            val groupedByMonth = mutableMapOf<Int, MutableList<CategoryItem>>()
            itemsYear.forEach { item ->
                val month = calendarFromMillis(item.creationTime)[Calendar.MONTH]
                groupedByMonth.getOrPut(month) { mutableListOf() }.add(item)
            }

            groupedByMonth.toSortedMap(orderForInt()).forEach { (month, itemsMonth) ->
                destination.add(MonthItem(month.toString(), month.toString(), year.toString(), false, false))
                // Year and month are joined without a separator, and toggleMonth rebuilds the same
                // string from the month row to find its items.
                itemsMonth.forEach { item -> item.referenceId = "$year$month" }

                // Within a month, items are ordered by day only, so files from the same day keep
                // their relative order from filesList.
                val items = if (model.sortType == SortType.MOST_RECENT) {
                    itemsMonth.sortedByDescending { item ->
                        calendarFromMillis(item.creationTime)[Calendar.DAY_OF_MONTH]
                    }
                } else {
                    itemsMonth.sortedBy { item ->
                        calendarFromMillis(item.creationTime)[Calendar.DAY_OF_MONTH]
                    }
                }

                destination.addAll(items)
            }
        }
    }

    /**
     * Buckets files under the lower bound of their MB range in groupByMap. Headers follow the
     * bound order of the sort type and items keep the size order, so a bucket with no files gets
     * no header.
     */
    private fun groupBySize(
        filesList: List<CategoryItem>,
        destination: MutableList<GalleryItem>
    ) {
        // Only the lower bounds are kept, so ranges sharing a lower bound share one bucket.
        val keys = model.groupByMap.keys.map { it.first }
        val keysSorted = if (model.sortType == SortType.LOWER_TO_HIGHER) {
            keys.sorted()
        } else {
            keys.sortedDescending()
        }

        val groupedBySize = HashMap<Int, MutableList<CategoryItem>>()
        val itemsSorted = if (model.sortType == SortType.LOWER_TO_HIGHER) {
            filesList.sortedBy { it.size }
        } else {
            filesList.sortedByDescending { it.size }
        }

        itemsSorted.forEach { item ->
            val sizeMb = toMegabytes(item.size)
            // Ranges take whole MB from the lower bound up to, not including, the upper one, so
            // neighbours sharing a bound don't overlap; first() throws if no range covers the size.
            // With ranges (1,3) and (3,5), a 3.5 MB file goes to bucket 3.
            val keyMap = model.groupByMap.keys.first { sizeMb >= it.first && sizeMb < it.second }
            groupedBySize.getOrPut(keyMap.first) { mutableListOf() }.add(item)
        }

        keysSorted.forEach { key ->
            if (groupedBySize.containsKey(key)) {
                // The last range starting at this key gives the description
                var descr = ""
                model.groupByMap.keys.forEach { range ->
                    if (range.first == key) descr = model.groupByMap[range] ?: ""
                }
                // The header id is the range's lower bound, and its items are tagged with it.
                destination.add(HeaderItem(key.toString(), descr, "", false, false))
                groupedBySize[key]?.let { items ->
                    items.forEach { item -> item.referenceId = key.toString() }
                    destination.addAll(items)
                }
            }
        }
    }

    /**
     * The event name depends on the current category and tab as well as the key.
     */
    private fun sendEvent(key: AnalyticsEvents.EventType) {
        // Usa o mesmo nome de evento nos dois rastreadores
        val eventName = AnalyticsEvents.buildEventName(key, model.category, model.tabSelected)

        analytics.logEvent(eventName)

        appRecord.trackEvent(eventName)
    }

    /**
     * Reads the counter in model instead of scanning the list. It emits the delete state, then the
     * count, and returns that count to updateSelectionState.
     */
    private fun updateSelectedCount(): Int {
        val selected = countSelected()
        setDeleteEnabled(selected > 0)
        _selectedCount.value = selected
        return selected
    }

    /**
     * True when the context reports Wi-Fi or mobile data as enabled.
     */
    private fun isNetworkAvailable(): Boolean {
        return AppContext.getAppContext().isWifiEnabled() ||
            AppContext.getAppContext().isMobileDataEnabled()
    }

    /**
     * headerItem is the toggled copy carrying the new state. In date grouping a year id such as
     * "2023" prefixes both its month rows ("2023") and its items ("20232"), so all of them follow
     * the header.
     */
    private fun toggleHeader(headerItem: HeaderItem) {
        currentList().forEach { item ->
            if (item.referenceId.startsWith(headerItem.id) &&
                item.isChecked != headerItem.isChecked
            ) {
                item.isChecked = headerItem.isChecked
                // Only files are counted, so MonthItem rows (referenceId equal to the year) change
                // state without touching the selected count.
                if (item is CategoryItem) {
                    if (headerItem.isChecked) model.countItemsSelected += 1 else model.countItemsSelected -=
                        1
                }
            }
        }

    }

    /**
     * Matches exactly, so month "1" of 2023 ("20231") does not pick up month 11 ("202311"). Only
     * file rows carry that year-plus-month referenceId, so each match is counted.
     */
    private fun toggleMonth(monthItem: MonthItem) {
        currentList().forEach { item ->
            if (("${monthItem.referenceId}${monthItem.id}" == item.referenceId) &&
                item.isChecked != monthItem.isChecked
            ) {
                item.isChecked = monthItem.isChecked
                if (monthItem.isChecked) model.countItemsSelected += 1 else model.countItemsSelected -= 1
            }
        }

    }

    /**
     * True when nothing was stored or the stored time falls on another calendar day. A show at
     * 23:50 lets another run at 00:05 the next day.
     */
    private fun shouldShowInterstitial(): Boolean {
        val lastDateShow = prefs.getLong("LAST_DATE_SHOW_INTERSTITIAL_IN_CATEGORY", 0)
        val lastDate = Calendar.getInstance().apply { timeInMillis = lastDateShow }
        val now = Calendar.getInstance()
        return lastDateShow == 0L || lastDate[Calendar.DAY_OF_MONTH] != now[Calendar.DAY_OF_MONTH] ||
            lastDate[Calendar.MONTH] != now[Calendar.MONTH] || lastDate[Calendar.YEAR] != now[Calendar.YEAR]
    }

    /**
     * RECEIVED and NONE share receiveList. The returned list holds the same items the filter was
     * built from, so flag changes here reach those items.
     */
    private fun currentList(): MutableList<GalleryItem> {
        return if (model.tabSelected == TabType.SENT) model.sentList else model.receiveList
    }

    /**
     * Group rows are marked too, and the count is taken afterwards from file rows only.
     */
    private fun setAllItemsChecked(checked: Boolean) {
        currentList().forEach { item -> item.isChecked = checked }
        if (checked) {
            model.countItemsSelected = selectedItems().size
        } else {
            model.countItemsSelected = 0
        }
    }

    /**
     * Walks the list backwards so each month's items are counted before its month row and each
     * month row before its year header. Date example: with month 2 holding A and B, checking A
     * leaves counts at 2 items, 1 matching, so the month stays unmarked. Checking B then makes 2
     * of 2, which marks the month, and with 1 of 1 months marked the year header is marked too.
     */
    private fun updateSelectionState(itemChecked: Boolean) {
        var groupCount = 0
        var groupChecked = 0
        var groupCountMonth = 0
        var groupCheckedMonth = 0
        val selection = currentList()

        selection.asReversed().forEach { item ->
            when (item) {
                is CategoryItem -> {
                    groupCount += 1
                    if (item.isChecked == itemChecked) groupChecked += 1
                }

                is HeaderItem -> {
                    // A header is marked when all items directly below it match (size grouping has
                    // no months) or when all of its months were marked; unmarking one of them
                    // unmarks it.
                    if ((groupCount > 0 && groupCount == groupChecked) ||
                        (groupCountMonth > 0 && groupCountMonth == groupCheckedMonth) ||
                        (!itemChecked && (groupChecked > 0 || groupCheckedMonth > 0))
                    ) {
                        item.isChecked = itemChecked
                    }
                    groupCount = 0
                    groupChecked = 0
                    groupCountMonth = 0
                    groupCheckedMonth = 0
                }

                is MonthItem -> {
                    groupCountMonth += 1
                    // A month is marked only when every item seen since the previous group matches
                    // the new state, and unmarked when any does; the counters then restart for the
                    // next month.
                    if (groupChecked == groupCount || (!itemChecked && groupChecked > 0)) {
                        item.isChecked = itemChecked
                        if (item.isChecked == itemChecked) groupCheckedMonth += 1
                    }
                    groupCount = 0
                    groupChecked = 0
                }
            }
        }

        // With no files both totals are 0, so the branch below emits SELECTED.
        val totalCategoryItems = countItems()
        val totalSelectedCount = updateSelectedCount()

        // Leaves SELECT only when a full selection is broken, and enters SELECTED whenever every
        // file is selected. Otherwise only the delete state from updateSelectedCount is emitted.
        if (model.isSelectAll && totalSelectedCount != totalCategoryItems) {
            model.isSelectAll = false
            _screenState.value = ScreenState.SELECT
        } else if (totalSelectedCount == totalCategoryItems) {
            model.isSelectAll = true
            _screenState.value = ScreenState.SELECTED
        }
    }

    /**
     * With null the counter keeps the current selection; with a path list the counter is set to
     * its size so onDeleteSuccess reports that number. loading stays true until onDeleteSuccess
     * clears it.
     */
    fun requestDelete(
        paths: List<String>?
    ) {
            // Null means delete the current selection by id; an empty list publishes no
            // paths and starts no loading.
            if (paths == null) {
                val files = selectedItems()
                _loading.value = true
                _deletePaths.value = files.map { it.id }
            } else if (paths.isNotEmpty()) {
                model.countItemsSelected = paths.size
                _loading.value = true
                _deletePaths.value = paths
            }

    }

    /**
     * Checked flags and the counter are left as they are; the next getList builds fresh items and
     * sets the counter to zero.
     */
    fun exitEditMode() {
        model.isEditMode = false
        model.isLongClickTriggered = false
        model.isSelectAll = false
        _screenState.value = ScreenState.DISPLAY
    }

    /**
     * Counts file rows only, ignoring header and month rows.
     */
    fun countItems(): Int =
        currentList().filterIsInstance<CategoryItem>().size

    fun countSelected(): Int {
        return model.countItemsSelected
    }

    /**
     * Each category picks one repository call, and the audio and sticker calls take no received or
     * sent qualifier.
     */
    private suspend fun getFilesReceiveAsync(): Deferred<FileInfo> {
        return when (model.category) {
            MediaCategory.AUDIOS -> repository.getAudioFilesAsync()
            MediaCategory.DOCUMENTS -> repository.getDocumentFilesReceiveAsync()
            MediaCategory.GIFS -> repository.getGifFilesReceiveAsync()
            MediaCategory.IMAGES -> repository.getImageFilesReceiveAsync()
            MediaCategory.STICKERS -> repository.getStickerFilesAsync()
            MediaCategory.VIDEOS -> repository.getVideoFilesReceiveAsync()
        }
    }

    private suspend fun getFilesSentAsync(): Deferred<FileInfo> {
        return when (model.category) {
            MediaCategory.AUDIOS -> throw NotImplementedError()
            MediaCategory.DOCUMENTS -> repository.getDocumentFilesSentAsync()
            MediaCategory.GIFS -> repository.getGifFilesSentAsync()
            MediaCategory.IMAGES -> repository.getImageFilesSentAsync()
            MediaCategory.STICKERS -> throw NotImplementedError()
            MediaCategory.VIDEOS -> repository.getVideoFilesSentAsync()
        }
    }

    /**
     * Audio and documents keep the extension; other categories get an empty one.
     */
    private fun FileInfo.toItems(): List<CategoryItem> {
        return when (model.category) {
            MediaCategory.AUDIOS -> files.map { it.toItemWithExtension() }
            MediaCategory.DOCUMENTS -> files.map { it.toItemWithExtension() }
            MediaCategory.GIFS -> files.map { it.toCategoryItem() }
            MediaCategory.IMAGES -> files.map { it.toCategoryItem() }
            MediaCategory.STICKERS -> files.map { it.toCategoryItem() }
            MediaCategory.VIDEOS -> files.map { it.toCategoryItem() }
        }
    }

    /**
     * Everything in the coroutine runs on the main thread, so the counter reset and the list swap
     * never race the other main-thread methods here.
     */
    fun getList(tab: TabType) {
        viewModelScope.launch {
            // The first SENT load keeps the empty state that the RECEIVED load decides.
            if (tab != TabType.SENT || !model.isInit) _showEmpty.value = false
            _loading.value = true
            model.countItemsSelected = 0
            val filesAsync = when (tab) {
                TabType.RECEIVED,
                TabType.NONE -> getFilesReceiveAsync()

                TabType.SENT -> getFilesSentAsync()
            }
            val filesInfo = filesAsync.await()
            updateList(tab, filesInfo.toItems())
            _loading.value = false

            // On first load only the RECEIVED or NONE tab decides the empty state; the first SENT
            // or NONE load ends the initial phase.
            if (model.isInit) {
                if (tab == TabType.RECEIVED || tab == TabType.NONE) {
                    _showEmpty.value = filesInfo.count == 0
                }
                if (tab == TabType.SENT || tab == TabType.NONE) {
                    model.isInit = false
                }
            } else {
                _showEmpty.value = filesInfo.count == 0
            }
        }
    }

    /**
     * Size sorts group by size, date sorts by date and anything else by nothing. It reloads only
     * when grouping or order changes: MOST_RECENT to OLDEST keeps DATE but still reloads, while
     * repeating the same sort does not. The event is sent either way.
     */
    fun sortByType(sortType: SortType) {
        val grouping = when (sortType) {
            SortType.HIGHER_TO_LOWER,
            SortType.LOWER_TO_HIGHER -> SortField.SIZE

            SortType.MOST_RECENT,
            SortType.OLDEST -> SortField.DATE

            else -> SortField.NONE
        }

        if (grouping == model.groupBy && model.sortType == sortType) {
            model.groupBy = grouping
            model.sortType = sortType
        } else {
            model.groupBy = grouping
            model.sortType = sortType
            getList(model.tabSelected)
        }

        when (sortType) {
            SortType.HIGHER_TO_LOWER -> sendEvent(AnalyticsEvents.EventType.CLICK_ORDER_BY_HIGHER_TO_LOWER)
            SortType.LOWER_TO_HIGHER -> sendEvent(AnalyticsEvents.EventType.CLICK_ORDER_BY_LOWER_TO_HIGHER)
            SortType.MOST_RECENT -> sendEvent(AnalyticsEvents.EventType.CLICK_ORDER_BY_MOST_RECENT)
            SortType.OLDEST -> sendEvent(AnalyticsEvents.EventType.CLICK_ORDER_BY_OLDEST)
            else -> throw NotImplementedError()
        }
    }

    /**
     * Back first leaves edit mode and only navigates home when edit mode is off.
     */
    fun onBack() {
        if (model.isEditMode) {
            exitEditMode()
        } else {
            _navTarget.value = NavTarget.HOME
        }
    }

    /**
     * Asks the view to bring the banner back.
     */
    fun onCancelDeleteClick() {
        sendEvent(AnalyticsEvents.EventType.CLICK_CANCEL_DELETE)
        _adType.value = AdType.BANNER
    }

    /**
     * Uses a fixed event name, so unlike sendEvent it carries no category or tab.
     */
    fun onCloseInterstitial() {
        analytics.logEvent("click_close_ad_interstitial_in_category")
        appRecord.trackEvent("click_close_ad_interstitial_in_category")
    }

    fun onDeleteClick() {
        sendEvent(AnalyticsEvents.EventType.CLICK_DELETE)
    }

    /**
     * Ids of every file row in the current tab, selected or not.
     */
    fun itemPaths(): List<String> = currentList().filterIsInstance<CategoryItem>().map { it.id }

    /**
     * Sums the size field of every file row in the current tab.
     */
    fun totalSize(): Long = currentList().filterIsInstance<CategoryItem>().sumOf { it.size }

    /**
     * Span for one adapter position. In grid style with four columns a header spans 4 and each
     * file spans 1, so four files share a row; a position past the end gets 0.
     */
    fun columnsFor(position: Int): Int {
        if (showStyle == ShowStyle.LIST) {
            return gridColumns()
        }
        if (position >= currentList().size) return 0
        return if (currentList()[position] is HeaderItem || currentList()[position] is MonthItem) {
            gridColumns()
        } else {
            1
        }
    }

    /**
     * The count is read first because getList sets the counter to zero when it starts.
     */
    fun onDeleteSuccess() {
        val countItemsDeleted = model.countItemsSelected
        model.deletedSuccess = true
        _loading.value = false
        getList(model.tabSelected)
        exitEditMode()
        _countBeforeDelete.value = countItemsDeleted

        _refreshList.value = true
    }

    /**
     * The style is stored even when send is false, but only send triggers the event and a reload
     * that publishes a filter with the new style.
     */
    fun changeShowStyle(showStyle: ShowStyle, send: Boolean = false) {

        if (model.showStyle != showStyle) {
            model.showStyle = showStyle
            if (send) {
                if (showStyle == ShowStyle.GRID) sendEvent(AnalyticsEvents.EventType.CLICK_SHOW_IN_GRID)
                else if (showStyle == ShowStyle.LIST) sendEvent(AnalyticsEvents.EventType.CLICK_SHOW_IN_LIST)
                getList(model.tabSelected)
            }
        }
    }

    /**
     * Every category starts grouped by date with newest first; nothing is loaded here.
     */
    fun setCategory(category: MediaCategory) {
        model.category = category
        model.groupBy = SortField.DATE
        model.sortType = SortType.MOST_RECENT
    }

    /**
     * Keys are whole MB ranges, lower bound included and upper excluded, and values are header
     * descriptions. groupBySize needs a range for every file size it receives.
     */
    fun setGroupMap(groupMap: HashMap<Pair<Int, Int>, String>) {
        model.groupByMap = groupMap
    }

    /**
     * Reloads only when moving to a different RECEIVED or SENT tab; NONE is stored without
     * loading. The event is sent after the tab is stored, so its name carries the new tab.
     */
    fun selectTab(position: Int, send: Boolean = true) {
        val tabType = when (position) {
            0 -> TabType.RECEIVED
            1 -> TabType.SENT
            else -> TabType.NONE
        }

        if (tabType != TabType.NONE && model.tabSelected != tabType) {
            model.tabSelected = tabType
            getList(model.tabSelected)
        } else {
            model.tabSelected = tabType
        }
        if (send) sendEvent(AnalyticsEvents.EventType.TAB_SELECTED)
    }

    /**
     * The event is chosen from the old state, and the flag flips afterwards because deselectAll
     * and selectAll leave it alone.
     */
    fun toggleSelectAll() {
        if (model.isSelectAll) {
            sendEvent(AnalyticsEvents.EventType.CLICK_UNSELECT_ALL)
            deselectAll(trackEvent = false)
        } else {
            sendEvent(AnalyticsEvents.EventType.CLICK_SELECT_ALL)
            selectAll()
        }
        model.isSelectAll = !model.isSelectAll
    }

    /**
     * Outside edit mode only file rows respond, opening the preview stream for their category;
     * documents and any other category go to singleClick. The last selected index is updated only
     * when an item becomes checked.
     */
    fun onItemClick(position: Int, item: GalleryItem) {
        if (model.isEditMode) {
            // The toggled state is read from the copy; the list entry and its groups are updated
            // before the view gets position and state through itemClick, so it shows them all.
            val toggledItem = item.copy()
            toggledItem.isChecked = !toggledItem.isChecked
            when (toggledItem) {
                is CategoryItem -> {
                    currentList()[position].isChecked = toggledItem.isChecked
                    bumpSelectedCount(toggledItem)
                }

                is MonthItem -> {
                    toggleMonth(toggledItem)
                }

                is HeaderItem -> {
                    toggleHeader(toggledItem)
                }
            }

            if (toggledItem.isChecked) model.indexLastItemSelected = position
            updateSelectionState(toggledItem.isChecked)
            _itemClick.value = position to toggledItem.isChecked
        } else if (item is CategoryItem) {
            when (model.category) {
                MediaCategory.AUDIOS -> _audioPreview.value = item
                MediaCategory.GIFS -> _gifPreview.value = item
                MediaCategory.IMAGES -> _imagePreview.value = item
                MediaCategory.STICKERS -> _stickerPreview.value = item
                MediaCategory.VIDEOS -> _videoPreview.value = item
                else -> _singleClick.value = item
            }
        }
    }

    /**
     * The first long click of an edit session clears any selection and enters edit mode; the click
     * is then handled like a normal edit-mode click, so the item gets checked. exitEditMode clears
     * the flag.
     */
    fun onItemLongClick(position: Int, item: GalleryItem) {
        if (!model.isLongClickTriggered) {
            model.isLongClickTriggered = true
            deselectAll(trackEvent = false)
        }
        onItemClick(position, item)
    }

    /**
     * With a network the interstitial runs at most once per calendar day, and the time is stored
     * before the ad is requested. In that branch no paths are published here.
     */
    fun confirmDelete(preSelected: ArrayList<String>? = null) {
        sendEvent(AnalyticsEvents.EventType.CLICK_CONFIRM_DELETE)

        if (isNetworkAvailable() && shouldShowInterstitial()) {
            val now = Calendar.getInstance()
            prefs.putLong("LAST_DATE_SHOW_INTERSTITIAL_IN_CATEGORY", now.timeInMillis)
            _adType.value = AdType.INTERSTITIAL
        } else {
            requestDelete(preSelected)
        }
    }

    /**
     * Without a network the visibility value is ignored.
     */
    fun setBannerVisible(visible: Boolean) {
        if (isNetworkAvailable()) {
            _bannerVisible.value = visible
        }
    }

    /**
     * Publishes the last checked position and resets it to 0, so a second call with no new check
     * publishes 0.
     */
    fun updateLastItemIndex() {
        _lastItemSelectedIndex.value = model.indexLastItemSelected
        model.indexLastItemSelected = 0
    }
}
