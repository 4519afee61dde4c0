/*
 * Conversation adapter for the Rong IM kit's sub-conversation list that gives discussion
 * conversations a remind-only unread type and leaves other conversation types, and all view
 * creation, to the base class.
 */
package in.sunny.styler.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.adapter.SubConversationListAdapter;
import io.rong.imlib.model.Conversation;

public class DiscussionConversationAdapter extends SubConversationListAdapter {

    public DiscussionConversationAdapter(Context context) {
        super(context);
    }

    @Override
    protected void bindView(View v, int position, UIConversation data) {
        // The unread type is changed before super.bindView, so the base binding receives the
        // already modified data.
        if (data.getConversationType().equals(Conversation.ConversationType.DISCUSSION)) {
            data.setUnreadType(UIConversation.UnreadRemindType.REMIND_ONLY);
        }
        super.bindView(v, position, data);
    }


    @Override
    protected View newView(Context context, int position, ViewGroup group) {
        return super.newView(context, position, group);
    }
}
