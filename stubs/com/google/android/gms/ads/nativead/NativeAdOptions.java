// Stand-in for Google Mobile Ads (no registry serves it): NativeAdOptions, native ad options
// (the app sets none).
package com.google.android.gms.ads.nativead;

public final class NativeAdOptions {
    private NativeAdOptions() {}

    public static final class Builder {
        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
