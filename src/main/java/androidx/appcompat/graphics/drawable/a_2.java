package androidx.appcompat.graphics.drawable;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The project's own empty-field check for input fields.
 */
public class a_2 {

    /**
     * True when the field holds no text other than blanks.
     */
    public static boolean D(AppCompatEditText editText) {
        return editText.getText() == null || editText.getText().toString().trim().isEmpty();
    }
}
