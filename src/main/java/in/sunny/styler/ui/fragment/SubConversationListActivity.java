/*
 * Shows a SubConversationListFragment inside the rong_content container. Its adapter is a
 * DiscussionConversationAdapter built on the RongContext instance. Each onCreate creates the
 * fragment anew and adds it in one committed transaction, then reads the launching URI's type
 * query parameter.
 */
package in.sunny.styler.ui.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import in.sunny.styler.R;
import in.sunny.styler.adapter.DiscussionConversationAdapter;

import io.rong.imkit.RongContext;
import io.rong.imkit.fragment.SubConversationListFragment;

public class SubConversationListActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rong_activity);
        SubConversationListFragment fragment = new SubConversationListFragment();
        // The adapter is set before the fragment is added.
        fragment.setAdapter(new DiscussionConversationAdapter(RongContext.getInstance()));
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.rong_content, fragment);
        transaction.commit();
        Uri uri = getIntent().getData();
        if (uri.getQueryParameter("type") == null) {
        }
    }
}
