/*
 * Wraps an AlertDialog builder with chained setters. The button listeners are stored and attached
 * to the real buttons only after show, so a click runs the caller's View listener instead of the
 * default dismiss. Clicks outside the dialog do not cancel it.
 */
package com.drateno.android.sdk.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * 带标题和两个按钮的对话框；按钮点击和点击外部都不自动关闭，由监听者调用dismiss
 */
public class MaterialDialog {
    private final AlertDialog.Builder builder;
    private AlertDialog dialog;
    private View.OnClickListener positiveListener;
    private View.OnClickListener negativeListener;

    public MaterialDialog(Context context) {
        builder = new AlertDialog.Builder(context);
    }

    public MaterialDialog setTitle(CharSequence title) {
        builder.setTitle(title);
        return this;
    }

    public MaterialDialog setPositiveButton(String text, View.OnClickListener listener) {
        // A null DialogInterface listener still makes the button appear; the View listener is kept
        // for show to attach.
        builder.setPositiveButton(text, null);
        positiveListener = listener;
        return this;
    }

    public MaterialDialog setNegativeButton(String text, View.OnClickListener listener) {
        builder.setNegativeButton(text, null);
        negativeListener = listener;
        return this;
    }

    public MaterialDialog setOnKeyListener(DialogInterface.OnKeyListener listener) {
        builder.setOnKeyListener(listener);
        return this;
    }

    public void show() {
        // Each show builds a new AlertDialog from the builder, and dismiss acts on the most recent
        // one.
        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // AlertDialog creates its buttons during show, so getButton must run after dialog.show()
        // or it returns null.
        if (positiveListener != null) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(positiveListener);
        }
        if (negativeListener != null) {
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(negativeListener);
        }
    }

    public void dismiss() {
        // Does nothing when show has not been called.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
