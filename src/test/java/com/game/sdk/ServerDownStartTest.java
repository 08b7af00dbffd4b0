package com.game.sdk;

import static com.game.sdk.GameTestSupport.*;
import static org.junit.Assert.*;

import android.content.pm.PackageManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ServerDownStartTest {

    @Test
    public void initFailsWhenTheServerIsUnreachable() throws Exception {
        game = Robolectric.buildActivity(DLGameActivity.class).setup().get();
        // The privacy dialog is still shown, and nothing counts as agreed before the player taps agree.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertFalse(new File(game.getFilesDir(), "privacy_accept.txt").exists());
        click(ShadowDialog.getLatestDialog(), "lanbebex_privacy_message_button_accept");
        answerPermissions(PackageManager.PERMISSION_GRANTED);
        waitFor(() -> lua("sdkBackInit") != null);
        assertEquals(1, new JSONObject(lua("sdkBackInit")).getInt("code"));

        // Login before a successful init reaches neither a screen nor the game.
        game.login();
        assertNull(nextStarted(game));
        assertNull(lua("sdkBackLogin"));
    }
}
