/*
 * Builds a floating "用户" button that opens the user center when tapped and sits in the activity's
 * own layout, so it needs no overlay permission. The caller adds it to a layout; show and hide
 * only toggle visibility, and destroy detaches it.
 */
package com.lorvaria.sdk.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import lorvaria.sdk.activity.GDActivityManager;

/**
 * 不需要悬浮窗权限的悬浮按钮,加在界面的内容布局中
 */
public class FloatViewNoNeedPermission extends TextView {

    public FloatViewNoNeedPermission(final Activity activity) {
        super(activity);
        setText("用户");
        setTextColor(0xFFFFFFFF);
        setBackgroundColor(0xFF2E7D32);
        setPadding(24, 24, 24, 24);
        // FrameLayout parameters with START | CENTER_VERTICAL put it at the left edge, halfway
        // down, when the parent is a FrameLayout such as the content view.
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the user center from the activity given to the constructor.
                GDActivityManager.JumperUser(activity);
            }
        });
    }

    public void show() {
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        // GONE rather than INVISIBLE, so the hidden button takes no space.
        setVisibility(View.GONE);
    }

    public void destroy() {
        // Does nothing when the view has no parent; a later show won't bring it back once it has
        // been removed.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
