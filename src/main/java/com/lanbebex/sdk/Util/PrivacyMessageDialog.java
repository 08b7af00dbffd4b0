/*
 * Shows a privacy agreement dialog and reports the user's choice through a Callback, unless
 * acceptance is already stored or the server turns the dialog off. The constructor resolves
 * resources, builds a full-screen dialog whose text has two tappable agreement links, and wires
 * the buttons. If no marker file exists and no request has run or succeeded, it fetches a privacy
 * config over HTTP. The response sets request_status and privacy_switch, and updateView then
 * either accepts at once or shows or hides the dialog as show()/hide() last asked. All fields are
 * static, so every instance shares the latest activity, dialog, callback and request state.
 */
package com.lanbebex.sdk.Util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.lanbebex.sdk.LanbeBexPrivacyActivity;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class PrivacyMessageDialog {

    /**
     * Default callback used when the constructor gets null; subclasses override onAccept and
     * onRefuse to react to the user's choice.
     */
    public static class Callback {
        public void onAccept() {
            try {
                // Creates the privacy_accept.txt entry in the app files directory, the path
                // hasPrivacyAccepted tests with exists(), so later constructions skip the dialog;
                // an override of onAccept that does not call super leaves no marker.
                File privacy_flag = new File(mActivity.getFilesDir().getPath() + "/privacy_accept.txt");
                if (!privacy_flag.exists()) {
                    privacy_flag.mkdir();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        public void onRefuse() {}
    }

    /**
     * Static, so each construction replaces the activity, dialog, callback and views that all
     * instances and the button listeners use.
     */
    private static Activity mActivity = null;
    private static Dialog  m_privacyDialog = null;
    private static Callback m_callback = null;
    static private TextView  tv_title = null;
    static private TextView  tv_content = null;
    static private Button btn_refuse = null;
    static private Button btn_accept = null;

    public PrivacyMessageDialog(Activity activity, Callback callback)
    {
        mActivity = activity;
        m_callback = callback == null ? new Callback() : callback;

        // Resource ids must be resolvable before initView looks up the layout and view ids by
        // name.
        ResId.init(activity);
        initView(activity);
        initListener();

        // A stored acceptance short-circuits everything: onAccept runs at once and no dialog is
        // requested or shown.
        if (hasPrivacyAccepted(activity)) {
            m_callback.onAccept();
        }
        else if(request_status == RequestStatus.NO_REQUEST) {
            // Starts a request only when none is running or has succeeded, so a later instance
            // reuses an earlier result through show()/hide().
            requestPrivacyInfo(activity);
        }
    }

    private enum RequestStatus {
        NO_REQUEST,
        IS_REQUESTING,
        HAS_REQUEST
    }
    /**
     * NO_REQUEST also marks every failed attempt, so the next construction retries.
     */
    private static RequestStatus request_status = RequestStatus.NO_REQUEST;
    /**
     * Whether the caller wants the dialog visible; show()/hide() record it even before the request
     * ends, and updateView applies it.
     */
    private static boolean is_shown = false;

    /**
     * Server flag: 0 makes updateView accept without showing the dialog, any other value shows it;
     * starting at 1 means the dialog is shown until the server says otherwise.
     */
    private static int         privacy_switch = 1;
    private static String      privacy_title = "";
    private static String      privacy_content = "";
    private static SpannableStringBuilder privacy_content_build;

    private void initView(Activity activity) {
        // Full-screen translucent theme with no title; the content itself is sized by
        // getAdjustScreenSize.
        m_privacyDialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialog_view = inflater.inflate(ResId.getResId("layout", "lanbebex_privacy_message"), null);

        WindowManager.LayoutParams attributes = m_privacyDialog.getWindow().getAttributes();
        int[] screen_size = getAdjustScreenSize(activity, 1.2, 0.8);
        attributes.gravity = Gravity.CENTER;
        attributes.width   = screen_size[0];
        attributes.height  = screen_size[1];
        // Not cancelable, so back or an outside touch cannot close it; only the two buttons
        // dismiss it.
        m_privacyDialog.setCancelable(false);
        m_privacyDialog.setContentView(dialog_view, attributes);

        tv_title   = dialog_view.findViewById(ResId.getResId("id", "lanbebex_privacy_message_title"  ));
        tv_content = dialog_view.findViewById(ResId.getResId("id", "lanbebex_privacy_message_content"));

        btn_refuse = dialog_view.findViewById(ResId.getResId("id", "lanbebex_privacy_message_button_refuse"));
        btn_accept = dialog_view.findViewById(ResId.getResId("id", "lanbebex_privacy_message_button_accept"));

        // Agreement text with two tappable links, which setContent puts into the content view.
        privacy_content_build = new SpannableStringBuilder();
        privacy_content_build.append("\n感谢您使用本游戏，您使用本游戏应当仔细阅读并同意");

        SpannableString usercontent = new SpannableString("《用户服务协议》");
        // Each span covers its whole bracketed title and opens the privacy activity, with
        // USER_SERVER here and PRIVACY_POLICY below as the from_type extra.
        usercontent.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(mActivity.getBaseContext(), LanbeBexPrivacyActivity.class);
                intent.putExtra("from_type", LanbeBexPrivacyActivity.USER_SERVER);
                mActivity.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#369EF5"));
            }
        }, 0, usercontent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        privacy_content_build.append(usercontent);
        privacy_content_build.append("和");

        SpannableString privacycontent = new SpannableString("《隐私政策》");
        privacycontent.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(mActivity.getBaseContext(), LanbeBexPrivacyActivity.class);
                intent.putExtra("from_type", LanbeBexPrivacyActivity.PRIVACY_POLICY);
                mActivity.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#369EF5"));
            }
        }, 0, privacycontent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        privacy_content_build.append(privacycontent);

        privacy_content_build.append("如您拒绝，将无法进入游戏。请点击“同意”开始接受我们的服务。\n\n为向您提供游戏服务，我们可能在您使用过程中，获取以下权限及信息，您可以“设置”中查看并管理您的权限。 \n\n      设备信息：为方便您找回丢失的账号密码，保障账号安全，我们将会收集您的设备信息；\n\n      存储权限：用于访问您的存储空间，向您提供游戏资源缓存、下载游戏资源包的服务；");
    }

    private void setTitle(String content) {
    }

    // The fixed agreement text is shown instead of the server-provided content.
    private void setContent(String content) {
        tv_content.setText(privacy_content_build);
    }

    /**
     * h scales the screen's shorter side and w then sets the longer dialog side from it, with
     * casts truncating: on 1920x1080 with (1.2, 0.8), height is 864 and width is 1036; on
     * 1080x1920, width is 864 and height is 1036.
     */
    private int[] getAdjustScreenSize(Activity activity, double w, double h) {
        int width  = 0;
        int height = 0;

        int scrWidth  = ScreenUtils.getScreenWidth(activity);
        int scrHeight = ScreenUtils.getScreenHeight(activity);

        if (scrWidth > scrHeight) {
            height = (int)(scrHeight * h);
            width  = (int)(w * height);
        }
        else {
            width  = (int)(scrWidth * h);
            height = (int)(w * width);
        }

        return new int[] {width, height};
    }

    private void initListener() {
        if (btn_refuse != null) {
            btn_refuse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each button dismisses first, then reports the choice; the default onAccept
                    // also writes the acceptance marker.
                    m_privacyDialog.dismiss();
                    m_callback.onRefuse();
                }
            });
        }

        if (btn_accept != null) {
            btn_accept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    m_privacyDialog.dismiss();
                    m_callback.onAccept();
                }
            });
        }

        tv_content.setVerticalFadingEdgeEnabled(false);
        // LinkMovementMethod routes taps to the ClickableSpans in the content; without it the
        // links would not respond.
        tv_content.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public  void show() {
        is_shown = true;
        // Before a successful request only is_shown is recorded; the request callback's updateView
        // applies it later.
        if (request_status == RequestStatus.HAS_REQUEST)
            updateView();
    }

    public  void hide() {
        is_shown = false;
        if (request_status == RequestStatus.HAS_REQUEST)
            updateView();
    }

    private void requestPrivacyInfo(Context context) {
        String strUrl = LTUtil.getPrivacyUrl(context);
        // Marked before the asynchronous call, so a construction during the request does not start
        // a second one.
        request_status = RequestStatus.IS_REQUESTING;
        Log.i("LanbebexSdk", "getPrivacyInfo url = " + strUrl);
        LTUtil.httpGet(25, strUrl,
                new LTUtil.HttpCallback() {
                    @Override
                    public void httpCallback(int requestType, int resultCode, String result) {
                        Log.i("LanbebexSdk", "getPrivacyInfo:" + result);
                        // On failure privacy_switch keeps its last value, initially 1, so
                        // updateView then shows the dialog with its fixed text.
                        if (resultCode != 0) {
                            request_status = RequestStatus.NO_REQUEST;
                            updateView();
                            return;
                        }
                        try {
                            JSONObject jobject = new JSONObject(result);
                            // ret 0 is success; any other ret or a JSONException resets to
                            // NO_REQUEST, so a later construction retries.
                            int ret_code = jobject.getInt("ret");
                            if (ret_code == 0) {
                                request_status = RequestStatus.HAS_REQUEST;
                                // data holds a JSON document as a string, so it is read as a
                                // string and parsed a second time.
                                String data_string = jobject.getString("data");
                                JSONObject data_object = new JSONObject(data_string);
                                privacy_switch = data_object.getInt("privacy_switch");
                                privacy_title = data_object.getString("privacy_title");
                                privacy_content = data_object.getString("privacy_content");
                            } else {
                                request_status = RequestStatus.NO_REQUEST;
                            }
                        } catch (JSONException e) {
                            request_status = RequestStatus.NO_REQUEST;
                            e.printStackTrace();
                        }
                        // Runs for every transport success, including error ret codes, so the
                        // dialog state is refreshed either way.
                        updateView();
                    }
                });
    }

    private void updateView() {
        Log.i("LanbebexSdk", "privacy_switch:" + privacy_switch + "; privacy_title:" + privacy_title + "; is_shown:" + is_shown);
        // After a success with switch 0, each show() or hide() call reaches this branch and calls
        // onAccept again.
        if (privacy_switch == 0) {
            m_callback.onAccept();
        } else {
            setTitle(privacy_title);
            setContent(privacy_content);
            // Dialog.hide keeps the dialog for a later show, unlike dismiss.
            if (is_shown)
                m_privacyDialog.show();
            else
                m_privacyDialog.hide();
        }
    }

    private boolean hasPrivacyAccepted(Activity activity) {
        boolean has_accepted = false;
        try {
            // Any failure resolving the files directory counts as not accepted.
            File privacy_flag = new File(activity.getFilesDir().getPath() + "/privacy_accept.txt");
            has_accepted =  privacy_flag.exists();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return has_accepted;
    }

}
