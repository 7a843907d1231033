/*
 * Masks the middle of a string with asterisks and keeps a given number of leading and trailing
 * characters.
 */
package com.melriza.yulingjj.Common.Util;

/**
 * 信息脱敏
 */
public class DataMasking {

    public static String toDesensity(String str, int startlength, int endlength) {
        String strtemp = "";
        if (!str.trim().equals("")) {
            if (startlength >= 0 && endlength >= 0) {
                // Masks only when at least one character lies between the kept ends. For example,
                // "13812345678" with 3 and 4 gives "138****5678".
                if (startlength + endlength < str.length()) {
                    for (int i = 0; i < str.length() - startlength - endlength; i++) {
                        strtemp += "*";
                    }
                    str = str.substring(0, startlength) + strtemp + str.substring(str.length() - endlength, str.length());
                }
            }
        }
        return str;
    }
}
