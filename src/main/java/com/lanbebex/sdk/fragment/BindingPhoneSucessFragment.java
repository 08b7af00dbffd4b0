/*
 * Result screen shown after binding or unbinding a phone. The text depends on LTUtil.s_phonesign,
 * where 1 means a bind; the buttons either return to the user center or close the activity.
 */
package com.lanbebex.sdk.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanbebex.sdk.Util.LTUtil;
import com.lanbebex.sdk.Util.ResId;

/**
 * 操作结果界面：绑定或解绑手机后显示结果，返回个人中心
 */
public class BindingPhoneSucessFragment extends LTBaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View rootView = inflater.inflate(ResId.getResId("layout", "lanbebex_float_result"), container, false);
		((TextView) rootView.findViewById(ResId.getResId("id", "lanbebex_result_text"))).setText(getResultText());
		regClickListener(rootView, ResId.getResId("id", "lanbebex_result_back"));
		regClickListener(rootView, ResId.getResId("id", "lanbebex_result_close"));
		return rootView;
	}

	/**
	 * Protected, so a subclass can change the message while keeping the layout and buttons.
	 */
	protected String getResultText() {
		if (LTUtil.s_phonesign == 1) {
			// Masks the middle four digits, so 13800001111 becomes 138****1111; text without 11
			// consecutive digits is shown unchanged.
			return "手机绑定成功：" + LTUtil.s_userPhone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
		}
		return "手机解绑成功";
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == ResId.getResId("id", "lanbebex_result_back")) {
			replaceFragment(ResId.getResId("id", "lanbebex_midbriger_activity"), new UserCenterFragment());
		} else if (id == ResId.getResId("id", "lanbebex_result_close")) {
			getActivity().finish();
		}
	}
}
