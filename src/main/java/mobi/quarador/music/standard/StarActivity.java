/*
 * Shows a tabbed credit screen: a FragmentTabHost with a credit tab, an optional credit-history
 * tab and a redemptions tab backed by BoostFragment. Each tab has a custom text indicator. Tabs
 * are created from string resources, and each string serves as both the tab tag and its title.
 * After all tabs are added, each tab header's height is fixed.
 */
package mobi.quarador.music.standard;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.fragment.app.FragmentTabHost;

import app.main.core.config.BuildConfig;
import app.main.core.ui.BaseActivity;
import app.main.core.ui.CreditFragment;
import appcore.history.CreditHistoryFragment;

import kotlin.jvm.internal.Intrinsics;
import quarador.android01.a821nehasharma.R;

import mobi.quarador.music.standard.application.SysApplication;
import mobi.quarador.music.standard.mainView.BoostFragment;

public class StarActivity extends BaseActivity {

    /**
     * Inflates the indicator with no parent, so its layout params come from the tab widget once
     * attached. The title shown is the spec's tag, which onCreate sets to the localized tab name.
     */
    public final TabHost.TabSpec createTabIndicator(Context context, TabHost.TabSpec tabSpec) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.star_tabs_text, null);
        TextView textView = convertView.findViewById(R.id.tab_title);
        textView.setText(tabSpec.getTag());
        return tabSpec.setIndicator(convertView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.star_activity);

        // 设置标题
        this.setupTitle(R.string.menu_credit, false);

        FragmentTabHost mTabHost = findViewById(android.R.id.tabhost);
        // setup must run before any addTab. The support fragment manager places the tab fragments
        // in the realtabcontent container.
        mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);

        mTabHost.addTab(createTabIndicator(this, mTabHost.newTabSpec(getString(R.string.menu_credit))), CreditFragment.class, null);
        // Stripe payments have no credit history tab
        if (!Intrinsics.areEqual(BuildConfig.PAYMENT_METHOD, "Stripe")) {
            mTabHost.addTab(createTabIndicator(this, mTabHost.newTabSpec(getString(R.string.credit_history))), CreditHistoryFragment.class, null);
        }
        mTabHost.addTab(createTabIndicator(this, mTabHost.newTabSpec(getString(R.string.credit_redemptions))), BoostFragment.class, null);

        TabWidget widget = mTabHost.getTabWidget();
        // A null divider removes the separator drawn between tab headers.
        widget.setDividerDrawable(null);


        // Read after every addTab call, so the loop covers every header. Each header's layout
        // height is replaced with the value of dpToPx(40).
        int count = widget.getTabCount();
        for (int i = 0; i < count; ++i) {
            View tabView = widget.getChildAt(i);
            tabView.getLayoutParams().height = SysApplication.instance.dpToPx(40);
        }
    }
}
