/*
 * Toggles the activity's mode label on each click, which decides on confirm whether the HD copy is
 * returned.
 */
package in.sunny.styler.widget.compressImage;

import android.view.View;

class ModeClickListener implements View.OnClickListener {

    final CompressImageActivity activity;

    ModeClickListener(CompressImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.modeView.toggle();
    }
}
