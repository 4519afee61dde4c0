/*
 * Passes a tap on a photo tile, with the tapped view, to PhotoWall2.onItemAction for the adapter's
 * wall.
 */
package in.sunny.styler.utils;

import android.view.View;

class PhotoWallItemClickListener implements View.OnClickListener {
  final PhotoWallAdapter adapter;

  PhotoWallItemClickListener(PhotoWallAdapter adapter) {
    this.adapter = adapter;
  }

  @Override
  public void onClick(View v) {
    PhotoWall2.onItemAction(adapter.wall, v);
  }
}
