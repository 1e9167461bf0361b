// Stand-in for Google Mobile Ads (no registry serves it): AdListener, ad load/click callbacks
// (all no-ops here; the app overrides them).
package com.google.android.gms.ads;

/**
 * Fewer callbacks than the real AdListener, which also has onAdOpened and onAdClosed.
 */
public abstract class AdListener {
    public void onAdLoaded() {}

    public void onAdFailedToLoad(LoadAdError error) {}

    public void onAdClicked() {}
}
