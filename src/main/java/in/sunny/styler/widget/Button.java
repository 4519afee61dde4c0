/*
 * Applies the font asset fonts/custom.ttf to a standard button in every constructor and again
 * after each setTextAppearance call, because a text appearance can replace the typeface. The
 * setTypeface override guards every face that reaches it: a null typeface is ignored, and a face
 * whose rendered line height is under 5 pixels is swapped for Typeface.DEFAULT.
 */
package in.sunny.styler.widget;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;

public class Button extends android.widget.Button {
	public Button(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initFont(context);
	}

	public Button(Context context, AttributeSet attrs) {
		super(context, attrs);
		initFont(context);
	}

	public Button(Context context) {
		super(context);
		initFont(context);
	}

	private void initFont(Context ctx) {

		Typeface font = Typeface.createFromAsset(ctx.getAssets(), "fonts/custom.ttf");
		setTypeface(font);
	}

	@Override
	public void setTextAppearance(Context context, int resid) {
		super.setTextAppearance(context, resid);
		Typeface font = Typeface.createFromAsset(context.getAssets(),
				"fonts/custom.ttf");
		if (font != null && !font.equals(getTypeface())) {
			setTypeface(font);
		}

	}

	@Override
	public void setTypeface(Typeface font) {
		if (font != null) {
			super.setTypeface(font);
			Paint.FontMetrics metrics = getPaint().getFontMetrics();
			float fontheight = metrics.descent - metrics.ascent;
			// Height is descent minus ascent (ascent is negative), rounded up: ascent -3.2 and
			// descent 0.7 give 3.9, then 4, so the default face replaces it; a height of 4.5
			// rounds to 5 and is kept.
			int certain_to_fit = (int) Math.ceil(fontheight);
			if (certain_to_fit < 5) {
				super.setTypeface(Typeface.DEFAULT);
			}
		}
	}
}
