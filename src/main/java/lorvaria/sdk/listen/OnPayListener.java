package lorvaria.sdk.listen;

/**
 * <h1>支付结果的监听器</h1>
 */
public interface OnPayListener {

    int UNPAID = 1;//未支付
    int ORDER_FAIL = 2;//服务器拒绝下单
    int NET_ERROR = 3;//网络错误
    int CLOSED = 4;//关闭支付界面

    /**
     * 支付成功,返回服务器的订单号
     */
    void paySuccess(String orderId);

    /**
     * 支付失败:未支付、下单失败、网络错误或关闭支付界面
     */
    void payError(int code, String msg);
}
