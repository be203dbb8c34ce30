/*
 * Binds FanEntry rows of a star ranking to star_board_item views and picks each row's background
 * from two positions the caller sets. highlightMyPosition moves the user's row from the mine
 * position to the highlighted one and redraws just that row.
 */
package app.main.core.ui.fragments.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import app.music.core.main.model.FanEntry;
import quarador.android01.a821nehasharma.R;

/**
 * Rows of a star ranking: rank, avatar, name and stars. The signed-in user's row (myPosition, -1
 * for none) is marked, and stands out more once highlighted (highlightedPosition).
 */
public class StarBoardAdapter extends RecyclerView.Adapter<StarBoardAdapter.ViewHolder> {
    public int myPosition = -1;
    public int highlightedPosition = -1;
    private final Context context;
    private final List<FanEntry> items;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView rank;
        public final ImageView avatar;
        public final TextView name;
        public final TextView stars;

        public ViewHolder(View view) {
            super(view);
            rank = view.findViewById(R.id.star_rank);
            avatar = view.findViewById(R.id.star_avatar);
            name = view.findViewById(R.id.star_name);
            stars = view.findViewById(R.id.star_count);
        }
    }

    public StarBoardAdapter(Context context, List<FanEntry> items) {
        this.context = context;
        // The list is kept as given, not copied, so later changes by the caller show once the
        // adapter is notified.
        this.items = items;
    }

    /** Makes the user's own row stand out; it is no longer held as myPosition, so back may close. */
    public void highlightMyPosition() {
        // The old position must be copied before it is reset, or the redraw below would target -1.
        // For example, myPosition 4 becomes highlightedPosition 4, with myPosition set to -1.
        highlightedPosition = myPosition;
        myPosition = -1;
        notifyItemChanged(highlightedPosition);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.star_board_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        FanEntry entry = items.get(position);
        holder.rank.setText(String.valueOf(entry.rank));
        holder.name.setText(entry.name);
        holder.stars.setText(String.valueOf(entry.stars));
        // The default avatar shows until the picture arrives.
        Glide.with(context).load(entry.avatarUrl).placeholder(R.drawable.default_avatar).into(holder.avatar);
        // Highlight wins over mine. Every other row is set to transparent because holders are
        // reused and would otherwise keep an earlier row's colour. For example, with
        // highlightedPosition 4, row 4 gets starboard_highlight even if myPosition is also 4.
        int color = position == highlightedPosition ? R.color.starboard_highlight
                : position == myPosition ? R.color.starboard_mine : android.R.color.transparent;
        holder.itemView.setBackgroundColor(ContextCompat.getColor(context, color));
    }
}
