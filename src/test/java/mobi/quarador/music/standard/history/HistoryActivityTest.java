/*
 * Tests HistoryActivity, which lists the user's credit bills in historyFragment and shows a chosen
 * bill in subscriptionFragment, with a title, a back arrow and a menu whose cancel item calls the
 * server. open adds bills to AppTestBase's server, logs in as user 1 and waits for the list
 * adapter. select clicks a row and waits for the detail page. The Superfan bill that open always
 * adds has no credits and stays out of the list, as the count of 1 in
 * historyThenSubscriptionThenBack shows.
 */
package mobi.quarador.music.standard.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import app.music.core.main.util.SessionUtil;
import mobi.quarador.music.AppTestBase;
import quarador.android01.a821nehasharma.R;

public class HistoryActivityTest extends AppTestBase {

    /** Logged in as user 1 with a credit bill of each status and a bill buying no credits. */
    private HistoryActivity open(String... statuses) {
        for (String status : statuses) {
            // Each status becomes a bill whose id, plan and paymentStatus are all that status,
            // with 100 credits paid through GooglePlay.
            bill("id: " + status + ", plan: " + status + ", credits: 100, paymentInfo: {paymentStatus: " + status + ", paymentMethod: GooglePlay}");
        }
        // A bill without "credits", which the list must leave out.
        bill("id: s, plan: Superfan");
        SessionUtil.login("accountkit", "+15550001");
        waitFor(SessionUtil::isLoggedIn);
        HistoryActivity activity = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        waitFor(() -> activity.historyFragment.getListAdapter() != null);
        return activity;
    }

    private void bill(String fields) {
        // Every bill belongs to user 1, the user open logs in as.
        server.bills.add(JsonParser.parseString("{userId: 1, createdAt: 0, " + fields + "}").getAsJsonObject());
    }

    private MySubscriptionFragment select(HistoryActivity activity, int position) {
        ListView list = activity.historyFragment.getListView();
        // Clicking a row opens its bill in subscriptionFragment; the wait lets the fragment switch
        // complete before the page is read.
        list.performItemClick(list, position, position);
        waitFor(() -> activity.subscriptionFragment.isResumed());
        return activity.subscriptionFragment;
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    @Test
    public void historyThenSubscriptionThenBack() {
        HistoryActivity activity = open("CANCELABLE");
        assertEquals(activity.getString(R.string.credit_history), text(activity.tvTitle));
        assertEquals(View.GONE, activity.ivMenu.getVisibility());
        assertEquals(1, activity.historyFragment.getListView().getCount());
        MySubscriptionFragment page = select(activity, 0);
        assertEquals(activity.getString(R.string.Subscription), text(activity.tvTitle));
        assertEquals("CANCELABLE", text(page.tvSubscriptionPlanDetail));
        assertEquals("Active", text(page.tvStatusDetail));
        // The method shows in words, GooglePlay as "Google Play", and the CANCELABLE status shows
        // as Active.
        assertEquals("Google Play", text(page.tvPaymentMethodDetail));
        assertEquals(activity.getString(R.string.renew_on), text(page.tvRenew));
        activity.findViewById(R.id.ivBack).performClick();
        waitFor(() -> activity.historyFragment.isResumed());
        assertEquals(activity.getString(R.string.credit_history), text(activity.tvTitle));
        // Back on the list, tapping the title closes the activity.
        activity.tvTitle.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void menuShownOnlyForCancelable() {
        HistoryActivity activity = open("CANCELABLE", "PAID");
        select(activity, 0);
        assertEquals(View.VISIBLE, activity.ivMenu.getVisibility());
        // Back returns to the list; the wait lets the list be set up again before the second row
        // is chosen.
        activity.onBackPressed();
        waitFor(() -> activity.historyFragment.getListAdapter() != null);
        // Row 1 is the PAID bill, shown as Paid, and its page hides the menu, which only a
        // CANCELABLE bill gets.
        assertEquals("Paid", text(select(activity, 1).tvStatusDetail));
        assertEquals(View.GONE, activity.ivMenu.getVisibility());
    }

    @Test
    public void billWithoutPaymentInfo() {
        // A credit bill with no paymentInfo: status and method both show empty and renewal shows
        // as off.
        bill("id: n, plan: Gift, credits: 100");
        HistoryActivity activity = open();
        MySubscriptionFragment page = select(activity, 0);
        assertEquals("Gift", text(page.tvSubscriptionPlanDetail));
        assertEquals("", text(page.tvStatusDetail) + text(page.tvPaymentMethodDetail));
        assertEquals(activity.getString(R.string.renew_off), text(page.tvRenew));
    }

    /** Opens the menu of the shown bill and taps cancel; answers once the dialog is gone. */
    private void cancel(HistoryActivity activity) {
        activity.ivMenu.performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Taps the first menu item, the cancel entry, through the popup's listener.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(0));
        // The progress dialog shows while the cancel call runs and is set to null once it ends,
        // which is what the wait keys on.
        assertTrue(activity.progressDialog.isShowing());
        waitFor(() -> activity.progressDialog == null);
    }

    @Test
    public void cancelThroughTheMenu() {
        HistoryActivity activity = open("CANCELABLE");
        MySubscriptionFragment page = select(activity, 0);
        cancel(activity);
        assertEquals("Canceled", text(page.tvStatusDetail));
        assertEquals(activity.getString(R.string.renew_off), text(page.tvRenew));
        assertEquals(View.GONE, activity.ivMenu.getVisibility());
        assertEquals(activity.getString(R.string.subscription_canceled), ShadowToast.getTextOfLatestToast());
        // The change reaches the server's bill: its paymentStatus is now CANCELED.
        assertEquals("CANCELED", server.bills.get(0).getAsJsonObject("paymentInfo").get("paymentStatus").getAsString());
    }

    @Test
    public void refusedCancelShowsTheError() {
        HistoryActivity activity = open("CANCELABLE");
        MySubscriptionFragment page = select(activity, 0);
        // cancelled elsewhere meanwhile
        server.bills.get(0).getAsJsonObject("paymentInfo").addProperty("paymentStatus", "CANCELED");
        // The server now refuses the cancel with "not cancelable"; the activity shows that as a
        // toast and leaves the page Active.
        cancel(activity);
        assertEquals("not cancelable", ShadowToast.getTextOfLatestToast());
        assertEquals("Active", text(page.tvStatusDetail));
    }

    @Test
    public void emptyHistory() {
        HistoryActivity activity = open();
        // With no credit bills the list shows the history_empty text.
        assertEquals(activity.getString(R.string.history_empty), text((TextView) activity.historyFragment.getListView().getEmptyView()));
    }
}
