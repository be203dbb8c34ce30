/*
 * When the view is created it asks the backend for bills, creditMode choosing which kind, and
 * fills the list with one line per bill; the fetched list is kept so a tap can hand the matching
 * bill to the host. creditMode must be set before the view is created, since it is read only then.
 */
package appcore.history;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.ListFragment;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.music.core.api.ApiCallback;
import app.music.core.api.FeedApi;
import io.swagger.client.billing.model.BillingBill;
import quarador.android01.a821nehasharma.R;

/**
 * Lists the signed-in user's bills, from the backend; with creditMode only the credit purchases.
 * A host activity that implements Listener is handed the tapped bill.
 */
public class CreditHistoryFragment extends ListFragment {

    public interface Listener {
        void onBillSelected(BillingBill bill);
    }

    public boolean creditMode;
    private List<BillingBill> bills;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setEmptyText(getString(R.string.history_empty));
        FeedApi.getInstance().getBills(creditMode, new ApiCallback() {
            @Override
            @SuppressWarnings("unchecked")
            public void onSuccess(Object response) {
                // The answer can arrive after the view is gone; without this check
                // requireContext() and setListAdapter would run on a fragment no longer attached.
                if (getView() == null) {
                    return;
                }
                bills = (List<BillingBill>) response;
                List<String> rows = new ArrayList<>();
                for (BillingBill bill : bills) {
                    // Each row reads plan · date, with the createdAt milliseconds formatted in the
                    // device's default date style.
                    rows.add(bill.getPlan() + " · " + DateFormat.getDateInstance().format(new Date(bill.getCreatedAt())));
                }
                setListAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, rows));
            }

            @Override
            public void onError(Object error) {
                if (getView() != null) {
                    setEmptyText(String.valueOf(error));
                    // The error text replaces the empty text, and setListShown(true) swaps the
                    // loading spinner for it.
                    setListShown(true);
                }
            }
        });
    }

    @Override
    public void onListItemClick(ListView list, View view, int position, long id) {
        if (getActivity() instanceof Listener) {
            ((Listener) getActivity()).onBillSelected(bills.get(position));
        }
    }
}
