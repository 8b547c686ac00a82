/*
 * Shows the SisCartActivity's categories in a RecyclerView. The selected category is drawn at full
 * opacity with dark text, and the others at half opacity with grey text. Tapping a row's name or
 * icon stores that category as the activity's selectedCategoryModel, calls setSubCategoryModel and
 * then setFieldsvalues, and rebinds every row with notifyDataSetChanged so the highlight moves.
 * Count and items are read from the activity's getCategoryController on each call rather than
 * copied.
 */
package com.pelratro.subway.Adapter;

import com.pelratro.subway.Utils.Constants;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelratro.subway.Activity.SisCartActivity;
import com.pelratro.subway.Model.CategoryModel;
import com.pelratro.subway.R;
import com.squareup.picasso.Picasso;

public class CategoryRecyclerAdapter extends RecyclerView.Adapter<CategoryRecyclerAdapter.CategoryViewHolder> {

    private final SisCartActivity context;

    public CategoryRecyclerAdapter(SisCartActivity context) {
        this.context = context;
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.category_recycler_view, parent, false);
        return new CategoryViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, final int position) {

        // Example: with a selection of Id 5, the row with Id 5 gets alpha 1.0 and col2d2d2d, and
        // every other row gets 0.5 and colorC8C8C8. With no selection, all rows are dimmed. Both
        // branches set both values because a recycled holder still carries the previous row's
        // look.
        if (context.selectedCategoryModel != null && context.selectedCategoryModel.Id == getItem(position).Id) {
            holder.categoryImage.setAlpha((float) 1.0);
            holder.categoryName.setTextColor(context.getResources().getColor(R.color.col2d2d2d));

        } else {
            holder.categoryImage.setAlpha((float) 0.5);
            holder.categoryName.setTextColor(context.getResources().getColor(R.color.colorC8C8C8));

        }


        holder.categoryName.setText("" + getItem(position).Descripcion);

        // A null or empty icon name gets the placeholder instead of a network request; the
        // recycled row's pending load and icon go first, so they do not show over it.
        Picasso.with(context).cancelRequest(holder.categoryImage);
        holder.categoryImage.setImageDrawable(null);
        if (getItem(position).Icono != null) {
            if (getItem(position).Icono.length() > 0) {
                Picasso.with(context).
                        load(Constants.CATEGORY_IMAGES_URL + getItem(position).Icono).
                        resize(90, 90).
                        into(holder.categoryImage);
            }
            else
                {
                    holder.categoryImage.
                            setBackgroundResource(R.drawable.baseline_blur_off_24);

                }
        }
        else
            {
            holder.categoryImage.
                    setBackgroundResource(R.drawable.baseline_blur_off_24);
        }

        holder.categoryName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order matters. The selection is stored first, then the activity's two
                // updates run, and the rebind of all rows comes last so onBindViewHolder draws the
                // highlight for the new selection.
                context.selectedCategoryModel=getItem(position);
                context.setSubCategoryModel();
                context.setFieldsvalues();
                notifyDataSetChanged();
            }
        });

        // Same action as tapping the name, so either part of the row selects the category.
        holder.categoryImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.selectedCategoryModel=getItem(position);
                context.setSubCategoryModel();
                context.setFieldsvalues();
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Reads straight from the controller without the null check that getItemCount has. It depends
     * on RecyclerView binding only positions below that count.
     */
    public CategoryModel getItem(int position) {
        return context.getCategoryController.getCategoryModels().get(position);
    }

    @Override
    public int getItemCount() {
        // A null controller makes the strip empty instead of throwing.
        if (context.getCategoryController != null) {
            return context.getCategoryController.getCategoryModels().size();
        } else {
            return 0;
        }

    }

    public static class CategoryViewHolder extends RecyclerView.ViewHolder {

        private View view;
        private ImageView categoryImage;
        private TextView categoryName;

        public CategoryViewHolder(View itemView) {
            super(itemView);

            this.view = itemView;
            categoryImage = (ImageView) itemView.findViewById(R.id.categoryImage);
            categoryName = (TextView) itemView.findViewById(R.id.categoryName);


        }
    }


}
