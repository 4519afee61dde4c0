package in.sunny.styler.widget.pulltorefresh;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * Grid Row ListAdapter for GridView
 * 
 */
class GridRowAdapter extends BaseAdapter {

	/**
	 * Turns a flat item adapter into rows of gridView.columnCount items each.
	 */
	final ListAdapter adapter;
	final int itemCount;
	final int remainderColumns;
	final PullToRefreshGridView gridView;

	GridRowAdapter(PullToRefreshGridView gridView, int itemCount,
			int remainderColumns, ListAdapter adapter) {
		this.gridView = gridView;
		this.itemCount = itemCount;
		this.remainderColumns = remainderColumns;
		this.adapter = adapter;
	}

	// Return the number of row counts (in our case the total count by the
	// num of columns, num of columns for width... etc).
	public int getCount() {
		// Example: 10 items over 3 columns with remainder 1 gives 3 full rows plus 1, so 4.
		int rowCount = itemCount / gridView.columnCount;
		if (remainderColumns != 0)
			rowCount += 1;

		gridView.logger.debug("Custom ListAdapter Count : " + rowCount);
		return rowCount;
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View[] viewArray = null;
		LinearLayout linearLayout = (LinearLayout) convertView;

		// If object is Null, Create object
		if (linearLayout == null) {
			linearLayout = new LinearLayout(gridView.getContext());
			linearLayout.setLayoutParams(new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		}

		// Calculate the number of columns in the row and assign them to
		// "columns"
		int columns = -1;
		// Only the last row is short, holding remainderColumns items; every other row is full.
		if ((position == getCount() - 1) && (remainderColumns != 0))
			columns = remainderColumns;
		else if (position < getCount())
			columns = gridView.columnCount;

		gridView.logger.debug(" Columns : " + columns + " ** 0");

		// Create a Array to set new length of Elements.
		if (columns > 0) {
			viewArray = new View[columns];
		}

		// iterate items and update grid Array.
		for (int i = 0; i < columns; i++) {

			// Get Child View And update to new view.
			View rowView = linearLayout.getChildAt(i);
			// Flat index is row times columns plus column, e.g. row 2, column 1 of 3 gives item 7.
			// The child already at i is passed back for reuse.
			rowView = adapter.getView(position * gridView.columnCount + i, rowView,
					parent);

			gridView.setupItemView(rowView);

			viewArray[i] = rowView;
		}

		// Children are removed only after all are fetched, so recycled views are not lost before
		// the inner adapter reuses them.
		linearLayout.removeAllViews();
		for (View gridItem : viewArray) {
			linearLayout.addView(gridItem);
		}

		return linearLayout;
	}
}
