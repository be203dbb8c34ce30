/*
 * Feeds the ranked fan list to a RecyclerView, one fanboard_panel row per FanRank. replaceItems
 * swaps in the data, and onBindViewHolder styles each row by rank, with ranks 1 to 3 highlighted.
 * It then sets the nickname label and loads the avatar with Glide. ButterKnife fills the
 * ViewHolder's fields when each holder is built.
 */
package mobi.quarador.music.standard.fanboard;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import appcore.model.FanRank;
import appcore.utils.ViewUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;

import quarador.android01.a821nehasharma.R;

import java.util.ArrayList;

import mobi.quarador.music.standard.application.SysApplication;

public class FanBoardAdapter extends RecyclerView.Adapter<FanBoardAdapter.ViewHolder> {
    /**
     * The adapter keeps its own list; replaceItems copies entries into it rather than keeping the
     * caller's list.
     */
    public ArrayList<FanRank> items = new ArrayList<>();
    public Context context;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.fan_icon_imageView)
        public ImageView icon;
        @BindView(R.id.fan_nickname_textView)
        public TextView name;
        @BindView(R.id.fan_trophy)
        public ImageView trophy;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public FanBoardAdapter(Context context) {
        this.context = context;
    }

    /**
     * Clears and refills the list without notifying the adapter, so rows redraw only when a
     * notification comes from elsewhere. A null argument fails in addAll after the old items are
     * already cleared.
     */
    public void replaceItems(ArrayList<FanRank> ranks) {
        this.items.clear();
        this.items.addAll(ranks);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it follows the row slot rather than the fan.
        return position;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        FanRank fan = this.items.get(position);
        int rank = fan.rank;
        // Zero, negative and above-3 ranks all fall into the plain style.
        if (rank <= 0 || rank > 3) {
            viewHolder.name.setTypeface(SysApplication.typeface, Typeface.NORMAL);
            viewHolder.name.setTextColor(ContextCompat.getColor(this.context, R.color.secondary_color));
            viewHolder.trophy.setImageResource(R.drawable.trophy_small);
        } else {
            // Ranks 1, 2 and 3 get bold text and the main colour, with a trophy tinted to match.
            // For example, rank 2 takes this branch, while rank 4 takes the plain one.
            viewHolder.name.setTypeface(SysApplication.typeface, Typeface.BOLD);
            viewHolder.name.setTextColor(ContextCompat.getColor(this.context, R.color.main_color));
            viewHolder.trophy.setImageResource(R.drawable.trophy_main);
            ViewUtils.tint(viewHolder.trophy, R.color.main_color);
        }
        // The rank is passed as a string, together with the nickname, into the FanBoardRank
        // format.
        String label = context.getString(R.string.FanBoardRank, String.valueOf(rank), fan.nickname);
        // Isolate the text so it keeps its own direction in right-to-left layouts
        if (SysApplication.instance.isRtl()) {
            label = "\u2068" + label + "\u2069";
        }
        viewHolder.name.setText(label);
        // The default avatar shows while the image loads.
        Glide.with(context).load(fan.avatarUrl).placeholder(R.drawable.default_avatar).into(viewHolder.icon);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The view is inflated against the parent without attaching it, which RecyclerView
        // requires.
        return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.fanboard_panel, viewGroup, false));
    }
}
