/*
 * Shows a modal confirmation dialog as soon as it is constructed. Only the positive button calls
 * ExitListener.onExit; the negative button just closes the dialog.
 */
package com.game.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * 游戏自己的退出对话框，确认后调用 ExitListener.onExit
 */
public class ExitDialog {

    public interface ExitListener {
        void onExit();
    }

    public ExitDialog(Activity activity, final ExitListener listener) {
        // Because the dialog is not cancelable, neither the back key nor an outside tap closes it,
        // and the user has to pick one of the two buttons.
        new AlertDialog.Builder(activity)
                .setTitle("退出游戏")
                .setMessage("确定要退出游戏吗？")
                .setCancelable(false)
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onExit();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
