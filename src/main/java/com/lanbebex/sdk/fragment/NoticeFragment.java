/*
 * Fetches and shows the login notice in the message-detail layout. After the parent builds the
 * view, it requests /sdk/notice for this app with request type 20. The callback then passes title
 * and content to showMessage, or shows the failure in a toast.
 */
package com.lanbebex.sdk.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.lanbebex.sdk.LanbeBexManager;
import com.lanbebex.sdk.Util.LTUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录公告：内容取自 /sdk/notice，界面同消息详情
 */
public class NoticeFragment extends FloatNewsFragment
{
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // 请求类型 20：公告
        httpRequest(20, LTUtil.url("/sdk/notice", "app_id", LanbeBexManager.getAppId()));
        return v;
    }

    @Override
    public void httpCallback(int requestType, int responseCode, String responseStr)
    {
        // Only the answer to the type-20 request is handled here.
        if (requestType != 20)
        {
            return;
        }
        // A non-zero responseCode means the request failed, and the raw body goes into the toast.
        if (responseCode != 0)
        {
            Toast.makeText(getActivity(), "获取公告失败 " + responseStr, Toast.LENGTH_SHORT).show();
            return;
        }
        try
        {
            JSONObject jo = new JSONObject(responseStr);
            // ret 0 means success, and any other ret shows the server's msg instead.
            if (jo.getInt("ret") == 0)
            {
                JSONObject data = jo.getJSONObject("data");
                showMessage(data.getString("title"), data.getString("content"));
            }
            else
            {
                Toast.makeText(getActivity(), "获取公告失败:" + jo.getString("msg"), Toast.LENGTH_SHORT).show();
            }
        }
        catch (JSONException e)
        {
            // Malformed JSON or a missing title, content or msg is only logged, and no toast
            // appears.
            e.printStackTrace();
        }
    }
}
