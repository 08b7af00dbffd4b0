/*
 * Drives phone binding through the user center against the stub server. One phone already belongs
 * to another account, so binding it is refused with a toast. A fresh phone then binds and is shown
 * masked, and running the same flow without typing a phone unbinds it. Each SMS code is awaited as
 * a value on the server different from the previous one.
 */
package com.game.sdk;

import static com.game.sdk.GameTestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;

import com.lanbebex.sdk.LanbeBexMidBrigerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Bind a phone from the user center with the SMS code (a phone of another account is refused), then unbind it. */
@RunWith(RobolectricTestRunner.class)
public class BindPhoneTest {

    static String code(String phone, String old) {
        // Polls until the server holds a code for the phone that differs from old; a null old
        // accepts the first code.
        waitFor(() -> server.lastCode(phone) != null && !server.lastCode(phone).equals(old));
        return server.lastCode(phone);
    }

    static void bind(Activity uc, String phone, String old) {
        click(uc, "user_phone_center");
        // A null phone leaves the field untouched, which the unbind flow relies on; the code is
        // then awaited for 13800000002.
        if (phone != null) type(uc, "lanbebex_register_user_bindphone", phone);
        click(uc, "lanbebex_bindphone_get_code_btn");
        type(uc, "lanbebex_register_edit_bindcode", code(phone == null ? "13800000002" : phone, old));
        click(uc, "sure_binding_phone");
    }

    @Test
    public void bindAndUnbindPhone() {
        startGame();
        get("/user/send_code", "phone", "13800000001", "type", "register");
        get("/user/register", "user_name", "m13800000001", "password", "secret1", "code", server.lastCode("13800000001"));
        get("/user/register", "user_name", "binder", "password", "secret1");
        // binder has no phone, while 13800000001 already belongs to m13800000001 through its
        // registration code.
        login("binder", "secret1");
        click(game, "lanbebex_float_button");
        Activity uc = nextActivity(game, LanbeBexMidBrigerActivity.class);

        bind(uc, "13800000001", server.lastCode("13800000001"));
        waitFor(() -> "手机号已绑定其它账号，请更换手机号！".equals(toast()));
        // Leaves the bind screen so the next bind starts again from the user center.
        click(uc, "bindphone_floatview_goback_image");

        bind(uc, "13800000002", null);
        waitFor(() -> view(uc, "lanbebex_result_text") != null);
        assertEquals("手机绑定成功：138****0002", text(uc, "lanbebex_result_text"));
        click(uc, "lanbebex_result_back");
        assertEquals("手机:138****0002", text(uc, "user_phone_center"));

        // From a bound account the same screen unbinds, with no phone typed and the code awaited
        // for the bound number.
        bind(uc, null, server.lastCode("13800000002"));
        waitFor(() -> view(uc, "lanbebex_result_text") != null);
        assertEquals("手机解绑成功", text(uc, "lanbebex_result_text"));
        click(uc, "lanbebex_result_back");
        assertTrue(text(uc, "user_phone_center").contains("未绑定"));
        // After unbinding, the phone no longer logs in with the account's password, and ret -1 is
        // expected.
        assertTrue(get("/user/login", "user_name", "13800000002", "password", "secret1").contains("\"ret\":-1"));
    }
}
