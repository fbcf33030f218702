/*
 * Stand-in for the QuickSDK host (which loads this channel adapter and cannot be had here):
 * just the members the adapter calls, so it builds and runs under the test host.
 */
package com.quicksdk.apiadapter;

import android.app.Activity;

public interface ISdkAdapter {
    void checkUpdate(Activity activity);

    void exit(Activity activity);

    String getChannelSdkVersion();

    String getSdkSubVersion();

    void init(Activity activity);

    boolean isShowExitDialog();
}
