/*
 * A GridView that, when its layout height is WRAP_CONTENT, measures the full height of all its
 * rows instead of a bounded scrolling height.
 */
package in.sunny.styler.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class GridViewNotScroll extends GridView {

	

	public GridViewNotScroll(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public GridViewNotScroll(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GridViewNotScroll(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (getLayoutParams().height == LayoutParams.WRAP_CONTENT) {
			// The AT_MOST bound Integer.MAX_VALUE >> 2 (536870911) fits the 30-bit size field of a
			// MeasureSpec, whose top two bits hold the mode; a larger value would spill into the
			// mode bits.
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
