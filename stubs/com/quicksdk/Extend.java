/*
 * Stand-in for the QuickSDK host (which loads this channel adapter and cannot be had here):
 * just the members the adapter calls, so it builds and runs under the test host.
 */
package com.quicksdk;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/** Hands extension data to the host plug-ins; the calls are kept so the host side can read them. */
public class Extend {
    private static final Extend instance = new Extend();
    private final List<Object[]> pluginCalls = new ArrayList<>();

    public static Extend getInstance() {
        return instance;
    }

    public synchronized void callPlugin(Activity activity, int pluginId, Object... params) {
        pluginCalls.add(new Object[] {pluginId, params});
    }

    /** Each call as {pluginId, params}. */
    public synchronized List<Object[]> getPluginCalls() {
        return new ArrayList<>(pluginCalls);
    }
}
