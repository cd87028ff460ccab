// Stand-in for QuickScroll's Scrollable (not served): what a list adapter gives the fast-scroll view.
package com.andraskindler.quickscroll;

public interface Scrollable {

    /** The text shown while the list is at this position, such as the row's first letter. */
    String getIndicatorForPosition(int childposition, int groupposition);

    /** The list position to jump to for this row. */
    int getScrollPosition(int childposition, int groupposition);
}
