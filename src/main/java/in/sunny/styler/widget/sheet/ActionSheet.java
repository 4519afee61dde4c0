/*
 * Shows the given adapter's rows in a ListView that fills a dialog placed at the bottom of its
 * window. A tap dismisses the dialog and then reports the row's position to the
 * ItemActionListener.
 */
package in.sunny.styler.widget.sheet;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A titled list of choices at the bottom of the screen; choosing one closes it.
 */
public class ActionSheet extends Dialog implements AdapterView.OnItemClickListener {
    private final ListView listView;
    private ItemActionListener listener;

    public ActionSheet(Context context) {
        super(context);
        listView = new ListView(context);
        listView.setOnItemClickListener(this);
        setContentView(listView);
        getWindow().setGravity(Gravity.BOTTOM);
    }

    public void setAdapter(ListAdapter adapter) {
        listView.setAdapter(adapter);
    }

    public void setItemActionListener(ItemActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The sheet is dismissed before the listener runs. With no listener set, a tap only closes
        // the sheet; no headers are added, so the position is the adapter row.
        dismiss();
        if (listener != null) {
            listener.onOptionSelected(position);
        }
    }
}
