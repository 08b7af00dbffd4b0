/*
 * Checks that switchAccount sends a logout callback only after a login. With nobody logged in, no
 * sdkBackLogout arrives; after player01 registers and logs in, the callback carries opcode 3 and
 * code 0.
 */
package com.game.sdk;

import static com.game.sdk.GameTestSupport.*;
import static org.junit.Assert.*;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SwitchAccountTest {

    @Test
    public void switchAccountLogsOutOnlyWhenSomebodyIsLoggedIn() throws Exception {
        startGame();
        game.switchAccount();
        idle();
        assertNull(lua("sdkBackLogout"));

        get("/user/register", "user_name", "player01", "password", "secret1", "code", "");
        JSONObject login = new JSONObject(login("player01", "secret1"));
        assertEquals(0, login.getInt("code"));
        assertFalse(login.getString("uid").isEmpty());

        game.switchAccount();
        idle();
        assertEquals("{\"opcode\":3,\"code\":0}", lua("sdkBackLogout"));
    }
}
