/*
 * A RelativeLayout that measures its height with the width's MeasureSpec, so an exact width of 300
 * px yields a 300 by 300 layout. Each constructor registers a pre-draw listener that always
 * returns true, so drawing goes ahead on every frame.
 */
package in.sunny.styler.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

public class SquareLayout extends RelativeLayout implements ViewTreeObserver.OnPreDrawListener {

    public SquareLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        getViewTreeObserver().addOnPreDrawListener(this);
    }

    public SquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        getViewTreeObserver().addOnPreDrawListener(this);
    }

    public SquareLayout(Context context) {
        super(context);
        getViewTreeObserver().addOnPreDrawListener(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec is reused as the height spec, so the children are also measured within
        // that square bound.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    @Override
    public boolean onPreDraw() {
        return true;
    }

}
