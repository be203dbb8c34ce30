/*
 * A TextWatcher tied to one upload activity: only afterTextChanged does work, writing straight
 * into the activity's public creditAmount and tvShowStar fields, so the activity's state follows
 * the field after every edit.
 */
package app.shared.core.ui;

import android.text.Editable;
import android.text.TextWatcher;

import mobi.quarador.music.standard.NotzzUploadActivity;
import quarador.android01.a821nehasharma.R;

/**
 * Reads the credits typed on the upload screen into its creditAmount and shows what they make in
 * stars (148 a credit).
 */
public class CreditTextWatcher implements TextWatcher {

    private final NotzzUploadActivity activity;

    public CreditTextWatcher(NotzzUploadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        int credits;
        try {
            credits = Integer.parseInt(s.toString().trim());
        } catch (NumberFormatException e) {
            // Empty, blank, non-numeric or out-of-int-range text counts as zero credits, so the
            // stored amount and star label reset instead of keeping the last value.
            credits = 0;
        }
        activity.creditAmount = credits;
        // Example: "5" gives 5 × 148 = 740 stars, shown through the starMake format.
        activity.tvShowStar.setText(String.format(activity.getString(R.string.starMake), credits * 148));
    }
}
