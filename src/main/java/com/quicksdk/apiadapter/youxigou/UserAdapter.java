package com.quicksdk.apiadapter.youxigou;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.IUserAdapter;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;
import com.quicksdk.net.Connect;

import lorvaria.sdk.bean.GDRole;
import lorvaria.sdk.manager.GDsdk;

/**
 * Keeps the logged-in user for QuickSDK and relays GDsdk login, logout, account change and role
 * events. The single instance is created by the holder class.
 */
public class UserAdapter implements IUserAdapter
{
	/**
	 * Real-name age. It is set at login, updated by the verification callback and read by
	 * ExtendAdapter for REAL_NAME.
	 */
	int age;
    private static class AdapterHolder
    {
        static final UserAdapter instance = new UserAdapter();
    }
    
    public static UserAdapter getInstance()
    {
        return AdapterHolder.instance;
    }
    
    /**
     * null until a login or account switch succeeds, and null again after logout.
     */
    private UserInfo userInfo = null;
    String logTag = ActivityAdapter.TAG;
    
    /**
     * constructor
     */
    private UserAdapter()
    {
        
    }

    @Override
    public UserInfo getUserInfo(Activity activity)
    {
        // Returns null when no user is logged in.
        return userInfo;
    }
    
    
    @Override
    public void login(final Activity activity)
    {
    	
        Log.d(logTag, "login");
        try
        {
        	// The change-user listener is registered before login, so an account change GDsdk
        	// reports later is handled as a logout.
        	GDsdk.setChangeUserListen(new UserAdapter$1(this, activity));
        	
        	// GDsdk answers through UserAdapter$2. A successful result ends in loginSuccessed.
        	GDsdk.login(new UserAdapter$2(this, activity));
        }
        catch (Exception e)
        {
            ExCollector.reportError(e, ExNode.LOGIN);
            loginFailed(e);
        }
    }
    
    public void loginCanceled()
    {
        Log.d(logTag, "login canceled");
        if (QuickSDK.getInstance().getLoginNotifier() != null)
        {
            QuickSDK.getInstance().getLoginNotifier().onCancel();
        }
    }
    
    public void loginFailed(String failedMessage)
    {
        Log.e(logTag, "login failed content：" + failedMessage);
        if (QuickSDK.getInstance().getLoginNotifier() != null)
        {
            QuickSDK.getInstance().getLoginNotifier().onFailed(failedMessage == null ? "" : failedMessage, "");
        }
    }
    
    public void loginFailed(Throwable th)
    {
        Log.e(logTag, "login failed");
        SdkAdapter.printThrowableInfo(th);
        if (QuickSDK.getInstance().getLoginNotifier() != null)
        {
            QuickSDK.getInstance().getLoginNotifier().onFailed(th.getMessage(), "");
        }
    }
    
    /**
     * Builds a new UserInfo and lets Connect finish the login. Connect reports to the login
     * notifier, so no notifier is called here.
     */
    public void loginSuccessed(Activity activity, String userID, String userName, String token)
    {
        Log.d(logTag, "login successed");
        userInfo = new UserInfo();
        userInfo.setUID(userID);
        userInfo.setUserName(userName);
        userInfo.setToken(token);
        Connect.getInstance().login(activity, userInfo, QuickSDK.getInstance().getLoginNotifier());
    }
    
    @Override
    public void logout(Activity activity)
    {
        Log.d(logTag, "logout");
        try
        {
              // Logout only hides the floating view and clears the stored user. Success is
              // reported at once.
              GDsdk.hideFloatingView();
              logoutSuccessed();
        }
        catch (Exception e)
        {
            ExCollector.reportError(e, ExNode.LOGOUT);
            logoutFailed(e);
        }
    }
    
    public void logoutFailed(String failedMessage)
    {
        Log.e(logTag, "logout failed content：" + failedMessage);
        if (QuickSDK.getInstance().getLogoutNotifier() != null)
        {
            QuickSDK.getInstance().getLogoutNotifier().onFailed(failedMessage == null ? "" : failedMessage, "");
        }
    }
    
    public void logoutFailed(Throwable th)
    {
        Log.e(logTag, "logout failed");
        SdkAdapter.printThrowableInfo(th);
        if (QuickSDK.getInstance().getLogoutNotifier() != null)
        {
            QuickSDK.getInstance().getLogoutNotifier().onFailed(th.getMessage(), "");
        }
    }
    
    public void logoutSuccessed()
    {
        Log.d(logTag, "logout successed");
        userInfo = null;
        if (QuickSDK.getInstance().getLogoutNotifier() != null)
        {
            QuickSDK.getInstance().getLogoutNotifier().onSuccess();
        }
    }
    
    @Override
    public void setGameRoleInfo(Activity activity, GameRoleInfo gameRoleInfo, boolean isLevelUp)
    {
        Log.d(logTag, "setGameRoleInfo");
        CheckGameRoleInfo.setGameRoleInfo(gameRoleInfo);

        // Long.valueOf throws NumberFormatException if the role create time is not numeric. The
        // current time is sent in seconds, for example 12345678 ms / 1000 = 12345.
        GDRole role = new GDRole(CheckGameRoleInfo.getGameRoleID(), 
        		CheckGameRoleInfo.getGameRoleName(),
        		CheckGameRoleInfo.getGameRoleLevel(),
        		CheckGameRoleInfo.getServerID(),
        		CheckGameRoleInfo.getServerName(),
        		CheckGameRoleInfo.getVipLevel(), 
        		Long.valueOf(CheckGameRoleInfo.getRoleCreateTime()),
        		System.currentTimeMillis()
        		/1000);

        GDsdk.setRole(role);

	}
    
    public void switchAccountCanceled()
    {
        Log.d(logTag, "switchAccount canceled");
        if (QuickSDK.getInstance().getSwitchAccountNotifier() != null)
        {
            QuickSDK.getInstance().getSwitchAccountNotifier().onCancel();
        }
    }
    
    public void switchAccountFailed(String failedMessage)
    {
        Log.e(logTag, "switchAccount failed content：" + failedMessage);
        if (QuickSDK.getInstance().getSwitchAccountNotifier() != null)
        {
            QuickSDK.getInstance().getSwitchAccountNotifier().onFailed(failedMessage == null ? "" : failedMessage, "");
        }
    }
    
    /**
     * Works like loginSuccessed, except that Connect reports to the switch-account notifier.
     */
    public void switchAccountSuccessed(Activity activity, String userID, String userName, String token)
    {
        Log.d(logTag, "switchAccount successed");
        userInfo = new UserInfo();
        userInfo.setUID(userID);
        userInfo.setUserName(userName);
        userInfo.setToken(token);
        Connect.getInstance().login(activity, userInfo, QuickSDK.getInstance().getSwitchAccountNotifier());
    }

}
