// Stand-in for Google Mobile Ads (no registry serves it): AdapterResponseInfo, one mediation
// adapter's part of a response (never made here: responses list no adapters).
package com.google.android.gms.ads;

public interface AdapterResponseInfo {
    String getAdapterClassName();

    String getAdSourceName();

    AdError getAdError();
}
