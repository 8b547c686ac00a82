/*
 * Lists SisCartActivity's subcategories in a RecyclerView and highlights the one stored as the
 * activity's selectedSubCategoryModel. A tap on a row's name or image stores that subcategory on
 * the activity, lets the activity update its fields through setFieldsvalues, then rebinds every
 * row so the old highlight clears and the new one shows. The adapter holds no data of its own: the
 * count and the items both come from the activity's list.
 */
package com.pelratro.subway.Adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelratro.subway.Activity.SisCartActivity;
import com.pelratro.subway.Model.SubCategoryModel;
import com.pelratro.subway.R;

public class SubCategoryRecyclerAdapter extends RecyclerView.Adapter<SubCategoryRecyclerAdapter.CategoryViewHolder> {
    private final SisCartActivity context;

    public SubCategoryRecyclerAdapter(SisCartActivity activity) {
        this.context = activity;
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_recycler_view,parent,false);
        return new CategoryViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder holder, final int position) {
        // Selection is matched on Codigo_Sub_Categoria. The selected row gets full opacity and
        // dark text, and every other row gets half opacity and light grey text. With nothing
        // selected, all rows are dimmed.
        if(context.selectedSubCategoryModel != null && context.selectedSubCategoryModel.Codigo_Sub_Categoria == getItem(position).Codigo_Sub_Categoria){
            holder.categoryImage.setAlpha(1f);
            holder.categoryName.setTextColor(context.getResources().getColor(R.color.col2d2d2d));
        }
        else {
            holder.categoryImage.setAlpha(0.5f);
            holder.categoryName.setTextColor(context.getResources().getColor(R.color.colorC8C8C8));
        }
        holder.categoryName.setText(""+getItem(position).Descripcion);
        // Every row gets the same icon.
        holder.categoryImage.setBackgroundResource(R.drawable.baseline_blur_off_24);
        // Name and image handle taps the same way. notifyDataSetChanged is used rather than a
        // single-item update because the previously selected row also has to be redrawn dimmed.
        holder.categoryName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.selectedSubCategoryModel = getItem(position);
                context.setFieldsvalues();
                notifyDataSetChanged();
            }
        });
        holder.categoryImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.selectedSubCategoryModel = getItem(position);
                context.setFieldsvalues();
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Reads straight from the activity's list, so that list must not change without a notify call,
     * or positions and the count fall out of step.
     */
    public SubCategoryModel getItem(int position) {
        return context.subCategories.get(position);
    }

    @Override
    public int getItemCount() {
        return context.subCategories.size();
    }

    public static class CategoryViewHolder extends RecyclerView.ViewHolder {
        private View view;
        private ImageView categoryImage;
        private TextView categoryName;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            view = itemView;
            categoryImage = (ImageView)view.findViewById(R.id.categoryImage);
            categoryName = (TextView)view.findViewById(R.id.categoryName);
        }
    }
}
