/*
 * Shows short text messages as toasts in two ways. The three-argument toast posts its work to the
 * main thread and reuses one static Toast with a custom layout, so a later call replaces the shown
 * text instead of queueing another toast. The other toast overloads resolve resource strings on
 * the caller's thread and default to the long duration. The newToast methods instead create a new
 * platform toast on each call, and skip the call when the context or text is null or the resource
 * id is not positive.
 */
package com.aldelin.linkage.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.aldelin.linkage.R;

/**
 * 显示Toast
 *
 * 同一条Toast只显示一条，短时间内多次显示不会加长Toast显示时间
 * 
 */
public final class ToastUtil {

	/**
	 * Shared by every caller and assigned only inside the posted runnable, so it is only touched
	 * on the main thread.
	 */
	private static Toast mToast;

    private static TextView toast_msg;
    private static ImageView toast_img;

	/**
	 * Bound to the main looper, so building and showing the toast runs on the UI thread whichever
	 * thread calls toast.
	 */
	private static Handler handlerResult = new Handler(Looper.getMainLooper());
	
	/**
	 * synchronized only guards the post. The runnable runs later, so the toast has not been shown
	 * yet when this method returns.
	 */
	public static synchronized void toast(final Context context,final String msg,
                                          final boolean timeLong) {
		handlerResult.post(new Runnable() {
			@Override
			public void run() {
				boolean isLongDuration = timeLong;
				// The toast and its view are built on the first call only. Later calls reuse them
				// and change only the message text and duration.
				if (mToast == null) {
					// Built from the application context, so the long-lived static toast keeps no
					// Activity alive.
					mToast = new Toast(context.getApplicationContext());
					mToast.setDuration(isLongDuration ? Toast.LENGTH_LONG
							: Toast.LENGTH_SHORT);

                    View toastLayout = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.custom_toast_layout, null);
                    toast_msg = (TextView) toastLayout.findViewById(R.id.toast_msg);
                    toast_img = (ImageView) toastLayout.findViewById(R.id.toast_img);
                    mToast.setView(toastLayout);

                    toast_msg.setText(msg);
				} else {
					toast_msg.setText(msg);
				}
				// Applied on every call, so each message uses the duration of its own call, not
				// that of the first call.
				mToast.setDuration(isLongDuration ? Toast.LENGTH_LONG
						: Toast.LENGTH_SHORT);
				mToast.show();

			}
		});
	}

	public static void toast(Context context,String msg) {
		toast(context, msg, true);
	}

	public static void toast(Context context,int msgid) {
		// getString runs on the calling thread before the post, so a bad id throws there rather
		// than on the main thread.
		toast(context, context.getString(msgid), true);
	}

	public static void toast(Context context,int msgId,boolean timeIsLong) {
		toast(context, context.getString(msgId), timeIsLong);
	}
	
	public static void newToast(Context context, String msg, boolean timeIsLong){
        if(context != null && msg != null){
            Toast.makeText(context,msg, timeIsLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
        }
    }

    public static void newToast(Context context, int msg, boolean timeIsLong){
        // A value of 0 or below is taken as "no message", and nothing is shown.
        if(context != null && msg > 0){
            Toast.makeText(context,msg, timeIsLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
        }
    }
    
    public static void newToast(Context context, String msg){
    	if(context != null && msg != null){
            Toast.makeText(context,msg, Toast.LENGTH_SHORT).show();
        }
    }
    
    public static void newToast(Context context, int msg){
        if(context != null && msg > 0){
            Toast.makeText(context,msg, Toast.LENGTH_SHORT).show();
        }
    }
	
}
