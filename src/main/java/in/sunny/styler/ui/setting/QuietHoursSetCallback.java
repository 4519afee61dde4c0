/*
 * Receives the result of setting quiet hours. It stores the reminder flag as off on success and as
 * on on failure, then sends what 1 or -1 to the activity's handler, which shows a toast.
 */
package in.sunny.styler.ui.setting;

import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import io.rong.imlib.RongIMClient;

class QuietHoursSetCallback extends RongIMClient.OperationCallback {
    final SettingsActivity activity;

    QuietHoursSetCallback(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(RongIMClient.ErrorCode errorCode) {
        // Quiet hours were not applied, so reminders are stored as still on.
        activity.saveQuietSetting(true);
        Message msg = Message.obtain();
        msg.what = -1;
        msg.obj = errorCode;
        activity.handler.sendMessage(msg);
        // On failure the user sees two toasts: this one right away, and the handler's one when its
        // message is handled.
        Toast.makeText(activity, "设置消息免打扰失败" + errorCode, Toast.LENGTH_SHORT).show();
        Log.e(SettingsActivity.TAG, "----kw----设置会话通知周期-oonError:" + errorCode.getValue());
    }

    @Override
    public void onSuccess() {
        activity.saveQuietSetting(false);
        Message msg = Message.obtain();
        msg.what = 1;
        activity.handler.sendMessage(msg);
        Log.e(SettingsActivity.TAG, "设置消息免打扰成功");
    }
}
