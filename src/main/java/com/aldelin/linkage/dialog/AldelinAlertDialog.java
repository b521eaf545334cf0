/*
 * Builds and shows a custom alert dialog from the dialog_layout resource. Callers set a title, a
 * message, an optional custom view and up to three buttons on Builder, then call create() or
 * show(). create() inflates the layout, hides each panel whose data was not set, wires the buttons
 * and gives the dialog a reference back to the builder. After that, the dialog's setTitle,
 * setMessage and getButton act on the views the builder holds. The dialog also listens for taps on
 * the layout's background and content areas so it can close the soft keyboard.
 */
package com.aldelin.linkage.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.aldelin.linkage.R;

public class AldelinAlertDialog extends Dialog implements View.OnClickListener{
	/**
	 * When true, a tap on the background area dismisses the dialog; create() copies it from the
	 * builder's canceled-on-touch-outside setting.
	 */
	private boolean mCancel;
	/**
	 * Assigned only at the end of Builder.create(), and the delegating methods below read through
	 * it.
	 */
	private Builder mBuilder;
	/**
	 * Takes a DialogInterface.BUTTON_* constant and returns the builder's Button even if that
	 * button was hidden for lacking text; any other value gives null.
	 */
	public Button getButton(int whichButton) {
		return mBuilder.getButton(whichButton);
	}

	public AldelinAlertDialog(Context context, int theme) {
		super(context, theme);
	}

	public AldelinAlertDialog(Context context) {
		super(context);
	}

	@Override
	public void setTitle(CharSequence title) {
		// If no title was set before create(), the title view was never looked up, so only the
		// stored text changes and nothing new appears on screen.
		mBuilder.setTitle(title);
	}

	public void setMessage(CharSequence message) {
		mBuilder.setMessage(message);
	}

	private void hideSoftinput() {
		InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		// The window token comes from the focused view, so the keyboard is hidden only when the
		// input method is active and some view in the dialog has focus.
		if (inputMethodManager.isActive() && getCurrentFocus() != null) {
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		}
	}

	@Override
	public void onClick(View v) {
		// create() registers this dialog on the inflated root and on tq_dialog_content. A tap with
		// id tq_dialog_bg closes the keyboard and dismisses only when mCancel is set, while a tap
		// on the content only closes the keyboard, so taps inside the content never close the
		// dialog.
		switch (v.getId()) {
		case R.id.tq_dialog_bg:
			hideSoftinput();
			if (mCancel) {
				this.dismiss();
			}
			break;
		case R.id.tq_dialog_content:
			hideSoftinput();
			break;
		default:
			break;
		}
	}

	/**
	 * Collects the settings, then inflates and holds the views and click handlers of the dialog it
	 * creates. The button fields and mDialogInterface point at the most recent dialog, so a second
	 * create() moves them to the new one.
	 */
	public static class Builder {
		private Button mButtonNegative;
		private Button mButtonNeutral;
		private Button mButtonPositive;
		private TextView mMessageView;
		private TextView mTitleView;
		private String mButtonNegativeText;
		private DialogInterface.OnClickListener mButtonNegativeListener;
		private String mButtonNeutralText;
		private DialogInterface.OnClickListener mButtonNeutralListener;
		private String mButtonPositiveText;
		private DialogInterface.OnClickListener mButtonPositiveListener;
		private DialogInterface.OnCancelListener mOnCancelListener;

		private Context mContext;
		/**
		 * By default the dialog can be cancelled, and each button press dismisses it after its
		 * listener runs.
		 */
		private boolean mCancelable = true;
		private boolean mCanceledOnTouchOutside;
		private boolean mAutoDismiss = true;
		public final LayoutInflater mInflater;

		private CharSequence mMessage;
		private CharSequence mTitle;
		private DialogInterface mDialogInterface;
		private View mView;
		private View contentView;

		private int mViewSpacingLeft;
		private int mViewSpacingTop;
		private int mViewSpacingRight;
		private int mViewSpacingBottom;
		/**
		 * Decides whether create() applies the four spacing values as padding on the custom
		 * container; setView(View) clears it, which drops padding from an earlier call.
		 */
		private boolean mViewSpacingSpecified = false;

		public Builder(Context context) {
			mContext = context;
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public Context getContext() {
			return mContext;
		}

		/**
		 * Before create() the text is only stored; afterwards it also goes to the message view,
		 * but the message panel's visibility was already fixed at creation.
		 */
		public Builder setMessage(CharSequence message) {
			mMessage = message;
			if (mMessageView != null) {
				mMessageView.setText(message);
			}
			return this;
		}

		public Builder setMessage(int message) {
			return setMessage(mContext.getText(message));
		}

		public Builder setView(View view) {
			mView = view;
			mViewSpacingSpecified = false;
			return this;
		}

		public Builder setView(View view, int viewSpacingLeft, int viewSpacingTop,
				int viewSpacingRight, int viewSpacingBottom) {
			mView = view;
			mViewSpacingSpecified = true;
			mViewSpacingLeft = viewSpacingLeft;
			mViewSpacingTop = viewSpacingTop;
			mViewSpacingRight = viewSpacingRight;
			mViewSpacingBottom = viewSpacingBottom;
			return this;
		}

		public Builder setTitle(int title) {
			return setTitle(mContext.getText(title));
		}

		public Builder setTitle(CharSequence title) {
			mTitle = title;
			if (mTitleView != null) {
				mTitleView.setText(title);
			}
			return this;
		}

		public Builder setIcon(int iconId) {
			return this;
		}

		public Builder setIcon(Drawable icon) {
			return this;
		}

		public Builder setContentView(View v) {
			contentView = v;
			return this;
		}

		public Builder setPositiveButton(int positiveButtonText,
				DialogInterface.OnClickListener listener) {
			// getText returns a CharSequence, so a styled string resource, which comes back as a
			// Spanned, is converted to a plain String; the same holds for the other int and
			// CharSequence button setters.
			mButtonPositiveText = mContext.getText(positiveButtonText).toString();
			mButtonPositiveListener = listener;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText,
				DialogInterface.OnClickListener listener) {
			mButtonPositiveText = positiveButtonText;
			mButtonPositiveListener = listener;
			return this;
		}

		public Builder setNeutralButton(int textId, final DialogInterface.OnClickListener listener) {
			mButtonNeutralText = mContext.getText(textId).toString();
			mButtonNeutralListener = listener;
			return this;
		}

		public Builder setNeutralButton(CharSequence text,
				final DialogInterface.OnClickListener listener) {
			// Passing null text leaves the neutral button hidden when the dialog is created.
			mButtonNeutralText = text != null ? text.toString() : null;
			mButtonNeutralListener = listener;
			return this;
		}

		public Builder setNegativeButton(int negativeButtonText,
				DialogInterface.OnClickListener listener) {
			mButtonNegativeText = mContext.getText(negativeButtonText).toString();
			mButtonNegativeListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText,
				DialogInterface.OnClickListener listener) {
			mButtonNegativeText = negativeButtonText;
			mButtonNegativeListener = listener;
			return this;
		}

		public Builder setCancelable(boolean cancelable) {
			mCancelable = cancelable;
			return this;
		}

		public Builder setCanceledOnTouchOutside(boolean cancelable) {
			mCanceledOnTouchOutside = cancelable;
			return this;
		}

		public Builder setAutoDismiss(boolean dismiss) {
			mAutoDismiss = dismiss;
			return this;
		}

		public Builder setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
			this.mOnCancelListener = onCancelListener;
			return this;
		}

		/**
		 * Assembles the dialog in layout order: title, message, buttons, then the custom view. For
		 * example, with only a message and a positive button, the title panel and the custom panel
		 * end up GONE and one styled button remains.
		 */
		public AldelinAlertDialog create() {
			final AldelinAlertDialog dialog = new AldelinAlertDialog(mContext,
					R.style.AldelinAlertDialog);
			mDialogInterface = dialog;
			View view = mInflater.inflate(R.layout.dialog_layout, null);

			View title_layout = view.findViewById(R.id.titlePanel);
			title_layout.setVisibility(mTitle != null ? View.VISIBLE : View.GONE);

			if (mTitle != null) {
				mTitleView = (TextView) view.findViewById(R.id.tq_title_msg);
				mTitleView.setText(mTitle);
			}

			setupContent(view);

			setupButton(view);
			FrameLayout customPanel = (FrameLayout) view.findViewById(R.id.customPanel);

			if (mView != null) {
				FrameLayout custom = (FrameLayout) view.findViewById(R.id.custom);
				// The custom view fills the width and takes its own height; padding is applied
				// only if setView was given spacing.
				custom.addView(mView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				if (mViewSpacingSpecified) {
					custom.setPadding(mViewSpacingLeft, mViewSpacingTop, mViewSpacingRight,
							mViewSpacingBottom);
				}
			} else {
				customPanel.setVisibility(View.GONE);
			}

			view.setOnClickListener(dialog);
			view.findViewById(R.id.tq_dialog_content).setOnClickListener(dialog);
			// Copies the outside-touch setting into the field onClick checks, because taps on the
			// full-screen layout reach onClick rather than the platform's outside-touch handling.
			dialog.mCancel = mCanceledOnTouchOutside;
			dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

			dialog.setCancelable(mCancelable);
			dialog.setOnCancelListener(mOnCancelListener);
			dialog.setCanceledOnTouchOutside(mCanceledOnTouchOutside);
			dialog.setContentView(view);
			// The link back is set last, so the dialog's delegating methods work only on dialogs
			// made by create().
			dialog.mBuilder = this;
			return dialog;
		}

		private void setupContent(View v) {
			ScrollView scrollView = (ScrollView) v.findViewById(R.id.messagePanel);
			scrollView.setFocusable(false);
			mMessageView = (TextView) v.findViewById(R.id.tq_dialog_msg);
			// The message panel is shown only when a message was set; the message view is kept so
			// that later setMessage calls update it.
			if (mMessageView != null) {
				if (mMessage != null) {
					mMessageView.setText(mMessage);
					scrollView.setVisibility(View.VISIBLE);
				} else {
					scrollView.setVisibility(View.GONE);
				}
			}
		}

		/**
		 * A button with text gets a handler that calls the user's listener with the dialog and its
		 * BUTTON_* constant, then dismisses if mAutoDismiss is set; a button without text is
		 * hidden. whichButtons counts the shown buttons, and last_button holds the last one shown
		 * in the order positive, neutral, negative.
		 */
		private void setupButton(View v) {
			// number of buttons shown
			int whichButtons = 0;
			Button last_button = null;
			mButtonPositive = (Button) v.findViewById(R.id.tq_dialog_ok);
			if (mButtonPositiveText != null) {
				mButtonPositive.setText(mButtonPositiveText);
				mButtonPositive.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mButtonPositiveListener != null) {
							mButtonPositiveListener.onClick(mDialogInterface,
									DialogInterface.BUTTON_POSITIVE);
						}
						if (mAutoDismiss) {
							mDialogInterface.dismiss();
						}
					}
				});
				whichButtons++;
				last_button = mButtonPositive;
			} else {
				mButtonPositive.setVisibility(View.GONE);
			}

			mButtonNeutral = (Button) v.findViewById(R.id.tq_dialog_middle);
			if (mButtonNeutralText != null) {
				mButtonNeutral.setText(mButtonNeutralText);
				mButtonNeutral.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mButtonNeutralListener != null) {
							mButtonNeutralListener.onClick(mDialogInterface,
									DialogInterface.BUTTON_NEUTRAL);
						}
						if (mAutoDismiss) {
							mDialogInterface.dismiss();
						}
					}
				});
				whichButtons++;
				last_button = mButtonNeutral;
			} else {
				mButtonNeutral.setVisibility(View.GONE);
			}

			mButtonNegative = (Button) v.findViewById(R.id.tq_dialog_cancel);
			if (mButtonNegativeText != null) {
				mButtonNegative.setText(mButtonNegativeText);
				v.findViewById(R.id.tq_dialog_cancel).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if (mButtonNegativeListener != null) {
									mButtonNegativeListener.onClick(mDialogInterface,
											DialogInterface.BUTTON_NEGATIVE);
								}
								if (mAutoDismiss) {
									mDialogInterface.dismiss();
								}
							}
						});
				whichButtons++;
				last_button = mButtonNegative;
			} else {
				mButtonNegative.setVisibility(View.GONE);
			}

			// A single button gets the theme text color and a transparent background, and both
			// dividers hide. With two buttons, divider1 hides and divider2 shows when the negative
			// button is one of them (e.g. positive and negative); with positive and neutral,
			// divider1 shows and divider2 hides. Three buttons show both dividers.
			if (whichButtons == 1 && last_button != null) {
				last_button.setTextColor(ActivityCompat.getColor(getContext(), R.color.theme_color));
				last_button.setBackgroundResource(R.drawable.transparent);
				v.findViewById(R.id.tq_dialog_diveder1).setVisibility(View.GONE);
				v.findViewById(R.id.tq_dialog_diveder2).setVisibility(View.GONE);
			} else if (whichButtons == 2) {
				if (mButtonNegativeText != null) {
					v.findViewById(R.id.tq_dialog_diveder1).setVisibility(View.GONE);
					v.findViewById(R.id.tq_dialog_diveder2).setVisibility(View.VISIBLE);
				} else {
					v.findViewById(R.id.tq_dialog_diveder1).setVisibility(View.VISIBLE);
					v.findViewById(R.id.tq_dialog_diveder2).setVisibility(View.GONE);
				}
			} else if (whichButtons == 3) {
				v.findViewById(R.id.tq_dialog_diveder1).setVisibility(View.VISIBLE);
				v.findViewById(R.id.tq_dialog_diveder2).setVisibility(View.VISIBLE);
			}

			View buttonPanel = v.findViewById(R.id.buttonPanel);
			// With no buttons at all, the whole button bar is removed.
			buttonPanel.setVisibility(whichButtons == 0 ? View.GONE : View.VISIBLE);

		}

		/**
		 * Every case returns null until create() has run, since the fields are filled in
		 * setupButton.
		 */
		public Button getButton(int whichButton) {
			switch (whichButton) {
			case DialogInterface.BUTTON_POSITIVE:
				return mButtonPositive;
			case DialogInterface.BUTTON_NEUTRAL:
				return mButtonNeutral;
			case DialogInterface.BUTTON_NEGATIVE:
				return mButtonNegative;
			default:
				return null;
			}
		}

		/**
		 * Creates a new dialog on each call and shows it immediately.
		 */
		public AldelinAlertDialog show() {
			AldelinAlertDialog alertDialog = create();
			alertDialog.show();
			return alertDialog;
		}

	}

}
