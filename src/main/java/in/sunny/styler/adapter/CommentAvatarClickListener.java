/*
 * Forwards a tap on a comment row's avatar to the adapter, which opens the profile of the
 * commenter at that row's position.
 */
package in.sunny.styler.adapter;

import android.view.View;

class CommentAvatarClickListener implements View.OnClickListener {
    final ShopCommentAdapter adapter;
    final int position;

    CommentAvatarClickListener(ShopCommentAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.openProfile(v.getContext(), position);
    }
}
