/*
 * Reports the soft keyboard as shown or hidden to a registered KeyboardListener. On each layout
 * pass it compares the bottom edge of this layout with the display height from
 * AppHelper.getDisplayHeight. With no listener registered, no callback is made.
 */
package in.sunny.styler.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import in.sunny.styler.utils.AppHelper;
import in.sunny.styler.widget.listener.KeyboardListener;

public class KeyboardListenerLinearLayout extends LinearLayout {

    private boolean keyboardShown;
    private Context context;

    /**
     * Set through setKeyboardListener; while it is null, onLayout skips both callbacks and leaves
     * keyboardShown unchanged.
     */
    private KeyboardListener listener;

    public KeyboardListenerLinearLayout(Context context) {
        super(context);
        this.keyboardShown = false;
        this.context = context;
    }

    public KeyboardListenerLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.keyboardShown = false;
        this.context = context;
    }

    public final void setKeyboardListener(KeyboardListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int displayHeight = AppHelper.getDisplayHeight(context);
        // The threshold is two thirds of the display height, multiplied before dividing in integer
        // math: a 1920 px display gives 1280, so a bottom edge of 1000 counts as shown. A callback
        // fires on every layout, including repeats of the same state.
        if (b < displayHeight * 2 / 3) {
            if (listener != null) {
                this.listener.onKeyboardShown();
                keyboardShown = true;
            }
        } else if (listener != null) {
            this.listener.onKeyboardHidden();
            keyboardShown = false;
        }
        super.onLayout(changed, l, t, r, b);
    }

}
