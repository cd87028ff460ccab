// Stand-in for QuickScroll (not served): a small fast-scroll view. It shows the adapter's indicator
// for the list's first visible row, and a touch along its height jumps the list there.
package com.andraskindler.quickscroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

public class QuickScroll extends TextView {

    private ListView listView;
    private Scrollable scrollable;

    public QuickScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void init(int type, ListView list, final Scrollable adapter, int style) {
        listView = list;
        scrollable = adapter;
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                showIndicator(firstVisibleItem, totalItemCount);
            }
        });
        showIndicator(list.getFirstVisiblePosition(), list.getCount());
    }

    private void showIndicator(int position, int count) {
        setText(position < count ? scrollable.getIndicatorForPosition(position, 0) : "");
    }

    public void setFixedSize(int size) {
        setMaxLines(size);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listView == null || listView.getCount() == 0 || getHeight() == 0)
            return false;
        int count = listView.getCount();
        int row = Math.max(0, Math.min(count - 1, (int) (event.getY() / getHeight() * count)));
        listView.setSelection(scrollable.getScrollPosition(row, 0));
        showIndicator(row, count);
        return true;
    }
}
