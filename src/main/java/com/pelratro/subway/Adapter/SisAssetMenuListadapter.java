/*
 * Feeds a fixed five-entry side menu: each row inflates the shared menu item layout and shows the
 * label and icon found at the same index.
 */
package com.pelratro.subway.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelratro.subway.R;

public class SisAssetMenuListadapter extends BaseAdapter {
    /**
     * The labels are set in the constructor. Index i pairs with images[i], so both arrays must
     * keep the same length and order.
     */
    private String[] menutext;
    private int[] images = {R.mipmap.home_icon,R.mipmap.help_icon,R.mipmap.help_icon,R.mipmap.help_icon
            ,R.mipmap.signout_icon};
    private Context context;
    public SisAssetMenuListadapter(Context context){
        this.context = context;
        menutext = new String[]{context.getResources().getString(R.string.inventoryitems),"Add Item","Add Categoria",
        "Add Sub Categoria",context.getResources().getString(R.string.salir)};
    }
    @Override
    public int getCount() {
        return menutext.length;
    }

    @Override
    public Object getItem(int i) {
        // No item objects are exposed, so callers work by position.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is, and its text and icon are looked up and set again on
        // every call.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.menulistitem,
                    parent, false);
        }

        TextView txt = (TextView)convertView.findViewById(R.id.menutxt);
        ImageView icon = (ImageView)convertView.findViewById(R.id.menuicon);
        txt.setText(menutext[i]);
        icon.setBackgroundResource(images[i]);
        return convertView;
    }
}
