// Stand-in for the IM SDK (io.rong, 2.x API), written for this app's calls; see README "Stand-ins".
package io.rong.imkit.widget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import io.rong.imkit.model.UIConversation;

import java.util.ArrayList;
import java.util.List;

/**
 * Conversation rows: title, unread mark and the latest message.
 */
public class SubConversationListAdapter extends BaseAdapter {
    private final List<UIConversation> items = new ArrayList<UIConversation>();

    /**
     * The context is ignored in this stub, unlike the SDK adapter, which keeps it for building its
     * rows; getView here takes the parent's context instead.
     */
    public SubConversationListAdapter(Context context) {
    }

    public void setItems(List<UIConversation> conversations) {
        items.clear();
        items.addAll(conversations);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public UIConversation getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : newView(parent.getContext(), position, parent);
        bindView(view, position, items.get(position));
        return view;
    }

    protected View newView(Context context, int position, ViewGroup group) {
        TextView view = new TextView(context);
        view.setPadding(24, 24, 24, 24);
        return view;
    }

    /**
     * Unread messages show as a count, or as a dot for REMIND_ONLY rows.
     */
    protected void bindView(View v, int position, UIConversation data) {
        String unread = "";
        if (data.getUnReadMessageCount() > 0 && data.getUnreadType() == UIConversation.UnreadRemindType.REMIND_ONLY) {
            unread = " \u25cf";
        } else if (data.getUnReadMessageCount() > 0 && data.getUnreadType() == UIConversation.UnreadRemindType.REMIND_WITH_COUNTING) {
            unread = " (" + data.getUnReadMessageCount() + ")";
        }
        ((TextView) v).setText(data.getUIConversationTitle() + unread + "\n" + data.getSummary());
    }
}
