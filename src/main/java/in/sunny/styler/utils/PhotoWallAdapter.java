/*
 * Binds each PhotoWall2 item to a NetImageView tile and attaches its listeners, tagging the tile
 * with its position so they can find the item. An item with id -1 is the add tile: tapping it
 * calls the wall's add-photo callback and long press is off. Other tiles show a local file when a
 * path is set, else the URL, and send tap and long press to PhotoWall2.onItemAction.
 */
package in.sunny.styler.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;

import in.sunny.styler.R;
import in.sunny.styler.adapter.BaseListAdapter;
import in.sunny.styler.api.c.BitmapUtils;
import in.sunny.styler.widget.NetImageView;

import java.io.File;
import java.util.List;

class PhotoWallAdapter extends BaseListAdapter<PhotoWall2.PhotoItem> {

  final PhotoWall2 wall;

  PhotoWallAdapter(PhotoWall2 wall, Context context, int resource, int textViewResourceId, List<PhotoWall2.PhotoItem> objects) {
    super(context, resource, textViewResourceId, objects);
    this.wall = wall;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ViewGroup v = (ViewGroup) super.getView(position, convertView, parent);
    PhotoWall2.PhotoItem item = getItem(position);
    NetImageView imageView = (NetImageView) v.findViewById(R.id.avatar_imageview);
    imageView.setDefaultRes(R.drawable.discover_pic);
    imageView.setTag(position);
    if (item.getId() == -1) {
      imageView.setOnClickListener(new PhotoWallAddClickListener(this));
      imageView.setOnLongClickListener(null);
    } else {
      // A local path wins over the URL; if the file no longer exists, no image is set here.
      if (item.getLocalPath() != null) {
        File file = new File(item.getLocalPath());
        if (file.exists()) {
          // The decoded file is scaled to 160x160 and then passed through BitmapUtils.roundCorners
          // with 5.
          Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
          Bitmap scaled = Bitmap.createScaledBitmap(bitmap, 160, 160, true);
          // A picture already 160x160 comes back as the same bitmap, which is still needed.
          if (scaled != bitmap) {
            bitmap.recycle();
          }
          Bitmap rounded = BitmapUtils.roundCorners(scaled, 5);
          scaled.recycle();
          imageView.setImageBitmap(rounded);
        }
      } else if (item.getUrl() != null) {
        imageView.setImageUrl(item.getUrl());
      }
      imageView.setOnClickListener(new PhotoWallItemClickListener(this));
      imageView.setOnLongClickListener(new PhotoWallItemLongClickListener(this));
    }
    return v;
  }
}
