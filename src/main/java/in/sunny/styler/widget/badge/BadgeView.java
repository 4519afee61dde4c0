/*
 * Draws a small bold white text label over another view by putting a FrameLayout between that view
 * and its parent and adding the label as the layout's second child, so it paints on top.
 * Construction does the wrapping once and leaves the badge hidden. show() then sets a rounded or
 * oval ShapeDrawable background, built when first needed, places the badge from the stored gravity
 * and dp margins, and makes it visible. The setters for gravity, margins, shape and radius only
 * store values, so they take effect on the next show() or background rebuild.
 */
package in.sunny.styler.widget.badge;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

public class BadgeView extends TextView {
	/**
	 * Cached default background; setBadgeBackgroundColor compares it by identity with the current
	 * background to tell whether the badge is still using it.
	 */
	private ShapeDrawable background;
	private int backgroundColor;
	private Context context;
	// x/y hold left/right and top/bottom margins respectively
	private Point horizontalMargins,verticalMargins;
	private BadgePosition badgeGravity;
	/**
	 * Static, so each badge constructed replaces the show and hide animations seen by every
	 * instance.
	 */
	private static Animation showAnimation;
	private static Animation hideAnimation;
	private View target;
	/**
	 * Set by show() and cleared by hide(); isShown reports this flag instead of the view tree's
	 * visibility.
	 */
	private boolean visible;
	private boolean circle=false;
	/**
	 * Corner radius in dp, converted to pixels only when the background is built.
	 */
	private int roundedRadius=10;

	public BadgeView(Context context, AttributeSet attrs, int defStyle, View target) {
	    super(context, attrs, defStyle);
	    init(context,target);
	}

	public BadgeView(Context context, View target) {
	    this(context,null,android.R.attr.textViewStyle, target);
	}

	/**
	 * Truncates toward zero: 5 dp at density 1.5 gives 7.5, returned as 7.
	 */
	private int dpToPx(int dp) {
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, getResources().getDisplayMetrics());
    }

	private void init(Context context, View target) {
	    this.context = context;
	    this.target=target;
	    horizontalMargins = new Point(0, 0);
	    verticalMargins = new Point(0, 0);
	    badgeGravity = BadgePosition.BADGE_TOP_RIGHT;
	    this.backgroundColor = Color.TRANSPARENT;
	    this.setTypeface(Typeface.DEFAULT_BOLD);
	    int paddingPixels=dpToPx(5);
	    this.setPadding(paddingPixels, 0, paddingPixels, 0);
	    this.setTextColor(Color.WHITE);

	    showAnimation = new AlphaAnimation(0, 1);
	    showAnimation.setInterpolator(new DecelerateInterpolator());
	    showAnimation.setDuration(200);

	    hideAnimation = new AlphaAnimation(1, 0);
	    hideAnimation.setInterpolator(new AccelerateInterpolator());
	    hideAnimation.setDuration(200);

	    this.visible=false;
	    // With no target there is nothing to wrap, so the badge is only marked GONE and is never
	    // added to a layout here.
	    if (this.target != null) {
	        wrapTarget(target);
	    } else {
	        this.hide();
	    }
	}

	/**
	 * The target must already sit in a ViewGroup parent, because that parent is cast and edited.
	 * The FrameLayout takes the target's slot and layout params at the same index, so siblings
	 * keep their order, and the target and the badge become its children.
	 */
	private void wrapTarget(View target) {
	    ViewParent parent = target.getParent();
	    ViewGroup.LayoutParams params = target.getLayoutParams();
	    FrameLayout container = new FrameLayout(context);

	    ViewGroup g = (ViewGroup) parent;
	    int index = g.indexOfChild(target);
	    g.removeView(target);
	    g.addView(container, index, params);
	    container.addView(target);
	    // Added after the target so it draws above it, but kept GONE until show().
	    this.setVisibility(View.GONE);
	    container.addView(this);
	    g.invalidate();
	}

	private void show(boolean animated, Animation anim)
	{
	    // A background set from outside is kept; only a badge with none gets the cached default,
	    // which is built the first time it is needed.
	    if (getBackground() == null)
	    {
	        if (background == null)
	        {
	        	background = getDefaultBackground();
	        }
	        setBackgroundDrawable(background);
	    }
	    // Rebuilt on every show, so gravity and margin changes made since the last show apply.
	    applyLayoutParams();
	    // The animation runs only when asked; the public show() passes false and null, so anim is
	    // never used on that path.
	    if (animated) { this.startAnimation(anim); }
	    setVisibility(View.VISIBLE);
	    visible=true;
	}

	private void applyLayoutParams()
	{
	    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
	        FrameLayout.LayoutParams.WRAP_CONTENT,
	        FrameLayout.LayoutParams.WRAP_CONTENT);
	     // Switching on a null gravity throws NullPointerException, so setBadgeGravity must be
	     // given a value. Each case maps to a FrameLayout gravity inside the wrapper;
	     // BADGE_TOP_RIGHT, for example, pins the badge to the target's top-right corner.
	     switch(badgeGravity){
	     case BADGE_TOP_LEFT:
	         layoutParams.gravity= Gravity.LEFT | Gravity.TOP;
	         break;
	     case BADGE_TOP_RIGHT:
	         layoutParams.gravity= Gravity.TOP | Gravity.RIGHT;
	         break;
	     case BADGE_BOTTOM_RIGHT:
	    	 layoutParams.gravity= Gravity.RIGHT | Gravity.BOTTOM;
	    	 break;
	     case BADGE_BOTTOM_LEFT:
	         layoutParams.gravity= Gravity.LEFT | Gravity.BOTTOM;
	         break;
	     case BADGE_CENTER:
	         layoutParams.gravity= Gravity.CENTER;
	         break;
	     case BADGE_CENTER_VERTICAL:
	         layoutParams.gravity= Gravity.CENTER_VERTICAL;
	         break;
	     case BADGE_CENTER_HORIZONTAL:
	         layoutParams.gravity= Gravity.CENTER_HORIZONTAL;
	         break;
	     case BADGE_LEF_CENTER:
	         layoutParams.gravity= Gravity.CENTER_VERTICAL|Gravity.LEFT;
	         break;
	     case BADGE_RIGHT_CENTER:
	         layoutParams.gravity= Gravity.CENTER_VERTICAL|Gravity.RIGHT;
	         break;
	    }

	    // setBadgeMargins(1, 2, 3, 4) arrives here as left 1, top 2, right 3 and bottom 4, already
	    // in pixels.
	    layoutParams.setMargins(horizontalMargins.x, verticalMargins.x, horizontalMargins.y, verticalMargins.y);

	    setLayoutParams(layoutParams);
	}

	private ShapeDrawable getDefaultBackground()
	{
	    ShapeDrawable drawable;
	    if(!circle)
	    {
	        // Radius in pixels: the default 10 dp at density 2 gives 20, used for both axes of all
	        // four corners in the eight-value array.
	        int r =dpToPx(roundedRadius);
	        float[] outerR = new float[] { r, r, r, r, r, r, r, r };

	        RoundRectShape rr = new RoundRectShape(outerR, null, null);
	        drawable = new ShapeDrawable(rr);
	        drawable.getPaint().setColor(backgroundColor);
	    }
	    else
	    {
	        drawable = new ShapeDrawable(new OvalShape());
	        drawable.getPaint().setColor(backgroundColor);
	        // The oval also carries 3 dp of drawable padding on every side.
	        int paddingPixels=dpToPx(3);
	        drawable.setPadding(paddingPixels, paddingPixels, paddingPixels, paddingPixels);
	    }
	    return drawable;
	}

	public void show()
	{
	    show(false, null);
	}

	public void hide()
	{
	    // Only hides the badge; it stays in the wrapper layout, and its background and text are
	    // kept for the next show.
	    setVisibility(View.GONE);
	    visible=false;
	}

	/**
	 * The values are in dp and converted now, so pixels are stored; they apply at the next show().
	 */
	public void setBadgeMargins(int leftMarginDp, int topMarginDp, int rightMarginDp, int bottomMarginDp)
	{
	    this.horizontalMargins.x = dpToPx(leftMarginDp);
	    this.verticalMargins.x = dpToPx(topMarginDp);
	    this.horizontalMargins.y = dpToPx(rightMarginDp);
	    this.verticalMargins.y = dpToPx(bottomMarginDp);
	}

	public int getBadgeBackgroundColor()
	{
	    return backgroundColor;
	}

	public View getTarget()
	{
	    return target;
	}

	@Override
	public boolean isShown() {
	    return visible;
	}

	public void setBadgeBackgroundColor( int colourValue) {
	    backgroundColor = colourValue;
	    // A badge already showing its default background gets the new colour at once.
	    boolean applied = getBackground() != null && getBackground() == this.background;
	    // Rebuilt every time, so a shape or radius changed since the last build is picked up here
	    // too.
	    this.background = getDefaultBackground();
	    if (applied) { setBackgroundDrawable(background); }
	}

	public void setBadgeGravity(BadgePosition gravity) {
	    this.badgeGravity = gravity;
	}

	/**
	 * Only stored; the shape changes when the background is next built, on the first show or a
	 * color change.
	 */
	public void setCircleFlag(boolean isCircle){
	    this.circle=isCircle;
	}
	public void setRoundedSize(int roundedSizeDp){
	    this.roundedRadius=roundedSizeDp;
	}

	/**
	 * This overload takes only String, so calls typed as CharSequence go to TextView and skip the
	 * padding reset. Non-circle badges get the 5 dp side padding back each time; circle badges
	 * keep whatever padding they already have.
	 */
	public void setText(String text) {
	    int paddingPixels=dpToPx(5);
	    if(!circle)
	    {
	        this.setPadding(paddingPixels, 0, paddingPixels, 0);
	    }

	    super.setText(text);
	}

	/**
	 * BADGE_CENTER_VERTICAL and BADGE_CENTER_HORIZONTAL set only one axis, so FrameLayout places
	 * the other axis at its default left or top.
	 */
	public enum BadgePosition {
	    BADGE_TOP_LEFT,
	    BADGE_TOP_RIGHT,
	    BADGE_BOTTOM_LEFT,
	    BADGE_BOTTOM_RIGHT,
	    BADGE_CENTER,
	    BADGE_CENTER_VERTICAL,
	    BADGE_CENTER_HORIZONTAL,
	    BADGE_LEF_CENTER,
	    BADGE_RIGHT_CENTER,
	};
}
