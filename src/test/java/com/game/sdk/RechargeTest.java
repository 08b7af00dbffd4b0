/*
 * Recharges platform currency from the user center while the payment plugin answers unpaid. An
 * empty amount is refused and a 30 recharge ends unpaid. The balance stays 5, a type 2 bill
 * records the unpaid 30, and back from the recharge page returns to the user center without
 * finishing it. screen reads which fragment fills the center's container, which is how the test
 * tells the recharge page from the user center.
 */
package com.game.sdk;

import static com.game.sdk.GameTestSupport.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;

import com.lanbebex.sdk.LanbeBexMidBrigerActivity;
import com.lanbebex.sdk.Util.LTUserData;
import com.lanbebex.sdk.Util.ResId;
import com.lanbebex.sdk.fragment.NewRechargeMoneyFragment;
import com.lanbebex.sdk.fragment.UserCenterFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The user center's recharge: the plugin answers unpaid, the balance stays, the recharge order is unpaid. */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest {

    @Test
    public void rechargeFromUserCenterEndsUnpaid() {
        PayTest.notFirstStart();
        startGame();
        get("/user/register", "user_name", "payer2", "password", "123456");
        login("payer2", "123456");
        server.setBalance("payer2", 5);
        // Built directly, not through the float button, and only after login, so the balance it
        // loads belongs to payer2.
        Activity center = Robolectric.buildActivity(LanbeBexMidBrigerActivity.class).setup().get();
        // The balance set on the server appears as 5.0 once the center has loaded it.
        waitFor(() -> text(center, "money_detail").equals("5.0"));
        click(center, "give_money_rechanger");
        assertTrue(screen(center) instanceof NewRechargeMoneyFragment);
        assertEquals("充值平台币", text(center, "lanbebex_pay_goods"));
        // The recharge page hides the platform-currency way, so only plugin ways remain.
        assertEquals(View.GONE, view(center, "lanbebex_pay_way_9").getVisibility());

        // With no amount typed, the plugin way is refused at once.
        click(center, "lanbebex_pay_way_1");
        assertEquals("请输入正确的充值金额", toast());
        type(center, "lanbebex_pay_money", "30");
        click(center, "lanbebex_pay_way_1");
        waitFor(() -> "支付未完成，订单未支付".equals(toast()));
        assertTrue(screen(center) instanceof UserCenterFragment);
        waitFor(() -> text(center, "money_detail").equals("5.0"));
        assertEquals(5, server.balance("payer2"), 0.001);
        String bills = get("/user/bills", "user_id", LTUserData.s_curUserId, "type", "2");
        assertTrue(bills, bills.matches(".*\"money\":30,[^}]*\"status\":\"未支付\".*"));

        click(center, "give_money_rechanger");
        // Back on the recharge page returns to the user center rather than finishing the activity.
        center.onBackPressed();
        idle();
        assertTrue(screen(center) instanceof UserCenterFragment);
        assertFalse(center.isFinishing());
    }

    static Object screen(Activity activity) {
        return activity.getFragmentManager().findFragmentById(ResId.getResId("id", "lanbebex_midbriger_activity"));
    }
}
