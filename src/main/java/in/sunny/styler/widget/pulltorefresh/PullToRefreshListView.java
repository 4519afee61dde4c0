/*
 * Turns a downward drag that starts with the first row in view into a reload: onTouchEvent grows
 * the top padding of a hidden header and steps a RefreshState through pull, release and
 * refreshing. A release past the header's height calls both listeners. The list is also its own
 * scroll listener, and onScroll asks the OnPullListener for the next page once the end of the list
 * is on screen. The owner ends a reload with onRefreshComplete and a page load with setHasMore,
 * and each clears the state that blocks the next load.
 */
package in.sunny.styler.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import in.sunny.styler.R;
import in.sunny.styler.utils.AppHelper;

/**
 * A list that reloads when pulled down from its top and asks for the next page when its end comes
 * into view while more is to come.
 */
public class PullToRefreshListView extends ListView implements AbsListView.OnScrollListener {

    public enum Mode {
        PULL_FROM_START, PULL_FROM_END
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnPullListener {
        void onPullDown();

        void onPullUp();
    }

    private final Header header;
    private final TextView footer;
    private OnRefreshListener refreshListener;
    private OnPullListener pullListener;
    private RefreshState state;
    private Mode currentMode = Mode.PULL_FROM_START;
    private boolean hasMore;
    private boolean loadingMore;
    /**
     * Below zero while no drag is being tracked; it takes the touch's y once a down or move
     * arrives with the first row in view.
     */
    private float startY = -1;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = new Header(context);
        // Added with isSelectable false, as the footer is, so neither one can be picked as an
        // item.
        addHeaderView(header, null, false);
        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        footer.setPadding(0, AppHelper.dpToPx(context, 12), 0, AppHelper.dpToPx(context, 12));
        addFooterView(footer, null, false);
        // The list listens to its own scrolling, and a ListView keeps only one scroll listener, so
        // a later setOnScrollListener call would replace this one and stop next-page loading.
        super.setOnScrollListener(this);
        // Starts hidden, because DONE gives the header a top padding of minus its height.
        moveTo(RefreshState.DONE);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    /**
     * An overload for the other listener type; both listeners can be set, and a release calls both
     * of them.
     */
    public void setOnRefreshListener(OnPullListener listener) {
        pullListener = listener;
    }

    /**
     * PULL_FROM_END while a next page is being loaded, else PULL_FROM_START.
     */
    public Mode getCurrentMode() {
        return currentMode;
    }

    public void onRefreshComplete() {
        moveTo(RefreshState.DONE);
        // Applying the current hasMore again resets the footer text, loadingMore and the mode, so
        // the next page can be asked for again.
        setHasMore(hasMore);
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
        loadingMore = false;
        currentMode = Mode.PULL_FROM_START;
        if (hasMore) {
            footer.setText(R.string.load_more);
        } else {
            footer.setText("");
        }
    }

    /**
     * Changes only the footer text; hasMore keeps its value, so onScroll may still ask for more.
     */
    public void showNoMore() {
        footer.setText(R.string.no_more);
    }

    private void moveTo(RefreshState next) {
        state = next;
        switch (next) {
            case PULL_To_REFRESH:
                header.onPullToRefresh();
                break;
            case RELEASE_To_REFRESH:
                header.onReleaseToRefresh();
                break;
            case REFRESHING:
                header.onRefreshing();
                break;
            default:
                header.onDone();
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // A start point is taken only while position 0 is the first visible row. A drag
                // that begins lower in the list takes its start from the first event after the top
                // comes into view.
                if (startY < 0 && getFirstVisiblePosition() == 0) {
                    startY = ev.getY();
                }
                // The cast happens before the halving, and the header moves half the finger's
                // distance. With a header 96 px tall, a 100 px drag gives pulled 50, top padding
                // -46 and PULL_To_REFRESH; a 200 px drag gives pulled 100, padding 4 and
                // RELEASE_To_REFRESH.
                int pulled = (int) (ev.getY() - startY) / 2;
                // Ignored while refreshing, so a second pull cannot reset the header before
                // onRefreshComplete.
                if (startY >= 0 && pulled > 0 && state != RefreshState.REFRESHING) {
                    header.setScroll(pulled - header.getContentHeight());
                    moveTo(pulled >= header.getContentHeight() ? RefreshState.RELEASE_To_REFRESH : RefreshState.PULL_To_REFRESH);
                }
                break;
            // Up, cancel and every other action end the drag. Only a release past the header
            // height starts a reload, and a shorter pull folds the header away.
            default:
                startY = -1;
                if (state == RefreshState.RELEASE_To_REFRESH) {
                    moveTo(RefreshState.REFRESHING);
                    currentMode = Mode.PULL_FROM_START;
                    if (refreshListener != null) {
                        refreshListener.onRefresh();
                    }
                    if (pullListener != null) {
                        pullListener.onPullDown();
                    }
                } else if (state == RefreshState.PULL_To_REFRESH) {
                    moveTo(RefreshState.DONE);
                }
                break;
        }
        // The touch still reaches ListView, so scrolling and clicks keep working during a pull.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Runs at most once per page: loadingMore stays true until setHasMore or
        // onRefreshComplete, a reload in progress blocks it, and without an OnPullListener nothing
        // loads. The sum reaching totalItemCount means the last row, the footer included, is on
        // screen.
        if (hasMore && !loadingMore && state == RefreshState.DONE && pullListener != null
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            loadingMore = true;
            currentMode = Mode.PULL_FROM_END;
            footer.setText(R.string.loading);
            pullListener.onPullUp();
        }
    }

    /**
     * The pull indicator above the first row, pushed out of sight by a negative top padding.
     */
    private static class Header extends TextView implements PullRefreshHost {
        /**
         * Height in pixels of 48 dp. A top padding of minus this hides the header, zero shows it
         * whole, and more stretches it past its text.
         */
        private final int contentHeight;

        Header(Context context) {
            super(context);
            contentHeight = AppHelper.dpToPx(context, 48);
            setGravity(Gravity.CENTER);
            setHeight(contentHeight);
        }

        @Override
        public void onPullToRefresh() {
            setText(R.string.pull_to_refresh);
        }

        @Override
        public void onReleaseToRefresh() {
            setText(R.string.release_to_refresh);
        }

        @Override
        public void onRefreshing() {
            setText(R.string.refreshing);
            // Padding 0 holds the header fully in view while the reload runs.
            setScroll(0);
        }

        @Override
        public void onDone() {
            setScroll(-contentHeight);
        }

        @Override
        public int getContentHeight() {
            return contentHeight;
        }

        @Override
        public int getScroll() {
            // The scroll value is the top padding, in the form setScroll writes it.
            return getPaddingTop();
        }

        @Override
        public void setScroll(int x) {
            setPadding(0, x, 0, 0);
        }
    }
}
