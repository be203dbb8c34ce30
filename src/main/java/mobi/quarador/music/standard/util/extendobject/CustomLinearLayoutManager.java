/*
 * Wraps LinearLayoutManager so callers can freeze vertical scrolling by clearing a public flag
 * while the layout itself is unchanged.
 */
package mobi.quarador.music.standard.util.extendobject;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * A vertical list whose scrolling can be switched off.
 */
public class CustomLinearLayoutManager extends LinearLayoutManager {
    public boolean isScrollEnabled = true;

    public CustomLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public boolean canScrollVertically() {
        return isScrollEnabled && super.canScrollVertically();
    }
}
