/*
 * Declares one callback per refresh state plus content height and scroll accessors.
 */
package in.sunny.styler.widget.pulltorefresh;

public interface PullRefreshHost {
    void onPullToRefresh();

    void onReleaseToRefresh();

    void onRefreshing();

    void onDone();

    int getContentHeight();

    int getScroll();

    void setScroll(int x);
}
