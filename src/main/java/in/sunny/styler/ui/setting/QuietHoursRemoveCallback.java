/*
 * Receives the result of removing quiet hours. Success stores reminders as on and posts
 * ShowRemoveToastTask; failure sends what -2 with the error code to the activity's handler.
 */
package in.sunny.styler.ui.setting;

import android.os.Message;
import android.util.Log;

import io.rong.imlib.RongIMClient;

class QuietHoursRemoveCallback extends RongIMClient.OperationCallback {
    final SettingsActivity activity;

    QuietHoursRemoveCallback(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(RongIMClient.ErrorCode errorCode) {
        // The stored reminder flag is left unchanged on failure.
        Message msg = Message.obtain();
        msg.what = -2;
        msg.obj = errorCode;
        activity.handler.sendMessage(msg);
        Log.e(SettingsActivity.TAG, "----kw-----移除会话通知周期-oonError:" + errorCode.getValue());
    }

    @Override
    public void onSuccess() {
        activity.saveQuietSetting(true);
        activity.handler.post(new ShowRemoveToastTask(this));
        Log.e(SettingsActivity.TAG, "取消消息免打扰成功");
    }
}
