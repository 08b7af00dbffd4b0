/*
 * Recovers a password by SMS from the SDK login screen and checks the automatic login that
 * follows. Another account is logged in first, and the SDK shows a dialog whose
 * lanbebex_wait_button is pressed to reach the login form. An unbound phone gets the server's
 * refusal and a stale code is rejected. The right code fills in the login form, after which
 * sdkBackLogin must report code 0.
 */
package com.game.sdk;

import static com.game.sdk.GameTestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;

import com.lanbebex.sdk.LanbeBexActivity;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FindPasswordTest {

    @Test
    public void findPasswordThenLogIn() throws Exception {
        new File(RuntimeEnvironment.getApplication().getFilesDir(), "firstStart.txt").createNewFile();
        startGame();
        String phone = "13900000002";
        get("/user/send_code", "phone", phone, "type", "register");
        get("/user/register", "user_name", "m" + phone, "password", "oldpass1", "code", server.lastCode(phone));

        get("/user/register", "user_name", "other01", "password", "otherpw1");
        login("other01", "otherpw1");
        // Clears recorded Lua calls so only the callback from this login is found later.
        Cocos2dxLuaJavaBridge.calls.clear();
        game.login();
        Activity sdk = nextActivity(game, LanbeBexActivity.class);
        idle();
        click(ShadowDialog.getLatestDialog(), "lanbebex_wait_button");
        click(sdk, "lanbebex_login_find_password");
        // Back from the find-password screen must return to the login form.
        sdk.onBackPressed();
        idle();
        assertNotNull(view(sdk, "lanbebex_login_edit_user"));
        click(sdk, "lanbebex_login_find_password");

        // a phone no account is bound to gets the server's reason
        type(sdk, "lanbebex_find_password_phone", "13900000009");
        click(sdk, "lanbebex_find_password_get_code");
        waitFor(() -> "操作失败:该手机号未绑定账号".equals(toast()));
        // After a refusal the get-code button is enabled again for another try.
        assertTrue(view(sdk, "lanbebex_find_password_get_code").isEnabled());

        String oldCode = server.lastCode(phone);
        type(sdk, "lanbebex_find_password_phone", phone);
        click(sdk, "lanbebex_find_password_get_code");
        // The button is disabled as soon as a code request goes out.
        assertFalse(view(sdk, "lanbebex_find_password_get_code").isEnabled());
        waitFor(() -> !oldCode.equals(server.lastCode(phone)));
        type(sdk, "lanbebex_find_password_new", "newpass1");
        // oldCode is the registration code, so the server rejects it.
        type(sdk, "lanbebex_find_password_code", oldCode);
        click(sdk, "lanbebex_find_password_submit");
        waitFor(() -> "操作失败:验证码错误".equals(toast()));
        type(sdk, "lanbebex_find_password_code", server.lastCode(phone));
        click(sdk, "lanbebex_find_password_submit");

        // back on the login screen with the account filled in, which the countdown logs in
        waitFor(() -> view(sdk, "lanbebex_login_edit_user") != null);
        assertEquals("m" + phone, text(sdk, "lanbebex_login_edit_user"));
        assertEquals("newpass1", text(sdk, "lanbebex_login_edit_password"));
        // The login reaches the game through the Lua callback sdkBackLogin.
        waitFor(() -> lua("sdkBackLogin") != null);
        assertEquals(0, new JSONObject(lua("sdkBackLogin")).getInt("code"));
    }
}
