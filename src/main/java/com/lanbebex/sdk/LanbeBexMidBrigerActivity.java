/*
 * A container subclass with its own layout name. It opens the game center when launched with
 * EXTRA_GAME_CENTER set to true, and the user center otherwise.
 */
package com.lanbebex.sdk;

import android.app.Fragment;

import com.lanbebex.sdk.fragment.GameCenterFragment;
import com.lanbebex.sdk.fragment.UserCenterFragment;

/**
 * 悬浮窗打开的个人中心；带 EXTRA_GAME_CENTER 时直接打开游戏中心
 */
public class LanbeBexMidBrigerActivity extends LanbeBexActivity
{
    public static final String EXTRA_GAME_CENTER = "game_center";

    @Override
    protected String getContainerName()
    {
        return "lanbebex_midbriger_activity";
    }

    @Override
    protected Fragment createFragment()
    {
        // Back-key handling and fragment setup are inherited from LanbeBexActivity, and only the
        // choice of fragment differs.
        if (getIntent().getBooleanExtra(EXTRA_GAME_CENTER, false)) {
            return new GameCenterFragment();
        }
        return new UserCenterFragment();
    }
}
