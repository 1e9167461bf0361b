package widget.compat;

import android.text.Layout;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Helpers for {@link TextView} and {@link EditText}.
 */
public abstract class TextCompat {
    /**
     * Justifies the text of the given view between words.
     */
    public static void setInterWordJustification(TextView textView) {
        // Needs API 26 or later; on older platforms the method is absent and the call fails at
        // runtime.
        textView.setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
    }

    /**
     * Marks the given field as not important for autofill.
     */
    public static void setNotImportantForAutofill(EditText editText) {
        // Needs API 26 or later, where autofill exists.
        editText.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO);
    }
}
