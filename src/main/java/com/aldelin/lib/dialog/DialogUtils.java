/*
 * Static helpers that build one of the library's dialogs, fill its texts and listeners, call show
 * and return it so the caller can update or close it. The confirm, option, date and download
 * dialogs are their own classes. The action sheet is built here from a plain Dialog and its
 * layout. ConfirmDialog and DownloadProgressDialog call fitWindow from onStart to size their
 * windows.
 */
package com.aldelin.lib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Builds the library's dialogs and shows them at once.
 */
public class DialogUtils {

    public interface ActionSheetDialogListener {
        void onActionSheetItemClick(int position, String item);
    }

    /**
     * @param title null shows no title
     */
    public static ConfirmDialog showConfirmDialog(Context context, String message, String title,
                                                  View.OnClickListener onConfirm) {
        ConfirmDialog dialog = new ConfirmDialog(context);
        // Empty strings hide the title row just as null does.
        dialog.setTitleText(title);
        dialog.setContentText(message);
        // A null onConfirm makes the confirm button just close the dialog, like cancel.
        dialog.setOnConfirmListener(onConfirm);
        dialog.show();
        return dialog;
    }

    public static SingleOptionDialog showSingleOptionDialog(Context context, List<String> items,
            String title, SingleOptionDialog.SingleOptionDialogListener listener) {
        SingleOptionDialog dialog = new SingleOptionDialog(context, items, title, listener);
        dialog.show();
        return dialog;
    }

    /**
     * @param selectedPositions checked at first; may be null
     */
    public static MultiOptionDialog showMultiOptionDialog(Context context, List<String> items,
            List<Integer> selectedPositions, String title,
            MultiOptionDialog.MultiOptionDialogListener listener) {
        MultiOptionDialog dialog = new MultiOptionDialog(context, items, selectedPositions, title,
                listener);
        dialog.show();
        return dialog;
    }

    /**
     * @param pickType see DatePickerDialog: 1 date, 2 date and time, 5 time
     * @param date     shown first; null means now
     */
    public static DatePickerDialog showDatePickerDialog(Context context, int pickType, Date date,
            DatePickerDialog.DatePickerListener listener) {
        DatePickerDialog dialog = new DatePickerDialog(context);
        // The pick type is set before show, so the right wheels are visible when the window
        // appears.
        dialog.setPickType(pickType);
        dialog.setOnDatePickerListener(listener);
        dialog.show();
        // The start value is put on the wheels after show; it also becomes the day used in
        // time-only mode.
        dialog.initData(date);
        return dialog;
    }

    /**
     * Bottom sheet of items with a cancel row; a tap on an item closes it and reports the item.
     *
     * @param title      null shows no title
     * @param cancelText null shows the default "取消"
     */
    public static Dialog showActionSheetDialog(Context context, final List<String> items,
            String title, String cancelText, final ActionSheetDialogListener listener) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.lib_dialog_action_sheet);
        // A tap outside the sheet closes it, like the cancel row.
        dialog.setCanceledOnTouchOutside(true);

        TextView titleView = (TextView) dialog.findViewById(R.id.tv_dialog_title);
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        TextView cancelView = (TextView) dialog.findViewById(R.id.btn_dialog_cancel);
        // Null or empty keeps the layout's own cancel text.
        if (!TextUtils.isEmpty(cancelText)) cancelView.setText(cancelText);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // A null item list shows an empty sheet. The same list is captured so a click can report
        // the tapped text by position.
        final List<String> list = items == null ? new ArrayList<String>() : items;
        ListView listView = (ListView) dialog.findViewById(R.id.lv_dialog_options);
        listView.setAdapter(new ArrayAdapter<String>(context, R.layout.lib_item_action_sheet,
                R.id.tv_option, list));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                // Closed before the listener runs; position indexes the list given to the adapter.
                if (listener != null) listener.onActionSheetItemClick(position, list.get(position));
            }
        });

        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Pinned to the bottom and slid in with the platform's input-method animation, over a
            // transparent window background.
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(android.R.style.Animation_InputMethod);
        }
        dialog.show();
        // After show, the window is stretched to the full screen width, with the height following
        // the content.
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return dialog;
    }

    /**
     * @param btnText the button enabled when the download is complete
     * @param isForce a forced download cannot be closed by the user
     */
    public static DownloadProgressDialog showDownloadProgressDialog(Context context, String title,
            boolean cancelable, boolean canceledOnTouchOutside, String btnText,
            DownloadProgressDialog.OnBtnClickListener listener, boolean isForce) {
        DownloadProgressDialog dialog = new DownloadProgressDialog(context, title, cancelable,
                canceledOnTouchOutside, btnText, listener, isForce);
        dialog.show();
        return dialog;
    }

    /**
     * Transparent window (the layout draws its own rounded card) of the given share of the screen
     * width.
     */
    static void fitWindow(Dialog dialog, float widthScale) {
        Window window = dialog.getWindow();
        if (window == null) return;
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // E.g. 0.8 of a 1080 px wide screen gives 864 px; the height wraps the content.
        int width = (int) (dialog.getContext().getResources().getDisplayMetrics().widthPixels
                * widthScale);
        window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
