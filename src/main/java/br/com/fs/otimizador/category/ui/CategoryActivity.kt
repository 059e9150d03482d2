/*
 * Base screen for one media category: it shows the category's files, lets the user select some and
 * removes them with a progress sheet, a result snackbar and ads in between. Subclasses supply the
 * category, plural resources, grammatical gender and view lookup. onCreate builds the ViewModel
 * and loads an interstitial, then attaches observers that turn each ViewModel LiveData emission
 * into view changes. Removal runs from the delete button or from ids returned by a preview popup,
 * then deletePaths drives MediaDeleter and countBeforeDelete shows the result. Pending ids wait in
 * selectedIds while an interstitial is up, and isResumed keeps sheets from being shown while
 * paused.
 */
package br.com.fs.otimizador.category.ui

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.annotation.PluralsRes
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.res.ResourcesCompat
import androidx.core.text.HtmlCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope

import br.com.fs.otimizador.config.AdType
import br.com.fs.otimizador.config.RemoteConfigHelper
import br.com.fs.otimizador.util.show
import br.com.fs.otimizador.util.startDefaultApp
import br.com.fs.otimizador.util.config
import br.com.fs.otimizador.features.application.whatsapp.audios.ui.PopupAudioActivity
import br.com.fs.otimizador.category.CategoryViewModel
import br.com.fs.otimizador.category.MediaCategory
import br.com.fs.otimizador.category.model.GalleryItem
import br.com.fs.otimizador.features.application.whatsapp.gifs.ui.PopupGifActivity
import br.com.fs.otimizador.features.application.whatsapp.images.ui.PopupImageActivity
import br.com.fs.otimizador.features.application.whatsapp.stickers.ui.PopupStickerActivity
import br.com.fs.otimizador.features.application.whatsapp.videos.ui.PopupVideoActivity
import br.com.fs.otimizador.feedback.FeedbackActivity
import br.com.fs.otimizador.widget.CustomAdBanner
import br.com.limpazap.R

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.snackbar.Snackbar

import app.util2.LogUtil
import app.file.formatSize
import app.media.delete.MediaDeleter
import app.model.ShowStyle
import app.model.SortType

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Subclasses must assign viewModelFactory and implement the abstract members before onCreate runs,
 * because onCreate reads them straight away.
 */
abstract class CategoryActivity : FeedbackActivity() {

    /**
     * O ViewModel dessa Action.
     *
     * Esse ViewModel ele não é nullable pois ele é criado no onCreate,
     * então ele será preenchido antes de ser usado em qualquer lugar.
     */
    protected lateinit var viewModel: CategoryViewModel

    /**
     * Indica se essa atividade está em primeiro plano ou não.
     */
    private var isResumed = false

    /**
     * Created anew by showProgressRange for each removal and read later by
     * incrementProgressbarRange and by the deleteAll completion; reading it before the first
     * showProgressRange throws because it is lateinit.
     */
    private lateinit var progressDialog: BottomSheetDialog
    /**
     * Built in setupInterstitial during onCreate; handleInterstitial reads isLoaded on it, so it
     * must be set before any adType emission arrives.
     */
    private lateinit var interstitialAd: InterstitialAd

    /**
     * Guarda os IDs retornados pela atividade de mídia.
     */
    private var selectedIds: ArrayList<String>? = null

    /**
     * Read in initViewModel for both setupFeedback and ViewModelProvider; if it is still unset at
     * that point, UninitializedPropertyAccessException is thrown.
     */
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * Called last in initViewModel, after the category is set and the default toolbar is shown.
     */
    abstract fun bindViews()

    /**
     * Every view getter below casts this result with "as", so a null or a view of another type for
     * a known id makes that getter throw.
     */
    abstract fun findCachedView(id: Int): View?

    // Views of whatsapp_category_activity, looked up once through the subclass's cache
    private val titleTextView get() = findCachedView(R.id.titleTextView) as TextView
    /**
     * Each getter calls findCachedView on every read; whether that lookup is cached is up to the
     * subclass.
     */
    private val backImageView get() = findCachedView(R.id.backImageView) as ImageView
    private val actionImageView get() = findCachedView(R.id.actionImageView) as ImageView
    private val actionMenuImageView get() = findCachedView(R.id.actionMenuImageView) as ImageView
    private val closeImageView get() = findCachedView(R.id.closeImageView) as ImageView
    private val deleteButton get() = findCachedView(R.id.deleteButton) as Button
    private val actionTextView get() = findCachedView(R.id.actionTextView) as TextView
    private val quantityAndTotalItemsTextView get() = findCachedView(R.id.quantityAndTotalItemsTextView) as TextView
    private val whatsappCategoryCoordinatorLayout get() = findCachedView(R.id.whatsappCategoryCoordinatorLayout) as CoordinatorLayout
    private val customAdsLayout get() = findCachedView(R.id.customAdsLayout) as CustomAdBanner

    /**
     * Método executado antes de ocultar o botão "Remover" e o botão
     * fechar e mostrar os botões da direita.
     */
    open fun onPrepareDefaultActions() {
    }

    /**
     * Método executado antes de mostrar o botão "Remover" e o botão
     * fechar e ocultar os botões da direita.
     */
    open fun onPrepareSelectActions() {
    }

    /**
     * Handed to viewModel.setCategory in applyCategoryArgs, before the interstitial is set up and
     * before bindViews.
     */
    abstract fun getMediaCategory(): MediaCategory

    /**
     * Used only by updateTitle, which always asks for quantity 0.
     */
    @PluralsRes
    abstract fun getTitlePluralRes(): Int

    /**
     * Supplies the item noun that follows a count in the delete sheet, the snackbar, the confirm
     * text and the count-and-size line.
     */
    @PluralsRes
    abstract fun getItemsPluralRes(): Int

    /**
     * Picks between the _m and _f plural sets for five texts: removed message, delete
     * confirmation, n selected, remove button label and selected word.
     */
    abstract fun isMasculineGender(): Boolean

    /**
     * Returning false hides the show-style caption and its row of options in the display menu; the
     * sort options stay visible either way.
     */
    open fun isShowStyleMenuVisible(): Boolean {
        return true
    }

    /**
     * Runs at the end of observeViewModel, after every built-in observer and click listener is
     * attached.
     */
    open fun onPrepareListeners() {
    }

    /**
     * Syncs the menu with the current showStyle when the menu opens; it also passes that same
     * style back to changeShowStyle through applyGridMode or applyListMode. Any other style leaves
     * the layout as inflated.
     */
    private fun applyDisplayMode(view: View) {
        when (viewModel.showStyle) {
            ShowStyle.GRID -> {
                applyGridMode(view)
            }
            ShowStyle.LIST -> {
                applyListMode(view)
            }
            else -> {}
        }
    }

    /**
     * Checks the grid box, unchecks the list box, tells the ViewModel, then colours the grid
     * caption as active and the list caption as inactive.
     */
    private fun applyGridMode(view: View) {
        view.findViewById<CheckBox>(R.id.bottomSheetMenuShowGridCheckBox).isChecked = true
        view.findViewById<CheckBox>(R.id.bottomSheetMenuShowListCheckBox).isChecked = false

        viewModel.changeShowStyle(ShowStyle.GRID, true)

        val gridTextView: TextView = view.findViewById(R.id.bottomSheetMenuShowGridTextView)
        val listTextView: TextView = view.findViewById(R.id.bottomSheetMenuShowListTextView)

        highlightText(gridTextView)
        dimText(listTextView)
    }

    /**
     * Mirror of applyGridMode with the list and grid roles swapped.
     */
    private fun applyListMode(view: View) {
        view.findViewById<CheckBox>(R.id.bottomSheetMenuShowListCheckBox).isChecked = true
        view.findViewById<CheckBox>(R.id.bottomSheetMenuShowGridCheckBox).isChecked = false

        viewModel.changeShowStyle(ShowStyle.LIST, true)

        val gridTextView: TextView = view.findViewById(R.id.bottomSheetMenuShowGridTextView)
        val listTextView: TextView = view.findViewById(R.id.bottomSheetMenuShowListTextView)

        highlightText(listTextView)
        dimText(gridTextView)
    }

    /**
     * From API 23 the two-argument getColor is used with a null theme, and older versions fall
     * back to the one-argument call. Both read gray_strong.
     */
    private fun dimText(view: TextView) {
        val color = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            resources.getColor(R.color.gray_strong, null)
        } else {
            resources.getColor(R.color.gray_strong)
        }
        view.setTextColor(color)
    }

    /**
     * Same version split as dimText, but with colorPrimaryDark for the active caption.
     */
    private fun highlightText(view: TextView) {
        val colorPrimaryDark = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            resources.getColor(R.color.colorPrimaryDark, null)
        } else {
            resources.getColor(R.color.colorPrimaryDark)
        }
        view.setTextColor(colorPrimaryDark)
    }

    /**
     * Marks the current sort type with the medium font and primary colour, and the other three
     * options with the book font and gray. Any other sort type leaves all four as inflated.
     */
    private fun applySortMode(view: View) {
        when (viewModel.sortType) {
            SortType.HIGHER_TO_LOWER -> {
                val higherToLowerTextView = view.findViewById<TextView>(R.id.bottomSheetMenuHigherToLowerTextView)
                highlightSortOption(higherToLowerTextView)
                val lowerToHigherView = view.findViewById<TextView>(R.id.bottomSheetMenuLowerToHigherTextView)
                val mostRecentTextView = view.findViewById<TextView>(R.id.bottomSheetMenuMostRecentTextView)
                val oldestTextView = view.findViewById<TextView>(R.id.bottomSheetMenuOldestTextView)
                dimSortOptions(arrayListOf(lowerToHigherView, mostRecentTextView, oldestTextView))
            }
            SortType.LOWER_TO_HIGHER -> {
                val lowerToHigherView = view.findViewById<TextView>(R.id.bottomSheetMenuLowerToHigherTextView)
                highlightSortOption(lowerToHigherView)
                val higherToLowerView = view.findViewById<TextView>(R.id.bottomSheetMenuHigherToLowerTextView)
                val mostRecentTextView = view.findViewById<TextView>(R.id.bottomSheetMenuMostRecentTextView)
                val oldestTextView = view.findViewById<TextView>(R.id.bottomSheetMenuOldestTextView)
                dimSortOptions(arrayListOf(higherToLowerView, mostRecentTextView, oldestTextView))
            }
            SortType.MOST_RECENT -> {
                val mostRecentTextView = view.findViewById<TextView>(R.id.bottomSheetMenuMostRecentTextView)
                highlightSortOption(mostRecentTextView)
                val higherToLowerTextView = view.findViewById<TextView>(R.id.bottomSheetMenuHigherToLowerTextView)
                val lowerToHigherView = view.findViewById<TextView>(R.id.bottomSheetMenuLowerToHigherTextView)
                val oldestTextView = view.findViewById<TextView>(R.id.bottomSheetMenuOldestTextView)
                dimSortOptions(arrayListOf(higherToLowerTextView, lowerToHigherView, oldestTextView))
            }
            SortType.OLDEST -> {
                val oldestTextView = view.findViewById<TextView>(R.id.bottomSheetMenuOldestTextView)
                highlightSortOption(oldestTextView)
                val higherToLowerTextView = view.findViewById<TextView>(R.id.bottomSheetMenuHigherToLowerTextView)
                val lowerToHigherView = view.findViewById<TextView>(R.id.bottomSheetMenuLowerToHigherTextView)
                val mostRecentTextView = view.findViewById<TextView>(R.id.bottomSheetMenuMostRecentTextView)
                dimSortOptions(arrayListOf(higherToLowerTextView, lowerToHigherView, mostRecentTextView))
            }
            else -> {}
        }
    }

    private fun highlightSortOption(view: TextView) {
        view.typeface = ResourcesCompat.getFont(this, R.font.gotham_medium)

        val color = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            resources.getColor(R.color.colorPrimaryDark, null)
        } else {
            resources.getColor(R.color.colorPrimaryDark)
        }
        view.setTextColor(color)
    }

    private fun dimSortOptions(views: ArrayList<TextView>) {
        for (view in views) {
            view.typeface = ResourcesCompat.getFont(this, R.font.gotham_book)

            val color = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                resources.getColor(R.color.gray_strong, null)
            } else {
                resources.getColor(R.color.gray_strong)
            }
            view.setTextColor(color)
        }
    }

    /**
     * Quantity 0 picks the locale's plural form for zero, and capitalize upper-cases its first
     * character.
     */
    private fun updateTitle() {
        // Any selectedCount emission later replaces this text with the n-selected label, and
        // showDefaultActions puts it back.
        titleTextView.text = getString(
            R.string.category_on_whatsapp,
            resources.getQuantityString(getTitlePluralRes(), 0).capitalize()
        )
    }

    /**
     * setupFeedback gets the same factory before the ViewModel is fetched. ViewModelProvider
     * scoped to this activity hands back the same instance after a configuration change.
     */
    private fun initViewModel() {
        super.setupFeedback(viewModelFactory)

        viewModel = ViewModelProvider(this, viewModelFactory).get(CategoryViewModel::class.java)

        applyCategoryArgs()
        setupInterstitial()
        showDefaultActions()
        bindViews()
    }

    private fun handleInterstitial(adType: AdType) {
        // Any value other than INTERSTITIAL takes the banner branch. For example, INTERSTITIAL
        // with a loaded ad only shows the ad, and the pending ids wait for onAdClosed.
        val showInterstitial = AdType.INTERSTITIAL == adType

        if (showInterstitial) {

            // Only a loaded ad is shown, since an unloaded one never closes. Otherwise the
            // interstitial step is skipped and the pending ids go to the ViewModel right away.
            // They are cleared afterwards so they are handed over only once.
            if (interstitialAd.isLoaded) {
                interstitialAd.show()
            } else {
                viewModel.requestDelete(selectedIds)
                selectedIds = null
            }
        } else {
            // Turns the banner back on after showDeleteSheet or showProgressRange hid it.
            viewModel.setBannerVisible(true)
        }
    }

    private fun showDeleteSheet() {
        // The banner stays disabled until a removal result or a closed interstitial turns it back
        // on. onDeleteClick only logs the event; the count is read after it.
        viewModel.setBannerVisible(false)
        viewModel.onDeleteClick()

        val itemCount = viewModel.countSelected()

        // Example: itemCount 3 picks the plural form for 3 of the item noun, so the bold part
        // reads the number 3 followed by that noun, and then the selected word for 3.
        val itemTextQuantity = itemCount.let {
            resources.getQuantityText(getItemsPluralRes(), it)
        }

        val text = "<b>$itemCount $itemTextQuantity</b> ${getSelectedText(itemCount)}"

        val bsd = BottomSheetDialog(this)
        val layout = layoutInflater.inflate(R.layout.common_bottom_sheet_delete, null)

        val itemsSelectedTextView: TextView = layout.findViewById(R.id.bottomSheetDeleteXItemSelectedTextView)

        // FROM_HTML_MODE_COMPACT turns the <b> tags into bold spans for the TextView.
        itemsSelectedTextView.text = HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_COMPACT)

        val confirmTextView: TextView = layout.findViewById(R.id.bottomSheetDeleteMessageTextView)

        // The confirm template is chosen by itemCount and its format specifier is then filled with
        // the item noun for the same count.
        confirmTextView.text = String.format(getConfirmDeleteText(layout, itemCount).toString(), itemTextQuantity)

        layout.findViewById<TextView>(R.id.bottomSheetDeleteActionCancel).setOnClickListener {
            viewModel.onCancelDeleteClick()
            bsd.dismiss()
        }

        // This confirmDelete takes no ids, unlike the one in onActivityResult that passes the ids
        // returned by a popup.
        layout.findViewById<Button>(R.id.bottomSheetDeleteActionDelete).setOnClickListener {
            viewModel.confirmDelete()
            bsd.dismiss()
        }

        bsd.setContentView(layout)

        // The sheet is shown only while resumed. When paused it is built and dropped, and
        // onDeleteClick has already logged its event.
        if (isResumed) {
            bsd.show()
        }
    }

    /**
     * Both the message and the noun use removedCount; for example, 1 selects the singular form of
     * each, and the noun is formatted into the message's specifier.
     */
    private fun showSnackbar(removedCount: Int) {
        val coordinatorLayout: CoordinatorLayout = whatsappCategoryCoordinatorLayout
        val removedMessageRes = getRemovedMessageRes()
        val message = resources.getQuantityText(removedMessageRes, removedCount)
        val messageFormatted = String.format(message.toString(), resources.getQuantityText(getItemsPluralRes(), removedCount))

        val snackbar: Snackbar = Snackbar.make(coordinatorLayout, messageFormatted, Snackbar.LENGTH_LONG)
        snackbar.apply {
            show()
        }.config()
        snackbar.show()
    }

    /**
     * The current sort and style are applied before any listener is attached, so syncing the
     * checkboxes while opening does not trigger them. Every option dismisses the sheet.
     */
    private fun showDisplayMenu() {
        val bsd = BottomSheetDialog(this)

        val layout = layoutInflater.inflate(R.layout.whatsapp_category_menu, null)

        setMenuVisibility(layout, isShowStyleMenuVisible())
        applySortMode(layout)
        applyDisplayMode(layout)

        layout.findViewById<TextView>(R.id.bottomSheetMenuHigherToLowerTextView).setOnClickListener {
            viewModel.sortByType(SortType.HIGHER_TO_LOWER)
            bsd.dismiss()
        }

        layout.findViewById<TextView>(R.id.bottomSheetMenuLowerToHigherTextView).setOnClickListener {
            viewModel.sortByType(SortType.LOWER_TO_HIGHER)
            bsd.dismiss()
        }

        layout.findViewById<TextView>(R.id.bottomSheetMenuMostRecentTextView).setOnClickListener {
            viewModel.sortByType(SortType.MOST_RECENT)
            bsd.dismiss()
        }

        layout.findViewById<TextView>(R.id.bottomSheetMenuOldestTextView).setOnClickListener {
            viewModel.sortByType(SortType.OLDEST)
            bsd.dismiss()
        }

        // Changing a checkbox from a row click fires that checkbox's change listener as well, so
        // the apply method and dismiss can each run more than once for a single tap.
        layout.findViewById<LinearLayout>(R.id.bottomSheetMenuShowGridLinearLayout).setOnClickListener {
            applyGridMode(layout)
            bsd.dismiss()
        }

        layout.findViewById<LinearLayout>(R.id.bottomSheetMenuShowListLinearLayout).setOnClickListener {
            applyListMode(layout)
            bsd.dismiss()
        }

        // This listener dismisses even when the box is unchecked, so unchecking it closes the
        // sheet without changing the style.
        layout.findViewById<CheckBox>(R.id.bottomSheetMenuShowGridCheckBox).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                applyGridMode(layout)
            }
            bsd.dismiss()
        }

        layout.findViewById<CheckBox>(R.id.bottomSheetMenuShowListCheckBox).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                applyListMode(layout)
            }
            bsd.dismiss()
        }

        bsd.setContentView(layout)
        bsd.show()
    }

    /**
     * Hides or shows the style caption and the row holding both style options together.
     */
    private fun setMenuVisibility(layout: View, isVisible: Boolean) {
        val showTextView = layout.findViewById<TextView>(R.id.bottomSheetMenuShowTextView)
        showTextView.show(isVisible)

        val textsLinearLayout = layout.findViewById<LinearLayout>(R.id.bottomSheetMenuShowTextsLinearLayout)
        textsLinearLayout.show(isVisible)
    }

    /**
     * The bar starts at 0 with max set to the selected count, and the text shows 0 against that
     * count. If the activity is paused, the dialog is still built, so later progress updates and
     * dismiss still reach it.
     */
    private fun showProgressRange() {
        viewModel.setBannerVisible(false)

        val selectedCount = viewModel.countSelected()
        progressDialog = BottomSheetDialog(this)
        val layout = layoutInflater.inflate(R.layout.progressbar_range, null)
        layout.findViewById<ProgressBar>(R.id.progressBar).progress = 0
        layout.findViewById<ProgressBar>(R.id.progressBar).max = selectedCount
        layout.findViewById<TextView>(R.id.progressBarRangeTextView).text = getString(R.string.range_format, 0, selectedCount)

        try {
            progressDialog.setContentView(layout)
        } catch (e: Exception) {
            // A failed setContentView is only logged, and the dialog is still kept for the
            // progress updates.
            Log.e("PROGRESSBAR", "ERROR(showProgressbarRange) - $e")
        }

        if (isResumed) {
            progressDialog.show()
        }
    }

    /**
     * A disabled button is drawn at half opacity and neither enabled nor clickable. The label is
     * rebuilt from countSelected on every call, and clearing stateListAnimator keeps the elevation
     * and translationZ set here from being animated on press.
     */
    private fun setDeleteButtonEnabled(isEnabled: Boolean) {
        val deleteButton: Button = findViewById(R.id.deleteButton)

        deleteButton.alpha = if (isEnabled) {
            1.0f
        } else {
            0.5f
        }

        deleteButton.isEnabled = isEnabled
        deleteButton.isClickable = isEnabled

        deleteButton.text = getDeleteButtonLabel()
        deleteButton.elevation = resources.getDimension(R.dimen.button_elevation)
        deleteButton.translationZ = resources.getDimension(R.dimen.button_translationZ)
        deleteButton.stateListAnimator = null
    }

    /**
     * The subclass hook runs before anything changes, then the title is reset and the toolbar
     * icons replace the selection controls.
     */
    private fun showDefaultActions() {
        onPrepareDefaultActions()
        updateTitle()

        backImageView.show()
        actionImageView.show()
        actionMenuImageView.show()

        closeImageView.show(false)
        deleteButton.show(false)
        actionTextView.show(false)
    }

    /**
     * The action text is reset to select_all each time selection mode starts; the SELECTED and
     * SELECTED_ALL states later switch it to unselect_all.
     */
    private fun showSelectActions() {
        onPrepareSelectActions()

        backImageView.show(null)
        actionImageView.show(false)
        actionMenuImageView.show(false)

        closeImageView.show()
        deleteButton.show()
        actionTextView.show()
        actionTextView.text = getString(R.string.select_all)
    }

    private fun showUnselectLabel() {
        actionTextView.text = getString(R.string.unselect_all)
    }

    /**
     * The ad unit id comes from remote config. When the ad closes, the banner comes back, the
     * ViewModel is told, and the pending ids are passed on once and then cleared.
     */
    private fun setupInterstitial() {
        interstitialAd = InterstitialAd(this).apply {
            adUnitId = RemoteConfigHelper.getAdConfig().adUnitInterstitial

            adListener = object : AdListener() {
                override fun onAdClosed() {
                    handleInterstitial(AdType.BANNER)
                    viewModel.onCloseInterstitial()
                    viewModel.requestDelete(selectedIds)
                    selectedIds = null
                }

                override fun onAdLeftApplication() {
                    super.onAdLeftApplication()
                    // Segue o mesmo fluxo de quando o anúncio é fechado
                    interstitialAd.adListener.onAdClosed()
                }
            }
        }

        // If loading runs out of memory, the banner is re-enabled and the ad stays unloaded, so
        // handleInterstitial later takes its not-loaded branch.
        try {
            interstitialAd.loadAd(AdRequest.Builder().build())
        } catch (e: OutOfMemoryError) {
            handleInterstitial(AdType.BANNER)
            LogUtil.logError("Load Ad Interstitial", e)
        }
    }

    private fun getRemovedMessageRes(): Int {
        return if (isMasculineGender()) {
            R.plurals.msg_success_removed_m
        } else {
            R.plurals.msg_success_removed_f
        }
    }

    private fun getConfirmDeleteText(layout: View, itemCount: Int): CharSequence {
        val resources = layout.resources
        val confirmRes = if (isMasculineGender()) {
            R.plurals.msg_alert_confirm_delete_m
        } else {
            R.plurals.msg_alert_confirm_delete_f
        }

        return resources.getQuantityText(confirmRes, itemCount)
    }

    /**
     * Example: selectedCount 2 picks the plural form for 2 of n_selected, and its format specifier
     * receives 2.
     */
    private fun getSelectedCountLabel(selectedCount: Int): String {
        val itemsCountRes = if (isMasculineGender()) {
            R.plurals.n_selected_m
        } else {
            R.plurals.n_selected_f
        }

        val nSelected = resources.getQuantityText(itemsCountRes, selectedCount).toString()

        return String.format(nSelected, selectedCount)
    }

    /**
     * The count and the size cover every file of the current tab, checked or not.
     */
    private fun buildCountAndSize(): String {
        // Both countItems calls feed the same line: the number, then the item noun for that
        // number, then the formatted total size.
        return resources.getString(
            R.string.count_items_and_bytes,
            viewModel.countItems().toString() + " " + resources.getQuantityText(
                getItemsPluralRes(), viewModel.countItems()
            ),
            formatSize(viewModel.totalSize(), false)
        )
    }

    /**
     * The plural form follows countSelected, but no format arguments are applied, so the form's
     * text is used as it is.
     */
    private fun getDeleteButtonLabel(): CharSequence {
        val buttonLabelRes = if (isMasculineGender()) {
            R.plurals.remove_selected_m
        } else {
            R.plurals.remove_selected_f
        }

        return resources.getQuantityText(
            buttonLabelRes, viewModel.countSelected()
        )
    }

    private fun getSelectedText(itemCount: Int): CharSequence {
        val selectedText = if (isMasculineGender()) {
            R.plurals.selected_m
        } else {
            R.plurals.selected_f
        }

        return resources.getQuantityText(selectedText, itemCount)
    }

    /**
     * Click listeners pass user actions on to the ViewModel, and each observer maps one LiveData
     * to view changes; all are bound to this activity's lifecycle.
     */
    private fun observeViewModel() {
        backImageView.setOnClickListener {
            viewModel.onBack()
        }

        actionImageView.setOnClickListener {
            viewModel.deselectAll()
        }

        actionMenuImageView.setOnClickListener {
            showDisplayMenu()
        }

        closeImageView.setOnClickListener {
            viewModel.exitEditMode()
        }

        deleteButton.setOnClickListener {
            showDeleteSheet()
        }

        actionTextView.setOnClickListener {
            viewModel.toggleSelectAll()
        }

        // SELECT and SELECT_ALL lead to the same toolbar, and SELECTED and SELECTED_ALL only swap
        // the action label. Delete enabling comes in separate emissions, and other states are
        // ignored.
        viewModel.screenState.observe(this, Observer { screenState ->

            when (screenState) {
                CategoryViewModel.ScreenState.DISPLAY -> {
                    showDefaultActions()
                }
                CategoryViewModel.ScreenState.SELECT -> {
                    showSelectActions()
                }
                CategoryViewModel.ScreenState.SELECT_ALL -> {
                    showSelectActions()
                }
                CategoryViewModel.ScreenState.SELECTED -> {
                    showUnselectLabel()
                }
                CategoryViewModel.ScreenState.SELECTED_ALL -> {
                    showUnselectLabel()
                }
                CategoryViewModel.ScreenState.ENABLE_DELETE -> {
                    setDeleteButtonEnabled(true)
                }
                CategoryViewModel.ScreenState.DISABLE_DELETE -> {
                    setDeleteButtonEnabled(false)
                }
                else -> {
                    // nada
                }
            }
        })

        // Overwrites the title with the gendered n-selected label on each count change.
        viewModel.selectedCount.observe(this, Observer { selectedCount ->
            val label = getSelectedCountLabel(selectedCount)

            titleTextView.text = label
        })

        // The launch is tied to lifecycleScope, so it is cancelled when the activity is destroyed.
        // incrementProgressbarRange is passed as the progress callback.
        viewModel.deletePaths.observe(this, Observer { selectedItems ->
            lifecycleScope.launch {
                withContext(Dispatchers.Main) {
                    showProgressRange()

                    MediaDeleter.deleteAll(
                        selectedItems,
                        this@CategoryActivity,
                        this@CategoryActivity::incrementProgressbarRange
                    ) {
                        // The sheet is dismissed before onDeleteSuccess, so the result snackbar
                        // appears without the progress sheet over it.
                        progressDialog.dismiss()
                        viewModel.onDeleteSuccess()
                    }
                }
            }
        })

        // After a removal, the snackbar reports the emitted count and the banner is turned back
        // on.
        viewModel.countBeforeDelete.observe(this, Observer {
            showSnackbar(it)
            handleInterstitial(AdType.BANNER)
        })

        // When startDefaultApp returns false for the item's id, a short app-not-found snackbar is
        // shown.
        viewModel.singleClick.observe(this, Observer { media ->

            if (!startDefaultApp(media.id)) {
                val coordinatorLayout: CoordinatorLayout = whatsappCategoryCoordinatorLayout
                val snackbar: Snackbar = Snackbar.make(coordinatorLayout, getString(R.string.toastAppNotFound), Snackbar.LENGTH_SHORT)
                snackbar.apply {
                    show()
                }.config()
                snackbar.show()
            }
        })

        // The activity finishes with RESULT_OK whenever navTarget emits.
        viewModel.navTarget.observe(this, Observer {
            setResult(RESULT_OK)
            finish()
        })

        // With an empty list the deselect and menu icons are hidden, and they come back when the
        // list is no longer empty.
        viewModel.showEmpty.observe(this, Observer {
            actionImageView.show(!it)
            actionMenuImageView.show(!it)
        })

        viewModel.adType.observe(this, Observer {
            handleInterstitial(it)
        })

        // Each preview opens its popup with a category string that also serves as the temp-file
        // prefix; each prefix has at least three characters, as File.createTempFile requires.
        viewModel.audioPreview.observe(this, Observer {
            openPopupActivity(it, PopupAudioActivity::class.java, "audios")
        })

        viewModel.gifPreview.observe(this, Observer {
            openPopupActivity(it, PopupGifActivity::class.java, "gifs")
        })

        viewModel.imagePreview.observe(this, Observer {
            openPopupActivity(it, PopupImageActivity::class.java, "images")
        })

        viewModel.stickerPreview.observe(this, Observer {
            openPopupActivity(it, PopupStickerActivity::class.java, "stickers")
        })

        viewModel.videoPreview.observe(this, Observer {
            openPopupActivity(it, PopupVideoActivity::class.java, "videos")
        })

        // Passes every visibility change straight to the ad banner view.
        viewModel.bannerVisible.observe(this, Observer {
            customAdsLayout.onVisibilityChanged(it)
        })

        onPrepareListeners()
    }

    /**
     * The paths of all items, not only the chosen one, go to the popup. They are written to a temp
     * file joined by ", ", so a and b become "a, b". Any failure falls back to passing them as a
     * string array extra.
     */
    private fun openPopupActivity(selectedItem: GalleryItem, clazz: Class<out PopupActivity>, category: String) {
        val intent = Intent(this@CategoryActivity, clazz)
        val itemPaths = viewModel.itemPaths()

        try {
            val file = File.createTempFile(category, ".tmp")
            file.writeText(itemPaths.joinToString())

            intent.putExtra(PopupActivity.EXTRA_TEMPORARY_FILE_PATH, file.path)
        } catch (e: Exception) {
            intent.putExtra(PopupActivity.EXTRA_PATHS, itemPaths.toTypedArray())
        }

        intent.putExtra(PopupActivity.EXTRA_CURRENT_ITEM, selectedItem.id)

        // Request code 2 is the value onActivityResult checks.
        startActivityForResult(intent, 2)
    }

    /**
     * Called from initViewModel, right after the ViewModel is created.
     */
    private fun applyCategoryArgs() {
        viewModel.setCategory(getMediaCategory())
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK) {
            // The request code must match the one passed in openPopupActivity.
            // getStringArrayListExtra returns null when the extra is missing, so selectedIds can
            // be null here.
            if (2 == requestCode && data != null) {
                val idList = data.getStringArrayListExtra(PopupActivity.EXTRA_REMOVED_PATHS)

                // The ids are kept so the interstitial close, or the not-loaded branch, can pass
                // them to requestDelete after this confirmDelete.
                selectedIds = idList
                viewModel.confirmDelete(idList)
            }
        }
    }

    /**
     * Back goes through the ViewModel and super is not called. The activity closes only when
     * navTarget emits.
     */
    override fun onBackPressed() {
        viewModel.onBack()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must contain every id the view getters look up, or those getters will throw.
        setContentView(R.layout.whatsapp_category_activity)

        // initViewModel has to run first. The observers attached in observeViewModel use
        // viewModel, and adType can reach handleInterstitial, which needs interstitialAd to be
        // initialized.
        initViewModel()
        observeViewModel()
    }

    /**
     * The banner is released before super.onDestroy.
     */
    override fun onDestroy() {
        customAdsLayout.destroy()

        super.onDestroy()
    }

    /**
     * After this, sheets built while paused are not shown.
     */
    override fun onPause() {
        customAdsLayout.pause()

        isResumed = false
        super.onPause()
    }

    /**
     * Marked resumed only after super returns and the banner resumes.
     */
    override fun onResume() {
        super.onResume()
        customAdsLayout.resume()

        isResumed = true
    }

    /**
     * Public so it can be passed as a function reference. Each call adds 1 and rewrites the text
     * as progress against countSelected. A missing view, or a progressDialog that was never set,
     * is caught and only logged.
     */
    fun incrementProgressbarRange() {
        try {
            progressDialog.findViewById<ProgressBar>(R.id.progressBar)!!.apply {
                progress += 1

                val formatString = getString(
                    R.string.range_format,
                    progressDialog.findViewById<ProgressBar>(R.id.progressBar)!!.progress, viewModel.countSelected()
                )

                progressDialog.findViewById<TextView>(R.id.progressBarRangeTextView)!!.text = formatString
            }
        } catch (e: Exception) {
            Log.e("PROGRESSBAR", "ERROR(incrementProgressbarRange) - $e")
        }
    }

    /**
     * Recomputes the count-and-size line from the ViewModel's current totals each time it is
     * called.
     */
    fun updateCountText() {
        quantityAndTotalItemsTextView.text = buildCountAndSize()
    }
}
