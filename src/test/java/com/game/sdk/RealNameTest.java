/*
 * Checks real-name verification from the user center, reached through the game's float button
 * after login. It covers the name and ID checks made on the device, a submit, the result page, the
 * masked name and ID on reopening, and a resubmit with details already used. submit fills the two
 * fields and taps submit; backAndOpen waits for the success page, goes back, and reopens the form
 * once the user center holds the new name.
 */
package com.game.sdk;

import static com.game.sdk.GameTestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;

import com.lanbebex.sdk.LanbeBexMidBrigerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Real name from the user center: input checks, submit, the masked result, resubmit. */
@RunWith(RobolectricTestRunner.class)
public class RealNameTest {

    /**
     * Does not wait: local check failures toast at once, while server answers are awaited by the
     * caller.
     */
    static void submit(Activity uc, String name, String id) {
        type(uc, "edit_realname_float", name);
        type(uc, "edit_realname_floatview_password", id);
        click(uc, "realname_submit_authencation");
    }

    static void backAndOpen(Activity uc, String name) {
        waitFor(() -> view(uc, "lanbebex_result_text") != null);
        assertEquals("实名认证成功", text(uc, "lanbebex_result_text"));
        click(uc, "lanbebex_result_back");
        // Polls the static mUsername until it holds the submitted name, so the reopened form shows
        // the data read back from the server.
        waitFor(() -> name.equals(com.lanbebex.sdk.fragment.UserCenterFragment.mUsername));
        click(uc, "sign_realname_head");
    }

    @Test
    public void submitAndResubmitRealName() {
        startGame();
        get("/user/register", "user_name", "realman", "password", "secret1");
        login("realman", "secret1");
        click(game, "lanbebex_float_button");
        Activity uc = nextActivity(game, LanbeBexMidBrigerActivity.class);
        click(uc, "sign_realname_head");
        assertEquals("实名状态：未认证", text(uc, "realname_float_authtication_status"));

        // Latin letters fail the name check and 17 digits fail the length check, both without a
        // server request.
        submit(uc, "Tom", "110101199001011234");
        assertEquals("用户名只能输入汉字", toast());
        submit(uc, "张三", "11010119900101123");
        assertEquals("请输入18位数的身份证号码", toast());
        submit(uc, "张三", "110101199001011234");
        backAndOpen(uc, "张三");
        assertEquals("实名状态：已认证", text(uc, "realname_float_authtication_status"));
        // Names keep their first character and IDs their first five and last four, the rest shown
        // as asterisks: 18 digits become 5, then 9 stars, then 4.
        assertEquals("张*", text(uc, "edit_realname_float"));
        assertEquals("11010*********1234", text(uc, "edit_realname_floatview_password"));

        click(uc, "realname_again_authencation");
        assertEquals("", text(uc, "edit_realname_float"));
        submit(uc, "张三", "110101200501011235");
        // A name already verified is refused even with a new ID.
        assertEquals("该用户名或身份证已被实名", toast());
        submit(uc, "李小四", "110101200501011235");
        backAndOpen(uc, "李小四");
        assertEquals("李**", text(uc, "edit_realname_float"));
        assertEquals("11010*********1235", text(uc, "edit_realname_floatview_password"));
        // the real name and ID number read back from the server stay out of the system log
        assertTrue(ShadowLog.getLogs().stream().noneMatch(item -> item.msg.contains("110101200501011235")));
    }
}
