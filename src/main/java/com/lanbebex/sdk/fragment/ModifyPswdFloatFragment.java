/*
 * Password change screen for an account without a bound phone, checked against the old password.
 * onClick stores the new password in m_newPassword, then passes the first field to onSubmit.
 * Subclasses override onSendCode and onSubmit to change what is sent. httpCallback handles replies
 * for all of them and uses the request type only to single out code sends.
 */
package com.lanbebex.sdk.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.lanbebex.sdk.Util.LTUserData;
import com.lanbebex.sdk.Util.LTUtil;
import com.lanbebex.sdk.Util.ResId;

import org.json.JSONObject;

/**
 * 修改密码（未绑定手机）：原密码 + 新密码
 */
public class ModifyPswdFloatFragment extends LTBaseFragment {
	protected View m_rootView = null;
	protected EditText m_editFirst = null;
	protected EditText m_editNew = null;
	/**
	 * Read by httpCallback on success, so it must be set before the request goes out, as onClick
	 * does.
	 */
	protected String m_newPassword = "";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		m_rootView = inflater.inflate(ResId.getResId("layout", "lanbebex_modify_password"), container, false);
		m_editFirst = m_rootView.findViewById(ResId.getResId("id", "lanbebex_modify_first_edit"));
		m_editNew = m_rootView.findViewById(ResId.getResId("id", "lanbebex_modify_new_edit"));
		regClickListener(m_rootView, ResId.getResId("id", "lanbebex_modify_goback"));
		regClickListener(m_rootView, ResId.getResId("id", "lanbebex_modify_close"));
		regClickListener(m_rootView, ResId.getResId("id", "lanbebex_modify_get_code"));
		regClickListener(m_rootView, ResId.getResId("id", "lanbebex_modify_submit"));
		return m_rootView;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == ResId.getResId("id", "lanbebex_modify_goback")) {
			replaceFragment(ResId.getResId("id", "lanbebex_midbriger_activity"), new UserCenterFragment());
		} else if (id == ResId.getResId("id", "lanbebex_modify_close")) {
			getActivity().finish();
		} else if (id == ResId.getResId("id", "lanbebex_modify_get_code")) {
			onSendCode();
		} else if (id == ResId.getResId("id", "lanbebex_modify_submit")) {
			m_newPassword = m_editNew.getText().toString();
			// m_newPassword is assigned first because onSubmit validates and sends it.
			onSubmit(m_editFirst.getText().toString());
		}
	}

	/**
	 * Does nothing here; ModifyPhoneFloatFragment overrides it.
	 */
	protected void onSendCode() {
	}

	protected void onSubmit(String oldPassword) {
		// Both passwords go through the same name-and-password check against the logged-in user
		// name; either failure stops before any request.
		if (!LTUtil.checkNameAndPassword(getActivity(), LTUserData.s_curUserNameLogin, oldPassword)
				|| !LTUtil.checkNameAndPassword(getActivity(), LTUserData.s_curUserNameLogin, m_newPassword)) {
			return;
		}
		httpRequest(20, LTUtil.url("/user/modify_password", "user_name", LTUserData.s_curUserNameLogin,
				"old_password", oldPassword, "new_password", m_newPassword));
		createWaitDialog("修改中...", null);
	}

	@Override
	public void httpCallback(int requestType, int resultCode, String result) {
		try {
			if (resultCode != 0) {
				Toast.makeText(getActivity(), "请求失败 " + result, Toast.LENGTH_SHORT).show();
				return;
			}
			JSONObject jobject = new JSONObject(result);
			int ret = jobject.getInt("ret");
			// A successful code send shows nothing; only a refusal is reported.
			if (requestType == 12) {
				if (ret != 0) {
					Toast.makeText(getActivity(), "发送验证码失败:" + jobject.getString("msg"), Toast.LENGTH_SHORT).show();
				}
			} else if (ret == 0) {
				// Any other request type with ret 0, both 20 here and the subclass's 21, updates
				// the current password, saves the account and returns to the user center.
				LTUserData.s_curPassword = m_newPassword;
				LTUtil.getInstance().saveUserData(getActivity(), LTUserData.s_curUserName, m_newPassword);
				Toast.makeText(getActivity(), "密码修改成功", Toast.LENGTH_SHORT).show();
				replaceFragment(ResId.getResId("id", "lanbebex_midbriger_activity"), new UserCenterFragment());
			} else if (ret == -2) {
				Toast.makeText(getActivity(), "原密码错误", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getActivity(), "修改失败:" + jobject.getString("msg"), Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
