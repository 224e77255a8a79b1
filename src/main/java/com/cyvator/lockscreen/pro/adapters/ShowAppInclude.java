/*
 * Shows saved AppSave entries as rows of name and icon, inflated from item_listapp_include. Each
 * icon is stored as an encoded string and is turned into a bitmap by OtherMethods.decodeFromBase64
 * every time its row is bound. dataChanges swaps in a new list and calls notifyDataSetChanged so
 * the list view redraws.
 */
package com.cyvator.lockscreen.pro.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cyvator.lockscreen.pro.R;
import com.cyvator.lockscreen.pro.models.AppSave;
import com.cyvator.lockscreen.pro.utilitys.OtherMethods;
import com.cyvator.lockscreen.pro.views.TextRegularTextView;

import java.util.List;

public class ShowAppInclude extends BaseAdapter {
    private Context mContext;
    private List<AppSave> listApp;
    private OtherMethods otherMethods;

    /**
     * A single OtherMethods is built from the context and reused to decode every icon.
     */
    public ShowAppInclude(List<AppSave> listApp, Context mContext) {
        this.listApp = listApp;
        this.mContext = mContext;
        otherMethods = new OtherMethods(mContext);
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
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_listapp_include, parent, false);
            viewHolder.imgType = convertView.findViewById(R.id.imgType);
            viewHolder.imgAvata = convertView.findViewById(R.id.imgAvataApp);
            viewHolder.tvNameApp = convertView.findViewById(R.id.tvNameApp);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tvNameApp.setText(listApp.get(position).getName());
        // Decoding runs every time a row is bound, including when a recycled row scrolls back into
        // view, since nothing keeps the decoded bitmap.
        viewHolder.imgAvata.setImageBitmap(otherMethods.decodeFromBase64(listApp.get(position).getIconEncode()));
        return convertView;
    }

    /**
     * The new list replaces the reference without being copied, so later edits to the passed list
     * show up on the next redraw.
     */
    public void dataChanges(List<AppSave> list) {
        this.listApp = list;
        this.notifyDataSetChanged();
    }

    private class ViewHolder {
        private ImageView imgAvata, imgType;
        private TextRegularTextView tvNameApp;
    }
}
