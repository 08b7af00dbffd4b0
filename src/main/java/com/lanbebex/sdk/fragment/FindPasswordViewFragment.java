/*
 * Password recovery screen: the user requests an SMS code for a phone, then submits phone, code
 * and new password. Code requests use type 12 and resets use type 15, and httpCallback tells the
 * replies apart by that type. Sending a code starts a 60-second countdown on the button at once,
 * and a refused send resets it. A successful reset saves the returned user name with the new
 * password and opens the login screen.
 */
package com.lanbebex.sdk.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbebex.sdk.Util.LTUserData;
import com.lanbebex.sdk.Util.LTUtil;
import com.lanbebex.sdk.Util.ResId;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码：验证码发到账号绑定的手机，凭验证码设置新密码，成功后回到登录界面并填好账号
 */
public class FindPasswordViewFragment extends LTBaseFragment
{
    protected EditText m_editPhone = null;
    protected EditText m_editCode = null;
    protected EditText m_editPassword = null;
    protected TextView m_codeBtn = null;
    /**
     * The running countdown, or null; it is cancelled before a new one starts and when the
     * fragment is destroyed.
     */
    private CountDownTimer m_countTimer = null;
    /**
     * Held between onSubmit and the reset reply, which saves it together with the user_name read
     * from the response.
     */
    private String m_newPassword = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(ResId.getResId("layout", "lanbebex_find_password"), container, false);
        regClickListener(v, ResId.getResId("id", "lanbebex_find_password_return"));
        regClickListener(v, ResId.getResId("id", "lanbebex_find_password_get_code"));
        regClickListener(v, ResId.getResId("id", "lanbebex_find_password_submit"));
        m_editPhone = v.findViewById(ResId.getResId("id", "lanbebex_find_password_phone"));
        m_editCode = v.findViewById(ResId.getResId("id", "lanbebex_find_password_code"));
        m_editPassword = v.findViewById(ResId.getResId("id", "lanbebex_find_password_new"));
        m_codeBtn = v.findViewById(ResId.getResId("id", "lanbebex_find_password_get_code"));
        return v;
    }

    @Override
    public void onClick(View v)
    {
        int vID = v.getId();
        if (vID == ResId.getResId("id", "lanbebex_find_password_return")) {
            onReturn();
        } else if (vID == ResId.getResId("id", "lanbebex_find_password_get_code")) {
            String phone = m_editPhone.getText().toString();
            // When the check fails nothing is sent and the countdown does not start.
            if (!LTUtil.checkPhoneName(getActivity(), phone)) {
                return;
            }
            // 请求类型 12：发送验证码
            httpRequest(12, LTUtil.getSendCodeUrl(getActivity(), "", phone, "find_password"));
            // The countdown starts without waiting for the reply, and the disabled button blocks a
            // second send; httpCallback undoes it if the server refuses.
            onGetPhoneCode(true);
        } else if (vID == ResId.getResId("id", "lanbebex_find_password_submit")) {
            onSubmit();
        }
    }

    public void onSubmit()
    {
        String phone = m_editPhone.getText().toString();
        String code = m_editCode.getText().toString();
        m_newPassword = m_editPassword.getText().toString();
        // The checks run in order and stop at the first failure, returning before any request or
        // wait dialog.
        if (!LTUtil.checkNetInfo() || !LTUtil.checkPhoneNameAndPassword(getActivity(), phone, m_newPassword)
                || !LTUtil.checkCode(getActivity(), code)) {
            return;
        }
        // 请求类型 15：重置密码
        httpRequest(15, LTUtil.url("/user/reset_password", "phone", phone, "code", code, "new_password", m_newPassword));
        createWaitDialog("提交中...", null);
    }

    /**
     * 发送后按钮禁用 60 秒并显示倒计时
     */
    public void onGetPhoneCode(boolean start)
    {
        cancelTimer();
        m_codeBtn.setEnabled(!start);
        m_codeBtn.setText(getResources().getString(ResId.getResId("string", "lanbebex_login_get_code")));
        if (start) {
            // 60000 ms in total with a tick every 1000 ms; integer division shows whole seconds,
            // so 45300 ms left reads （45）.
            m_countTimer = new CountDownTimer(60 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    m_codeBtn.setText("（" + millisUntilFinished / 1000 + "）"
                            + getResources().getString(ResId.getResId("string", "lanbebex_login_count_code")));
                }

                @Override
                public void onFinish() {
                    onGetPhoneCode(false);
                }
            }.start();
        }
    }

    public void cancelTimer()
    {
        if (m_countTimer != null) {
            m_countTimer.cancel();
            m_countTimer = null;
        }
    }

    @Override
    public void httpCallback(int requestType, int responseCode, String responseStr)
    {
        // A transport failure only shows a toast; a countdown started for a code request keeps
        // running.
        if (responseCode != 0) {
            Toast.makeText(getActivity(), "操作失败 " + responseStr, Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            JSONObject jo = new JSONObject(responseStr);
            if (jo.getInt("ret") != 0) {
                // Only a refused code request resets the countdown; a refused reset leaves the
                // form as typed.
                if (requestType == 12) {
                    onGetPhoneCode(false);
                }
                Toast.makeText(getActivity(), "操作失败:" + jo.getString("msg"), Toast.LENGTH_SHORT).show();
            } else if (requestType == 15) {
                String userName = jo.getJSONObject("data").getString("user_name");
                // Saves the account under the user_name the server returns rather than the typed
                // phone, then sets the current user statics before leaving.
                LTUtil.getInstance().saveUserData(getActivity(), userName, m_newPassword, true);
                LTUserData.s_curUserName = userName;
                LTUserData.s_curPassword = m_newPassword;
                Toast.makeText(getActivity(), "密码已重置", Toast.LENGTH_SHORT).show();
                replaceFragment(ResId.getResId("id", "lanbebex_activity"), new LoginViewFragment());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onReturn()
    {
        // Always opens the login screen and returns true, so the caller treats the back key as
        // handled.
        replaceFragment(ResId.getResId("id", "lanbebex_activity"), new LoginViewFragment());
        return true;
    }

    @Override
    public void onDestroy()
    {
        // Stops the timer so onTick no longer touches the button or calls getResources, which
        // throws once the fragment is detached.
        cancelTimer();
        super.onDestroy();
    }
}
