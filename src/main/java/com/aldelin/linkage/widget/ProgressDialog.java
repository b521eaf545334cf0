/*
 * Keeps at most one loading dialog open in a static field: each show dismisses and replaces the
 * previous one, and dismissDialog closes it and clears the field.
 */
package com.aldelin.linkage.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.aldelin.linkage.R;

public class ProgressDialog {
    private static Dialog progressDialog;

    public static void showDialog(Context context) {
        showDialog(context, null);
    }

    public static void showDialog(Context context, String msgStr) {
        dismissDialog();
        progressDialog = new Dialog(context, R.style.LoadingDialog);
        progressDialog.setContentView(R.layout.progress_bar);
        // Back closes a cancelable dialog without clearing the field; a later dismissDialog just
        // dismisses it again, which has no effect on a closed dialog.
        progressDialog.setCancelable(true);
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        TextView msg = (TextView) progressDialog.findViewById(R.id.msg);


        // A null message hides the text view entirely instead of showing an empty line.
        if (null != msgStr) {
            msg.setText(msgStr);
            msg.setVisibility(View.VISIBLE);
        } else {
            msg.setVisibility(View.GONE);
        }

        // context is cast to Activity, so any other Context throws ClassCastException. For a
        // finishing activity the dialog is built but never shown, and it stays in the field until
        // dismissDialog.
        if (!((Activity) context).isFinishing()) {
            progressDialog.show();
        }
    }

    public static void dismissDialog() {
        if (progressDialog != null) {

            progressDialog.dismiss();
            progressDialog = null;
        }
    }


}
