package com.aldelin.mobilelibrary.widget;

import android.content.Context;
import android.view.View;

public class ActionSheetHelper {

    /**
     * A bottom sheet showing contentView; not shown yet. Views inside contentView can be found
     * with the dialog's findViewById.
     */
    public static ActionSheetDialog createActionDialog(Context context, View contentView) {
        ActionSheetDialog dialog = new ActionSheetDialog(context);
        dialog.setContentView(contentView);
        return dialog;
    }
}
