// Stand-in for Google Mobile Ads (no registry serves it): OnInitializationCompleteListener,
// called when MobileAds.initialize completes.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus status);
}
