/*
 * Shows the inventory fragment's items in a list, one row per item, with a round image, price,
 * cost, description, branch text, category, type and part number. The image is first requested
 * from the mobile item images URL. If Picasso reports an error, the callback asks for the same
 * file under the inventory items URL into the same view. Rows are reused through a holder in the
 * tag, and all values are read from the fragment's inventoryItemModels on each bind.
 */
package com.pelratro.subway.Adapter;

import com.pelratro.subway.Utils.Constants;
import android.app.Service;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelratro.subway.CustomViews.CircleImageView;
import com.pelratro.subway.Fragments.InventoryFragment;
import com.pelratro.subway.Model.InventoryItemModel;
import com.pelratro.subway.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;

public class InventoryItemsListviewAdapter extends BaseAdapter {

    private SimpleDateFormat sdf=new SimpleDateFormat("dd/MM/yyyy HH:mm a");
    private InventoryFragment inventoryFragment;

    public InventoryItemsListviewAdapter(InventoryFragment inventoryFragment) {
        this.inventoryFragment=inventoryFragment;
    }

    @Override
    public int getCount() {
        // The count tracks the fragment's inventoryItemModels directly.
        return inventoryFragment.inventoryItemModels.size();
    }

    @Override
    public InventoryItemModel getItem(final int position) {
        return inventoryFragment.inventoryItemModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so rows are told apart by position.
        return 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {

        InventoryListViewHolder holder;
        // Inflates with the fragment's activity only when no recycled row is given, and stores the
        // holder in the tag.
        if (view==null){
            LayoutInflater inf = (LayoutInflater) inventoryFragment.getActivity().getSystemService(Service.LAYOUT_INFLATER_SERVICE);
            view=inf.inflate(R.layout.inventory_items_listitem, viewGroup,false);
            holder = new InventoryListViewHolder(view);
            view.setTag(holder);
        }else{
            holder = (InventoryListViewHolder) view.getTag();
        }


        try {
            // Copied into a final local so the anonymous callback can reach this row's image view.
            final InventoryListViewHolder finalInventoryListViewHolder = holder;
            // An exception while starting the load cancels the row's pending load and clears the
            // recycled image.
            Picasso.with(inventoryFragment.getContext()).load(Constants.MOBILE_UPLOADED_ITEM_IMAGES_URL + getItem(i).Imagen.replace(" ","%20")).resize(90,90).into(holder.itemImage, new Callback() {
                // Nothing more is needed on success, because Picasso has already placed the image.
                @Override
                public void onSuccess() {

                }

                // fall back to the older image location
                @Override
                public void onError() {
                    // Retries under the second URL with the same %20 escaping. This load has no
                    // callback, so each bind tries the fallback at most once.
                    Picasso.with(inventoryFragment.getContext()).load(Constants.INVENTORY_ITEMS_IMAGES_URL + getItem(i).Imagen.replace(" ","%20")).resize(90,90).into(finalInventoryListViewHolder.itemImage);
                }
            });

        }catch (Exception e){
            Picasso.with(inventoryFragment.getContext()).cancelRequest(holder.itemImage);
            holder.itemImage.setImageDrawable(null);
        }

        holder.price.setText(""+getItem(i).Precio);
        // trim removes leading and trailing whitespace from the description.
        holder.productName.setText(getItem(i).Descripcion.trim());
        holder.cost.setText(""+getItem(i).Costo);
        holder.quantity.setText(getItem(i).Sucursal);
        // Shown as "Category - Subcategory", joining the two names with a dash.
        holder.category.setText(getItem(i).Categoria_Name +" - "+getItem(i).SubCategoria_Name);
        // The brand view shows the item's Tipo_Articulo field.
        holder.brand.setText(getItem(i).Tipo_Articulo);
        holder.numeroparte.setText(getItem(i).NumeroParte);
        return view;
    }

    /**
     * Caches the row's views, including the round image view, so rebinding skips findViewById.
     */
    class InventoryListViewHolder {
        public CircleImageView itemImage;
        public TextView price;
        public TextView productName;
        public TextView cost;
        public TextView quantity;
        public TextView category;
        public TextView brand;
        public TextView numeroparte;

        public InventoryListViewHolder(View v){
            itemImage=(CircleImageView)v.findViewById(R.id.itemImage);
            price=(TextView) v.findViewById(R.id.price);
            productName=(TextView) v.findViewById(R.id.productName);
            cost=(TextView) v.findViewById(R.id.cost);
            quantity=(TextView) v.findViewById(R.id.quantity);
            category=(TextView) v.findViewById(R.id.category);
            brand=(TextView) v.findViewById(R.id.brand);
            numeroparte=(TextView)v.findViewById(R.id.numeroparte);
        }
    }



}
