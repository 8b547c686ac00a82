/*
 * Lists the add-request activity's filtered inventory items, one row each, showing an image,
 * category, subcategory, description, branch and part number. Rows are reused through a holder
 * kept in the tag. It keeps no checked state, and the count and items come straight from
 * filterInventoryItemModels, so the activity's filter changes show once the list is redrawn.
 */
package com.pelratro.subway.Adapter;

import com.pelratro.subway.Utils.Constants;
import android.app.Service;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelratro.subway.Activity.AddRequestActivity;
import com.pelratro.subway.Model.InventoryItemModel;
import com.pelratro.subway.R;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;

public class InventoryAddRequestListAdapter_New extends BaseAdapter {

    private SimpleDateFormat sdf=new SimpleDateFormat("dd/MM/yyyy HH:mm a");
    private AddRequestActivity context;

    public InventoryAddRequestListAdapter_New(AddRequestActivity activity) {
        this.context=activity;
    }

    @Override
    public int getCount() {
        // Counts filterInventoryItemModels, so an empty filter result shows no rows.
        return context.filterInventoryItemModels.size();
    }

    @Override
    public InventoryItemModel getItem(final int position) {
        return context.filterInventoryItemModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so rows are told apart by position.
        return 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {

        InventoryListViewHolder holder;
        // Inflates only when no recycled row is given, and keeps the holder in the tag for later
        // binds.
        if (view==null){
            LayoutInflater inf = (LayoutInflater) context.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
            view=inf.inflate(R.layout.item_add_request_listitem_new, viewGroup,false);
            holder = new InventoryListViewHolder(view);
            view.setTag(holder);
        }else{
            holder = (InventoryListViewHolder) view.getTag();
        }

        // A failure while building the image request cancels the row's pending load and clears
        // its picture, so whatever the recycled row showed does not stay.
        try {
            // Spaces in the name become %20, so "front view.jpg" is requested as
            // "front%20view.jpg". Loading into a recycled view replaces that view's pending load.
            Picasso.with(context).load(Constants.MOBILE_UPLOADED_ITEM_IMAGES_URL + getItem(i).Imagen.replace(" ","%20")).resize(90,90).into(holder.itemImage);
        }catch (Exception e){
            Picasso.with(context).cancelRequest(holder.itemImage);
            holder.itemImage.setImageDrawable(null);
        }

        // Concatenating with "" shows a null name as the text "null"; branch and part number are
        // passed to setText as they are.
        holder.category.setText(""+getItem(i).Categoria_Name);
        holder.subcategory.setText(""+getItem(i).SubCategoria_Name);
        holder.description.setText(""+getItem(i).Descripcion);
        holder.branch.setText(getItem(i).Sucursal);
        holder.numerodeparte.setText(getItem(i).NumeroParte);

        return view;
    }


    class InventoryListViewHolder {
        private final ImageView itemImage;
        private final TextView category;
        private final TextView subcategory;
        private final TextView description;
        private final TextView branch;
        private final TextView numerodeparte;

        /**
         * Looks up every child view once, when the row is inflated, so that binds reuse them.
         */
        public InventoryListViewHolder(View v){
            itemImage=(ImageView)v.findViewById(R.id.itemimage);
            category=(TextView) v.findViewById(R.id.category);
            subcategory=(TextView) v.findViewById(R.id.subcategory);
            description=(TextView) v.findViewById(R.id.description);
            branch=(TextView) v.findViewById(R.id.branch);
            numerodeparte=(TextView)v.findViewById(R.id.numerodeparte);

        }
    }
}
