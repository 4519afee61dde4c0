/*
 * Click handler for the add-photo cell; forwards through the adapter's manager to its
 * PhotoAddListener's onAddClicked.
 */
package in.sunny.styler.utils;

import android.view.View;

class AddButtonClickListener implements View.OnClickListener {
    final PhotoGridAdapter adapter;

    AddButtonClickListener(PhotoGridAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        adapter.manager.listener.onAddClicked();
    }
}
