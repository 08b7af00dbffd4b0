/*
 * Keeps at most one floating button attached to an activity's decor view, and only after login;
 * tapping it starts LanbeBexMidBrigerActivity. show removes any earlier button first, and
 * removeView detaches the button and drops the reference.
 */
package com.lanbebex.sdk.Util;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lanbebex.sdk.LanbeBexMidBrigerActivity;

/**
 * 悬浮窗：登录后在游戏界面上显示一个按钮，点击打开个人中心
 */
public class FloatWindowUtil {

    private static View s_floatView = null;

    /**
     * 已登录时显示；先移除已显示的，所以只有一个
     */
    public static void show(final Activity activity) {
        // Before login nothing is shown, and this early return also leaves any existing button in
        // place.
        if (!LTUserData.s_hasLogin) {
            return;
        }
        removeView();
        // The view is inflated with no parent, so the layout params given to addView below set its
        // size and its position at the left edge, vertically centred.
        s_floatView = LayoutInflater.from(activity).inflate(ResId.getResId("layout", "lanbebex_float_window"), null);
        s_floatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No extra is added, so the user center opens rather than the game center.
                activity.startActivity(new Intent(activity.getBaseContext(), LanbeBexMidBrigerActivity.class));
            }
        });
        ((ViewGroup) activity.getWindow().getDecorView()).addView(s_floatView,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                        Gravity.LEFT | Gravity.CENTER_VERTICAL));
    }

    public static void removeView() {
        if (s_floatView != null) {
            ((ViewGroup) s_floatView.getParent()).removeView(s_floatView);
            s_floatView = null;
        }
    }
}
