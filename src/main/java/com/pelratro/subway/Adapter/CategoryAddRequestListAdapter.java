/*
 * Feeds a ListView with the categories held by the AddRequestActivity's getCategoryController.
 * Each row shows the category's icon, loaded by Picasso from Constants.CATEGORY_IMAGES_URL, and
 * its Descripcion. The one row whose Id matches the activity's selectedCategoryModel is checked.
 * Count and items are read from the activity on every call, not copied, so a change in the
 * activity shows up the next time the list redraws its rows.
 */
package com.pelratro.subway.Adapter;

import com.pelratro.subway.Utils.Constants;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelratro.subway.Activity.AddRequestActivity;
import com.pelratro.subway.Model.CategoryModel;
import com.pelratro.subway.R;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;

public class CategoryAddRequestListAdapter extends BaseAdapter {

    private AddRequestActivity context;
    private SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm a");

    public CategoryAddRequestListAdapter(AddRequestActivity context) {
        this.context = context;
    }


    @Override
    public int getCount() {
        // A null controller gives an empty list, so the adapter can be attached before the
        // categories exist. getItem has no such guard, so it relies on the list asking only for
        // rows below this count.
        if (context.getCategoryController != null) {
            return context.getCategoryController.getCategoryModels().size();
        } else {
            return 0;
        }

    }

    @Override
    public CategoryModel getItem(int position) {
        return context.getCategoryController.getCategoryModels().get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        CategoryListViewHolder holder;

        // Only a new row is inflated and gets a holder stored in its tag. A recycled row reuses
        // that holder and skips the findViewById lookups.
        if (view == null) {
            LayoutInflater layoutInflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            view = layoutInflater.inflate(R.layout.category_addrequest_listview, parent, false);
            holder = new CategoryListViewHolder(view);

            view.setTag(holder);
        } else {
            holder = (CategoryListViewHolder) view.getTag();
        }

        Picasso.with(context).
                load(Constants.CATEGORY_IMAGES_URL + getItem(position).Icono).
                resize(90, 90).
                into(holder.categoryImage);

        holder.categoryName.setText("" + getItem(position).Descripcion);
        // Unchecked first because a recycled row may still show the check of another category. The
        // Id comparison below then checks only the selected one.
        holder.checkedTextView.setChecked(false);

        if (context.selectedCategoryModel != null) {
            if (context.selectedCategoryModel.Id == getItem(position).Id) {
                holder.checkedTextView.setChecked(true);
            }
        }


        return view;
    }

    class CategoryListViewHolder {
        public ImageView categoryImage;
        public TextView categoryName;
        private CheckedTextView checkedTextView;


        public CategoryListViewHolder(View view) { //Also In this constructer you can Initalized all members of the list item
            categoryImage = (ImageView) view.findViewById(R.id.categoryImage);
            categoryName = (TextView) view.findViewById(R.id.categoryName);
            checkedTextView = (CheckedTextView) view.findViewById(R.id.checkedtextview);


        }


    }
}
