package in.sunny.styler.widget.viewpager;

import android.view.View;

/**
 * Moves the pager straight to the page index fixed at construction.
 */
class StripTabClickListenerAlt implements View.OnClickListener {
    final PagerSlidingTabStrip strip;
    final int position;

    StripTabClickListenerAlt(PagerSlidingTabStrip strip, int position) {
        this.strip = strip;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        strip.pager.setCurrentItem(position);
    }
}
