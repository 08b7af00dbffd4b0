/*
 * Checks the float button over the game window. It is absent before login and opens a user center
 * showing balance, name, phone and real-name state. It hides on pause, returns only once however
 * often the game resumes, and stays gone after switching account from the user center.
 * floatButtons counts buttons by their text so duplicates are caught.
 */
package com.game.sdk;

import static com.game.sdk.GameTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.lanbebex.sdk.LanbeBexMidBrigerActivity;
import com.lanbebex.sdk.Util.ResId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/** The float window after login opens the user center; it hides on pause and after logout. */
@RunWith(RobolectricTestRunner.class)
public class FloatWindowTest {

    static Activity openUserCenter() {
        click(game, "lanbebex_float_button");
        return nextActivity(game, LanbeBexMidBrigerActivity.class);
    }

    static int image(Activity a, String id) {
        // Reads, through the Robolectric shadow, the resource id the ImageView's drawable was
        // created from.
        return shadowOf(((ImageView) view(a, id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void floatWindowOpensUserCenter() {
        startGame();
        assertNull(view(game, "lanbebex_float_button"));
        get("/user/register", "user_name", "floater", "password", "secret1");
        // The balance is set on the stub before login so the user center can show 12.5.
        server.setBalance("floater", 12.5);
        login("floater", "secret1");

        Activity uc = openUserCenter();
        // Waits because the balance arrives by request.
        waitFor(() -> text(uc, "money_detail").equals("12.5"));
        assertEquals("floater", text(uc, "user_name_center"));
        assertTrue(text(uc, "user_phone_center").contains("未绑定"));
        assertEquals(ResId.getResId("drawable", "lanbebex_no_realname_head"), image(uc, "sign_realname_head"));
        click(uc, "detail_question_answer");
        click(ShadowDialog.getLatestDialog(), "alterDialog_sure_notes");
        // The sure button must close the notes dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        game.onPause();
        assertNull(view(game, "lanbebex_float_button"));
        game.onResume();
        // Resuming twice must not add a second button.
        game.onResume();
        assertEquals(1, floatButtons());
        click(uc, "user_center_switch_number_image");
        click(ShadowDialog.getLatestDialog(), "sure_switch_number");
        // Confirming the switch logs out to the game through sdkBackLogout and removes the button.
        assertNotNull(lua("sdkBackLogout"));
        assertNull(view(game, "lanbebex_float_button"));
        game.onResume();
        // After logout, a resume does not bring the button back.
        assertNull(view(game, "lanbebex_float_button"));
    }

    /** Float buttons on the game's window. */
    static int floatButtons() {
        ArrayList<View> found = new ArrayList<>();
        // Collects views whose text contains 账号 anywhere under the game's decor view.
        game.getWindow().getDecorView().findViewsWithText(found, "账号", View.FIND_VIEWS_WITH_TEXT);
        return found.size();
    }
}
