package mobi.quarador.music.standard.history;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;

import java.text.DateFormat;
import java.util.Date;

import butterknife.BindView;
import butterknife.ButterKnife;

import quarador.android01.a821nehasharma.R;

import io.swagger.client.billing.model.BillingBill;
import io.swagger.client.billing.model.BillingBillPaymentInfo;

/**
 * Page 2 of HistoryActivity: the plan, status, payment method, next billing date and renewal of
 * one bill. The activity sets bill before the fragment shows.
 */
public final class MySubscriptionFragment extends Fragment {
    /** By PaymentStatusEnum position. */
    private static final int[] STATUS_TEXT = {R.string.bill_status_paid, R.string.bill_status_active, R.string.bill_status_canceled};
    /** By PaymentMethodEnum position. */
    private static final int[] METHOD_ICON = {R.drawable.ico_pay_google_play, R.drawable.ico_pay_stripe};
    private static final int[] METHOD_TEXT = {R.string.pay_google_play, R.string.pay_stripe};

    public BillingBill bill;
    @BindView(R.id.tvSubscriptionPlanDetail)
    public TextView tvSubscriptionPlanDetail;
    @BindView(R.id.tvStatusDetail)
    public TextView tvStatusDetail;
    @BindView(R.id.ivPaymentMethod)
    public AppCompatImageView ivPaymentMethod;
    @BindView(R.id.tvPaymentMethodDetail)
    public TextView tvPaymentMethodDetail;
    @BindView(R.id.tvNextBillingDate)
    public TextView tvNextBillingDate;
    @BindView(R.id.tvNextBillingDateDetail)
    public TextView tvNextBillingDateDetail;
    @BindView(R.id.tvRenew)
    public TextView tvRenew;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.my_subscription_fragment, container, false);
        ButterKnife.bind(this, view);
        showBill();
        return view;
    }

    /**
     * Fills the bound views from bill. Only a running (CANCELABLE) subscription renews. A bill
     * without payment info, or with a status or method the enums do not know, leaves those empty.
     */
    public void showBill() {
        BillingBillPaymentInfo info = bill.getPaymentInfo();
        BillingBillPaymentInfo.PaymentStatusEnum status = info == null ? null : info.getPaymentStatus();
        BillingBillPaymentInfo.PaymentMethodEnum method = info == null ? null : info.getPaymentMethod();
        boolean renews = status == BillingBillPaymentInfo.PaymentStatusEnum.CANCELABLE;
        tvSubscriptionPlanDetail.setText(bill.getPlan());
        tvStatusDetail.setText(status == null ? "" : getText(STATUS_TEXT[status.ordinal()]));
        ivPaymentMethod.setImageResource(method == null ? 0 : METHOD_ICON[method.ordinal()]);
        tvPaymentMethodDetail.setText(method == null ? "" : getText(METHOD_TEXT[method.ordinal()]));
        tvNextBillingDate.setText(renews ? R.string.next_billing_date : R.string.subscription_ends);
        Long next = bill.getNextBillingDate();
        tvNextBillingDateDetail.setText(next == null ? "-" : DateFormat.getDateInstance().format(new Date(next)));
        tvRenew.setText(renews ? R.string.renew_on : R.string.renew_off);
    }
}
