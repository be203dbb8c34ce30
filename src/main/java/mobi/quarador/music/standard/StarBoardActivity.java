/*
 * Shows the ranked list of fans for one feed, either a fan feed or a regular feed as chosen by the
 * launching intent, in a RecyclerView backed by the shared items list. Entries come from the fan
 * feed cache or from loadData, which hands this activity to a feed-specific API callback.
 * setFeedData takes a list of entries, trims it to pageSize, records the current user's row and
 * scrolls to it. A search from the text box opens StarBoardSearchActivity with ranking context,
 * and a result flagged needReload reloads the list. The loading flag stops a second fetch from
 * starting, and EventBus toggles whether the list may scroll.
 */
package mobi.quarador.music.standard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.music.core.api.FeedApi;
import app.main.core.ui.BaseActivity;
import app.main.core.ui.FanFeedStarBoardCallback;
import app.main.core.ui.FeedStarBoardCallback;
import app.music.core.main.model.FanEntry;
import app.music.core.main.model.FanFeed;
import core.client.shared.ui.model.FeedEvent;
import app.main.core.ui.event.ScrollEnableEvent;
import app.main.core.ui.fragments.adapter.StarBoardAdapter;
import appcore.utils.ViewUtils;
import app.music.core.main.util.SessionUtil;

import quarador.android01.a821nehasharma.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.util.extendobject.CustomLinearLayoutManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class StarBoardActivity extends BaseActivity {

    public EditText searchEditText;
    public ProgressBar progressBar;
    public SwipeRefreshLayout swipeRefreshLayout;
    public RecyclerView recyclerView;

    /**
     * Also carries myPosition and highlightedPosition, which this activity resets, sets and reads.
     */
    public StarBoardAdapter adapter = null;
    /**
     * Set at the start of loadData. While it is true, further loadData calls return at once and a
     * pull-to-refresh is cancelled.
     */
    public boolean loading = false;

    /**
     * Id sent to the API and to the search screen. It stays 0 if the intent carries neither id
     * extra.
     */
    public long feedId;

    /**
     * Read once at construction. It caps how many entries setFeedData keeps and how many fan-feed
     * entries are requested.
     */
    public int pageSize = SysApplication.instance.getPageSize();
    /**
     * The adapter is given this same list, so filling or clearing items changes what it shows once
     * it is notified.
     */
    public List<FanEntry> items = new ArrayList<>();
    /**
     * Built at construction with the activity as context. Its isScrollEnabled flag is driven by
     * ScrollEnableEvent.
     */
    public CustomLinearLayoutManager layoutManager = new CustomLinearLayoutManager(this);

    // 2: fan feed, 1: feed
    public int feedType = 2;

    /**
     * Request code that onActivityResult matches for the search screen.
     */
    private static final int SEARCH_RESULT_CODE = 100;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.super_star_list);

        this.setupTitle(R.string.starboard, false);

        // Both observers are tied to this activity's lifecycle, so they stop without explicit
        // removal. Each update only redraws the list.
        SysApplication.instance.feedStore.postUpdates.observe(this, this::onFeedEvent);
        SysApplication.instance.fanFeedCache.updates.observe(this, this::onFanFeedEvent);

        searchEditText = findViewById(R.id.user_search);
        progressBar = findViewById(R.id.progress);
        swipeRefreshLayout = findViewById(R.id.swipelayout);
        recyclerView = findViewById(R.id.recyclerview);

        Drawable searchDrawable = ContextCompat.getDrawable(this, R.drawable.starboard_search);

        if (searchDrawable != null) {
            // Bounds are fixed at 64 by 64 pixels; setCompoundDrawables, unlike the
            // WithIntrinsicBounds variant, draws nothing without bounds. The icon goes on the
            // right in right-to-left layouts and on the left otherwise.
            searchDrawable.setBounds(0, 0, 64, 64);
            if (SysApplication.instance.isRtl()) {
                searchEditText.setCompoundDrawables(null, null, searchDrawable, null);
            } else {
                searchEditText.setCompoundDrawables(searchDrawable, null, null, null);
            }
        }
        ViewUtils.tint(searchDrawable, R.color.secondary_color);

        searchEditText.setTypeface(SysApplication.typeface);
        searchEditText.setOnEditorActionListener(this::onSearchAction);

        recyclerView.setLayoutManager(layoutManager);

        adapter = new StarBoardAdapter(this, items);
        recyclerView.setAdapter(adapter);

        Intent intent = this.getIntent();
        if (intent != null) {
            // fanFeedId is checked first, so an intent with both extras is treated as a fan feed.
            // A cached fan feed shows its top fans at once, without a fetch.
            if (intent.hasExtra("fanFeedId")) {
                feedType = 2;
                feedId = intent.getLongExtra("fanFeedId", 0);
                FanFeed tempFanFeed = SysApplication.instance.fanFeedCache.get(feedId);
                if (tempFanFeed != null) {
                    this.setFeedData(tempFanFeed.getTopFans());
                } else {
                    this.loadData();
                }
            } else if (intent.hasExtra("feedId")) {
                feedType = 1;
                feedId = intent.getLongExtra("feedId", 0);
                this.loadData();
            }
        }

        // A refresh gesture during a load cannot start a second fetch, so the spinner is stopped
        // right away rather than left spinning.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            if (loading) {
                swipeRefreshLayout.setRefreshing(false);
            } else {
                loadData();
            }
        });

        // The guard avoids the exception EventBus throws when the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
            Timber.d("[EventBus] register - onViewCreated()");
        }
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
            Timber.d("[EventBus] unregister - onDestroyView()");
        }

        super.onDestroy();
    }

    /**
     * Static entry point that only forwards to hideLoading on the given activity.
     */
    public static void hideLoadingFor(StarBoardActivity activity) {
        activity.hideLoading();
    }

    /**
     * The null checks allow calls before onCreate has found the views.
     */
    public final void hideLoading() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
        if (progressBar != null && progressBar.getVisibility() == View.VISIBLE) {
            progressBar.setVisibility(View.GONE);
        }
    }

    public final void setFeedData(List<FanEntry> list) {
        Timber.d("initDataByFeed()");
        // Indicators are hidden even when the list is null or empty. In those cases items and the
        // list's visibility are left as they were, so after loadData the list stays hidden.
        this.hideLoading();

        if (list == null) {
            return;
        }

        int size = list.size();
        if (size == 0) {
            return;
        }
        // Example: with pageSize 20 and 35 entries, only the first 20 are shown.
        if (size > pageSize) {
            size = pageSize;
        }

        // Both markers are reset to -1, meaning none, before the scan. If the current user appears
        // more than once, the last match wins.
        if (adapter != null) adapter.myPosition = adapter.highlightedPosition = -1;
        items.clear();
        for (int i = 0; i < size; ++i) {
            FanEntry entry =  list.get(i);
            items.add(entry);

            if (entry.userId == SessionUtil.getUserId() && adapter != null) {
                adapter.myPosition = i;
            }
        }
        recyclerView.setVisibility(View.VISIBLE);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            int position = adapter.myPosition;
            // Index 0 is not scrolled to, since a freshly filled list already starts at the top.
            if (position > 0) {
                scrollToPositionInView(position); // 滚动到我的位置
            }
        }
    }

    public boolean onSearchAction(TextView v, int actionId, KeyEvent event) {
        // Fires on the keyboard's search or done action, or when Enter is pressed down; releasing
        // Enter does not match.
        if (actionId == EditorInfo.IME_ACTION_SEARCH
                || actionId == EditorInfo.IME_ACTION_DONE
                || event != null && event.getAction() == KeyEvent.ACTION_DOWN
                && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            String searchKeyWord = searchEditText.getText().toString();
            // Empty text still returns true, so the key event is consumed but nothing opens.
            if (!TextUtils.isEmpty(searchKeyWord)) {

                InputMethodManager imm = (InputMethodManager) this
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null){
                    imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
                }

                Intent intent = new Intent(this, StarBoardSearchActivity.class);
                // The id goes under fanFeedId or feedId to match feedType, the same keys onCreate
                // reads.
                intent.putExtra(feedType == 2 ? "fanFeedId" : "feedId", feedId);
                intent.putExtra("searchName", searchKeyWord);
                // 显示TotalRank 和 排名中的最大榜一。
                int size = items.size();
                // totalRank is the number of loaded entries, at most pageSize. Example: entries
                // with 50, 30 and 10 stars give totalRank 3, firstRankStar 50 and lastRankStar 10.
                // With no entries, only totalRank 0 is sent.
                intent.putExtra("totalRank", size);
                if (size > 0) {

                    FanEntry firstEntry = items.get(0);

                    intent.putExtra("firstRankStar", firstEntry.stars);
                    intent.putExtra("firstRankUserId", firstEntry.userId);

                    FanEntry lastEntry = items.get(size - 1);
                    intent.putExtra("lastRankStar", lastEntry.stars);
                }

                startActivityForResult(intent, SEARCH_RESULT_CODE);

                // 这个画面的动画
                this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_up);

                // 清空搜索关键字
                searchEditText.setText("");
            }
            return true;
        }
        return false;
    }

    /**
     * Any feed update, not only one for feedId, redraws the whole list; onFanFeedEvent does the
     * same for fan feed updates.
     */
    public void onFeedEvent(FeedEvent event) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void onFanFeedEvent(FanFeed event) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public final void loadData() {
        // Stops overlapping fetches: a call made during a load is ignored, not queued.
        if (loading) return;

        loading = true;

        // The bar is shown only when the swipe spinner is not already showing, so a
        // pull-to-refresh never displays two indicators.
        if (progressBar != null && (swipeRefreshLayout == null || !swipeRefreshLayout.isRefreshing())) {
            progressBar.setVisibility(View.VISIBLE);
        }

        // The old list is hidden and emptied before the fetch, so stale rows never sit beside new
        // ones; setFeedData makes the list visible again.
        recyclerView.setVisibility(View.GONE);

        items.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        if (this.feedType == 2) {
            // The fan feed API takes a list of ids, so the single id is wrapped.
            FeedApi.getInstance().fetchStarBoards(Collections.singletonList(feedId), pageSize, new FanFeedStarBoardCallback(this));
        } else if (this.feedType == 1) {
            FeedApi.getInstance().getFeedRanks(feedId, 0, SysApplication.instance.getPageSize(), new FeedStarBoardCallback(this));
        } else {
            // For an unknown feedType nothing is fetched, so the flag and the indicators are reset
            // here.
            this.hideLoading();
            loading = false;
        }
    }

    // 把某个条目滚动到屏幕内
    // 如果已经在屏幕内，则不滑动
    public void scrollToPositionInView(final int position) {

        // Posted so the visible range is read after the pending layout of new data. Example: with
        // rows 0 to 9 on screen, position 14 scrolls and position 5 does nothing.
        recyclerView.post(() -> {
            int firstPosition = layoutManager.findFirstVisibleItemPosition();
            int lastPosition = layoutManager.findLastVisibleItemPosition();

            Timber.d("scrollPositionInView - " + "position: " + position + ", firstPosition: " + firstPosition
                    + ", lastPosition: " + lastPosition);

            if (position < firstPosition || position > lastPosition) {
                scrollToPosition(position);
            }
        });
    }

    // 把某个条目滚动到屏幕内
    public void scrollToPosition(final int position) {
        if (adapter != null) {
            // Posted like the visibility check. Out-of-range positions are clamped to the last
            // row: with 10 rows, 15 and -1 both become 9.
            recyclerView.post(() -> {
                int count = adapter.getItemCount();
                int pos = position;
                if (pos < 0 || pos > count -1) {
                    pos =  count - 1;
                }
                recyclerView.smoothScrollToPosition(pos);
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Timber.d("onActivityResult: not handled, so handle it ourselves (here's where you'd"
                + " perform any handling of activity results not related to in-app billing...");

        // Only a successful return from the search screen that carries needReload triggers a
        // reload; the extra's value is never read.
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == SEARCH_RESULT_CODE) {
                if (data.hasExtra("needReload")){
                    this.loadData();
                }
            }
        }
    }

    /**
     * 返回键
     */
    @SuppressLint("CommitPrefEdits")
    @Override
    public void onBackPressed() {
        // While the user's own row is known, back scrolls to it and highlights it instead of
        // closing. The activity closes only when the adapter is null or myPosition is -1.
        if (adapter != null && adapter.myPosition != -1) {
            scrollToPositionInView(adapter.myPosition);
            if (handler == null) {
                handler = new Handler();
            }
            // The 200 ms delay lets the posted scroll run before the highlight. The handler is
            // created here on the main thread and reused afterwards.
            handler.postDelayed(() -> adapter.highlightMyPosition(), 200);
        } else {
            super.onBackPressed();
        }
    }


    /**
     * Stays null until the first back press that scrolls to the user's row.
     */
    public Handler handler;

    /**
     * on EventBus Main Thread Method ScrollEnableEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ScrollEnableEvent event){
        Timber.i("[EventBus] Receive ScrollEnableEvent, enable = " + event.enable);
        // The subscription runs this on the main thread, so the layout manager's flag is only
        // changed from the UI thread.
        layoutManager.isScrollEnabled = event.enable;
    }
}
