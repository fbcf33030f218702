package com.lorvaria.sdk.zhifubao;

public class AlipayHelper {
    private boolean onlineMode;

    public void setOnlieMode(boolean flag) {
        onlineMode = flag;
    }
}
