/*
 * Asks FeedApi for the redemptions once the view exists and turns each JSON object's post and
 * stars into a row of a plain list. An error replaces the empty text instead.
 */
package mobi.quarador.music.standard.mainView;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;

import androidx.fragment.app.ListFragment;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import app.music.core.api.ApiCallback;
import app.music.core.api.FeedApi;
import quarador.android01.a821nehasharma.R;

/**
 * The redemptions tab: what the signed-in user has redeemed (the boosts given to posts), from the
 * backend.
 */
public class BoostFragment extends ListFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setEmptyText(getString(R.string.redemptions_empty));
        FeedApi.getInstance().getRedemptions(new ApiCallback() {
            @Override
            public void onSuccess(Object response) {
                // The reply can arrive after the view is gone; in that case nothing is shown.
                if (getView() == null) {
                    return;
                }
                List<String> rows = new ArrayList<>();
                for (JsonElement element : (JsonArray) response) {
                    JsonObject boost = element.getAsJsonObject();
                    // Each element must be an object with post and stars, or this throws.
                    rows.add(getString(R.string.redemption_row, boost.get("post").getAsString(), boost.get("stars").getAsInt()));
                }
                // An empty list shows the redemptions_empty text.
                setListAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, rows));
            }

            @Override
            public void onError(Object error) {
                if (getView() != null) {
                    setEmptyText(String.valueOf(error));
                    // Hides the progress indicator so the error text shows.
                    setListShown(true);
                }
            }
        });
    }
}
