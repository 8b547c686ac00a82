/*
 * Shows uploaded item images as a grid, with one ImageView per cell. Each model's Filename is
 * loaded from the mobile uploads URL through Picasso and scaled to 100 by 100 pixels. The
 * constructor stores the caller's list reference, so later changes to that list show once the grid
 * is redrawn.
 */
package com.pelratro.subway.Adapter;

import com.pelratro.subway.Utils.Constants;
import android.app.Service;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.pelratro.subway.Model.UploadedItemImages_Model;
import com.pelratro.subway.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ItemImageGridAdapter  extends BaseAdapter {
    private final Context context;
    private final ArrayList<UploadedItemImages_Model> uploadedFiles_models;

    public ItemImageGridAdapter(Context context, ArrayList<UploadedItemImages_Model> uploadedFiles_models){
        this.context=context;
        this.uploadedFiles_models=uploadedFiles_models;
    }

    @Override
    public int getCount() {
        // The count is the size of the given list, so an empty list shows an empty grid.
        return uploadedFiles_models.size();
    }

    @Override
    public UploadedItemImages_Model getItem(int position) {
        return uploadedFiles_models.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every cell reports id 0, so cells are told apart only by position.
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ImageGridViewHolder holder;
        // Inflates the cell only when no recycled view is given, and keeps the holder in the tag.
        if (view==null){
            LayoutInflater inf = (LayoutInflater) context.getSystemService(Service.LAYOUT_INFLATER_SERVICE);
            view=inf.inflate(R.layout.image_griditem, parent,false);
            holder = new ImageGridViewHolder(view);
            view.setTag(holder);
        }else{
            holder = (ImageGridViewHolder) view.getTag();
        }


        // Calling into on a recycled view makes Picasso drop that view's pending load, so the
        // previous cell's image does not appear late.
        Picasso.with(context).load(Constants.MOBILE_UPLOADED_IMAGES_URL + getItem(position).Filename).resize(100, 100).into(holder.imageUploaded);

        return view;
    }

    class ImageGridViewHolder {
        public final ImageView imageUploaded;

        public ImageGridViewHolder(View v){
            imageUploaded=(ImageView) v.findViewById(R.id.imageviewitem);

        }
    }
}
