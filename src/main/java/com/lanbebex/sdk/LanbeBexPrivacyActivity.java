/*
 * Shows either the user agreement or the privacy policy in a WebView, chosen by the "from_type"
 * intent extra, under a matching title; the back button finishes the activity.
 */
package com.lanbebex.sdk;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanbebex.sdk.Util.LTUtil;
import com.lanbebex.sdk.Util.ResId;

/**
 * 用户协议跟隐私策略界面
 */

public class LanbeBexPrivacyActivity extends Activity{

    public static int USER_SERVER = 1;
    public static int PRIVACY_POLICY = 2;


    private WebView m_WebView;
    private RelativeLayout m_BackBtn;
    private TextView m_ContentTitleText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ResId must be set up before the layout, view ids and strings below are looked up by
        // name.
        ResId.init(this);
        LanbeBexManager.fitScreanOrientation(this);
        setContentView(ResId.getResId("layout","lanbebex_privacy_activity"));

        m_ContentTitleText = findViewById(ResId.getResId("id","protocal_content_title"));
        m_WebView = findViewById(ResId.getResId("id","web_content"));
        m_BackBtn = findViewById(ResId.getResId("id","btn_back"));

        m_WebView.getSettings().setJavaScriptEnabled(true);

        m_BackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Defaults to USER_SERVER; any other value, such as 2 or 5, shows the privacy policy.
        int openType = getIntent().getIntExtra("from_type", USER_SERVER);
        String protocalTitle = "";
        String protocalUrl = "";

        if (openType == USER_SERVER) {
            protocalTitle = getResources().getString(ResId.getResId("string","procatcol_user_titel"));
            protocalUrl = LTUtil.USER_PROTOCOL_URL;
        } else {
            protocalTitle = getResources().getString(ResId.getResId("string", "privacy_policy_title"));
            protocalUrl = LTUtil.USER_PRIVACY_URL;
        }
        m_ContentTitleText.setText(protocalTitle);
        m_WebView.loadUrl(protocalUrl);
        //设置Web视图
        m_WebView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                //如果不设置WebViewClient对象，则由系统来处理webView请求
               //如果你想自己处理，就象下面这样给webView设置一个WebViewClient对象。(不一定要覆写里面的方法，可以什么都不写)
                //shouldOverrideUrlLoading方法是单击一个连接时要调用的方法,所以当点击时要如果想自己处理就给他覆写了，不想自己处理就什么都不写
                view.loadUrl(url);//当打开新链接时，使用当前的 WebView 浏览
                return true;
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                super.onPageStarted(webView, url, bitmap);
            }

            @Override
            public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
            }
        });
    }


}
