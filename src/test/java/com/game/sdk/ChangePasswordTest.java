/*
 * Changes a password twice from the user center. The first account has no phone, so the first
 * field takes the old password. The second is registered by phone, so the first field takes an SMS
 * code requested on the screen. Each wrong value must show its toast before the right one
 * succeeds, and every new password is proved by logging in again after switching account.
 */
package com.game.sdk;

import static com.game.sdk.GameTestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;

import com.lanbebex.sdk.LanbeBexMidBrigerActivity;
import com.lanbebex.sdk.Util.LTUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Change the password from the user center: with the old password (no phone bound) and with an SMS code. */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest {

    static Activity changePassword() {
        click(game, "lanbebex_float_button");
        Activity uc = nextActivity(game, LanbeBexMidBrigerActivity.class);
        click(uc, "user_center_changer_password_image");
        return uc;
    }

    static void submit(Activity uc, String first, String newPassword) {
        type(uc, "lanbebex_modify_first_edit", first);
        type(uc, "lanbebex_modify_new_edit", newPassword);
        click(uc, "lanbebex_modify_submit");
    }

    static int loginCode(String user, String password) throws Exception {
        // Switching account first makes the login a fresh one, and a code of 0 in the returned
        // JSON means success.
        game.switchAccount();
        idle();
        return new JSONObject(login(user, password)).getInt("code");
    }

    @Test
    public void changePasswordWithOldPasswordOrSmsCode() throws Exception {
        startGame();
        get("/user/register", "user_name", "changer", "password", "secret1");
        login("changer", "secret1");
        Activity uc = changePassword();
        submit(uc, "wrong11", "newpass1");
        waitFor(() -> "原密码错误".equals(toast()));
        submit(uc, "secret1", "newpass1");
        waitFor(() -> "密码修改成功".equals(toast()));
        // After success the change-password button is on screen again, meaning the user center is
        // back.
        assertNotNull(view(uc, "user_center_changer_password_image"));
        // The locally saved credentials must carry the new password too.
        assertEquals("newpass1", LTUtil.getInstance().getUserData(uc, "changer").password);
        uc.finish();
        assertEquals(0, loginCode("changer", "newpass1"));

        get("/user/send_code", "phone", "13900000001", "type", "register");
        get("/user/register", "user_name", "m13900000001", "password", "secret1", "code", server.lastCode("13900000001"));
        String old = server.lastCode("13900000001");
        // Logging in as the phone account makes it the current user for the second change.
        assertEquals(0, loginCode("13900000001", "secret1"));
        uc = changePassword();
        click(uc, "lanbebex_modify_get_code");
        // Waits for the code sent from the screen, which differs from the registration code.
        waitFor(() -> !old.equals(server.lastCode("13900000001")));
        // Picks a value that is surely wrong: 000000, or 111111 when the real code happens to be
        // 000000.
        submit(uc, "000000".equals(server.lastCode("13900000001")) ? "111111" : "000000", "newpass2");
        waitFor(() -> "修改失败:验证码错误".equals(toast()));
        submit(uc, server.lastCode("13900000001"), "newpass2");
        waitFor(() -> "密码修改成功".equals(toast()));
        uc.finish();
        assertEquals(0, loginCode("13900000001", "newpass2"));
    }
}
