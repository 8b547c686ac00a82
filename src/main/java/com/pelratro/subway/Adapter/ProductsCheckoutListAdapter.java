/*
 * Shows the checkout rows for the items that SiscartCheckoutActivity holds in its selectedItems
 * map, with the quantities from its selectedItemsCount map, both keyed by item Id. Each row's
 * buttons edit those two maps directly, ask the activity to recalculate its total and then redraw
 * the list, so the activity owns the cart and this adapter only changes it. A replacement flag per
 * Id, taken from each row's checkbox, is kept in this adapter's own map. Rows are recycled through
 * a view holder, so every value and listener is set again on each getView call.
 */
package com.pelratro.subway.Adapter;

import com.pelratro.subway.Utils.Constants;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelratro.subway.Activity.SiscartCheckoutActivity;
import com.pelratro.subway.Model.InventoryItemModel;
import com.pelratro.subway.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class ProductsCheckoutListAdapter extends BaseAdapter{
    private SiscartCheckoutActivity context;
    /**
     * Replacement flag per item Id. getView stores false for any Id it sees for the first time,
     * and the remove button takes the item out of the cart but leaves its entry here.
     */
    public LinkedHashMap<Integer,Boolean> replacement = new LinkedHashMap<Integer, Boolean>();
    public ProductsCheckoutListAdapter(SiscartCheckoutActivity con){
        context = con;
    }

    @Override
    public int getCount() {
        // There is one row per distinct item in the cart, not one per unit, so three units of one
        // item still make a single row.
        return context.selectedItems.size();
    }

    @Override
    public InventoryItemModel getItem(int i) {
        try {
            // Positions follow the map's key iteration order: on every call the key set is copied
            // into a new list and the i-th Id is looked up. Any failure, such as an index past the
            // end, returns an empty model instead of throwing.
            return context.selectedItems.get(new ArrayList<Integer>(context.selectedItems.keySet()).get(i));
        }
        catch (Exception e){
            return new InventoryItemModel();
        }
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ProductListViewHolder holder = null;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.checkout_list_item,
                    parent, false);
            holder = new ProductListViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ProductListViewHolder) convertView.getTag();
        }

        // Each field calls getItem again, so each line repeats the key-set copy. A Precio of 12
        // shows as "$12".
        holder.productPrice.setText("$"+getItem(position).Precio);
        holder.productName.setText(""+getItem(position).Descripcion);
        holder.productCategory.setText(getItem(position).Categoria_Name +" - "+getItem(position).SubCategoria_Name);
        holder.productNumberParte.setText(""+getItem(position).NumeroParte);
        // Restores the stored flag before the listener is set; a recycled row's old listener is
        // taken off first, so setChecked cannot write this value under the previous item's Id.
        holder.replacement.setOnCheckedChangeListener(null);
        // An Id never seen before gets a stored false, so the map holds an entry for every row
        // that has been shown.
        if(replacement.containsKey(getItem(position).Id)){
            holder.replacement.setChecked(replacement.get(getItem(position).Id));
        }
        else{
            replacement.put(getItem(position).Id,false);
            holder.replacement.setChecked(false);
        }
        // The listener captures position, so a toggle is written under whichever Id sits at that
        // position when the box changes.
        holder.replacement.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    replacement.put(getItem(position).Id,true);
                }
                else{
                    replacement.put(getItem(position).Id,false);
                }
            }
        });
        try {
            final ProductListViewHolder finalHolder = holder;
            // The URL is the upload base plus Imagen with spaces turned into %20, so "red cap.png"
            // is requested as "red%20cap.png". The picture is scaled to 90 by 90.
            Picasso.with(context).load(Constants.MOBILE_UPLOADED_ITEM_IMAGES_URL + getItem(position).Imagen.replace(" ", "%20")).resize(90, 90).into(holder.productImage, new Callback() {
                @Override
                public void onSuccess() {

                }

                // The retry is made without a callback, so a second failure leaves the image
                // unloaded and nothing tries again.
                @Override
                public void onError() {
                    // Retry the image load once
                    Picasso.with(context).load(Constants.MOBILE_UPLOADED_ITEM_IMAGES_URL + getItem(position).Imagen.replace(" ", "%20")).resize(90, 90).into(finalHolder.productImage);
                }
            });
        }
        catch(Exception e){
            // No image request could be built (for example a null Imagen): the recycled row's
            // pending load and picture go.
            Picasso.with(context).cancelRequest(holder.productImage);
            holder.productImage.setImageDrawable(null);
        }

        // Adds one unit. An Id already in the cart has its count raised, so 2 becomes 3, and an
        // unknown Id goes in with a count of 1. The activity's total is then recalculated and the
        // list redrawn to show the new count.
        holder.addQuantity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(context.selectedItems.containsKey(getItem(position).Id)){
                    int qty;
                    qty = context.selectedItemsCount.get(getItem(position).Id);
                    context.selectedItems.put(getItem(position).Id,getItem(position));
                    context.selectedItemsCount.put(getItem(position).Id,++qty);
                    context.calculateTotal();
                    notifyDataSetChanged();
                }
                else{
                    context.selectedItems.put(getItem(position).Id,getItem(position));
                    context.selectedItemsCount.put(getItem(position).Id,1);
                    context.calculateTotal();
                    notifyDataSetChanged();
                }

            }
        });

        // Takes off one unit but stops at 1: a count of 3 becomes 2, while a count of 1 stays as
        // it is. Taking the item out of the cart is left to the remove button.
        holder.reduceqty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(context.selectedItems.containsKey(getItem(position).Id)){
                    int qty;
                    qty = context.selectedItemsCount.get(getItem(position).Id);
                    if(qty != 1){
                        context.selectedItems.put(getItem(position).Id,getItem(position));
                        context.selectedItemsCount.put(getItem(position).Id,--qty);
                    }
                    context.calculateTotal();
                    notifyDataSetChanged();
                }
                else{
                    context.selectedItems.put(getItem(position).Id,getItem(position));
                    context.selectedItemsCount.put(getItem(position).Id,1);
                    context.calculateTotal();
                    notifyDataSetChanged();
                }

            }
        });

        // The Id is read once before removing anything, because getItem resolves positions through
        // the map's keys and would point at a different entry after the first remove. Both maps
        // lose the Id, so the list shrinks by one row.
        holder.removeQuantity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final int itemId = getItem(position).Id;
                context.selectedItems.remove(itemId);
                context.selectedItemsCount.remove(itemId);
                context.calculateTotal();
                notifyDataSetChanged();
            }
        });

        // The count is shown only for Ids still in the cart. Every row is built from the cart's
        // keys, so this holds for any row bound from a valid position.
        if(context.selectedItems.containsKey(getItem(position).Id)){
            holder.selectedqty.setText(""+String.valueOf(context.selectedItemsCount.get(getItem(position).Id)));
        }
        else{

            holder.selectedqty.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Caches the row's child views once per inflated row, so a recycled row skips the findViewById
     * lookups.
     */
    class ProductListViewHolder {
        private ImageView productImage;
        private TextView productName,productCategory,productNumberParte,productPrice,selectedqty;

        private TextView addQuantity,removeQuantity,reduceqty;
        private CheckBox replacement;

        public ProductListViewHolder(View view) {
            productImage = (ImageView)view.findViewById(R.id.productImage);
            productName = (TextView)view.findViewById(R.id.productName);
            productCategory = (TextView)view.findViewById(R.id.productCategory);
            productNumberParte = (TextView)view.findViewById(R.id.productNumberParte);
            productPrice = (TextView)view.findViewById(R.id.productPrice);
            selectedqty = (TextView) view.findViewById(R.id.selectedqty);
            addQuantity = (TextView)view.findViewById(R.id.addQuantity);
            reduceqty = (TextView)view.findViewById(R.id.reduceqty);
            removeQuantity = (TextView) view.findViewById(R.id.removeQuantity);
            replacement = (CheckBox)view.findViewById(R.id.replacement);
        }
    }
}
