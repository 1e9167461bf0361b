// Stand-in for Google Mobile Ads (no registry serves it): InitializationStatus, the result of
// initialisation (no mediation adapters: the map is empty).
package com.google.android.gms.ads.initialization;

import java.util.Collections;
import java.util.Map;

public final class InitializationStatus {
    public Map<String, AdapterStatus> getAdapterStatusMap() {
        return Collections.emptyMap();
    }
}
