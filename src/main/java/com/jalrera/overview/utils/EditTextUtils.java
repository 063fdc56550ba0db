package com.jalrera.overview.utils;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The project's own empty-field check for input fields.
 */
public class EditTextUtils {

    /**
     * True when the field holds no text other than blanks.
     */
    public static boolean isBlank(AppCompatEditText editText) {
        return editText.getText() == null || editText.getText().toString().trim().isEmpty();
    }
}
