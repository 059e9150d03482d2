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

    /** How the stand-in's ad views answer every request: a "no fill" failure, in both forms. */
    static void noFill(AdListener listener) {
        if (listener == null) {
            return;
        }
        listener.onAdFailedToLoad(new LoadAdError(
                AdRequest.ERROR_CODE_NO_FILL, "No fill.", "com.google.android.gms.ads"));
        listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
    }
}
