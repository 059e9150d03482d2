/*
 * Compound view that inflates its layout, adds an AdMob banner to the adMobView container and
 * starts loading it at once. The listener records the load outcome in adLoaded and shows or hides
 * the ad view. Later visibility changes and resume are ignored until a load succeeds. The host
 * should forward pause, resume, destroy and visibility changes here.
 */
package br.com.fs.otimizador.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.RelativeLayout
import br.com.fs.otimizador.config.RemoteConfigHelper
import br.com.fs.otimizador.util.show
import br.com.limpazap.R
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView

class CustomAdBanner @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private lateinit var adView: AdView
    /**
     * Set true by a successful load and false again by any later failed load.
     */
    private var adLoaded = false

    init {
        LayoutInflater.from(context).inflate(R.layout.component_ads, this, true)
        orientation = VERTICAL
        setupAdView(context)
    }

    private fun setupAdView(context: Context) {
        adView = AdView(context).apply {
            setAdSize(AdSize.BANNER)
            adUnitId = RemoteConfigHelper.getAdConfig().adUnitBanner
            adListener = object : AdListener() {

                override fun onAdFailedToLoad(errorCode: Int) {
                    adLoaded = false
                    applyAdState(false)
                }

                override fun onAdLoaded() {
                    adLoaded = true
                    applyAdState(true)
                }
            }
        }
        // Works only because init inflates the layout first, since the container comes from that
        // layout.
        findViewById<RelativeLayout>(R.id.adMobView).addView(adView)
        adView.loadAd(AdRequest.Builder().build())
    }

    private fun applyAdState(visible: Boolean) {
        if (visible) adView.show() else adView.show(false)
    }

    fun destroy() {
        adView.destroy()
    }

    fun onVisibilityChanged(visible: Boolean) {
        // Before a load succeeds this does nothing, so an empty banner is never revealed by a
        // visibility change.
        if (adLoaded) applyAdState(visible)
    }

    fun pause() {
        adView.pause()
    }

    fun resume() {
        if (adLoaded) adView.resume()
    }
}
