/*
 * Shows the web page named by the "url" and "title" intent extras in a WebView under a title bar.
 * Both header buttons and the hardware back key step back through the WebView's history, and
 * finish the activity once it is empty. Links ending in ".apk" go to an external ACTION_VIEW
 * handler, while every other link loads in the same WebView. On a configuration change the layout
 * is rebuilt and both setup steps run again.
 */
package lorvaria.sdk.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import lorvaria.sdk.manager.AppManager;

public class GdH5Activity extends BaseActivity {
	
	private WebView webview;//显示页面的webview
	private LinearLayout btn_back,go_home;//返回上一页的button
	private String url;//页面的url
	private String title;
	private TextView ht_title;
	
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayout("lorvaria_sdk_h5"));
		// Both extras are read once here and reused by every loadView call.
		url = getIntent().getStringExtra("url");
		title = getIntent().getStringExtra("title");
		loadView();
        loadlisten();
	}
	
	private void loadView(){		
        webview = findViewById(getViewId("lorvaria_sdk_webview"));
        btn_back = findViewById(getViewId("btn_back"));
        go_home = findViewById(getViewId("go_game"));
        ht_title = findViewById(getViewId("ht_title"));
        webview.loadUrl(url);
        ht_title.setText(title);
		
	}
	
	private void loadlisten(){
		btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (webview.canGoBack()) {
					webview.goBack();
				}else{
					AppManager.getAppManager().finishActivity();
				}
				
			}
		});
		
      	// go_home acts the same as btn_back: one step back in history, or finish.
      	go_home.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (webview.canGoBack()) {
					webview.goBack();
				}else{
					AppManager.getAppManager().finishActivity();
				}
				
			}
		
      	}); 

      	WebSettings webSettings = webview.getSettings();
      	    webSettings.setJavaScriptEnabled(true);//开启javaSript支持
      	    webSettings.setAllowFileAccess(true);
      	    webSettings.setBuiltInZoomControls(false);//设置显示放大缩小的按钮
      	    webSettings.setSupportZoom(false);//设置是否好支持缩放
      	    webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
      	//增加内容自适应屏幕的效果
      	    webSettings.setUseWideViewPort(true);
      	//去掉横向和竖向滚动条
      	    webview.setHorizontalScrollBarEnabled(false);
      	    webview.setVerticalScrollBarEnabled(false);
      	    // Returning true in both branches means the WebView never handles a link by itself.
      	    // Downloads leave the app, and everything else is loaded explicitly in this view.
      	    webview.setWebViewClient(new WebViewClient() {    
      	        /** 
      	         * 当按下连接时会触发这个函数 
      	         */  
      	        @Override    
      	        public boolean shouldOverrideUrlLoading(WebView view, String url) {    

      	        	// The check is case-sensitive, so a link ending ".APK" is loaded in the
      	        	// WebView instead.
      	        	if (url.endsWith(ENDSUFFIX)) {//判断如果是下载，则跳转浏览器进行下载
               		 	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
               		 	startActivity(intent);
               		 	return true;
               		}
      	         
                    view.loadUrl(url);    
                    return true;  
      	        }    
      	    });  

	}

	@Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Inflating the layout again makes a new WebView, so history is lost. The intent's
        // original url is loaded, not the page being shown.
        setContentView(getLayout("lorvaria_sdk_h5"));
        loadView();
        loadlisten();
    }
	
	/**
	 * The suffix that marks a link as a download.
	 */
	private static final String ENDSUFFIX = ".apk";
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// The back key is always consumed, whether it moves back in history or finishes the
		// activity; other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			 if (webview.canGoBack()) {
				 webview.goBack();
			 }else{
				
					AppManager.getAppManager().finishActivity();
				
			 }
			 
			 ret = true;
			 
		}else{
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
	

}
