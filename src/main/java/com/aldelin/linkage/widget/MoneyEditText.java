/*
 * An amount field that takes digits and a decimal point, keeps at most two decimal places and
 * rejects whole parts above a maximum. Each text change is posted to a Handler, which rewrites the
 * field after the edit completes. flag is cleared while the handler edits, so its own setText
 * calls are not posted again. getValue converts the text to an integer count of hundredths.
 */
package com.aldelin.linkage.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.Toast;

import java.math.BigInteger;

public class MoneyEditText extends EditText {
	private Context ctx;
	/**
	 * Compared only with the integer part of the text.
	 */
	int maxValue;
	/**
	 * While false, the text watcher does not post changes; the handler clears it during its own
	 * edits.
	 */
	boolean flag = true;

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				flag = false;
				String s = (String) msg.obj;
				if (s.contains(".")) {
					int lenght = s.indexOf(".");
					// A leading point such as ".5" becomes "0.", dropping the digits after it.
					if (lenght == 0) {
						MoneyEditText.this.setText("0.");
						MoneyEditText.this.setSelection(2);
					} else {
						// A third decimal digit is removed: "1.234" becomes "1.23".
						if ((s.length() - lenght) > 3) {
							s = s.substring(0, s.length() - 1);
							MoneyEditText.this.setText(s);
							MoneyEditText.this.setSelection(s.length());
						} else {
							// An integer part above maxValue clears the field and shows a toast.
							if (new BigInteger(s.substring(0, lenght)).compareTo(BigInteger.valueOf(maxValue)) > 0) {
								Toast.makeText(ctx, "您输入的金额过大，请重新输入", Toast.LENGTH_SHORT)
										.show();
								MoneyEditText.this.setText("");
								flag = true;
								return;
							}
						}

					}
				} else {
					if (TextUtils.isEmpty(s)) {
						flag = true;
						return;
					}
					// Reparsing drops leading zeros: "007" is rewritten as "7".
					BigInteger num = new BigInteger(s);
					if (num.compareTo(BigInteger.valueOf(maxValue)) > 0) {
						Toast.makeText(ctx, "您输入的金额过大，请重新输入", Toast.LENGTH_SHORT)
								.show();
						MoneyEditText.this.setText("");
						flag = true;
						return;
					} else {
						s = "" + num;
						MoneyEditText.this.setText(s);
						MoneyEditText.this.setSelection(s.length());
					}

				}
				flag = true;
			}

		};
	};

	public MoneyEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.ctx = context;
		// The default maximum is 1000.
		this.setMax(1000);
	}

	/**
	 * @return 转换为对应的分，输入为空时返回-1
	 */
	public int getValue() {
		String value = getText().toString();
		// Empty text returns -1.
		if (value.equals("")) {
			return -1;
		}
		if (value.contains(".")) {
			int i = 0;
			// i counts characters from the end, so at the point it equals the number of decimals:
			// "12." gives "1200", "12.5" gives "1250" and "12.34" gives "1234".
			for (int k = value.length() - 1; k >= 0; k--) {
				char o = value.charAt(k);
				if ('.' == o) {
					if (i == 0) {
						value = value.substring(0, k) + "00";
					} else if (i == 1) {
						value = value.substring(0, k) + value.substring(k + 1)
								+ "0";
					} else if (i == 2) {
						value = value.substring(0, k) + value.substring(k + 1);
					}
				}
				i++;
			}

		} else {
			// Whole amounts gain two zeros: "7" becomes "700".
			value = value + "00";
		}

		return Integer.parseInt(value);
	}

	/**
	 * 设置输入框最大值
	 * 
	 * @param max
	 *            默认最大是1000
	 */
	public void setMax(int max) {
		this.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
		// No sign is allowed, but a decimal point is.
		this.setKeyListener(new DigitsKeyListener(false, true));
		this.maxValue = max;
		this.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Posting defers the rewrite until the current edit has finished.
				if (flag) {
					Message message = Message.obtain();
					message.obj = s.toString();
					message.what = 1;
					handler.sendMessage(message);
				}
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}
		});
	}
}
