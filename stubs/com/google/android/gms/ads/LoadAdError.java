// Stand-in for Google Mobile Ads (no registry serves it): LoadAdError, the error of a failed
// load (made only by the MobileAds.failNextLoads test hook; no response info).
package com.google.android.gms.ads;

public final class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message, STAND_IN_DOMAIN, null);
    }

    public ResponseInfo getResponseInfo() {
        return null;
    }
}
