/*
 * Feeds a list of strings to a drop-down list with one TextView row per entry. The row at
 * checkItemPosition is drawn in red on grey, and every other row in dark text on white.
 * setCheckItem moves the highlight and redraws the rows.
 */
package com.ralbenix.hnpuser.filterstore;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralbenix.hnpuser.R;

import java.util.List;

/**
 * The rows of a drop-down filter menu; the checked row is highlighted.
 */
public class ListDropDownAdapter extends BaseAdapter {

    private Context context;
    private List<String> list;
    /**
     * Starts at 0, so the first row is highlighted before any choice is made. A position outside
     * the list highlights no row.
     */
    private int checkItemPosition = 0;

    public ListDropDownAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    public void setCheckItem(int position) {
        checkItemPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so both colours are set on every call; otherwise a reused row would
        // keep its old highlight.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_drop_down, parent, false);
        }
        // The cast requires the root of item_list_drop_down to be a TextView.
        TextView text = (TextView) convertView;
        text.setText(list.get(position));
        text.setTextColor(position == checkItemPosition ? Color.parseColor("#FF4A4A") : Color.parseColor("#333333"));
        text.setBackgroundColor(position == checkItemPosition ? Color.parseColor("#F5F5F5") : Color.WHITE);
        return convertView;
    }
}
