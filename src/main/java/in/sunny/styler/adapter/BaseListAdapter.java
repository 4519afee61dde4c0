/*
 * Gives rows inflated from one layout and recycles them unchanged; subclasses call getView and
 * fill in the returned row themselves.
 */
package in.sunny.styler.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * An ArrayAdapter whose rows are the inflated layout alone; subclasses bind them.
 */
public class BaseListAdapter<T> extends ArrayAdapter<T> {
    private final int resource;

    public BaseListAdapter(Context context, int resource, int textViewResourceId, List<T> objects) {
        super(context, resource, textViewResourceId, objects);
        this.resource = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row comes back as it is, still showing its old item until the subclass binds
        // it; the text view id given to super is not used here.
        return convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(resource, parent, false);
    }
}
