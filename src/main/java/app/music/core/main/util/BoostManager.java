/*
 * Sends star boosts for feed and fan-feed posts and builds the boost menu around that request.
 * showBoostMenu wires each menu option through option(), whose tap dismisses the popup and calls
 * send; boost() calls send directly. On success, send writes the new state into the FanEntry, the
 * session's free boosts and the cached post before the caller's callback runs. Listeners follow
 * progress through BoostAction events that carry one args map per option.
 */
package app.music.core.main.util;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;

import app.music.core.api.ApiCallback;
import app.music.core.api.FeedApi;
import app.music.core.main.model.FanEntry;
import app.music.core.main.model.FanFeed;
import app.music.core.main.util.boost.BoostAction;
import app.music.core.main.util.boost.BoostResultListener;
import core.client.shared.ui.helper.ToastUtil;
import core.client.shared.ui.model.FeedEvent;
import io.swagger.client.feed.model.FeedPost;
import mobi.quarador.music.standard.application.SysApplication;
import quarador.android01.a821nehasharma.R;

/**
 * Boosts feed and fan-feed posts: gives them stars, at once or through the boost menu.
 */
public class BoostManager {

    /** The backend's answer when the user has too few stars (or free boosts). */
    public static final String NO_CREDIT = "not enough stars";

    /**
     * Created lazily by getInstance, which is synchronized so that two threads cannot each create
     * one.
     */
    private static BoostManager instance;

    public static synchronized BoostManager getInstance() {
        if (instance == null) {
            instance = new BoostManager();
        }
        return instance;
    }

    /** Gives the entry's post count stars; callback gets the post's new boost state (a FeedPost). */
    public void boost(FanEntry entry, int count, ApiCallback callback) {
        send(entry, count, false, callback);
    }

    /**
     * Fills the boost menu: to first place (toFirstCount stars), a free boost (freeCount left)
     * and paid boosts of 1 and 10 stars. An option whose listener is null is left out.
     */
    public void showBoostMenu(Activity activity, FanEntry entry, PopupWindow popup,
                              int toFirstCount, BoostResultListener toFirst,
                              int freeCount, BoostResultListener free,
                              BoostResultListener paid) {
        View content = popup.getContentView();
        ((TextView) content.findViewById(R.id.boost_title)).setText(activity.getString(R.string.BoostMenuTitle, entry.stars));
        // The free option always boosts one star with free set. Both paid options report to the
        // same listener and are told apart only by "count" in args.
        option(activity, popup, R.id.boost_to_first, activity.getString(R.string.BoostToFirst, toFirstCount), entry, toFirstCount, false, toFirst);
        option(activity, popup, R.id.boost_free, activity.getString(R.string.BoostFree, freeCount), entry, 1, true, free);
        option(activity, popup, R.id.boost_one, activity.getString(R.string.BoostPaid, 1), entry, 1, false, paid);
        option(activity, popup, R.id.boost_ten, activity.getString(R.string.BoostPaid, 10), entry, 10, false, paid);
    }

    private void option(Activity activity, PopupWindow popup, int id, String label, FanEntry entry, int count,
                        boolean free, BoostResultListener listener) {
        TextView item = popup.getContentView().findViewById(id);
        // A null listener only hides the item; its text and handlers are not reset.
        item.setVisibility(listener == null ? View.GONE : View.VISIBLE);
        if (listener == null) {
            return;
        }
        item.setText(label);
        // Each item has one args map, shared by its press, tap and result events, so an
        // "isNoCredit" added on failure stays for later taps on that item.
        HashMap<String, Object> args = new HashMap<>();
        args.put("postId", entry.postId);
        args.put("count", count);
        args.put("free", free);
        item.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                listener.onBoostEvent(BoostAction.ITEM_PRESS, args);
            }
            // Returning false lets the touch reach the click listener, so the press is reported
            // and the tap still fires.
            return false;
        });
        item.setOnClickListener(v -> {
            // On a tap, events arrive in this order: ITEM_TAP, LOADING_ON, then either LOADING_OFF
            // plus onBoostCompleted(count), or FAILED alone. A listener must therefore end its
            // loading state on FAILED too.
            popup.dismiss();
            listener.onBoostEvent(BoostAction.ITEM_TAP, args);
            listener.onBoostEvent(BoostAction.LOADING_ON, args);
            send(entry, count, free, new ApiCallback() {
                @Override
                public void onSuccess(Object response) {
                    listener.onBoostEvent(BoostAction.LOADING_OFF, args);
                    listener.onBoostCompleted(count);
                }

                @Override
                public void onError(Object error) {
                    ToastUtil.makeText(activity, String.valueOf(error), Toast.LENGTH_SHORT).show();
                    // Only an error equal to the NO_CREDIT string marks the failure as a lack of
                    // stars.
                    if (NO_CREDIT.equals(error)) {
                        args.put("isNoCredit", true);
                    }
                    listener.onBoostEvent(BoostAction.FAILED, args);
                }
            });
        });
    }

    /**
     * Sends the boost; on success the entry, the cached post and the free boosts follow it. The
     * entries kept as fan-feed records (kind 1) are of fan-feed posts.
     */
    private void send(FanEntry entry, int count, boolean free, ApiCallback callback) {
        SysApplication app = SysApplication.getInstance();
        // This compares identity, not equality: the post counts as fan-feed only when this very
        // object is the kind-1 record the app holds for that post and user.
        boolean fanFeed = entry == app.getFanEntry(1, entry.postId, entry.userId);
        FeedApi.getInstance().boostPost(fanFeed ? FeedApi.ContentType.TYPE_FANFEED : FeedApi.ContentType.TYPE_FEED_CONTENT,
                entry.postId, count, free, new ApiCallback() {
            @Override
            public void onSuccess(Object response) {
                FeedPost state = (FeedPost) response;
                // The entry takes the caller's stars on the post from the answer, not its old
                // stars plus count.
                entry.stars = state.me.boosted;
                SessionUtil.setFreeBoosts(state.me.freeBoosts);
                // Exactly one cache is updated, chosen by fanFeed; a post missing from that cache
                // is skipped.
                FeedEvent post = fanFeed ? null : app.feedStore.getPost(entry.postId);
                if (post != null) {
                    post.setBoostState(state);
                }
                FanFeed fanPost = fanFeed ? app.fanFeedCache.get(entry.postId) : null;
                if (fanPost != null) {
                    fanPost.setBoostState(state);
                }
                callback.onSuccess(state);
            }

            @Override
            public void onError(Object error) {
                callback.onError(error);
            }
        });
    }
}
