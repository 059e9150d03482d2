/*
 * Runs the WhatsApp home screen: a side drawer whose menu is built partly from remote config, an
 * announcement popup, and interstitial or banner ads chosen by the view model. Setup starts only
 * once storage permission is settled, either directly in onCreate or later from the permission
 * callback with request code 3. In both paths setupViewModel must run before observeViewModel and
 * checkAdType, since both use the lateinit viewModel. LiveData observers turn view-model state
 * into UI actions: opening the drawer, opening an offer link, showing the popup, picking the ad
 * path and toggling the banner. popupDialog is shared state that stops a second announcement
 * dialog from opening while one is tracked.
 */
package br.com.fs.otimizador.features.application.whatsapp.home.ui

import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import br.com.fs.otimizador.config.AdType
import br.com.fs.otimizador.config.ProductCompany
import br.com.fs.otimizador.config.RemoteConfigHelper
import br.com.fs.otimizador.config.SmartlookTracker
import br.com.fs.otimizador.util.addFragment
import br.com.fs.otimizador.util.loadImage
import br.com.fs.otimizador.util.setOnMenuItemClick
import br.com.fs.otimizador.util.setStatusBarColor
import br.com.fs.otimizador.feedback.FeedbackActivity
import br.com.fs.otimizador.whatsapp.viewmodel.HomeViewModel
import br.com.fs.otimizador.widget.CustomAdBanner
import br.com.limpazap.R
import app.analytics.EventTracker
import app.util.isInstalledByGooglePlay
import app.util2.LogUtil
import app.util2.PermissionHelper
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.LoadAdError
import com.google.android.material.navigation.NavigationView
import javax.inject.Inject
import org.jetbrains.anko.sdk27.coroutines.onClick

class HomeActivity : FeedbackActivity(),
        NavigationView.OnNavigationItemSelectedListener {

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * Assigned only in setupViewModel, so code that can run before permission is granted, such as
     * onActivityResult, checks isInitialized first.
     */
    private lateinit var viewModel: HomeViewModel
    /**
     * Created lazily by loadInterstitialAd on the first INTERSTITIAL ad type. handleAdAction tests
     * isInitialized to decide whether to load an ad or only close the drawer.
     */
    private lateinit var mInterstitialAd: InterstitialAd
    /**
     * Non-null while the announcement dialog is tracked as open. Both loadAnnouncement and
     * showAnnouncementPopup return early when it is set.
     */
    private var popupDialog: AlertDialog? = null

    /**
     * Each product icon loads asynchronously through Glide, and its menu item is added only in
     * onResourceReady. A product whose icon never loads never gets a menu item.
     */
    private fun addProductMenuItems(menu: Menu) {
        val productSubMenu = menu.addSubMenu(getString(R.string.lateral_menu_title_products))
        val products = RemoteConfigHelper.getProducts()

        products.forEach {
            Glide.with(this)
                    .load(it.icon)
                    .into(MenuIconTarget(it, this, productSubMenu))
        }

    }

    /**
     * Glide target that builds one product menu item once its icon drawable is ready. It holds the
     * activity so the item's click handler can use it.
     */
    private class MenuIconTarget(
        private val product: ProductCompany,
        private val hostActivity: HomeActivity,
        private val menu: Menu
    ) : CustomTarget<Drawable>() {

            /**
             * Nothing is released here, so the menu item keeps the drawable it was given.
             */
            override fun onLoadCleared(placeholder: Drawable?) {
            }

            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                // product.order serves as both the item id and its sort order, so items sort by
                // order no matter when their icons finish loading.
                val menuItem = menu.add(Menu.NONE, product.order, product.order, product.title)
                menuItem.icon = resource
                menuItem.setActionView(R.layout.common_menu_image_open_in)
                // Builds the tracking key by lowercasing the title and replacing only spaces, so
                // "Limpa Zap Pro" becomes "limpa_zap_pro".
                val key = product.title.toLowerCase().replace(' ', '_')
                menuItem.setOnMenuItemClick(hostActivity, product.link, key)
            }

    }

    /**
     * A click logs the same event name to both trackers, closes the drawer and then shows the
     * report-problem flow.
     */
    private fun addReportProblemMenu(menu: Menu) {
        menu.addSubMenu(
                getString(R.string.report_problem)
        ).add(
                getString(R.string.lateral_menu_report_problems)
        ).setOnMenuItemClickListener {

            EventTracker(this).logEvent("click_menu_item_report_problem")
            SmartlookTracker(this).trackEvent("click_menu_item_report_problem")

            findViewById<DrawerLayout>(R.id.navDrawerLayout).closeDrawer(GravityCompat.START)

            showReportProblem()

            // Returning true marks the click as handled.
            true
        }
    }

    private fun addMoreMenu(menu: Menu) {
        val subMenu = menu.addSubMenu(getString(R.string.lateral_menu_title_more))
        val openInItem = subMenu.add(getString(R.string.lateral_text_site_company))

        // The company link comes from remote config, while the tracking key "site_hero" is fixed.
        val link = RemoteConfigHelper.getCompanyLink()
        openInItem.setActionView(R.layout.common_menu_image_open_in).setOnMenuItemClick(
                this,
                link,
                "site_hero"
        )
    }

    private fun addVersionMenuItem(menu: Menu) {
        try {
            // versionName is read from this app's own package info.
            val pInfo = packageManager.getPackageInfo(packageName, 0)
            menu.add(getString(R.string.lateral_menu_version, pInfo.versionName))
        } catch (e: PackageManager.NameNotFoundException) {
            // If the package lookup fails, the error is only printed and the menu simply has no
            // version line.
            e.printStackTrace()
        }
    }

    /**
     * Does nothing while a popup is tracked. Otherwise the view model's answer comes back through
     * the getAnnouncementVisible observer.
     */
    private fun loadAnnouncement() {
        if (popupDialog != null) {
            return
        }
        viewModel.checkAnnouncement()
    }


    private fun dismissDialog() {
        popupDialog?.let {
            it.dismiss()
            popupDialog = null
        }
    }

    /**
     * The products, more and report-problem submenus, then the version line, are added in call
     * order. Product items fill in later, as their icons arrive.
     */
    private fun setupNavigationMenu() {
        findViewById<NavigationView>(R.id.navNavigationView).menu.let {
            addProductMenuItems(it)
            addMoreMenu(it)
            addReportProblemMenu(it)
            addVersionMenuItem(it)
        }
        findViewById<NavigationView>(R.id.navNavigationView).invalidate()
        setupDrawerToggle()
        setupNavigationListener()
    }

    private fun setupNavigationListener() {
        findViewById<NavigationView>(R.id.navNavigationView)
                .setNavigationItemSelectedListener(this)
        // Setting the tint list to null keeps the downloaded product icons in their own colours
        // instead of tinting them.
        findViewById<NavigationView>(R.id.navNavigationView)
                .itemIconTintList = null
    }

    private fun setupDrawerToggle() {
        val toggle = ActionBarDrawerToggle(
                this,
                findViewById(R.id.navDrawerLayout),
                R.string.lateral_menu_opening,
                R.string.lateral_menu_closing
        )
        toggle.isDrawerIndicatorEnabled = true
        findViewById<DrawerLayout>(R.id.navDrawerLayout).addDrawerListener(toggle)
        // syncState runs after the listener is attached so the indicator matches the drawer's
        // current state.
        toggle.syncState()
    }

    /**
     * Reached only from handleAdAction, and only while no interstitial exists. A loaded ad is
     * shown at once, a failed load just closes the drawer, and closing the ad switches to the
     * banner path and tracks the close.
     */
    private fun loadInterstitialAd() {
        mInterstitialAd = InterstitialAd(this)
        mInterstitialAd.setAdUnitId(RemoteConfigHelper.getAdConfig().adUnitInterstitial)

        /**
         * Ad listeners for interstitial ad
         **/
        mInterstitialAd.setAdListener(
                object : com.google.android.gms.ads.AdListener() {
                    override fun onAdClosed() {
                        handleAdAction(AdType.BANNER)
                        viewModel.trackCloseInterstitial()
                    }

                    override fun onAdFailedToLoad(error: LoadAdError) {
                        closeNavigationDrawer()
                    }

                    override fun onAdLoaded() {
                        closeNavigationDrawer()
                        mInterstitialAd.show()
                    }

                    override fun onAdLeftApplication() {
                        super.onAdLeftApplication()
                        // Leaving the app is routed through the same close handling, so the banner
                        // is shown and a close is tracked.
                        mInterstitialAd.getAdListener().onAdClosed()
                    }
                }
        )

        try {
            mInterstitialAd.loadAd(
                    com.google.android.gms.ads.AdRequest.Builder()
                            .build()
            )
        } catch (e: OutOfMemoryError) {
            closeNavigationDrawer()
            LogUtil.logError("Load Ad Interstitial", e)
        }
    }

    private fun setupViewModel() {
        // setupFeedback receives the same factory before this class's own view model is fetched.
        super.setupFeedback(viewModelFactory)
        viewModel = ViewModelProvider(this, viewModelFactory).get(HomeViewModel::class.java)

        addFragment(R.id.whatsapp_home_frame, WhatsAppHomeFragment())
        setupNavigationMenu()
        loadAnnouncement()

    }

    /**
     * On the first INTERSTITIAL request this loads the ad and returns, and the ad listener closes
     * the drawer later. On later requests it only closes the drawer, so at most one interstitial
     * is requested per activity instance. Any other type closes the drawer and shows the banner.
     */
    private fun handleAdAction(adType: AdType) {
        if (AdType.INTERSTITIAL == adType) {

            if (!this::mInterstitialAd.isInitialized) {
                loadInterstitialAd()
                return
            }

            closeNavigationDrawer()

        } else {
            closeNavigationDrawer()
            viewModel.setBannerVisible(true)
        }
    }

    /**
     * Each of the three actions tracks its choice and then dismisses the dialog. Only the "not
     * see" action also calls dismissAnnouncement on the view model.
     */
    private fun showAnnouncementPopup() {
        if (popupDialog != null) {
            return
        }

        // The wrapper applies RoundCornerTheme to the dialog built from this context.
        val context = ContextThemeWrapper(this, R.style.RoundCornerTheme)
        val builder = AlertDialog.Builder(context)
        val layout = layoutInflater.inflate(R.layout.popup_announcement, null)

        val imageView = layout.findViewById<ImageView>(R.id.announcementImageView)
        imageView.loadImage(this, viewModel.getAnnouncementImageUrl(), false)

        layout.findViewById<Button>(R.id.announcementCloseAction).onClick {
            viewModel.trackAnnouncementNotNow()
            dismissDialog()
        }
        layout.findViewById<Button>(R.id.announcementSeeAction).onClick {
            viewModel.trackOfferClick()
            dismissDialog()
        }
        layout.findViewById<TextView>(R.id.notSeeAnnouncementAction).onClick {
            viewModel.dismissAnnouncement()
            dismissDialog()
        }

        builder.setView(layout)

        val dialog = builder.create()
        // Outside taps cannot close the popup. A back-press cancel goes through the cancel
        // listener, which clears popupDialog.
        dialog.setCanceledOnTouchOutside(false)
        dialog.setOnCancelListener { popupDialog = null }

        dialog.show()
        viewModel.trackOpenAnnouncement()
        // Set after show(). dismissDialog, or back cancelling the popup, resets it to null, which
        // lets a later announcement open again.
        popupDialog = dialog
    }


    private fun closeNavigationDrawer() {
        findViewById<DrawerLayout>(R.id.navDrawerLayout).closeDrawer(GravityCompat.START)
    }


    private fun observeViewModel() {
        viewModel.getOpenMenu().observe(
                this,
                Observer { findViewById<DrawerLayout>(R.id.navDrawerLayout).openDrawer(Gravity.LEFT) })

        viewModel.getOfferLink().observe(
                this,
                Observer {
                    // The link opens only if some installed app handles ACTION_VIEW for it.
                    // Otherwise the offer link is silently ignored.
                    val intentOpenBrowser = Intent(Intent.ACTION_VIEW, Uri.parse(it))
                    if (intentOpenBrowser.resolveActivity(packageManager) != null) {
                        startActivity(intentOpenBrowser)
                    }

                }
        )
        viewModel.getAnnouncementVisible().observe(
                this,
                Observer { if (it!!) showAnnouncementPopup() }
        )

        viewModel.getAdType().observe(
                this,
                Observer { handleAdAction(it) })

        viewModel.getBannerVisible().observe(
                this,
                Observer {
                    // Each banner visibility change from the view model is forwarded to the ad
                    // banner view.
                    findViewById<CustomAdBanner>(R.id.customAdsLayout).onVisibilityChanged(it)
                })

    }

    /*
     * Inflate the options menu when first created
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.whatsapp_home_menu_nav, menu)
        return true
    }

    /*
     * Handle navigation view item clicks here
     */
    override fun onNavigationItemSelected(menuItem: MenuItem): Boolean {
        // Every selected item closes the drawer and reports the selection as handled.
        findViewById<DrawerLayout>(R.id.navDrawerLayout).closeDrawer(GravityCompat.START)
        return true
    }

    /*
     * Continues the setup for request code 3, otherwise requests the phone-state permission.
     */
    override fun onRequestPermissionsResult(
            requestCode: Int,
            permissions: Array<String>,
            grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults) // optional

        // Only request code 3 continues setup. Any other code (the storage answer) asks for the
        // phone-state permission, so the setup below runs only on this branch. setupViewModel must
        // come first because observeViewModel and checkAdType use the lateinit viewModel.
        if (3 == requestCode) {
            setupViewModel()
            observeViewModel()
            viewModel.checkAdType()
        } else {
            PermissionHelper.requestPhoneStatePermission(this)
        }
    }

    /**
     * When request code 1 returns RESULT_OK, files are reloaded and the announcement is checked
     * again, but only after setup has created the view model.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            1 -> if (RESULT_OK == resultCode) {
                if (this::viewModel.isInitialized) {
                    viewModel.loadAllFiles()
                    loadAnnouncement()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        val appContext = baseContext
        if (!appContext.isInstalledByGooglePlay()) {
            Log.e("BULLA", "finish APP")
        }
        super.onCreate(savedInstanceState)
        // The status bar colour is set before the content view is inflated.
        setStatusBarColor(R.color.green_medium)
        setContentView(R.layout.whatsapp_home_activity)

        // A false result leaves setup to the permission callback, which resumes it for request
        // code 3.
        if (!PermissionHelper.requestStoragePermission(this)) {
            return
        }

        // storage permission already granted
        setupViewModel()
        observeViewModel()
        viewModel.checkAdType()
    }

    override fun onBackPressed() {
        // When the drawer is open, the back press only closes it and does not go on to the base
        // handling.
        if (findViewById<DrawerLayout>(R.id.navDrawerLayout).isDrawerOpen(GravityCompat.START)) {
            findViewById<DrawerLayout>(R.id.navDrawerLayout).closeDrawer(GravityCompat.START)
            return
        }
        super.onBackPressed()

        System.exit(0)
    }
}
