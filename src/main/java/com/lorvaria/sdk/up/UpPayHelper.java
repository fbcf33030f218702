package com.lorvaria.sdk.up;

public class UpPayHelper {
    private boolean onlineMode;

    public void setOnlieMode(boolean flag) {
        onlineMode = flag;
    }
}
