/*
 * Settings screen with logout, a do-not-disturb toggle, a version check and a customer service
 * chat. The toggle asks the IM client to set or remove notification quiet hours. The callback
 * classes record the outcome in the stored MessageRemind through saveQuietSetting and tell the
 * user through handler. The checkbox is checked when reminders are off, and it is read from stored
 * state only in onCreate.
 */
package in.sunny.styler.ui.setting;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;

import in.sunny.styler.MyApplication;
import in.sunny.styler.R;
import in.sunny.styler.api.c.AppPreferences;
import in.sunny.styler.api.data.MessageRemind;
import in.sunny.styler.api.data.Session;
import in.sunny.styler.rong.app.util.TimeUtils;
import in.sunny.styler.ui.base.activity.ObserverActivity;
import in.sunny.styler.utils.AppHelper;
import in.sunny.styler.utils.UpdateChecker;
import in.sunny.styler.widget.NavigationBar;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.Date;

public class SettingsActivity extends ObserverActivity implements View.OnClickListener {
    static final String TAG = SettingsActivity.class.getSimpleName();

    private CheckBox notificationCheckbox;
    /**
     * Bounds of the quiet window in timeFormat; the start is sent as is, and the end only sets the
     * length.
     */
    private String timeFormat = "HH:mm:ss";
    private String quietStart = "00:00:00";
    private String quietEnd = "23:59:59";

    /**
     * Shared with the callback classes, which send their results through it.
     */
    Handler handler = new SettingsHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        NavigationBar navigationBar = (NavigationBar) findViewById(R.id.navigation_Bar);
        navigationBar.setTitle(getString(R.string.settings));
        //set back btn
        navigationBar.setBackBtn("", this);

        findViewById(R.id.logout).setOnClickListener(this);
        notificationCheckbox = (CheckBox) findViewById(R.id.notification_checkbox);
        notificationCheckbox.setOnClickListener(this);
        findViewById(R.id.version_checker).setOnClickListener(this);
        findViewById(R.id.custom_service).setOnClickListener(this);

        refreshCheckbox();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navi_back_btn:
                onBackPressed();
                break;
            case R.id.logout:
                showLogoutDialog();
                break;
            case R.id.notification_checkbox:
                // A CheckBox has already toggled when its click listener runs, so checked means
                // turn quiet hours on.
                toggleQuietHours(notificationCheckbox.isChecked());
                break;
            case R.id.version_checker:
                UpdateChecker.checkVersionSilently(this);
                break;
            case R.id.custom_service:
                // The chat opens only when the IM kit instance exists.
                if (RongIM.getInstance() != null) {
                    RongIM.getInstance().startConversation(this, Conversation.ConversationType.APP_PUBLIC_SERVICE,
                            "YOUR_CUSTOMER_SERVICE_ID", "在线客服");
                }
                break;
        }
    }

    /**
     * Ends the session, waits half a second, clears the app state and opens login. If the wait is
     * interrupted, the last two steps are skipped.
     */
    final void logout() {
        Session.getInstance().logout();
        try {
            Thread.sleep(500);
            MyApplication.clearAppState();
            AppHelper.openLoginActivity(this);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private void showLogoutDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setMessage(getString(R.string.msg_logout));
        // Cancelable, so the back key dismisses it like the cancel button.
        alertDialog.setCancelable(true);

        alertDialog.setPositiveButton(getString(R.string.ok), new LogoutConfirmListener(this));
        alertDialog.setNegativeButton(getString(R.string.cancel), new LogoutCancelListener(this));

        alertDialog.show();
    }

    /**
     * This will refresh the checkbox in setting page
     * The checkbox works as a toggle of message lock
     */
    private void refreshCheckbox() {

        MessageRemind msgRemind = MyApplication.getMessageRemind();
        // Checked means quiet hours are on, the inverse of the stored reminder flag.
        notificationCheckbox.setChecked(!msgRemind.isEnabled());
    }

    /**
     * time is the window length in minutes, as enableQuietHours computes it.
     */
    private void setQuietHours(String start, int time) {
        RongIM.getInstance().getRongIMClient().setNotificationQuietHours(start, time, new QuietHoursSetCallback(this));
    }

    private void enableQuietHours() {
        Date startTime = TimeUtils.parseTime(quietStart, timeFormat);
        Date endTime = TimeUtils.parseTime(quietEnd, timeFormat);
        // The default window spans 23 h 59 min 59 s. abs makes the order of the two times
        // irrelevant. The span is sent in whole minutes: 1439 for the whole day.
        long span = TimeUtils.diffMillis(startTime, endTime);
        setQuietHours(quietStart, (int) Math.abs(span / 60000));
    }

    private void disableQuietHours() {
        // On success the remove callback stores reminders as on.
        RongIM.getInstance().getRongIMClient().removeNotificationQuietHours(new QuietHoursRemoveCallback(this));
    }

    private void toggleQuietHours(boolean isChecked) {
        if (isChecked) {
            enableQuietHours();
        } else {
            disableQuietHours();
        }
    }

    /**
     * enabled is the reminder flag, the inverse of the checkbox. Callers pass false once quiet
     * hours are set, and true once they are removed or setting them fails.
     */
    void saveQuietSetting(boolean enabled) {
        MessageRemind msgRemind = MyApplication.getMessageRemind();
        msgRemind.setEnabled(enabled);
        AppPreferences.getInstance().saveMsgRemind(msgRemind);
    }
}
