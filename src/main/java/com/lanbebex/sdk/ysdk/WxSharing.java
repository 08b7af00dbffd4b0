/*
 * Wraps the WeChat SDK for sharing. init creates and registers the API and sets isRegister. Both
 * share methods build a WXMediaMessage and hand it to send, which fills a request for the given
 * scene and logs the outcome. init must run before any share, since send uses s_api directly.
 */
package com.lanbebex.sdk.ysdk;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;

/**
 * 微信分享：图片与网页，sendWeChatType 为分享场景（SendMessageToWX.Req.WXSceneSession 等）
 */
public class WxSharing {

    /**
     * This flag is set once init has registered the app and is never cleared here.
     */
    public static boolean isRegister = false;
    private static IWXAPI s_api = null;

    public static void init(Activity activity, String appId) {
        // The true argument asks the SDK to check the app signature.
        s_api = WXAPIFactory.createWXAPI(activity, appId, true);
        s_api.registerApp(appId);
        isRegister = true;
    }

    /**
     * @param img 本地图片路径
     */
    public static void wxSharingImg(Activity activity, int sendWeChatType, String img) {
        WXImageObject imageObject = new WXImageObject();
        imageObject.setImagePath(img);
        // The log detail records the image path so each share can be traced.
        send("img", new WXMediaMessage(imageObject), sendWeChatType, "img=" + img);
    }

    /**
     * @param titleImg 缩略图的本地路径，文件不可读时不带缩略图
     */
    public static void wxSharingUrl(Activity activity, int sendWeChatType, String titleImg, String title, String webUrl) {
        WXMediaMessage message = new WXMediaMessage(new WXWebpageObject(webUrl));
        message.title = title;
        // The thumbnail is optional, so an unreadable path or an undecodable file sends the page
        // without one.
        if (new File(titleImg).canRead()) {
            Bitmap bitmap = BitmapFactory.decodeFile(titleImg);
            if (bitmap != null) {
                // The bitmap is scaled to 120x120 before setThumbImage stores it as the message's
                // thumbData.
                message.setThumbImage(Bitmap.createScaledBitmap(bitmap, 120, 120, true));
            }
        }
        // thumb= records whether a thumbnail was attached.
        send("webpage", message, sendWeChatType, "title=" + title + " url=" + webUrl + " thumb=" + (message.thumbData != null));
    }

    private static void send(String type, WXMediaMessage message, int scene, String desc) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Prefixing the type to the current time in milliseconds gives each request its own
        // transaction id, such as webpage followed by the millisecond count.
        req.transaction = type + System.currentTimeMillis();
        req.message = message;
        req.scene = scene;
        // sendReq returns false when WeChat refuses the request, and the result is only logged.
        boolean sent = s_api.sendReq(req);
        Log.i("LanbebexSdk", "wxSharing " + type + " scene=" + scene + " " + desc + " sendReq=" + sent);
    }
}
