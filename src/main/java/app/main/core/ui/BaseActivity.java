package app.main.core.ui;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import quarador.android01.a821nehasharma.R;

/**
 * Base of the app's screens. There is no action bar: a screen whose layout holds the header
 * views shows its title there.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Shows titleRes in the header; 0 leaves the title empty. showBack shows the header's back
     * arrow, which closes the screen.
     */
    public void setupTitle(int titleRes, boolean showBack) {
        TextView title = findViewById(R.id.header_title);
        if (title != null) {
            title.setText(titleRes == 0 ? "" : getString(titleRes));
        }
        View back = findViewById(R.id.header_back);
        if (back != null) {
            back.setVisibility(showBack ? View.VISIBLE : View.GONE);
            back.setOnClickListener(v -> onBackPressed());
        }
    }
}
