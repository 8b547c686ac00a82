/*
 * Shows the order detail models held by the OrderDetailActivity's controller as
 * orderdetail_listitem rows. Each row gets the long description, a localized price label, the
 * quantity, and an image loaded by Picasso from Constants.BASE_URL joined with the model's image
 * path.
 */
package com.pelratro.subway.Adapter;

import com.pelratro.subway.Utils.Constants;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelratro.subway.Activity.OrderDetailActivity;
import com.pelratro.subway.CustomViews.CircleImageView;
import com.pelratro.subway.Model.OrderDetailModel;
import com.pelratro.subway.R;
import com.squareup.picasso.Picasso;

public class OrderDetailListadapter extends BaseAdapter {
    private OrderDetailActivity context;

    public OrderDetailListadapter(OrderDetailActivity context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // Reports zero rows while the activity's controller is still null, so getItem, which has
        // no null check, is only reached once the controller exists.
        return context.getOrderDetailController != null ? context.getOrderDetailController.getModelArray().size() : 0;
    }

    @Override
    public OrderDetailModel getItem(int position) {
        return context.getOrderDetailController.getModelArray().get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // No holder is kept, so all four child views are looked up on every bind.
        if (convertView == null)
            convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.orderdetail_listitem, parent, false);
        final TextView description = (TextView) convertView.findViewById(R.id.Description);
        final TextView precio = (TextView) convertView.findViewById(R.id.precio);
        final TextView qunatity = (TextView) convertView.findViewById(R.id.qunatity);
        final CircleImageView imageView=(CircleImageView)convertView.findViewById(R.id.itemImage);
        description.setText("" + getItem(position).Descripcion_Larga);
        precio.setText(context.getResources().getString(R.string.precio) + ": " + getItem(position).precio);
        qunatity.setText("" + getItem(position).cantidad);
        // replace strips every "~" from the path, so "~/img/a.png" is appended to the base URL as
        // "/img/a.png"; Picasso loads it asynchronously into the circular image view.
        Picasso.with(context).load(Constants.BASE_URL + getItem(position).imagen.replace("~","")).into(imageView);
        return convertView;
    }
}
