/*
 * Runs the WhatsApp cleaning home screen, which has a header with a ring that shows storage and a
 * list of media categories that each open their own screen. On onViewCreated it gets HomeViewModel
 * from the host activity with the injected factory, sets up the list layout, puts the header into
 * its "calculating" state, and starts observing file and total-size data. Each onResume builds a
 * fresh HomeListAdapter from the view model's categories, with this fragment as the click
 * listener. Clicks come back through onItemAction, which maps the category to a screen number and
 * activity. viewModelFactory must be assigned before onViewCreated, because both initViewModel and
 * onResume read it.
 */
package br.com.fs.otimizador.features.application.whatsapp.home.ui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.TextViewCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import br.com.fs.otimizador.category.MediaCategory
import br.com.fs.otimizador.feedback.BaseFragment
import br.com.fs.otimizador.feedback.FeedbackActivity
import br.com.fs.otimizador.feedback.ItemActionListener
import br.com.fs.otimizador.features.application.whatsapp.audios.ui.AudioActivity
import br.com.fs.otimizador.features.application.whatsapp.documents.ui.DocumentActivity
import br.com.fs.otimizador.features.application.whatsapp.gifs.ui.GifActivity
import br.com.fs.otimizador.features.application.whatsapp.home.ui.list.HomeListAdapter
import br.com.fs.otimizador.features.application.whatsapp.home.ui.model.HomeListItem
import br.com.fs.otimizador.features.application.whatsapp.images.ui.ImageActivity
import br.com.fs.otimizador.features.application.whatsapp.stickers.ui.StickerActivity
import br.com.fs.otimizador.features.application.whatsapp.videos.ui.VideoActivity
import br.com.fs.otimizador.util.show
import br.com.fs.otimizador.whatsapp.viewmodel.HomeViewModel
import br.com.fs.otimizador.widget.CustomAdBanner
import br.com.limpazap.R

class WhatsAppHomeFragment : BaseFragment(), ItemActionListener<HomeListItem> {

    /**
     * Public and lateinit, so it must be set from outside before the view is created; reading it
     * earlier throws UninitializedPropertyAccessException.
     */
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * Obtained with the activity as owner, so the instance is kept in the activity's
     * ViewModelStore and outlives this fragment's view.
     */
    private lateinit var viewModel: HomeViewModel

    private fun observeViewModel() {
        // If the adapter has not been attached yet (it is only set in onResume), the update is
        // skipped; the adapter set then shows the items the view model has already filled.
        viewModel.getFiles().observe(viewLifecycleOwner, Observer { categoryFiles ->
            requireView().findViewById<RecyclerView>(R.id.whatsappHomeRecyclerView).adapter?.let {
                (it as HomeListAdapter).updateCategory(categoryFiles)
            }
        })

        // Each size value moves the header out of its loading layout and shows the value.
        viewModel.getTotalSize().observe(viewLifecycleOwner, Observer { totalSize ->
            showStorageValue(totalSize)
        })

        // The icon only forwards the click, and the view model decides what the menu does.
        requireView().findViewById<ImageView>(R.id.whatsAppIconMenu).setOnClickListener {
            viewModel.openMenu()
        }
    }

    // Opens the media screen of the chosen category; the screen number goes in as "launch_screen".
    private fun <T> openMediaActivity(screenNumber: Int, activityClass: Class<T>, category: MediaCategory) {

        // When the fragment is detached, activity is null, so neither tracking nor navigation
        // happens.
        activity?.let {
            viewModel.trackCategoryClick(category)

            val activityIntent = Intent(it, activityClass)
            activityIntent.putExtra("launch_screen", screenNumber)
            // Started from the host activity, so the result for request code 1 goes to the
            // activity's onActivityResult, not to this fragment.
            it.startActivityForResult(
                activityIntent, 1
            )
        }
    }

    /**
     * Screen numbers 1 to 6 map to the six categories.
     */
    override fun onItemAction(view: View?, position: Int, dataModel: HomeListItem, tag: String?) {
        activity?.let {
            // Example: a GIFS item calls openMediaActivity(5, GifActivity::class.java, GIFS),
            // which gives an intent with launch_screen = 5; any other category falls into the
            // empty else branch and opens nothing.
            when (dataModel.category) {
                MediaCategory.IMAGES -> openMediaActivity(
                    1,
                    ImageActivity::class.java,
                    dataModel.category
                )
                MediaCategory.VIDEOS -> openMediaActivity(
                    2,
                    VideoActivity::class.java,
                    dataModel.category
                )
                MediaCategory.DOCUMENTS -> openMediaActivity(
                    3,
                    DocumentActivity::class.java,
                    dataModel.category
                )
                MediaCategory.AUDIOS -> openMediaActivity(
                    4,
                    AudioActivity::class.java,
                    dataModel.category
                )
                MediaCategory.GIFS -> openMediaActivity(5, GifActivity::class.java, dataModel.category)
                MediaCategory.STICKERS -> openMediaActivity(
                    6,
                    StickerActivity::class.java,
                    dataModel.category
                )
                else -> { }
            }
        }


    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.whatsapp_home_fragment, container, false)
    }

    private fun initViewModel() {
        activity?.let {
            viewModel = ViewModelProvider(it, viewModelFactory).get(HomeViewModel::class.java)
            setupRecyclerView(it)
            // The title fills the clean_app format string with the whatsapp string as its
            // argument.
            requireView().findViewById<TextView>(R.id.whatsAppBackgroundTitleTextView).text =
                getString(R.string.clean_app, getString(R.string.whatsapp))
            // The header stays in its loading state until the first total-size value arrives.
            resetContentValue()
        }
    }

    private fun setupRecyclerView(hostActivity: FragmentActivity) {
        requireView().findViewById<RecyclerView>(R.id.whatsappHomeRecyclerView).apply {
            layoutManager = LinearLayoutManager(hostActivity)
            // Tells RecyclerView that adapter changes don't alter its own size, so it can skip
            // re-measuring itself.
            setHasFixedSize(true)
        }
    }

    private fun populateHomeList() {
        requireView().findViewById<RecyclerView>(R.id.whatsappHomeRecyclerView).apply {
            // A new adapter is built on every resume, so the list shows the categories as the view
            // model holds them at that moment.
            val list = viewModel.getCategories()
            adapter = HomeListAdapter(list).also { adapter ->
                adapter.setClickListener(this@WhatsAppHomeFragment)
            }
        }
        (activity as FeedbackActivity?)?.checkRatingPrompt()
        // The ad banner is shown only after the list and the rating check are in place.
        requireView().findViewById<CustomAdBanner>(R.id.customAdsLayout).show()
    }

    // While loading, the label is centred on the ring; otherwise it sits above the value text.
    private fun updateBackgroundContent(loading: Boolean) {
        requireView().findViewById<TextView>(R.id.whatsAppBackgroundContentTextView)
            .apply {
                // The params object is changed in place and then assigned back below, so the new
                // constraints take effect.
                val layoutParams: ConstraintLayout.LayoutParams =
                    layoutParams as ConstraintLayout.LayoutParams
                // In both states the label is tied to the ring's top, start and end; only the
                // bottom constraint and the top margin differ.
                layoutParams.topToTop =
                    requireView().findViewById<ImageView>(R.id.whatsAppBackgroundDoubleRingImageView).id
                layoutParams.endToEnd =
                    requireView().findViewById<ImageView>(R.id.whatsAppBackgroundDoubleRingImageView).id
                layoutParams.startToStart =
                    requireView().findViewById<ImageView>(R.id.whatsAppBackgroundDoubleRingImageView).id

                if (loading) {
                    layoutParams.bottomToBottom =
                        requireView().findViewById<ImageView>(R.id.whatsAppBackgroundDoubleRingImageView).id
                    layoutParams.topMargin = 0
                } else {
                    // UNSET drops the bottom link, so the label sits at the ring's top plus the
                    // margin, which leaves room below for the value text.
                    layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.UNSET
                    layoutParams.topMargin =
                        this@WhatsAppHomeFragment.resources.getDimension(R.dimen.home_background_content_margin_top).toInt()
                }

                // Assigning the params back makes the view request a new layout; changing the
                // fields alone does not.
                this.layoutParams = layoutParams
                text = getString(
                    if (loading) {
                        R.string.calculating
                    } else {
                        R.string.free_storage
                    }
                )
            }
    }

    private fun showStorageValue(value: String) {
        // The label moves to its "free storage" position before the value becomes visible.
        updateBackgroundContent(false)
        requireView().findViewById<TextView>(R.id.whatsAppBackgroundContentValueTextView)
            .apply {
                text = value
                visibility = View.VISIBLE
            }
    }

    private fun resetContentValue() {
        requireView().findViewById<TextView>(R.id.whatsAppBackgroundContentValueTextView)
            .apply {
                // GONE takes the value out of the layout, so the label can centre alone on the
                // ring.
                visibility = View.GONE
                updateBackgroundContent(true)
                // Uniform auto-size scales the value text to fit its bounds, so long size strings
                // shrink.
                TextViewCompat.setAutoSizeTextTypeWithDefaults(
                    this,
                    TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM
                )
            }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The order matters, because initViewModel assigns viewModel and observeViewModel reads
        // it.
        initViewModel()
        observeViewModel()
    }

    override fun onResume() {
        super.onResume()
        (activity as FeedbackActivity?)?.initViewModel(viewModelFactory)
        // The list is rebuilt whenever the fragment resumes, for example after coming back from a
        // media screen.
        populateHomeList()
    }

    override fun onDestroyView() {
        // Only calls the superclass; no view references are held here that would need clearing.
        super.onDestroyView()
    }

    override fun onViewDestroyed() {
    }
}
