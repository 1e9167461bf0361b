// Stand-in for Google Mobile Ads (no registry serves it): MediaContent, a native ad's media
// (never present here: NativeAd.getMediaContent() is null).
package com.google.android.gms.ads;

public interface MediaContent {
}
