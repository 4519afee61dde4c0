/*
 * Keeps its photo list and hands it to a PhotoWallAdapter at construction, so addPhoto and
 * clearPhotos change the list and then tell the adapter to redraw. onItemAction builds the
 * viewer's address list from the same photos, preferring a local file over the remote address, and
 * opens the viewer at the tapped position.
 */
package in.sunny.styler.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import in.sunny.styler.R;
import in.sunny.styler.widget.GridViewNotScroll;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid of photos that grows with its content; tapping one opens the viewer on all of them.
 */
public class PhotoWall2 extends GridViewNotScroll {

    public interface AddPhotoListener {
        void onAddPhoto();
    }

    public static class PhotoItem {
        private long id;
        private String url;
        private String localPath;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getLocalPath() {
            return localPath;
        }
    }

    AddPhotoListener addPhotoListener;
    boolean longClickDisabled;
    private final List<PhotoItem> photos = new ArrayList<PhotoItem>();
    private final PhotoWallAdapter adapter;
    /**
     * No cap until setMaxPhotoNum is called, and a new cap is not applied to photos already in the
     * list.
     */
    private int maxPhotoNum = Integer.MAX_VALUE;

    public PhotoWall2(Context context, AttributeSet attrs) {
        super(context, attrs);
        adapter = new PhotoWallAdapter(this, context, R.layout.user_include_photos_item, 0, photos);
        setAdapter(adapter);
    }

    public void setMaxPhotoNum(int maxPhotoNum) {
        this.maxPhotoNum = maxPhotoNum;
    }

    public void addPhoto(PhotoItem item) {
        // At the cap, the photo is dropped without notice.
        if (photos.size() < maxPhotoNum) {
            photos.add(item);
            adapter.notifyDataSetChanged();
        }
    }

    public void clearPhotos() {
        photos.clear();
        adapter.notifyDataSetChanged();
    }

    /**
     * The view's tag is the photo's position.
     */
    static void onItemAction(PhotoWall2 wall, View v) {
        ArrayList<String> urls = new ArrayList<String>();
        for (PhotoItem photo : wall.photos) {
            // A photo still on the device is shown from its file rather than from its address.
            urls.add(photo.getLocalPath() != null ? photo.getLocalPath() : photo.getUrl());
        }
        // The tag must be an Integer position, or the cast fails.
        AppHelper.openPictureViewer(wall.getContext(), urls, (Integer) v.getTag());
    }
}
