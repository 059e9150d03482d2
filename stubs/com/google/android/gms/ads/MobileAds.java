// Stand-in for Google Mobile Ads SDK (v19 API): com.google.android.gms.ads.MobileAds.
// This is a stand-in, not the real SDK: it only remembers that it was initialized.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    private static volatile boolean initialized;

    private MobileAds() {}

    /** Remembers that the SDK was initialized; does nothing else. */
    public static void initialize(Context context, String applicationCode) {
        // Starts nothing and ignores both arguments, unlike the SDK.
        initialized = true;
    }
}
