/*
 * Binds a list of shop comments to rows showing the commenter's avatar, nick, text and formatted
 * date. Each bind gives the avatar a CommentAvatarClickListener for that position, which calls
 * openProfile to open the commenter's personal details by key. The list holds plain Objects, and
 * each element is cast to ShopComment when read.
 */
package in.sunny.styler.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import in.sunny.styler.R;
import in.sunny.styler.api.data.ShopComment;
import in.sunny.styler.utils.AppHelper;
import android.text.TextUtils;
import in.sunny.styler.widget.NetImageView;

import java.util.List;

public class ShopCommentAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    public ShopCommentAdapter(Context context, List<Object> commentList) {
        inflater = LayoutInflater.from(context);
        this.comments = commentList;
    }

    private List<Object> comments;

    /**
     * Called from CommentAvatarClickListener with the position captured when the row was bound;
     * the commenter's key selects the profile to open.
     */
    final void openProfile(Context context, int position) {
        ShopComment m = (ShopComment) getItem(position);
        AppHelper.openPersonalDetailById(context, m.getCommenter().getKey());
    }

    @Override
    public int getCount() {
        return comments == null ? 0 : comments.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null past the end: with 3 comments, position 3 tests 3 >= 4, which is false, so
        // the result is null.
        return getCount() >= position + 1 ? comments.get(position)
                : null;
    }

    @Override
    public long getItemId(int position) {
        ShopComment c = (ShopComment) getItem(position);
        // The id comes from the comment itself, and is 0 for a position past the end.
        return c == null ? 0 : c.getId();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CommentHolder holder = null;
        // On first use, inflate the row and keep its four child views in a CommentHolder in the
        // tag; recycled rows take the holder back from the tag.
        if (convertView == null) {
            holder = new CommentHolder();
            convertView = inflater.inflate(R.layout.shop_comment_item, null);
            holder.avatar = (NetImageView) convertView
                    .findViewById(R.id.iv_head);
            holder.nick = (TextView) convertView.findViewById(R.id.tv_nick);
            holder.content = (TextView) convertView
                    .findViewById(R.id.tv_content);
            holder.time = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {
            holder = (CommentHolder) convertView.getTag();
        }
        // A new listener is set on every bind because a recycled row may now show a different
        // position.
        holder.avatar.setOnClickListener(new CommentAvatarClickListener(
                this, position));

        ShopComment comment = (ShopComment) comments
                .get(position);

        String avatar = comment.getCommenter().getAvatar();

        // A null or empty avatar shows the default image; otherwise a small thumbnail loads with 5
        // px rounded corners. Both branches set an image, so a recycled row never keeps the
        // previous comment's picture.
        if (!TextUtils.isEmpty(avatar)) {
            holder.avatar.setRoundPx(5.0F);
            holder.avatar.loadSmallThumbnail(avatar);
        } else {
            holder.avatar.setImageResource(R.drawable.wj_default_avatar);
        }
        holder.nick.setText(comment.getCommenter().getNick());
        holder.content.setText(comment.getContent());
        holder.time.setText(AppHelper.formatDateString(comment.getDate()));
        return convertView;
    }

    public class CommentHolder {
        public TextView nick;
        public TextView content;
        public TextView time;
        public NetImageView avatar;
    }

}
