/*
 * Looks up the seven views of the subscription detail screen (plan, status, payment method icon
 * and text, next billing date label and value, and renew) and stores each one in the matching
 * MySubscriptionFragment field. Every lookup is required, so a layout that lacks any of these ids,
 * or holds one with the wrong view type, makes binding fail when the fragment's view is bound. The
 * binding itself keeps no reference to the fragment or its views.
 */
package mobi.quarador.music.standard.history;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import quarador.android01.a821nehasharma.R;

public final class MySubscriptionFragment_ViewBinding implements Unbinder {
    public MySubscriptionFragment_ViewBinding(MySubscriptionFragment mySubscriptionFragment, View view) {
        mySubscriptionFragment.tvSubscriptionPlanDetail = (TextView) Utils.findRequiredViewAsType(view, R.id.tvSubscriptionPlanDetail, "field 'tvSubscriptionPlanDetail'", TextView.class);
        mySubscriptionFragment.tvStatusDetail = (TextView) Utils.findRequiredViewAsType(view, R.id.tvStatusDetail, "field 'tvStatusDetail'", TextView.class);
        // The payment method view must be an AppCompatImageView, not just a plain ImageView, or
        // the typed lookup fails.
        mySubscriptionFragment.ivPaymentMethod = (AppCompatImageView) Utils.findRequiredViewAsType(view, R.id.ivPaymentMethod, "field 'ivPaymentMethod'", AppCompatImageView.class);
        mySubscriptionFragment.tvPaymentMethodDetail = (TextView) Utils.findRequiredViewAsType(view, R.id.tvPaymentMethodDetail, "field 'tvPaymentMethodDetail'", TextView.class);
        mySubscriptionFragment.tvNextBillingDate = (TextView) Utils.findRequiredViewAsType(view, R.id.tvNextBillingDate, "field 'tvNextBillingDate'", TextView.class);
        mySubscriptionFragment.tvNextBillingDateDetail = (TextView) Utils.findRequiredViewAsType(view, R.id.tvNextBillingDateDetail, "field 'tvNextBillingDateDetail'", TextView.class);
        // tvRenew is the last required view; its absence fails the binding just as the others do.
        mySubscriptionFragment.tvRenew = (TextView) Utils.findRequiredViewAsType(view, R.id.tvRenew, "field 'tvRenew'", TextView.class);
    }

    @Override
    public void unbind() {
        // No references are kept, so there is nothing to release
    }
}
