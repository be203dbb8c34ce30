/*
 * Shows a user's credit history and, after a bill is picked, that bill's subscription details,
 * both in the one flMain container. currentPage records which page is shown, and it drives
 * onBackPressed: the history page closes the activity, and the subscription page returns to
 * history. Both fragments are created once and then reused. ButterKnife.bind must run before
 * showHistory, because both pages write to tvTitle and ivMenu and throw if those are still null.
 */
package mobi.quarador.music.standard.history;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import appcore.history.CreditHistoryFragment;
import appcore.utils.dialogs.LoadingDialog;

import butterknife.BindView;
import butterknife.ButterKnife;

import quarador.android01.a821nehasharma.R;

import io.swagger.client.billing.model.BillingBill;
import io.swagger.client.billing.model.BillingBillPaymentInfo;

import kotlin.jvm.internal.Intrinsics;

import mobi.quarador.music.standard.application.SysApplication;

public final class HistoryActivity extends FragmentActivity implements CreditHistoryFragment.Listener {
    /**
     * 0 before the first showHistory call, 1 on the history page and 2 on the subscription page.
     */
    public int currentPage;
    public CreditHistoryFragment historyFragment;
    @BindView(R.id.ivMenu)
    public ImageView ivMenu;
    public LoadingDialog progressDialog;
    public MySubscriptionFragment subscriptionFragment;
    @BindView(R.id.tvTitle)
    public TextView tvTitle;

    /**
     * Posted to the UI thread, so it can be called from any thread. The field is cleared after
     * dismissing, so a second call does nothing.
     */
    public final void dismissProgressDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                LoadingDialog dialog = HistoryActivity.this.progressDialog;
                if (dialog != null && dialog.isShowing()) {
                    Dialog shownDialog = HistoryActivity.this.progressDialog;
                    if (shownDialog != null) {
                        shownDialog.dismiss();
                        HistoryActivity.this.progressDialog = null;
                        return;
                    }
                    // Intrinsics.throwNpe throws a NullPointerException.
                    Intrinsics.throwNpe();
                    throw null;
                }
            }
        });
    }

    public final void showHistory() {
        // The page number is set before the null checks, so it changes even if a check below
        // throws.
        this.currentPage = 1;
        TextView textView = this.tvTitle;
        if (textView != null) {
            textView.setText(getString(R.string.credit_history));
            // The fragment is built only once and kept across page switches.
            if (this.historyFragment == null) {
                this.historyFragment = new CreditHistoryFragment();
            }
            CreditHistoryFragment fragment = this.historyFragment;
            if (fragment != null) {
                fragment.creditMode = true;
                ImageView imageView = this.ivMenu;
                if (imageView != null) {
                    // The subscription menu has no use on the history page.
                    imageView.setVisibility(View.GONE);
                    CreditHistoryFragment fragmentToShow = this.historyFragment;
                    if (fragmentToShow != null) {
                        showFragment(fragmentToShow);
                    } else {
                        Intrinsics.throwNpe();
                        throw null;
                    }
                } else {
                    // Thrown as UninitializedPropertyAccessException when the bound view is null,
                    // either before binding or after unbind.
                    Intrinsics.throwUninitializedPropertyAccessException("ivMenu");
                    throw null;
                }
            } else {
                Intrinsics.throwNpe();
                throw null;
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("tvTitle");
            throw null;
        }
    }

    /**
     * The menu shows only when the bill's payment status is CANCELABLE. A bill without payment
     * info leaves the status null, so the menu is hidden.
     */
    public final void updateMenuVisibility(BillingBill billingBill) {
        BillingBillPaymentInfo paymentInfo = billingBill.getPaymentInfo();
        BillingBillPaymentInfo.PaymentStatusEnum paymentStatusEnum = null;
        if (paymentInfo != null) {
            paymentStatusEnum = paymentInfo.getPaymentStatus();
        }
        if (paymentStatusEnum == BillingBillPaymentInfo.PaymentStatusEnum.CANCELABLE) {
            ImageView imageView = this.ivMenu;
            if (imageView != null) {
                imageView.setVisibility(View.VISIBLE);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("ivMenu");
                throw null;
            }
        } else {
            ImageView imageView2 = this.ivMenu;
            if (imageView2 != null) {
                imageView2.setVisibility(View.GONE);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("ivMenu");
                throw null;
            }
        }
    }

    public final void showFragment(Fragment fragment) {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        Intrinsics.checkExpressionValueIsNotNull(supportFragmentManager, "supportFragmentManager");
        FragmentTransaction beginTransaction = supportFragmentManager.beginTransaction();
        Intrinsics.checkExpressionValueIsNotNull(beginTransaction, "manager.beginTransaction()");
        // Replaces whatever is in flMain. Allowing state loss lets the switch run after the state
        // is saved, but then the change may not survive a recreate.
        beginTransaction.replace(R.id.flMain, fragment).commitAllowingStateLoss();
    }

    /**
     * Called by CreditHistoryFragment when a bill is chosen; it moves to page 2.
     */
    @Override
    public void onBillSelected(BillingBill billingBill) {
        this.currentPage = 2;
        TextView textView = this.tvTitle;
        if (textView != null) {
            textView.setText(getString(R.string.Subscription));
            if (this.subscriptionFragment == null) {
                this.subscriptionFragment = new MySubscriptionFragment();
            }
            MySubscriptionFragment mySubscriptionFragment = this.subscriptionFragment;
            if (mySubscriptionFragment != null) {
                // The bill is given to the fragment before it is shown, so the fragment has the
                // bill when it is displayed.
                mySubscriptionFragment.bill = billingBill;
            }
            updateMenuVisibility(billingBill);
            MySubscriptionFragment fragmentToShow = this.subscriptionFragment;
            if (fragmentToShow != null) {
                showFragment(fragmentToShow);
            } else {
                Intrinsics.throwNpe();
                throw null;
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("tvTitle");
            throw null;
        }
    }

    /**
     * Page 1 closes the activity and page 2 goes back to history. Any other value, such as 0,
     * takes the default back handling.
     */
    @Override
    public void onBackPressed() {
        if (this.currentPage == 1) {
            finish();
        } else if (this.currentPage != 2) {
            super.onBackPressed();
        } else {
            showHistory();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the layout direction is applied and before binding, since
        // both look up views in it.
        setContentView(R.layout.history_activity);
        SysApplication.instance.applyLayoutDirection(findViewById(R.id.rlMain));
        ButterKnife.bind(this);
        showHistory();
    }
}
