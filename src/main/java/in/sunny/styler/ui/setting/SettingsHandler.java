/*
 * Shows the toast for each quiet-hours result on this handler's looper. what 1 comes from
 * QuietHoursSetCallback success, -1 from its failure, and -2 from QuietHoursRemoveCallback
 * failure; obj holds the error code on failures. A successful removal posts ShowRemoveToastTask
 * instead.
 */
package in.sunny.styler.ui.setting;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class SettingsHandler extends Handler {
    final SettingsActivity activity;

    SettingsHandler(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            // quiet hours set
            case 1:
                Toast.makeText(activity, "设置消息免打扰成功", Toast.LENGTH_SHORT).show();
                break;
            // setting quiet hours failed
            case -1:
                Toast.makeText(activity, "设置消息免打扰失败" + msg.obj, Toast.LENGTH_SHORT).show();
                break;
            // removing quiet hours failed
            case -2:
                Toast.makeText(activity, "取消消息免打扰失败" + msg.obj, Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
