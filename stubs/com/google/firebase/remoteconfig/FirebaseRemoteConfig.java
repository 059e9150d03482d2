// Stand-in for Firebase Remote Config: com.google.firebase.remoteconfig.FirebaseRemoteConfig.
// This is a stand-in, not the real library. It is also the stand-in for the config server:
// the "server" has nothing newer than the app's defaults, so every fetch succeeds with an empty
// set of fetched values, and lookups fall through to the defaults read from the XML resource.
package com.google.firebase.remoteconfig;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import org.xmlpull.v1.XmlPullParser;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;

    private final Object lock = new Object();
    private FirebaseRemoteConfigSettings settings =
            new FirebaseRemoteConfigSettings.Builder().build();
    private Map<String, String> defaults = Collections.emptyMap();
    private Map<String, String> active = Collections.emptyMap();
    /** Values fetched but not activated yet; null when there is nothing pending. */
    private Map<String, String> fetched;

    private FirebaseRemoteConfig() {}

    /** The one instance for this process; needs no context. */
    public static synchronized FirebaseRemoteConfig getInstance() {
        // Needs no FirebaseApp here, while the SDK's getInstance uses the default app and throws
        // when none is initialized.
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        synchronized (lock) {
            // Kept but never read, so a fetch interval set here has no effect, unlike the SDK.
            this.settings = settings;
        }
        return Tasks.forResult(null);
    }

    /**
     * Replaces the defaults with the entries of an XML resource in the defaults format
     * ({@code <defaultsMap><entry><key>k</key><value>v</value></entry>...</defaultsMap>}),
     * read through the default FirebaseApp's application context. Fails if it can't be read.
     */
    public Task<Void> setDefaultsAsync(int resourceId) {
        Map<String, String> parsed;
        try {
            Context context = FirebaseApp.getInstance().getApplicationContext();
            parsed = parseDefaults(context, resourceId);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
        synchronized (lock) {
            defaults = parsed;
        }
        return Tasks.forResult(null);
    }

    private static Map<String, String> parseDefaults(Context context, int resourceId)
            throws Exception {
        Map<String, String> result = new HashMap<>();
        XmlResourceParser parser = context.getResources().getXml(resourceId);
        try {
            String currentTag = null;
            String key = null;
            String value = null;
            boolean inEntry = false;
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    currentTag = parser.getName();
                    if ("entry".equals(currentTag)) {
                        inEntry = true;
                        key = null;
                        value = null;
                    }
                } else if (event == XmlPullParser.END_TAG) {
                    if ("entry".equals(parser.getName())) {
                        if (key == null) {
                            throw new IllegalArgumentException(
                                    "Defaults resource has an <entry> without a <key>");
                        }
                        result.put(key, value == null ? "" : value);
                        inEntry = false;
                    }
                    currentTag = null;
                } else if (event == XmlPullParser.TEXT && inEntry && currentTag != null) {
                    if ("key".equals(currentTag)) {
                        key = key == null ? parser.getText() : key + parser.getText();
                    } else if ("value".equals(currentTag)) {
                        value = value == null ? parser.getText() : value + parser.getText();
                    }
                }
                event = parser.next();
            }
        } finally {
            parser.close();
        }
        return result;
    }

    /**
     * The stand-in server has nothing newer than the defaults: completes successfully with an
     * empty set of fetched values, waiting to be activated.
     */
    public Task<Void> fetch(long minimumFetchIntervalInSeconds) {
        // The interval argument is ignored, where the SDK serves cached values for fetches made
        // sooner; each call here resets the pending set to empty.
        synchronized (lock) {
            fetched = Collections.emptyMap();
        }
        return Tasks.forResult(null);
    }

    /** Makes the fetched values active; true when that changed the active values. */
    public Task<Boolean> activate() {
        boolean changed;
        synchronized (lock) {
            if (fetched == null) {
                changed = false;
            } else {
                changed = !fetched.equals(active);
                active = fetched;
                fetched = null;
            }
        }
        return Tasks.forResult(changed);
    }

    /** The active value, else the default, else "". */
    public String getString(String key) {
        synchronized (lock) {
            String value = active.get(key);
            if (value == null) {
                value = defaults.get(key);
            }
            return value == null ? "" : value;
        }
    }

    /** {@link #getString} parsed as a long; 0 when absent or not a number. */
    public long getLong(String key) {
        try {
            return Long.parseLong(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}
