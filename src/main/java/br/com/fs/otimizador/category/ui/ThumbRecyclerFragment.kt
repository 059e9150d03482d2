/*
 * Shows one tab's items as a grid, using a CategoryViewModel shared at activity scope with the
 * other tab. onActivityCreated first reads the tab tag and configures the view model, then
 * registers observers, then asks for this tab's list. Most shared events are ignored unless
 * viewModel.tabType equals this fragment's tab, so only the active tab reacts. New filter data
 * rebuilds the layout manager and adapter. Screen-state changes adjust margins and the adapter's
 * checked state for select mode.
 */
package br.com.fs.otimizador.category.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import br.com.fs.otimizador.feedback.FeedbackActivity
import br.com.fs.otimizador.feedback.BaseFragment
import br.com.fs.otimizador.category.CategoryViewModel
import br.com.fs.otimizador.category.model.CategoryFilter
import br.com.fs.otimizador.category.model.GalleryItem
import br.com.fs.otimizador.category.adapter.CategoryFilterAdapter
import br.com.fs.otimizador.util.show
import app.util2.PrefsStore
import app.model.ShowStyle
import br.com.limpazap.R
import org.jetbrains.anko.bottomPadding
import java.util.HashMap
import javax.inject.Inject

abstract class ThumbRecyclerFragment<TGrouped> : BaseFragment() {

    /**
     * Obtained with the activity as owner, so every tab of the same activity gets the same
     * instance and state.
     */
    protected lateinit var viewModel: CategoryViewModel

    /**
     * Set only from the "tab_type" argument in initViewModel. Any read before that, or with no
     * arguments, throws UninitializedPropertyAccessException.
     */
    private lateinit var tabType: CategoryViewModel.TabType

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var preferences: PrefsStore

    /**
     * Sent to changeShowStyle during initialization; subclasses override it to choose their style.
     */
    open val listType = ShowStyle.LIST

    /**
     * Passed as-is to viewModel.setGroupMap after the style has been set.
     */
    abstract fun getSizeRanges(): HashMap<Pair<Int, Int>, String>

    abstract fun createAdapter(categoryFilter: CategoryFilter): CategoryFilterAdapter

    // Views looked up by id, cached until the view is destroyed
    private var viewCache: HashMap<Int, View>? = null

    /**
     * Uses requireView(), so calling it outside the view lifecycle throws. The cache is cleared on
     * view destruction so a recreated view never gets stale views.
     */
    fun findViewCached(viewId: Int): View {
        val cache = viewCache ?: HashMap<Int, View>().apply { viewCache = this }
        return cache.getOrPut(viewId) { requireView().findViewById(viewId) }
    }

    override fun onViewDestroyed() {
        viewCache?.clear()
    }

    open fun onDataReady() {}

    private fun setupTab() {
        // Only a tabless list changes margins here; tabbed lists keep the layout's margins until
        // the first DISPLAY state.
        if (tabType == CategoryViewModel.TabType.NONE) {
            setRecyclerMargins(
                resources.getDimension(R.dimen.recyclerview_margin_top_whithout_tab).toInt(),
                resources.getDimension(R.dimen.recyclerview_margin_bottom).toInt()
            )
        }
        // Loads this fragment's tab list. Observers below compare tabType with viewModel.tabType to
        // ignore events meant for the other tab.
        viewModel.getList(tabType)

        (activity as FeedbackActivity?)?.checkRatingPrompt()
    }

    /**
     * Leaving select mode sets the top margin by tab presence and clears every check in the
     * adapter.
     */
    private fun onDisplay() {
        if (tabType == CategoryViewModel.TabType.NONE)
            setRecyclerMargins(
                resources.getDimension(R.dimen.recyclerview_margin_top_whithout_tab).toInt(),
                resources.getDimension(R.dimen.recyclerview_margin_bottom).toInt()
            )
        else
            setRecyclerMargins(
                resources.getDimension(R.dimen.recyclerview_margin_top).toInt(),
                resources.getDimension(R.dimen.recyclerview_margin_bottom).toInt()
            )
        getCategoryAdapter()?.deselectAll()
    }

    /**
     * Both branches apply the same margins before marking every item checked.
     */
    private fun onSelectAll() {
        if (tabType == CategoryViewModel.TabType.NONE)
            setRecyclerMargins(
                resources.getDimension(R.dimen.recyclerview_margin_top_whithout_tab).toInt(),
                resources.getDimension(R.dimen.recyclerview_margin_top).toInt()
            )
        else
            setRecyclerMargins(
                resources.getDimension(R.dimen.recyclerview_margin_top_whithout_tab).toInt(),
                resources.getDimension(R.dimen.recyclerview_margin_top).toInt()
            )
        getCategoryAdapter()?.setAllChecked()
    }

    private fun dispatchSelectedAll() {
        getCategoryAdapter()?.selectAll()
    }

    /**
     * Returns null until applyItems has set an adapter. Any other adapter type fails the cast with
     * ClassCastException.
     */
    private fun getCategoryAdapter(): CategoryFilterAdapter? =
        (findViewCached(R.id.thumbRecyclerView) as RecyclerView).adapter?.let {
            it as CategoryFilterAdapter
        }

    private fun observeViewModel() {
        (findViewCached(R.id.backToHomeButton) as Button).setOnClickListener {
            viewModel.onBack()
        }
        viewModel.screenState
            .observe(viewLifecycleOwner, Observer<CategoryViewModel.ScreenState> {
                // A null state, or a state meant for the other tab, is dropped.
                if (tabType == viewModel.tabType && it != null) {
                    when (it) {
                        CategoryViewModel.ScreenState.DISPLAY -> onDisplay()
                        CategoryViewModel.ScreenState.SELECT_ALL -> onSelectAll()
                        CategoryViewModel.ScreenState.SELECTED_ALL -> dispatchSelectedAll()
                        else -> {}
                    }
                }
            })

        // Only SENT observes sentFilter; both RECEIVED and NONE observe receivedFilter. This data
        // is not filtered by the active tab, so a hidden tab still rebuilds when its own list
        // changes.
        if (tabType == CategoryViewModel.TabType.SENT) {
            viewModel.sentFilter
                .observe(viewLifecycleOwner, Observer<CategoryFilter> {
                    applyItems(it)
                })
        } else {
            viewModel.receivedFilter
                .observe(viewLifecycleOwner, Observer<CategoryFilter> {
                    applyItems(it)
                })
        }

        // The spinner and its text show only for the active tab's loading flag.
        viewModel.loading
            .observe(viewLifecycleOwner, Observer<Boolean> {
                if (tabType == viewModel.tabType && it != null) {
                    val isLoading = it
                    (findViewCached(R.id.progressBarCyclic) as ProgressBar).show(isLoading)
                    (findViewCached(R.id.progressBarTextView) as TextView).show(isLoading)
                }
            })

        // The pair's first and second values go to setItemChecked as the position and the checked
        // flag.
        viewModel.itemClick
            .observe(viewLifecycleOwner, Observer<Pair<Int, Boolean>> {
                if (tabType == viewModel.tabType)
                    getCategoryAdapter()?.setItemChecked(it.first, it.second)
            })

        // Not filtered by tab, so every tab's empty-state view follows the same flag.
        viewModel.showEmpty
            .observe(viewLifecycleOwner, Observer<Boolean> { notFoundFiles ->
                (findViewCached(R.id.notFoundFilesLinearLayout) as LinearLayout).show(notFoundFiles)
            })

        // The emitted value is ignored; any emission clears the first-delete preference if it is
        // set and then re-checks the rating prompt.
        viewModel.refreshList
            .observe(viewLifecycleOwner, Observer<Boolean> {
                (activity as FeedbackActivity?)?.let {
                    // The first-delete flag is cleared when a delete finishes.
                    if (it.isFirstDelete()) {
                        preferences.putBoolean("IS_FIRST_DELETE", false)
                    }
                    it.checkRatingPrompt()
                }
            })

        // Scrolls this fragment's grid to whatever index the view model publishes, without
        // checking which tab is active.
        viewModel.lastItemSelectedIndex.observe(viewLifecycleOwner, Observer<Int> {
            (findViewCached(R.id.thumbRecyclerView) as RecyclerView).scrollToPosition(it)
        })
    }

    /**
     * The top value becomes a layout margin, which needs a RelativeLayout parent. The bottom value
     * is applied as padding, not as a margin.
     */
    private fun setRecyclerMargins(topMargin: Int, bottomMargin: Int) {
        val params = (findViewCached(R.id.thumbRecyclerView) as RecyclerView).layoutParams as RelativeLayout.LayoutParams
        params.topMargin = topMargin
        (findViewCached(R.id.thumbRecyclerView) as RecyclerView).layoutParams = params

        (findViewCached(R.id.thumbRecyclerView) as RecyclerView).bottomPadding = bottomMargin
    }

    /**
     * Every emission builds a new GridLayoutManager and adapter. The count text and the last item
     * index are refreshed only after the adapter is swapped.
     */
    private fun applyItems(categoryFilter: CategoryFilter) {
        (findViewCached(R.id.thumbRecyclerView) as RecyclerView).layoutManager = GridLayoutManager(
            activity,
            viewModel.gridColumns()
        ).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    // Each item spans as many columns as columnsFor gives. With gridColumns() = 3,
                    // a span of 3 fills a whole row and a span of 1 fits three items per row.
                    return viewModel.columnsFor(position)
                }

            }
        }

        (findViewCached(R.id.thumbRecyclerView) as RecyclerView).adapter = createAdapter(categoryFilter)
        (activity as CategoryActivity?)?.updateCountText()
        viewModel.updateLastItemIndex()
    }

    /**
     * If the fragment has no activity, nothing here runs and viewModel stays unset, so the
     * observers set up next would throw.
     */
    private fun initViewModel() {
        activity?.let { fragmentActivity ->
            viewModel = ViewModelProvider(fragmentActivity, viewModelFactory)[CategoryViewModel::class.java]

            val thumbRecyclerView = findViewCached(R.id.thumbRecyclerView) as RecyclerView
            // Change animations are turned off so that checking an item redraws it without the
            // change crossfade.
            thumbRecyclerView.setHasFixedSize(true)
            (thumbRecyclerView.itemAnimator as? SimpleItemAnimator)?.setSupportsChangeAnimations(false)

            arguments?.let {
                // Maps the stored ordinal back to TabType. A missing key reads as 0, the first
                // constant, and an out-of-range value throws.
                tabType = CategoryViewModel.TabType.values()[it.getInt("tab_type")]
            }

            // The subclass hook runs before changeShowStyle(listType), and the size ranges are set
            // after it.
            onDataReady()
            viewModel.changeShowStyle(listType)
            viewModel.setGroupMap(getSizeRanges())
        }
    }

    /**
     * This order is required: observers and setupTab both read viewModel and tabType, which
     * initViewModel sets.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        initViewModel()
        observeViewModel()
        setupTab()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated with attachToRoot false because the fragment manager adds the view to the
        // container itself.
        return inflater.inflate(
            R.layout.common_fragment_thumb_recyclerview,
            container,
            false
        )
    }

    fun onItemClicked(position: Int, item: GalleryItem) {
        viewModel.onItemClick(position, item)
    }

    /**
     * Returning true consumes the long press, so no plain click follows it.
     */
    fun onItemLongClicked(position: Int, item: GalleryItem): Boolean {
        viewModel.onItemLongClick(position, item)
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the view cache so the next view's lookups start fresh.
        onViewDestroyed()
    }
}
