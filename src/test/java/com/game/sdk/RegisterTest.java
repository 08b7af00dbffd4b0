/*
 * Covers registration from the login entry: the generated fast account, a taken name, registration
 * by phone with the code the server sends, and CHECK_STATE turned on. No firstStart.txt is
 * created, and each openLogin here lands on fast registration. Every successful register ends on
 * the login screen, which logs the new account in; backToLoginAndLoggedIn waits for that screen
 * and for sdkBackLogin, and returns the login JSON.
 */
package com.game.sdk;

import static com.game.sdk.GameTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.lanbebex.sdk.LanbeBexActivity;
import com.lanbebex.sdk.Util.LTUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    /** Waits out the snapshot animation; the login screen then logs the new account in by itself. */
    static JSONObject backToLoginAndLoggedIn(Activity sdk) throws Exception {
        // Advances the looper clock 100 ms per poll so the animation's delayed steps run; a plain
        // idle runs only tasks already due.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return view(sdk, "lanbebex_login_edit_user") != null;
        });
        waitFor(() -> lua("sdkBackLogin") != null);
        return new JSONObject(lua("sdkBackLogin"));
    }

    @Test
    public void fastAndPhoneRegistration() throws Exception {
        startGame();

        // the game's first start opens the fast register screen with a generated account
        Activity sdk = openLogin();
        String name = text(sdk, "lanbebex_register_edit_user");
        String password = text(sdk, "lanbebex_register_edit_password");
        // The generated name is one lowercase letter and seven digits, the password one letter and
        // six digits.
        assertTrue(name, name.matches("[a-z]\\d{7}"));
        assertTrue(password, password.matches("[a-z]\\d{6}"));
        assertFalse(view(sdk, "lanbebex_register_edit_phone").isShown());
        click(sdk, "check_agree_intnet_agreement");
        click(sdk, "lanbebex_register_btn_register");
        JSONObject login = backToLoginAndLoggedIn(sdk);
        assertEquals(name, text(sdk, "lanbebex_login_edit_user"));
        // is_register true marks a login that came straight from registration.
        assertTrue(login.getBoolean("is_register"));
        assertFalse(login.getString("uid").isEmpty());

        // a taken name is refused
        sdk = openLogin();
        type(sdk, "lanbebex_register_edit_user", name);
        type(sdk, "lanbebex_register_edit_password", "other12");
        click(sdk, "check_agree_intnet_agreement");
        click(sdk, "lanbebex_register_btn_register");
        // The name of the fast account just made is taken, so the server refuses it with its
        // reason.
        waitFor(() -> "注册失败:用户名已存在".equals(toast()));

        // by phone: a wrong code is refused, the code the server sent is taken
        String phone = "13800000001";
        click(sdk, "lanbebex_phone_register_btn");
        assertTrue(view(sdk, "lanbebex_register_edit_phone").isShown());
        type(sdk, "lanbebex_register_edit_user", phone);
        type(sdk, "lanbebex_register_edit_password", "phonepw1");
        click(sdk, "lanbebex_register_get_code_btn");
        // The code is read from the server's record for this phone, and the wrong code is chosen
        // so it always differs from it.
        waitFor(() -> server.lastCode(phone) != null);
        String code = server.lastCode(phone);
        type(sdk, "lanbebex_register_edit_phone", code.equals("123456") ? "654321" : "123456");
        click(sdk, "lanbebex_register_btn_register");
        waitFor(() -> "注册失败:验证码错误".equals(toast()));
        // No login reaches the game after a wrong code.
        assertNull(lua("sdkBackLogin"));
        type(sdk, "lanbebex_register_edit_phone", code);
        click(sdk, "lanbebex_register_btn_register");
        login = backToLoginAndLoggedIn(sdk);
        assertEquals(phone, text(sdk, "lanbebex_login_edit_user"));
        assertTrue(login.getBoolean("is_register"));

        // with the server's check_state on, the login screen logs the new account in at once
        LTUtil.CHECK_STATE = true;
        // With CHECK_STATE set directly on LTUtil, a third fast registration still ends in a
        // logged-in new account on the login screen.
        sdk = openLogin();
        name = text(sdk, "lanbebex_register_edit_user");
        click(sdk, "check_agree_intnet_agreement");
        click(sdk, "lanbebex_register_btn_register");
        login = backToLoginAndLoggedIn(sdk);
        assertEquals(name, text(sdk, "lanbebex_login_edit_user"));
        assertTrue(login.getBoolean("is_register"));
    }
}
