/*
 * Exercises DLGameActivity on its own through its exit paths, keys, Lua calls and device queries.
 * Each of the six exit paths must show exactly one dialog. Positive on even-indexed paths sends
 * opcode 6 code 0 to Lua as sdkBackExit, negative on odd ones sends nothing, and neither click
 * opens another dialog. The device test feeds a battery broadcast and a GSM signal through the
 * shadows and reads the static getters back.
 */
package com.game.sdk;

import static com.game.sdk.GameTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.telephony.CellSignalStrength;
import android.telephony.TelephonyManager;

import com.game.core.GameActivity;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.CellSignalStrengthGsmBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.SignalStrengthBuilder;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    @Test
    public void eachExitWayShowsOneDialogAndOnlyConfirmReachesTheGame() {
        game = Robolectric.buildActivity(DLGameActivity.class).setup().get();
        Runnable[] ways = {
            () -> game.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null),
            game::onBackPressed,
            game::exit,
            game::sdkexit,
            () -> assertEquals("", game.callFunc("onKeyBackPressed", "", 0, 0, "")),
            () -> game.callFunc("callBackCloseApp", "", 0, 0, ""),
        };
        for (int i = 0; i < ways.length; i++) {
            // Clears recorded Lua calls so each round sees only its own sdkBackExit.
            Cocos2dxLuaJavaBridge.calls.clear();
            // Counts the dialogs shown so far to prove each path adds exactly one.
            int shown = ShadowDialog.getShownDialogs().size();
            ways[i].run();
            idle();
            assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            // Even indexes confirm and odd ones cancel, so way 2 (exit) confirms and way 3
            // (sdkexit) cancels.
            dialog.getButton(i % 2 == 0 ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
            idle();
            // The click must not open any further dialog.
            assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
            assertEquals(i % 2 == 0 ? "{\"opcode\":6,\"code\":0}" : null, lua("sdkBackExit"));
        }
        // Other keys and other function names do nothing.
        assertFalse(game.onKeyDown(android.view.KeyEvent.KEYCODE_MENU, null));
        // An unknown function name returns an empty string and triggers no exit.
        assertEquals("", game.callFunc("onAnalyticsData", "x", 1, 1f, ""));
        idle();
        assertNull(lua("sdkBackExit"));
    }

    @Test
    public void deviceQueriesFollowWhatTheSystemReports() {
        game = Robolectric.buildActivity(DLGameActivity.class).setup().get();
        // The battery level is 0 before any battery broadcast arrives.
        assertEquals(0, GameActivity.getBatteryLevel());
        game.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 57));
        idle();
        assertEquals(57, GameActivity.getBatteryLevel());

        assertEquals(0, GameActivity.getSignalStrength());
        TelephonyManager tm = (TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE);
        List<CellSignalStrength> cells = List.of(CellSignalStrengthGsmBuilder.newBuilder().setRssi(-73).build());
        shadowOf(tm).setSignalStrength(SignalStrengthBuilder.newBuilder().setCellSignalStrengths(cells).build());
        idle();
        // The GSM cell with RSSI -73 must come back from the activity as 20.
        assertEquals(20, GameActivity.getSignalStrength());

        assertNotNull(game.getWifiManager());
        assertEquals(game.getPackageManager().getApplicationLabel(game.getApplicationInfo()), game.getApplicationName());
        assertEquals("idea3", game.getChannel());
        // A freshly built activity is not switching account.
        assertFalse(game.isSwitchAccount());
    }
}
