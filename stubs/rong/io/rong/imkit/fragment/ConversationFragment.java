// Stand-in for the IM SDK (io.rong, 2.x API), written for this app's calls; see README "Stand-ins".
package io.rong.imkit.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import io.rong.imlib.RongIMClient;
import io.rong.message.TextMessage;

/**
 * A conversation's messages with a box to send typed text.
 */
public class ConversationFragment extends MessageListFragment implements View.OnClickListener {
    private EditText input;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = (LinearLayout) super.onCreateView(inflater, container, savedInstanceState);
        // This stub's input bar is only a text box and a Send button, unlike the Rong kit's, which
        // also offers voice, emoji and extra plug-ins.
        LinearLayout bar = new LinearLayout(getActivity());
        input = new EditText(getActivity());
        bar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(getActivity());
        send.setText("Send");
        send.setOnClickListener(this);
        bar.addView(send);
        root.addView(bar);
        return root;
    }

    @Override
    public void onClick(View v) {
        String text = input.getText().toString().trim();
        RongIMClient client = RongIMClient.getInstance();
        if (text.length() > 0 && conversationType != null) {
            client.sendMessage(conversationType, targetId, new TextMessage(text));
            input.setText("");
            run();
        }
    }
}
