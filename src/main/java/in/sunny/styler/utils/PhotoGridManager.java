/*
 * Keeps a grid of PhotoItems whose last entry, while there is room, is an add-button sentinel with
 * id -1. setItems builds a PhotoGridAdapter over the list and binds it to the GridView;
 * ensureAddButton then keeps the sentinel in place and refreshes the grid. The adapter's listeners
 * call back here: the add cell reaches the PhotoAddListener, photo cells open showOperationMenu,
 * and openViewer starts PictureViewerActivity at the tapped position.
 */
package in.sunny.styler.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import in.sunny.styler.R;
import in.sunny.styler.adapter.BaseListAdapter;
import in.sunny.styler.adapter.DialogListAdapter;
import in.sunny.styler.ui.PictureViewerActivity;
import in.sunny.styler.widget.sheet.ActionSheet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PhotoGridManager {
    private GridView gridView;
    List<PhotoItem> items;
    Activity activity;
    BaseListAdapter<PhotoItem> adapter;
    PhotoAddListener listener;

    public static List<PhotoItem> photos;

    /**
     * Counts the sentinel too: with 8, seven photos plus the add cell fill the grid.
     */
    private int maxCount = 8;

    public static interface PhotoAddListener {
        public void onAddClicked();
    }

    public static class PhotoItem {
        private String name;
        private long id;

        private String localPath;
        private String remoteUrl;

        public String getName() {
            return name;
        }

        public void setId(long id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public long getId() {
            return id;
        }

        public void setLocalPath(String localPath) {
            this.localPath = localPath;
        }

        public String getLocalPath() {
            return localPath;
        }

        public void setRemoteUrl(String remoteUrl) {
            this.remoteUrl = remoteUrl;
        }

        public String getRemoteUrl() {
            return remoteUrl;
        }
    }

    public PhotoGridManager(Activity activity, GridView gridView, PhotoAddListener listener) {
        this.activity = activity;
        this.gridView = gridView;
        this.listener = listener;
    }

    /**
     * Must be called before replaceLastItem or ensureAddButton, which use items and adapter; the
     * adapter is set up first because ensureAddButton notifies it.
     */
    public void setItems(List<PhotoItem> items) {
        this.items = items;
        setupAdapter();
        ensureAddButton();
    }

    private void setupAdapter() {
        adapter = new PhotoGridAdapter(this, activity, R.layout.user_include_photos_item, 0, items);
        gridView.setAdapter(adapter);
    }

    /**
     * Overwrites the last entry, usually the add sentinel, then re-adds a sentinel if room
     * remains: [p1, add] becomes [p1, new, add]. On an empty list set(0) throws
     * IndexOutOfBoundsException.
     */
    public void replaceLastItem(PhotoItem item) {
        int index = 0;
        if (items.size() > 0) {
            index = items.size() - 1;
        }
        items.set(index, item);
        ensureAddButton();
    }

    public void ensureAddButton() {
        // An empty list or one already at maxCount gets no add cell; a sentinel is appended only
        // when the last item is not one already.
        if (!items.isEmpty() && items.size() < maxCount) {
            PhotoItem lastItem = items.get(items.size() - 1);
            if (lastItem.getId() != -1) {
                PhotoItem addButtonItem = new PhotoItem();
                addButtonItem.setId(-1);
                items.add(addButtonItem);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Only affects later ensureAddButton calls; existing items are not trimmed.
     */
    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void showOperationMenu(final View view) {
        final ActionSheet menu = new ActionSheet(view.getContext());
        menu.setTitle(R.string.choose_operation);
        Context context = view.getContext();
        final List<String> items = Arrays.asList(context.getResources().getStringArray(R.array.head_picture_operation_items));
        menu.setAdapter(new DialogListAdapter(context, items));
        // ImageActionListener receives this manager, the tapped view and the sheet, and handles
        // the chosen entry.
        menu.setItemActionListener(new ImageActionListener(this, view, menu));
        menu.show();
    }

    final void openViewer(View view) {
        ArrayList<String> urlList = new ArrayList<String>();
        // Each item contributes its remote URL, else its local path; the sentinel has neither and
        // is skipped.
        for (PhotoItem photo : items) {
            if (photo.getRemoteUrl() != null) {
                urlList.add(photo.getRemoteUrl());
            }
            else if (photo.getLocalPath() != null) {
                urlList.add(photo.getLocalPath());
            }
        }

        Intent intent = new Intent(activity, PictureViewerActivity.class);
        intent.putExtra("urlArray", urlList.toArray(new String[0]));

        // The tag is the adapter position set in getView.
        intent.putExtra("index", (Integer)view.getTag());

        activity.startActivity(intent);
    }
}
