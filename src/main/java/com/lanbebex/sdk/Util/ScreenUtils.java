/*
 * Static helpers that read the screen size in pixels from the context's display metrics, capture
 * an activity window into a bitmap, and save a bitmap as a PNG file. snapShotWithStatusBar and
 * saveGoodBitmap do not call each other, so a caller captures first and then saves the result.
 */
package com.lanbebex.sdk.Util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 屏幕尺寸与截图
 */
public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 截取整个窗口（含状态栏区域）
     */
    public static Bitmap snapShotWithStatusBar(Activity activity) {
        View view = activity.getWindow().getDecorView();
        // Math.max keeps each side at least 1 pixel, because createBitmap rejects a zero size; a
        // window not yet laid out (0x0) gives a blank 1x1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * 把注册成功的账号截图保存到应用的图片目录，方便玩家找回账号
     */
    public static void saveGoodBitmap(Context context, Bitmap bitmap) {
        try {
            // Falls back to internal storage when external storage is unavailable and this call
            // returns null.
            File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            if (dir == null) {
                dir = context.getFilesDir();
            }
            dir.mkdirs();
            // The millisecond timestamp gives each save its own file name instead of overwriting
            // the last one.
            File file = new File(dir, "account_" + System.currentTimeMillis() + ".png");
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            Log.i("LanbebexSdk", "account snapshot saved: " + file.getPath());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
