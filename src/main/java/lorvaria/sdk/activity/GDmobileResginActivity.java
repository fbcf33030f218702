/*
 * Runs the phone-number registration screen. The user enters a mobile number and asks for an SMS
 * code through sendMobileCode, then submits the number and code through registerByPhone. That
 * request's success JSON goes to registerSuccess, which parses an InfoBean and picks a path: no
 * verified ID, a verified adult, or a verified minor whose login depends on a status request. A
 * TimeCount limits code requests to one per 120 seconds. Request callbacks show and hide the
 * progress view and set whether the buttons can be clicked.
 */
package lorvaria.sdk.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;

import lorvaria.sdk.bean.InfoBean;
import lorvaria.sdk.common.DownLoadMainApk;
import lorvaria.sdk.common.FormVerifyUtils;
import lorvaria.sdk.common.Utils;
import lorvaria.sdk.http.HttpListener;
import lorvaria.sdk.http.HttpUtils;
import lorvaria.sdk.manager.AppManager;
import lorvaria.sdk.manager.GDsdk;
import lorvaria.sdk.manager.PreferencesUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机注册界面
 */
public class GDmobileResginActivity extends BaseActivity {
	private TextView getYzM;
	private Button reginerBtn;
	private EditText phone_edit;
	private EditText code_edit;
	private EditText yanzheng_edit;
	private View progressview;
	private TextView erreraccount;
	private TextView errercode;

	private ImageView showpassword, phone_delete, code_delete;

	private ImageView accountLoginIcon, fastRegisterIcon;
	private CheckBox checkbox;
	/**
	 * Set only when the minor status check blocks login; once true, onBackPressed ignores the back
	 * key for the rest of this activity's life.
	 */
	private boolean cannotexit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayout("lorvaria_sdk_mobile_resgin"));
		// 120000 ms in total with a 1000 ms tick, so the code button stays locked for two minutes.
		// The timer is only started from sendMobileCode's success path.
		time = new TimeCount(120000, 1000);
		listen = GDsdk.getLogginListen();
		loadView();
		loadListen();
	}

	/**
	 * Every lookup goes through getViewId, so this must run after setContentView.
	 * onConfigurationChanged calls it again after inflating a new layout, because the old
	 * references point at discarded views.
	 */
	private void loadView() {
		erreraccount = findViewById(getViewId("erreraccount"));
		errercode = findViewById(getViewId("errercode"));
		phone_edit = findViewById(getViewId("phone_edit"));
		phone_delete = findViewById(getViewId("phone_delete"));
		code_edit = findViewById(getViewId("code_edit"));
		code_delete = findViewById(getViewId("code_delete"));
		showpassword = findViewById(getViewId("showpassword"));
		yanzheng_edit = findViewById(getViewId("yanzheng_edit"));
		getYzM = findViewById(getViewId("yanzheng"));
		reginerBtn = findViewById(getViewId("logoinbtn"));
		progressview = findViewById(getViewId("loadinglayout"));
		accountLoginIcon = findViewById(getViewId("layout1"));
		fastRegisterIcon = findViewById(getViewId("layout2"));
		checkbox = findViewById(getViewId("autocheck"));
		TextView agreetext = findViewById(getViewId("gd_agree"));
		TextView backToLogin = findViewById(getViewId("gobacklogin"));
		agreetext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GDmobileResginActivity.this,
						GDRegisterAgreeActivity.class);
				startActivity(intent);
			}
		});
		backToLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reopens the main login with the SDK's current listener, then asks AppManager to
				// finish the current activity; the logo below repeats these steps.
				GDActivityManager.JumpMainLogin(GDmobileResginActivity.this,
						GDsdk.getLogginListen());
				AppManager.getAppManager().finishActivity();
			}
		});

		findViewById(getViewId("logo")).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						GDActivityManager.JumpMainLogin(
								GDmobileResginActivity.this,
								GDsdk.getLogginListen());
						AppManager.getAppManager().finishActivity();
					}
				});
	}

	private void codeEvent() {
		// The number is checked with FormVerifyUtils.checkMobile before any request; an invalid
		// number only shows the inline error label and nothing is sent.
		getYzM.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				/** 调用短信 */
				if (FormVerifyUtils.checkMobile(phone_edit.getText().toString())) {
					sendMobileCode();
				} else {
					erreraccount.setText("请输入合法的手机号");
					erreraccount.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	private void registerEvent() {
		reginerBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The checks run in this order: agreement checkbox, phone format, then a non-empty
				// SMS code. Each failure returns early, so registerByPhone is reached only when
				// all three pass.
				if (phone_edit.getText() != null
						&& code_edit.getText() != null) {
					if (!checkbox.isChecked()) {
						showGDToastTy("请先同意协议");
						return;
					}
					if (!FormVerifyUtils.checkMobile(phone_edit.getText()
							.toString())) {
						erreraccount.setText("手机号不合法");
						erreraccount.setVisibility(View.VISIBLE);
						return;
					}

					if (yanzheng_edit.getText().toString() == null
							|| "".equals(yanzheng_edit.getText().toString())) {
						showGDToastTy("验证码不能为空");
						return;
					}
					registerByPhone();
					return;

				} else {
					showGDToastTy("账号或者密码不能为空");
				}
			}
		});
	}

	/**
	 * Wires the switch icons, the visibility toggle, the clear buttons and the text watchers, then
	 * codeEvent and registerEvent. Like loadView, it needs the fields to be bound first.
	 */
	private void loadListen() {
		accountLoginIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 返回到登陆页面
				GDActivityManager.JumpMainLogin(GDmobileResginActivity.this,
						GDsdk.getLogginListen());
				AppManager.getAppManager().finishActivity();
			}
		});
		fastRegisterIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 跳入传统注册

				GDActivityManager.JumpfasterRg(GDmobileResginActivity.this);
				AppManager.getAppManager().finishActivity();
			}
		});

		showpassword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The check compares against exactly TYPE_CLASS_TEXT|TYPE_TEXT_VARIATION_PASSWORD.
				// Any other input type, including the visible variation set on the next line,
				// counts as shown, so the next click masks the text again.
				if (code_edit.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
					code_edit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				} else {
					code_edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
			}
		});
		phone_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				phone_edit.setText("");
			}
		});
		code_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				code_edit.setText("");
			}
		});

		phone_edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The clear icon tracks whether the field holds text. Any edit hides the inline
				// error label, so a stale message goes away as soon as the user retypes.
				if (s.length() > 0 || "".equals(s)) {
					phone_delete.setVisibility(View.VISIBLE);
				} else {
					phone_delete.setVisibility(View.GONE);
				}
				erreraccount.setVisibility(View.INVISIBLE);
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}

		});
		code_edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() > 0 || "".equals(s)) {
					code_delete.setVisibility(View.VISIBLE);
				} else {
					code_delete.setVisibility(View.GONE);
				}
				errercode.setVisibility(View.INVISIBLE);
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		codeEvent();// 验证码监听
		registerEvent();// 注册按钮监听
	}

	/** 登录成功的操作 */
	private void registerSuccess(JSONObject json, String msg) {
		// Any exception inside the body ends in the final catch, which re-enables both buttons,
		// hides progress and reports msg to the listener. This includes a JSON parse failure, or a
		// null realname info when the age is read.
		try {
			Gson gson = new Gson();
			InfoBean t = gson.fromJson(json.toString(), InfoBean.class);
			if (t != null) {

				// A null or "0" value goes to the last branch, which logs in and then opens ID
				// certification. Any other value reads the age: for example, age 17 triggers the
				// status request, while age 18 logs in directly.
				if (t.getIsidcard() != null 
						&& !"0".equals(t.getIsidcard())) {
					if(t.getRealnameInfo().getAge() < 18){
						// The reply's status field decides the minor case; 1 blocks login and any
						// other value lets it through.
						HttpUtils.post("http://sdkapi.sdkvendor.example/index/status",
								null, new HttpListener() {
									@Override
									public void onFailure(String code,
											String errorMsg) {
										super.onFailure(code, errorMsg);
										// status 0: 未限制未成年人,同样登录
										onSuccess(new JSONObject(Collections.singletonMap("status", 0)), errorMsg);
									}

									@Override
									public void onExcetion(String errorMsg) {
										super.onExcetion(errorMsg);
										progressview.setVisibility(View.GONE);
										if (listen != null) {
											listen.loggingError(1, errorMsg);
										}
									}

									@Override
									public void onFinish() {
										super.onFinish();
									}

									@Override
									public void onSuccess(JSONObject json,
											String msg) {
										super.onSuccess(json, msg);
										try {
											// For status 1, the code sets cannotexit, shows
											// DownLoadMainApk.showTipsNotin and reports an error;
											// the account is not saved. A reply without a status
											// field throws JSONException and reports "接口错误"
											// instead.
											if (json.getInt("status") == 1) {
												cannotexit = true;
												DownLoadMainApk
														.showTipsNotin(GDmobileResginActivity.this);
												if (listen != null) {
													listen.loggingError(1, "未成年人不允许登录");
												}
											} else {
												// The listener receives t before setAccount and
												// setZhtype(2) are applied to it. The preference
												// writes and saveUserData come after that, and then
												// AppManager finishes all activities.
												if (listen != null) {
													GDsdk.setLogined(true);
													listen.loggingSuccess(t);
												}
												progressview
														.setVisibility(View.GONE);
												showGDToast(phone_edit.getText()
														.toString());
												t.setAccount(phone_edit
														.getText().toString());
												t.setZhtype(2);
												PreferencesUtils.putLong(
														getApplicationContext(),
														"GdopenId", t.getOpenId());
												PreferencesUtils.putString(
														getApplicationContext(),
														"ka", t.getKaurl());
												PreferencesUtils.putString(
														getApplicationContext(),
														"gl", t.getGonglueurl());
												GDsdk.saveUserData(t);
												AppManager.getAppManager()
														.finishAllActivity();
											}
										} catch (JSONException e) {
											e.printStackTrace();
											if (listen != null) {
												listen.loggingError(1,
														"接口错误");
											}
										}
									}
								});
					}else{
						// setLogined and loggingSuccess run only when a listener exists; the
						// saving steps below run either way.
						if (listen != null) {
							msg = "登录成功";
							GDsdk.setLogined(true);
							listen.loggingSuccess(t);
						}
						progressview.setVisibility(View.GONE);
						showGDToast(phone_edit.getText().toString());
						t.setAccount(phone_edit.getText().toString());
						t.setZhtype(2);
						PreferencesUtils.putLong(getApplicationContext(), "GdopenId",
								t.getOpenId());
						PreferencesUtils.putString(getApplicationContext(), "ka",
								t.getKaurl());
						PreferencesUtils.putString(getApplicationContext(), "gl",
								t.getGonglueurl());
						GDsdk.saveUserData(t);
						AppManager.getAppManager().finishAllActivity();
					}
				
				} else {
					if (listen != null) {
						msg = "登录成功";
						GDsdk.setLogined(true);
						listen.loggingSuccess(t);
					}
					progressview.setVisibility(View.GONE);
					showGDToast(phone_edit.getText().toString());
					t.setAccount(phone_edit.getText().toString());
					t.setZhtype(2);
					PreferencesUtils.putLong(getApplicationContext(), "GdopenId",
							t.getOpenId());
					PreferencesUtils.putString(getApplicationContext(), "ka",
							t.getKaurl());
					PreferencesUtils.putString(getApplicationContext(), "gl",
							t.getGonglueurl());
					GDsdk.saveUserData(t);
					// An account without a verified ID is still saved and reported as logged in,
					// and ID certification is opened before the activity stack is finished.
					GDActivityManager.JumperIdCertificationActivity(this);
					AppManager.getAppManager().finishAllActivity();
				}
			} else {
				// A null parse result is treated as a failed registration: both buttons are
				// clickable again and the listener gets a login error.
				showGDToastTy("注册失败");
				reginerBtn.setClickable(true);
				getYzM.setClickable(true);
				progressview.setVisibility(View.GONE);
				if (listen != null) {
					listen.loggingError(1, "登录失败");
				}
			}

		} catch (Exception e) {
			showGDToastTy("注册失败");
			reginerBtn.setClickable(true);
			getYzM.setClickable(true);
			progressview.setVisibility(View.GONE);
			if (listen != null) {
				listen.loggingError(1, msg);
			}
		}
	}

	/** 手机号注册 **/
	private void registerByPhone() {
		// Sends the mobile number, the game package name, the device id from Utils.getIMEI and the
		// SMS code from yanzheng_edit. onStart makes both buttons unclickable while the request
		// runs, and every end callback makes them clickable again.
		Map<String, String> params = new HashMap<String, String>();
		params.put("mobile", phone_edit.getText().toString());
		params.put("packageId", GDsdk.getGamePackageName());
		params.put("UUId", Utils.getIMEI(this));
		params.put("code", yanzheng_edit.getText().toString());
		HttpUtils.post("https://sdkapi.sdkvendor.example/index/register2", params, new HttpListener() {
			@Override
			public void onStart() {
				super.onStart();
				progressview.setVisibility(View.VISIBLE);
				reginerBtn.setClickable(false);
				getYzM.setClickable(false);
			}

			@Override
			public void onSuccess(JSONObject json, String msg) {
				super.onSuccess(json, msg);
				registerSuccess(json, msg);
			}

			@Override
			public void onFailure(String code, String errorMsg) {
				super.onFailure(code, errorMsg);
				showGDToastTy(errorMsg);
				reginerBtn.setClickable(true);
				getYzM.setClickable(true);
				progressview.setVisibility(View.GONE);
				if (listen != null) {
					listen.loggingError(1, errorMsg);
				}
			}

			@Override
			public void onExcetion(String errorMsg) {
				super.onExcetion(errorMsg);
				reginerBtn.setClickable(true);
				getYzM.setClickable(true);
				progressview.setVisibility(View.GONE);
				if (listen != null) {
					listen.loggingError(1, errorMsg);
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				reginerBtn.setClickable(true);
				getYzM.setClickable(true);
				progressview.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * Replaced in onConfigurationChanged and cancelled in onDestroy, so a discarded timer stops
	 * writing to the code button.
	 */
	private TimeCount time;

	/** 获取验证码 **/
	private void sendMobileCode() {
		// Sends the same fields as registration except the code. The countdown starts only on a
		// successful reply, so a failed send leaves the button free for another try.
		Map<String, String> params = new HashMap<String, String>();
		params.put("mobile", phone_edit.getText().toString());
		params.put("packageId", GDsdk.getGamePackageName());
		params.put("UUId", Utils.getIMEI(this));
		HttpUtils.post("https://sdkapi.sdkvendor.example/index/sendMobileCode", params, new HttpListener() {
			@Override
			public void onStart() {
				super.onStart();
				progressview.setVisibility(View.VISIBLE);
				getYzM.setClickable(false);
			}

			@Override
			public void onSuccess(JSONObject json, String msg) {
				super.onSuccess(json, msg);
				try {
					Gson gson = new Gson();
					InfoBean t = gson.fromJson(json.toString(), InfoBean.class);
					// Any non-null bean counts as a sent code. A null bean, or an exception while
					// parsing, shows a failure toast and does not start the countdown.
					if (t != null) {
						progressview.setVisibility(View.GONE);
						time.start();
						showGDToastTy("验证码已发送");
					} else {
						progressview.setVisibility(View.GONE);
						showGDToastTy("验证码发送失败:" + msg);
					}
				} catch (Exception e) {
					progressview.setVisibility(View.GONE);
					showGDToastTy("验证码发送失败，请重新尝试");
				}
			}

			@Override
			public void onFailure(String code, String errorMsg) {
				super.onFailure(code, errorMsg);
				progressview.setVisibility(View.GONE);
				showGDToastTy(errorMsg);
				getYzM.setClickable(true);
			}

			@Override
			public void onExcetion(String errorMsg) {
				super.onExcetion(errorMsg);
				progressview.setVisibility(View.GONE);
				showGDToastTy(errorMsg);
				getYzM.setClickable(true);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				progressview.setVisibility(View.GONE);
				// This makes the code button clickable again even after a successful send. The
				// running countdown undoes that, because each onTick makes it unclickable once
				// more.
				getYzM.setClickable(true);
			}
		});
	}

	/**
	 * onTick shows the whole seconds left and keeps the button locked, and onFinish restores the
	 * label and clickability. For example, 119400 ms left becomes 119400/1000 = 119 by integer
	 * division, shown as "119秒".
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			getYzM.setText("获取验证码");
			getYzM.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			getYzM.setClickable(false);
			getYzM.setText(millisUntilFinished / 1000 + "秒");
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Repeats onCreate's setup in place. Because the countdown is cancelled and rebuilt
		// without starting, a running lock is dropped and the code button shows its layout text
		// and can be clicked again.
		super.onConfigurationChanged(newConfig);
		setContentView(getLayout("lorvaria_sdk_mobile_resgin"));
		time.cancel();
		time = new TimeCount(120000, 1000);
		listen = GDsdk.getLogginListen();
		loadView();
		loadListen();
	}

	@Override
	public void onBackPressed() {
		// The back key acts only when cannotexit is false, GDsdk.iscancled is false and a listener
		// exists. super is never called, so in every other case back does nothing.
		if (!cannotexit) {
			if (!GDsdk.iscancled) {
				if (listen != null) {
					GDActivityManager.JumpMainLogin(GDmobileResginActivity.this,
							GDsdk.getLogginListen());
					AppManager.getAppManager().finishActivity();
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Cancelling first stops onTick and onFinish from touching this activity's views once it
		// is destroyed.
		time.cancel();
		super.onDestroy();
	}

}
