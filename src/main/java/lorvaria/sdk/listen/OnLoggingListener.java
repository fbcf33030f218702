package lorvaria.sdk.listen;

import lorvaria.sdk.bean.InfoBean;

/**
 * <h1>登录结果的监听器</h1>
 */
public interface OnLoggingListener {

    /**
     * 登录成功,返回登录的用户
     */
    void loggingSuccess(InfoBean bean);

    /**
     * 登录失败,code为2时表示切换账号
     */
    void loggingError(int code, String msg);
}
