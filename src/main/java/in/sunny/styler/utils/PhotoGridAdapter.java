/*
 * Renders each PhotoItem of the manager's grid: the sentinel item with id -1 becomes the add-photo
 * button, and other items show a rounded thumbnail from their remote URL or, failing that, a local
 * file. Clicks on the add cell go to the manager's PhotoAddListener, while clicks and long presses
 * on photos open the manager's operation menu.
 */
package in.sunny.styler.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import in.sunny.styler.R;
import in.sunny.styler.adapter.BaseListAdapter;
import in.sunny.styler.api.c.BitmapUtils;
import in.sunny.styler.widget.NetImageView;

import java.io.File;
import java.util.List;

class PhotoGridAdapter extends BaseListAdapter {

    final PhotoGridManager manager;

    PhotoGridAdapter(PhotoGridManager manager, Context context, int resource, int textViewResourceId, List objects) {
        super(context, resource, textViewResourceId, objects);
        this.manager = manager;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The row from the base adapter must be a ViewGroup containing R.id.avatar_imageview.
        ViewGroup view = (ViewGroup) super.getView(position, convertView, parent);

        PhotoGridManager.PhotoItem entry = (PhotoGridManager.PhotoItem)getItem(position);

        NetImageView imageView = (NetImageView) view.findViewById(R.id.avatar_imageview);
        imageView.setDefaultRes(R.drawable.wj_default_avatar);
        // openViewer reads this tag back as the starting index in the picture viewer.
        imageView.setTag(position);
        final View.OnClickListener addButtonClickListener = new AddButtonClickListener(this);
        final View.OnLongClickListener itemLongClickListener = new ItemLongClickListener(this);

        // an id of -1 marks the "add photo" cell
        if (entry.getId() == -1) {
            imageView.clearImage();
            imageView.setImageResource(R.drawable.add_photos_icon);
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

            imageView.setOnClickListener(addButtonClickListener);
            // Set to null so the add cell never opens the operation menu, even when this view
            // showed a photo earlier.
            imageView.setOnLongClickListener(null);
        } else {
            // show a remote photo
            if (entry.getRemoteUrl() != null) {
                // A remote URL takes precedence over a local path when both are set.
                imageView.setRoundPx(5);
                imageView.loadThumbnail(entry.getRemoteUrl());
            }
            // show a local photo file
            else if (entry.getLocalPath() != null) {
                File file = new File(entry.getLocalPath());
                // A missing file sets no bitmap here.
                if (file.exists()) {
                    Bitmap original = BitmapFactory.decodeFile(file.getAbsolutePath());
                    // Scaled to 160 by 160 with filtering, ignoring aspect ratio; the full-size
                    // original is recycled at once, leaving only the rounded copy on the view.
                    Bitmap thumb = Bitmap.createScaledBitmap(original, 160, 160, true);
                    original.recycle();

                    Bitmap rounded = BitmapUtils.roundCorners(thumb, 5);
                    thumb.recycle();

                    imageView.setImageBitmap(rounded);
                }
            }
            imageView.setOnClickListener(new ItemClickListener(this));
            imageView.setOnLongClickListener(itemLongClickListener);
        }
        return view;
    }
}
