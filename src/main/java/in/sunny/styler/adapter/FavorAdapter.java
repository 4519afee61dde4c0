/*
 * Feeds a grid with one cell per favourite. A cell layout is inflated only when no recycled view
 * is given, and its image view gets a placeholder drawable and then the favourite's photo
 * thumbnail.
 */
package in.sunny.styler.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import in.sunny.styler.R;
import in.sunny.styler.api.data.Favor;
import in.sunny.styler.widget.NetImageView;

import java.util.List;

/**
 * One grid cell per Favor, showing the liked solution's photo.
 */
public class FavorAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Every element must be a Favor, because getView casts it.
     */
    private List<Object> favors;

    public FavorAdapter(Context context, List<Object> favors) {
        inflater = LayoutInflater.from(context);
        this.favors = favors;
    }

    @Override
    public int getCount() {
        return favors.size();
    }

    @Override
    public Object getItem(int position) {
        return favors.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.user_include_photos_item, parent, false);
        }
        NetImageView photo = (NetImageView) convertView.findViewById(R.id.avatar_imageview);
        photo.setDefaultRes(R.drawable.discover_pic);
        String url = ((Favor) favors.get(position)).getPhoto();
        // An empty address keeps the placeholder; getPhoto must not return null, since equals is
        // called on it.
        if (!url.equals("")) {
            // Loaded thumbnails get 5-pixel rounded corners.
            photo.setRoundPx(5);
            photo.loadThumbnail(url);
        }
        return convertView;
    }
}
