/*
 * Turns grid item clicks into adapter positions for BaseListFragment: clicks on header rows or
 * past the adapter's last item are dropped, and others are shifted by the header count, e.g. with
 * 1 header, position 3 arrives as 2.
 */
package in.sunny.styler.ui.base.fragment;

import android.view.View;
import android.widget.AdapterView;

class ListItemClickListener implements AdapterView.OnItemClickListener {
    final BaseListFragment fragment;

    ListItemClickListener(BaseListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        int headerViewsCount = fragment.gridView.getHeaderViewsCount();
        if ((position < (headerViewsCount + fragment.adapter.getCount())) && (position >= headerViewsCount)) {
            position = position - headerViewsCount;
            fragment.onItemClick(adapterView, view, position, id);
        }
    }
}
