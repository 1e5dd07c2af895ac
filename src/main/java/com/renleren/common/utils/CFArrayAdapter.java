/*
 * An ArrayAdapter whose rows and drop-down rows show getItemText, with its own prefix filter. The
 * first filtering snapshots every item into allItems. Each filtering then rebuilds the adapter's
 * contents from that snapshot, so getItems returns only the matches. replaceAll discards the
 * snapshot, so later filtering starts from the new items.
 */
package com.renleren.common.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * ArrayAdapter whose rows (a TextView layout) show getItemText(item), and whose filter keeps the
 * items for which filterItem(item, lower-case prefix) is true. Works on a copy of objects.
 */
public class CFArrayAdapter<T> extends ArrayAdapter<T> {

    public static final int DEFAULT_LAYOUT = android.R.layout.simple_list_item_1;

    /** All the items, kept from the first filtering on. */
    private List<T> allItems;

    public CFArrayAdapter(Context context, @LayoutRes int itemRes, List<T> objects) {
        // The list is copied, so clear and addAll during filtering never change the caller's list.
        super(context, itemRes, new ArrayList<>(objects));
    }

    public CFArrayAdapter(Context context, List<T> objects) {
        this(context, DEFAULT_LAYOUT, objects);
    }

    /** Replaces the items with the given ones (a select field's loaded options). */
    public void replaceAll(Collection<? extends T> items) {
        // clear runs before allItems is dropped and addAll after it, so the next filtering
        // snapshots exactly the new items instead of the old full list.
        clear();
        allItems = null;
        addAll(items);
    }

    /** The items shown now, after any filtering. */
    public List<T> getItems() {
        // Reads through getCount and getItem, so after a filtering it holds only the matches.
        List<T> items = new ArrayList<>();
        for (int i = 0; i < getCount(); i++) items.add(getItem(i));
        return items;
    }

    public CharSequence getItemText(T item) {
        return String.valueOf(item);
    }

    public boolean filterItem(T item, String prefixString) {
        // prefixString arrives already lower-cased. With "ma", "Madrid" and "Malaga" match but
        // "Roma" does not.
        return getItemText(item).toString().toLowerCase().startsWith(prefixString);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return withItemText(super.getView(position, convertView, parent), position);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return withItemText(super.getDropDownView(position, convertView, parent), position);
    }

    private View withItemText(View view, int position) {
        // A row layout that is not a TextView is returned unchanged.
        if (view instanceof TextView) ((TextView) view).setText(getItemText(getItem(position)));
        return view;
    }

    private final Filter filter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            // The snapshot is taken on the worker thread that runs the filtering, before any
            // result replaces the contents.
            if (allItems == null) allItems = getItems();
            List<T> found = new ArrayList<>();
            // A null or empty prefix keeps every item without calling filterItem.
            String lowerPrefix = prefix == null ? "" : prefix.toString().toLowerCase();
            for (T item : allItems) if (lowerPrefix.isEmpty() || filterItem(item, lowerPrefix)) found.add(item);
            FilterResults results = new FilterResults();
            results.values = found;
            results.count = found.size();
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence prefix, FilterResults results) {
            // Turns off per-call notification so that clear and addAll do not each refresh the
            // list; a single notification follows.
            setNotifyOnChange(false);
            clear();
            addAll((List<T>) results.values);
            if (results.count > 0) notifyDataSetChanged();
            else notifyDataSetInvalidated();
        }

        @SuppressWarnings("unchecked")
        @Override
        public CharSequence convertResultToString(Object resultValue) {
            // The text an AutoCompleteTextView puts in its field when this result is chosen.
            return getItemText((T) resultValue);
        }
    };

    @Override
    public Filter getFilter() {
        return filter;
    }
}
