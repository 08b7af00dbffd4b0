/*
 * Shows the real-name panel opened from the user center. dynamicAuthencationStatus uses
 * LTUtil.s_realNameNumberSign and UserCenterFragment's static name and number to pick either an
 * empty editable form or a masked, read-only view of the stored identity. The re-authenticate
 * button turns the masked view back into an empty editable form. Submit validates the input and
 * sends request type 7. On a successful reply, httpCallback stores the new auth flag, the user id
 * and the entered values in those shared statics, then replaces this fragment with
 * RealNameAuthenticationSucessFragment, passing the flag as "realNameSign". The back and close
 * buttons go to UserCenterFragment or finish the activity.
 */
package com.lanbebex.sdk.fragment;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbebex.sdk.Util.LTUserData;
import com.lanbebex.sdk.Util.LTUtil;
import com.lanbebex.sdk.Util.ResId;

import java.net.URLDecoder;

import org.json.JSONObject;

public class RealNameFloatWindowFragment extends LTBaseFragment {
	private EditText mEditTextUserName;
	private EditText mEditTextUserNumber;
	private TextView mRealAuthencationStatus;
	private TextView mAgainAuthencationTextView;
	private TextView mSubmitAuthencationTextView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// If inflating fails, the exception is printed and null is returned.
		View view = null;
		try {
			view = inflater.inflate(ResId.getResId("layout", "lanbebex_real_name_floatwindow"), container, false);
			mEditTextUserName = view.findViewById(ResId.getResId("id", "edit_realname_float"));
			mEditTextUserNumber = view.findViewById(ResId.getResId("id", "edit_realname_floatview_password"));
			mRealAuthencationStatus = view.findViewById(ResId.getResId("id", "realname_float_authtication_status"));
			mSubmitAuthencationTextView = view.findViewById(ResId.getResId("id", "realname_submit_authencation"));
			mAgainAuthencationTextView = view.findViewById(ResId.getResId("id", "realname_again_authencation"));
			// Must run after the findViewById calls, since it sets the text, visibility and
			// enabled state of those views.
			this.dynamicAuthencationStatus();
			regClickListener(view, ResId.getResId("id", "realname_submit_authencation"));
			regClickListener(view, ResId.getResId("id", "realname_again_authencation"));
			regClickListener(view, ResId.getResId("id", "realname_floatview_goback_image"));
			regClickListener(view, ResId.getResId("id", "realname_floatview_go_close"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}

	private void dynamicAuthencationStatus() {
		// Sign 0 gives an empty editable form and sign 1 a masked read-only one; any other value
		// leaves the layout's defaults.
		if (LTUtil.s_realNameNumberSign == 0) {
			this.getAuthencationStatus("authentication_status_no");
			mSubmitAuthencationTextView.setVisibility(View.VISIBLE);
			mAgainAuthencationTextView.setVisibility(View.GONE);
			mEditTextUserName.setEnabled(true);
			mEditTextUserNumber.setEnabled(true);

		} else if (LTUtil.s_realNameNumberSign == 1) {
			mSubmitAuthencationTextView.setVisibility(View.GONE);
			mAgainAuthencationTextView.setVisibility(View.VISIBLE);
			try {
				this.getAuthencationStatus("authentication_status_yes");
				// The stored name is URL-decoded as UTF-8 before masking, so %XX escapes are shown
				// as their characters.
				String username = URLDecoder.decode(UserCenterFragment.mUsername, "utf-8"); // 解码
				// Keeps the first character and replaces the Chinese characters after it with '*';
				// for example, "张三丰" becomes "张**".
				String realname = username.charAt(0) + username.substring(1).replaceAll("[^x00-xff]|\\w", "*");
				mEditTextUserName.setText(realname);
				// Keeps the first five and last four characters of an 18-character ID and stars
				// the middle nine. For example, 110101199003071234 becomes 11010*********1234;
				// text that doesn't fit the pattern is shown unchanged.
				String realNumber = UserCenterFragment.mUsernumber.replaceAll("(\\d{5})\\d{9}(\\d{3}[\\dXx])","$1*********$2");
				mEditTextUserNumber.setText(realNumber);
				mEditTextUserName.setEnabled(false);
				mEditTextUserNumber.setEnabled(false);
			}catch (Exception e){
				e.printStackTrace();
			}

		}
	}

	private void getAuthencationStatus(String status_id){
		// The status text is styled in two parts: the first five characters get phoneBlack and the
		// rest get phoneStatus. The string resource needs at least five characters, or setSpan
		// throws.
		SpannableString spannableString = new SpannableString(
				this.getString(ResId.getResId("string", status_id)));
		spannableString.setSpan(new TextAppearanceSpan(getActivity(),
				ResId.getResId("style", "phoneBlack")), 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(new TextAppearanceSpan(getActivity(),
				ResId.getResId("style", "phoneStatus")), 5, spannableString.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		mRealAuthencationStatus.setText(spannableString);
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == ResId.getResId("id", "realname_submit_authencation")) {
			this.onsubmitauthencation();
		} else if (id == ResId.getResId("id", "realname_again_authencation")){
			// The values stored in UserCenterFragment stay in place until a submit succeeds; only
			// the on-screen fields are cleared.
			getAuthencationStatus("authentication_status_again");
			mSubmitAuthencationTextView.setVisibility(View.VISIBLE);
			mAgainAuthencationTextView.setVisibility(View.GONE);
			mEditTextUserName.setText("");
			mEditTextUserNumber.setText("");
			mEditTextUserName.setEnabled(true);
			mEditTextUserNumber.setEnabled(true);
		} else if (id == ResId.getResId("id", "realname_floatview_goback_image")) {
			this.replaceFragment(ResId.getResId("id","lanbebex_midbriger_activity"), new UserCenterFragment());
		}  else if (id == ResId.getResId("id", "realname_floatview_go_close")) {
			getActivity().finish();
		}
	}

	private void onsubmitauthencation() {
		// Unlike the login form, this text is not trimmed and no dot is allowed: only one or more
		// characters in U+4E00–U+9FA5 pass.
		String userName = mEditTextUserName.getText().toString();
		String userNumber = mEditTextUserNumber.getText().toString();

		if(!userName.matches("[\u4e00-\u9fa5]+")){
			Toast.makeText(getActivity(), "用户名只能输入汉字" , Toast.LENGTH_LONG).show();
			return;
		}
		// Only the length is checked; the characters of the number are not.
		if (userNumber.length() < 18 || userNumber.length() > 18) {
			Toast.makeText(getActivity(), "请输入18位数的身份证号码" , Toast.LENGTH_SHORT).show();
			return;
		}
		// Either value matching the last authenticated one blocks the submit. The comparison uses
		// the raw values in UserCenterFragment's statics, not the masked text.
		if(userName.equals(UserCenterFragment.mUsername)||
				userNumber.equals(UserCenterFragment.mUsernumber)){
			Toast.makeText(getActivity(), "该用户名或身份证已被实名" , Toast.LENGTH_LONG).show();
			return;
		}
		// The user id comes from LTUserData.s_curUserId here, whereas the login form takes it from
		// its arguments.
		String url = LTUtil.getSumbitUrl(userName, userNumber,LTUserData.s_curUserId);
		this.httpRequest(7, url);
		this.createWaitDialog("提交中...", null);
	}

	@Override
	public void httpCallback(final int requestType, final int errorCode, final String retString) {
		if (requestType == 7) {
			if (errorCode != 0) {
				Toast.makeText(getActivity(),"提交失败 " + retString, Toast.LENGTH_SHORT).show();
				return;
			} else {
				try {
					JSONObject jsonObject = new JSONObject(retString);
					if (jsonObject.getInt("ret") == 0) {
						// A reply without "data" is logged and ignored, with no toast. A "data"
						// value that isn't a JSON object makes getJSONObject throw, which ends in
						// the catch's failure toast.
						if (!jsonObject.has("data") || jsonObject.getJSONObject("data") == null) {
							Log.e("LanbebexSdk", "login callback data empty!");
							return;
						}
						JSONObject dataJsonObject = jsonObject.getJSONObject("data");
						LTUtil.s_realNameNumberSign = dataJsonObject.getInt("is_idauth");
						LTUtil.user_id = dataJsonObject.getString("user_id");//存储用户user_id;
						//这两存上次实名的用户名，和身份证号
						UserCenterFragment.mUsername = mEditTextUserName.getText().toString();
						UserCenterFragment.mUsernumber = mEditTextUserNumber.getText().toString();
						RealNameAuthenticationSucessFragment sucessFragment = new RealNameAuthenticationSucessFragment();
						Bundle bundle = new Bundle();
						bundle.putInt("realNameSign", LTUtil.s_realNameNumberSign);
						sucessFragment.setArguments(bundle);
						this.replaceFragment( ResId.getResId("id", "lanbebex_midbriger_activity"), sucessFragment);
					} else {
						Toast.makeText(getActivity(), "提交失败:"+jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(getActivity(), "提交失败", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	@Override
	public boolean onReturn() {
		return true;
	}

}
