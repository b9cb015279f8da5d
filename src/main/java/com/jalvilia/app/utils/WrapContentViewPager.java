package com.jalvilia.app.utils;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The details screen's tab pager, which sits in a NestedScrollView: it wraps its height to its
 * pages just like HeightWrappingViewPager.
 */
public class WrapContentViewPager extends HeightWrappingViewPager {

    public WrapContentViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
