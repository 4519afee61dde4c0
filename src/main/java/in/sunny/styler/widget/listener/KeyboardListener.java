/*
 * Callbacks for the soft keyboard appearing and going away.
 */
package in.sunny.styler.widget.listener;

public interface KeyboardListener {
    void onKeyboardShown();

    void onKeyboardHidden();
}
