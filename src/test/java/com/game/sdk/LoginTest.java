/*
 * Walks one returning player through the login screen against the server that startGame runs. It
 * covers the saved-account autofill and countdown auto-login, cancelling the countdown, the
 * agreement check, the password eye, the saved-accounts dropdown, the server's refusals, a second
 * account, and the notice shown when the server's notice_popup is on. Each assertion reads the
 * game's Lua callbacks, toasts or views only after the main looper has run. The single test
 * depends on the order of its steps, since each reuses the saved accounts, registered users and
 * screens the earlier steps left.
 */
package com.game.sdk;

import static com.game.sdk.GameTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.method.HideReturnsTransformationMethod;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanbebex.sdk.LanbeBexActivity;
import com.lanbebex.sdk.Util.LTUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Waits until the game has reported a login to the Lua layer, then parses the newest
     * sdkBackLogin argument; lua keeps the last matching call, so after a second login this is the
     * second JSON.
     */
    static JSONObject loggedIn() throws Exception {
        waitFor(() -> lua("sdkBackLogin") != null);
        return new JSONObject(lua("sdkBackLogin"));
    }

    @Test
    public void loginScreen() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // not the first start, and two accounts saved by an earlier run (newest first)
        new File(app.getFilesDir(), "firstStart.txt").createNewFile();
        // Saved in this order so that alice01, saved last, is the newest account; the assertions
        // below expect it in the fields and first in the dropdown.
        LTUtil.getInstance().saveUserData(app, "bob0001", "bobpass1");
        LTUtil.getInstance().saveUserData(app, "alice01", "alicepw1");
        // The accounts are registered after startGame because until then there may be no server to
        // ask; the saved data lives only on the device.
        startGame();
        get("/user/register", "user_name", "alice01", "password", "alicepw1");
        get("/user/register", "user_name", "bob0001", "password", "bobpass1");

        // the newest saved account fills the fields and the countdown logs it in
        Activity sdk = openLogin();
        assertEquals("alice01", text(sdk, "lanbebex_login_edit_user"));
        assertEquals("alicepw1", text(sdk, "lanbebex_login_edit_password"));
        JSONObject alice = loggedIn();
        assertEquals(0, alice.getInt("code"));
        assertFalse(alice.getString("uid").isEmpty());
        // The session id is checked by its length of 32 characters only, not by content.
        assertEquals(32, alice.getString("session_id").length());
        assertTrue(sdk.isFinishing());

        // the countdown's cancel button stops it and unticks the agreement
        sdk = openLogin();
        int toasts = ShadowToast.shownToastCount();
        Dialog countdown = ShadowDialog.getLatestDialog();
        click(countdown, "lanbebex_wait_button");
        assertFalse(countdown.isShowing());
        // Waits 2.5 s of wall-clock time and then runs the main looper, so a login the countdown
        // would still fire shows up now as an sdkBackLogin call or a new toast; the asserts show
        // neither happened.
        Thread.sleep(2500);
        idle();
        assertNull(lua("sdkBackLogin"));
        assertEquals(toasts, ShadowToast.shownToastCount());
        click(sdk, "lanbebex_login_btn_submit");
        // Cancelling the countdown unticked the agreement, so submit is refused before any request
        // is made.
        assertEquals("您必须同意用户协议和隐私政策", toast());
        click(sdk, "check_agree_intnet_agreement");
        click(sdk, "lanbebex_login_layout_eye");
        // After the eye tap the password field shows its text in plain form.
        assertTrue(((EditText) view(sdk, "lanbebex_login_edit_password")).getTransformationMethod() instanceof HideReturnsTransformationMethod);

        // the arrow lists the saved accounts; picking one fills the fields
        click(sdk, "lanbebex_login_layout_arrow");
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) popup.getContentView();
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("alice01", ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());
        // Picks position 1, bob0001, the older of the two saved accounts, which must close the
        // popup and fill both fields.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertFalse(popup.isShowing());
        assertEquals("bob0001", text(sdk, "lanbebex_login_edit_user"));
        assertEquals("bobpass1", text(sdk, "lanbebex_login_edit_password"));

        // empty fields, an unknown account and a wrong password each give their reason
        type(sdk, "lanbebex_login_edit_user", "");
        click(sdk, "lanbebex_login_btn_submit");
        assertEquals("用户名不能为空", toast());
        type(sdk, "lanbebex_login_edit_user", "nobody9");
        click(sdk, "lanbebex_login_btn_submit");
        // Unknown-account and wrong-password answers come back from the server through the main
        // looper, so they are polled with waitFor, unlike the empty-name check, which is answered
        // at once.
        waitFor(() -> "帐号不存在".equals(toast()));
        type(sdk, "lanbebex_login_edit_user", "bob0001");
        type(sdk, "lanbebex_login_edit_password", "wrongpw1");
        click(sdk, "lanbebex_login_btn_submit");
        waitFor(() -> "密码错误".equals(toast()));
        // None of the refused submits reached the game.
        assertNull(lua("sdkBackLogin"));

        type(sdk, "lanbebex_login_edit_password", "bobpass1");
        click(sdk, "lanbebex_login_btn_submit");
        // The second account gets a uid different from alice's; loggedIn reads the newest
        // sdkBackLogin, which is bob's.
        assertNotEquals(alice.getString("uid"), loggedIn().getString("uid"));

        // notice_popup > 0 shows the server's notice; closing it closes the screen
        server.content().put("notice_popup", 1);
        Activity third = openLogin();
        loggedIn();
        // The notice text arrives after the login, so the title is polled; the screen stays open
        // until its close button is tapped.
        waitFor(() -> text(third, "lanbebex_news_title").equals("系统公告"));
        assertEquals("欢迎来到游戏，祝您游戏愉快！", text(third, "lanbebex_news_content"));
        assertFalse(third.isFinishing());
        click(third, "lanbebex_news_close");
        assertTrue(third.isFinishing());
    }
}
