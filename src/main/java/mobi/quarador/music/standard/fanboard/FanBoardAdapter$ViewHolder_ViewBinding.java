/*
 * Binds the three views of one fanboard row (avatar, nickname and trophy) into a
 * FanBoardAdapter.ViewHolder.
 */
package mobi.quarador.music.standard.fanboard;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import quarador.android01.a821nehasharma.R;

public class FanBoardAdapter$ViewHolder_ViewBinding implements Unbinder {
    /**
     * Each lookup searches under the row view by id and casts the result; a missing view or a
     * wrong type makes the binding fail at once.
     */
    public FanBoardAdapter$ViewHolder_ViewBinding(FanBoardAdapter.ViewHolder viewHolder, View view) {
        viewHolder.icon = (ImageView) Utils.findRequiredViewAsType(view, R.id.fan_icon_imageView, "field 'icon'", ImageView.class);
        viewHolder.name = (TextView) Utils.findRequiredViewAsType(view, R.id.fan_nickname_textView, "field 'name'", TextView.class);
        viewHolder.trophy = (ImageView) Utils.findRequiredViewAsType(view, R.id.fan_trophy, "field 'trophy'", ImageView.class);
    }

    @Override
    public void unbind() {
        // No references are kept, so there is nothing to release
    }
}
