package com.aldelin.linkage.util;

import android.text.TextUtils;

public class RegexUtils {

    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECK_CODES = "10X98765432";

    /**
     * True when the text is NOT a mainland mobile number (11 digits starting with 13–19): callers
     * show their error when it returns true.
     */
    public static boolean checkPhone(String phone) {
        return phone == null || !phone.matches("1[3-9]\\d{9}");
    }

    /**
     * True for a valid 18-character resident ID number: 17 digits, a birth date, and the check
     * character of GB 11643.
     */
    public static boolean iDCardValidate(String idCard) {
        if (TextUtils.isEmpty(idCard) || !idCard.matches("\\d{17}[0-9Xx]")) {
            return false;
        }
        int month = Integer.parseInt(idCard.substring(10, 12));
        int day = Integer.parseInt(idCard.substring(12, 14));
        if (month < 1 || month > 12 || day < 1 || day > 31) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idCard.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        return Character.toUpperCase(idCard.charAt(17)) == ID_CHECK_CODES.charAt(sum % 11);
    }

    /**
     * Drops the blanks (spaces, tabs, full-width spaces) that stand before a line break, and
     * those at the end.
     */
    public static String removeBlankBeforeEnter(String content) {
        if (content == null) {
            return null;
        }
        return content.replaceAll("[ \\t\u3000]+(\\r?\\n)", "$1").replaceAll("[ \\t\u3000]+$", "");
    }
}
