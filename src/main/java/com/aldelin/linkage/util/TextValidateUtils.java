/*
 * Formats millisecond timestamps as Chinese-locale date strings and validates resident ID numbers.
 * The validator returns an empty string on success. Otherwise it returns a Chinese message for the
 * first check that fails, in this order: length, digits, birth date, age range, region code, and
 * for 18-character numbers the check character.
 */
package com.aldelin.linkage.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

/**
 * 文本格式化与校验
 */
public class TextValidateUtils {

    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECK_CODES = "10X98765432";
    private static final List<String> PROVINCE_CODES = Arrays.asList("11", "12", "13", "14", "15",
            "21", "22", "23", "31", "32", "33", "34", "35", "36", "37", "41", "42", "43", "44", "45",
            "46", "50", "51", "52", "53", "54", "61", "62", "63", "64", "65", "71", "81", "82", "91");

    /**
     * 时间段的起止时间，如 2018-05-01 09:30；null 时为空串
     */
    public static String formatDuring(Long time) {
        return format(time, "yyyy-MM-dd HH:mm");
    }

    /**
     * 报名起止日期，如 2018-05-01；null 时为空串
     */
    public static String formatSponsorstart(Long time) {
        return format(time, "yyyy-MM-dd");
    }

    /**
     * A new SimpleDateFormat is made on each call because instances are not thread-safe; it
     * formats in the device's default time zone.
     */
    private static String format(Long time, String pattern) {
        if (time == null) {
            return "";
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
    }

    /**
     * 校验身份证号（15 位或 18 位）。通过时返回空串，否则返回错误提示。
     */
    public static String iDCardValidate(String idCard) throws ParseException {
        if (TextUtils.isEmpty(idCard)) {
            return "身份证号码不能为空";
        }
        // Trimming happens after the empty check, so input made only of spaces reaches the length
        // message instead.
        idCard = idCard.trim();
        String body;
        if (idCard.length() == 18) {
            body = idCard.substring(0, 17);
        } else if (idCard.length() == 15) {
            // A 15-character number has a two-digit year, and inserting 19 makes a 17-digit body:
            // 123456800101001 becomes 12345619800101001.
            body = idCard.substring(0, 6) + "19" + idCard.substring(6, 15);
        } else {
            return "身份证号码长度应该为15位或18位";
        }
        // Only the 17-character body is checked here; an 18th character that is neither a digit
        // nor X fails the later check-character comparison.
        if (!body.matches("\\d{17}")) {
            return "身份证15位号码都应为数字；18位号码除最后一位外，都应为数字";
        }

        // 出生日期
        String year = body.substring(6, 10);
        String month = body.substring(10, 12);
        String day = body.substring(12, 14);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        // Non-lenient parsing rejects dates such as 1980-02-30 instead of rolling them into March.
        format.setLenient(false);
        Date birthday;
        try {
            birthday = format.parse(year + "-" + month + "-" + day);
        } catch (ParseException e) {
            return "身份证生日无效";
        }
        GregorianCalendar now = new GregorianCalendar();
        // Age is only the difference in calendar years, so month and day are ignored for the
        // 150-year limit.
        int age = now.get(Calendar.YEAR) - Integer.parseInt(year);
        if (age > 150 || birthday.getTime() > now.getTimeInMillis()) {
            return "身份证生日不在有效范围";
        }

        // 地区码
        if (!PROVINCE_CODES.contains(body.substring(0, 2))) {
            return "身份证地区编码错误";
        }

        // 校验码
        if (idCard.length() == 18) {
            int sum = 0;
            for (int i = 0; i < 17; i++) {
                // Weighted sum of the 17 digits; sum % 11 selects the expected character, and
                // remainder 2 expects X.
                sum += (body.charAt(i) - '0') * ID_WEIGHTS[i];
            }
            char check = ID_CHECK_CODES.charAt(sum % 11);
            // Upper-casing the last character lets a lowercase x match X.
            if (Character.toUpperCase(idCard.charAt(17)) != check) {
                return "身份证无效，不是合法的身份证号码";
            }
        }
        return "";
    }
}
