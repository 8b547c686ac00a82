/*
 * Lists branches for BranchListActivity, reading both count and rows from the activity's
 * getSucursalesControllers on every call. That means the field must be set before the list is
 * attached, and the adapter always reflects the controller's current list. Each row shows the
 * branch's Descripcion and its Desc_Corta.
 */
package com.pelratro.subway.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelratro.subway.Activity.BranchListActivity;
import com.pelratro.subway.Model.Gen_Sucursales_Model;
import com.pelratro.subway.R;

public class BranchListadapter extends BaseAdapter {
    private BranchListActivity context;

    public BranchListadapter(BranchListActivity branchListActivity) {
        this.context=branchListActivity;
    }

    @Override
    public int getCount() {
        // The list is fetched from the controller on each call rather than cached, so getCount and
        // getItem stay consistent with whatever the controller returns.
        return context.getSucursalesControllers.getGenSucursaleModels(context).size();
    }

    @Override
    public Gen_Sucursales_Model getItem(int position) {
        return context.getSucursalesControllers.getGenSucursaleModels(context).get(position);
    }

    @Override
    public long getItemId(int position) {
        // All rows share id 0; nothing here identifies a branch by id.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.branchlistitem, parent, false);
        }

        // With no holder, both views are looked up again on every bind, whether the row is new or
        // recycled.
        TextView branchText=(TextView)convertView.findViewById(R.id.branchtxt);
        TextView branchCodeText=(TextView)convertView.findViewById(R.id.branchcodetxt);
        branchText.setText(getItem(position).Descripcion);
        branchCodeText.setText(getItem(position).Desc_Corta);
        return convertView;
    }
}
