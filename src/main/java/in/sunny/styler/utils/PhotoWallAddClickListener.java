/*
 * Tap handler for the add tile: calls the wall's addPhotoListener.onAddPhoto, and does nothing
 * when no listener is set.
 */
package in.sunny.styler.utils;

import android.view.View;

class PhotoWallAddClickListener implements View.OnClickListener {

  final PhotoWallAdapter adapter;

  PhotoWallAddClickListener(PhotoWallAdapter adapter) {
    this.adapter = adapter;
  }

  @Override
  public void onClick(View v) {
    if (adapter.wall.addPhotoListener != null) {
      adapter.wall.addPhotoListener.onAddPhoto();
    }
  }
}
