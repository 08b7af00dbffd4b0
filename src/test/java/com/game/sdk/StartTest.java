/*
 * Drives the first launch of DLGameActivity against a local SdkStubServer. The privacy dialog must
 * appear, and its two links must open the matching pages. Accepting the dialog then leads to one
 * permission request at a time, and the init callback reaches Lua only after both requests are
 * answered. Each check waits on or idles the main looper first, because dialogs, requests and
 * callbacks arrive after the calls that cause them.
 */
package com.game.sdk;

import static com.game.sdk.GameTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.lanbebex.sdk.LanbeBexPrivacyActivity;
import com.lanbebex.sdk.Util.LTUtil;
import com.lanbebex.sdk.Util.ResId;
import com.lanbebex.stubserver.SdkStubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void privacyDialogThenPermissionsOneAtATimeThenInitSucceeds() throws Exception {
        server = new SdkStubServer(port());
        server.start();
        game = Robolectric.buildActivity(DLGameActivity.class).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView content = dialog.findViewById(ResId.getResId("id", "lanbebex_privacy_message_content"));
        assertTrue(content.getText().toString().contains("《用户服务协议》和《隐私政策》"));

        // The two links open the agreement and the policy pages.
        ClickableSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
        String[] titles = {"用户服务协议", "隐私政策"};
        String[] urls = {LTUtil.USER_PROTOCOL_URL, LTUtil.USER_PRIVACY_URL};
        // The test assumes the first span is the agreement link and the second the policy link,
        // matching the order of titles and urls.
        for (int i = 0; i < 2; i++) {
            links[i].onClick(content);
            LanbeBexPrivacyActivity page = nextActivity(game, LanbeBexPrivacyActivity.class);
            assertEquals(titles[i], text(page, "protocal_content_title"));
            assertEquals(urls[i], shadowOf((WebView) view(page, "web_content")).getLastLoadedUrl());
        }
        // Opening the linked pages must not start init, so no init callback has reached Lua yet.
        assertNull(lua("sdkBackInit"));

        click(dialog, "lanbebex_privacy_message_button_accept");
        assertFalse(dialog.isShowing());
        // Phone state is asked first and storage second, each in a request of its own. Denying
        // each one still lets the next request, and then init, go ahead.
        for (String permission : new String[] {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE}) {
            idle();
            assertArrayEquals(new String[] {permission}, askedPermissions());
            assertNull(lua("sdkBackInit"));
            answerLastRequest(PackageManager.PERMISSION_DENIED);
        }
        waitFor(() -> lua("sdkBackInit") != null);
        // Init reports code 0 even though both permissions were denied.
        assertEquals(0, new org.json.JSONObject(lua("sdkBackInit")).getInt("code"));
    }
}
