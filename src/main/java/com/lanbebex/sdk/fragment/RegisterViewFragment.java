/*
 * Drives an account registration screen with two modes, phone number plus SMS code and user name
 * plus password, switched by buttons that swap which inputs are shown. onCreateView reads the
 * "typeNumber" argument; the value 2 starts in user-name mode with a random name and password
 * already filled in. Taps reach onClick, which toggles the password mask and agreement checkbox,
 * opens the terms pages, requests a code with a 60-second countdown, or builds a registration URL
 * and sends it as request type 2 (user name) or 3 (phone). httpCallback routes the responses. On
 * success the credentials are saved and a screenshot shrinks away before LoginViewFragment
 * replaces this screen.
 */
package com.lanbebex.sdk.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.constraint.ConstraintLayout;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanbebex.sdk.LanbeBexManager;
import com.lanbebex.sdk.LanbeBexPrivacyActivity;
import com.lanbebex.sdk.Util.LTUserData;
import com.lanbebex.sdk.Util.LTUtil;
import com.lanbebex.sdk.Util.ResId;
import com.lanbebex.sdk.Util.ScreenUtils;
import com.lanbebex.sdk.Util.ToutiaoUtil;

import java.security.SecureRandom;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterViewFragment extends LTBaseFragment {

    protected EditText m_editUser = null;
    protected EditText m_editPassword = null;
    protected EditText m_editCode = null;

    protected TextView phone_btn = null;
    protected TextView user_btn = null;
    protected TextView code_btn = null;

    protected ConstraintLayout m_codeView = null;
    private TextView mPhoneRegi;
    private TextView mUserRegi;
    /**
     * Apparently unread in this class; the generated and submitted password lives in
     * mEditUserPassword.
     */
    private String mAutoUserPassword;
    private String mEditUserPassword;
    private String mAutoEditUserName;
    private String mAutoUserName;
    private ImageView mAgreeImage;

    /**
     * Mode passed to onRegister: the "typeNumber" argument at first, then 2 after switching to
     * user-name mode and 3 after switching to phone mode.
     */
    private int registType;
    private ImageView mImageVEyes,mImageCupView;

    private Context mContext;

    private CountDownTimer count_timer = null;
    /**
     * Countdown length in seconds; codeCountdown multiplies it by 1000 for the timer.
     */
    private int timer_num = 60;
    /**
     * Static, so it is shared by every instance of this fragment: 0 selects phone validation, 1
     * selects user-name validation in onSendCode and onRegister.
     */
    public static int register_type;
    /**
     * True while the code button is disabled and counting down.
     */
    public Boolean in_code = false;

    /**
     * Starts false; the first eye tap sets it true, which masks the password.
     */
    private  boolean m_isPasswordShowResig=false;
    private  boolean m_isCheckShowImage=false;

    /**
     * Counts onFastRegister calls; after the fifth, generated names get longer.
     */
    protected int m_autoRegisterTimes=0;

    private static final SecureRandom s_random = new SecureRandom();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) //生成fragment
    {
        mContext=container.getContext();
        View view = null;

        try {
            view = inflater.inflate(ResId.getResId("layout", "lanbebex_phone_register"), container, false);
            registType = (int) getArguments().get("typeNumber");
            // Argument 2 means user-name mode (1); every other value starts in phone mode (0).
            register_type = registType == 2 ? 1 : 0;
            mAgreeImage = view.findViewById(ResId.getResId("id","check_agree_intnet_agreement"));
            // The box starts unticked, so onRegister refuses to proceed until it is tapped once.
            mAgreeImage.setSelected(false);


            regClickListener(view, ResId.getResId("id", "lanbebex_register_btn_return"));
            regClickListener(view, ResId.getResId("id", "lanbebex_register_btn_register"));
            regClickListener(view, ResId.getResId("id", "lanbebex_phone_register_btn"));
            regClickListener(view, ResId.getResId("id", "lanbebex_user_register_btn"));
            regClickListener(view, ResId.getResId("id", "lanbebex_register_get_code_btn"));
            regClickListener(view, ResId.getResId("id", "iamge_eye_phone_res"));
            regClickListener(view, ResId.getResId("id", "agree_internet_agreement"));
            regClickListener(view, ResId.getResId("id", "agree_internet_privacy"));
            regClickListener(view, ResId.getResId("id", "check_agree_intnet_agreement"));
            m_codeView = view.findViewById(ResId.getResId("id", "lanbebex_register_phone"));
            m_editUser = view.findViewById(ResId.getResId("id", "lanbebex_register_edit_user"));
            m_editPassword = view.findViewById(ResId.getResId("id", "lanbebex_register_edit_password"));
            m_editCode = view.findViewById(ResId.getResId("id", "lanbebex_register_edit_phone"));
            mPhoneRegi = view.findViewById(ResId.getResId("id", "text_phone_register"));
            mUserRegi = view.findViewById(ResId.getResId("id", "text_user_register"));
            mImageVEyes = view.findViewById(ResId.getResId("id", "iamge_eye_phone_res"));
            mImageCupView = view.findViewById(ResId.getResId("id", "cupView"));

            phone_btn = view.findViewById(ResId.getResId("id", "lanbebex_phone_register_btn"));
            user_btn = view.findViewById(ResId.getResId("id", "lanbebex_user_register_btn"));
            //如果未开启用户名注册功能，则隐藏
            if(!LanbeBexManager.isUserNameRegister()){
                user_btn.setVisibility(View.GONE);
            }

            // performClick takes the same path as a tap, ending in setRegisterType(1), which
            // clears both text fields; the generated values must therefore be written after it, or
            // they would be wiped.
            if (registType == 2) {
                user_btn.performClick();
                m_autoRegisterTimes=0;
                onFastRegister();
            }
            code_btn = view.findViewById(ResId.getResId("id", "lanbebex_register_get_code_btn"));


        } catch (Exception e) {
            // Any failure here still returns the view, which may be null or only partly wired.
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Builds one random letter a-z, then a password of that letter plus 6 digits, then a user name
     * of the same letter plus LTUtil.randNumberStr(n), and writes both into the fields.
     */
    public void onFastRegister() {
        m_autoRegisterTimes++;
        String username = "";
        for (int i = 0; i < 1; i++) {
            char letter = (char) ('a' + s_random.nextInt('z' - 'a' + 1));
            username = username + letter;
        }
        mEditUserPassword = username + randomDigits(6);
        m_editPassword.setText(mEditUserPassword);
        // From the sixth call the length grows: n = (times-4)/2 + 7, so times 6 and 7 give 8, and
        // times 8 gives 9.
        if(m_autoRegisterTimes>5) {
            mAutoUserName = username + LTUtil.randNumberStr((m_autoRegisterTimes-4)/2 + 7);
        }else{
            mAutoUserName = username + LTUtil.randNumberStr(7);
        }
        m_editUser.setText(mAutoUserName);

    }

    /**
     * Each character is '0' plus a uniform draw from 0-9; length 0 returns an empty string.
     */
    private static String randomDigits(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append((char) ('0' + s_random.nextInt(10)));
        }
        return sb.toString();
    }

    @Override
    public void onClick(View v)
    {
        try {
            // Each resource id is looked up again on every tap and compared in order; the first
            // match wins.
            int id = v.getId();
            if (id == ResId.getResId("id", "lanbebex_register_btn_register")) {
                onRegister(registType);
            } else if (id == ResId.getResId("id", "lanbebex_register_btn_return")) {
                onReturn();

            } else if (id == ResId.getResId("id", "lanbebex_phone_register_btn")) {
                setRegisterType(0);
            } else if (id == ResId.getResId("id", "lanbebex_user_register_btn")) {
                setRegisterType(1);
            } else if (id == ResId.getResId("id", "lanbebex_register_get_code_btn")) {
                onSendCode();
            } else if (id == ResId.getResId("id", "iamge_eye_phone_res")) {
                m_isPasswordShowResig=!m_isPasswordShowResig;
                if (m_isPasswordShowResig) {
                    mImageVEyes.setImageResource(ResId.getResId("drawable","noeye"));
                    // True masks the password and shows the "noeye" icon; false shows plain text
                    // and the "eye" icon.
                    m_editPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    mImageVEyes.setImageResource(ResId.getResId("drawable","eye"));
                    m_editPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                m_editPassword.postInvalidate();

            } else if (id == ResId.getResId("id", "agree_internet_agreement")) {
                //用户协议
                Intent intent = new Intent(getActivity().getBaseContext(), LanbeBexPrivacyActivity.class);
                intent.putExtra("from_type", LanbeBexPrivacyActivity.USER_SERVER);
                getActivity().startActivity(intent);

            } else if (id == ResId.getResId("id", "agree_internet_privacy")) {
                //隐私条款
                Intent intent = new Intent(getActivity().getBaseContext(), LanbeBexPrivacyActivity.class);
                intent.putExtra("from_type", LanbeBexPrivacyActivity.PRIVACY_POLICY);
                getActivity().startActivity(intent);

            } else if(id == ResId.getResId("id","check_agree_intnet_agreement")){//checkBox
                m_isCheckShowImage=!m_isCheckShowImage;
                if (m_isCheckShowImage) {
                    mAgreeImage.setImageResource(ResId.getResId("drawable","on"));
                    mAgreeImage.setSelected(true);
                } else {
                    mAgreeImage.setImageResource(ResId.getResId("drawable","off"));
                    mAgreeImage.setSelected(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches between phone (0) and user-name (1) mode by swapping hints, labels and buttons; any
     * other value changes only register_type.
     */
    public void setRegisterType(int type) {
        register_type = type;
        switch (type) {
            case 0:
                // Leaving user-name mode clears the name field so a generated user name is not
                // kept as a phone number.
                if(registType==2){
                    m_editUser.setText("");
                }
                registType= 3;
                mPhoneRegi.setVisibility(View.VISIBLE);
                mUserRegi.setVisibility(View.GONE);
                m_codeView.setVisibility(View.VISIBLE);
                m_editUser.setHint(getResources().getString(ResId.getResId("string", "into_phone")));
                phone_btn.setVisibility(View.GONE);
                user_btn.setVisibility(View.VISIBLE);

                break;

            case 1:
                registType= 2;
                mPhoneRegi.setVisibility(View.GONE);
                mUserRegi.setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE, so the code row keeps its space in the layout.
                m_codeView.setVisibility(View.INVISIBLE);
                m_editUser.setHint(getResources().getString(ResId.getResId("string", "user_hint")));
                phone_btn.setVisibility(View.VISIBLE);
                user_btn.setVisibility(View.GONE);
                m_editUser.setText("");
                m_editPassword.setText("");
                break;
        }
    }


    // 发送验证码
    public void onSendCode() {
        String userName = m_editUser.getText().toString();
        if (register_type == 0) {
            if (LTUtil.checkPhoneName(getActivity(), userName) == false) {
                return;
            }
        }
        String url = LTUtil.getSendCodeUrl(getActivity(), userName, userName, "register");

        if (LanbeBexManager.isSdkDebug()) {
            Log.i("LanbebexSdk", "register code:" + url);
        }

        // httpCallback has no branch for type 6, so this response leads to no action here.
        httpRequest(6, url);
        // The countdown starts at once, not after the server answers.
        onGetPhoneCode(true);
    }

    /**
     * True disables the button and starts the countdown; false re-enables it and restores the "get
     * code" label.
     */
    public void onGetPhoneCode(Boolean code) {
        in_code = code;
        if (in_code) {
            code_btn.setEnabled(false);
            codeCountdown();
        }
        else {
            code_btn.setEnabled(true);
            code_btn.setText(getResources().getString(ResId.getResId("string", "lanbebex_login_get_code")));
        }
    }

    public void codeCountdown() {
        // Cancels an older timer first, so a repeated request does not leave two timers writing to
        // the button.
        cancelTimer();
        count_timer = new CountDownTimer(timer_num * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // With 60 s, the first tick shows about (59), counting down once per second.
                code_btn.setText("（" + millisUntilFinished / 1000 + "）" +
                        getResources().getString(ResId.getResId("string", "lanbebex_login_count_code")));
            }

            @Override
            public void onFinish() {
                code_btn.setText("");
                // Hands the button back to onGetPhoneCode(false), which resets in_code and the
                // label.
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


    // 返回
    @Override
    public boolean onReturn() {
        replaceFragment(ResId.getResId("id", "lanbebex_activity"), new LoginViewFragment());

        return true;
    }

    /**
     * Checks run in order: agreement box, network, then mode-specific validation, and each failure
     * returns before any request is made.
     */
    public void onRegister(int type) {
        String userName = m_editUser.getText().toString();
        String password = m_editPassword.getText().toString();

        String code = m_editCode.getText().toString();
        if (!mAgreeImage.isSelected()) {
            Toast.makeText(getActivity(), "您必须同意用户协议和隐私政策", Toast.LENGTH_LONG).show();
            return;
        }
        if (!LTUtil.checkNetInfo()){
            return ;
        }

        if (type == 2) {
            mAutoEditUserName=m_editUser.getText().toString();
            mEditUserPassword=m_editPassword.getText().toString();
            //判断用户名第一个字符
            Pattern pattern = Pattern.compile("[0-9]*");
            // The pattern is tested against the first character alone, so only a leading digit is
            // refused; an empty name throws at charAt(0), and onClick's catch absorbs it.
            if(pattern.matcher(mAutoEditUserName.charAt(0)+"").matches()) {
                Toast.makeText(getActivity(),"用户名首字母必须为字母",Toast.LENGTH_LONG).show();
                return;
            }
            if (register_type == 1) {
                if (LTUtil.checkNameAndPassword(getActivity(), userName, password) == false) {
                    return;
                }
            }

            // User-name registration sends the values captured above with an empty code, as
            // request type 2, which regCallback handles.
            String url = LTUtil.getRegisterUrl(getActivity(), mAutoEditUserName, mEditUserPassword, "");
            httpRequest(2, url);
            createWaitDialog("自动注册中...", "");
        } else {

            if (register_type == 0) {
                if (LTUtil.checkPhoneNameAndPassword(getActivity(), userName, password) == false) {
                    return;
                }

                if (LTUtil.checkCode(getActivity(), code) == false) {
                    return;
                }
            }

            // Runs in both phone and non-phone mode, so this branch always needs a mobile-shaped
            // name.
            if (LTUtil.isMobile(getActivity(), userName) == false) {
                return;
            }

            // The server gets the number with an "m" prefix, but the field keeps the bare number,
            // and that bare text is what httpCallback later saves.
            userName = "m" + userName;


            String url = LTUtil.getRegisterUrl(getActivity(), userName, password, code);
            httpRequest(3, url);

            createWaitDialog("注册中...", null);
        }
    }


    @Override
    public void httpCallback(int type, int result, String contentStr) {
        // Logged when either the SDK or general debug flag is on; type 3 is labelled "register"
        // and other types print their number.
        if (LanbeBexManager.isSdkDebug() || LanbeBexManager.isDebug()) {
            Log.i("LanbebexSdk",String.format("requestType:%s, resultCode:%d, resultStr:%s",
                    type == 3 ? "register" : "" + type,
                    result, contentStr));
        }

        if (type == 3) {
            // A non-zero result means the request itself failed; contentStr is then shown as is,
            // without JSON parsing.
            if (result != 0) {
                Toast.makeText(getActivity(), "注册失败 " + contentStr, Toast.LENGTH_SHORT).show();
                return;
            }
            JSONObject json = null;
            try {
                json = new JSONObject(contentStr);
                // ret 0 is success and 1 means the account exists; any other value shows the
                // server's "msg".
                int ret = json.getInt("ret");
                if (ret == 0) {
                    String userName = m_editUser.getText().toString();
                    String password = m_editPassword.getText().toString();
                    LTUserData.s_curUserName=userName;
                    LTUserData.s_curPassword=password;
                    // Saves the current field text, not the "m"-prefixed name sent to the server.
                    LTUtil.getInstance().saveUserData(getActivity(), userName, password);                    Toast.makeText(getActivity(), "注册成功!", Toast.LENGTH_SHORT).show();
                    // The screenshot feeds the shrink animation, whose end handler completes the
                    // hand-off to the login screen.
                    Bitmap bitmap=ScreenUtils.snapShotWithStatusBar(getActivity());
                    cupView(bitmap);
                    ToutiaoUtil.onEventRegister("Normal");
                } else if (1 == ret) {
                    Toast.makeText(getActivity(), "帐号已存在", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), "注册失败:" + json.getString("msg"), Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                // A malformed or incomplete JSON body is only printed; no message reaches the
                // user.
                e.printStackTrace();
            }
        } else if (type == 2) {
            regCallback(result, contentStr);
        }

    }



    /**
     * Handles the user-name registration response. It saves mEditUserPassword as captured in
     * onRegister rather than re-reading the field, then pushes name and password into LTUserData
     * and the fields.
     */
    public void regCallback(int result, String contentStr) {
        if (result != 0) {
            Toast.makeText(getActivity(), "注册失败 " + contentStr, Toast.LENGTH_SHORT).show();
            return;
        }
        JSONObject json = null;
        try {
            json = new JSONObject(contentStr);
            int ret = json.getInt("ret");
            if (ret == 0) {
                String userName = m_editUser.getText().toString();
                LTUtil.getInstance().saveUserData(getActivity(), userName, mEditUserPassword);
                setUserName(userName);
                setPassword(mEditUserPassword);
                Bitmap bitmap=ScreenUtils.snapShotWithStatusBar(getActivity());
                cupView(bitmap);
                ToutiaoUtil.onEventRegister("Normal");
            } else {
                Toast.makeText(getActivity(), "注册失败:" + json.getString("msg"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Updates the shared LTUserData value and the visible field together, so they stay in step.
     */
    public void setUserName(String name) {
        LTUserData.s_curUserName = name;
        m_editUser.setText(name);
    }

    public void setPassword(String password) {

        LTUserData.s_curPassword = password;
        m_editPassword.setText(password);
    }

    @Override
    public void onDestroy() {
        // Stops the countdown so no later tick writes to the views of a destroyed fragment.
        cancelTimer();
        super.onDestroy();
    }

    /**
     * Sizes the image view to 56% of the screenshot's width and 83% of its height (a 1080x1920
     * bitmap gives 604x1593), shows it, and then shrinks it to nothing.
     */
    public void cupView(final Bitmap bitmap)
    {
        final int imageWidth=bitmap.getWidth();
        int imageHeight=bitmap.getHeight();
        ViewGroup.LayoutParams params=mImageCupView.getLayoutParams();
        params.height=(int)(imageHeight*0.83);
        params.width=(int)(imageWidth*0.56);
        mImageCupView.setLayoutParams(params);
        mImageCupView.setImageBitmap(bitmap);

        AnimatorSet animatorSet=new AnimatorSet();
        ObjectAnimator scaleY=ObjectAnimator.ofFloat(mImageCupView,"scaleY",1f,0);
        ObjectAnimator scaleX=ObjectAnimator.ofFloat(mImageCupView,"scaleX",1f,0);

        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }
            //动画结束
            @Override
            public void onAnimationEnd(Animator animation) {
                //保存截图并跳转到登录页面

                ScreenUtils.saveGoodBitmap(mContext,bitmap);
                // This toast follows the one httpCallback shows on type-3 success, so phone
                // registration shows two success messages.
                Toast.makeText(getActivity(), "注册成功", Toast.LENGTH_SHORT).show();
                // Only here, after the animation ends, are the registered flag set and the login
                // fragment swapped in; a cancelled animation still reaches onAnimationEnd.
                LTUserData.s_isRegister=true;
                replaceFragment(ResId.getResId("id", "lanbebex_activity"), new LoginViewFragment());
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        //播放动画
        animatorSet.setDuration(500);
        // Both scales run together from 1 to 0 over 500 ms, collapsing the image toward its pivot.
        animatorSet.play(scaleY).with(scaleX);
        animatorSet.start();
    }
}
