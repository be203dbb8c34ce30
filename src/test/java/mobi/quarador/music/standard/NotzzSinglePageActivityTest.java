/*
 * Robolectric tests for the single-post page, run against the test server's data held by the base
 * class. Each test builds the activity from an intent carrying a post id and waits for the
 * background load. It then taps views, dialogs and popups and checks both the screen and the
 * server's stored posts, stars, reports and credits. The helpers set the order the tests depend
 * on: log in first when a session is needed, open and wait until the post is set and the loading
 * dialog is gone, and idle the main looper after every tap so queued handlers run before the next
 * tap or assertion.
 */
package mobi.quarador.music.standard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.music.core.api.FeedApi;
import app.music.core.main.util.SessionUtil;
import mobi.quarador.music.AppTestBase;
import mobi.quarador.music.api.LoginActivity;
import mobi.quarador.music.standard.application.SysApplication;
import quarador.android01.a821nehasharma.R;

public class NotzzSinglePageActivityTest extends AppTestBase {

    /**
     * Blocks until SessionUtil reports a session. The tests use +15550001 as user 1, whose credits
     * and reports are checked below, and +15550002 as the author of post 10, who is offered the
     * delete item.
     */
    private void login(String phone) {
        SessionUtil.login("accountkit", phone);
        waitFor(SessionUtil::isLoggedIn);
    }

    /**
     * setup() drives the activity through create, start and resume but does not wait for the post
     * to arrive; callers that need the loaded page use open(long).
     */
    private NotzzSinglePageActivity open(Intent intent) {
        return Robolectric.buildActivity(NotzzSinglePageActivity.class, intent).setup().get();
    }

    /** The post's page, once loaded from the backend. */
    private NotzzSinglePageActivity open(long postId) {
        // The id goes in as a long extra, and the page reads the "postId" extra as a long.
        NotzzSinglePageActivity activity = open(new Intent().putExtra("postId", postId));
        // Both must hold: the post has arrived and the loading dialog field has been cleared
        // again.
        waitFor(() -> activity.post != null && activity.loadingDialog == null);
        return activity;
    }

    /** Taps the view; the bindings take no further tap until the main looper has run. */
    private static void click(View view) {
        view.performClick();
        // Runs every task queued on the main looper, including the handlers the click posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent next(NotzzSinglePageActivity activity) {
        // Robolectric removes the intent from its queue as it returns it, so each call yields the
        // next started activity, or null once none are left.
        return shadowOf(activity).getNextStartedActivity();
    }

    private int credits(long userId) {
        // Reads the balance straight from the server's user record rather than from the screen.
        return server.user(userId).credits;
    }

    @Test
    public void loadsThePostFromTheBackend() {
        // User 1 already holds 3 of the post's 10 stars, so the star icon starts selected.
        login("+15550001");
        NotzzSinglePageActivity activity = open(10);
        assertEquals("Sam", activity.tvAuthorName.getText().toString());
        assertEquals("Summer tour teaser", activity.tvArticle.getText().toString());
        assertEquals("10", activity.tvStarCount.getText().toString());
        assertEquals("3", activity.tvMyStar.getText().toString());
        assertTrue(activity.ivStar.isSelected());
        // Sam and Neha, then the "more" tile, which opens the star board
        assertEquals(3, activity.starboard.getChildCount());
        // Index 2 is the "more" tile; its intent carries the post id as "feedId".
        click(activity.starboard.getChildAt(2));
        assertEquals(10, next(activity).getLongExtra("feedId", 0));
        assertEquals("1", activity.tvCommentCount.getText().toString());
        assertEquals(View.VISIBLE, activity.tvGo.getVisibility());
        assertEquals(View.VISIBLE, activity.ivShare.getVisibility());
        assertEquals(View.VISIBLE, activity.translateTextView.getVisibility());
        // Compared with equals, so the loaded post must match what the feed store holds under id
        // 10.
        assertEquals(activity.post, SysApplication.instance.feedStore.getPost(10));
    }

    @Test
    public void reopenedCachedPostShowsAtOnce() {
        // Loading 10, then 12, then 10 again checks that post 10 still renders its author and
        // caption after another post was loaded in between.
        open(10);
        open(12);
        NotzzSinglePageActivity activity = open(10);
        assertEquals("Sam", activity.tvAuthorName.getText().toString());
        assertEquals("Summer tour teaser", activity.tvArticle.getText().toString());
    }

    @Test
    public void translatedAndOriginalCaptionsFillInTheMacros() {
        // Gives the second stored post a French locale, so opening post 11 brings a translated
        // caption that the page shows first.
        server.data.posts.get(1).getAsJsonObject("context").addProperty("locale", "fr");
        NotzzSinglePageActivity activity = open(11);
        waitFor(() -> activity.post.translatedText != null);
        assertEquals("[translated] Backstage tonight", activity.tvArticle.getText().toString());
        // Tapping the caption switches it back to the original text.
        click(activity.tvArticle);
        assertEquals("Backstage tonight", activity.tvArticle.getText().toString());
    }

    @Test
    public void refreshShowsTheMediaOnce() {
        NotzzSinglePageActivity activity = open(10);
        // A refresh reloads the post over the shown page; loadingPost turns false once it is done,
        // and the media container must still hold one child, not two.
        activity.onRefresh();
        waitFor(() -> !activity.loadingPost);
        assertEquals(1, activity.rlMediaContent.getChildCount());
    }

    @Test
    public void postWithoutContextShowsNoCaption() {
        // With the first stored post's context removed, the caption falls back to empty while the
        // author line still fills in.
        server.data.posts.get(0).remove("context");
        NotzzSinglePageActivity activity = open(10);
        assertEquals("", activity.tvArticle.getText().toString());
        assertEquals("Sam", activity.tvAuthorName.getText().toString());
    }

    @Test
    public void failedLoadToastsAndCloses() {
        // Id 99 is absent from the server data, so the load fails, a toast reports the post as
        // deleted, and the activity finishes itself.
        NotzzSinglePageActivity activity = open(new Intent().putExtra("postId", 99L));
        waitFor(activity::isFinishing);
        assertEquals(activity.getString(R.string.DisplayPostDeletedStatus), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void missingPostIdClosesAndTheOldExtraStillWorks() {
        // Android skips the rest of the start once onCreate has finished the activity
        assertTrue(Robolectric.buildActivity(NotzzSinglePageActivity.class, new Intent()).create().get().isFinishing());
        // A negative id is refused the same way as a missing one.
        assertTrue(Robolectric.buildActivity(NotzzSinglePageActivity.class, new Intent().putExtra("postId", -3L)).create().get().isFinishing());
        // The "notzzId" extra is accepted in place of "postId" and loads the same post.
        NotzzSinglePageActivity activity = open(new Intent().putExtra("notzzId", 10L));
        waitFor(() -> activity.post != null);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void mediaTapOpensCommentsAndDoubleTapGivesTheFirstBoost() {
        login("+15550001");
        // Removing user 1's stars makes the double tap their first boost: the total drops from 10
        // to 7, and one boost brings it to 8 and "my stars" to 1.
        server.data.stars.removeIf(star -> star.userId == 1);
        NotzzSinglePageActivity activity = open(10);
        View media = activity.rlMediaContent.getChildAt(0);
        // A single tap opens comments only once 250 ms have passed without a second tap, which is
        // why the looper is advanced by that much.
        click(media);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        assertEquals(CommentsActivity.class.getName(), next(activity).getComponent().getClassName());

        // Two taps with no delay in between count as a double tap, which shows the shining image
        // and sends one boost.
        click(media);
        click(media);
        assertEquals(View.VISIBLE, media.findViewById(R.id.notzz_like_shining_image).getVisibility());
        // One boost costs one credit, taking user 1 from 120 to 119.
        waitFor(() -> credits(1) == 119 && "1".equals(activity.tvMyStar.getText().toString()));
        assertEquals("8", activity.tvStarCount.getText().toString());
        assertEquals(activity.getString(R.string.boost_completed_add_one), ShadowToast.getTextOfLatestToast());
        // The shining image is hidden again within a second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(View.GONE, media.findViewById(R.id.notzz_like_shining_image).getVisibility());
    }

    @Test
    public void boostMenuWithTooFewStarsOpensAgain() {
        login("+15550001");
        // Five credits are too few for the ten-star option but enough for a single star.
        server.user(1).credits = 5;
        NotzzSinglePageActivity activity = open(10);
        click(activity.vLikeLayout);
        assertTrue(activity.boostPopup.isShowing());
        View menu = activity.boostPopup.getContentView();
        // Sam leads with 7 stars to Neha's 3; she has one free boost
        assertEquals(activity.getString(R.string.BoostToFirst, 5), ((TextView) menu.findViewById(R.id.boost_to_first)).getText().toString());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.boost_free).getVisibility());

        // The failed purchase leaves credits at 5, toasts the server's message and shows the menu
        // again with a new content view, which is what the wait detects.
        click(menu.findViewById(R.id.boost_ten));
        waitFor(() -> activity.boostPopup.isShowing() && activity.boostPopup.getContentView() != menu);
        assertEquals(5, credits(1));
        assertEquals("not enough stars", ShadowToast.getTextOfLatestToast());

        // The single-star option on the reopened menu succeeds: user 1 goes from 3 to 4 stars and
        // credits drop from 5 to 4.
        click(activity.boostPopup.getContentView().findViewById(R.id.boost_one));
        waitFor(() -> "4".equals(activity.tvMyStar.getText().toString()) && activity.loadingDialog == null);
        assertEquals(4, credits(1));
        assertEquals(activity.getString(R.string.boost_completed_add_one), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void superstarExplanationLeadsToTheBoostMenu() {
        login("+15550001");
        // The explanation is requested by an intent extra and is shown when the window gains
        // focus, so onWindowFocusChanged is called directly once the post has loaded.
        NotzzSinglePageActivity activity = open(new Intent().putExtra("postId", 10L).putExtra("isPopupSuperstarExplain", true));
        waitFor(() -> activity.post != null && activity.loadingDialog == null);
        activity.onWindowFocusChanged(true);
        AlertDialog explanation = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.SuperstarExplain), shadowOf(explanation).getMessage().toString());
        // Confirming the explanation opens the boost popup.
        click(explanation.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(activity.boostPopup.isShowing());
    }

    @Test
    public void ownPostIsDeletedAfterConfirming() {
        // Logged in as the post's author, so item 1 of the overflow menu is delete rather than
        // report.
        login("+15550002");
        NotzzSinglePageActivity activity = open(10);
        click(activity.findViewById(R.id.more_image));
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.PostActionMoreDeletePost), shadowOf(menu).getItems()[1].toString());
        shadowOf(menu).clickOnItem(1);
        // Deleting needs a second confirmation; once it is given, the page closes and post 10 is
        // gone from the server.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        waitFor(activity::isFinishing);
        assertTrue(server.data.posts.stream().noneMatch(post -> post.get("postId").getAsLong() == 10));
    }

    @Test
    public void othersPostIsReported() {
        // For anyone but the author, item 1 reports the post; the server records one report with
        // the reporter's user id.
        login("+15550001");
        NotzzSinglePageActivity activity = open(10);
        click(activity.findViewById(R.id.more_image));
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.PostActionMoreReportPost), shadowOf(menu).getItems()[1].toString());
        shadowOf(menu).clickOnItem(1);
        waitFor(() -> server.data.reports.size() == 1);
        assertEquals(1, server.data.reports.get(0).get("userId").getAsLong());
    }

    @Test
    public void fanTileOpensCommentsWithAMention() {
        login("+15550001");
        NotzzSinglePageActivity activity = open(10);
        // A fan tile opens comments with that fan's name as "mentionName".
        click(activity.starboard.getChildAt(0));
        Intent intent = next(activity);
        assertEquals("Sam", intent.getStringExtra("mentionName"));
        // The comments screen is built from the captured intent. It preloads the one existing
        // comment and starts the text box with "@Sam ".
        CommentsActivity comments = Robolectric.buildActivity(CommentsActivity.class, intent).setup().get();
        waitFor(() -> comments.adapter.getCount() == 1);
        assertEquals("@Sam ", comments.textView.getText().toString());
        comments.textView.append("see you there");
        // Sending adds the new comment at index 0 and empties the text box.
        click(comments.findViewById(R.id.comment_send));
        waitFor(() -> comments.adapter.getCount() == 2);
        assertEquals("Neha: @Sam see you there", comments.adapter.getItem(0));
        assertEquals("", comments.textView.getText().toString());
        // the post's page shows the new comment too
        assertEquals(2, activity.linearComment.getChildCount());
        assertEquals("2", activity.tvCommentCount.getText().toString());
    }

    @Test
    public void ctaOpensItsWebLinkInTheApp() {
        login("+15550001");
        NotzzSinglePageActivity activity = open(10);
        // The call-to-action opens the post's link inside the app's web view, passed as the "url"
        // extra.
        click(activity.tvGo);
        Intent intent = next(activity);
        assertEquals(WebViewActivityNew.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://music.example/tour", intent.getStringExtra("url"));
    }

    @Test
    public void loggedOutBoostRunsAfterLogin() {
        // No login here, so tapping like sends the user to LoginActivity with the FEED entry type
        // and writes no star for post 12.
        NotzzSinglePageActivity activity = open(12);
        click(activity.vLikeLayout);
        Intent intent = next(activity);
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(FeedApi.EntryType.FEED.ordinal(), intent.getIntExtra("EXTRA_ENTRY_TYPE", 0));
        assertEquals(0, server.data.stars.stream().filter(star -> star.postId == 12).count());

        // Once the session appears, the page runs the boost it held back; it then costs one credit
        // and pendingAction is cleared.
        login("+15550001");
        waitFor(() -> credits(1) == 119 && "1".equals(activity.tvMyStar.getText().toString()));
        assertEquals(null, activity.pendingAction);
    }

    @Test
    public void membersOnlyPostShowsTheNoticeInstead() {
        // Post 11 is members-only for user 1, so tapping like shows a notice naming the author and
        // spends no credits, leaving 120.
        login("+15550001");
        NotzzSinglePageActivity activity = open(11);
        click(activity.vLikeLayout);
        assertEquals(activity.getString(R.string.MembersOnlyNotice, "Sam"),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(120, credits(1));
    }
}
