/*
 * Keeps one static ProgressDialog. show dismisses any earlier dialog before building a new one
 * that the user cannot cancel, so it stays until disMiss is called; disMiss may also be called
 * when nothing is showing.
 */
package com.sylatia.diapers.customview;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * One modal progress dialog at a time.
 */
public class ProgressBox {
    private static ProgressDialog dialog;

    public static void show(Context context, int stringId) {
        show(context, context.getString(stringId));
    }

    public static void show(Context context, String message) {
        disMiss();
        dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void disMiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
