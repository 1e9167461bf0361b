// Stand-in for the User Messaging Platform consent SDK (no registry serves it):
// ConsentDebugSettings, debug settings of a consent request (test device ids; kept, never used).
package com.google.android.ump;

import android.content.Context;
import java.util.ArrayList;
import java.util.List;

public final class ConsentDebugSettings {
    private final List<String> testDeviceHashedIds;

    private ConsentDebugSettings(List<String> ids) {
        testDeviceHashedIds = ids;
    }

    public static final class Builder {
        private final List<String> ids = new ArrayList<>();

        public Builder(Context context) {}

        public Builder addTestDeviceHashedId(String id) {
            ids.add(id);
            return this;
        }

        public ConsentDebugSettings build() {
            return new ConsentDebugSettings(new ArrayList<>(ids));
        }
    }
}
