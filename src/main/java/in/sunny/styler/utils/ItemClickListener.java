/*
 * Click handler for photo cells in the grid; it opens the manager's operation menu for the tapped
 * view.
 */
package in.sunny.styler.utils;

import android.view.View;

class ItemClickListener implements View.OnClickListener {
    final PhotoGridAdapter adapter;

    ItemClickListener(PhotoGridAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        adapter.manager.showOperationMenu(v);
    }
}
