// Stand-in for Google Mobile Ads SDK (v19 API): com.google.android.gms.ads.InterstitialAd.
// This is a stand-in, not the real SDK: it never gets an ad, like an offline client; every
// loadAd() ends in a "no fill" failure posted to the main looper, and show() only logs.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class InterstitialAd {
    private static final String TAG = "Ads";

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdListener adListener;
    private volatile boolean loading;

    public InterstitialAd(Context context) {
        this.context = context;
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

    /** Always false: this stand-in never loads an ad. */
    public boolean isLoaded() {
        return false;
    }

    public boolean isLoading() {
        return loading;
    }

    /** Never fills: marks loading, then posts loading=false and a "no fill" failure. */
    public void loadAd(AdRequest request) {
        // No check that the ad unit ID is set, unlike the SDK, whose loadAd throws
        // IllegalStateException without one.
        loading = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                loading = false;
                AdListener.noFill(adListener);
            }
        });
    }

    /** No ad is ever loaded, so this only logs a warning. */
    public void show() {
        if (!isLoaded()) {
            Log.w(TAG, "The interstitial has not loaded.");
        }
    }
}
