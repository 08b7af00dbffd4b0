/*
 * Shows a real-name form during login, checks the entered name and an 18-character ID number
 * locally, and sends them with the user id through httpRequest as request type 7. initView reads
 * "userID" and an optional JSON "data" login string from the fragment arguments. httpCallback
 * stores the server's remaining time, id-auth and adult flags in LTUtil statics.
 * onRealNameAuthenticationResult then turns those flags into a login success or failure through
 * LanbeBexManager, and the activity is finished. A static timestamp, set only by onSubmit, keeps
 * submits at least five seconds apart.
 */
package com.lanbebex.sdk.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.lanbebex.sdk.LanbeBexLoginCallback;
import com.lanbebex.sdk.LanbeBexManager;
import com.lanbebex.sdk.Util.AntiAddictionHelper;
import com.lanbebex.sdk.Util.LTUserData;
import com.lanbebex.sdk.Util.LTUtil;
import com.lanbebex.sdk.Util.ResId;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Real-name form shown during login; a successful submit reports the login result through
 * LanbeBexManager and closes the activity.
 */
public class RealNameAuthenticationViewFragment extends LTBaseFragment {
	private EditText mEditUserName;
	private EditText mEditUserPasNumber;//身份证号码
	private String user_id;
	private View rootView = null;
	/**
	 * Parsed from the "data" argument and passed as is to the LanbeBexManager callbacks; it stays
	 * null when that argument is absent.
	 */
	private LanbeBexLoginCallback.Data data;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept in rootView and reused when the view is recreated. It is first
		// detached from its old parent, because a view can have only one parent.
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		} else {
			rootView = inflater.inflate(ResId.getResId("layout", "lanbebex_real_name_authentication"), container,
					false);
			initView(rootView);
		}
		return rootView;
	}
	private void initView(View parent) {
		// Any failure here, such as absent arguments, is only printed, and it skips the steps
		// after it, so the click listeners and edit fields may stay unset.
		try {
			user_id = (String) this.getArguments().get("userID");
			String dataJson = (String) this.getArguments().get("data");
			Log.e("RealName","data= "+dataJson);
			if (dataJson != null) {
				data = LanbeBexLoginCallback.Data.parseJson(dataJson);
			}
			regClickListener(parent, ResId.getResId("id", "text_next_time"));
			regClickListener(parent, ResId.getResId("id", "text_submit_auth"));
			mEditUserName = parent.findViewById(ResId.getResId("id", "edit_real_anth"));
			mEditUserPasNumber = parent.findViewById(ResId.getResId("id", "edit_real_anth_password"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The "next time" button only shows a notice and never closes the form, so authentication
		// cannot be skipped from here.
		if (id == ResId.getResId("id", "text_next_time")){
			Toast.makeText(getActivity(), "根据防沉迷规定，需实名验证才能登陆游戏", Toast.LENGTH_SHORT).show();

		}else if (id == ResId.getResId("id", "text_submit_auth")){
			long now = System.currentTimeMillis();
			// Math.abs also blocks submits when the clock has moved backwards. The field is
			// static, so the 5-second limit holds across instances of this fragment; onSubmit sets
			// it only when a request is sent.
			if(Math.abs(now - RealNameAuthenticationViewFragment.last_submit_time)<5000){
				Toast.makeText(getActivity(), "您提交得太频繁啦!", Toast.LENGTH_LONG).show();
				return;
			}
			onSubmit();
		}
	}
	private static long last_submit_time = 0;
	private void onSubmit() {
		String userName = mEditUserName.getText().toString().trim();
		String userPasNumber = mEditUserPasNumber.getText().toString().trim();
		// The name must pass isChinese, and the ID must be exactly 18 characters; both too-short
		// and too-long input get the same message.
		if (!isChinese(userName) ) {
			Toast.makeText(getActivity(), "名字不合法", Toast.LENGTH_LONG).show();
			return;
		}
		if (userPasNumber.length() < 18) {
			Toast.makeText(getActivity(), "身份证号必须是18位", Toast.LENGTH_SHORT).show();
			return;
		} else if (userPasNumber.length() > 18) {
			Toast.makeText(getActivity(), "身份证号必须是18位", Toast.LENGTH_SHORT).show();
			return;
		}
		String url = LTUtil.getSumbitUrl(userName,userPasNumber,user_id);
		if (LanbeBexManager.isSdkDebug()) {
			Log.i("LanbebexSdk","login:"+url);
		}
		// The timestamp is recorded before the request is sent, so a failed request still blocks
		// the next submit for five seconds.
		last_submit_time = System.currentTimeMillis();
		this.httpRequest(7, url);
		this.createWaitDialog("提交中...",null);
	}
	
	//匹配中文
	private boolean isChinese(String checkStr){
		// Accepts either one run of characters in U+4E00–U+9FA5, or two such runs joined by a
		// single "·" or "•". For example, "张三" and "艾力·买买提" pass, while "张三·" and a name with two
		// dots fail.
		if(checkStr==null){
			return false;
		}else if(checkStr.contains("·")||checkStr.contains("•")){
			String pattern= "^[\\u4e00-\\u9fa5]+[·•][\\u4e00-\\u9fa5]+$";

			if(checkStr.matches(pattern)){
				return true;
			}
			return false;
		}else{
			String pattern= "^[\\u4e00-\\u9fa5]+$";

			if(checkStr.matches(pattern)){
				return true;
			}
			return false;
		}
	}
	/**
	 * Tests a single char against the same U+4E00–U+9FA5 range that isChinese uses.
	 */
	public boolean isChineseChar(char c) {
		if (c >= 0x4E00 && c <= 0x9FA5)// 根据字节码判断
			return true;
		return false;
	}
	@Override
	public void httpCallback(final int requestType, final int errorCode, final String retString) {
		if (LanbeBexManager.isSdkDebug() || LanbeBexManager.isDebug()) {
			String requestTypeStr = "" + requestType;
			if (requestType == 7) {
				requestTypeStr = "register";
			}
			Log.i("LanbebexSdk",String.format("requestType:%s, resultCode:%d, resultStr:%s", requestTypeStr, errorCode, retString));
		}
		if (requestType == 7) {
			if (errorCode != 0) {
				Toast.makeText(getActivity(),"提交失败 " + retString, Toast.LENGTH_SHORT).show();
			} else {
				try {
					JSONObject jsonObject = new JSONObject(retString);
					Log.d("LanbebexSdk", "real name authentication: " + retString);
					// A "ret" of 0 means success. "data" arrives as a JSON string and is parsed a
					// second time to read remaining_time, is_idauth and is_adult. A JSONException,
					// including a missing key, is only printed, with no toast and no login
					// callback.
					if (jsonObject.getInt("ret") == 0) {
						JSONObject data = new JSONObject(jsonObject.getString("data"));
						LTUtil.m_remainingTime = data.getLong("remaining_time");
						LTUtil.mId_auth = data.getInt("is_idauth");
						LTUtil.mIs_adult = data.getInt("is_adult");

						Toast.makeText(getActivity(), "提交成功!", Toast.LENGTH_SHORT).show();
						LTUserData.s_isRegister = true;
						this.onRealNameAuthenticationResult();
						// The activity closes after the login result is reported, whether
						// onRealNameAuthenticationResult reported success or failure.
						getActivity().finish();
					} else {
						Toast.makeText(getActivity(), "提交失败:"+jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void onRealNameAuthenticationResult() {
		// A minor with no time left (is_adult 0, remaining_time 0) gets loginFailCallback(-1) with
		// indulge_tips and no success callback. A minor with time left gets a kick timer set to
		// that time before success is reported. An adult gets success directly.
		if (LTUtil.mIs_adult == 0) {
			if (LTUtil.m_remainingTime <= 0) {
				LanbeBexManager.loginFailCallback(-1, LTUtil.indulge_tips,this.data);
				return;
			} else {
				AntiAddictionHelper.setAdult(false);
				AntiAddictionHelper.startKickTimer(LTUtil.m_remainingTime);
			}
		} else {
			AntiAddictionHelper.setAdult(true);
		}
		LanbeBexManager.loginCallback(0,"succeed",this.data);
	}

}
