/*
 * Adapts a swappable list of key labels to a grid or list, one cell per key. setData stores both
 * the keys and the context and then triggers a redraw. getCount and getItem read that list.
 * getView reuses a recycled TextView or inflates item_plate_key with the stored context. The
 * initial list is empty, so no cell is drawn before setData has supplied a context.
 */
package cn.seldenor.jzcxdriver.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.seldenor.jzcxdriver.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The keys of the plate keyboard, one a cell. setData replaces the keys shown (province
 * abbreviations, or letters and digits).
 */
public class PlateKeyboardAdapter extends BaseAdapter {

    private Context context;
    private List<String> keys = new ArrayList<>();

    /**
     * The caller's list is kept by reference, not copied, so the caller must not change it without
     * calling setData again.
     */
    public void setData(Context context, List<String> keys) {
        this.context = context;
        this.keys = keys;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return keys.size();
    }

    @Override
    public String getItem(int position) {
        return keys.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, since keys carry no id of their own.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // item_plate_key must inflate to a bare TextView, or this cast fails on a recycled view.
        TextView key = (TextView) convertView;
        if (key == null) {
            key = (TextView) LayoutInflater.from(context).inflate(R.layout.item_plate_key, parent, false);
        }
        key.setText(keys.get(position));
        return key;
    }
}
