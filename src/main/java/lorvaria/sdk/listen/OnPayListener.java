package lorvaria.sdk.listen;

/**
 * <h1>支付结果的监听器</h1>
 */
public interface OnPayListener {

    /**
     * 支付成功,返回服务器的订单号
     */
    void paySuccess(String orderId);

    /**
     * 支付失败:未支付、下单失败、网络错误或关闭支付界面
     */
    void payError(int code, String msg);
}
