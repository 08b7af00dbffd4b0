/*
 * Opens the game center through LanbeBexManager and checks its fragment, then shares a generated
 * 200x200 PNG both as an image and as a webpage thumbnail. Sharing registers WeChat with the appid
 * from the stub server's wx_sharing config. Each share must reach the WeChat SDK once, counted
 * from its sendReq log lines, while the LanbebexSdk log records type, scene, details and the
 * refused result.
 */
package com.game.sdk;

import static com.game.sdk.GameTestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.Bitmap;

import com.lanbebex.sdk.LanbeBexManager;
import com.lanbebex.sdk.LanbeBexMidBrigerActivity;
import com.lanbebex.sdk.Util.ResId;
import com.lanbebex.sdk.fragment.GameCenterFragment;
import com.lanbebex.sdk.ysdk.WxSharing;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;

/** openGameCenter opens the game center; WeChat sharing sends its request with the configured image, title and page. */
@RunWith(RobolectricTestRunner.class)
public class GameCenterShareTest {

    static String lastShareLog() {
        // Keeps the last match, so the newest share is returned, or null when none was logged.
        String found = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("LanbebexSdk")) {
            if (item.msg.startsWith("wxSharing ")) found = item.msg;
        }
        return found;
    }

    /** Requests that reached the WeChat SDK (it refuses each here: WeChat is not installed). */
    static long sentToWeChat() {
        // Counts the SDK's own sendReq lines under its log tag.
        return ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream().filter(i -> i.msg.startsWith("sendReq")).count();
    }

    @Test
    public void gameCenterAndWeChatSharing() throws Exception {
        startGame();
        LanbeBexManager.openGameCenter(game);
        Activity center = nextActivity(game, LanbeBexMidBrigerActivity.class);
        assertTrue(center.getFragmentManager().findFragmentById(ResId.getResId("id", "lanbebex_midbriger_activity"))
                instanceof GameCenterFragment);

        File img = new File(game.getFilesDir(), "share.png");
        try (FileOutputStream out = new FileOutputStream(img)) {
            // A real PNG is written so decodeFile succeeds and the webpage share gets a thumbnail.
            Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        JSONObject wx = server.config().getJSONObject("wx_sharing");
        LanbeBexManager.wx_sharing_img = img.getPath();
        LanbeBexManager.wxSharingImg(0);
        assertTrue(WxSharing.isRegister);
        // The first line logged under the SDK tag must carry the configured appid.
        assertTrue(ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").get(0).msg
                .contains("appId = " + wx.getString("appid")));
        assertEquals(1, sentToWeChat());
        // Scene 0 passes through unchanged, and sendReq is false because WeChat refuses it.
        assertEquals("wxSharing img scene=0 img=" + img.getPath() + " sendReq=false", lastShareLog());

        LanbeBexManager.wx_sharing_title_img = img.getPath();
        LanbeBexManager.wxSharingUrl(1);
        // thumb=true proves the readable PNG became the thumbnail.
        assertEquals("wxSharing webpage scene=1 title=" + wx.getString("title") + " url=" + wx.getString("web_url")
                + " thumb=true sendReq=false", lastShareLog());
        // The count adds up across both shares, so two here means one each.
        assertEquals(2, sentToWeChat());
    }
}
