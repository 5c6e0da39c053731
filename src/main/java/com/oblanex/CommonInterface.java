/*
 * Inserts a colon between every two characters of a string, producing MAC-style text.
 */
package com.oblanex;

public class CommonInterface {
    /**
     * 每两个字符加一个冒号，如 "001122AABBCC" 变为 "00:11:22:AA:BB:CC"
     */
    public static String addColonEveryTwoBytes(String value) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < value.length(); i += 2) {
            if (i > 0) {
                sb.append(':');
            }
            // An odd length leaves one character at the end, so "ABC" gives "AB:C"; an empty
            // string gives "".
            sb.append(value, i, Math.min(i + 2, value.length()));
        }
        return sb.toString();
    }
}
