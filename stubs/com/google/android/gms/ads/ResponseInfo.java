// Stand-in for Google Mobile Ads (no registry serves it): ResponseInfo, details of an ad
// response (here empty: no id, no mediation adapter, no adapter responses).
package com.google.android.gms.ads;

import android.os.Bundle;
import java.util.Collections;
import java.util.List;

public final class ResponseInfo {
    ResponseInfo() {}

    public String getResponseId() { return null; }

    public String getMediationAdapterClassName() { return null; }

    public List<AdapterResponseInfo> getAdapterResponses() { return Collections.emptyList(); }

    public Bundle getResponseExtras() { return new Bundle(); }
}
