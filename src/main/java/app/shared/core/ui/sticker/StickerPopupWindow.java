/*
 * Builds its content in init(): each asset under stickers is copied once into a stickers folder in
 * the app's files, the resulting files back a four-column grid, and a tap hands the file at that
 * position to onStickerSelected. init() must run before showPopup(), which only places the window
 * at the bottom start corner of the anchor's window.
 */
package app.shared.core.ui.sticker;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * The sticker picker shown over the bottom of the upload screen: a grid of the stickers shipped in
 * assets/stickers, copied to files so that a pick hands on a File.
 */
public class StickerPopupWindow extends PopupWindow {

    public interface OnStickerSelectedListener {
        void onStickerSelected(File sticker);
    }

    public OnStickerSelectedListener onStickerSelected;

    private final View anchor;
    private final Activity activity;

    public StickerPopupWindow(View anchor, Activity activity) {
        this.anchor = anchor;
        this.activity = activity;
    }

    /** Copies the stickers out of the assets once and fills the grid with them. */
    public void init() {
        List<File> stickers = new ArrayList<>();
        File dir = new File(activity.getFilesDir(), "stickers");
        dir.mkdirs();
        try {
            for (String name : activity.getAssets().list("stickers")) {
                File file = new File(dir, name);
                // A file already present is kept as it is, so only the first run copies; every
                // listed name is still added to the grid either way.
                if (!file.exists()) {
                    try (InputStream in = activity.getAssets().open("stickers/" + name)) {
                        Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    }
                }
                stickers.add(file);
            }
        } catch (IOException e) {
            // A listing or copy failure stops the loop at that point: stickers added before it
            // still show, the rest are left out, and the grid is built anyway.
            Timber.e(e, "stickers unreadable");
        }
        GridView grid = new GridView(activity);
        grid.setNumColumns(4);
        grid.setBackgroundColor(0xFFF0F0F0);
        grid.setAdapter(new ArrayAdapter<File>(activity, 0, stickers) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView image = convertView != null ? (ImageView) convertView : new ImageView(activity);
                // Each cell is a square a quarter of the screen width, matching the four columns;
                // a 1080 px wide screen gives 270 px cells.
                int size = activity.getResources().getDisplayMetrics().widthPixels / 4;
                image.setLayoutParams(new AbsListView.LayoutParams(size, size));
                image.setImageBitmap(BitmapFactory.decodeFile(getItem(position).getPath()));
                return image;
            }
        });
        grid.setOnItemClickListener((parent, view, position, id) -> {
            if (onStickerSelected != null) {
                // The same list backs the adapter, so position picks the file the tapped cell
                // shows; with no listener set the tap does nothing.
                onStickerSelected.onStickerSelected(stickers.get(position));
            }
        });
        setContentView(grid);
    }

    public void showPopup() {
        showAtLocation(anchor, Gravity.BOTTOM | Gravity.START, 0, 0);
    }
}
