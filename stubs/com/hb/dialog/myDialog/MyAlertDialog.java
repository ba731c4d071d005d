/*
 * Wraps android.app.AlertDialog.Builder: builder() adds nothing, and setCanceledOnTouchOutside
 * calls setCancelable, which also governs cancelling by the back key.
 */
package com.hb.dialog.myDialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * Stand-in for the MyAlertDialog library (not served by any registry): the members this app
 * calls, on android.app.AlertDialog.
 */
public class MyAlertDialog {
    private final AlertDialog.Builder mBuilder;

    public MyAlertDialog(Context context) {
        mBuilder = new AlertDialog.Builder(context);
    }

    public MyAlertDialog builder() {
        return this;
    }

    public MyAlertDialog setCanceledOnTouchOutside(boolean cancel) {
        mBuilder.setCancelable(cancel);
        return this;
    }

    public MyAlertDialog setTitle(String title) {
        mBuilder.setTitle(title);
        return this;
    }

    public MyAlertDialog setMsg(String msg) {
        mBuilder.setMessage(msg);
        return this;
    }

    public MyAlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
        mBuilder.setPositiveButton(text, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onClick(((AlertDialog) dialog).getButton(which));
            }
        });
        return this;
    }

    public void show() {
        mBuilder.show();
    }
}
