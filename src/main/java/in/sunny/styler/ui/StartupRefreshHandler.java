/*
 * Handles the first splash message by calling the activity's refreshView on the handler's thread.
 */
package in.sunny.styler.ui;

import android.os.Handler;
import android.os.Message;

final class StartupRefreshHandler extends Handler {
	StartupRefreshHandler() {
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		StartupActivity activity = (StartupActivity) msg.obj;
		activity.refreshView();
	}
}
