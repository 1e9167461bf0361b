// Stand-in for Firebase Remote Config (no registry serves it). Defaults come from the app's
// res/xml defaults file (<defaultsMap><entry><key/><value/></entry></defaultsMap>); a fetch reads
// the Java system properties named "remoteconfig.<key>" in place of the server, and activate makes
// them the active values. A key with no active value falls back to its default.
package com.google.firebase.remoteconfig;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.util.Log;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import org.xmlpull.v1.XmlPullParser;

public class FirebaseRemoteConfig {
    private static final String TAG = "FirebaseRemoteConfig";
    /** Prefix of the system properties that a fetch reads, e.g. -Dremoteconfig.use_algolia=true. */
    public static final String PROPERTY_PREFIX = "remoteconfig.";
    private static FirebaseRemoteConfig instance;

    private final Map<String, String> defaults = new HashMap<>();
    private final Map<String, String> active = new HashMap<>();
    /** Values of the last fetch, until activated. */
    private Map<String, String> fetched;
    private FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();

    private FirebaseRemoteConfig() {
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        // Needs no FirebaseApp, unlike Firebase, whose getInstance throws when none is
        // initialized.
        if (instance == null) instance = new FirebaseRemoteConfig();
        return instance;
    }

    /**
     * Stored but never read, so fetch has no timeout here, unlike Firebase.
     */
    public synchronized Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
        return Tasks.forResult(null);
    }

    /** Replaces the defaults with the entries of the XML resource, read through the app's resources. */
    public Task<Void> setDefaultsAsync(int resourceId) {
        Map<String, String> parsed;
        try {
            parsed = parseDefaults(applicationContext().getResources(), resourceId);
        } catch (Exception e) {
            Log.w(TAG, "cannot read the defaults resource 0x" + Integer.toHexString(resourceId), e);
            return Tasks.forException(e);
        }
        synchronized (this) {
            defaults.clear();
            defaults.putAll(parsed);
        }
        return Tasks.forResult(null);
    }

    /** Reads the "remoteconfig.*" system properties as the fetched values. */
    public Task<Void> fetch() {
        // Never fails, unlike Firebase's fetch, which can fail on network errors or throttling.
        Map<String, String> values = new HashMap<>();
        Properties properties = System.getProperties();
        for (String name : properties.stringPropertyNames()) {
            if (name.startsWith(PROPERTY_PREFIX) && name.length() > PROPERTY_PREFIX.length()) {
                values.put(name.substring(PROPERTY_PREFIX.length()), properties.getProperty(name));
            }
        }
        synchronized (this) {
            fetched = values;
        }
        Log.i(TAG, "fetched " + values.size() + " value(s)");
        return Tasks.forResult(null);
    }

    /** Makes the last fetch the active values; false when nothing new was fetched. */
    public synchronized Task<Boolean> activate() {
        if (fetched == null) return Tasks.forResult(false);
        active.clear();
        active.putAll(fetched);
        fetched = null;
        return Tasks.forResult(true);
    }

    public Task<Boolean> fetchAndActivate() {
        fetch();
        return activate();
    }

    public String getString(String key) {
        List<String> values = candidates(key);
        return values.isEmpty() ? "" : values.get(0);
    }

    /** true for 1/true/t/yes/y/on, false for 0/false/f/no/n/off (any case); else the default, else false. */
    public boolean getBoolean(String key) {
        for (String value : candidates(key)) {
            String v = value.trim().toLowerCase(Locale.ROOT);
            if (v.matches("1|true|t|yes|y|on")) return true;
            if (v.matches("0|false|f|no|n|off")) return false;
        }
        return false;
    }

    public long getLong(String key) {
        for (String value : candidates(key)) {
            try {
                return Long.parseLong(value.trim());
            } catch (NumberFormatException ignored) {
                // not a number: try the default
            }
        }
        return 0L;
    }

    public double getDouble(String key) {
        for (String value : candidates(key)) {
            try {
                return Double.parseDouble(value.trim());
            } catch (NumberFormatException ignored) {
                // not a number: try the default
            }
        }
        return 0.0;
    }

    /** The active value, then the default, whichever exist. */
    private synchronized List<String> candidates(String key) {
        List<String> values = new ArrayList<>(2);
        if (active.get(key) != null) values.add(active.get(key));
        if (defaults.get(key) != null) values.add(defaults.get(key));
        return values;
    }

    private static Map<String, String> parseDefaults(Resources resources, int resourceId) throws Exception {
        Map<String, String> map = new HashMap<>();
        XmlResourceParser parser = resources.getXml(resourceId);
        try {
            String tag = null;
            String key = null;
            String value = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                    if ("entry".equals(tag)) {
                        key = null;
                        value = null;
                    }
                } else if (event == XmlPullParser.TEXT) {
                    if ("key".equals(tag)) key = parser.getText().trim();
                    else if ("value".equals(tag)) value = parser.getText();
                } else if (event == XmlPullParser.END_TAG) {
                    if ("entry".equals(parser.getName()) && key != null && !key.isEmpty()) {
                        map.put(key, value == null ? "" : value);
                    }
                    tag = null;
                }
            }
        } finally {
            parser.close();
        }
        return map;
    }

    /** The running application (Robolectric's or the device's), found through ActivityThread. */
    private static Context applicationContext() throws Exception {
        Object application = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        if (application == null) throw new IllegalStateException("no application is running yet");
        return (Context) application;
    }
}
