/*
 * Runs the account login screen. It fills the fields from stored accounts, can count down into an
 * automatic login, offers a dropdown of saved accounts, and can create a random account and log
 * straight into it. Buttons, timer ticks and HTTP replies all lead into onLogin or its callbacks.
 * httpCallback sends reply type 1 to loginCallback and type 2 to regCallback. Login results are
 * written into static fields of LTUtil and LTUserData, and the result then leads to a real-name
 * page, a youth notice, a notice page or closing the activity. Both timers and the binding dialog
 * are torn down on detach and on destroy.
 */
package com.lanbebex.sdk.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbebex.sdk.LanbeBexLoginCallback;
import com.lanbebex.sdk.LanbeBexManager;
import com.lanbebex.sdk.LanbeBexPrivacyActivity;
import com.lanbebex.sdk.Util.AntiAddictionHelper;
import com.lanbebex.sdk.Util.LTUserData;
import com.lanbebex.sdk.Util.LTUtil;
import com.lanbebex.sdk.Util.MessageData;
import com.lanbebex.sdk.Util.ResId;
import com.lanbebex.sdk.Util.SharePrefrenceUtils;
import com.lanbebex.sdk.Util.ToutiaoUtil;
import com.lanbebex.sdk.adapter.LTLoginUserAdapter;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnItemClickListener so that the account dropdown built in onClickArrow reports the
 * chosen row back to onItemClick.
 */
public class LoginViewFragment extends LTBaseFragment implements AdapterView.OnItemClickListener
{
    /**
     * Holds the live instance from onCreateView until onDetach or onDestroy sets it back to null.
     */
    public static LoginViewFragment s_loginFragment = null;

    protected EditText m_editUser = null;
    protected EditText m_editPassword = null;
    protected PopupWindow m_popWindow = null;
    protected ImageView m_eyeText = null;
    protected ImageView m_arrow = null;
    /**
     * True means the password is masked and the noeye icon is shown; each tap on the eye flips it.
     */
    protected boolean m_isPasswordShowLogin = true;
    /**
     * Non-null only while the auto-login countdown runs, which is how onClickWaitDialog tells a
     * countdown cancel apart from other taps on the wait dialog.
     */
    protected Timer m_autoLoginTimer = null;
    /**
     * Counts the countdown ticks; reset to 0 each time the countdown starts.
     */
    protected int m_autoLoginTimerTimes = 0;
    protected TextView m_fastLoginText = null;
    protected TextView m_registerText = null;
    /**
     * Counts random-registration attempts; it lengthens the generated name after the fifth attempt
     * and stops retries at the tenth.
     */
    protected int m_autoRegisterTimes = 0;
    /**
     * Credentials of the latest random registration, kept so regCallback can save them and put
     * them in the fields once the server accepts them.
     */
    protected String m_autoRegUser = "";
    protected String m_autoRegPassword = "";
    protected View Bindingview = null;
    protected Dialog m_BindingDialog = null;
    /**
     * Length of the binding dialog countdown, in seconds.
     */
    private int Binding_timer_num = 3;
    private CountDownTimer count_timer = null;
    protected Button BindingBtnCancel = null;
    private boolean m_isCheckShowImage = false;
    private ImageView mAgreeImage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflates the layout, wires the clicks and prefills the fields. Any exception is printed
        // and the view is returned as far as it got, or null if inflation itself threw.
        s_loginFragment = this;

        View v = null;
        try
        {
            v = inflater.inflate(ResId.getResId("layout", "lanbebex_login_view"), container, false);

            regClickListener(v, ResId.getResId("id", "lanbebex_login_btn_submit"));
            regClickListener(v, ResId.getResId("id", "lanbebex_login_btn_register"));
            regClickListener(v, ResId.getResId("id", "lanbebex_login_text_fast_register"));
            regClickListener(v, ResId.getResId("id", "lanbebex_login_layout_arrow"));
            regClickListener(v, ResId.getResId("id", "lanbebex_login_layout_eye"));
            regClickListener(v, ResId.getResId("id", "agree_internet_agreement"));
            regClickListener(v, ResId.getResId("id", "agree_internet_privacy"));
            regClickListener(v, ResId.getResId("id", "check_agree_intnet_agreement"));
            regClickListener(v, ResId.getResId("id", "lanbebex_login_find_password"));

            m_editUser = v.findViewById(ResId.getResId("id", "lanbebex_login_edit_user"));
            m_editPassword = v.findViewById(ResId.getResId("id", "lanbebex_login_edit_password"));
            m_eyeText = v.findViewById(ResId.getResId("id", "lanbebex_login_layout_eye"));
            m_arrow = v.findViewById(ResId.getResId("id", "lanbebex_login_layout_arrow"));
            mAgreeImage = v.findViewById(ResId.getResId("id", "check_agree_intnet_agreement"));
            // The agreement starts unticked, and onLogin refuses to run without it, so each
            // automatic path below ticks it first.
            mAgreeImage.setSelected(false);
            regClickListener(v, ResId.getResId("id", "agree_internet_agreement"));
            regClickListener(v, ResId.getResId("id", "agree_internet_privacy"));
            regClickListener(v, ResId.getResId("id", "check_agree_intnet_agreement"));

            m_eyeText.setImageResource(ResId.getResId("drawable", "noeye"));
            m_editPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());

            m_fastLoginText = v.findViewById(ResId.getResId("id", "lanbebex_login_text_fast_register"));
            m_registerText = v.findViewById(ResId.getResId("id", "lanbebex_login_btn_register"));

            if (!LanbeBexManager.isFastLogin()) {
                m_fastLoginText.setVisibility(View.GONE);
            }

            // Prefills only when no current user is set. The first stored account then wins: its
            // password comes from GetSrcPassword and the login flag is read back from shared
            // preferences.
            if (LTUserData.s_curUserName.equals(""))
            {
                Log.e("LTUsercurUserName",LTUserData.s_curUserName+"========");

                List<LTUserData> names = LTUtil.getInstance().getUserDataList(getActivity());
                if (names.size() > 0)
                {
                    LTUserData data = names.get(0);
                    LTUserData.s_curUserName = data.userName;
                    LTUserData.s_curPassword = data.GetSrcPassword();
                    LTUserData.s_isLogin=SharePrefrenceUtils.getBooleanData(container.getContext(), UserCenterFragment.LoginIdentifacation);
                }
            }
            // The fields mirror the static current credentials, whichever path set them.
            m_editUser.setText(LTUserData.s_curUserName);
            m_editPassword.setText(LTUserData.s_curPassword);
            // When CHECK_STATE is false the agreement is pre-ticked and the auto-login countdown
            // starts. Otherwise the fragment logs in at once only right after a registration, whose
            // screen already required the agreement.
            if(!LTUtil.CHECK_STATE){
                mAgreeImage.setSelected(true);
                onAutoLogin();
            }else {
                if(LTUserData.s_isRegister){
                    mAgreeImage.setSelected(true);
                    onLogin();
                }
            }


        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return v;
    }

    @Override
    public void onDetach()
    {
        // Stops both timers and the binding dialog before the static instance is dropped, so no
        // tick or dialog outlives the fragment. Each helper nulls its own field, so when onDestroy
        // repeats these steps it finds nothing left to cancel.
        cancelTimer();
        cancelAutoLoginTimer();
        clearBindingDialog();
        s_loginFragment = null;
        m_BindingDialog = null;
        super.onDetach();
    }

    @Override
    public void onDestroy()
    {
        // Same teardown as onDetach; whichever runs first does the work and the other finds the
        // fields already null.
        cancelTimer();
        cancelAutoLoginTimer();
        clearBindingDialog();
        s_loginFragment = null;
        m_BindingDialog = null;
        super.onDestroy();
    }

    /**
     * Counts down into onLogin. Ticks fire on the Timer thread and are posted to the main thread
     * because they touch views. With a 700 ms delay and period, ticks land at 700, 1400 and 2100
     * ms: the first two set the text to 2 and then 1 seconds, and the third cancels the timer,
     * clears the dialog and calls onLogin.
     */
    public void onAutoLogin()
    {
        // Cancelling first keeps a second call from leaving an earlier timer running beside the
        // new one.
        cancelAutoLoginTimer();
        createWaitDialog("3秒后自动登录", "取消");
        m_autoLoginTimerTimes = 0;
        m_autoLoginTimer = new Timer();
        m_autoLoginTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                LTUtil.runMainThread(new Runnable() {
                    @Override
                    public void run() {

                        m_autoLoginTimerTimes++;
                        if (m_autoLoginTimerTimes >= 3)
                        {
                            cancelAutoLoginTimer();
                            clearWaitDialog();

                            onLogin();
                        }
                        else
                        {

                            // The wait dialog text view may already be gone, in which case the
                            // tick only counts.
                            if (m_waitDescText != null) {
                                m_waitDescText.setText((3-m_autoLoginTimerTimes)+"秒后自动登录");

                            }
                        }
                    }
                });
            }
        }, 700, 700);
    }

    /**
     * Stops the timer thread and nulls the field; with no timer it does nothing.
     */
    public void cancelAutoLoginTimer()
    {
        if (m_autoLoginTimer != null)
        {
            m_autoLoginTimer.cancel();
            m_autoLoginTimer = null;
        }
    }

    /**
     * During the auto-login countdown a tap stops the countdown, clears the login flag and unticks
     * the agreement, so a later manual login needs a fresh tick. It returns true only in that
     * case.
     */
    @Override
    public boolean onClickWaitDialog(View v)
    {
        if (m_autoLoginTimer != null)
        {
            cancelAutoLoginTimer();
            LTUserData.s_isLogin = false;
            mAgreeImage.setSelected(false);
            return true;
        }

        return false;
    }

    /**
     * Keeps the static name and the edit field in step; onLogin and loginCallback read the field.
     */
    public void setUserName(String userName)
    {
        LTUserData.s_curUserName = userName;
        m_editUser.setText(userName);
    }

    public void setPassword(String pass)
    {
        LTUserData.s_curPassword = pass;
        m_editPassword.setText(pass);
    }

    /**
     * Dispatches on the clicked view's id, looking each id up through ResId. Any exception is
     * printed and the click is dropped.
     */
    @Override
    public void onClick(View v)
    {
        try
        {
            int vID = v.getId();

            if (vID == ResId.getResId("id", "lanbebex_login_btn_submit")) {
                onLogin();
            } else if (vID == ResId.getResId("id", "lanbebex_login_btn_register")) {
                RegisterViewFragment registerViewFragment = new RegisterViewFragment();
                Bundle arg = new Bundle();
                // The two RegisterViewFragment entries differ only in typeNumber: 3 here and 2 for
                // the fast-register text.
                arg.putInt("typeNumber", 3);
                registerViewFragment.setArguments(arg);
                replaceFragment(ResId.getResId("id", "lanbebex_activity"), registerViewFragment);
            } else if (vID == ResId.getResId("id", "lanbebex_login_text_modify_password")) {
                replaceFragment(ResId.getResId("id", "lanbebex_activity"), new ModifyPswdFloatFragment());
            } else if (vID == ResId.getResId("id", "lanbebex_login_text_fast_register")) {
                RegisterViewFragment registerViewFragment = new RegisterViewFragment();
                Bundle arg = new Bundle();
                arg.putInt("typeNumber", 2);
                registerViewFragment.setArguments(arg);
                replaceFragment(ResId.getResId("id", "lanbebex_activity"), registerViewFragment);
            } else if (vID == ResId.getResId("id", "lanbebex_login_layout_arrow")) {
                onClickArrow();
            } else if (vID == ResId.getResId("id", "agree_internet_agreement")) {
                Intent intent = new Intent(getActivity().getBaseContext(), LanbeBexPrivacyActivity.class);
                intent.putExtra("from_type",LanbeBexPrivacyActivity.USER_SERVER);
                getActivity().startActivity(intent);
            } else if (vID == ResId.getResId("id", "agree_internet_privacy")) {
                Intent intent = new Intent(getActivity().getBaseContext(), LanbeBexPrivacyActivity.class);
                intent.putExtra("from_type",LanbeBexPrivacyActivity.PRIVACY_POLICY);
                getActivity().startActivity(intent);
            } else if (vID == ResId.getResId("id", "lanbebex_login_layout_eye")) {
                m_isPasswordShowLogin = !m_isPasswordShowLogin;

                if (m_isPasswordShowLogin) {
                    m_eyeText.setImageResource(ResId.getResId("drawable", "noeye"));
                    m_editPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    m_eyeText.setImageResource(ResId.getResId("drawable", "eye"));
                    m_editPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                // Asks for a redraw so the new masking shows at once.
                m_editPassword.postInvalidate();

            } else if (vID == ResId.getResId("id", "check_agree_intnet_agreement")) {

                // Each tap flips the box; onLogin reads its selected state.
                m_isCheckShowImage = !mAgreeImage.isSelected();
                if (m_isCheckShowImage) {
                    mAgreeImage.setImageResource(ResId.getResId("drawable", "on"));
                    mAgreeImage.setSelected(true);
                } else {
                    mAgreeImage.setImageResource(ResId.getResId("drawable", "off"));
                    mAgreeImage.setSelected(false);

                }
            } else if (vID == ResId.getResId("id", "lanbebex_login_find_password")) {
                replaceFragment(ResId.getResId("id", "lanbebex_activity"), new FindPasswordViewFragment());
            }else if (vID == ResId.getResId("id", "lanbebex_confirm_btn")) {
                clearBindingDialog();
                replaceFragment(ResId.getResId("id", "lanbebex_activity"), new BindingPhoneFragment());
            }else if (vID == ResId.getResId("id", "lanbebex_cancel_btn")) {
                getActivity().finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks, in order, that the agreement is ticked, that the network is up and that
     * LTUtil.checkNameAndPassword accepts the input. Any failure returns before a request is made.
     * If all pass, it sends request type 1, whose reply arrives through httpCallback.
     */
    public void onLogin()
    {
        String userStr = m_editUser.getText().toString();
        String passStr = m_editPassword.getText().toString();
        // Checked first, so an unticked box also stops the logins started by the countdown or by
        // registration.
        if(!mAgreeImage.isSelected()){
            Toast.makeText(getActivity(), "您必须同意用户协议和隐私政策", Toast.LENGTH_LONG).show();
            return;
        }
        if (!LTUtil.checkNetInfo()) {
            return;
        }
        if (!LTUtil.checkNameAndPassword(getActivity(), userStr, passStr))
        {
            return;
        }

        final String sUrl = LTUtil.getLoginUrl(getActivity(), userStr, passStr);
        if (LanbeBexManager.isSdkDebug())
        {
            Log.i("LanbebexSdk", "login:" + sUrl);
        }

        // 请求类型 1：登录
        httpRequest(1, sUrl);
        // The wait dialog opens after the request call and is cleared when the reply comes back.
        createWaitDialog("登录中...", null);


    }

    /**
     * Builds fresh random credentials and sends request type 2; regCallback calls back in here
     * when the server answers with ret 1.
     */
    public void onFastRegister()
    {
        m_autoRegisterTimes++;

        // The password is six decimal digits, drawn anew on each attempt.
        m_autoRegPassword = randomDigits(6);
        // The name length passed grows with the attempt count. Attempts 1 to 5 pass 7. From 6 on,
        // (times-4)/2+7 with integer division gives 8 for attempts 6 and 7, 9 for attempts 8 and
        // 9, and 10 for attempt 10.
        if (m_autoRegisterTimes > 5)
        {
            m_autoRegUser = "y" + LTUtil.randNumberStr(((m_autoRegisterTimes - 4)/2) + 7);
        }
        else
        {
            m_autoRegUser = "y" + LTUtil.randNumberStr(7);
        }

        final String sUrl = LTUtil.getRegisterUrl(getActivity(), m_autoRegUser, m_autoRegPassword, "");
        if (LanbeBexManager.isSdkDebug())
        {
            Log.i("LanbebexSdk", "auto register:" + sUrl);
        }

        // 请求类型 2：自动注册
        httpRequest(2, sUrl);
        createWaitDialog("自动注册中...", "");
    }

    /**
     * Each character is one decimal digit from SecureRandom.nextInt(10); a length of 0 gives an
     * empty string.
     */
    private static String randomDigits(int length)
    {
        SecureRandom random = new SecureRandom();
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++)
        {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    /**
     * Shows a dropdown of the stored account names under the anchor view. With no stored accounts
     * it returns without showing anything.
     */
    public void onClickArrow()
    {
        List<LTUserData> names = LTUtil.getInstance().getUserDataList(getActivity());
        final int nameSize = names.size();
        if (nameSize <= 0)
        {
            return;
        }

        List<Map<String, Object>> mapList = new ArrayList<Map<String, Object>>();
        for (LTUserData data: names)
        {
            Map<String, Object> map = new HashMap<String, Object>();
            // Each row map holds the id and the name, but the adapter binds only the name key to
            // the row's text view.
            map.put("id", data.id);
            map.put("lanbebex_login_list_user_name", data.userName);
            mapList.add(map);
        }

        LTLoginUserAdapter adapter = new LTLoginUserAdapter(getActivity(), mapList, ResId.getResId("layout", "lanbebex_login_user_item"), new String[] {"lanbebex_login_list_user_name"}, new int[] {ResId.getResId("id", "lanbebex_login_list_user_name")});

        ListView lView = new ListView(getActivity());
        lView.setAdapter(adapter);
        lView.setOnItemClickListener(this);
        lView.setBackgroundColor(Color.WHITE);
        // Converts a 32 dp row height to pixels, for example 96 px at density 3.0.
        int height = (int) (32 * getActivity().getResources().getDisplayMetrics().density);

        // The anchor view sets both the popup width and where the popup drops from.
        View view = getActivity().findViewById(ResId.getResId("id", "user_PercenRell"));
        // 创建一个PopuWidow对象

        m_popWindow = new PopupWindow(getActivity());

        // 设置弹出窗体要显示的内容
        m_popWindow.setContentView(lView);
        // 设置弹出窗体的宽高
        m_popWindow.setWidth(view.getWidth() );
        // Caps the height at five rows, so seven accounts at density 2.0 give 64 × 5 = 320 px and
        // the remaining rows scroll.
        m_popWindow.setHeight(height * ((nameSize > 5)?5:nameSize));

        // 设置弹出窗体可点击
        m_popWindow.setFocusable(true);
        m_popWindow.setTouchable(true);
        // Together with focusable, this lets a tap outside dismiss the popup, which fires the
        // dismiss listener that turns the arrow back.
        m_popWindow.setOutsideTouchable(true);

        m_popWindow.showAsDropDown(view, 0, 0);
        // The arrow stays rotated while the list is open.
        m_arrow.setRotation(270);

        m_popWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
        {
            @Override
            public void onDismiss()
            {
                m_arrow.setRotation(0);
            }
        });
    }

    /**
     * Refills the fields from the first stored account. When none remain, it blanks both the
     * fields and the static credentials.
     */
    public void resetUser()
    {
        List<LTUserData> names = LTUtil.getInstance().getUserDataList(getActivity());
        if (names.size() > 0)
        {
            LTUserData ud = names.get(0);

            setUserName(ud.userName);
            setPassword(ud.GetSrcPassword());
        }
        else
        {
            setUserName("");
            setPassword("");
        }
    }

    /**
     * Reads the name from the tapped row and looks it up in storage again, so the password comes
     * from the stored record. The popup is closed and nulled even when the lookup finds nothing; a
     * null popup makes later row clicks do nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
    {
        if (m_popWindow != null)
        {
            TextView tv = view.findViewById(ResId.getResId("id", "lanbebex_login_list_user_name"));
            if (tv != null)
            {
                LTUserData data = LTUtil.getInstance().getUserData(getActivity(), tv.getText().toString());
                if (data != null)
                {
                    setUserName(data.userName);
                    setPassword(data.GetSrcPassword());
                }
            }

            m_popWindow.dismiss();
            m_popWindow = null;
        }
    }

    /**
     * In debug mode it logs each reply with request types 1 and 2 named.
     */
    @Override
    public void httpCallback(int requestType, int responseCode, String responseStr)
    {
        if (LanbeBexManager.isSdkDebug() || LanbeBexManager.isDebug())
        {
            String requestTypeStr = requestType + "";
            switch (requestType) {
                case 1:
                    requestTypeStr = "login";
                    break;
                case 2:
                    requestTypeStr = "auto register";
                    break;
            }
            Log.i("LanbebexSdk", String.format("requestType:%s, resultCode:%d, resultStr:%s", requestTypeStr, responseCode, responseStr));
        }
        // httpRequest has already cleared the wait dialog. On a successful register the flow
        // continues into onLogin, and on a retry into onFastRegister; each opens its own wait
        // dialog.
        if (requestType == 1)
        {
            clearWaitDialog();
            loginCallback(responseCode, responseStr);
        }
        else if (requestType == 2)
        {
            regCallback(responseCode, responseStr);
        }
    }

    /**
     * A nonzero responseCode shows the raw response in a toast. Otherwise the JSON field ret
     * decides the outcome. Missing keys read with getInt or getString throw JSONException, which
     * is printed at the end with no message to the user.
     */
    public void loginCallback(int responseCode, String responseStr)
    {
        if (responseCode != 0)
        {
            Toast.makeText(getActivity(), "登录失败 " + responseStr, Toast.LENGTH_SHORT).show();
            return;
        }

        try
        {
            JSONObject jo = new JSONObject(responseStr);
            final int ret = jo.getInt("ret");
            if (ret == 0)
            {
                // When data is missing the reply is only logged, and the user sees the wait dialog
                // close with no message.
                if(!jo.has("data") || jo.getJSONObject("data") == null)
                {
                    Log.e("LanbebexSdk", "login callback data empty!");
                    return;
                }
                JSONObject data = jo.getJSONObject("data");
                // 日志中不输出会话ID
                JSONObject logData = new JSONObject(data.toString());
                logData.remove("session_id");
                Log.i("LanbebexSdk", "login data: "+logData.toString());

                // Only these keys are checked up front. Fields such as notice_popup or
                // remaining_time are read with getInt or getLong and throw if absent, ending in
                // the catch.
                if (!data.has("user_id") || data.getString("user_id") == null || !data.has("session_id") || data.getString("session_id") == null || !data.has("is_bindphone"))
                {
                    Log.e("LanbebexSdk", "login callback data arg empty!");
                    return;
                }

                // 登陆公告，notice_popup > 0 时弹出公告
                int notice_popup = data.getInt("notice_popup");
                int notice_no_popup = data.getInt("notice_no_popup");

                int is_idauth = data.getInt("is_idauth");
                int is_adult = data.getInt("is_adult");
                long remaining_time=data.getLong("remaining_time");

                String indulge_tips = data.optString("indulge_tips");
                // Falls back to a fixed tip when the server sends an empty or missing one.
                indulge_tips = TextUtils.isEmpty(indulge_tips) ?"已超过未成年人每天游戏时间，请注意休息":indulge_tips;

                LTUtil.indulge_tips = indulge_tips;
                LTUtil.m_remainingTime=remaining_time;

                LTUtil.realNameNumber=data.getInt("is_idauth");
                LTUtil.s_realNameNumberSign=is_idauth;
                Log.e("realNameNumber",LTUtil.realNameNumber+"");//是否实名认证过的标记，0为未认证

                LTUtil.mIs_adult=is_adult;

                final String user_id = data.getString("user_id");
                LTUtil.user_id=user_id;
                final int is_bindphone = data.getInt("is_bindphone");
                LTUtil.s_phonesign=is_bindphone;
                LTUtil.s_userPhone=data.getString("user_phone");
                // The server's user name is kept separately. The credentials saved below come from
                // the fields as typed.
                LTUserData.s_curUserNameLogin = data.getString("user_name");

                String name = m_editUser.getText().toString();
                String pass = m_editPassword.getText().toString();

                // 头条相关
                if (LanbeBexManager.toutiao_is_open) {
                    ToutiaoUtil.setUserUniqueId();
                }
                // Saved before the anti-addiction check, so the account is stored even when the
                // login is then refused.
                LTUtil.getInstance().saveUserData(getActivity(), name, pass, true);
                LanbeBexLoginCallback.Data cbData = new LanbeBexLoginCallback.Data();

                // 已实名的未成年玩家剩余游戏时间已用完，登录失败
                if (LTUtil.mId_auth == 1 && LTUtil.realNameNumber != 0 && LTUtil.mIs_adult == 0 && remaining_time <= 0)
                {
                    // Taken before the static login state below is set, so a refused login leaves
                    // s_hasLogin and s_curUserId as they were, and the callback gets an empty
                    // cbData.
                    LanbeBexManager.loginFailCallback(-1, LTUtil.indulge_tips, cbData);
                    return;
                }

                LTUserData.s_curUserId = data.getString("user_id");
                LTUserData.s_curUserName = name;
                LTUserData.s_curPassword = pass;
                cbData.userId = LTUserData.s_curUserId;
                cbData.sessionId = data.getString("session_id");
                // Copies the registration flag into cbData and then clears it, so only the first
                // login after a registration reports true.
                cbData.isRegister = LTUserData.s_isRegister;
                LTUserData.s_isRegister = false;
                LTUserData.s_hasLogin = true;

                // With real-name control on, an unverified user goes to the real-name page, which
                // gets cbData as JSON and no login callback from here. A verified adult gets the
                // callback and the activity closes. A verified minor sees the youth notice, the
                // kick timer is started from remaining_time, and the callback is sent without
                // closing. The notice page for notice_popup appears only on the path without
                // real-name control.
                if(LTUtil.mId_auth==1){//实名控制参数开启
                    if(LTUtil.realNameNumber==0){//未认证玩家

                        RealNameAuthenticationViewFragment realNameAuthenticationViewFragment = new RealNameAuthenticationViewFragment();
                        Bundle arguments = new Bundle();
                        arguments.putString("userID", user_id);
                        arguments.putString("data", cbData.toJson());
                        realNameAuthenticationViewFragment.setArguments(arguments);
                        replaceFragment(ResId.getResId("id", "lanbebex_activity"), realNameAuthenticationViewFragment);
                    }else {//已认证玩家
                        if(LTUtil.mIs_adult!=0){//已成年玩家
                            AntiAddictionHelper.setAdult(true);
                            LanbeBexManager.loginCallback(0, "succeed", cbData);
                            getActivity().finish();
                        }else{//未成年玩家
                            Log.i("LanbebexSdk", "用户为未成年人");
                            MessageData messageData=new MessageData();
                            String youth_protect_title = getResources().getString(ResId.getResId("string", "youth_protect_title"));
                            String youth_protect_note = getResources().getString(ResId.getResId("string", "youth_protect_note"));
                            messageData.setTitle(youth_protect_title);
                            messageData.setContent(youth_protect_note);
                            FloatNewsFragment floatNewsFragment = new FloatNewsFragment();
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("messageData", messageData);
                            floatNewsFragment.setArguments(bundle);
                            replaceFragment(ResId.getResId("id", "lanbebex_activity"), floatNewsFragment);
                            AntiAddictionHelper.setAdult(false);
                            AntiAddictionHelper.startKickTimer(remaining_time);
                            LanbeBexManager.loginCallback(0, "succeed", cbData);
                        }
                    }

                } else {//不需要实名认证

                        LanbeBexManager.loginCallback(0, "succeed", cbData);

                        if (notice_popup > 0)
                        {
                            replaceFragment(ResId.getResId("id", "lanbebex_activity"), new NoticeFragment());
                        }
                        else
                        {
                            getActivity().finish();
                        }


                }

            }
            else if(-1==ret){
                // Known ret codes get fixed messages. Any other code shows the server's msg, and
                // if msg is absent getString throws into the catch.
                Toast.makeText(getActivity(), "帐号不存在", Toast.LENGTH_SHORT).show();
            } else if(-2==ret){
                Toast.makeText(getActivity(), "密码错误", Toast.LENGTH_SHORT).show();
            }else if(-201==ret){
                Toast.makeText(getActivity(), "输入为空", Toast.LENGTH_SHORT).show();
            }
            else {
                Toast.makeText(getActivity(), "登录失败:" + jo.getString("msg"), Toast.LENGTH_SHORT).show();
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * On success it saves the random credentials, fills the fields, marks the registration, logs
     * the event and logs in; that login still stops if the agreement is unticked. On ret 1 it
     * retries while fewer than ten attempts have been made, so at most ten requests go out.
     */
    public void regCallback(int responseCode, String responseStr)
    {
        if (responseCode != 0)
        {
            Toast.makeText(getActivity(), "注册失败 " + responseStr, Toast.LENGTH_SHORT).show();
            return;
        }

        try
        {
            JSONObject jo = new JSONObject(responseStr);
            final int ret = jo.getInt("ret");
            if (ret == 0)
            {
                LTUtil.getInstance().saveUserData(getActivity(), m_autoRegUser, m_autoRegPassword);

                setUserName(m_autoRegUser);
                setPassword(m_autoRegPassword);

                // Set before onLogin so that loginCallback copies true into cbData.isRegister.
                LTUserData.s_isRegister = true;

                ToutiaoUtil.onEventRegister("Auto");

                onLogin();
            }
            else if( 1 == ret )
            {
                if (m_autoRegisterTimes < 10)
                {
                    onFastRegister();
                }
                else
                {
                    Toast.makeText(getActivity(), "注册失败", Toast.LENGTH_SHORT).show();
                }
            }
            else
            {
                Toast.makeText(getActivity(), "注册失败:" + jo.getString("msg"), Toast.LENGTH_SHORT).show();
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    //绑定弹出框倒计时
    public void BindingCountdown() {
        // Counts down over 3000 ms with a 1000 ms step. onTick shows the whole seconds left by
        // integer division, so 1999 ms shows 1. onFinish shows 0, closes the dialog and the
        // activity. BindingBtnCancel must already point at the button, and calling this again
        // first cancels the previous countdown.
        cancelTimer();
        count_timer = new CountDownTimer(Binding_timer_num * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                BindingBtnCancel.setText("暂不绑定 （" + millisUntilFinished / 1000 + "）");
            }

            @Override
            public void onFinish() {
                BindingBtnCancel.setText("暂不绑定 （0）");
                clearBindingDialog();
                getActivity().finish();
            }
        }.start();
    }

    /**
     * Stops the binding countdown and nulls it; with no countdown it does nothing.
     */
    public void cancelTimer() {//清空
        if (count_timer != null) {
            count_timer.cancel();
            count_timer = null;
        }
    }

    /**
     * Dismisses the binding dialog and nulls it; calling it again does nothing.
     */
    public void clearBindingDialog(){
        if(m_BindingDialog!=null){
            m_BindingDialog.dismiss();
            m_BindingDialog=null;
        }
    }

    @Override
    public boolean onReturn()
    {
        return true;
    }

}
