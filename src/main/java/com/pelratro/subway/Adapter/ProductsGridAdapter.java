/*
 * Shows SisCartActivity's inventory list as a grid of product tiles and keeps the shopping cart in
 * two public maps keyed by item Id: one holds the item models and the other their unit counts. The
 * add and remove buttons on each tile edit both maps together, report the number of distinct items
 * to the activity and redraw the grid so the quantity labels follow. Tapping a tile opens
 * SiscartDetailActivity with both maps and the tapped model, expecting a result back. Tile
 * backgrounds rotate through six drawables by position.
 */
package com.pelratro.subway.Adapter;

import com.pelratro.subway.Utils.Constants;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelratro.subway.Activity.SisCartActivity;
import com.pelratro.subway.Activity.SiscartDetailActivity;
import com.pelratro.subway.CustomViews.CircleImageView;
import com.pelratro.subway.Model.InventoryItemModel;
import com.pelratro.subway.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.HashMap;

public class ProductsGridAdapter extends BaseAdapter {

    private SisCartActivity context;
    /**
     * The cart, from Id to model, with selectedItemsCount holding the unit count for the same Id.
     * Each handler here updates the two maps as a pair, which keeps their key sets equal.
     */
    public HashMap<Integer,InventoryItemModel> selectedItems = new HashMap<>();
    public HashMap<Integer, Integer> selectedItemsCount = new HashMap<>();

    public ProductsGridAdapter(SisCartActivity con) {
        context = con;
    }

    @Override
    public int getCount() {
        // Every inventory item gets a tile, whether or not it is in the cart.
        return context.inventoryItemModels.size();
    }

    @Override
    public InventoryItemModel getItem(int i) {
        return context.inventoryItemModels.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ProductGridViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.products_griditem,
                    parent, false);
            holder = new ProductGridViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ProductGridViewHolder) convertView.getTag();
        }

        // Cycle through the six grid backgrounds
        if (position < 6)
            setBg(holder.content, position);
        else
            setBg(holder.content, position % 6);
        // The tile text shows the price after a dollar sign, the description, and the category and
        // subcategory joined by " - ".
        holder.price.setText("$" + getItem(position).Precio);
        holder.productname.setText("" + getItem(position).Descripcion);
        holder.category.setText(getItem(position).Categoria_Name + " - " + getItem(position).SubCategoria_Name);
        try {
            final ProductGridViewHolder productGridViewHolder = holder;
            // The image URL is built as in the checkout list, with spaces in Imagen sent as %20
            // and the picture scaled to 90 by 90. A failed load is retried once without a
            // callback, so there is no third attempt.
            Picasso.with(context).load(Constants.MOBILE_UPLOADED_ITEM_IMAGES_URL + getItem(position).Imagen.replace(" ", "%20")).resize(90, 90).into(holder.productImage, new Callback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError() {
                    // Retry the image load once
                    Picasso.with(context).load(Constants.MOBILE_UPLOADED_ITEM_IMAGES_URL + getItem(position).Imagen.replace(" ", "%20")).resize(90, 90).into(productGridViewHolder.productImage);
                }
            });
        }
        catch(Exception e){
            // No image request could be built (for example a null Imagen): the recycled row's
            // pending load and picture go.
            Picasso.with(context).cancelRequest(holder.productImage);
            holder.productImage.setImageDrawable(null);
        }
        // Adds one unit of this tile's item: a count of 2 becomes 3, and a new Id starts at 1.
        // setCartCount receives selectedItems.size(), the number of distinct items, so a second
        // unit of the same item leaves the reported number unchanged.
        holder.addtoCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(selectedItems.containsKey(getItem(position).Id)){
                    int qty;
                    qty = selectedItemsCount.get(getItem(position).Id);
                    selectedItems.put(getItem(position).Id,getItem(position));
                    selectedItemsCount.put(getItem(position).Id,++qty);
                    context.setCartCount(selectedItems.size());
                    notifyDataSetChanged();
                }
                else{
                    selectedItems.put(getItem(position).Id,getItem(position));
                    selectedItemsCount.put(getItem(position).Id,1);
                    context.setCartCount(selectedItems.size());
                    notifyDataSetChanged();
                }
            }
        });

        // Removes one unit. At a count of 1 the Id leaves both maps instead of dropping to 0, so 2
        // becomes 1 and the next tap takes the item out of the cart. A tap for an item that is not
        // in the cart does nothing.
        holder.removefromcart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(selectedItems.containsKey(getItem(position).Id)){
                    int qty;
                    qty = selectedItemsCount.get(getItem(position).Id);
                    if(qty>1){
                        selectedItems.put(getItem(position).Id,getItem(position));
                        selectedItemsCount.put(getItem(position).Id,--qty);
                        context.setCartCount(selectedItems.size());
                        notifyDataSetChanged();
                    }
                    else{
                        selectedItems.remove(getItem(position).Id);
                        selectedItemsCount.remove(getItem(position).Id);
                        context.setCartCount(selectedItems.size());
                        notifyDataSetChanged();
                    }
                }
            }
        });

        // The remove button and quantity label appear only for items in the cart. The else branch
        // hides them because a recycled tile may still show them from an earlier item. The label
        // reads the count followed by " nos", for example "3 nos".
        if(selectedItems.containsKey(getItem(position).Id)){
            holder.removefromcart.setVisibility(View.VISIBLE);
            holder.selectedqty.setVisibility(View.VISIBLE);
            holder.selectedqty.setText(String.valueOf(selectedItemsCount.get(getItem(position).Id))+" nos");
        }
        else{
            holder.removefromcart.setVisibility(View.GONE);
            holder.selectedqty.setVisibility(View.GONE);
        }

        // The whole tile opens the detail screen with the cart maps and this item as extras.
        // Request code 9944 marks this launch in the result the activity gets back.
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, SiscartDetailActivity.class);
                intent.putExtra("Items",selectedItems);
                intent.putExtra("ItemsCount",selectedItemsCount);
                intent.putExtra("Model", getItem(position));
                context.startActivityForResult(intent,9944);
            }
        });
        return convertView;
    }

    /**
     * Maps a slot from 0 to 5 onto one of the six backgrounds. Any other value leaves the
     * background as it was, which is why getView passes position % 6: position 13 gives slot 1 and
     * the second background.
     */
    private void setBg(RelativeLayout l, int pos) {
        switch (pos) {
            case 0:
                l.setBackgroundResource(R.drawable.products_grid_bg1);
                break;
            case 1:
                l.setBackgroundResource(R.drawable.products_grid_bg2);
                break;
            case 2:
                l.setBackgroundResource(R.drawable.products_grid_bg3);
                break;
            case 3:
                l.setBackgroundResource(R.drawable.products_grid_bg4);
                break;
            case 4:
                l.setBackgroundResource(R.drawable.products_grid_bg5);
                break;
            case 5:
                l.setBackgroundResource(R.drawable.products_grid_bg6);
                break;
        }

    }

    /**
     * Caches the tile's views. The view field holds the whole tile so that its click can open the
     * detail screen.
     */
    class ProductGridViewHolder {
        private RelativeLayout content;
        private TextView price, productname, category,selectedqty;
        private CircleImageView productImage;
        private ImageView addtoCart,removefromcart;
        private View view;

        public ProductGridViewHolder(View view) {
            this.view = view;
            content = (RelativeLayout) view.findViewById(R.id.content);
            price = (TextView) view.findViewById(R.id.price);
            productname = (TextView) view.findViewById(R.id.productname);
            category = (TextView) view.findViewById(R.id.category);
            productImage = (CircleImageView) view.findViewById(R.id.productImage);
            addtoCart = (ImageView) view.findViewById(R.id.addtoCart);
            selectedqty = (TextView) view.findViewById(R.id.selectedqty);
            removefromcart = (ImageView) view.findViewById(R.id.removefromcart);
        }
    }
}
