/*
 * Logs one account in, then opens the user center and walks its screens in turn. Each screen's
 * list rows are compared with content.json or with server state that earlier steps changed. Each
 * screen follows the same pattern: click an entry, wait for the list adapter to fill, read the
 * rows as strings, then press back to the main screen. Order matters, because the bills step
 * spends the coins the reward video earns, and the auto-login check reopens the center before the
 * final switch.
 */
package com.game.sdk;

import static com.game.sdk.GameTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;

import com.lanbebex.sdk.LanbeBexMidBrigerActivity;
import com.lanbebex.sdk.Util.LTUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The user center's screens after one login: lists from the server, reward video, bills, auto login, switch account. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterScreensTest {

    /**
     * Builds a fresh user center through its whole lifecycle. It is called again later to show
     * that a setting outlives one instance.
     */
    static Activity center() {
        return Robolectric.buildActivity(LanbeBexMidBrigerActivity.class).setup().get();
    }

    /** Opens a screen from the user center and returns its rows once loaded. */
    static List<String> open(Activity uc, String id) {
        click(uc, id);
        return rows(uc);
    }

    /**
     * Never returns an empty list, since it waits until the adapter has at least one row. Each
     * item is cast to String, so the adapter must hold strings.
     */
    static List<String> rows(Activity uc) {
        ListView list = (ListView) view(uc, "lanbebex_list_view");
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) rows.add((String) list.getAdapter().getItem(i));
        return rows;
    }

    /**
     * The news image is on the main screen only, so finding it proves back left the list.
     */
    static void back(Activity uc) {
        click(uc, "lanbebex_list_back");
        assertNotNull(view(uc, "user_center_news_image"));
    }

    /**
     * Joins fields a and b of each item under key with two spaces. For example, a news item with
     * title T and content C becomes "T  C"; a missing field reads as an empty string.
     */
    static List<String> expected(String key, String a, String b) {
        JSONArray items = server.content().optJSONArray(key);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < items.length(); i++) rows.add(items.optJSONObject(i).optString(a) + "  " + items.optJSONObject(i).optString(b));
        return rows;
    }

    /**
     * Returns the drawable resource id the auto-login switch shows, so a toggle is seen as a
     * change of id.
     */
    static int autoLoginImage(Activity uc) {
        return shadowOf(((ImageView) view(uc, "auto_login_switch")).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void screensShowTheServersContent() throws Exception {
        startGame();
        get("/user/register", "user_name", "uc2user", "password", "123456");
        login("uc2user", "123456");
        Activity uc = center();

        List<String> news = open(uc, "user_center_news_image");
        assertEquals(expected("news", "title", "content"), news);
        ListView list = (ListView) view(uc, "lanbebex_list_view");
        // Taps the second news row (position 1). Its detail must show that item's content, and
        // closing the detail must bring back the same list.
        list.performItemClick(null, 1, 1);
        idle();
        String content = server.content().getJSONArray("news").getJSONObject(1).getString("content");
        assertEquals(content, text(uc, "lanbebex_news_content"));
        click(uc, "lanbebex_news_close");
        assertEquals(news, rows(uc));
        back(uc);

        assertEquals(expected("coupons", "name", "detail"), open(uc, "user_center_card_conpons_image"));
        back(uc);
        assertEquals(expected("gifts", "name", "code"), open(uc, "user_center_packager_image"));
        back(uc);
        JSONObject service = server.content().getJSONObject("service");
        assertEquals(List.of("客服QQ:  " + service.get("qq"), "客服电话:  " + service.get("phone"), "服务时间:  " + service.get("time")),
                open(uc, "user_center_custoum_service_image"));
        back(uc);

        List<String> games = open(uc, "user_center_game_center_image");
        assertEquals(server.content().getJSONArray("games").length(), games.size());
        assertTrue(games.get(0).startsWith(server.content().getJSONArray("games").getJSONObject(0).getString("name") + "  http://127.0.0.1:"));
        ((ListView) view(uc, "lanbebex_list_view")).performItemClick(null, 0, 0);
        Intent page = shadowOf(uc).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // The part after the two spaces is the URL that tapping the row must open with
        // ACTION_VIEW.
        assertEquals(games.get(0).split("  ")[1], page.getDataString());
        back(uc);

        // The balance shows 0 before the video. Pressing the first button must raise it to 10,
        // both on screen and on the server.
        assertEquals(List.of("平台币余额:  0"), open(uc, "user_center_reward_video"));
        click(uc, "lanbebex_list_btn1");
        waitFor(() -> rows(uc).get(0).endsWith("  10"));
        assertEquals(10.0, server.balance("uc2user"), 0);
        back(uc);

        get("/pay/order", "user_id", LTUtil.user_id, "order_id", "o1", "goods_name", "钻石", "money", "6", "pay_type", "9");
        get("/pay/recharge", "user_id", LTUtil.user_id, "money", "30", "pay_type", "1");
        // The 6-yuan order with pay_type 9 is paid from the 10 just earned, so it is listed as
        // paid. The 30 recharge is only created, and it appears under the second tab, which btn2
        // opens.
        List<String> spent = open(uc, "user_center_bill_book_image");
        assertEquals(1, spent.size());
        assertTrue(spent.get(0), spent.get(0).matches("钻石  6元  .+  已支付"));
        click(uc, "lanbebex_list_btn2");
        waitFor(() -> rows(uc).get(0).startsWith("充值平台币  30元"));
        back(uc);

        // The switch image must change on click and must stay changed in a new instance after the
        // first is finished.
        int before = autoLoginImage(uc);
        click(uc, "auto_login_switch");
        int after = autoLoginImage(uc);
        assertNotEquals(before, after);
        uc.finish();
        Activity again = center();
        assertEquals(after, autoLoginImage(again));

        // Confirming the switch dialog must log out through Lua and finish the center.
        click(again, "user_center_switch_number_image");
        click(ShadowDialog.getLatestDialog(), "sure_switch_number");
        waitFor(() -> lua("sdkBackLogout") != null);
        assertTrue(again.isFinishing());
    }
}
