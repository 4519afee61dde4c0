/*
 * Implements a one-shot layout listener: on the next layout pass it removes itself, then sets the
 * tab's currentPosition to the pager's current item. It also sets the title from the adapter for
 * that page and reports the position with zero offset.
 */
package in.sunny.styler.widget.viewpager;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.ViewTreeObserver;

class TabLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final PagerSlidingTab tab;

    TabLayoutListener(PagerSlidingTab tab) {
        this.tab = tab;
    }

    @SuppressLint("NewApi")
    @Override
    public void onGlobalLayout() {
        // removeGlobalOnLayoutListener is the name used before API 16.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {

            tab.getViewTreeObserver().removeGlobalOnLayoutListener(
                    this);

        } else {
            tab.getViewTreeObserver().removeOnGlobalLayoutListener(
                    this);
        }

        tab.currentPosition = tab.pager.getCurrentItem();
        // The title is set whatever kind of adapter is used, and getPageTitle must not return null
        // here.
        tab.setTitleContent(tab.pager.getAdapter().getPageTitle(
                tab.currentPosition).toString());

        tab.onPageChanged(tab.currentPosition, 0);
    }
}
