// Stand-in for the IM SDK (io.rong, 2.x API), written for this app's calls; see README "Stand-ins".
package io.rong.imkit.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.adapter.SubConversationListAdapter;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The connected user's conversations, newest first, of the types its URI names: a type given as
 * "false" lists each conversation, "true" gathers them into one row that opens the sub list.
 */
public class ConversationListFragment extends ObservingFragment implements AdapterView.OnItemClickListener {
    private final Map<Conversation.ConversationType, Boolean> gathered = new HashMap<Conversation.ConversationType, Boolean>();
    private SubConversationListAdapter adapter;

    public void setUri(Uri uri) {
        gathered.clear();
        for (Conversation.ConversationType type : Conversation.ConversationType.values()) {
            String value = uri.getQueryParameter(type.getName());
            if (value != null) {
                gathered.put(type, Boolean.parseBoolean(value));
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(getActivity());
        adapter = new SubConversationListAdapter(getActivity());
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        return list;
    }

    @Override
    public void run() {
        List<UIConversation> rows = new ArrayList<UIConversation>();
        Map<Conversation.ConversationType, Integer> unread = new HashMap<Conversation.ConversationType, Integer>();
        List<Conversation> conversations = RongIMClient.getInstance().getConversationList();
        for (Conversation conversation : conversations) {
            Integer count = unread.get(conversation.getConversationType());
            unread.put(conversation.getConversationType(), (count == null ? 0 : count) + conversation.getUnreadMessageCount());
        }
        for (Conversation conversation : conversations) {
            Conversation.ConversationType type = conversation.getConversationType();
            Boolean gather = gathered.get(type);
            if (Boolean.FALSE.equals(gather)) {
                rows.add(row(conversation));
            } else if (Boolean.TRUE.equals(gather) && unread.containsKey(type)) {
                rows.add(new UIConversation(type, null, type.getName(), summary(conversation.getLatestMessage()), unread.remove(type)));
            }
        }
        adapter.setItems(rows);
    }

    static UIConversation row(Conversation conversation) {
        UserInfo info = RongIM.getInstance().getUserInfo(conversation.getTargetId());
        return new UIConversation(conversation.getConversationType(), conversation.getTargetId(),
                info != null ? info.getName() : conversation.getTargetId(), summary(conversation.getLatestMessage()),
                conversation.getUnreadMessageCount());
    }

    static String summary(Message message) {
        IContainerItemProvider.MessageProvider provider = RongIM.getMessageTemplate(message.getContent().getClass());
        return provider == null ? "" : provider.getContentSummary(message.getContent()).toString();
    }

    static void open(Fragment fragment, UIConversation row) {
        if (row.getConversationTargetId() == null) {
            fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("rong://" + fragment.getActivity().getApplicationInfo().packageName)
                    .buildUpon().appendPath("subconversationlist").appendQueryParameter("type", row.getConversationType().getName()).build()));
        } else {
            RongIM.getInstance().startConversation(fragment.getActivity(), row.getConversationType(),
                    row.getConversationTargetId(), row.getUIConversationTitle());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        open(this, adapter.getItem(position));
    }
}
