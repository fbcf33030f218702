/*
 * Stand-in for the QuickSDK host (which loads this channel adapter and cannot be had here):
 * just the members the adapter calls, so it builds and runs under the test host.
 */
package com.quicksdk.apiadapter;

import android.app.Activity;

import com.quicksdk.BaseCallBack;

public interface IExtendAdapter {
    String callFunction(Activity activity, int funcode);

    void callFunctionWithParams(Activity activity, int funcode, Object... param);

    void callFunctionWithParamsCallBack(Activity activity, int funcode, BaseCallBack callBack, Object... param);

    boolean isFunctionSupported(int funcode);
}
