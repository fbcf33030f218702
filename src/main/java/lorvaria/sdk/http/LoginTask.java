/*
 * Posts a signed form to one URL on a background thread and turns the JSON reply into HttpListener
 * callbacks on the UI thread. onPreExecute adds a timestamp, the app id and a signature to the
 * parameters. doInBackground sends them and returns the body or null. onPostExecute reads the
 * status field to choose onSuccess or onFailure and updates the given button. Every listener call
 * checks iscanle, so after cancel or setCancle(true) no later callback runs.
 */
package lorvaria.sdk.http;

import android.graphics.Color;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Button;

import com.github.kevinsawicki.http.HttpRequest;

import lorvaria.sdk.common.GDSDKCommon;
import lorvaria.sdk.common.SignTools;
import lorvaria.sdk.common.StringUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LoginTask extends AsyncTask<Void, Void, String> {
	private String url;
	private Map<String, String> params;
	private boolean iscanle=false;
	/**
	 * Held weakly so a pending task does not keep the button's screen alive; each use checks get()
	 * for null.
	 */
	private WeakReference<Button> button;
	private HttpListener listener;
	public LoginTask( String url,Map<String, String> params, HttpListener listener,Button view) {
		this.url=url;
		this.button=new WeakReference<Button>(view);
		this.params=params;
		this.listener=listener;
		
	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (this.listener!=null&&!iscanle){
			this.listener.onStart();
		
		}
		// Null parameters become an empty map. A map the caller passed in is changed in place by
		// the three puts below.
		if(params==null){
			params=new HashMap<String,String>();
		}
		params.put("timestamp", System.currentTimeMillis()/1000+"");
		params.put("appId", GDSDKCommon.APPId);
		// timestamp and appId are added before signing, so the signature covers them; sign is
		// added only after the call. The timestamp is in seconds: 12345678 ms gives "12345".
		String sign=SignTools.signVerify("YOUR_SIGN_KEY", params);
		params.put("sign", sign);
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		iscanle=true;
	}
	
	@Override
	protected String doInBackground(Void... args0) {
		
		 String result =null;
		try{

			// Both timeouts are 10 seconds. Any status other than 200, an empty body, a cancel or
			// an exception leaves null; exceptions are printed only when DEBUG is on.
			final HttpRequest http=HttpRequest.post(url).readTimeout(10000).connectTimeout(10000).form(params);
			
			 if(http.ok()&&!iscanle){
				 String body=http.body();
				 if(!TextUtils.isEmpty(body)){
					 
					 return body;
				 }
				 
             }
			 
			}catch(Exception e){
				
				String errorMessage=e.toString();
				if(GDSDKCommon.DEBUG){
				   System.out.println("esmag="+errorMessage);
			
				}
				
			}
		return result;
	}
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if(GDSDKCommon.DEBUG){ 
		 Log.d("liuhai", "url="+url+"\nresponse="+result);
		 System.out.println("url="+url+"\nresponse="+result);
		}
		if(TextUtils.isEmpty(result)||iscanle){
			if(listener!=null&&!iscanle){
				listener.onExcetion("网络异常，请稍后再试");
				listener.onFinish();
			}
		}else{
			try {
				JSONObject json = null;
				try {
					// A leading byte-order mark U+FEFF would make JSONObject reject the text, so
					// it is removed first.
					if (result!=null && result.startsWith("\ufeff")) {
						result = result.substring(1);
					}
					if(iscanle){ return;}
					json = new JSONObject(result);
					if (json!=null&&!iscanle) {
						// optInt gives 0 when status is missing or not a number, which leads to
						// the failure branch. A msg field overrides info, and if both are empty
						// the network-error text is used.
						int code=json.optInt("status");
						String msg = "";
						if(json.has("info")){
						   msg = json.optString("info");
						}
						if(json.has("msg")){
							msg = json.optString("msg");
						}
						if(StringUtils.isEmpty(msg)){
							msg = "网络异常，请稍后再试";
						}
						if (code==1) {
								if(listener!=null&&!iscanle){
									msg="成功";
									if (button.get() != null) {
										button.get().setClickable(false);
										button.get().setBackgroundColor(Color.TRANSPARENT);
										button.get().setText("成功连接");
									}
									listener.onSuccess(json,msg);
								}
						}else{
							if(listener!=null&&!iscanle){
								if (button.get() != null) {
									button.get().setClickable(false);
								}
								listener.onFailure(""+code,msg);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (listener!=null&&!iscanle) {
						listener.onExcetion("网络异常，请稍后再试");
					}
				}
			} catch (Exception e) {
				throw e;
			}
			// onFinish follows onSuccess, onFailure and the parse-error path alike, just as it
			// follows the empty-result error above.
			if (listener!=null&&!iscanle) {
				listener.onFinish();
			}
		}
	}
	public void setCancle(boolean iscancle){
		iscanle=iscancle;
	}
	
	
}
