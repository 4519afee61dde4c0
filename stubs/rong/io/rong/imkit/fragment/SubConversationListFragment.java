// Stand-in for the IM SDK (io.rong, 2.x API), written for this app's calls; see README "Stand-ins".
package io.rong.imkit.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.adapter.SubConversationListAdapter;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Each conversation of the type its activity was opened for (subconversationlist?type=).
 */
public class SubConversationListFragment extends ObservingFragment implements AdapterView.OnItemClickListener {
    private SubConversationListAdapter adapter;

    public void setAdapter(SubConversationListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (adapter == null) {
            adapter = new SubConversationListAdapter(getActivity());
        }
        ListView list = new ListView(getActivity());
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        return list;
    }

    @Override
    public void run() {
        List<UIConversation> rows = new ArrayList<UIConversation>();
        String type = getActivity().getIntent().getData().getQueryParameter("type");
        if (type != null) {
            for (Conversation conversation : RongIMClient.getInstance().getConversationList()) {
                if (conversation.getConversationType().getName().equals(type.toLowerCase(Locale.US))) {
                    rows.add(ConversationListFragment.row(conversation));
                }
            }
        }
        adapter.setItems(rows);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ConversationListFragment.open(this, adapter.getItem(position));
    }
}
