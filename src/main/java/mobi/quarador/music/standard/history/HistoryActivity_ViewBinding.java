/*
 * Binds the history screen's title, menu icon and back icon to HistoryActivity, and wires their
 * clicks. The title and the back icon both act as back buttons. The menu icon logs an analytics
 * event and opens the subscription popup menu. unbind drops every reference and listener that the
 * constructor set.
 */
package mobi.quarador.music.standard.history;

import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import appcore.menu.SubscriptionMenuClickListener;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import quarador.android01.a821nehasharma.R;

import kotlin.jvm.internal.Intrinsics;

import mobi.quarador.music.standard.application.SysApplication;

public final class HistoryActivity_ViewBinding implements Unbinder {
    public HistoryActivity target;
    public View titleView;
    public View menuView;
    public View backView;

    /**
     * Clicks use DebouncingOnClickListener, so a second tap arriving right after the first is
     * ignored.
     */
    public HistoryActivity_ViewBinding(final HistoryActivity historyActivity, View source) {
        this.target = historyActivity;
        View viewTitle = Utils.findRequiredView(source, R.id.tvTitle, "field 'tvTitle' and method 'clickBack$app_sampleartistRelease'");
        historyActivity.tvTitle = (TextView) Utils.castView(viewTitle, R.id.tvTitle, "field 'tvTitle'", TextView.class);
        this.titleView = viewTitle;
        viewTitle.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                historyActivity.onBackPressed();
            }
        });
        View viewMenu = Utils.findRequiredView(source, R.id.ivMenu, "field 'ivMenu' and method 'clickMenu$app_sampleartistRelease'");
        historyActivity.ivMenu = (ImageView) Utils.castView(viewMenu, R.id.ivMenu, "field 'ivMenu'", ImageView.class);
        this.menuView = viewMenu;
        viewMenu.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                HistoryActivity activity = historyActivity;
                if (activity != null) {
                    // The event is logged before the menu opens, so it is recorded even if
                    // building the popup fails.
                    SysApplication.instance.analytics.logEvent("SubsOrderMenuTap");
                    ImageView menuIcon = activity.ivMenu;
                    if (menuIcon != null) {
                        // The popup is anchored to the menu icon, and its item clicks go to
                        // SubscriptionMenuClickListener with the activity.
                        PopupMenu popupMenu = new PopupMenu(activity, menuIcon);
                        popupMenu.getMenuInflater().inflate(R.menu.my_subscription, popupMenu.getMenu());
                        popupMenu.setOnMenuItemClickListener(new SubscriptionMenuClickListener(activity));
                        popupMenu.show();
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("ivMenu");
                        throw null;
                    }
                } else {
                    throw null;
                }
            }
        });
        // The back icon has no field in the activity; only its click listener is kept.
        this.backView = Utils.findRequiredView(source, R.id.ivBack, "method 'clickBack$app_sampleartistRelease'");
        this.backView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                historyActivity.onBackPressed();
            }
        });
    }

    /**
     * A second call returns early because target is already null. After unbind, the activity's
     * tvTitle and ivMenu are null, so its page methods throw UninitializedPropertyAccessException.
     */
    @Override
    public void unbind() {
        HistoryActivity boundTarget = this.target;
        if (boundTarget == null) {
            return;
        }
        this.target = null;
        boundTarget.tvTitle = null;
        boundTarget.ivMenu = null;
        this.titleView.setOnClickListener(null);
        this.titleView = null;
        this.menuView.setOnClickListener(null);
        this.menuView = null;
        this.backView.setOnClickListener(null);
        this.backView = null;
    }
}
