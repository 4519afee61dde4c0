package in.sunny.styler.ui.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import in.sunny.styler.R;

import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

public class MessageFragment extends Fragment {

	private String tag = MessageFragment.class.getSimpleName();
	/**
	 * MessagePagerAdapter reads this list directly for the page count and the pages, so entries
	 * must be added before the adapter is set.
	 */
	List<Fragment> fragments = new ArrayList<Fragment>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_message, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs here because setupPager needs both the inflated view and the activity.
		setupPager();
	}

	private void setupPager() {
		ViewPager viewPager = (ViewPager) this.getView().findViewById(R.id.rc_viewpager);
		Fragment conversationList = createConversationListFragment();
		fragments.add(conversationList);

		// The adapter is backed by the activity's fragment manager, not by this fragment's child
		// manager.
		viewPager.setAdapter(new MessagePagerAdapter(this, getActivity().getSupportFragmentManager()));
	}

	private Fragment createConversationListFragment() {
		if (getActivity().getIntent().getData() != null) {
			// When the activity was launched with a data URI, a toast shows the first and last
			// path segments joined by "_". For example, /conversation/private shows
			// conversation_private.
			Toast.makeText(
					getActivity(),
					getActivity().getIntent().getData().getPathSegments().get(0) + "_"
							+ getActivity().getIntent().getData().getLastPathSegment(), Toast.LENGTH_SHORT).show();
		}
		ConversationListFragment listFragment = new ConversationListFragment();
		// Each query key is a type's getName(), and each value is "true" or "false".
		Uri uri = Uri.parse("rong://" + getActivity().getApplicationInfo().packageName).buildUpon()
				.appendPath("conversationlist")
				.appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(), "false") // 设置私聊会话非聚合显示
				.appendQueryParameter(Conversation.ConversationType.GROUP.getName(), "true")// 设置群组会话聚合显示
				.appendQueryParameter(Conversation.ConversationType.DISCUSSION.getName(), "false")// 设置讨论组非聚合显示
				.appendQueryParameter(Conversation.ConversationType.SYSTEM.getName(),"true")// 设置系统会话聚合显示
				.build();
		listFragment.setUri(uri);
		return listFragment;
	}

}
