/*
 * The constructor parses the server's global configuration and copies the values into static
 * fields of LTUtil and LanbeBexManager; the object itself keeps nothing. A nonzero ret logs msg
 * and changes nothing. An exception partway through is caught and logged, so fields assigned
 * before it keep their new values and later fields keep their old ones.
 */
package com.lanbebex.sdk.Util;

import android.util.Log;

import com.lanbebex.sdk.LanbeBexManager;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 全局配置：解析服务器返回的开关，写入 SDK 读取的静态变量。解析失败时保留默认值
 */
public class LTGlobalConf {

    public LTGlobalConf(String result) {
        try {
            JSONObject json = new JSONObject(result);
            if (json.getInt("ret") != 0) {
                Log.e("LanbebexSdk", "global config failed: " + json.optString("msg"));
                return;
            }
            JSONObject data = json.getJSONObject("data");
            // Flags arrive as ints and become booleans by comparison with 1. A missing check_state
            // counts as on: an empty data object gives CHECK_STATE true and isLoadPlatCurrency
            // false.
            LTUtil.CHECK_STATE = data.optInt("check_state", 1) == 1;
            LTUtil.mId_auth = data.optInt("id_auth", 0);
            LTUtil.mDisPlay_game = data.optString("display_game", "0");
            LTUtil.isLoadPlatCurrency = data.optInt("load_plat_currency", 0) == 1;
            // The list is cleared before it is refilled, so parsing again does not pile up
            // entries. A missing array leaves the list empty.
            LTUtil.s_payTypes.clear();
            JSONArray payTypes = data.optJSONArray("pay_types");
            for (int i = 0; payTypes != null && i < payTypes.length(); i++) {
                // getInt throws for a non-numeric entry, which ends parsing here through the catch
                // below.
                LTUtil.s_payTypes.add(payTypes.getInt(i));
            }
            JSONObject toutiao = data.optJSONObject("toutiao");
            // Both nested objects are optional, and when one is absent its LanbeBexManager fields
            // keep their earlier values.
            if (toutiao != null) {
                LanbeBexManager.toutiao_is_open = toutiao.optInt("open", 0) == 1;
                LanbeBexManager.toutiao_appname = toutiao.optString("appname");
                LanbeBexManager.toutiao_channel = toutiao.optString("channel");
                LanbeBexManager.toutiao_aid = toutiao.optString("aid");
            }
            JSONObject wx = data.optJSONObject("wx_sharing");
            if (wx != null) {
                LanbeBexManager.wx_sharing_appid = wx.optString("appid");
                LanbeBexManager.wx_sharing_img = wx.optString("img");
                LanbeBexManager.wx_sharing_title = wx.optString("title");
                LanbeBexManager.wx_sharing_title_img = wx.optString("title_img");
                LanbeBexManager.wx_sharing_web_url = wx.optString("web_url");
            }
        } catch (Exception e) {
            Log.e("LanbebexSdk", "global config parse error: " + result);
        }
    }
}
