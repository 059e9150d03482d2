// Stand-in for Google Mobile Ads SDK (v19 API): com.google.android.gms.ads.LoadAdError.
// This is a stand-in, not the real SDK: a plain (code, message, domain) value.
package com.google.android.gms.ads;

/**
 * Lacks the cause and response info the SDK's LoadAdError also exposes.
 */
public final class LoadAdError {
    private final int code;
    private final String message;
    private final String domain;

    public LoadAdError(int code, String message, String domain) {
        this.code = code;
        this.message = message;
        this.domain = domain;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getDomain() {
        return domain;
    }

    @Override
    public String toString() {
        return "LoadAdError{code=" + code + ", message=" + message + ", domain=" + domain + "}";
    }
}
