package com.game.sdk;

import static com.game.sdk.GameTestSupport.*;
import static org.junit.Assert.*;

import android.content.pm.PackageManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServerDownStartTest {

    @Test
    public void initFailsWhenTheServerIsUnreachable() throws Exception {
        game = Robolectric.buildActivity(DLGameActivity.class).setup().get();
        answerPermissions(PackageManager.PERMISSION_GRANTED);
        waitFor(() -> lua("sdkBackInit") != null);
        assertEquals(1, new JSONObject(lua("sdkBackInit")).getInt("code"));

        // Login before a successful init reaches neither a screen nor the game.
        game.login();
        assertNull(nextStarted(game));
        assertNull(lua("sdkBackLogin"));
    }
}
