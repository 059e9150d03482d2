// Stand-in for Google Mobile Ads SDK (v19 API): com.google.android.gms.ads.AdListener.
// This is a stand-in, not the real SDK: every callback is an empty hook to override.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {}

    public void onAdFailedToLoad(int errorCode) {}

    public void onAdFailedToLoad(LoadAdError error) {}

    public void onAdLeftApplication() {}

    public void onAdOpened() {}

    public void onAdLoaded() {}

    public void onAdClicked() {}
}
