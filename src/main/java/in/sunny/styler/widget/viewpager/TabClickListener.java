/*
 * Handles clicks on the icon tab: each click moves the pager to the next page and wraps from the
 * last page back to the first.
 */
package in.sunny.styler.widget.viewpager;

import android.view.View;

class TabClickListener implements View.OnClickListener {
    final PagerSlidingTab tab;

    TabClickListener(PagerSlidingTab tab) {
        this.tab = tab;
    }

    @Override
    public void onClick(View v) {
        // With 3 pages, positions go 0 to 1, 1 to 2, and 2 back to 0; the pre-increment updates
        // currentPosition before the pager is moved.
        if (tab.currentPosition < tab.pager.getAdapter().getCount() - 1) {
            tab.pager.setCurrentItem(++tab.currentPosition);
        } else {
            tab.currentPosition = 0;
            tab.pager.setCurrentItem(tab.currentPosition);
        }
    }
}
