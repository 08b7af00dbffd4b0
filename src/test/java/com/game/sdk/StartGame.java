package com.game.sdk;

import static com.game.sdk.GameTestSupport.*;

import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.lanbebex.sdk.Util.ResId;
import com.lanbebex.stubserver.SdkStubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

/**
 * The start command (README): the stand-in server plus the game activity under Robolectric. Prints what the
 * player sees first, writes it to target/start-screen.png, agrees and grants the permissions; the Lua bridge
 * prints each call that reaches the game. Not part of `mvn test` (its name does not end in Test).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartGame {

    @Test
    public void start() throws Exception {
        server = new SdkStubServer(port());
        server.start();
        game = Robolectric.buildActivity(DLGameActivity.class).setup().visible().get();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView title = dialog.findViewById(ResId.getResId("id", "lanbebex_privacy_message_title"));
        TextView content = dialog.findViewById(ResId.getResId("id", "lanbebex_privacy_message_content"));
        System.out.println("== The player sees: " + title.getText() + "\n" + content.getText());

        View screen = dialog.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(screen.getWidth(), 1), Math.max(screen.getHeight(), 1), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== Screenshot: target/start-screen.png");

        System.out.println("== The player agrees and grants the permissions");
        click(dialog, "lanbebex_privacy_message_button_accept");
        answerPermissions(PackageManager.PERMISSION_GRANTED);
        waitFor(() -> lua("sdkBackInit") != null);
        server.stop();
    }
}
