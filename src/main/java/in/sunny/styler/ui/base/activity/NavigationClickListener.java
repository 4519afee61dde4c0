/*
 * Default back-button handler used by BaseActivity.setNavigationButton; it forwards each click to
 * onNavigationClick.
 */
package in.sunny.styler.ui.base.activity;

import android.view.View;

class NavigationClickListener implements View.OnClickListener {
    final BaseActivity activity;

    NavigationClickListener (BaseActivity baseActivity) {
        activity = baseActivity;
    }

    @Override
    public void onClick (View view) {
        activity.onNavigationClick();
    }
}
