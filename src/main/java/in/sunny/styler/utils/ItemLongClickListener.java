/*
 * Long-press handler for photo cells; it opens the same operation menu a click does.
 */
package in.sunny.styler.utils;

import android.view.View;

class ItemLongClickListener implements View.OnLongClickListener {
    final PhotoGridAdapter adapter;

    ItemLongClickListener(PhotoGridAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean onLongClick(View v) {
        adapter.manager.showOperationMenu(v);
        // Returning true marks the long press as consumed.
        return true;
    }
}
