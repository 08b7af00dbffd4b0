/*
 * Runs login with the server's id_auth switch on, so each login passes a real-name form before the
 * game hears of it. An adult ID gets code 0, and a minor's ID, with a birth date ten years back,
 * also gets code 0. The minor then gets a youth notice and a logout when the server's remaining
 * minor seconds run out, and a login with no seconds left gets code 1. The server is created and
 * configured here before startGame, which reuses it. Steps depend on order: the second submit
 * waits out the form's 5 s limit, and the later minor logins rely on the ID already verified.
 */
package com.game.sdk;

import static com.game.sdk.GameTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.lanbebex.sdk.LanbeBexActivity;
import com.lanbebex.stubserver.SdkStubServer;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

/** With id_auth on: the real-name form, adults, and a minor's notice and kick timer. */
@RunWith(RobolectricTestRunner.class)
public class RealNameLoginTest {

    /** Opens the login screen, stops the countdown and submits the account. */
    static Activity submitLogin(String user, String password) {
        // Clears the Lua call log so lua() and code() see only this login's callbacks.
        Cocos2dxLuaJavaBridge.calls.clear();
        game.login();
        Activity sdk = nextActivity(game, LanbeBexActivity.class);
        idle();
        // Cancelling the countdown also unticks the agreement, so it is ticked again before
        // submitting.
        click(ShadowDialog.getLatestDialog(), "lanbebex_wait_button");
        click(sdk, "check_agree_intnet_agreement");
        type(sdk, "lanbebex_login_edit_user", user);
        type(sdk, "lanbebex_login_edit_password", password);
        click(sdk, "lanbebex_login_btn_submit");
        return sdk;
    }

    /**
     * Fills the real-name form once it appears and submits it; the assertNull shows the game hears
     * nothing of the login until the form is done.
     */
    static void realName(Activity sdk, String name, String id) {
        waitFor(() -> view(sdk, "edit_real_anth") != null);
        assertNull(lua("sdkBackLogin"));
        type(sdk, "edit_real_anth", name);
        type(sdk, "edit_real_anth_password", id);
        click(sdk, "text_submit_auth");
        waitFor(() -> lua("sdkBackLogin") != null);
    }

    static int code() throws Exception {
        waitFor(() -> lua("sdkBackLogin") != null);
        return new JSONObject(lua("sdkBackLogin")).getInt("code");
    }

    @Test
    public void realNameAdultAndMinor() throws Exception {
        new File(RuntimeEnvironment.getApplication().getFilesDir(), "firstStart.txt").createNewFile();
        // startGame builds a server only when the field is null, so creating one here lets id_auth
        // be set before the game initialises.
        server = new SdkStubServer(port());
        server.start();
        server.config().put("id_auth", 1);
        startGame();
        get("/user/register", "user_name", "adult01", "password", "adultpw1");
        get("/user/register", "user_name", "kid0001", "password", "kidpass1");

        Activity sdk = submitLogin("adult01", "adultpw1");
        realName(sdk, "张三", "110101199001011234");
        assertEquals(0, code());
        assertTrue(sdk.isFinishing());

        Thread.sleep(5000); // the form takes one submit per 5 s
        // Puts today's date minus ten years, as eight yyyyMMdd digits, between the six-digit
        // prefix and the four-digit tail, giving an 18-digit ID whose holder is ten.
        String minorId = "110101" + LocalDate.now().minusYears(10).format(DateTimeFormatter.BASIC_ISO_DATE) + "1234";
        realName(submitLogin("kid0001", "kidpass1"), "李四", minorId);
        assertEquals(0, code());
        // Logs out so the next submitLogin starts a fresh login.
        game.switchAccount();
        idle();

        // a verified minor gets the youth notice and is logged out when the time runs out
        server.setMinorSecondsLeft(5);
        sdk = submitLogin("kid0001", "kidpass1");
        assertEquals(0, code());
        assertEquals("未成年人保护提示", text(sdk, "lanbebex_news_title"));
        // With 5 s left, 4 s of looper time pass without a logout and 2 more bring sdkBackLogout,
        // so the kick fires between 4 and 6 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(lua("sdkBackLogout"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNotNull(lua("sdkBackLogout"));
        click(sdk, "lanbebex_news_close");
        assertTrue(sdk.isFinishing());

        // with no time left the minor cannot log in
        server.setMinorSecondsLeft(0);
        submitLogin("kid0001", "kidpass1");
        // Code 1 is the refused login when the minor has no time left.
        assertEquals(1, code());
    }
}
