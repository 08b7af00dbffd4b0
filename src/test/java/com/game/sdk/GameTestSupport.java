package com.game.sdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lanbebex.sdk.Util.ResId;
import com.lanbebex.stubserver.SdkStubServer;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/**
 * Drives the game as the player and the Lua layer do: the stand-in server, the game activity, taps and typing.
 * Each test class runs in its own JVM, since the SDK keeps its state in statics.
 */
public final class GameTestSupport {

    public static SdkStubServer server;
    public static DLGameActivity game;

    /** Starts the stand-in server and the game, accepts the privacy dialog and grants each permission asked. */
    public static DLGameActivity startGame() {
        if (server == null) {
            server = new SdkStubServer(port());
            try {
                server.start();
            } catch (java.io.IOException e) {
                throw new RuntimeException(e);
            }
        }
        game = Robolectric.buildActivity(DLGameActivity.class).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        click(ShadowDialog.getLatestDialog(), "lanbebex_privacy_message_button_accept");
        answerPermissions(PackageManager.PERMISSION_GRANTED);
        waitFor(() -> lua("sdkBackInit") != null);
        return game;
    }

    /** The port of the server address the client is set to (the lanbebex.server.url property, else 18765). */
    public static int port() {
        return java.net.URI.create(com.lanbebex.sdk.Util.LTUtil.SERVER_URL).getPort();
    }

    /** Answers each permission request of the game, one at a time, as the player would in the system's dialog. */
    public static void answerPermissions(int answer) {
        for (int i = 0; i < 5; i++) {
            idle();
            if (askedPermissions() == null) {
                return;
            }
            answerLastRequest(answer);
        }
    }

    /** Answers the permission request that askedPermissions returned last. */
    public static void answerLastRequest(int answer) {
        String[] asked = lastPermissionRequest.getStringArrayExtra(PERMISSION_NAMES);
        int[] results = new int[asked.length];
        java.util.Arrays.fill(results, answer);
        shadowOf(game).receiveResult(lastPermissionRequest, Activity.RESULT_OK,
                new Intent().putExtra(PERMISSION_NAMES, asked).putExtra(PERMISSION_RESULTS, results));
        idle();
    }

    private static final String PERMISSION_NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
    private static final String PERMISSION_RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS";
    private static Intent lastPermissionRequest;

    /** The permissions of the next request the game made (the system's permission screen), or null. */
    public static String[] askedPermissions() {
        for (var started = shadowOf(game).getNextStartedActivityForResult(); started != null;
                started = shadowOf(game).getNextStartedActivityForResult()) {
            if (started.intent.hasExtra(PERMISSION_NAMES)) {
                lastPermissionRequest = started.intent;
                return started.intent.getStringArrayExtra(PERMISSION_NAMES);
            }
        }
        return null;
    }

    /** Asks the stand-in server directly (as another client would) and returns its answer. */
    public static String get(String path, String... params) {
        try (var in = new java.net.URL(com.lanbebex.sdk.Util.LTUtil.url(path, params)).openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** The next activity the given one started, leaving out the system's permission screens; or null. */
    public static Intent nextStarted(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        while (intent != null && intent.hasExtra(PERMISSION_NAMES)) {
            intent = shadowOf(from).getNextStartedActivity();
        }
        return intent;
    }

    /** Builds and shows the activity that the given one started last. */
    public static <T extends Activity> T nextActivity(Activity from, Class<T> type) {
        Intent intent = nextStarted(from);
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            fail("expected " + type.getSimpleName() + " to start, got " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Opens the login screen from the game, as the Lua layer does. */
    public static Activity openLogin() {
        Cocos2dxLuaJavaBridge.calls.clear();
        game.login();
        Activity sdk = nextActivity(game, com.lanbebex.sdk.LanbeBexActivity.class);
        idle();
        return sdk;
    }

    /** Opens the login screen from the game, stops the auto-login countdown, ticks the agreement and logs in;
     *  returns the login JSON the game got. */
    public static String login(String user, String password) {
        Activity sdk = openLogin();
        if (view(sdk, "lanbebex_login_edit_user") == null) {
            click(sdk, "lanbebex_register_btn_return"); // the first start opens fast registration
        }
        Dialog countdown = ShadowDialog.getLatestDialog();
        if (countdown != null && countdown.isShowing()) {
            click(countdown, "lanbebex_wait_button");
        }
        if (!view(sdk, "check_agree_intnet_agreement").isSelected()) {
            click(sdk, "check_agree_intnet_agreement");
        }
        type(sdk, "lanbebex_login_edit_user", user);
        type(sdk, "lanbebex_login_edit_password", password);
        click(sdk, "lanbebex_login_btn_submit");
        waitFor(() -> lua("sdkBackLogin") != null);
        return lua("sdkBackLogin");
    }

    public static View view(Activity activity, String id) {
        return activity.findViewById(ResId.getResId("id", id));
    }

    public static void click(Activity activity, String id) {
        view(activity, id).performClick();
        idle();
    }

    public static void click(Dialog dialog, String id) {
        dialog.findViewById(ResId.getResId("id", id)).performClick();
        idle();
    }

    public static void type(Activity activity, String id, String text) {
        ((TextView) view(activity, id)).setText(text);
    }

    public static String text(Activity activity, String id) {
        return ((TextView) view(activity, id)).getText().toString();
    }

    /** The argument of the last call of a Lua function, or null. */
    public static String lua(String function) {
        String found = null;
        synchronized (Cocos2dxLuaJavaBridge.calls) {
            for (String call : Cocos2dxLuaJavaBridge.calls) {
                if (call.startsWith(function + " ")) {
                    found = call.substring(function.length() + 1);
                }
            }
        }
        return found;
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (answers from the server arrive on it), 10 s at most. */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 400; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("condition not met in time");
    }
}
