/*
 * Supplies the text for the shared result screen, reporting success only when the argument
 * realNameSign equals 1.
 */
package com.lanbebex.sdk.fragment;

/**
 * 实名认证结果界面，参数 realNameSign 为 1 时认证成功
 */
public class RealNameAuthenticationSucessFragment extends BindingPhoneSucessFragment {

	@Override
	protected String getResultText() {
		if (getArguments().getInt("realNameSign") == 1) {
			return "实名认证成功";
		}
		return "实名认证未通过，请重新提交";
	}
}
