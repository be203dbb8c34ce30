/*
 * On a menu tap it shows a non-cancellable LoadingDialog stored on the activity, asks the backend
 * to cancel the bill held by the activity's subscription fragment, and on either outcome dismisses
 * that dialog through the activity before updating the screen.
 */
package appcore.menu;

import android.view.MenuItem;
import android.widget.PopupMenu;
import android.widget.Toast;

import app.music.core.api.ApiCallback;
import app.music.core.api.FeedApi;
import appcore.utils.dialogs.LoadingDialog;
import core.client.shared.ui.helper.ToastUtil;
import io.swagger.client.billing.model.BillingBill;
import mobi.quarador.music.standard.history.HistoryActivity;
import mobi.quarador.music.standard.history.MySubscriptionFragment;
import quarador.android01.a821nehasharma.R;

/**
 * The subscription menu of HistoryActivity (its one item: cancel): cancels the shown bill's
 * subscription through the backend, then shows the changed bill and a toast, or the error.
 */
public class SubscriptionMenuClickListener implements PopupMenu.OnMenuItemClickListener {

    private final HistoryActivity activity;

    public SubscriptionMenuClickListener(HistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // The tapped item is not looked at, so any item of this menu starts the cancel.
        MySubscriptionFragment fragment = activity.subscriptionFragment;
        activity.progressDialog = new LoadingDialog(activity);
        activity.progressDialog.show();
        FeedApi.getInstance().cancelBill(fragment.bill.getId(), new ApiCallback() {
            @Override
            public void onSuccess(Object response) {
                activity.dismissProgressDialog();
                // The returned bill replaces the fragment's own before showBill and
                // updateMenuVisibility run, so both read the cancelled state.
                fragment.bill = (BillingBill) response;
                fragment.showBill();
                activity.updateMenuVisibility(fragment.bill);
                ToastUtil.makeTextRes(activity, R.string.subscription_canceled, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(Object error) {
                activity.dismissProgressDialog();
                ToastUtil.makeText(activity, String.valueOf(error), Toast.LENGTH_SHORT).show();
            }
        });
        // Returning true marks the tap handled even though the cancel is still in flight.
        return true;
    }
}
