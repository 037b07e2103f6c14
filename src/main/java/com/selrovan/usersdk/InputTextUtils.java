package com.selrovan.usersdk;

import android.widget.EditText;

/**
 * Reads the text of an input and checks it. Each method returns null when the input is rejected.
 */
public class InputTextUtils {

    /** Trimmed text, null when empty. */
    public static String getText(EditText edit) {
        String text = edit.getText().toString().trim();
        return text.length() == 0 ? null : text;
    }

    /** A mobile number: 11 digits starting with 1. */
    public static String getPhone(EditText edit) {
        return match(edit, "1\\d{10}");
    }

    /** A password of 6 to 18 characters. */
    public static String getPassword(EditText edit) {
        // Characters are counted after trimming, so leading or trailing spaces never count toward
        // the 6.
        return match(edit, ".{6,18}");
    }

    /** An identity card number: 15 digits, or 17 digits and a digit or X. */
    public static String getIdcard(EditText edit) {
        return match(edit, "\\d{15}|\\d{17}[\\dXx]");
    }

    /** A captcha: digits only. */
    public static String readCaptcha(CaptchaEditText edit) {
        return match(edit, "\\d+");
    }

    private static String match(EditText edit, String regex) {
        String text = getText(edit);
        // String.matches must match the whole text, so 1 followed by 10 digits passes but a
        // 12-digit number does not.
        return text != null && text.matches(regex) ? text : null;
    }
}
