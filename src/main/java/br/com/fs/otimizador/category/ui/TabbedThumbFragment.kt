/*
 * Builds a pager with a received list and, when the subclass supplies one, a sent list. Each list
 * gets a "tab_type" argument that tells it which tab it is. The tab strip is shown only when both
 * lists exist. Tab taps are passed to the view model through selectTab. In select mode the tabs
 * are hidden and paging is locked; default mode undoes this only when there are two tabs.
 */
package br.com.fs.otimizador.category.ui

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import br.com.fs.otimizador.category.CategoryViewModel
import br.com.fs.otimizador.config.TabPagerAdapter
import br.com.fs.otimizador.util.show
import br.com.fs.otimizador.widget.CustomViewPager
import com.google.android.material.tabs.TabLayout
import br.com.limpazap.R
import java.util.HashMap

abstract class TabbedThumbFragment : CategoryActivity() {

    private fun setupViewPager() {
        // A null sent list means a single-list screen: no sent tab is added and the received list
        // is tagged NONE instead of RECEIVED.
        val senderFragment: Fragment? = getSentFragment()?.also {
            Bundle().apply {
                putInt("tab_type", CategoryViewModel.TabType.SENT.ordinal)
            }.also { bundle -> it.arguments = bundle }
        }

        // The received list is tagged RECEIVED when a sent tab exists and NONE otherwise.
        // ThumbRecyclerFragment reads this tag to pick its tabless top margin.
        getReceivedFragment().also {
            Bundle().apply {
                putInt(
                    "tab_type", if(senderFragment != null)
                        CategoryViewModel.TabType.RECEIVED.ordinal
                    else
                        CategoryViewModel.TabType.NONE.ordinal
                )
            }.also { bundle -> it.arguments = bundle }
        }.also { receiverFragment ->

            val adapter =
                TabPagerAdapter(supportFragmentManager)

            // Received is added first, so it sits at pager position 0 and sent at position 1.
            // onTabSelected passes that position to the same selectTab call that receives an
            // ordinal here.
            adapter.addFragment(receiverFragment, getReceivesLabel())

            // The sent list is added second, so it is always the last tab when present.
            senderFragment?.let { senderFragment ->
                adapter.addFragment(senderFragment, getSendsLabel())
            }

            (findCachedView(R.id.viewPager) as CustomViewPager).adapter = adapter
            (findCachedView(R.id.tabs) as TabLayout).setupWithViewPager(findCachedView(R.id.viewPager) as CustomViewPager)

            (findCachedView(R.id.tabs) as TabLayout).show(senderFragment != null)

            // Starts with the received tab, or NONE when there is no tab strip, to match the tag
            // given to the received list above.
            viewModel.selectTab(
                if(senderFragment != null)
                    CategoryViewModel.TabType.RECEIVED.ordinal
                else
                    CategoryViewModel.TabType.NONE.ordinal,
                false
            )
        }
    }

    /**
     * Picks the gendered string by isMasculineGender() and upper-cases it with the default locale.
     * getSendsLabel works the same way.
     */
    private fun getReceivesLabel() =
        getString(
            if(isMasculineGender())
                R.string.receives_m
            else
                R.string.receives_f
        ).toUpperCase()

    private fun getSendsLabel() =
        getString(
            if(isMasculineGender())
                R.string.sends_m
            else
                R.string.sends_f
        ).toUpperCase()

    abstract fun getSentFragment() : Fragment?
    abstract fun getReceivedFragment() : Fragment

    override fun bindViews() {
        setupViewPager()
    }

    /**
     * The tab strip and paging come back only with more than one tab, so a single-list screen
     * stays tabless after select mode ends.
     */
    override fun onPrepareDefaultActions() {
        if ((findCachedView(R.id.tabs) as TabLayout).tabCount > 1) {
            (findCachedView(R.id.tabs) as TabLayout).show()
            (findCachedView(R.id.viewPager) as CustomViewPager).setPagingEnabled(true)
        }
    }

    /**
     * Select mode hides the tabs and disables swiping, which keeps the user on the current list
     * while items are checked.
     */
    override fun onPrepareSelectActions() {
        (findCachedView(R.id.tabs) as TabLayout).show(false)
        (findCachedView(R.id.viewPager) as CustomViewPager).setPagingEnabled(false)
    }

    override fun onPrepareListeners() {
        (findCachedView(R.id.tabs) as TabLayout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab) {

            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                viewModel.selectTab(tab.position)
            }
        })
    }

    // Views looked up by id, cached on first access
    private var viewCache: HashMap<Int, View>? = null
    /**
     * The map is created on first call and never cleared here, so each id keeps resolving to the
     * first view found for it.
     */
    override fun findCachedView(id: Int): View? {
        val cache = viewCache ?: HashMap<Int, View>().apply { viewCache = this }
        return cache.getOrPut(id) { findViewById(id) }
    }
}
