package com.melriza.yulingjj.Common.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Input checks.
 */
public class Validator {

    /** Mainland mobile numbers: 11 digits starting with 13-19. */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern ID_15 = Pattern.compile("^\\d{15}$");
    private static final Pattern ID_18 = Pattern.compile("^\\d{17}[0-9Xx]$");

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] CHECK_CODES = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    public static boolean isMobile(String mobile) {
        return mobile != null && MOBILE.matcher(mobile).matches();
    }

    /**
     * Resident identity card numbers: 18 characters with a valid birth date and check digit, or
     * the old 15-digit form with a valid birth date.
     */
    public static boolean isIDCard(String idCard) {
        if (idCard == null) {
            return false;
        }
        if (ID_18.matcher(idCard).matches()) {
            if (!isDate(idCard.substring(6, 14), "yyyyMMdd")) {
                return false;
            }
            int sum = 0;
            for (int i = 0; i < 17; i++) {
                sum += (idCard.charAt(i) - '0') * WEIGHTS[i];
            }
            return Character.toUpperCase(idCard.charAt(17)) == CHECK_CODES[sum % 11];
        }
        if (ID_15.matcher(idCard).matches()) {
            return isDate("19" + idCard.substring(6, 12), "yyyyMMdd");
        }
        return false;
    }

    private static boolean isDate(String text, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
        format.setLenient(false);
        try {
            Date date = format.parse(text);
            return !date.after(new Date());
        } catch (ParseException e) {
            return false;
        }
    }
}
