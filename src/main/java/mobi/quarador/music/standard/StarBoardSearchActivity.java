/*
 * Shows the result of a name search in one post's star board, with a summary built from the
 * numbers the calling screen passed. onCreate reads the post id and those numbers, binds the list
 * to items, then issues a single FeedApi search sized by the app's page size. A successful answer
 * fills the list and shows the empty text when it has no rows. It then compares its count and rank
 * ends with the passed numbers to decide whether to ask the caller to reload.
 */
package mobi.quarador.music.standard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.main.core.ui.BaseActivity;
import app.main.core.ui.fragments.adapter.StarBoardAdapter;
import app.music.core.api.ApiCallback;
import app.music.core.api.FeedApi;
import app.music.core.main.model.FanEntry;
import app.music.core.main.model.StarBoardSearch;
import core.client.shared.ui.helper.ToastUtil;
import mobi.quarador.music.standard.application.SysApplication;
import quarador.android01.a821nehasharma.R;

/**
 * Lists the rows of a post's star ranking whose name contains searchName, under the total and the
 * first and last rank stars the star board had. Answers RESULT_OK with needReload when the
 * ranking's first page no longer matches those.
 */
public class StarBoardSearchActivity extends BaseActivity {

    public TextView summaryView;
    public TextView emptyView;
    public ProgressBar progressBar;
    public RecyclerView recyclerView;
    public final List<FanEntry> items = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.star_board_search);
        setupTitle(R.string.starboard, true);

        Intent intent = getIntent();
        // The presence of fanFeedId selects both the extra to read and the content type; without
        // it the id comes from feedId, and is 0 if that is missing too.
        boolean fanFeed = intent.hasExtra("fanFeedId");
        long id = intent.getLongExtra(fanFeed ? "fanFeedId" : "feedId", 0);
        int totalRank = intent.getIntExtra("totalRank", 0);
        int firstRankStar = intent.getIntExtra("firstRankStar", 0);
        long firstRankUserId = intent.getLongExtra("firstRankUserId", 0);
        int lastRankStar = intent.getIntExtra("lastRankStar", 0);

        summaryView = findViewById(R.id.search_summary);
        emptyView = findViewById(R.id.search_empty);
        progressBar = findViewById(R.id.search_progress);
        recyclerView = findViewById(R.id.search_list);
        // The summary shows the passed numbers, not the search answer; missing extras show as 0.
        summaryView.setText(getString(R.string.starboard_search_summary, totalRank, firstRankStar, lastRankStar));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter reads the same items list, so addAll followed by notifyDataSetChanged is
        // enough to show the rows.
        recyclerView.setAdapter(new StarBoardAdapter(this, items));

        FeedApi.getInstance().searchStarBoard(fanFeed ? FeedApi.ContentType.TYPE_FANFEED : FeedApi.ContentType.TYPE_FEED_CONTENT,
                id, intent.getStringExtra("searchName"), SysApplication.instance.getPageSize(), new ApiCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        StarBoardSearch result = (StarBoardSearch) response;
                        progressBar.setVisibility(View.GONE);
                        items.addAll(result.fans);
                        recyclerView.getAdapter().notifyDataSetChanged();
                        emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
                        // && binds tighter than ||: a different count always asks for a reload,
                        // and first and last are read only when totalRank is above 0. Example:
                        // totalRank 5, count 5, passed first rank user 42 with 10 stars, and the
                        // answer's first has 12 stars, so needReload is set; totalRank 0 with
                        // count 0 sets nothing.
                        if (result.count != totalRank || totalRank > 0 && (result.first.userId != firstRankUserId
                                || result.first.stars != firstRankStar || result.last.stars != lastRankStar)) {
                            // Without this call the caller receives the default RESULT_CANCELED.
                            setResult(RESULT_OK, new Intent().putExtra("needReload", true));
                        }
                    }

                    @Override
                    public void onError(Object error) {
                        // The spinner is hidden on both paths; the error object is not shown, only
                        // a fixed message.
                        progressBar.setVisibility(View.GONE);
                        ToastUtil.makeTextRes(StarBoardSearchActivity.this, R.string.err_feed_upload_cant_connect_server, Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
