// Stand-in for Google Mobile Ads SDK (v19 API): com.google.android.gms.ads.AdRequest.
// This is a stand-in, not the real SDK: an empty request object; no ad is ever served for it.
package com.google.android.gms.ads;

public final class AdRequest {
    /** The ad request succeeded but no ad was returned (the only outcome of this stand-in). */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {}

    /**
     * Takes no keywords or other targeting, unlike the SDK's builder.
     */
    public static final class Builder {
        public Builder() {}

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
