/*
 * Hosts one SDK screen fragment in a layout whose resource and container id share the name from
 * getContainerName, which subclasses override. onCreate loads resource ids before any lookup and
 * then picks the fragment from LTUtil.s_acitvityType: the pay screen, first-start registration, or
 * login otherwise. The back key goes first to an LTBaseFragment, and default handling runs only
 * when that fragment does not consume it.
 */
package com.lanbebex.sdk;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;

import com.lanbebex.sdk.Util.LTUtil;
import com.lanbebex.sdk.Util.ResId;
import com.lanbebex.sdk.fragment.LTBaseFragment;
import com.lanbebex.sdk.fragment.LoginViewFragment;
import com.lanbebex.sdk.fragment.PayViewFragment;
import com.lanbebex.sdk.fragment.RegisterViewFragment;

/**
 * 登录、首次启动注册与支付界面的容器，按 LTUtil.s_acitvityType 选择界面
 */
public class LanbeBexActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // ResId.init has to run before the getResId lookups below.
        ResId.init(this);
        LanbeBexManager.fitScreanOrientation(this);
        setContentView(ResId.getResId("layout", getContainerName()));
        // On recreation the fragment manager restores the existing fragment, so a new one is added
        // only on first creation. Without this check the restored screen would be replaced by a
        // fresh one.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(ResId.getResId("id", getContainerName()), createFragment()).commit();
        }
    }

    /**
     * 布局与界面容器同名
     */
    protected String getContainerName()
    {
        return "lanbebex_activity";
    }

    protected Fragment createFragment()
    {
        if (LTUtil.s_acitvityType == LanbeBexManager.ACTIVITY_TYPE_PAY) {
            return new PayViewFragment();
        }
        if (LTUtil.s_acitvityType == LanbeBexManager.ACTIVITY_TYPE_FIRST_START) {
            RegisterViewFragment fragment = new RegisterViewFragment();
            Bundle arg = new Bundle();
            // The registration screen is configured through the typeNumber argument, which
            // RegisterViewFragment reads.
            arg.putInt("typeNumber", 2);
            fragment.setArguments(arg);
            return fragment;
        }
        return new LoginViewFragment();
    }

    @Override
    public void onBackPressed()
    {
        Fragment fragment = getFragmentManager().findFragmentById(ResId.getResId("id", getContainerName()));
        // onReturn returns true when the fragment has handled the back key itself.
        if (!(fragment instanceof LTBaseFragment) || !((LTBaseFragment) fragment).onReturn()) {
            super.onBackPressed();
        }
    }
}
