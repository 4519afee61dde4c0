/*
 * Handles clicks on a tab with a fixed page index by moving the strip's pager straight to that
 * page, leaving the indicator update to the pager's callbacks.
 */
package in.sunny.styler.widget.viewpager;

import android.view.View;

class StripTabClickListenerAlt implements View.OnClickListener {
    final PagerSlidingTab strip;
    final int position;

    StripTabClickListenerAlt(PagerSlidingTab strip, int position) {
        this.strip = strip;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        strip.pager.setCurrentItem(position);
    }
}
