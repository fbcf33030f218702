/*
 * Connects QuickSDK's init and exit calls to GDsdk and reports each outcome to the matching
 * QuickSDK notifier. init passes the app_id and app_key config values to GDsdk.initSdk and reports
 * success as soon as that call returns. exit reports success only when GDsdk's exit listener
 * fires. A thrown exception is sent to ExCollector, logged with its stack trace and passed to the
 * notifier's onFailed. Each notify step is skipped when no notifier is registered.
 */
package com.quicksdk.apiadapter.youxigou;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.ISdkAdapter;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;
import com.quicksdk.utility.AppConfig;

import lorvaria.sdk.listen.OnExitListener;
import lorvaria.sdk.manager.GDsdk;

import java.io.PrintWriter;
import java.io.StringWriter;

public class SdkAdapter implements ISdkAdapter
{
    
    private static class AdapterHolder
    {
        static final SdkAdapter instance = new SdkAdapter();
    }
    
    public static SdkAdapter getInstance()
    {
        return AdapterHolder.instance;
    }
    
    /**
     * Static so that the static printThrowableInfo can use it; UserAdapter also calls that method.
     */
    private static String logTag = ActivityAdapter.TAG;
    
    /**
     * constructor
     */
    private SdkAdapter()
    {
        
    }
    
    /**
     * Not changed anywhere in this class, so isShowExitDialog returns true.
     */
    private boolean showExitDialog = true;
    
    /**
     * Prints the stack trace into a string so that all of it goes through Log.e under logTag,
     * between begin and end markers.
     */
    public static void printThrowableInfo(Throwable aThrowable)
    {
        Log.e(logTag, "====printThrowableInfo begin====");
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        aThrowable.printStackTrace(printWriter);
        Log.e(logTag, writer.toString());
        Log.e(logTag, "====printThrowableInfo end====");
    }
    
    @Override
    public void checkUpdate(Activity activity)
    {

    }
    
    @Override
    public void exit(Activity activity)
    {
        Log.d(logTag, "exit");
        try
        {
            // Only exceptions thrown while ExiteGame itself runs reach the catch below; success
            // arrives later through the listener.
            GDsdk.ExiteGame(new OnExitListener() {
                @Override
                public void exit() {
                    exitSuccessed();
                }
            });
        }
        catch (Exception e)
        {
            ExCollector.reportError(e, ExNode.EXIT);
            exitFailed(e);
        }
    }
    
    public void exitFailed(String failedMessage)
    {
        Log.e(logTag, "exit failed :" + failedMessage);
        if (QuickSDK.getInstance().getExitNotifier() != null)
        {
            // A null message becomes ""; the second argument is always "".
            QuickSDK.getInstance().getExitNotifier().onFailed(failedMessage == null ? "" : failedMessage, "");
        }
    }
    
    public void exitFailed(Throwable th)
    {
        Log.e(logTag, "exit failed");
        printThrowableInfo(th);
        if (QuickSDK.getInstance().getExitNotifier() != null)
        {
            // th.getMessage() can be null and is passed on unchanged.
            QuickSDK.getInstance().getExitNotifier().onFailed(th.getMessage(), "");
        }
    }
    
    public void exitSuccessed()
    {
        Log.d(logTag, "exit successed");
        if (QuickSDK.getInstance().getExitNotifier() != null)
        {
            QuickSDK.getInstance().getExitNotifier().onSuccess();
        }
    }

 
    @Override
    public String getChannelSdkVersion()
    {
        return "1.0.6";
    }
    
    @Override
    public String getSdkSubVersion()
    {
        return "8";
    }
    
    @Override
    public void init(Activity activity)
    {
        Log.d(logTag, "init");
        try
        {
            // Success is reported right after initSdk returns; no GDsdk callback is awaited.
            GDsdk.initSdk(activity, AppConfig.getInstance().getConfigValue("app_id"), AppConfig.getInstance().getConfigValue("app_key"));// sdk初始化
            initSuccessed();
        }
        catch (Exception e)
        {
            ExCollector.reportError(e, ExNode.INIT);
            initFailed(e);
        }
    }
    
    public void initFailed(String failedMessage)
    {
        Log.e(logTag, "init failed:" + failedMessage);
        if (QuickSDK.getInstance().getInitNotifier() != null)
        {
            QuickSDK.getInstance().getInitNotifier().onFailed(failedMessage == null ? "" : failedMessage, "");
        }
    }
    
    public void initFailed(Throwable th)
    {
        Log.e(logTag, "init failed");
        printThrowableInfo(th);
        if (QuickSDK.getInstance().getInitNotifier() != null)
        {
            QuickSDK.getInstance().getInitNotifier().onFailed(th.getMessage(), "");
        }
    }
    
    public void initSuccessed()
    {
        Log.d(logTag, "init successed");
        if (QuickSDK.getInstance().getInitNotifier() != null)
        {
            QuickSDK.getInstance().getInitNotifier().onSuccess();
        }
    }

    @Override
    public boolean isShowExitDialog()
    {
        /* 联运为显示退出弹窗 */
        return showExitDialog;
    }

}
