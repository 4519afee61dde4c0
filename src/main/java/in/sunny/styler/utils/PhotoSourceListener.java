/*
 * Maps the source sheet's choice to a picker: index 0 calls takePhoto, index 1 calls
 * pickFromGallery, and any other index does nothing.
 */
package in.sunny.styler.utils;

import android.app.Activity;

import in.sunny.styler.widget.sheet.ItemActionListener;

final class PhotoSourceListener implements ItemActionListener {
    final Activity activity;

    PhotoSourceListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onOptionSelected(int which) {
        if (which == 0) {
            PhotoPicker.takePhoto(activity);
        } else if (which == 1){
            PhotoPicker.pickFromGallery(activity);
        }
    }
}
