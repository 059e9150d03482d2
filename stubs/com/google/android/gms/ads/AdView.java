// Stand-in for Google Mobile Ads SDK (v19 API): com.google.android.gms.ads.AdView.
// This is a stand-in, not the real SDK: an empty FrameLayout that never gets an ad, like an
// offline client; every loadAd() ends in a "no fill" failure posted to the main looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;
    private boolean destroyed;
    private boolean paused;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    /** Never fills: posts a "no fill" failure to the current listener, unless destroyed. */
    public void loadAd(AdRequest request) {
        // No check that ad size and unit ID are set, unlike the SDK's loadAd, which throws
        // IllegalStateException.
        if (destroyed) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    AdListener.noFill(adListener);
                }
            }
        });
    }

    /** Stops any pending or later callback; a destroyed view ignores loadAd(). */
    public void destroy() {
        destroyed = true;
        mainHandler.removeCallbacksAndMessages(null);
    }

    public void pause() {
        // Only a flag nothing reads; the SDK's pause stops ad refresh.
        paused = true;
    }

    public void resume() {
        paused = false;
    }
}
