/*
 * Collects the server endpoints, request constants and other apps' package names the SDK uses, as
 * static fields read by the HTTP classes. Most endpoints add a path to BASE_URL, and the rest are
 * written out in full. Plain string and number literals are compile-time constants, which the
 * compiler copies into calling code. Fields built from GDsdk calls are computed once, when Api is
 * first initialized, and keep those values from then on.
 */
package lorvaria.sdk.http;

import lorvaria.sdk.manager.GDsdk;

public class Api {
	//渠道号的键
	public static final String CHANNEL = "44937_CHANNEL";
	private static final String BASE_URL = "https://sdkapi.sdkvendor.example/index/";
	/**
	 * Two minutes in milliseconds: 2 × 60 × 1000 = 120000.
	 */
	public static final long sendtime = 2 * 60 * 1000;//发短信等待时间2分钟
	public static final String FIRST_LAUNCH="http://sdkapi.sdkvendor.example/Action/luncher";//APP首次启动时发送数据
	public static final String mobile_register=BASE_URL+"register2";// 手机验证码注册
	public static final String REGISTER=BASE_URL+"register";// 用户名密码注册
	public static final String LOGINPHONE=BASE_URL+"sendMobileCode";// 手机验证码登陆
	public static final String BindPhoneSend="https://sdkapi.sdkvendor.example/Index/bindMobileVerify";// 绑定手机发送验证码
	public static final String BindMobile=BASE_URL+"bindMobileCode";// 绑定手机带验证码
	public static final String ResetCode=BASE_URL+"resetPasswdVerify";// 重置密码验证手机号
	public static final String ResetCodeFloat="https://sdkapi.sdkvendor.example/Index/resetPasswd2";// 浮标重置密码
	public static final String LOGIN=BASE_URL+"login";// 登录
	public static final String AccountBindPhone="https://sdkapi.sdkvendor.example/Index/bindMobile";// 绑定手机
	public static final String Reset=BASE_URL+"resetPasswd";// 重置密码
	public static final String LOGINTHREEPART= BASE_URL + "tokenLogin";//第三方账号登陆
	
	
	public static final String CancleBindphonesend="https://sdkapi.sdkvendor.example/Index/resetMobileVerify";// 解绑发送验证码
	public static final String CancleBindPhone="https://sdkapi.sdkvendor.example/Index/resetMobile";// 解绑手机
	
	
	/**
	 * Package names of other apps on the device, used as identifiers rather than as URLs.
	 */
	public static final String LORVARIA="cn.lorvaria.phoneassist";
	public static final String QQ="com.tencent.mobileqq";
	public static final String WB="com.sina.weibo";
	public static final String WX="com.tencent.mm";

	
	
	
	/**
	 * Reading this field triggers Api's static initialization, which calls GDsdk.getAppid() once.
	 * An app id set after that is not picked up, so GDsdk needs its id before any non-constant Api
	 * field is first touched.
	 */
	public static final String ActivePage="http://assist.sdkvendor.example/index.php?m=sdk&a=lists&type=news&appid="+ GDsdk.getAppid();//活动页面
	public static final String GLPAGE="http://assist.sdkvendor.example/index.php?m=sdk&a=lists&type=gl&appid="+ GDsdk.getAppid();//攻略页面
	/**
	 * Ends with openid= so the caller appends the open id. GIFT_LIST, GIFT_DETAIL and GIFT_OLD
	 * likewise end with a parameter name that the caller completes.
	 */
	public static final String GIFTPAGE="http://assist.sdkvendor.example/index.php?m=sdk&a=ka&openid=";//礼包页面
	
	/**
	 * Resolves to the same tokenLogin endpoint as LOGINTHREEPART.
	 */
	public static final String LOGINTOKEN= BASE_URL + "tokenLogin";//游戏登录界面登录app的判断
	
	public static final String REPORTROLE=  "http://sdkapi.sdkvendor.example/Sdk/reportRole";//角色信息上报，
	
	public static final String  GIFT_LIST="http://gift.sdkvendor.example/index.php?m=apizhushou&a=lists&appid=";//礼包列表
	public static final String GIFT_DETAIL="http://gift.sdkvendor.example/index.php?m=apizhushou&a=view&aid=";//礼包详情
	public static final String  GIFT_OLD="http://gift.sdkvendor.example/index.php?m=apizhushou&a=taohao&aid=";//旧领取
	public static final String  GIFT_GET="http://gift.sdkvendor.example/index.php?m=apizhushou&a=linghaoSdk";//新领取
 
	//支付宝支付
	public static final String PAY= "https://sdkapi.sdkvendor.example/index.php?m=Interf&c=alipay&a=order";


	//报道信息接口
	public static final String PACKAGE_ADD= "http://sdkapi.sdkvendor.example/Action/install";
	//报道信息接口
	public static final String APP_launcher= "http://sdkapi.sdkvendor.example/index/startup";

	
	
	// 神州付支付
	public static final String PAY_SZ= "https://sdkapi.sdkvendor.example/Order/shenzhoufu";

	// 银联
	public static final String PAY_YL= "https://sdkapi.sdkvendor.example/Order/unionpay";


	
	//广告
	public static final String AD_int="http://sdkapi.sdkvendor.example/index.php?m=Interf&c=apiad&a=getad&gameid="+GDsdk.getAppid()+"&type=1&packageid="+GDsdk.getGamePackageName()+"";
	/**
	 * Same ad query as AD_int but with type=2 instead of 1. Both fix the app id and game package
	 * name at class initialization.
	 */
	public static final String AD_EXIT="http://sdkapi.sdkvendor.example/index.php?m=Interf&c=apiad&a=getad&gameid="+GDsdk.getAppid()+"&type=2&packageid="+GDsdk.getGamePackageName()+"";

    
	//实名制检测
	public static final String   C_Check= "https://sdkapi.sdkvendor.example/api/getsmrzstatus/";

	//实名制提交
	public static final String   C_Commit= "https://sdkapi.sdkvendor.example/api/getsmrztj/";
	
	
	//微信支付
	public static final String PAY_WX= "https://sdkapi.sdkvendor.example/index.php?m=Interf&c=weixinpay&a=order";
	
}
