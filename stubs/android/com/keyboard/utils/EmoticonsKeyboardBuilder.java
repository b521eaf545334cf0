/*
 * Stand-in for the emoticons keyboard's builder (com.keyboard, not served by any registry): the
 * emoticons a keyboard offers, each a plain-text code (e.g. "[微笑]") and the emoji shown for it.
 */
package com.keyboard.utils;

import java.util.ArrayList;
import java.util.List;

public class EmoticonsKeyboardBuilder {

    private final List<String> mCodes = new ArrayList<>();
    private final List<String> mFaces = new ArrayList<>();

    void add(String code, String face) {
        mCodes.add(code);
        mFaces.add(face);
    }

    public int size() {
        return mCodes.size();
    }

    public String getCode(int index) {
        return mCodes.get(index);
    }

    public String getFace(int index) {
        return mFaces.get(index);
    }
}
