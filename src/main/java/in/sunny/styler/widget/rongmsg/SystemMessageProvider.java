/*
 * Renders CustomizeRongyunMsg in a chat list. newView inflates a row and caches its text and
 * bubble views in a ViewHolder tag; bindContent picks a left or right bubble by message direction
 * and shows the text. The summary is the plain text. Clicks and long clicks on types 1 and 2 pass
 * the solution and poster ids to AppHelper.openShopWithIds.
 */
package in.sunny.styler.widget.rongmsg;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import in.sunny.styler.R;
import in.sunny.styler.utils.AppHelper;

import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;

@ProviderTag(messageContent = CustomizeRongyunMsg.class)
public class SystemMessageProvider extends IContainerItemProvider.MessageProvider<CustomizeRongyunMsg> {

	class ViewHolder {
		TextView textView;
		View messageLayout;
	}

	@Override
	public View newView(Context context, ViewGroup group) {
		View view = LayoutInflater.from(context).inflate(R.layout.ct_rc_item_system_message, null);
		ViewHolder holder = new ViewHolder();
		holder.textView = (TextView) view.findViewById(android.R.id.text1);
		holder.messageLayout = view.findViewById(R.id.ll_sys_msg);
		// bindContent reads this holder back, so every view it binds must come from newView.
		view.setTag(holder);
		return view;
	}

	@Override
	public void bindView(View v, int position, CustomizeRongyunMsg content, UIMessage message) {
		bindContent(v, position, content, message);
	}

	public void bindContent(View v, int position, CustomizeRongyunMsg content, UIMessage message) {

		ViewHolder holder = (ViewHolder) v.getTag();
		// Sent messages get the right-hand bubble, all others the left.
		if (message.getMessageDirection() == Message.MessageDirection.SEND)
			holder.messageLayout.setBackgroundResource(R.drawable.rc_ic_bubble_right);
		else
			holder.messageLayout.setBackgroundResource(R.drawable.rc_ic_bubble_left);
		holder.textView.setText(content.getContent());
	}

	@Override
	public Spannable getContentSummary(CustomizeRongyunMsg data) {
		return buildSummary(data);
	}

	public Spannable buildSummary(CustomizeRongyunMsg data) {
		String content = data.getContent();
		return new SpannableString(content);
	}

	@Override
	public void onItemClick(View view, int position, CustomizeRongyunMsg content, UIMessage message) {
		handleClick(view, position, content, message);
	}

	@Override
	public void onItemLongClick(View view, int position, CustomizeRongyunMsg content, UIMessage message) {
		handleLongClick(view, position, content, message);
	}

	public void handleClick(View view, int position, CustomizeRongyunMsg content, UIMessage message) {
		// Other type values do nothing on click.
		if (content.getType() == 1 || content.getType() == 2) {
			// The cast requires the view's context to be an Activity.
			AppHelper.openShopWithIds((Activity) view.getContext(), content.getSolutionId(), content.getPosterId());
		}
	}

	public void handleLongClick(View view, int position, CustomizeRongyunMsg content, UIMessage message) {
		// Long clicks behave exactly like clicks.
		handleClick(view, position, content, message);
	}

}
