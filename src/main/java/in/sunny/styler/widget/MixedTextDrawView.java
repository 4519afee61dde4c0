/*
 * Wraps a single TextView and switches it between a checked and an unchecked look. The text,
 * colors, padding and compound drawable come from the MixedTextDraw styled attributes. Every
 * constructor runs readAttributes to build that child. setChecked and toggle then pick the color,
 * drawable and background for the current state, placing the drawable on the side given by
 * mixedMode; MIXED_MODE_NORMAL shows none. Most setters only store a value, which appears on the
 * next setChecked or toggle.
 */
package in.sunny.styler.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.sunny.styler.R;
import in.sunny.styler.utils.AppHelper;
import in.sunny.styler.utils.Logger;

public class MixedTextDrawView extends LinearLayout {

    /**
     * Unchecked text color; it is also the fallback for lightTextColor when the light color
     * attribute is absent.
     */
    private int textColor;
    // 选中时的文字颜色
    private int lightTextColor;
    /**
     * Gap in pixels between the text and the drawable; both this initial value and the attribute
     * default are 5.
     */
    private int drawablePadding = 5;
    // 选中效果
    private int checkedDrawableRes;
    // 未被选中的效果
    private int dismissedDrawableRes;

    // 未选中背景
    private int backgroundDismissed;
    /**
     * Background resource for the checked state, applied by updateBackground; it defaults to
     * R.color.none.
     */
    private int backgroundChecked;

    private int paddingLeft, paddingTop, paddingRight, paddingBottom;

    /**
     * Text size in pixels as read from the attributes; setTextSize stores an sp value here
     * instead.
     */
    private float textSize = 12.0F;
    /**
     * Starts false; only setChecked writes it, and toggle goes through setChecked.
     */
    private boolean checked;

    private TextView mixedText;
    /**
     * Holds the drawable placed beside the text; refreshState reloads it on each state change.
     */
    private Drawable drawable;
    private boolean fontShadow = false;
    private Logger logger = new Logger(this.getClass().getSimpleName());

    public static enum Mode {
        MIXED_MODE_NORMAL, MIXED_MODE_LEFT, MIXED_MODE_RIGHT, MIXED_MODE_TOP, MIXED_MODE_BOTTOM
    }
    
    /**
     * The default NORMAL mode places no drawable; readAttributes changes it only when one of the
     * side flags is true.
     */
    private Mode mixedMode = Mode.MIXED_MODE_NORMAL;
   
    public MixedTextDrawView(Context context) {
        super(context);
        readAttributes(context, null);
    }

    public MixedTextDrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    @SuppressLint("NewApi")
    public MixedTextDrawView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    /**
     * setCompoundDrawables uses the drawable's bounds as given, so the loaded drawable is sized to
     * its minimum width and height before use.
     */
    private Drawable loadDrawable(int resId) {
        Drawable loaded = getResources().getDrawable(resId);
        loaded.setBounds(0, 0, loaded.getMinimumWidth(), loaded.getMinimumHeight());
        return loaded;
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // attrs is null when the one-argument constructor is used; the default passed to each
        // lookup below then covers whatever the theme does not set.
        TypedArray attributeArray = context.obtainStyledAttributes(attrs, R.styleable.MixedTextDraw);
        try {
            String text = attributeArray.getString(R.styleable.MixedTextDraw_mixedText);
            textColor = attributeArray.getColor(R.styleable.MixedTextDraw_mixedTextColor, 0);
            lightTextColor = attributeArray.getColor(R.styleable.MixedTextDraw_mixedLightTextColor, 0);
            // Example: if only mixedTextColor is set to red, both states use red; if neither is
            // set, both stay 0, which is fully transparent.
            if (textColor != 0 && lightTextColor == 0) {
                lightTextColor = textColor;
            }
            // Read as whole pixels with a default of 12, then applied with COMPLEX_UNIT_PX so no
            // further scaling happens.
            textSize = attributeArray.getDimensionPixelSize(R.styleable.MixedTextDraw_mixedTextSize, 12);
            checkedDrawableRes = attributeArray.getResourceId(R.styleable.MixedTextDraw_mixedCheckedDrawable, R.drawable.act_publish_checked);
            dismissedDrawableRes = attributeArray.getResourceId(R.styleable.MixedTextDraw_mixedDismissedDrawable, R.drawable.check_item_normal);
            drawablePadding = attributeArray.getDimensionPixelSize(R.styleable.MixedTextDraw_mixedDrawablePadding, 5);
            backgroundDismissed = attributeArray.getResourceId(R.styleable.MixedTextDraw_mixedBackgroundDismissed, R.color.none);
            backgroundChecked = attributeArray.getResourceId(R.styleable.MixedTextDraw_mixedBackgroundChecked, R.color.none);
            paddingLeft = attributeArray.getDimensionPixelSize(R.styleable.MixedTextDraw_mixedPaddingLeft, 0);
            paddingRight = attributeArray.getDimensionPixelSize(R.styleable.MixedTextDraw_mixedPaddingRight, 0);
            paddingTop = attributeArray.getDimensionPixelSize(R.styleable.MixedTextDraw_mixedPaddingTop, 0);
            paddingBottom = attributeArray.getDimensionPixelSize(R.styleable.MixedTextDraw_mixedPaddingBottom, 0);
            boolean isLeft = attributeArray.getBoolean(R.styleable.MixedTextDraw_mixedLeft, false);
            boolean isRight = attributeArray.getBoolean(R.styleable.MixedTextDraw_mixedRight, false);
            boolean isTop = attributeArray.getBoolean(R.styleable.MixedTextDraw_mixedTop, false);
            boolean isBottom = attributeArray.getBoolean(R.styleable.MixedTextDraw_mixedBottom, false);
            fontShadow = attributeArray.getBoolean(R.styleable.MixedTextDraw_mixedFontShadow, false);
            // The side flags are checked in the order left, right, top, bottom and the first true
            // one wins, so left and top both true give MIXED_MODE_LEFT.
            if (isLeft) {
                mixedMode = Mode.MIXED_MODE_LEFT;
            } else if (isRight) {
                mixedMode = Mode.MIXED_MODE_RIGHT;
            } else if (isTop) {
                mixedMode = Mode.MIXED_MODE_TOP;
            } else if (isBottom) {
                mixedMode = Mode.MIXED_MODE_BOTTOM;
            }

            logger.info("Mixed Size : " + textSize + " DrawablePadding : " + drawablePadding);
            drawable = getResources().getDrawable(R.drawable.check_item_normal);
            mixedText = new TextView(context);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            mixedText.setLayoutParams(params);
            mixedText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            mixedText.setCompoundDrawablePadding(drawablePadding);
            mixedText.setTextColor(textColor);
            mixedText.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
            mixedText.setText(text);
            if (text != null && text.trim().length() > 0) {
                mixedText.setText(text);
            }
            // Clearing first leaves the TextView as this layout's only child.
            this.removeAllViews();
            this.addView(mixedText);
            applyShadow();
        } finally {
            // The finally block recycles the TypedArray even when a lookup throws; the array must
            // not be read after this.
            attributeArray.recycle();
        }

    }

    private void updateBackground() {
        if (checked) {
            mixedText.setBackgroundResource(backgroundChecked);
        } else {
            mixedText.setBackgroundResource(backgroundDismissed);
        }
    }

    /**
     * Loads a fresh drawable on each call and attaches it to the side named by mixedMode. It
     * passes null for the other three sides, so a drawable on an earlier side is cleared, and
     * NORMAL clears all four.
     */
    private void refreshState() {
        if (checked) {
            mixedText.setTextColor(lightTextColor);
            drawable = loadDrawable(checkedDrawableRes);
        } else {
            mixedText.setTextColor(textColor);
            drawable = loadDrawable(dismissedDrawableRes);
        }
        switch (mixedMode) {
        case MIXED_MODE_LEFT:
            mixedText.setCompoundDrawables(drawable, null, null, null);
            break;
        case MIXED_MODE_RIGHT:
            mixedText.setCompoundDrawables(null, null, drawable, null);
            break;
        case MIXED_MODE_TOP:
            mixedText.setCompoundDrawables(null, drawable, null, null);
            break;
        case MIXED_MODE_BOTTOM:
            mixedText.setCompoundDrawables(null, null, null, drawable);
            break;
        default:
            mixedText.setCompoundDrawables(null, null, null, null);
            break;
        }
        this.invalidate();
    }

    private void updateTextColor() {
        if (checked) {
            mixedText.setTextColor(lightTextColor);
        } else {
            mixedText.setTextColor(textColor);
        }
    }

    /**
     * Shadow of radius 3 with no horizontal offset, a vertical offset of AppHelper.dpToPx(context,
     * 1.0F) and the color_7f000000 color resource; nothing is done while fontShadow is false.
     */
    private void applyShadow() {
        if (fontShadow) {
            mixedText.setShadowLayer(3, 0, AppHelper.dpToPx(this.getContext(), 1.0F), this.getResources().getColor(R.color.color_7f000000));
        }
    }

    /**
     * refreshState sets the color and drawable, updateTextColor sets the same color again, and
     * updateBackground swaps the background. Values kept by setTextColor, setLightTextColor,
     * setMixedChecked, setMixedDismissed, setMixedMode and setBackgroundDissmissed reach the child
     * only through this call.
     */
    public void setChecked(boolean pchecked) {
        this.checked = pchecked;
        refreshState();
        updateTextColor();
        updateBackground();
    }

    public boolean isChecked() {
        return this.checked;
    }

    public void toggle() {
        setChecked(!checked);
    }

    /**
     * Exposes the child for direct changes; a later setChecked overwrites its color, drawables and
     * background.
     */
    public TextView getMixedText() {
        return mixedText;
    }

    public void setBackgroundDissmissed(int backgroundDismissed) {
        this.backgroundDismissed = backgroundDismissed;
    }

    /**
     * Takes dp, unlike the pixel attribute: 5 at density 2.0 becomes 10 px, truncated by the int
     * cast, and is applied at once.
     */
    public void setDrawablePadding(int padding) {
        drawablePadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, padding, this.getResources()
                .getDisplayMetrics());
        mixedText.setCompoundDrawablePadding(drawablePadding);
    }

    public void setFontShadow(boolean fontShadow) {
        this.fontShadow = fontShadow;
        applyShadow();
    }

    /**
     * colorRes is a color resource id resolved immediately; the color shows only after the next
     * setChecked.
     */
    public void setLightTextColor(int colorRes) {
        this.lightTextColor = this.getResources().getColor(colorRes);
    }

    /**
     * Accepts strings such as "#FF8800"; Color.parseColor throws IllegalArgumentException for text
     * it cannot parse.
     */
    public void setLightTextColor(String color) {
        this.lightTextColor = Color.parseColor(color);
    }

    public void setMixedChecked(int drawableRes) {
        this.checkedDrawableRes = drawableRes;
    }

    public void setMixedDismissed(int drawableRes) {
        this.dismissedDrawableRes = drawableRes;
    }

    public void setMixedMode(Mode mode) {
        this.mixedMode = mode;
    }

    public void setText(int textRes) {
        mixedText.setText(textRes);
    }

    public void setText(String text) {
        mixedText.setText(text);
    }

    public void setTextColor(int colorRes) {
        this.textColor = this.getResources().getColor(colorRes);
    }

    public void setTextColor(String color) {
        this.textColor = Color.parseColor(color);
    }

    public void setTextGravity(int gravity) {
        this.mixedText.setGravity(gravity);
    }

    /**
     * TextView.setTextSize(float) treats the value as sp, so it is scaled by the user's font
     * scale, unlike the pixel size read from the attributes.
     */
    public void setTextSize(float textSize) {
        this.textSize = textSize;
        mixedText.setTextSize(textSize);
    }

}
