/*
 * Tests StarBoardActivity, the star ranking of a feed post ("feedId") or a fan-feed post
 * ("fanFeedId"), through its fields: loading, items, adapter.myPosition, recyclerView and
 * progressBar. open builds the activity and waits until loading is false. cached fills
 * SysApplication's fanFeedCache so the board can show without a request. Other tests cover marking
 * the signed-in user's row and the two-step back that first highlights that row. They also cover
 * reloads, and the search that starts StarBoardSearchActivity and reloads when it answers
 * needReload.
 */
package mobi.quarador.music.standard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.stream.Collectors;

import app.music.core.main.model.FanEntry;
import app.music.core.main.model.FanFeed;
import app.music.core.main.util.SessionUtil;
import app.shared.core.config.ConfigManager;
import mobi.quarador.music.AppTestBase;
import mobi.quarador.music.standard.application.SysApplication;
import quarador.android01.a821nehasharma.R;

public class StarBoardActivityTest extends AppTestBase {

    private StarBoardActivity open(Intent intent) {
        StarBoardActivity activity = Robolectric.buildActivity(StarBoardActivity.class, intent).setup().get();
        waitFor(() -> !activity.loading);
        return activity;
    }

    /**
     * Flattens the rows to "rank name stars" joined by ", ", e.g. "1 Fan1 9, 2 Fan2 8".
     */
    private static String names(StarBoardActivity activity) {
        return activity.items.stream().map(e -> e.rank + " " + e.name + " " + e.stars).collect(Collectors.joining(", "));
    }

    /**
     * Caches fan-feed post 7 with fans ranked 1 to fans and given 10 - rank stars, so cached(2)
     * gives Fan1 with 9 and Fan2 with 8.
     */
    private static FanFeed cached(int fans) {
        FanFeed post = new FanFeed();
        post.id = 7;
        post.fans = new ArrayList<>();
        for (int i = 1; i <= fans; i++) {
            FanEntry entry = new FanEntry();
            entry.rank = i;
            entry.name = "Fan" + i;
            entry.stars = 10 - i;
            post.fans.add(entry);
        }
        SysApplication.instance.fanFeedCache.put(post);
        return post;
    }

    @Test
    public void cachedFanFeedShowsWithoutARequest() {
        cached(2);
        // Built without open's wait: loading must already be false right after setup, which shows
        // the cached feed was used and no request is pending.
        StarBoardActivity activity = Robolectric.buildActivity(StarBoardActivity.class,
                new Intent().putExtra("fanFeedId", 7L)).setup().get();
        assertFalse(activity.loading);
        assertEquals("1 Fan1 9, 2 Fan2 8", names(activity));
    }

    @Test
    public void moreEntriesThanAPageShowOnlyThePage() {
        // ConfigManager.pageSize is static; with 2, only the first two of the three cached fans
        // show.
        ConfigManager.pageSize = 2;
        cached(3);
        assertEquals("1 Fan1 9, 2 Fan2 8", names(open(new Intent().putExtra("fanFeedId", 7L))));
    }

    @Test
    public void fanFeedRankingFromTheBackend() {
        StarBoardActivity activity = open(new Intent().putExtra("fanFeedId", 20L));
        assertEquals("1 Neha 9, 2 Samira 6, 3 Sam 4", names(activity));
        assertEquals(View.VISIBLE, activity.recyclerView.getVisibility());
        assertEquals(View.GONE, activity.progressBar.getVisibility());
        // -1 means no row is the signed-in user's; this test starts no session.
        assertEquals(-1, activity.adapter.myPosition);
    }

    @Test
    public void feedRankingFromTheBackend() {
        assertEquals("1 Sam 7, 2 Neha 3", names(open(new Intent().putExtra("feedId", 10L))));
    }

    private StarBoardActivity openSignedInAsSam() {
        // Starts a session for user 2 named Sam directly, without going through a login call.
        JsonObject session = new JsonObject();
        session.addProperty("userId", 2);
        session.addProperty("name", "Sam");
        session.addProperty("token", "t");
        SessionUtil.startSession(session);
        return open(new Intent().putExtra("fanFeedId", 20L));
    }

    @Test
    public void myRowIsMarkedAndBackHighlightsItThenCloses() {
        StarBoardActivity activity = openSignedInAsSam();
        // Sam is third in the fan-feed 20 ranking ("1 Neha 9, 2 Samira 6, 3 Sam 4"), so the mark
        // is adapter position 2.
        assertEquals(2, activity.adapter.myPosition);
        activity.onBackPressed();
        // The first back press only highlights Sam's row; idling the main looper 300 ms lets that
        // take effect before the row's background is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        View row = activity.recyclerView.findViewHolderForAdapterPosition(2).itemView;
        assertEquals(activity.getColor(R.color.starboard_highlight), ((ColorDrawable) row.getBackground()).getColor());
        assertFalse(activity.isFinishing());
        // With the row already highlighted, the second back closes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void reloadThatDropsMyRowClearsTheMark() {
        StarBoardActivity activity = openSignedInAsSam();
        // With a page of 2 the reload keeps only Neha and Samira, so Sam's row drops out and the
        // mark resets to -1; back then closes at once, as there is no row to highlight.
        activity.pageSize = 2;
        activity.loadData();
        waitFor(() -> !activity.loading);
        assertEquals(-1, activity.adapter.myPosition);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void searchOpensWithItsExtrasAndNeedReloadReloads() {
        StarBoardActivity activity = open(new Intent().putExtra("fanFeedId", 20L));
        activity.searchEditText.setText("sam");
        // Submitting the search starts StarBoardSearchActivity for a result, passing the board's
        // totals: 3 ranks, first rank with 9 stars by user 1, last with 4 stars.
        activity.searchEditText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        Intent intent = started.intent;
        assertEquals(StarBoardSearchActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(20L, intent.getLongExtra("fanFeedId", 0));
        assertEquals("sam", intent.getStringExtra("searchName"));
        assertEquals(3, intent.getIntExtra("totalRank", 0));
        assertEquals(9, intent.getIntExtra("firstRankStar", 0));
        assertEquals(1L, intent.getLongExtra("firstRankUserId", 0));
        assertEquals(4, intent.getIntExtra("lastRankStar", 0));
        // The search box is cleared once the search starts.
        assertEquals("", activity.searchEditText.getText().toString());

        // Answering needReload makes the board reload at once (loading is true right after), and
        // it ends with the same three rows.
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, new Intent().putExtra("needReload", true));
        assertTrue(activity.loading);
        waitFor(() -> !activity.loading);
        assertEquals(3, activity.items.size());
    }

    @Test
    public void emptySearchTextOpensNothing() {
        StarBoardActivity activity = open(new Intent().putExtra("feedId", 10L));
        // With no text typed, the search action starts no activity.
        activity.searchEditText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void neitherExtraLoadsNothing() {
        // With neither id extra, nothing loads and the spinner is hidden.
        StarBoardActivity activity = open(new Intent());
        assertTrue(activity.items.isEmpty());
        assertEquals(View.GONE, activity.progressBar.getVisibility());
    }

    @Test
    public void emptyRankingLeavesTheListHidden() {
        // Fan-feed post 99 has no ranked fans, so the list stays hidden along with the spinner.
        StarBoardActivity activity = open(new Intent().putExtra("fanFeedId", 99L));
        assertTrue(activity.items.isEmpty());
        assertEquals(View.GONE, activity.recyclerView.getVisibility());
        assertEquals(View.GONE, activity.progressBar.getVisibility());
    }
}
