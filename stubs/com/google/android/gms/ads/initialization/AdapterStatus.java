// Stand-in for Google Mobile Ads (no registry serves it): AdapterStatus, one mediation adapter's
// initialisation state (never made here: no adapters).
package com.google.android.gms.ads.initialization;

public interface AdapterStatus {
    String getDescription();

    int getLatency();
}
