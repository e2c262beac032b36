// Stand-in for Firebase Analytics, which no registry here serves: it sends nothing and keeps the
// parameters of the last event logged under each name.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class FirebaseAnalytics {
    private static FirebaseAnalytics instance;
    private final Map<String, Bundle> lastEvents = new HashMap<>();

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        lastEvents.put(name, params);
    }

    public Bundle getLastEvent(String name) {
        return lastEvents.get(name);
    }

    public static class Event {
        public static final String SCREEN_VIEW = "screen_view";
    }

    public static class Param {
        public static final String SCREEN_NAME = "screen_name";
        public static final String ITEM_NAME = "item_name";
    }
}
