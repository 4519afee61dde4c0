/*
 * Callback through which an ActionSheet reports the position of the tapped row.
 */
package in.sunny.styler.widget.sheet;

/**
 * Told which row of an ActionSheet was chosen.
 */
public interface ItemActionListener {
    void onOptionSelected(int which);
}
