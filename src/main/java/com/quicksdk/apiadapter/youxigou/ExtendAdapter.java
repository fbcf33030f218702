/*
 * Handles extended function calls for the adapter, where only function code 105 (REAL_NAME) is
 * supported. A supported call stores the activity and callback, reads the age UserAdapter last
 * recorded, and builds a JSON real-name result. That result goes to callBack.onSuccess, or
 * onFailed("failed") when no user is logged in. Building it also writes the age and status into
 * the stored UserInfo and sends that object to Extend.callPlugin with code 10086.
 */
package com.quicksdk.apiadapter.youxigou;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.BaseCallBack;
import com.quicksdk.Extend;
import com.quicksdk.apiadapter.IExtendAdapter;
import com.quicksdk.entity.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class ExtendAdapter implements IExtendAdapter
{
    
    /**
     * Holder idiom: the single instance is created when getInstance is first called, and class
     * initialization makes that creation thread-safe.
     */
    private static class AdapterHolder
    {
        static final ExtendAdapter instance = new ExtendAdapter();
    }
    
    public static ExtendAdapter getInstance()
    {
        return AdapterHolder.instance;
    }
    
    private final String logTag = ActivityAdapter.TAG;
    
    /**
     * constructor
     */
    private ExtendAdapter()
    {
        
    }
    
    /**
     * Both are taken from the latest callFunctionWithParamsCallBack; a null callback there leaves
     * the earlier one in place.
     */
    private BaseCallBack callBack = null;
    private Activity activity = null;
    /**
     * Returns silently until both a callback and an activity have been stored.
     */
    public void RealNameCallBack(int Age , boolean status , String failedReason){
    	if (this.callBack  == null  || this.activity ==null) {
			 return ;
		}
    	
    	JSONObject realNameJson = this.RealNameJson( this.activity , Age , status, true, failedReason);
    	 if (realNameJson != null) {
			 Log.d(logTag, realNameJson.toString());
			 this.callBack.onSuccess(realNameJson);
		}else {
			this.callBack.onFailed("failed");
		}
    }
    /**
     * Returns null when UserAdapter holds no user or a put throws. Example: age 18, status false,
     * reason "" gives uid, age 18, realName false, resumeGame true and other "". The UserInfo is
     * changed in place, so the stored account then holds the age as "18" and realName as "false".
     */
    public JSONObject RealNameJson(Activity activity, int Age , boolean status ,boolean AfterPlay, String failedReason){
    	JSONObject realNameInfo = new JSONObject();
        try {
        	if (UserAdapter.getInstance().getUserInfo(activity) != null) {
        		String userId =UserAdapter.getInstance().getUserInfo(activity).getUID();
                UserInfo playerInfo = UserAdapter.getInstance().getUserInfo (activity);
                 playerInfo.setAge(Age +"");
                 playerInfo.setRealName(status+"");
                 Extend.getInstance().callPlugin(activity, 10086, playerInfo);
                
                
                
                realNameInfo.put("uid", userId);
                realNameInfo.put("age", Age);
                realNameInfo.put("realName", status);
                realNameInfo.put("resumeGame", true );
                realNameInfo.put("other", failedReason);
                return realNameInfo;
			} else {
				return null;
			}

	      } catch (JSONException e) {
	            return null ;
	        }

    }
    /*
     * (non-Javadoc)
     * @see com.quicksdk.apiadapter.IExtendAdapter#callFunction(android.app.Activity, int)
     */
    @Override
    public String callFunction(Activity activity, int funcode)
    {
    	Log.d(this.logTag, "callFunction");
        return "";
    }
    
    /*
     * (non-Javadoc)
     * @see com.quicksdk.apiadapter.IExtendAdapter#callFunctionWithParams(android.app.Activity, int, java.lang.Object[])
     */
    @Override
    public void callFunctionWithParams(Activity activity, int funcode, Object... param)
    {
 
    }
    
    @Override
    public void callFunctionWithParamsCallBack(Activity activity, int funcode, BaseCallBack callBack, Object... param)
    {
    	// Unsupported codes and a null activity return before any state is stored.
    	if(!isFunctionSupported(funcode)){
    		return;
    	}
    	if(activity==null){
    		return;
    	}
    	if(callBack!=null){
    		this.callBack = callBack;
    	}
    	this.activity = activity;
        switch (funcode)
        {
        	case ExtendFunctionCode.REAL_NAME:
    	        int age = UserAdapter.getInstance().age;
    	 
    	         Log.d(this.logTag, "age:"+String.valueOf(age));
    	         // The status is always false here, so the result reports realName false whatever
    	         // the age.
    	         this.RealNameCallBack(age, false, "");
    			break;
		default:
			break;
        }
    }
    
    /*
     * (non-Javadoc)
     * @see com.quicksdk.apiadapter.IExtendAdapter#isFunctionSupported(int)
     */
    @Override
    public boolean isFunctionSupported(int funcode)
    {
    	Log.d(this.logTag, "isSupportedFunc");
    	
    	Log.d(this.logTag, String.valueOf(funcode));
    	
        /* 功能码为静态常量，用于标识不同的功能号 */
        boolean isSupport = false;
        // Only REAL_NAME yields true; every other code is unsupported.
        switch (funcode)
        {
        	case ExtendFunctionCode.REAL_NAME:
        		isSupport = true;
        		break;
        }
        
        return isSupport;
    }
    
    public static class ExtendFunctionCode
    {
        /**
         * 实名认证
         */
        public static final int REAL_NAME = 105;
    }
    
}
