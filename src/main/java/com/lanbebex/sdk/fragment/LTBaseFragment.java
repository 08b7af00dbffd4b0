/*
 * Base class for the SDK screens. Subclasses register buttons with regClickListener and handle
 * them in onClick, swap screens with replaceFragment, and send GET requests with httpRequest,
 * receiving replies in httpCallback. One lazily created callback wraps every request: it closes
 * the wait dialog and then delegates. onDestroy disconnects that callback and clears the dialog.
 */
package com.lanbebex.sdk.fragment;

import android.app.Dialog;
import android.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanbebex.sdk.Util.LTHttpHandler;
import com.lanbebex.sdk.Util.LTUtil;
import com.lanbebex.sdk.Util.ResId;

/**
 * SDK 界面的基类：点击监听、界面切换、网络请求与等待框
 */
public class LTBaseFragment extends Fragment implements View.OnClickListener, LTUtil.HttpCallback {

    protected Dialog m_waitDialog = null;
    protected TextView m_waitDescText = null;
    /** 本界面发出且未返回的请求的回调，界面销毁时断开 */
    private LTUtil.HttpCallback m_requestCallback = null;

    public void regClickListener(View parent, int id) {
        View view = parent.findViewById(id);
        // Ids missing from the layout are ignored, so screens without a given button can share the
        // same registration code.
        if (view != null) {
            view.setOnClickListener(this);
        }
    }

    public void replaceFragment(int containerId, Fragment fragment) {
        // commitAllowingStateLoss does not throw after the activity has saved its state, but such
        // a change can be lost if the activity is later restored.
        getFragmentManager().beginTransaction().replace(containerId, fragment).commitAllowingStateLoss();
    }

    /**
     * 发起请求，结果先关闭等待框，再交给 httpCallback
     */
    public void httpRequest(int requestType, String requestUrl) {
        // Created once and reused, so every request from this fragment shares the one callback
        // object that onDestroy later disconnects.
        if (m_requestCallback == null) {
            m_requestCallback = new LTUtil.HttpCallback() {
                @Override
                public void httpCallback(int requestType, int resultCode, String data) {
                    // Closing the dialog before delegating lets the subclass handler open a new
                    // dialog without it being dismissed straight away.
                    clearWaitDialog();
                    LTBaseFragment.this.httpCallback(requestType, resultCode, data);
                }
            };
        }
        LTUtil.httpGet(requestType, requestUrl, m_requestCallback);
    }

    /**
     * @param text 提示文字
     * @param buttonText 按钮文字，为 null 或空时没有按钮
     */
    public void createWaitDialog(String text, String buttonText) {
        // Only one dialog is tracked at a time; any earlier one is dismissed first.
        clearWaitDialog();
        m_waitDialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        // Not cancelable, so the back key leaves it open. It closes only through clearWaitDialog,
        // either called directly or after an onClickWaitDialog that returns true.
        m_waitDialog.setCancelable(false);
        View view = getActivity().getLayoutInflater().inflate(ResId.getResId("layout", "lanbebex_wait_dialog"), null);
        m_waitDescText = view.findViewById(ResId.getResId("id", "lanbebex_wait_text"));
        m_waitDescText.setText(text);
        Button button = view.findViewById(ResId.getResId("id", "lanbebex_wait_button"));
        if (buttonText == null || buttonText.equals("")) {
            button.setVisibility(View.GONE);
        } else {
            button.setText(buttonText);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickWaitDialog(v)) {
                        clearWaitDialog();
                    }
                }
            });
        }
        m_waitDialog.setContentView(view);
        m_waitDialog.show();
    }

    public void clearWaitDialog() {
        if (m_waitDialog != null) {
            m_waitDialog.dismiss();
            m_waitDialog = null;
        }
        m_waitDescText = null;
    }

    /**
     * 等待框按钮被点击，返回 true 时关闭等待框
     */
    public boolean onClickWaitDialog(View v) {
        // Returning false keeps the dialog open, so the button does nothing until a subclass
        // overrides this.
        return false;
    }

    /**
     * 返回键，返回 false 时关闭界面
     */
    public boolean onReturn() {
        return false;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void httpCallback(int requestType, int resultCode, String data) {
    }

    @Override
    public void onDestroy() {
        if (m_requestCallback != null) {
            LTHttpHandler.disconnect(m_requestCallback);
        }
        clearWaitDialog();
        super.onDestroy();
    }
}
