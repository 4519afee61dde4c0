/*
 * Routes clicks on the tab bar's menu button to the listener's onMenuClick, doing nothing when no
 * listener is set.
 */
package in.sunny.styler.ui.base.fragment;

import android.view.View;

class MainTabClickListener implements View.OnClickListener {
    final MainTab tab;

    MainTabClickListener(MainTab tab) {
        this.tab = tab;
    }

    @Override
    public void onClick(View view) {
        if (tab.tabSelectionListener != null) {
            tab.tabSelectionListener.onMenuClick();
        }
    }
}
