// Stand-in for Google Mobile Ads (no registry serves it): BaseAdView, the banner view: a plain
// FrameLayout; loadAd reports onAdLoaded on the main looper (or onAdFailedToLoad when a test
// called MobileAds.failNextLoads). No network, nothing drawn.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public abstract class BaseAdView extends FrameLayout {
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;
    private ResponseInfo responseInfo;
    private boolean destroyed;

    protected BaseAdView(Context context) {
        super(context);
    }

    public AdSize getAdSize() { return adSize; }

    /**
     * Can be set again here; the real view throws once an ad size is already set.
     */
    public void setAdSize(AdSize size) {
        adSize = size;
        setMinimumHeight(size == null ? 0 : size.getHeightInPixels(getContext()));
    }

    public String getAdUnitId() { return adUnitId; }

    public void setAdUnitId(String id) { adUnitId = id; }

    public AdListener getAdListener() { return adListener; }

    public void setAdListener(AdListener listener) { adListener = listener; }

    public ResponseInfo getResponseInfo() { return responseInfo; }

    public void loadAd(AdRequest request) {
        final LoadAdError error = MobileAds.nextLoadOutcome();
        MobileAds.post(() -> {
            if (destroyed) return;
            AdListener listener = adListener;
            if (error == null) {
                responseInfo = new ResponseInfo();
                if (listener != null) listener.onAdLoaded();
            } else if (listener != null) {
                listener.onAdFailedToLoad(error);
            }
        });
    }

    public void pause() {}

    public void resume() {}

    public void destroy() { destroyed = true; }
}
