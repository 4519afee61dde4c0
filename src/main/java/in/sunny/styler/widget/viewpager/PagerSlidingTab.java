/*
 * Implements a page indicator bound to a ViewPager. It paints the current page's title text
 * centred and, near the bottom, a row of circles with one per page, where the current page's
 * circle takes the highlight colour. setViewPager installs a private relay as the pager's listener
 * and calls initTabs, which reads the page count, builds the tab content and registers a one-shot
 * layout listener. As the pager scrolls, the relay updates currentPosition, rebuilds the content
 * when it changes, redraws and forwards each callback to an optional outside listener. The
 * selected position survives a save and restore of instance state.
 */
package in.sunny.styler.widget.viewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

public class PagerSlidingTab extends HorizontalScrollView {

    private int circleHighLightColor;
    private int circleHideLightColor;
    private int circleMargin;
    private int circleRadius;

    private int dividerPadding;
    private boolean indicatorTextColorEnabled;
    public ViewPager.OnPageChangeListener pageChangeListener;
    private PageChangeRelay pageListener;
    ViewPager pager;
    private int scrollOffset;
    private boolean shouldExpand;
    private int tabPaddingLeftRight;
    private int textColor;
    private int textSize;
    private String titleContent;

    public PagerSlidingTab(Context context) {
        this(context, null);
    }

    /**
     * Holds the icon tab in a container of its own, and draws the title and circles itself.
     */
    public PagerSlidingTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A HorizontalScrollView is a ViewGroup, which skips onDraw by default, so without this
        // the title and circles would never be painted.
        setWillNotDraw(false);
        // A scroll view may hold just one direct child, so tabs go into this container rather than
        // into the view itself.
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Created once here and attached to the pager only in setViewPager.
        pageListener = new PageChangeRelay();
    }

    private static final int[] TEXT_ATTRS = {
            android.R.attr.textSize,
            android.R.attr.textColor
    };

    private boolean allCaps;

    private Paint textPaint;

    private LinearLayout tabsContainer;
    /**
     * Package-private so the listener classes in this package can read and write it; it is the
     * page index the indicator shows.
     */
    int currentPosition;
    /**
     * Built lazily in onMeasure from the first measured size and reused after that.
     */
    private LinearLayout.LayoutParams tabLayoutParams;

    private Paint circlePaint;
    /**
     * Taken from the adapter in initTabs; onDraw paints nothing while it is zero.
     */
    private int pageCount;
    /**
     * Reset by initTabs so that the next measure pass may stretch the first tab once.
     */
    private boolean layoutApplied;

    /**
     * Centres the row of circles in width, with one diameter plus circleMargin between centres.
     * Example: radius 5, margin 10, 3 pages, width 100 gives a step of 20, so x = 30, 50, 70.
     */
    private int computeCircleX(int width, int index) {
        int w = circleRadius * 2 + circleMargin;
        // (pageCount - 1) * w is the distance from the first centre to the last, so half of what
        // is left of width puts the first centre; integer division rounds down.
        return index * w + (width - (pageCount - 1) * w) / 2;
    }

    /**
     * Clicking the tab advances the pager instead of choosing a fixed page.
     */
    private void addIconTab(int iconResId) {
        // Padding is cleared so the button starts at the container's edge.
        tabsContainer.setPadding(0, 0, 0, 0);
        ImageButton tab = new ImageButton(this.getContext());
        tab.setFocusable(true);
        tab.setImageResource(iconResId);
        // The listener reads and advances currentPosition, wrapping to 0 after the last page.
        tab.setOnClickListener(new TabClickListener(this));
        tabsContainer.addView(tab);

    }

    private void refreshTab() {
        // Icon adapters replace every child with one button for the current page, so the container
        // holds just that page's button.
        if (pager.getAdapter() instanceof TabIconProvider) {
            tabsContainer.removeAllViews();
            addIconTab(((TabIconProvider) pager.getAdapter()).getPageIconResId(currentPosition));
        } else {

            // The adapter must return a non-null title for each position, since toString is called
            // on the result.
            setTitleContent(pager.getAdapter().getPageTitle(currentPosition).toString());

        }
    }

    final void onPageChanged(int pos, int pixelOffset) {

    }

    public void initTabs() {
        // pager must already be set, which setViewPager does before calling this.
        pageCount = pager.getAdapter().getCount();

        refreshTab();

        layoutApplied = false;
        // TabLayoutListener removes itself on the first layout, then syncs currentPosition and the
        // title to the pager's current item.
        getViewTreeObserver().addOnGlobalLayoutListener(new TabLayoutListener(this));
    }


    public int getCircleHideLightColor() {
        return circleHideLightColor;
    }

    public int getCircleHighLightColor() {
        return circleHighLightColor;
    }

    public int getCircleMargin() {
        return circleMargin;
    }

    public int getCircleRadius() {
        return circleRadius;
    }

    public int getDividerPadding() {
        return dividerPadding;
    }

    public int getScrollOffset() {
        return scrollOffset;
    }

    public boolean getShouldExpand() {
        return shouldExpand;
    }

    public int getTabPaddingLeftRight() {
        return tabPaddingLeftRight;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getTextSize() {
        return textSize;
    }

    public String getTitleContent() {
        return titleContent;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn in the layout editor or when the adapter has no pages.
        if (isInEditMode() || pageCount == 0) {
            return;
        }

        final int height = getHeight();
        final int width = getWidth();

        if (titleContent != null) {
            // The title is painted in the circle highlight colour at textSize.
            textPaint.setColor(getCircleHighLightColor());
            textPaint.setTextSize(textSize);
            // The paint is centre-aligned, so x is the middle of the text; y is its baseline, so
            // the glyphs sit just above the vertical centre.
            canvas.drawText(
                    titleContent,
                    width / 2, height / 2,
                    textPaint);
        }

        // calc cy & circle start x;
        int cy = height - dividerPadding;
        // Every page gets a circle, and only the one at currentPosition gets the highlight colour.
        for (int i = 0; i < pageCount; i++) {
            if (currentPosition != i) {
                circlePaint.setColor(getCircleHideLightColor());
            } else {
                circlePaint.setColor(getCircleHighLightColor());
            }
            canvas.drawCircle(computeCircleX(width, i), cy,
                    circleRadius, circlePaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // stretch the first tab to the full width if it fits
        if (shouldExpand && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            int width = getMeasuredWidth();

            try {
                // If the container has no child yet, getChildAt(0) returns null and the exception
                // is swallowed below, so this pass simply skips stretching.
                int measuredWidth = tabsContainer.getChildAt(0).getMeasuredWidth();
                if (tabLayoutParams == null) {
                    // The height leaves dividerPadding free at the bottom, the line on which
                    // onDraw centres the circles.
                    tabLayoutParams = new LinearLayout.LayoutParams(getMeasuredWidth(), getMeasuredHeight() - dividerPadding);
                }
                // This runs once per initTabs and only after both widths are known; a tab 80 wide
                // in a 320 view is stretched to 320, while a 400-wide tab is left alone but still
                // marks the stretch as done.
                if (!layoutApplied && measuredWidth > 0 && width > 0) {
                    if (measuredWidth <= width) {
                        tabsContainer.getChildAt(0).setLayoutParams(tabLayoutParams);
                    }
                    layoutApplied = true;
                }
            } catch (Exception ignored) {
            }
        }

    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The cast assumes the state came from onSaveInstanceState below.
        final SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        currentPosition = savedState.position;
        requestLayout();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);
        // Only the position is added; everything else comes from the superclass state.
        savedState.position = currentPosition;
        return savedState;
    }


    public void setAllCaps(boolean allCaps) {
        this.allCaps = allCaps;
    }


    public void setCircleHideLightColor(int circleHideLightColor) {
        this.circleHideLightColor = circleHideLightColor;
    }

    public void setCircleHideLightColor(String circleHideLightColor) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
        this.circleHideLightColor = Color.parseColor(circleHideLightColor);
    }

    @SuppressWarnings("deprecation")
    public void setCircleHideLightColorResources(int circleHideLightColor) {
        // Resolves a colour resource id through the deprecated Resources.getColor(int).
        this.circleHideLightColor = getResources().getColor(
                circleHideLightColor);
    }

    /**
     * The colour setters do not redraw, so a new colour shows on the next draw.
     */
    public void setCircleHighLightColor(int circleHighLightColor) {
        this.circleHighLightColor = circleHighLightColor;
    }

    public void setCircleHighLightColor(String circleHighLightColor) {
        this.circleHighLightColor = Color.parseColor(circleHighLightColor);
    }

    @SuppressWarnings("deprecation")
    public void setCircleHighLightColorResources(int circleHighLightColor) {
        this.circleHighLightColor = getResources().getColor(
                circleHighLightColor);
    }

    public void setCircleMargin(int circleMargin) {
        this.circleMargin = circleMargin;
    }

    public void setCircleRadius(int circleRadius) {
        this.circleRadius = circleRadius;
    }

    public void setDividerPadding(int dividerPadding) {
        this.dividerPadding = dividerPadding;
        // onDraw uses dividerPadding for the circles' y, so the view is redrawn.
        invalidate();
    }

    public void setIndicatorTextColor(boolean ifChange) {
        indicatorTextColorEnabled = ifChange;
    }

    /**
     * The pager's own listener slot is taken by the relay, so outside code gets page callbacks
     * through this field instead.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }


    public void setScrollOffset(int scrollOffset) {
        this.scrollOffset = scrollOffset;
        invalidate();
    }

    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
        // shouldExpand is read only in onMeasure, so a new layout pass is requested.
        requestLayout();
    }

    public void setTabPaddingLeftRight(int tabPaddingLeftRight) {
        this.tabPaddingLeftRight = tabPaddingLeftRight;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = Color.parseColor(textColor);
    }

    @SuppressWarnings("deprecation")
    public void setTextColorResource(int resId) {
        textColor = getResources().getColor(
                resId);
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setTitleContent(String titleContent) {
        this.titleContent = titleContent;
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        // The adapter must be set on the pager before this call.
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }

        // This replaces any listener set earlier directly on the pager.
        pager.setOnPageChangeListener(pageListener);
        initTabs();
    }

    /**
     * Scrolls so that the tab at position shows, offset pixels in.
     */
    final void scrollToChild(int position, int offset) {
        // Positions without a child are ignored.
        if (tabsContainer.getChildAt(position) != null) {
            scrollTo(tabsContainer.getChildAt(position).getLeft() + offset, 0);
        }
    }

    /**
     * Marks the tab at position as the selected one.
     */
    final void selectTab(int position) {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            tabsContainer.getChildAt(i).setSelected(i == position);
        }
    }

    /**
     * The parcel holds the superclass state first and then position, and both constructors and
     * writeToParcel keep that order.
     */
    static class SavedState extends BaseSavedState {
        public static final Creator<SavedState> CREATOR = new SavedStateCreator();


        int position;

        private SavedState(Parcel in) {
            super(in);

            // Read after the superclass fields, matching writeToParcel.
            position = in.readInt();

        }

        public SavedState(Parcelable parcelable) {
            super(parcelable);
        }


        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);

            // Written last so the order matches the Parcel constructor.
            dest.writeInt(position);

        }
    }

    static final class SavedStateCreator implements Parcelable.Creator<SavedState> {
        @Override
        public SavedState createFromParcel(Parcel in) {
            return new SavedState(in);
        }

        @Override
        public SavedState[] newArray(int size) {
            return new SavedState[size];
        }
    }

    private class PageChangeRelay implements ViewPager.OnPageChangeListener {
        PagerSlidingTab owner = PagerSlidingTab.this;

        @Override
        public void onPageScrollStateChanged(int state) {
            // Once scrolling settles, the pager's current item is reported with zero offset.
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                owner.onPageChanged(owner.pager.getCurrentItem(), 0);
            }

            if (owner.pageChangeListener != null) {
                owner.pageChangeListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {

            // ViewPager reports the leftmost visible page, so when dragging from page 2 back
            // toward 1 the position becomes 1 at once, while going forward it changes only when
            // page 3 becomes leftmost.
            if (owner.currentPosition != position) {
                owner.currentPosition = position;
                owner.refreshTab();
            }

            // Redrawn on every scroll frame, whether or not the position changed.
            owner.invalidate();
            if (owner.pageChangeListener != null) {
                owner.pageChangeListener.onPageScrolled(position, positionOffset,
                        positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // This is only forwarded; currentPosition follows onPageScrolled instead.
            if (owner.pageChangeListener != null) {
                owner.pageChangeListener.onPageSelected(position);
            }
        }
    }

    /**
     * An adapter that implements this switches the indicator to a single icon button, and the
     * method returns the drawable resource id for a page.
     */
    public interface TabIconProvider {
        int getPageIconResId(int position);
    }
}
