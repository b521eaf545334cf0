/*
 * Stand-in for the emoticons keyboard's EmoticonsEditText (com.keyboard, not served by any
 * registry): an EditText whose emoticon codes (see EmoticonsUtils) are drawn as emoji while the
 * text itself stays plain.
 */
package com.keyboard.view;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.widget.EditText;

import com.keyboard.utils.EmoticonsUtils;

public class EmoticonsEditText extends EditText {

    public EmoticonsEditText(Context context) {
        super(context);
    }

    public EmoticonsEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmoticonsEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        Editable editable = getText();
        if (editable != null) {
            EmoticonsUtils.applyFaces(editable);
        }
    }
}
