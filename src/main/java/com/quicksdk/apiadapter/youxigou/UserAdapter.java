/*
 * Bridges QuickSDK account calls to GDsdk. login registers a change-user handler and starts the
 * GDsdk login. A chain of listeners (LoggingHandler, LoginResultOnUiThread, AgeUpdater) moves the
 * result onto the UI thread, shows the floating view, records the player's age and builds the
 * UserInfo passed to Connect.login. The stored userInfo and age are shared with ExtendAdapter,
 * which reads them for its real-name result. A logout, or a user change reported by GDsdk, clears
 * userInfo and reports logout success.
 */
package com.quicksdk.apiadapter.youxigou;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.util.Log;

import com.quicksdk.QuickSDK;
import com.quicksdk.apiadapter.IUserAdapter;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.ex.ExCollector;
import com.quicksdk.ex.ExNode;
import com.quicksdk.net.Connect;

import lorvaria.sdk.bean.GDRole;
import lorvaria.sdk.bean.GdRealNameVerificationInfo;
import lorvaria.sdk.bean.InfoBean;
import lorvaria.sdk.listen.OnChangeUserListener;
import lorvaria.sdk.listen.OnLoggingListener;
import lorvaria.sdk.listen.OnRealNameVerificationListener;
import lorvaria.sdk.manager.GDsdk;

public class UserAdapter implements IUserAdapter
{
	/**
	 * Package-private so ExtendAdapter can read it; set at login from the real-name info and by
	 * later verification callbacks, and 0 before any login.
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
     * Null until a login or account switch succeeds and set back to null by logoutSuccessed;
     * ExtendAdapter treats null as no logged-in user.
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
        return userInfo;
    }
    
    
    @Override
    public void login(final Activity activity)
    {
    	
        Log.d(logTag, "login");
        try
        {
        	// Registered before login so that a user change reported by GDsdk leads to
        	// logoutSuccessed.
        	GDsdk.setChangeUserListen(new ChangeUserHandler(this, activity));
        	
        	// GDsdk answers through LoggingHandler. A successful result ends in loginSuccessed.
        	GDsdk.login(new LoggingHandler(this, activity));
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
     * Replaces any stored account, then hands it and the login notifier to Connect.login; this
     * method does not notify the listener itself.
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
              // The only GDsdk step is hiding the floating view; success is reported right after
              // it.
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
        // After this, ExtendAdapter's real-name JSON is null until the next login.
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

        // The create time string goes through Long.valueOf, which throws on non-numeric text, and
        // nothing in this method catches that. The last argument is the current time in seconds,
        // e.g. 5,123 ms becomes 5.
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
     * Same steps as loginSuccessed, but the outcome goes to the switch-account notifier.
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

	/**
	 * Posts the logout to the activity's UI thread through LogoutOnUiThread.
	 */
	private static class ChangeUserHandler implements OnChangeUserListener {
		final UserAdapter adapter;
		private final Activity activity;

		ChangeUserHandler(UserAdapter adapter, Activity activity) {
			this.adapter = adapter;
			this.activity = activity;
		}

		public void OnChangeUser() {
			this.activity.runOnUiThread(new LogoutOnUiThread(this));
		}
	}

	/**
	 * Clears the stored account and reports logout success, just as an explicit logout does.
	 */
	private static class LogoutOnUiThread implements Runnable {
		final ChangeUserHandler outer;

		LogoutOnUiThread(ChangeUserHandler outer) {
			this.outer = outer;
		}

		public void run() {
			this.outer.adapter.logoutSuccessed();
		}
	}

	/**
	 * Success is moved onto the UI thread; errors call loginFailed directly on the calling thread.
	 */
	private static class LoggingHandler implements OnLoggingListener {
		final UserAdapter adapter;
		private final Activity activity;

		LoggingHandler(UserAdapter adapter, Activity activity) {
			this.adapter = adapter;
			this.activity = activity;
		}

		public void loggingSuccess(@Nullable InfoBean bean) {
			this.activity.runOnUiThread(new LoginResultOnUiThread(this, this.activity, bean));
		}

		/**
		 * Also called with code 1 by LoginResultOnUiThread when the result bean is null; the
		 * message then reads "code:1  msg:" followed by the text.
		 */
		public void loggingError(int code, @Nullable String msg) {
			// code 2 is not reported as a failure
			if(code != 2) {
				this.adapter.loginFailed("code:" + code + "  msg:" + msg);
			}

		}
	}

	private static class LoginResultOnUiThread implements Runnable {
		final LoggingHandler outer;
		private final Activity activity;
		private final InfoBean bean;

		LoginResultOnUiThread(LoggingHandler outer, Activity activity, InfoBean bean) {
			this.outer = outer;
			this.activity = activity;
			this.bean = bean;
		}

		/**
		 * Runs on the UI thread. Shows the floating view, stores the age from the login result and
		 * registers for later verification updates. It then passes the account to loginSuccessed. A
		 * missing bean is reported as a failed login.
		 */
		public void run() {
			if (this.bean == null) {
				this.outer.loggingError(1, "登录失败");
				return;
			}
			GDsdk.showFloatingView(this.activity);
			GdRealNameVerificationInfo realNameInfo = this.bean.getRealnameInfo();
			this.outer.adapter.age = realNameInfo.getAge();
			// AgeUpdater overwrites the stored age on each later verification result, so
			// ExtendAdapter reads the most recent value.
			GDsdk.verification(new AgeUpdater(this));
			// The open id passes through String.valueOf to become the UID, and the account name is
			// used as the user name.
			this.outer.adapter.loginSuccessed(this.activity, String.valueOf(this.bean.getOpenId()), this.bean.getAccount(), this.bean.getToken());
		}
	}

	private static class AgeUpdater implements OnRealNameVerificationListener {
		final LoginResultOnUiThread outer;

		AgeUpdater(LoginResultOnUiThread outer) {
			this.outer = outer;
		}

		/**
		 * Only updates the stored age; QuickSDK and the extend callback are not notified.
		 */
		public void realAge(int age) {
			Log.d(this.outer.outer.adapter.logTag, "realAge callback age:" + String.valueOf(age));
			this.outer.outer.adapter.age = age;
		}
	}
}
