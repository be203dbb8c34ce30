/*
 * Drives StarActivity through Robolectric with AppTestBase's server and waitFor helper. Each test
 * may log in by phone, then builds the activity and reads three things: its tab host, the credits
 * text, and the list fragment behind each tab. The list helper switches tab by tag, flushes
 * fragment transactions and waits for the list to load or show its empty view, so assertions run
 * on settled data. PAYMENT_METHOD is a static that one test changes, so it is put back after each
 * test.
 */
package mobi.quarador.music.standard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.ListFragment;

import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowTabHost;

import app.main.core.config.BuildConfig;
import app.music.core.main.util.SessionUtil;
import mobi.quarador.music.AppTestBase;
import quarador.android01.a821nehasharma.R;

public class StarActivityTest extends AppTestBase {

    @After
    public void resetPaymentMethod() {
        // BuildConfig.PAYMENT_METHOD is static and outlives the test, so resetting it after every
        // test keeps the Stripe case from leaking into later ones.
        BuildConfig.PAYMENT_METHOD = "GooglePlay";
    }

    private StarActivity open(String phone) {
        // A null phone skips login, which loggedOutShowsTheBackendError uses to see the logged-out
        // answers.
        if (phone != null) {
            SessionUtil.login("accountkit", phone);
            // Login completes asynchronously, so the activity is built only once the session is in
            // place; otherwise its first loads would run logged out.
            waitFor(SessionUtil::isLoggedIn);
        }
        return Robolectric.buildActivity(StarActivity.class).setup().get();
    }

    private ShadowTabHost tabs(StarActivity activity) {
        return shadowOf((TabHost) activity.findViewById(android.R.id.tabhost));
    }

    /** Switches to the tab and answers its list once loaded. */
    private ListView list(StarActivity activity, int title) {
        // A tab and its fragment share the title string as tag, so one string finds both.
        String tag = activity.getString(title);
        ((TabHost) activity.findViewById(android.R.id.tabhost)).setCurrentTabByTag(tag);
        // Switching tabs adds the fragment through a pending transaction; without executing it,
        // findFragmentByTag would give null.
        activity.getSupportFragmentManager().executePendingTransactions();
        ListView list = ((ListFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getListView();
        // Returns once either rows or the empty view appear, so callers can check both the loaded
        // and the empty case.
        waitFor(() -> list.getEmptyView().isShown() || list.getCount() > 0);
        return list;
    }

    @Test
    public void showsTheTabsAndTheBalance() {
        StarActivity activity = open("+15550001");
        for (int title : new int[]{R.string.menu_credit, R.string.credit_history, R.string.credit_redemptions}) {
            TabHost.TabSpec spec = tabs(activity).getSpecByTag(activity.getString(title));
            assertEquals(activity.getString(title), ((TextView) shadowOf(spec).getIndicatorAsView()).getText().toString());
        }
        TextView credits = activity.findViewById(R.id.tvCredits);
        // Waits for the balance to arrive; 120 is what the server holds for the user who logs in
        // with +15550001.
        waitFor(() -> credits.getText().toString().equals("120"));
    }

    @Test
    public void stripeLeavesOutTheHistoryTab() {
        BuildConfig.PAYMENT_METHOD = "Stripe";
        StarActivity activity = open("+15550001");
        assertNull(tabs(activity).getSpecByTag(activity.getString(R.string.credit_history)));
        assertNotNull(tabs(activity).getSpecByTag(activity.getString(R.string.credit_redemptions)));
    }

    @Test
    public void listsRedemptionsAndAllBills() {
        // Adds a paid bill for user 1 before the activity opens, so the history tab ends with
        // exactly one row.
        server.bills.add(JsonParser.parseString("{id: b1, userId: 1, plan: Superfan, createdAt: 0,"
                + " paymentInfo: {paymentStatus: PAID, paymentMethod: Stripe}}").getAsJsonObject());
        StarActivity activity = open("+15550001");
        ListView boosts = list(activity, R.string.credit_redemptions);
        assertEquals("Summer tour teaser: 3 stars", boosts.getAdapter().getItem(0));
        assertEquals("Front row tonight!: 9 stars", boosts.getAdapter().getItem(1));
        ListView bills = list(activity, R.string.credit_history);
        assertEquals(1, bills.getCount());
    }

    @Test
    public void noRedemptions() {
        // Dropping every star of user 2 leaves that user with no boosts, so the redemptions tab
        // shows its empty text.
        server.data.stars.removeIf(star -> star.userId == 2);
        StarActivity activity = open("+15550002");
        assertEquals(activity.getString(R.string.redemptions_empty), emptyText(list(activity, R.string.credit_redemptions)));
    }

    @Test
    public void loggedOutShowsTheBackendError() {
        StarActivity activity = open(null);
        TextView credits = activity.findViewById(R.id.tvCredits);
        waitFor(() -> credits.getText().toString().equals("not logged in"));
        assertEquals("not logged in", emptyText(list(activity, R.string.credit_redemptions)));
    }

    private static String emptyText(ListView list) {
        return ((TextView) list.getEmptyView()).getText().toString();
    }
}
