/*
 * Shows dialogs that offer a download or force the app to close, and runs the download with a
 * progress bar. State is static and shared: showTips or showTipsNotin stores the activity in a
 * weak reference, and showProgressDialog, reached from the tips dialog's download button, reads it
 * back, so a tips call must come first. The download saves app.apk in the cache directory and, on
 * success, hands the file to InstallUtils; destroy closes the progress and tips dialogs.
 */
package lorvaria.sdk.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import lorvaria.sdk.http.DownloadListener;
import lorvaria.sdk.http.HttpUtils;
import lorvaria.sdk.manager.AppManager;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

public class DownLoadMainApk {

	/**
	 * Weak, so the static field does not keep the Activity alive; set by each show method before
	 * anything reads it.
	 */
	private static WeakReference<Activity> activityWeakReference;
	private static AlertDialog dialog;
	private static AlertDialog exitNoticeDialog;
	private static ProgressDialog progressDialog;

	public static void chmod(String permission, String path) {
		try {
			String command = "chmod " + permission + " " + path;
			Runtime runtime = Runtime.getRuntime();
			runtime.exec(command);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
 
	private static void showProgressDialog() {
		progressDialog = new ProgressDialog(activityWeakReference.get());
		// The bar runs from 0 to 100, so setProgress expects progress values on that scale.
		progressDialog.setMax(100);
		progressDialog.setTitle("");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMessage("正在下载，请稍后！");
		progressDialog.incrementProgressBy(0);
		progressDialog.setIndeterminate(false);
		File file = new File(activityWeakReference.get().getCacheDir().getAbsolutePath(), "app.apk");
		chmod("777", file.getAbsolutePath());
		// Creates an empty target file if none exists; a failure here is only logged and the
		// download still starts.
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// The download starts before the dialog is shown; progressDialog is already assigned, so
		// the callbacks can refer to it.
		HttpUtils.download("https://pc1.vendor.example/soft/zhushou/android/zhushou_sdk.apk", file, new DownloadListener() {
			@Override
			public void onSuccess(File target) {
				super.onSuccess(target);
				// Install handling goes first, then the dialog is closed; a failure to dismiss is
				// only logged.
				InstallUtils.checkInstallPermission(activityWeakReference.get(), target);
				try {
					progressDialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onProgress(final int progress) {
				super.onProgress(progress);
				// Progress is posted through runOnUiThread so the dialog is updated on the UI
				// thread.
				activityWeakReference.get().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						progressDialog.setProgress(progress);
					}
				});
			}

			@Override
			public void onFailure(File target) {
				super.onFailure(target);
				progressDialog.dismiss();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				progressDialog.dismiss();
			}
		});
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	/**
	 * 提示手游采集助手
	 *
	 * @param activity
	 * @return
	 */
	public static AlertDialog showTips(final Activity activity) {
		activityWeakReference = new WeakReference<>(activity);
		AlertDialog.Builder builder = new AlertDialog.Builder(activityWeakReference.get(), ResourceUtils.getStyleId(activityWeakReference.get(), "GDtheme.Dialog2"));
		View view = View.inflate(activityWeakReference.get(), ResourceUtils.getLayoutId(activityWeakReference.get(), "lorvaria_sdk_tips"), null);
		Button button = view.findViewById(ResourceUtils.getId(activityWeakReference.get(), "download"));
		TextView cancle = view.findViewById(ResourceUtils.getId(activityWeakReference.get(), "cancle"));
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tips dialog is closed before the progress dialog opens.
				if (dialog != null) {
					dialog.cancel();
				}
				showProgressDialog();
			}
		});

		cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.cancel();
				}
			}
		});
		builder.setView(view);
		dialog = builder.show();
		return dialog;
	}

	/**
	 * 显示不可取消的提示，点击返回后退出应用
	 *
	 * @param activity
	 * @return
	 */
	public static AlertDialog showTipsNotin(final Activity activity) {
		activityWeakReference = new WeakReference<>(activity);
		AlertDialog.Builder builder = new AlertDialog.Builder(activityWeakReference.get(), ResourceUtils.getStyleId(activityWeakReference.get(), "GDtheme.Dialog2"));
		View view = View.inflate(activityWeakReference.get(), ResourceUtils.getLayoutId(activityWeakReference.get(), "lorvaria_sdk_tipnotin"), null);
		LinearLayout button = view.findViewById(ResourceUtils.getId(activityWeakReference.get(), "btn_back"));
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (exitNoticeDialog != null) {
					exitNoticeDialog.cancel();
				}
				// Finishes every activity tracked by AppManager, then ends the process.
				AppManager.getAppManager().finishAllActivity();
				System.exit(0);
			}
		});
		builder.setView(view);
		exitNoticeDialog = builder.show();
		// Not cancelable, so back or an outside touch cannot close it; only btn_back dismisses it,
		// and that also exits.
		exitNoticeDialog.setCancelable(false);
		return exitNoticeDialog;
	}


	public static void destroy() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog.cancel();
			progressDialog = null;
		}
		if (dialog != null) {
			dialog.cancel();
			dialog = null;
		}
	}

}
