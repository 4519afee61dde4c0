/*
 * Turns a list of posters into feed rows and reuses row views through a PostHolder kept in each
 * row's tag. Every call to getView sets every view of the row, since a recycled row still holds
 * the last poster's content. The watch button carries the row position in its tag, so the shared
 * click listener can find the poster with getItem. That listener must be set before rows are
 * built, because rows made earlier keep a null one until they are bound again.
 */
package in.sunny.styler.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import in.sunny.styler.R;
import in.sunny.styler.api.data.Poster;
import in.sunny.styler.api.data.Session;
import in.sunny.styler.utils.AppHelper;
import in.sunny.styler.widget.NetImageView;

import java.util.List;

/**
 * Binds Poster items to post_list_item rows: author, text, first photo, time and watchers. The
 * watch button, tagged with the row position, goes to the click listener; my own posters have none.
 */
public class PostAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Every element must be a Poster, because getView casts it.
     */
    private List<Object> posters;
    private View.OnClickListener listener;

    public PostAdapter(Context context, List<Object> posters) {
        inflater = LayoutInflater.from(context);
        this.posters = posters;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return posters.size();
    }

    @Override
    public Object getItem(int position) {
        return posters.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Caches the row's child views, so findViewById runs only when a row is first inflated.
     */
    public class PostHolder {
        public NetImageView avatar;
        public TextView nick;
        public TextView content;
        public NetImageView photo;
        public TextView time;
        public TextView watcher;
        public Button watch;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PostHolder holder;
        if (convertView == null) {
            holder = new PostHolder();
            convertView = inflater.inflate(R.layout.post_list_item, parent, false);
            holder.avatar = (NetImageView) convertView.findViewById(R.id.iv_poster_avatar);
            holder.nick = (TextView) convertView.findViewById(R.id.iv_poster_nick);
            holder.content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.photo = (NetImageView) convertView.findViewById(R.id.iv_post_photo);
            holder.time = (TextView) convertView.findViewById(R.id.res_time);
            holder.watcher = (TextView) convertView.findViewById(R.id.tv_watcher);
            holder.watch = (Button) convertView.findViewById(R.id.btn_watch);
            convertView.setTag(holder);
        } else {
            holder = (PostHolder) convertView.getTag();
        }

        Poster poster = (Poster) posters.get(position);
        String avatar = poster.getUser().getAvatar();
        // An empty avatar address shows the bundled default avatar instead of loading anything.
        if (avatar.equals("")) {
            holder.avatar.clearImage();
            holder.avatar.setImageResource(R.drawable.wj_default_avatar);
        } else {
            holder.avatar.setRoundPx(5);
            holder.avatar.loadSmallThumbnail(avatar);
        }
        holder.nick.setText(poster.getUser().getNick());
        holder.content.setText(poster.getContent());
        // Only the first photo is shown; with no photos, or with a null list, the image takes no
        // space in the row.
        if (poster.getPhotos() != null && poster.getPhotos().size() > 0) {
            holder.photo.setVisibility(View.VISIBLE);
            holder.photo.loadThumbnail(poster.getPhotos().get(0).getUrl());
        } else {
            holder.photo.setVisibility(View.GONE);
        }
        holder.time.setText(AppHelper.formatRelativeTime(poster.getPostdate()));
        // A count of zero leaves the label blank rather than showing 0.
        holder.watcher.setText(poster.getWatcher() > 0 ? String.valueOf(poster.getWatcher()) : "");

        // My own posters get no watch button: the poster's user id is compared with the logged-in
        // session's.
        holder.watch.setVisibility(poster.getUser().getUserId() == Session.getInstance().getUserId() ? View.GONE : View.VISIBLE);
        holder.watch.setTag(position);
        holder.watch.setOnClickListener(listener);
        // A getWatched value above zero means the poster is already watched; it picks both the
        // button style and its label.
        AppHelper.styleButton(holder.watch, poster.getWatched() > 0);
        holder.watch.setText(poster.getWatched() > 0 ? R.string.post_watch_already : R.string.post_watch);
        return convertView;
    }
}
