/*
 * Lets the user bind a phone number to the logged-in account or unbind the current one, with the
 * mode chosen by the static LTUtil.s_phonesign (1 for unbind, 0 for bind). Getting a code sends
 * request type 12 and starts a 60-second countdown that disables the code button. Confirming sends
 * request type 4 (bind) or 14 (unbind) with the typed code and shows a wait dialog. httpCallback
 * handles those two types: it updates the static phone state and moves to the success fragment.
 * The bind flow needs the code step first, because the number used to confirm is the one captured
 * then.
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

public class BindingPhoneFragment extends LTBaseFragment {
	protected EditText	m_editUser = null;
	protected EditText m_editCode = null;
	protected TextView code_btn = null;

	private CountDownTimer count_timer = null;
	/**
	 * Countdown length in seconds; codeCountdown multiplies it by 1000 for the timer.
	 */
	private int timer_num = 60;
	/**
	 * True while a countdown runs, as set by onGetPhoneCode.
	 */
	public Boolean in_code = false;
	/**
	 * Set only by onSendCode in bind mode, so the confirm step and the success handler use the
	 * number from when the code was requested, not the current field text.
	 */
	private String mPhone;

	@Override
	public View 	onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = null;
		try {
			rootView = inflater.inflate(
					ResId.getResId("layout", "lanbebex_binding_phone"),
					container, false);

			regClickListener(rootView, ResId.getResId("id", "lanbebex_bindphone_get_code_btn"));
			regClickListener(rootView, ResId.getResId("id", "sure_binding_phone"));
			regClickListener(rootView, ResId.getResId("id", "bindphone_floatview_goback_image"));
			regClickListener(rootView, ResId.getResId("id", "bindphone_floatview_go_close"));
			regClickListener(rootView, ResId.getResId("id", "no_binding_phone"));

			m_editUser = rootView
					.findViewById(ResId.getResId("id", "lanbebex_register_user_bindphone"));
			m_editCode = rootView
					.findViewById(ResId.getResId("id", "lanbebex_register_edit_bindcode"));
			code_btn = rootView.findViewById(ResId.getResId("id", "lanbebex_bindphone_get_code_btn"));

			TextView noBindingPhoneText = rootView.findViewById(ResId.getResId("id", "no_binding_phone"));
			TextView bindTitle = rootView.findViewById(ResId.getResId("id", "text_bindphone_floatview"));
			TextView sureButton = rootView .findViewById(ResId.getResId("id", "sure_binding_phone"));


			// Unbind mode: the stored number is shown masked and read-only and the no-phone link
			// is hidden; the regex keeps the first three and last four of eleven digits, so
			// 12345678901 becomes 123****8901.
			if(LTUtil.s_phonesign==1){
				bindTitle.setText(ResId.getResId("string","last_relieve_binding_phone"));
				noBindingPhoneText.setVisibility(View.GONE);
				m_editUser.setFocusable(false);
				m_editUser.setFocusableInTouchMode(false);
				m_editUser.setText(LTUtil.s_userPhone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
				sureButton.setText(ResId.getResId("string", "sure_relieve_binding_phone"));

			}


		} catch (Exception e) {
			e.printStackTrace();
		}

		return rootView;
	}

	@Override
	public void onClick(View v) {
		try {
			int cid = v.getId();
			// Ids are resolved by name on each click; back and no_binding_phone swap fragments in
			// the host container, and close ends the hosting activity.
			if(cid == ResId.getResId("id", "bindphone_floatview_goback_image")){
				replaceFragment(ResId.getResId("id", "lanbebex_midbriger_activity"), new UserCenterFragment());
			}else if(cid==ResId.getResId("id", "lanbebex_bindphone_get_code_btn")){
				onSendCode();
			}else if(cid==ResId.getResId("id", "sure_binding_phone")){
				onReqBindPhone();
			}else if(cid == ResId.getResId("id", "no_binding_phone")){
				replaceFragment(ResId.getResId("id", "lanbebex_midbriger_activity"), new CustuomServiceFragment());
			}else if(cid==ResId.getResId("id", "bindphone_floatview_go_close")){
				getActivity().finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	public void onSendCode() {
		//判断是否为解除绑定
		if (LTUtil.s_phonesign == 1) {
			if (!LTUtil.checkPhoneNameAndPassword(getActivity(),LTUtil.s_userPhone, "2345678")) {
				return;
			}
			// httpCallback has no branch for type 12, so the send result is not handled by this
			// fragment.
			httpRequest(12, LTUtil.getSendCodeUrl(getActivity(), LTUserData.s_curUserNameLogin,LTUtil.s_userPhone,"unbind_phone"));
		}else if (LTUtil.s_phonesign==0){
			// Bind mode reads the typed number and keeps it in mPhone for the confirm step.
			mPhone = m_editUser.getText().toString();
			if (!LTUtil.checkPhoneNameAndPassword(getActivity(), mPhone, "2345678")){
				return;
			}
			if (!LTUtil.isMobile(getActivity(), mPhone)){
				return;
			}
			httpRequest(12, LTUtil.getSendCodeUrl(getActivity(), LTUserData.s_curUserNameLogin,mPhone,"bind_phone"));
		}
		// Reached only when no check returned early; the countdown starts without waiting for the
		// send result.
		onGetPhoneCode(true);
	}

	public void onGetPhoneCode(Boolean flag){
		in_code = flag;
		if(flag){
			// Disabling the button for the countdown blocks repeated code requests.
			code_btn.setEnabled(false);
			codeCountdown();
		}
		else{
			code_btn.setEnabled(true);
			code_btn.setText(this.getResources().getString(ResId.getResId("string","lanbebex_login_get_code")));
		}
	}
	public void codeCountdown() {
		// Cancels first, so repeated calls never leave two timers writing to the button.
		cancelTimer();
		count_timer = new CountDownTimer(timer_num*1000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Integer division floors the remaining time, so 59,400 ms shows 59.
				code_btn.setText("（" + millisUntilFinished / 1000 + "）"
						+ getResources().getString(ResId.getResId("string","lanbebex_login_count_code")));
			}

			@Override
			public void onFinish() {
				// Cleared, then onGetPhoneCode(false) re-enables the button and restores its
				// label.
				code_btn.setText("");
				onGetPhoneCode(false);
			}
		}.start();
	}

	public void cancelTimer() {
		if (count_timer != null) {
			count_timer.cancel();
			count_timer = null;
		}
	}


	public void onReqBindPhone(){
		String auth_code= m_editCode.getText().toString();
		// The network is checked before the code and number, and a false result stops here.
		if(!LTUtil.checkNetInfo()){
			return;
		}
		String operation_type;
		if (LTUtil.s_phonesign == 1){
			operation_type = "unbind_phone";
		}else {
			operation_type = "bindphone";
		}
		// Unbind uses type 14 and the stored number, bind uses type 4 and mPhone; the wait dialog
		// is created after the request is queued.
		if (LTUtil.s_phonesign==1) {
			if (!LTUtil.checkPhoneNameAndPassword(getActivity(),LTUtil.s_userPhone, "1234567") || !LTUtil.checkCode(getActivity(), auth_code)) {
				return;
			}
			httpRequest(14, LTUtil.getBindingMobile(getActivity(), LTUserData.s_curUserNameLogin, LTUtil.s_userPhone, auth_code,operation_type));
			createWaitDialog("解除绑定中...", null);
		}
		else {
			if (!LTUtil.checkPhoneNameAndPassword(getActivity(), mPhone,  "1234567") || !LTUtil.checkCode(getActivity(), auth_code)) {
				return;
			}
			httpRequest(4, LTUtil.getBindingMobile(getActivity(), LTUserData.s_curUserNameLogin, mPhone, auth_code, operation_type));
			createWaitDialog("正在绑定中...", null);
		}
	}
	@Override
	public void httpCallback(int requestType, int resultCode, String result) {
		// Only types 4 and 14 are handled; other request types fall through.
		if (requestType == 4) {
			try {
				if (resultCode != 0) {
					Toast.makeText(this.getActivity(), "绑定手机号失败",
							Toast.LENGTH_LONG).show();
					return;
				}
				JSONObject  jobject = new JSONObject(result);
				int ret_code = jobject.getInt("ret");
				if (ret_code == 0) {
					// Saves the login data with the bound number and current password, then marks
					// the phone as bound, so a later instance of this fragment opens in unbind
					// mode.
					LTUtil.getInstance().saveUserData(getActivity(),
							mPhone, LTUserData.s_curPassword);
					JSONObject jsonObject_result = jobject.getJSONObject("data");
					// The response's data object carries the bound number under its own data key.
					LTUtil.s_userPhone = jsonObject_result.getString("data");
					LTUtil.s_phonesign = 1;
					replaceFragment(ResId.getResId("id","lanbebex_midbriger_activity"), new BindingPhoneSucessFragment());
				}
				else if(-4==ret_code){
					Toast.makeText(this.getActivity(), "手机号已绑定其它账号，请更换手机号！", Toast.LENGTH_SHORT).show();
				}
				else {
					Toast.makeText(this.getActivity(), "操作失败:" + jobject.getString("msg"),
							Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else if (requestType == 14){
			try {
				if (resultCode != 0) {
					Toast.makeText(this.getActivity(), "解除绑定失败",
							Toast.LENGTH_LONG).show();
					return;
				}
				JSONObject  jobject = new JSONObject(result);
				int ret_code = jobject.getInt("ret");
				if (ret_code == 0) {
					// Unbind success only clears the flag; s_userPhone keeps the old number.
					LTUtil.s_phonesign = 0;
					replaceFragment(ResId.getResId("id","lanbebex_midbriger_activity"), new BindingPhoneSucessFragment());
				}
				else {
					Toast.makeText(this.getActivity(), "操作失败:" + jobject.getString("msg"),
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onDestroy() {
		// Stops the countdown so its callbacks do not touch the button or resources after
		// destruction.
		cancelTimer();
		super.onDestroy();
	}
}
