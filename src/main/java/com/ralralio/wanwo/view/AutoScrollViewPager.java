/*
 * Runs its page turns from one Runnable that posts itself again on the view's message queue after
 * every run. startAutoScroll begins that chain, and detaching the view from its window ends it.
 */
package com.ralralio.wanwo.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/** A ViewPager that turns to the next page every few seconds, back to the first after the last. */
public class AutoScrollViewPager extends ViewPager {

    private static final long INTERVAL = 4000;

    private final Runnable nextPage = new Runnable() {
        @Override
        public void run() {
            if (getAdapter() != null && getAdapter().getCount() > 1) {
                // The modulo wraps the last page back to the first: with 3 pages, item 2 becomes
                // (2 + 1) % 3 = 0.
                setCurrentItem((getCurrentItem() + 1) % getAdapter().getCount());
            }
            // The runnable reposts even when it turned nothing, so paging starts once an adapter
            // with two or more pages is set.
            postDelayed(this, INTERVAL);
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAutoScroll() {
        // Removing first keeps repeated calls from starting parallel chains that would turn pages
        // more often than every INTERVAL.
        removeCallbacks(nextPage);
        postDelayed(nextPage, INTERVAL);
    }

    @Override
    protected void onDetachedFromWindow() {
        // This cuts the self-reposting chain, which would otherwise keep running after the view
        // leaves the window.
        removeCallbacks(nextPage);
        super.onDetachedFromWindow();
    }
}
