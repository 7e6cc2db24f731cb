/*
 * Two ways to ask the user whether to quit. Both report through a ChannelSDKCallback with code 1
 * for the confirm button and 2 for the decline button or the back key, always with error 0 and an
 * empty string. dialog2 builds a platform AlertDialog from localized strings, while dialog builds
 * a MaterialDialog with a title and the same pair of buttons, and UIUtils.exit uses dialog. A null
 * callback is allowed and only skips the report.
 */
package com.drateno.android.sdk.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;

import com.drateno.sdk.adapter.callback.ChannelSDKCallback;
import com.drateno.sdk.kit.RR;
import com.drateno.sdk.kit.YLog;

/**
 * 退出界面<br>
 * <br>
 */
public class Yodo1ExitDialog {

    /**
     * All text comes from RR.stringTo by resource name. Each button dismisses the dialog first and
     * then calls back.
     */
    public static void dialog2(final Activity activity,
                               final ChannelSDKCallback callback) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(RR.stringTo(activity,
                "drateno_string_dialog_exit_message"));
        builder.setPositiveButton(
                RR.stringTo(activity, "drateno_string_dialog_btn_yes"),
                new Dialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (callback != null) {
                            callback.onResult(1,
                                    0, "");
                        }
                    }
                });
        builder.setNegativeButton(
                RR.stringTo(activity, "drateno_string_dialog_btn_no"),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (callback != null) {
                            callback.onResult(2, 0, "");
                        }
                    }
                });

        Dialog alertDialog = builder.create();

        // The back key reports 2 only on its first key-down (repeat count 0), so holding the key
        // does not report again. Returning false passes the key on to the dialog's own handling,
        // so this listener never dismisses the dialog itself.
        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getRepeatCount() == 0
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    YLog.i("ExitDialog, back down");
                    if (callback != null) {
                        callback.onResult(2, 0, "");
                    }
                }
                return false;
            }
        });
        alertDialog.show();
    }

    public static void dialog(final Activity activity,
                              final ChannelSDKCallback callback) {
        // Builds the prompt through MaterialDialog's chained setters and shows it at the end of
        // the chain. Unlike dialog2, its back-key listener dismisses the dialog itself after
        // reporting 2.
        final MaterialDialog materialDialog = new MaterialDialog(activity);
        materialDialog
                .setTitle(RR.stringTo(activity, "drateno_string_exit_title"))
                .setPositiveButton(
                        RR.stringTo(activity, "drateno_string_exit_yes"),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                materialDialog.dismiss();
                                if (callback != null) {
                                    callback.onResult(
                                            1, 0,
                                            "");
                                }
                            }
                        }).setNegativeButton(
                RR.stringTo(activity, "drateno_string_exit_no"),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        materialDialog.dismiss();
                        if (callback != null) {
                            callback.onResult(2, 0, "");
                        }
                    }
                })
                .setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode,
                                         KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK
                                && event.getRepeatCount() == 0
                                && event.getAction() == KeyEvent.ACTION_DOWN) {
                            YLog.i("ExitDialog, back down");
                            if (callback != null) {
                                callback.onResult(
                                        2, 0, "");
                            }
                            materialDialog.dismiss();
                        }
                        // It still returns false, so the key also goes on to the dialog's default
                        // handling after the dismiss.
                        return false;
                    }
                })
                .show();
    }
}
