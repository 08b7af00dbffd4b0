/*
 * Password change for an account with a bound phone. It reuses the parent layout and submit flow,
 * but turns the first field into a numeric code input and shows the masked phone and a send-code
 * button. The reset it sends carries the code instead of the old password.
 */
package com.lanbebex.sdk.fragment;

import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanbebex.sdk.Util.LTUserData;
import com.lanbebex.sdk.Util.LTUtil;
import com.lanbebex.sdk.Util.ResId;

/**
 * 修改密码（已绑定手机）：短信验证码 + 新密码
 */
public class ModifyPhoneFloatFragment extends ModifyPswdFloatFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		TextView phone = m_rootView.findViewById(ResId.getResId("id", "lanbebex_modify_phone"));
		phone.setText("验证码发送至：" + LTUtil.s_userPhone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
		phone.setVisibility(View.VISIBLE);
		m_rootView.findViewById(ResId.getResId("id", "lanbebex_modify_get_code")).setVisibility(View.VISIBLE);
		m_editFirst.setHint("请输入验证码");
		m_editFirst.setInputType(InputType.TYPE_CLASS_NUMBER);
		return m_rootView;
	}

	@Override
	protected void onSendCode() {
		// For request type 12 the parent callback reports only a refused send.
		httpRequest(12, LTUtil.getSendCodeUrl(getActivity(), LTUserData.s_curUserNameLogin, LTUtil.s_userPhone, "find_password"));
	}

	@Override
	protected void onSubmit(String code) {
		if (!LTUtil.checkCode(getActivity(), code)
				|| !LTUtil.checkPhoneNameAndPassword(getActivity(), LTUtil.s_userPhone, m_newPassword)) {
			return;
		}
		// Type 21 falls into the parent's general success branch, which saves the new password and
		// returns to the user center.
		httpRequest(21, LTUtil.url("/user/reset_password", "phone", LTUtil.s_userPhone, "code", code,
				"new_password", m_newPassword));
		createWaitDialog("修改中...", null);
	}
}
