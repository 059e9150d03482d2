/*
 * Shows a list of media file paths as a full-screen, horizontally snapping pager and lets the user
 * delete the item on screen. Subclasses supply the adapter, media category and the plural and
 * gender used in the delete message. onCreate builds the view model, the listeners and then the
 * list, in that order. The snap listener keeps currentIndex in step with the page shown, and
 * removeCurrentItem relies on it to drop entries from paths. Deleted paths are collected and
 * returned as the activity result when the user leaves by back press or the back icon.
 */
package br.com.fs.otimizador.category.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.PluralsRes
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import br.com.fs.otimizador.category.MediaCategory
import br.com.fs.otimizador.category.GalleryViewModel
import br.com.fs.otimizador.category.adapter.SnapScrollListener
import br.com.fs.otimizador.gallery.viewmodel.switchmap.media.PopupAdapter
import br.com.fs.otimizador.config.SmartlookTracker
import br.com.fs.otimizador.util.show
import br.com.limpazap.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import dagger.android.support.DaggerAppCompatActivity
import me.relex.circleindicator.CircleIndicator2
import java.io.File
import javax.inject.Inject

abstract class PopupActivity : DaggerAppCompatActivity() {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory
    /**
     * Obtained through viewModelFactory in setupViewModel; the delete and back actions report to
     * it, so it must exist before any click.
     */
    private lateinit var viewModel: GalleryViewModel
    /**
     * Assigned in setupRecyclerView and replaced when the first item is deleted; the scroll
     * callbacks read it, so it must be set before the list can scroll.
     */
    private lateinit var adapter: PopupAdapter
    /**
     * Runs the delayed action-bar hiding and full-screen steps.
     */
    private val handler = Handler()
    /**
     * Zero-based source list for currentIndex; filled once from the intent and shortened on each
     * delete.
     */
    val paths: MutableList<String> = mutableListOf()
    /**
     * Accumulates every deleted path and is returned under EXTRA_REMOVED_PATHS.
     */
    private val removedPaths: ArrayList<String> = arrayListOf()
    private var currentIndex: Int = 0
    /**
     * Set in onResume and cleared in onPause; showDeleteDialog shows its sheet only while this is
     * true.
     */
    private var isResumed: Boolean = false

    @PluralsRes
    abstract fun getItemsPluralRes(): Int
    abstract fun isMasculineGender(): Boolean
    abstract fun createAdapter(): PopupAdapter
    abstract fun getMediaCategory(): MediaCategory

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.popup_activity)
        setupViewModel()
        setupListeners()
        initViews()
    }

    override fun onPause() {
        isResumed = false
        super.onPause()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Hides the bar 100 ms after creation, after the first layout pass has been posted.
        scheduleHideActionBar(100)
    }

    override fun onResume() {
        super.onResume()
        hideActionBar()
        isResumed = true
    }

    /**
     * Back press ends the activity the same way as the back icon, so the removed paths are always
     * returned.
     */
    override fun onBackPressed() = finishWithResult()

    private fun loadItems() = viewModel.setCategory(getMediaCategory())

    private fun setupViewModel() {
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        viewModel = ViewModelProvider(this, viewModelFactory).get(GalleryViewModel::class.java)
        loadItems()
        val snapHelper = PagerSnapHelper()
        // Makes each fling or drag settle on exactly one page.
        snapHelper.attachToRecyclerView(findViewById(R.id.popupRecyclerView))
    }

    private fun setupListeners() {
        findViewById<ImageView>(R.id.backImageView).setOnClickListener {
            finishWithResult()
        }
        findViewById<ImageView>(R.id.actionImageView).setOnClickListener {
            showDeleteDialog()
        }
        findViewById<RecyclerView>(R.id.popupRecyclerView).addOnScrollListener(object :
            SnapScrollListener() {
            override fun onSnapPositionChanged(position: Int) {
                // The adapter's raw position is mapped to an index into paths before it is stored.
                currentIndex = adapter.toRealPosition(position)
                updateRangeText(currentIndex)
                // Keeps the index inside the list after the last item was removed
                if (currentIndex == paths.size) {
                    currentIndex -= 1
                }
                findViewById<CircleIndicator2>(R.id.indicator).animatePageSelected(adapter.toRealPosition(position))
                hideActionBar()
            }

            // Acts only when the list has come to rest, with zero pixel offset.
            override fun onSnapOffsetChanged(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                if (positionOffsetPixels == 0) {
                    val displayPosition = adapter.getDisplayPosition(position)
                    if (adapter.itemCount > displayPosition) {
                        // The bound check stops a jump to a position the adapter does not have.
                        findViewById<RecyclerView>(R.id.popupRecyclerView).scrollToPosition(displayPosition)
                    }
                    scheduleHideActionBar(100)
                }
            }
        })
    }

    /**
     * Removing the pending run first means repeated calls collapse into one; called at 0 ms and 50
     * ms with 100, it hides once at 150 ms.
     */
    private fun scheduleHideActionBar(delayMillis: Int) {
        handler.removeCallbacks(hideActionBarRunnable)
        handler.postDelayed(hideActionBarRunnable, delayMillis.toLong())
    }

    @SuppressLint("InlinedApi")
    private val fullscreenRunnable: Runnable = object : Runnable {
        override fun run() {
            findViewById<ViewGroup>(R.id.popupRecyclerView).systemUiVisibility =
                View.SYSTEM_UI_FLAG_LOW_PROFILE or
                        View.SYSTEM_UI_FLAG_FULLSCREEN or  // hide status bar
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION  // hide navigation bar
            val smartlookTracker = SmartlookTracker(this@PopupActivity)
            smartlookTracker.blacklistView(findViewById(R.id.popupRecyclerView))
        }
    }

    private val hideActionBarRunnable: Runnable = object : Runnable {
        override fun run() {
            hideActionBar()
        }
    }

    private fun hideActionBar() {
        supportActionBar?.hide()
        // Full-screen flags follow 300 ms after the bar is hidden.
        handler.postDelayed(fullscreenRunnable, 300)
    }

    private fun updateRangeText(index: Int) {
        // Shows the zero-based index as one-based, e.g. index 4 in 12 items gives 5 and 12 to
        // range_format.
        findViewById<TextView>(R.id.rangeTextView).text =
            getString(R.string.range_format, index + 1, adapter.size)
    }

    private fun removeCurrentItem() {
        // The view model is told of the confirmation even when the guards below skip the removal.
        viewModel.onConfirmDeletePreviewClick()
        val recyclerView = findViewById<RecyclerView>(R.id.popupRecyclerView)
        val currentAdapter: RecyclerView.Adapter<*>? = recyclerView.adapter
        currentAdapter?.let { adapter ->
            if (currentIndex > -1 && currentIndex < paths.size) {
                val itemCount = adapter.itemCount
                if (itemCount > currentIndex) {
                    removedPaths.add(paths[currentIndex])
                    // With paths [a, b, c] and index 2, c is recorded, paths becomes [a, b], the
                    // adapter drops item 2 and the index moves to 1.
                    paths.removeAt(currentIndex)
                    if (currentIndex > 0) {
                        (adapter as PopupAdapter).removeItem(currentIndex)
                        // The list then shows the previous item, with no snap change to report it.
                        currentIndex -= 1
                    } else {
                        // Deleting the first item rebuilds the adapter from createAdapter and
                        // rebinds it, which also re-scrolls to the intent's current item.
                        setupRecyclerView()
                        bindPopupData()
                    }
                    updateRangeText(currentIndex)
                }
            }
        }
    }

    private fun initViews() {
        // Paths must be loaded before the adapter is created and bound.
        loadPathsFromIntent()
        setupRecyclerView()
        bindPopupData()
    }

    private fun bindPopupData() {
        // One dot per adapter item, with the first selected.
        findViewById<CircleIndicator2>(R.id.indicator).createIndicators(adapter.size, 0)
        intent.extras?.let { bundle ->
            val current = bundle.getString(EXTRA_CURRENT_ITEM)
            // Local value shadowing the field, so the tracked currentIndex is not changed here.
            val currentIndex = paths.indexOf(current)
            // Up to 10 paths use dots; more use the position text.
            if (paths.size <= 10) {
                findViewById<CircleIndicator2>(R.id.indicator).show()
            } else {
                updateRangeText(currentIndex)
                findViewById<TextView>(R.id.rangeTextView).show()
            }
            findViewById<RecyclerView>(R.id.popupRecyclerView).scrollToPosition(currentIndex)
        }
    }

    private fun setupRecyclerView() {
        adapter = createAdapter().also {
            findViewById<RecyclerView>(R.id.popupRecyclerView).run {
                layoutManager = LinearLayoutManager(
                    applicationContext,
                    RecyclerView.HORIZONTAL,
                    false
                )
                // No item animator, so removals redraw without animation.
                setHasFixedSize(true)
                setAdapter(it)
                itemAnimator = null
            }
        }
    }

    private fun loadPathsFromIntent() {
        intent.extras?.let { bundle ->
            val temporaryFilePath = bundle.getString(EXTRA_TEMPORARY_FILE_PATH, "")
            if (temporaryFilePath.isNotEmpty()) {
                // File contents are split on a comma and space, so "a.jpg, b.jpg" gives two paths.
                paths.addAll(File(temporaryFilePath).readText().split(", "))
            } else {
                paths.addAll(bundle.getStringArray(EXTRA_PATHS) ?: arrayOf())
            }
        }
    }

    private fun showDeleteDialog() {
        viewModel.onDeletePreviewClick()
        // The item noun, in its singular form, is inserted into the delete message by
        // String.format below.
        val quantityText: CharSequence = resources.getQuantityText(getItemsPluralRes(), 1)
        val dialog = BottomSheetDialog(this)
        val view = layoutInflater.inflate(R.layout.common_bottom_sheet_delete_preview, null)
        view.findViewById<TextView>(R.id.bottomSheetDeleteMessageTextView).text =
            String.format(getDeleteMessage(view).toString(), quantityText)
        view.findViewById<Button>(R.id.bottomSheetDeleteActionDelete).setOnClickListener {
            removeCurrentItem()
            dialog.dismiss()
        }
        view.findViewById<TextView>(R.id.bottomSheetDeleteActionCancel).setOnClickListener {
            viewModel.onCancelDeletePreviewClick()
            dialog.dismiss()
        }
        dialog.setContentView(view)
        // The sheet is built in any state but shown only while resumed, and the bar is hidden
        // again once it opens.
        if (isResumed) {
            dialog.show()
            hideActionBar()
        }
    }

    /**
     * Chooses the masculine or feminine confirmation text from isMasculineGender, always for a
     * quantity of one.
     */
    private fun getDeleteMessage(view: View): CharSequence {
        return view.resources.getQuantityText(
            if (isMasculineGender()) R.plurals.msg_alert_confirm_delete_m else R.plurals.msg_alert_confirm_delete_f,
            1
        )
    }

    private fun finishWithResult() {
        viewModel.onBackPreviewClick()
        // The list is returned even when empty, always with RESULT_OK.
        val wrapped = Intent().apply {
            this.putStringArrayListExtra(EXTRA_REMOVED_PATHS, removedPaths)
        }
        // When embedded in a parent activity, the result is set on the parent instead.
        if (parent == null) {
            setResult(RESULT_OK, wrapped)
        } else {
            parent.setResult(RESULT_OK, wrapped)
        }
        finish()
    }

    companion object {
        /**
         * Callers read the removed paths back under this key.
         */
        const val EXTRA_REMOVED_PATHS = "current_id"
        const val EXTRA_TEMPORARY_FILE_PATH = "extra_temporary_file_path"
        const val EXTRA_CURRENT_ITEM = "extra_current_item"
        const val EXTRA_PATHS = "extra_paths"
    }
}
