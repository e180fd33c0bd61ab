/*
 * Overrides only onMeasure, replacing the parent's height spec with a very large AT_MOST spec so
 * that ListView adds up the height of every row. As a result, every row is created and laid out at
 * once.
 */
package com.example.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView that measures all its rows, so inside a ScrollView it takes its full height instead
 * of one row and scrolls with the page.
 */
public class MyBaseListView extends ListView {

    public MyBaseListView(Context context) {
        super(context);
    }

    public MyBaseListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyBaseListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The largest size a MeasureSpec can carry, in AT_MOST mode: every row is measured.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // The top two bits of a MeasureSpec hold the mode, which is why the size is
        // Integer.MAX_VALUE shifted right by two.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
