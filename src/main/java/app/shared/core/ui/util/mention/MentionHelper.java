package app.shared.core.ui.util.mention;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Keeps a text field's "(n/max)" length counter in step with its text, for one field at a time.
 */
public final class MentionHelper {

    private static final MentionHelper INSTANCE = new MentionHelper();

    private EditText editText;
    private TextWatcher watcher;

    private MentionHelper() {
    }

    public static MentionHelper getInstance() {
        return INSTANCE;
    }

    /** Starts counting editText's text into counter; cursor is where the cursor goes, -1 leaves it. */
    public void attach(Activity activity, EditText editText, TextView counter, int maxLength, int cursor) {
        if (this.editText != null) {
            this.editText.removeTextChangedListener(watcher);
        }
        this.editText = editText;
        watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                counter.setText(String.format("(%1$s/%2$s)", s.length(), maxLength));
            }
        };
        editText.addTextChangedListener(watcher);
        if (cursor >= 0) {
            editText.setSelection(Math.min(cursor, editText.length()));
        }
    }

    /** Lets go of the field, so the helper holds no screen; the field keeps counting. */
    public void release() {
        editText = null;
        watcher = null;
    }
}
