/*
 * Sends a long press to the same PhotoWall2.onItemAction as a tap unless longClickDisabled is set;
 * returning true consumes the press either way.
 */
package in.sunny.styler.utils;

import android.view.View;

class PhotoWallItemLongClickListener implements View.OnLongClickListener {
  final PhotoWallAdapter adapter;

  PhotoWallItemLongClickListener(PhotoWallAdapter adapter) {
    this.adapter = adapter;
  }

  @Override
  public boolean onLongClick(View v) {
    if (!adapter.wall.longClickDisabled) {
      PhotoWall2.onItemAction(adapter.wall, v);
    }
    return true;
  }
}
