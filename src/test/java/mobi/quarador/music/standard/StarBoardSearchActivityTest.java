/*
 * Tests StarBoardSearchActivity as the board starts it. search builds the intent with fan-feed
 * post 20, a search name and the board's totals, then waits for the spinner to hide. The activity
 * shows the matching rows with their ranks and a summary built from the totals. It answers
 * RESULT_OK with needReload when the ranking it finds differs from the totalRank it was given.
 */
package mobi.quarador.music.standard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.stream.Collectors;

import mobi.quarador.music.AppTestBase;

public class StarBoardSearchActivityTest extends AppTestBase {

    private StarBoardSearchActivity search(String name, int totalRank) {
        Intent intent = new Intent().putExtra("fanFeedId", 20L).putExtra("searchName", name)
                .putExtra("totalRank", totalRank).putExtra("firstRankStar", 9)
                .putExtra("firstRankUserId", 1L).putExtra("lastRankStar", 4);
        StarBoardSearchActivity activity = Robolectric.buildActivity(StarBoardSearchActivity.class, intent).setup().get();
        waitFor(() -> activity.progressBar.getVisibility() == View.GONE);
        return activity;
    }

    @Test
    public void findsTheRowsWithTheirRanks() {
        // Matching ignores case: "SAM" finds Samira and Sam at their ranks 2 and 3.
        StarBoardSearchActivity activity = search("SAM", 3);
        assertEquals("2 Samira, 3 Sam", activity.items.stream().map(e -> e.rank + " " + e.name).collect(Collectors.joining(", ")));
        assertEquals("3 fans ranked · #1: 9 stars · last: 4 stars", activity.summaryView.getText().toString());
        assertEquals(View.GONE, activity.emptyView.getVisibility());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void changedRankingAsksForAReloadAndNoMatchSaysSo() {
        // A totalRank of 2 disagrees with the three ranked fans, so the activity asks its caller
        // to reload; "zoe" matches nobody, so the empty view shows.
        StarBoardSearchActivity activity = search("zoe", 2);
        assertTrue(activity.items.isEmpty());
        assertEquals(View.VISIBLE, activity.emptyView.getVisibility());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().hasExtra("needReload"));
    }
}
