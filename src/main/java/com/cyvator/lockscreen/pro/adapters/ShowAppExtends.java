/*
 * Turns a list of ItemApp entries into rows that show each app's name and icon, inflated from
 * item_list_appadd. Tapping a row's icon passes that app's package name and list position to
 * ItemAddAppCallback.add_app_listenner, and any change to the list is left to the callback.
 */
package com.cyvator.lockscreen.pro.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cyvator.lockscreen.pro.R;
import com.cyvator.lockscreen.pro.callbacks.ItemAddAppCallback;
import com.cyvator.lockscreen.pro.models.ItemApp;
import com.cyvator.lockscreen.pro.views.TextRegularTextView;

import java.util.List;

public class ShowAppExtends extends BaseAdapter {
    private Context mContext;
    private List<ItemApp> listApp;
    private ItemAddAppCallback itemAddAppCallback;

    /**
     * The list is kept by reference, so getCount and getView read whatever the caller's list holds
     * at that time.
     */
    public ShowAppExtends(List<ItemApp> listApp, Context mContext, ItemAddAppCallback itemAddAppCallback) {
        this.listApp = listApp;
        this.mContext = mContext;
        this.itemAddAppCallback = itemAddAppCallback;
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) parent.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewHolder viewHolder = new ViewHolder();
        // Only a fresh inflate fills the holder; a recycled view supplies the one stored in its
        // tag, which replaces the ViewHolder made just above.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_list_appadd, parent, false);
            viewHolder.imgType = convertView.findViewById(R.id.imgType);
            viewHolder.imgAvata = convertView.findViewById(R.id.imgAvataApp);
            viewHolder.tvNameApp = convertView.findViewById(R.id.tvNameApp);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tvNameApp.setText(listApp.get(position).getName());
        viewHolder.imgAvata.setImageDrawable(listApp.get(position).getIcon());
        // The listener is set again on every bind, so a recycled row reports its current position
        // rather than the one it was created for.
        viewHolder.imgAvata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // listApp is read when the icon is clicked, not when the row is bound.
                itemAddAppCallback.add_app_listenner(listApp.get(position).getPackageName(), position);
            }
        });
        return convertView;
    }

    private class ViewHolder {
        private ImageView imgAvata, imgType;
        private TextRegularTextView tvNameApp;
    }
}
