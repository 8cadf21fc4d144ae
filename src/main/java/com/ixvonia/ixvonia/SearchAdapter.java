/*
 * Binds MainActivitySearchFrame.SearchRule items to search_row views, showing each item's first
 * line and its codex label. getView inflates a new row for every position without using
 * convertView. It reads each item from the same list that was handed to the ArrayAdapter
 * superclass.
 */
package com.ixvonia.ixvonia;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

public class SearchAdapter extends ArrayAdapter<MainActivitySearchFrame.SearchRule> {
    private final Context context;
    private final List<MainActivitySearchFrame.SearchRule> result;

    public SearchAdapter (Context cont, List<MainActivitySearchFrame.SearchRule> res) {
        super(cont, R.layout.search_row, res);
        result = res;
        context=cont;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing parent with attachToRoot false keeps the row root's layout params while leaving
        // attachment to the list.
        View rowView = inflater.inflate(R.layout.search_row, parent, false);
        TextView line1 = (TextView) rowView.findViewById(R.id.line1);
        TextView codex = (TextView) rowView.findViewById(R.id.codex);
        line1.setText(result.get(position).getLine1());
        codex.setText(result.get(position).getCodex());
        return rowView;
    }
}
