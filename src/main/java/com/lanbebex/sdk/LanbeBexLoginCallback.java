/*
 * Login result callback whose Data payload round-trips through JSON with the keys userId,
 * sessionId and isRegister.
 */
package com.lanbebex.sdk;

import org.json.JSONObject;

/**
 * 登录回调，resultCode 为 0 时成功
 */
public interface LanbeBexLoginCallback
{
    void run(int resultCode, String message, Data data);

    class Data
    {
        public String userId = "";
        public String sessionId = "";
        public boolean isRegister = false;

        public String toJson()
        {
            // If building fails, the method returns "{}", so callers get valid JSON in every case.
            try {
                JSONObject json = new JSONObject();
                json.put("userId", userId);
                json.put("sessionId", sessionId);
                json.put("isRegister", isRegister);
                return json.toString();
            } catch (Exception e) {
                e.printStackTrace();
                return "{}";
            }
        }

        public static Data parseJson(String str)
        {
            Data data = new Data();
            // Bad input is printed and the defaults are kept, so parseJson never returns null.
            // Missing keys give empty strings and false.
            try {
                JSONObject json = new JSONObject(str);
                data.userId = json.optString("userId");
                data.sessionId = json.optString("sessionId");
                data.isRegister = json.optBoolean("isRegister");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return data;
        }
    }
}
