/*
 * Drives pay(json) from the game through four paths. Orders are refused before any screen opens
 * when no one is logged in, the price is zero, the JSON is broken or the product is empty. The pay
 * screen is used with the payment plugin answering unpaid, with platform currency paid from a
 * balance the server holds, and with the plugin switched to answer paid. The helpers let the one
 * test either check that pay started no activity and which toast appeared, or open a pay screen
 * and wait for the toast a tap produces.
 */
package com.game.sdk;

import static com.game.sdk.GameTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.ipaynow.plugin.api.IpaynowPlugin;
import com.lanbebex.sdk.LanbeBexActivity;
import com.lanbebex.sdk.Util.LTUserData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;

/** pay(json): the checks, the pay screen, the payment plugin (answers unpaid) and platform currency. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

    /** A returning player: the login screen, not the first start's fast register screen. */
    static void notFirstStart() {
        // An empty firstStart.txt in the files dir makes the login entry show the login fields
        // rather than fast registration, which GameTestSupport.login expects; RechargeTest reuses
        // this helper.
        try {
            new File(RuntimeEnvironment.getApplication().getFilesDir(), "firstStart.txt").createNewFile();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Resets the toast record first so toast() reads only this call's toast; a null expected toast
     * means the order is refused without any toast.
     */
    static void refused(String order, String toast) {
        ShadowToast.reset();
        game.pay(order);
        idle();
        assertNull(shadowOf(game).getNextStartedActivity());
        assertEquals(toast, toast());
    }

    static Activity payScreen(String order) {
        game.pay(order);
        return nextActivity(game, LanbeBexActivity.class);
    }

    /**
     * Payment results arrive asynchronously, so this polls the looper until exactly the expected
     * toast appears.
     */
    static void tapAndWait(Activity screen, String way, String answer) {
        ShadowToast.reset();
        click(screen, way);
        waitFor(() -> answer.equals(toast()));
    }

    @Test
    public void payThroughPluginAndPlatformCurrency() {
        notFirstStart();
        startGame();
        // Drops activities left queued by startGame's permission flow, so refused sees only what
        // pay starts.
        shadowOf(game).clearNextStartedActivities();
        // Refused while no one is logged in.
        refused("{\"orderNo\":\"A0\",\"price\":6,\"productName\":\"60钻石\"}", "请先登录");
        get("/user/register", "user_name", "payer1", "password", "123456");
        login("payer1", "123456");
        refused("{\"orderNo\":\"A0\",\"price\":0,\"productName\":\"60钻石\"}", "支付金额不能小于1分钱");
        // Truncated JSON and an empty product name are both refused with no toast.
        refused("{\"orderNo\":\"A0\",\"price\":6,", null);
        refused("{\"orderNo\":\"A0\",\"price\":6,\"productName\":\"\"}", null);

        // the plugin answers unpaid: the order stays unpaid
        Activity screen = payScreen("{\"orderNo\":\"A1\",\"price\":6,\"productName\":\"60钻石\"}");
        assertEquals("商品：60钻石", text(screen, "lanbebex_pay_goods"));
        assertEquals("6.00", text(screen, "lanbebex_pay_money"));
        tapAndWait(screen, "lanbebex_pay_way_1", "支付未完成，订单未支付");
        assertTrue(screen.isFinishing());

        // platform currency: the server deducts, then refuses when the balance is too low
        server.setBalance("payer1", 10);
        screen = payScreen("{\"orderNo\":\"A2\",\"price\":6,\"productName\":\"月卡\"}");
        tapAndWait(screen, "lanbebex_pay_way_9", "平台币支付成功，余额：4.0");
        assertTrue(screen.isFinishing());
        assertEquals(4, server.balance("payer1"), 0.001);
        // The type 1 bills list holds both orders, A1 unpaid from the plugin path and A2 paid from
        // the balance; each regex keeps name, money and status in one JSON object by never
        // crossing a closing brace.
        String bills = get("/user/bills", "user_id", LTUserData.s_curUserId, "type", "1");
        assertTrue(bills, bills.matches(".*\"name\":\"60钻石\",\"money\":6,[^}]*\"status\":\"未支付\".*"));
        assertTrue(bills, bills.matches(".*\"name\":\"月卡\",\"money\":6,[^}]*\"status\":\"已支付\".*"));

        screen = payScreen("{\"orderNo\":\"A3\",\"price\":6,\"productName\":\"月卡\"}");
        tapAndWait(screen, "lanbebex_pay_way_9", "余额不足");
        assertFalse(screen.isFinishing());
        assertEquals(4, server.balance("payer1"), 0.001);

        // a paid answer of the plugin is shown as paid
        IpaynowPlugin.setAnswerPaidForTest(true);
        // Reuses the screen still open from the refused A3 order; with the plugin set to answer
        // paid, it shows the success toast and closes.
        tapAndWait(screen, "lanbebex_pay_way_2", "支付成功");
        assertTrue(screen.isFinishing());
    }
}
