/*
 * Login result codes: 0 success, 1 failure, 2 cancel, plus 3.
 */
package lorvaria.sdk.common;

/**
 * 返回值定义
 */
public class ResponseCode {
    public static final int PLATFORM_LOGIN_SUCCESS = 0;//登录成功
    public static final int PLATFORM_LOGIN_FAIL = 1;//登录失败
    public static final int PLATFORM_LOGIN_CANCEL = 2;//取消登录
    public static final int PLATFORM_HIDDEN = 3;
}
