/*
 * Shows technician users as list rows, read straight from the list kept by the given
 * UsersActivity, so the adapter holds no copy of its own. getView fills a recycled or newly
 * inflated row with the user's Cedula and Descripcion.
 */
package com.pelratro.subway.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelratro.subway.Activity.UsersActivity;
import com.pelratro.subway.Model.UserModel;
import com.pelratro.subway.R;

public class UserListadapter extends BaseAdapter{
    private UsersActivity context;

    public UserListadapter(UsersActivity context) {
        this.context = context;
    }

        @Override
    public int getCount() {
        // The size is read again on every call, so users added to the activity's list appear once
        // the list view asks for the count again.
        return context.getAllTechnicoUsuarioControllers.getAllTechnicoUsuario().size();
    }

    @Override
    public UserModel getItem(int position) {
        return context.getAllTechnicoUsuarioControllers.getAllTechnicoUsuario().get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @SuppressLint({"InflateParams", "ViewHolder"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null)
        {
            LayoutInflater mInflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with the parent but attachToRoot false lets the row take the parent's
            // layout parameters while the list view attaches the row itself.
            convertView = mInflater.inflate(R.layout.branchlistitem, parent, false);
        }

        TextView cedulaText = (TextView)convertView.findViewById(R.id.branchtxt);
        TextView descriptionText =(TextView)convertView.findViewById(R.id.branchcodetxt);

        cedulaText.setText(getItem(position).Cedula);
        descriptionText.setText(getItem(position).Descripcion);

        return convertView;
    }

}
