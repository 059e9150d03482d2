// Stand-in for the Smartlook session-recording SDK: com.smartlook.sdk.smartlook.Smartlook.
// This is a stand-in, not the real SDK: nothing is recorded or sent anywhere; it only keeps,
// in memory, what it was given (api key, recording flag, blacklisted views, tracked events).
package com.smartlook.sdk.smartlook;

import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.WeakHashMap;

public final class Smartlook {
    private static final Object LOCK = new Object();
    private static String apiKey;
    private static boolean recording;
    private static final Set<View> blacklistedViews =
            Collections.newSetFromMap(new WeakHashMap<View, Boolean>());
    private static final List<String> trackedEvents = new ArrayList<>();

    private Smartlook() {}

    /** Keeps the api key and marks recording as started. */
    public static void setupAndStartRecording(String apiKey) {
        synchronized (LOCK) {
            Smartlook.apiKey = apiKey;
            recording = true;
        }
    }

    /** Remembers the view (weakly). */
    public static void registerBlacklistedView(View view) {
        if (view == null) {
            return;
        }
        synchronized (LOCK) {
            blacklistedViews.add(view);
        }
    }

    /** Appends the event name to the in-memory list. */
    public static void trackCustomEvent(String eventName) {
        synchronized (LOCK) {
            trackedEvents.add(eventName);
        }
    }

    /**
     * Appends the event name and, if a bundle is given, its keys/values as a String map
     * (e.g. {@code "share {count=2, type=image}"}).
     */
    @SuppressWarnings("deprecation") // Bundle.get(String): the values are of any type
    public static void trackCustomEvent(String eventName, Bundle properties) {
        String entry = eventName;
        if (properties != null) {
            Map<String, String> map = new TreeMap<>();
            for (String key : properties.keySet()) {
                map.put(key, String.valueOf(properties.get(key)));
            }
            entry = eventName + " " + map;
        }
        synchronized (LOCK) {
            trackedEvents.add(entry);
        }
    }

    /** An unmodifiable copy of the tracked events, oldest first. */
    public static List<String> getTrackedEvents() {
        synchronized (LOCK) {
            return Collections.unmodifiableList(new ArrayList<>(trackedEvents));
        }
    }
}
