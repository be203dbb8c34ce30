/*
 * Builds the credits tab's view and asks FeedApi for the balance each time the view is created.
 * The answer, delivered on the main thread, fills the tvCredits text with either the "credits"
 * value or the error text.
 */
package app.main.core.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;

import app.music.core.api.ApiCallback;
import app.music.core.api.FeedApi;
import quarador.android01.a821nehasharma.R;

/**
 * The credits tab: the signed-in user's credit balance, from the backend (or the error).
 */
public class CreditFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.credit_fragment, container, false);
        TextView credits = view.findViewById(R.id.tvCredits);
        // The callback holds the TextView from this inflation, so the reply writes into the same
        // view that is returned below.
        FeedApi.getInstance().getCredits(new ApiCallback() {
            @Override
            public void onSuccess(Object response) {
                credits.setText(((JsonObject) response).get("credits").getAsString());
            }

            @Override
            public void onError(Object error) {
                credits.setText(String.valueOf(error));
            }
        });
        return view;
    }
}
