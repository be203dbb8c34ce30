/*
 * Shows and adds comments for one post through FeedApi, using a content type picked from the
 * intent. onCreate binds the list and the input box, then loadComments replaces the list with the
 * server's comments. send posts the trimmed text and, on success, updates whichever in-memory copy
 * of the post matches the type, announces the post id through commentStore and reloads the list.
 * Failures from either call appear as a short toast of the error.
 */
package mobi.quarador.music.standard;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import java.util.Collections;
import java.util.List;

import app.main.core.ui.BaseActivity;
import app.music.core.api.ApiCallback;
import app.music.core.api.FeedApi;
import app.music.core.main.model.FanFeed;
import app.music.core.main.util.PostHelper;
import core.client.shared.ui.helper.ToastUtil;
import core.client.shared.ui.model.FeedEvent;
import io.swagger.client.feed.model.FeedComment;
import mobi.quarador.music.standard.application.SysApplication;
import quarador.android01.a821nehasharma.R;

/**
 * A feed post's comments, newest first, and a box to add one. Extras: "postId" ("fanFeed" true for
 * a fan-feed post); "mentionName" starts the text with "@name ".
 */
public class CommentsActivity extends BaseActivity {

    public long postId;
    public FeedApi.ContentType type;
    public ArrayAdapter<String> adapter;
    public EditText textView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comments_activity);
        setupTitle(R.string.Comments, true);
        // A missing extra leaves postId at 0, which is still sent to the server as the post id.
        postId = getIntent().getLongExtra("postId", 0);
        type = getIntent().getBooleanExtra("fanFeed", false) ? FeedApi.ContentType.TYPE_FANFEED : FeedApi.ContentType.TYPE_FEED_CONTENT;
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ((ListView) findViewById(R.id.comment_list)).setAdapter(adapter);
        textView = findViewById(R.id.comment_text);
        String mention = getIntent().getStringExtra("mentionName");
        if (mention != null) {
            textView.setText("@" + mention + " ");
            // Places the cursor after "@name " so typing continues the reply.
            textView.setSelection(textView.length());
        }
        findViewById(R.id.comment_send).setOnClickListener(v -> send());
        loadComments();
    }

    public void loadComments() {
        FeedApi.getInstance().getComments(type, postId, new ApiCallback() {
            @Override
            public void onSuccess(Object response) {
                // Cleared first so the reload after a send replaces the rows instead of adding
                // duplicates; the response is cast to a list of FeedComment without a check.
                adapter.clear();
                for (FeedComment comment : (List<FeedComment>) response) {
                    adapter.add(getString(R.string.CommentLine, comment.userName, comment.text));
                }
            }

            @Override
            public void onError(Object error) {
                ToastUtil.makeText(CommentsActivity.this, String.valueOf(error), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** Sends the comment; the cached post and the screens showing its comments follow. */
    public void send() {
        String text = textView.getText().toString().trim();
        // Whitespace-only text is dropped without a request; what is sent is the trimmed text.
        if (text.isEmpty()) {
            return;
        }
        FeedApi.getInstance().addComment(type, postId, text, new ApiCallback() {
            @Override
            public void onSuccess(Object response) {
                textView.setText("");
                // Each lookup runs only for its own type, so at most one cached copy is updated,
                // and a post missing from the cache is skipped.
                FeedEvent post = type == FeedApi.ContentType.TYPE_FEED_CONTENT ? SysApplication.instance.feedStore.getPost(postId) : null;
                if (post != null) {
                    // Inserted at index 0 so the cached copy stays newest first; the count goes up
                    // by exactly one per sent comment.
                    post.getTopComments().add(0, (FeedComment) response);
                    post.data.engagementCount++;
                }
                FanFeed fanPost = type == FeedApi.ContentType.TYPE_FANFEED ? SysApplication.instance.fanFeedCache.get(postId) : null;
                if (fanPost != null) {
                    fanPost.getComments().add(0, PostHelper.toFanFeedComment((FeedComment) response));
                    fanPost.commentCount++;
                }
                // A one-element set carrying this post's id is what other screens watch to learn
                // which post's comments changed.
                SysApplication.instance.commentStore.changedPostIds.setValue(Collections.singleton(postId));
                loadComments();
            }

            @Override
            public void onError(Object error) {
                ToastUtil.makeText(CommentsActivity.this, String.valueOf(error), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
