/*
 * Lists the add-request activity's full inventory list, one row per item, showing an image, price,
 * cost, description, branch text, category and subcategory names, brand and part number. The row
 * whose Id equals the activity's selectedInventoryItemModel is shown checked. The adapter keeps no
 * selection of its own, so the activity sets that field and redraws the list to move the mark.
 * Images come from the item images URL through Picasso at 90 by 90 pixels.
 */
package com.pelratro.subway.Adapter;

import com.pelratro.subway.Utils.Constants;
import android.app.Service;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelratro.subway.Activity.AddRequestActivity;
import com.pelratro.subway.Model.InventoryItemModel;
import com.pelratro.subway.R;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;

public class InventoryAddRequestListAdapter extends BaseAdapter {

    private SimpleDateFormat sdf=new SimpleDateFormat("dd/MM/yyyy HH:mm a");
    private AddRequestActivity context;

    public InventoryAddRequestListAdapter(AddRequestActivity activity) {
        this.context=activity;
    }

    @Override
    public int getCount() {
        // Reads inventoryItemModels, the unfiltered list, so filtering in the activity does not
        // change this count.
        return context.inventoryItemModels.size();
    }

    @Override
    public InventoryItemModel getItem(final int position) {
        return context.inventoryItemModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so rows are told apart by position.
        return 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {

        InventoryListViewHolder holder;
        // Inflates only when no recycled row is given, and stores the holder in the tag so later
        // binds reuse its views.
        if (view==null){
            LayoutInflater inf = (LayoutInflater) context.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
            view=inf.inflate(R.layout.item_listview, viewGroup,false);
            holder = new InventoryListViewHolder(view);
            view.setTag(holder);
        }else{
            holder = (InventoryListViewHolder) view.getTag();
        }

        // Any exception here, such as from a null Imagen, cancels the row's pending load and clears
        // its picture, so the picture of the row it last showed does not stay.
        try {
            // Spaces in the file name become %20 so the name fits in a URL; for example, "front
            // view.jpg" becomes "front%20view.jpg".
            Picasso.with(context).load(Constants.MOBILE_UPLOADED_ITEM_IMAGES_URL + getItem(i).Imagen.replace(" ","%20")).resize(90,90).into(holder.itemImage);

        }catch (Exception e){
            Picasso.with(context).cancelRequest(holder.itemImage);
            holder.itemImage.setImageDrawable(null);
        }

        holder.price.setText(""+getItem(i).Precio);
        // trim removes leading and trailing whitespace from the description before it is shown.
        holder.productName.setText(getItem(i).Descripcion.trim());
        holder.cost.setText(""+getItem(i).Costo);
        holder.quantity.setText(getItem(i).Sucursal);
        // Shown as "Category - Subcategory", joining the two names with a dash.
        holder.category.setText(getItem(i).Categoria_Name +" - "+getItem(i).SubCategoria_Name);
        holder.brand.setText(getItem(i).Brand_Name);
        holder.numberParte.setText(getItem(i).NumeroParte);

        // The check is cleared first because a recycled row keeps its checked state. Only the
        // matching row is then set, and with no selection no row is checked.
        holder.checkedTextView.setChecked(false);
        if (context.selectedInventoryItemModel!=null){
            if (context.selectedInventoryItemModel.Id==getItem(i).Id){
                holder.checkedTextView.setChecked(true);
            }
        }

        return view;
    }

    class InventoryListViewHolder {
        public CheckedTextView checkedTextView;
        public ImageView itemImage;
        public TextView price;
        public TextView productName;
        public TextView cost;
        public TextView quantity;
        public TextView category;
        public TextView brand;
        private TextView numberParte;

        public InventoryListViewHolder(View v){
            itemImage=(ImageView)v.findViewById(R.id.itemImage);
            price=(TextView) v.findViewById(R.id.price);
            productName=(TextView) v.findViewById(R.id.productName);
            cost=(TextView) v.findViewById(R.id.cost);
            quantity=(TextView) v.findViewById(R.id.quantity);
            category=(TextView) v.findViewById(R.id.category);
            brand=(TextView) v.findViewById(R.id.brand);
            checkedTextView=(CheckedTextView) v.findViewById(R.id.checkedtextview);
            numberParte=(TextView)v.findViewById(R.id.numberParte);

        }
    }



}
