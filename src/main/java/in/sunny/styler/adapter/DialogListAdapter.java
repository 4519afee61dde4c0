/*
 * Shows each element of a plain list as one text row in a dialog list, using the element's
 * toString as the row text.
 */
package in.sunny.styler.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import in.sunny.styler.R;

import java.util.List;

public class DialogListAdapter extends BaseAdapter {

    private List items;
    private LayoutInflater inflater;

    public DialogListAdapter(Context context, List items) {
        inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list view asks for no rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns null for a null or empty list; otherwise the index is passed straight to the
        // list.
        return items == null || items.size() == 0 ? null : items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are the positions themselves, so they change when the list changes.
        return i;
    }

    public class DialogItemHolder {
        public TextView text;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DialogItemHolder holder;
        // With no recycled row, inflate one and keep its text view in a holder in the tag; a
        // recycled row reuses that holder and skips findViewById.
        if (convertView == null) {
            holder = new DialogItemHolder();
            convertView = inflater.inflate(R.layout.dialog_list_item, null);
            holder.text = (TextView) convertView.findViewById(R.id.tv_text);
            convertView.setTag(holder);
        } else {
            holder = (DialogItemHolder) convertView.getTag();
        }
        // The row text comes from toString, so list elements must be non-null.
        holder.text.setText(items.get(position).toString());
        return convertView;
    }

}
