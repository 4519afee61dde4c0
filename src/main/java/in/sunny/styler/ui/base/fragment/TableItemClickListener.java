/*
 * Turns list item clicks into adapter positions for BaseTableFragment: clicks on header rows or
 * past the adapter's last item are dropped, and others are shifted by the header count, e.g. with
 * 2 headers, position 2 arrives as 0.
 */
package in.sunny.styler.ui.base.fragment;

import android.view.View;
import android.widget.AdapterView;

class TableItemClickListener implements AdapterView.OnItemClickListener {
    final BaseTableFragment fragment;

    TableItemClickListener(BaseTableFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        int headerViewsCount = fragment.listView.getHeaderViewsCount();
        if ((position < (headerViewsCount + fragment.adapter.getCount())) && (position >= headerViewsCount)) {
            position = position - headerViewsCount;
            fragment.onItemClick(adapterView, view, position, id);
        }
    }
}
