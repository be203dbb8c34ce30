/*
 * Exercises the single fan-feed post screen through Robolectric against the local backend from
 * AppTestBase, whose data and routes a test may change before opening the screen. Helpers log in
 * by phone through SessionUtil, open a post by id and wait until the post, its star board and the
 * loading dialog have settled, and drive menus and confirm dialogs through ShadowAlertDialog. The
 * tests then check what the views show, which screens were started, what the backend stored and
 * which toast appeared, covering loading, comments, boosts, deleting, hiding, blocking,
 * translation and reposting.
 */
package mobi.quarador.music.standard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import app.music.core.main.util.SessionUtil;
import backend.BackendServer;
import mobi.quarador.music.AppTestBase;
import mobi.quarador.music.api.LoginActivity;
import mobi.quarador.music.standard.application.SysApplication;
import quarador.android01.a821nehasharma.R;

public class FanFeedSingleActivityTest extends AppTestBase {

    private void login(String phone) {
        // Logs in with the accountkit method and the phone alone, then pumps the main looper until
        // the session is open.
        SessionUtil.login("accountkit", phone);
        waitFor(SessionUtil::isLoggedIn);
    }

    /** The fan-feed post's page, once the post and its star board are loaded. */
    private FanFeedSingleActivity open(long id) {
        FanFeedSingleActivity activity = Robolectric.buildActivity(FanFeedSingleActivity.class,
                new Intent().putExtra("fanFeedId", id)).setup().get();
        // Waiting on all three conditions means both the post and the star board have answered and
        // the loading dialog is gone before any assertion runs.
        waitFor(() -> activity.post != null && activity.post.starBoardLoaded && activity.loadingDialog == null);
        return activity;
    }

    private static void click(View view) {
        view.performClick();
        // Idling the main looper straight after the click runs whatever the click posted, such as
        // showing a dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    /** Opens the more menu and picks the item with the label. */
    private static void pickMore(FanFeedSingleActivity activity, int label) {
        click(activity.ivMoreButton);
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        List<CharSequence> items = List.of(shadowOf(menu).getItems());
        // Finds the item by its label text rather than by position; indexOf yields -1 if the label
        // is not in the menu.
        shadowOf(menu).clickOnItem(items.indexOf(activity.getString(label)));
    }

    private static void confirm(int button) {
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(button));
    }

    @Test
    public void loadsAndShowsThePost() {
        // a placeholder comment (id 0) leading the comments is dropped
        JsonObject post = server.data.fanFeeds.get(0);
        JsonArray comments = new JsonArray();
        comments.add(JsonParser.parseString("{\"commentId\": 0}"));
        comments.addAll(post.getAsJsonArray("comments"));
        post.add("comments", comments);
        login("+15550001");
        FanFeedSingleActivity activity = open(20);
        assertEquals("Samira", text(activity.tvAuthorName));
        assertEquals(View.VISIBLE, activity.ivSubscribeBadge.getVisibility());
        // The article view puts the author's name in front of the post text.
        assertEquals("Samira Front row tonight!", text(activity.tvArticle));
        assertEquals("19", text(activity.tvStarCount));
        assertEquals("2", text(activity.tvCommentCount));
        // The viewer, user 1, gave 9 of the post's 19 stars, so the star icon is selected and the
        // viewer's badge is shown.
        assertEquals("9", text(activity.tvMyStar));
        assertTrue(activity.ivStar.isSelected());
        assertEquals(View.VISIBLE, activity.ivMyBadge.getVisibility());
        // the top three fans; only Neha wears the badge
        assertEquals("9", text(activity.tvFanStar1));
        assertEquals("4", text(activity.tvFanStar3));
        assertEquals(View.VISIBLE, activity.ivFanBadge1.getVisibility());
        assertEquals(View.GONE, activity.ivFanBadge2.getVisibility());
        // The progress bar is hidden once the star board has loaded.
        assertEquals(View.GONE, activity.pbLoadStarBoard.getVisibility());
        // newest comment last: Samira's text, then Neha's sticker, no third
        assertEquals("Samira See you there", text(activity.tvComment3));
        assertEquals("Neha", text(activity.tvComment2));
        assertEquals(View.VISIBLE, activity.ivSticker2.getVisibility());
        assertEquals(View.GONE, activity.tvComment1.getVisibility());
        // Translate and share are shown and repost hidden for a viewer who is not staff; the staff
        // tests below see share hidden and repost shown.
        assertEquals(View.VISIBLE, activity.tvTranslate.getVisibility());
        assertEquals(View.VISIBLE, activity.ivShare.getVisibility());
        assertEquals(View.GONE, activity.ivRepostButton.getVisibility());
        // The loaded post is kept in the application-wide cache under its id.
        assertEquals(activity.post, SysApplication.instance.fanFeedCache.get(20));

        click(activity.ivSeeStarBoard);
        // The star board link passes the post id as the fanFeedId extra.
        assertEquals(20, shadowOf(activity).getNextStartedActivity().getLongExtra("fanFeedId", 0));
        click(activity.vCommentLayout);
        CommentsActivity screen = Robolectric.buildActivity(CommentsActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        // The comments screen loads the comments itself; a count of 2 means it also left out the
        // placeholder added above.
        waitFor(() -> screen.adapter.getCount() == 2);
        // Entries read as name, colon, text, with the oldest comment first.
        assertEquals("Samira: See you there", screen.adapter.getItem(0));
    }

    @Test
    public void commentSentFromTheCommentsScreenShowsOnReturn() {
        login("+15550001");
        FanFeedSingleActivity activity = open(20);
        click(activity.vCommentLayout);
        CommentsActivity screen = Robolectric.buildActivity(CommentsActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        screen.textView.setText("Second row tomorrow?");
        click(screen.findViewById(R.id.comment_send));
        // The screen's count reaching 3 confirms the new comment was sent and stored.
        waitFor(() -> screen.adapter.getCount() == 3);
        // Calling onResume directly plays the return from the comments screen, which makes the
        // post screen show the new comment count and comments.
        activity.onResume();
        assertEquals("3", text(activity.tvCommentCount));
        // The new comment takes the newest slot, and the previous newest moves up one slot.
        assertEquals("Neha Second row tomorrow?", text(activity.tvComment3));
        assertEquals("Samira See you there", text(activity.tvComment2));
    }

    @Test
    public void missingIdOrPostCloses() {
        // Without a fanFeedId extra the activity finishes already during create.
        assertTrue(Robolectric.buildActivity(FanFeedSingleActivity.class, new Intent()).create().get().isFinishing());
        // No post has id 99, so once the backend answers the screen closes with the deleted-post
        // toast.
        FanFeedSingleActivity activity = Robolectric.buildActivity(FanFeedSingleActivity.class,
                new Intent().putExtra("fanFeedId", 99L)).setup().get();
        waitFor(activity::isFinishing);
        assertEquals(activity.getString(R.string.DisplayPostDeletedStatus), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void starBoardIsRetriedUntilItLoads() {
        int[] calls = {0};
        // Replaces the star-board route so the first two calls fail with HTTP 500 and the third
        // returns the real ranking for post 20.
        server.route("POST", "ranks/fanfeed", request -> {
            if (++calls[0] < 3) {
                throw new BackendServer.Failure(500, "busy");
            }
            return List.of(Map.of("id", 20, "fans", server.ranking("fanfeed", 20)));
        });
        FanFeedSingleActivity activity = open(20);
        // Exactly three calls means the screen retried after each failure, and retryCount is back
        // at 0 once the board has loaded.
        assertEquals(3, calls[0]);
        assertEquals(0, activity.retryCount);
        assertEquals("6", text(activity.tvFanStar2));
    }

    @Test
    public void loggedOutBoostRunsAfterLogin() {
        // Opened while logged out: tapping like starts the login screen instead of boosting.
        FanFeedSingleActivity activity = open(21);
        click(activity.vLikeLayout);
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        login("+15550001");
        // Logging in afterwards lets the screen run the pending boost, giving one star, after
        // which the server holds 119 credits for user 1 and pendingAction is cleared.
        waitFor(() -> "1".equals(text(activity.tvMyStar)));
        assertEquals("1", text(activity.tvStarCount));
        assertEquals(119, server.user(1).credits);
        assertEquals(activity.getString(R.string.boost_completed_add_one), ShadowToast.getTextOfLatestToast());
        assertNull(activity.pendingAction);
    }

    @Test
    public void authorDeletesThePost() {
        // This phone belongs to the author of post 20, whose more menu offers delete.
        login("+15550003");
        FanFeedSingleActivity activity = open(20);
        pickMore(activity, R.string.PostActionMoreDeletePost);
        confirm(DialogInterface.BUTTON_POSITIVE);
        waitFor(activity::isFinishing);
        assertEquals(activity.getString(R.string.DeletedSuccessFully), ShadowToast.getTextOfLatestToast());
        // The post is removed from the server's list and dropped from the application cache.
        assertTrue(server.data.fanFeeds.stream().noneMatch(p -> p.get("id").getAsLong() == 20));
        assertNull(SysApplication.instance.fanFeedCache.get(20));
    }

    @Test
    public void othersMayNotDeleteButHideThePost() {
        login("+15550001");
        FanFeedSingleActivity activity = open(20);
        // Clearing the last dialog ensures the null check below sees only a dialog the long press
        // might open.
        ShadowAlertDialog.reset();
        // A long press on the image opens no dialog for a viewer who is not the author.
        activity.vImageGroup.performLongClick();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        pickMore(activity, R.string.PostActionMoreHidePost);
        confirm(DialogInterface.BUTTON_POSITIVE);
        waitFor(activity::isFinishing);
        assertEquals(activity.getString(R.string.HiddenSuccessFully), ShadowToast.getTextOfLatestToast());
        // The hide is stored with the viewer's id, here user 1.
        assertEquals(1, server.data.hides.get(0).get("userId").getAsLong());
    }

    @Test
    public void hiddenPostIsAskedForAgainWhenReopened() {
        login("+15550001");
        FanFeedSingleActivity activity = open(20);
        pickMore(activity, R.string.PostActionMoreHidePost);
        confirm(DialogInterface.BUTTON_POSITIVE);
        waitFor(activity::isFinishing);
        // Reopening a post the viewer has hidden behaves like a missing post: the screen closes
        // with the deleted-post toast.
        FanFeedSingleActivity again = Robolectric.buildActivity(FanFeedSingleActivity.class,
                new Intent().putExtra("fanFeedId", 20L)).setup().get();
        waitFor(again::isFinishing);
        assertEquals(again.getString(R.string.DisplayPostDeletedStatus), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void boostToFirstKeepsEveryFanOnTheStarBoard() {
        // Kim is fourth with 3 stars; Samira, second with 6, boosts 4 to first place
        server.data.users.add(new Gson().fromJson("{\"id\": 4, \"name\": \"Kim\"}", BackendServer.User.class));
        server.data.stars.add(new Gson().fromJson("{\"userId\": 4, \"type\": \"fanfeed\", \"postId\": 20, \"stars\": 3}", BackendServer.Star.class));
        server.user(3).credits = 4;
        login("+15550003");
        FanFeedSingleActivity activity = open(20);
        click(activity.vLikeLayout);
        // Boosting to first spends the 4 credits: 6 + 4 = 10, one above the leader's 9.
        click(activity.boostPopup.getContentView().findViewById(R.id.boost_to_first));
        waitFor(() -> "10".equals(text(activity.tvMyStar)));
        click(activity.ivSeeStarBoard);
        StarBoardActivity board = Robolectric.buildActivity(StarBoardActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        // All four fans stay on the board after the boost, ranked by stars from 10 down to 3.
        assertEquals("1 Samira 10, 2 Neha 9, 3 Sam 4, 4 Kim 3",
                board.items.stream().map(e -> e.rank + " " + e.name + " " + e.stars).collect(Collectors.joining(", ")));
    }

    @Test
    public void staffBlocksTheAuthorWhoseCommentsThenHide() {
        // User 2 is staff; staff do not see the share button.
        login("+15550002");
        FanFeedSingleActivity activity = open(20);
        assertEquals(View.GONE, activity.ivShare.getVisibility());
        pickMore(activity, R.string.PostActionMoreBlockThisUser);
        // The negative button of the block dialog picks the spam reason, stored as the block's
        // reason text.
        confirm(DialogInterface.BUTTON_NEGATIVE);
        // Waits until the block reaches the server and the loading dialog has closed.
        waitFor(() -> !server.data.blocks.isEmpty() && activity.loadingDialog == null);
        assertEquals(activity.getString(R.string.feed_block_spam), server.data.blocks.get(0).get("reason").getAsString());
        assertEquals(3, server.data.blocks.get(0).get("blockedId").getAsLong());
        // After the block, the blocked author's comment shows only the name and a marker instead
        // of its text.
        assertEquals("Samira \uD83D\uDEAB", text(activity.tvComment3));
    }

    @Test
    public void translationTogglesWithTheOriginal() {
        login("+15550001");
        FanFeedSingleActivity activity = open(20);
        // The first tap fetches a translation from the backend and relabels the button
        // OriginalTap; the second tap restores the original text at once, with no wait.
        click(activity.tvTranslate);
        waitFor(() -> text(activity.tvArticle).contains("[translated]"));
        assertEquals("Samira [translated] Front row tonight!", text(activity.tvArticle));
        assertEquals(activity.getString(R.string.OriginalTap), text(activity.tvTranslate));
        click(activity.tvTranslate);
        assertEquals("Samira Front row tonight!", text(activity.tvArticle));
        assertEquals(activity.getString(R.string.TranslationTap), text(activity.tvTranslate));
    }

    @Test
    public void staffRepostOpensTheUploadScreen() {
        login("+15550002");
        FanFeedSingleActivity activity = open(20);
        // Staff see the repost button; it opens the upload screen with a deeplink built from the
        // package name and post id, plus the author's id and name.
        click(activity.ivRepostButton);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(NotzzUploadActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(activity.getPackageName() + "://fanfeed/20", intent.getStringExtra("deeplink"));
        assertEquals(3, intent.getLongExtra("userId", 0));
        assertEquals("Samira", intent.getStringExtra("userName"));
    }
}
