// Stand-in for the IM SDK (io.rong, 2.x API), written for this app's calls; see README "Stand-ins".
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The messages of the conversation its URI names (rong://&lt;package&gt;/conversation/&lt;type&gt;?targetId=),
 * each under its sender's name and drawn by the template registered for its type. Showing them
 * marks them read.
 */
public class MessageListFragment extends ObservingFragment implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {
    Conversation.ConversationType conversationType;
    String targetId;
    private final List<Message> messages = new ArrayList<Message>();
    private BaseAdapter adapter;

    public void setUri(Uri uri) {
        conversationType = Conversation.ConversationType.valueOf(uri.getLastPathSegment().toUpperCase(Locale.US));
        targetId = uri.getQueryParameter("targetId");
        run();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        ListView list = new ListView(getActivity());
        adapter = new MessageAdapter();
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        list.setOnItemLongClickListener(this);
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }

    @Override
    public void run() {
        messages.clear();
        RongIMClient client = RongIMClient.getInstance();
        if (conversationType != null) {
            messages.addAll(client.getMessages(conversationType, targetId));
            client.clearMessagesUnreadStatus(conversationType, targetId);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Message message = messages.get(position);
        RongIM.ConversationBehaviorListener listener = RongIM.getConversationBehaviorListener();
        if (listener == null || !listener.onMessageClick(getActivity(), view, message)) {
            RongIM.getMessageTemplate(message.getContent().getClass())
                    .onItemClick(((ViewGroup) view).getChildAt(1), position, message.getContent(), new UIMessage(message));
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        Message message = messages.get(position);
        RongIM.getMessageTemplate(message.getContent().getClass())
                .onItemLongClick(((ViewGroup) view).getChildAt(1), position, message.getContent(), new UIMessage(message));
        return true;
    }

    private class MessageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Message getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Message message = messages.get(position);
            LinearLayout row = new LinearLayout(parent.getContext());
            row.setOrientation(LinearLayout.VERTICAL);
            row.setPadding(24, 12, 24, 12);
            TextView sender = new TextView(parent.getContext());
            UserInfo info = RongIM.getInstance().getUserInfo(message.getSenderUserId());
            sender.setText(info != null ? info.getName() : message.getSenderUserId());
            row.addView(sender);
            IContainerItemProvider.MessageProvider provider = RongIM.getMessageTemplate(message.getContent().getClass());
            View body = provider.newView(parent.getContext(), row);
            provider.bindView(body, position, message.getContent(), new UIMessage(message));
            row.addView(body);
            return row;
        }
    }
}
