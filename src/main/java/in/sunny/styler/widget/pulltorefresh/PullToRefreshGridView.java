/*
 * Lays a BaseAdapter's items out as rows of columnCount cells on the pull-to-refresh list,
 * wrapping the adapter in a GridRowAdapter on each setAdapter or refreshAdapter call. Cells
 * prepared by setupItemView share their row's width equally and send their clicks to onClick,
 * which maps each click back to an item index for the stored listener.
 */
package in.sunny.styler.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import in.sunny.styler.utils.Logger;

/**
 * The pull-to-refresh list laid out as a grid: each row holds columnCount cells of the adapter,
 * and a tapped cell reaches the item click listener with its own position.
 */
public class PullToRefreshGridView extends PullToRefreshListView implements View.OnClickListener {
    int columnCount = 1;
    Logger logger = new Logger(getClass().getSimpleName());
    private OnItemClickListener cellClickListener;

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Read only when an adapter is wrapped, so a new count shows after the next setAdapter or
     * refreshAdapter.
     */
    public void setNumColumns(int columns) {
        columnCount = columns;
    }

    public void setAdapter(BaseAdapter adapter) {
        refreshAdapter(adapter);
    }

    /**
     * Lays the adapter's current items out again.
     */
    public void refreshAdapter(BaseAdapter adapter) {
        int count = adapter.getCount();
        // The remainder is the number of items in a partial last row: 7 items in 3 columns leave
        // 1. A column count of 0 makes it throw ArithmeticException.
        super.setAdapter(new GridRowAdapter(this, count, count % columnCount, adapter));
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener listener) {
        cellClickListener = listener;
    }

    void setupItemView(View cell) {
        cell.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        cell.setOnClickListener(this);
    }

    @Override
    public void onClick(View cell) {
        ViewGroup row = (ViewGroup) cell.getParent();
        // Header rows come before the first grid row. With one header, 2 columns and a tap on the
        // second cell of the row at list position 3, the index is (3 - 1) * 2 + 1 = 5, and the
        // listener gets position 6 and id 5.
        int index = (getPositionForView(row) - getHeaderViewsCount()) * columnCount + row.indexOfChild(cell);
        if (cellClickListener != null) {
            cellClickListener.onItemClick(this, cell, index + getHeaderViewsCount(), index);
        }
    }
}
