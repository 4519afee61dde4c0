/*
 * Implements a one-shot layout listener: on the first layout after it is registered it removes
 * itself, using the older method name on older platform versions. It then copies the pager's
 * current item into the strip, scrolls to that tab and marks it selected.
 */
package in.sunny.styler.widget.viewpager;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.ViewTreeObserver;

class StripLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final PagerSlidingTab strip;

    StripLayoutListener(PagerSlidingTab strip) {
        this.strip = strip;
    }

    @SuppressLint("NewApi")
    @Override
    public void onGlobalLayout() {
        // removeGlobalOnLayoutListener is the name used before API 16.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {

            strip.getViewTreeObserver().removeGlobalOnLayoutListener(
                    this);

        } else {
            strip.getViewTreeObserver().removeOnGlobalLayoutListener(
                    this);
        }

        // The position is set first because the two calls after it use it.
        strip.currentPosition = strip.pager.getCurrentItem();
        strip.scrollToChild(strip.currentPosition, 0);
        strip.selectTab(strip.currentPosition);
    }
}
