/*
 * Stand-in for com.wang.avi's AVLoadingIndicatorView, which is not served in any version: a plain
 * spinning ProgressBar, for layouts that name it.
 */
package com.wang.avi;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class AVLoadingIndicatorView extends ProgressBar {

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
