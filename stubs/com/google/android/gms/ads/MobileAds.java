// Stand-in for Google Mobile Ads (no registry serves it): MobileAds, the SDK entry point.
// Initialisation always completes (posted on the main looper, no adapters); loads succeed
// unless a test calls failNextLoads. No network.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class MobileAds {
    private static RequestConfiguration requestConfiguration;
    private static LoadAdError nextError;
    private static int failuresLeft;

    private MobileAds() {}

    public static void initialize(Context context, final OnInitializationCompleteListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationComplete(new InitializationStatus()));
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        requestConfiguration = configuration;
    }

    /**
     * Muting and volume are ignored here, unlike the real SDK, which applies them to video ads.
     */
    public static void setAppMuted(boolean muted) {}

    public static void setAppVolume(float volume) {}

    /** Test hook: every following banner/native load fails with this error, until clearLoadFailures(). */
    public static synchronized void failNextLoads(int code, String message) {
        failNextLoads(code, message, Integer.MAX_VALUE);
    }

    /** Test hook: the next {@code count} banner/native loads fail with this error. */
    public static synchronized void failNextLoads(int code, String message, int count) {
        nextError = new LoadAdError(code, message);
        failuresLeft = count;
    }

    /** Test hook: loads succeed again. */
    public static synchronized void clearLoadFailures() {
        nextError = null;
        failuresLeft = 0;
    }

    /** The outcome of one load: null when it succeeds, else the error to deliver. */
    static synchronized LoadAdError nextLoadOutcome() {
        if (failuresLeft <= 0) return null;
        failuresLeft--;
        return nextError;
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
