/*
 * Posted to the settings handler after quiet hours are removed, so the success toast is shown on
 * that handler's thread.
 */
package in.sunny.styler.ui.setting;

import in.sunny.styler.utils.AppHelper;

class ShowRemoveToastTask implements Runnable {
    final QuietHoursRemoveCallback callback;

    ShowRemoveToastTask(QuietHoursRemoveCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        AppHelper.showToast(callback.activity, "取消消息免打扰成功");
    }
}
