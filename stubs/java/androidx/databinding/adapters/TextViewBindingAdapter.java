// Stand-in for the androidx.databinding runtime library (only databinding-common is served): only the members this app calls.
package androidx.databinding.adapters;

import android.text.Spanned;
import android.text.TextUtils;
import android.widget.TextView;

/** Binding adapters for TextView. */
public class TextViewBindingAdapter {
    /** Sets the text only when it differs from the current one (null counts as empty). */
    public static void setText(TextView view, CharSequence text) {
        CharSequence newText = text == null ? "" : text;
        CharSequence oldText = view.getText();
        boolean same = newText instanceof Spanned ? newText.equals(oldText) : TextUtils.equals(newText, oldText);
        if (!same) {
            view.setText(newText);
        }
    }
}
