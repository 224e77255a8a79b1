/*
 * Turns a list of ItemApp into list rows, each filled with the app's name and icon. The list it is
 * given is the one it reads on every call, with no copy kept.
 */
package com.cyvator.lockscreen.pro.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cyvator.lockscreen.pro.R;
import com.cyvator.lockscreen.pro.models.ItemApp;
import com.cyvator.lockscreen.pro.views.TextRegularTextView;

import java.util.List;

/**
 * Lists the built-in controls with their name and icon, for display only.
 */
public class ShowAppDefaultAdapter extends BaseAdapter {
    private Context mContext;
    private List<ItemApp> listApp;

    public ShowAppDefaultAdapter(List<ItemApp> listApp, Context mContext) {
        this.listApp = listApp;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return listApp.size();
    }

    @Override
    public Object getItem(int position) {
        return listApp.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are only stable while the list keeps its order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is and only its text and icon are replaced, so every row
        // must be fully reset below.
        if (convertView == null) {
            // Passing the parent with false gives the row the parent's layout params without
            // attaching it; the list attaches it itself.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_list_appadd, parent, false);
        }
        ((TextRegularTextView) convertView.findViewById(R.id.tvNameApp)).setText(listApp.get(position).getName());
        ((ImageView) convertView.findViewById(R.id.imgAvataApp)).setImageDrawable(listApp.get(position).getIcon());
        return convertView;
    }
}
