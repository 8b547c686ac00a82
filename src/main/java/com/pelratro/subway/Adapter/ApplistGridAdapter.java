/*
 * Grid adapter for ApplistActivity that draws a fixed set of app tiles. Tiles are described by
 * parallel arrays indexed by position, and getCount takes its size from menuItems, so every array
 * read in getView needs at least that many entries. Each getView call fills in a tile's name and
 * icons, then a count badge with a rounded background in the saved colour_1. It also sets a
 * notification badge from the saved app params and an opacity from menuActive. Tiles 0 and 1 fetch
 * their counts from the server on every bind; every other tile shows "0".
 */
package com.pelratro.subway.Adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelratro.subway.Activity.ApplistActivity;
import com.pelratro.subway.Listeners.ConnectionListener;
import com.pelratro.subway.Model.IntialModel;
import com.pelratro.subway.R;
import com.pelratro.subway.ServerThread.ConnectToServer;
import com.pelratro.subway.Sisman;

public class ApplistGridAdapter extends BaseAdapter {
    /**
     * Tile titles; the length of this array is the number of tiles in the grid.
     */
    public String[] menuItems = {
            "SISMANFX",
            "SISASSET",
            "SISCHECK",
            "SISCAR",
            "SISAUDIT",
            "SISVISIT",
            "SISEXPENSE",
            "SISRECIPE",
            "SISMANAGER",
            "SISSCHEDULE",
            "SISTALENT",
            "SISRECEIPES",
            "SISMANAGEMENT",
            "SISWIKI",
            "SISMSG",
    };
    /**
     * Labels per tile, filled in the constructor because they need the activity's resources.
     */
    private String[] menuUsersText;
    /**
     * Opacity per tile passed to setAlpha: 1.0 draws the tile fully opaque, 0.6 draws it partly
     * transparent.
     */
    private float[] menuActive = {
            1.0f,
            1.0f,
            0.6f,
            1.0f,
            0.6f,
            1.0f,
            0.6f,
            0.6f,
            1.0f,
            0.6f,
            0.6f,
            0.6f,
            0.6f,
            0.6f,
            0.6f,
    };
    private int[] menuIconImage = {
            R.drawable.sisman,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
            0,
    };
    /**
     * Icon drawn as the background of each tile's main icon view, by position; several tiles share
     * the same drawable.
     */
    private int[] menuiconBackgroundImg = {
            R.drawable.outline_equalizer_24,
            R.drawable.outline_store_24,
            R.drawable.outline_payment_24,
            R.drawable.outline_add_shopping_cart_24,
            R.drawable.outline_show_chart_24,
            R.drawable.outline_date_range_24,
            R.drawable.outline_person_24,
            R.drawable.outline_thumb_up_24,
            R.drawable.outline_fastfood_24,
            R.drawable.outline_library_books_24,
            R.drawable.outline_message_24,
            R.drawable.outline_thumb_up_24,
            R.drawable.outline_thumb_up_24,
            R.drawable.outline_thumb_up_24,
            R.drawable.outline_thumb_up_24,
    };
    /**
     * Secondary image per tile, by position; entries may repeat, e.g. positions 4 and 5 both use
     * veg5.
     */
    private int[] menuVegImg = {
            R.drawable.veg1,
            R.drawable.veg2,
            R.drawable.veg3,
            R.drawable.veg4,
            R.drawable.veg5,
            R.drawable.veg5,
            R.drawable.veg6,
            R.drawable.veg7,
            R.drawable.veg8,
            R.drawable.veg9,
            R.drawable.veg10,
            R.drawable.veg11,
            R.drawable.veg12,
            R.drawable.veg12,
            R.drawable.veg12,
    };

    private ApplistActivity context;
    /**
     * Parsed once here and read only for the notification badges, so those reflect App_Params as
     * it was when the adapter was built, while getView re-reads the preferences for the badge
     * colour on each call.
     */
    private final IntialModel intialModel;

    public ApplistGridAdapter(ApplistActivity applistActivity) {
        this.context=applistActivity;
        // The model may come back null when "App_Params" is empty or missing, which is why getView
        // checks it for null before reading notification counts.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String intialjson = preferences.getString("App_Params", "");
        intialModel = Sisman.getGsonObject().fromJson(intialjson, IntialModel.class);
        // Only the first two tiles get a label; the empty strings keep this array as long as
        // menuItems, so indexing by position stays in range.
        menuUsersText = new String[]{
                context.getResources().getString(R.string.request),
                context.getResources().getString(R.string.items),
                "","","","","","","","","","","","",""};
    }

    @Override
    public int getCount() {
        return menuItems.length;
    }
    /**
     * Neither items nor ids are looked up through this adapter: getItem returns null and every id
     * is 0.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AppListViewHolder viewHolder;
        View listItem = convertView;
        // A cell is inflated only when there is no recycled view, and its holder is stored as the
        // view's tag; a recycled cell reuses the holder, so every field below must be set again
        // for the new position.
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            listItem = layoutInflater.inflate(R.layout.applist_griditem, parent, false);
            viewHolder = new AppListViewHolder(listItem);
            listItem.setTag(viewHolder);
        } else {
            viewHolder = (AppListViewHolder) convertView.getTag();
        }
        viewHolder.menuItem.setText(menuItems[position]);
        viewHolder.menuicon.setBackgroundResource(menuiconBackgroundImg[position]);
        viewHolder.vegicon.setBackgroundResource(menuVegImg[position]);

        try {
            ShapeDrawable sd = new ShapeDrawable();
            // RoundRectShape takes eight radii, an x/y pair for each of the four corners, so all
            // corners get the same "corners" radius.
            float[] radii = {
                    context.getResources().getDimension(R.dimen.corners),
                    context.getResources().getDimension(R.dimen.corners),
                    context.getResources().getDimension(R.dimen.corners),
                    context.getResources().getDimension(R.dimen.corners),
                    context.getResources().getDimension(R.dimen.corners),
                    context.getResources().getDimension(R.dimen.corners),
                    context.getResources().getDimension(R.dimen.corners),
                    context.getResources().getDimension(R.dimen.corners)
            };
            sd.setShape(new RoundRectShape(radii, null, null));
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            String intialjson = preferences.getString("App_Params", "");
            // Re-parsed on every bind; a missing model or an unparsable colour_1 throws and falls
            // through to the same rounded badge painted black.
            final IntialModel intialModel = Sisman.getGsonObject().fromJson(intialjson, IntialModel.class);
            sd.getPaint().setColor(Color.parseColor(intialModel.color_1));
            viewHolder.usercount.setBackgroundDrawable(sd);
        }catch (Exception e){
            ShapeDrawable sd = new ShapeDrawable();
            float[] radii = {
                    context.getResources().getDimension(R.dimen.corners),
                    context.getResources().getDimension(R.dimen.corners),
                    context.getResources().getDimension(R.dimen.corners),
                    context.getResources().getDimension(R.dimen.corners),
                    context.getResources().getDimension(R.dimen.corners),
                    context.getResources().getDimension(R.dimen.corners),
                    context.getResources().getDimension(R.dimen.corners),
                    context.getResources().getDimension(R.dimen.corners)
            };
            sd.setShape(new RoundRectShape(radii, null, null));
            sd.getPaint().setColor(Color.parseColor("#000000"));
            viewHolder.usercount.setBackgroundDrawable(sd);
        }
        // The cell's position, so that a count arriving after the cell was reused for another
        // item is not written into it.
        viewHolder.usercount.setTag(position);
        // Tiles 0 and 1 each start a new request every time they are bound, on AsyncTask's default
        // serial executor. The response is cast to int, so the listener expects an Integer count.
        if (position == 0) {
            new ConnectToServer(context, "CountTotalRequest", new ConnectionListener() {
                @Override
                public void onResponse(Object response, String methodname) {
                    if (response != null && viewHolder.usercount.getTag().equals(0)){
                        viewHolder.usercount.setText(""+(int)response);
                    }
                }

                @Override
                public void onError(Exception error, String methodname) {

                }

                @Override
                public void onFailedToConnectInternet(Exception error, String methodname) {

                }
            },"").execute();
        } else if (position == 1) {
            new ConnectToServer(context, "CountTotalItems", new ConnectionListener() {
                @Override
                public void onResponse(Object response, String methodname) {
                    if (response != null && viewHolder.usercount.getTag().equals(1)){
                        viewHolder.usercount.setText(""+(int)response);
                    }
                }

                @Override
                public void onError(Exception error, String methodname) {

                }

                @Override
                public void onFailedToConnectInternet(Exception error, String methodname) {

                }
            },"").execute();
        }else {
            // Other tiles show a fixed "0", which also overwrites any count left in a recycled
            // cell.
            viewHolder.usercount.setText("0");
        }

        try {
            viewHolder.userText.setText(menuUsersText[position]);
        } catch (Exception e) {

        }
        // A notification badge is shown only for tiles 0 and 1, and only when the saved count is
        // non-null and not "0"; e.g. "3" shows the badge with 3, while "0" or a null model hides
        // it. Every other position takes the identical hide branch.
        switch (position){
            case 0:
                if (intialModel != null && intialModel.noofnotification_SISMan !=null) {
                    if (!intialModel.noofnotification_SISMan.equalsIgnoreCase("0")) {
                        viewHolder.noofnotifi.setText(intialModel.noofnotification_SISMan);
                        viewHolder.noofnotifi.setVisibility(View.VISIBLE);
                    }else {
                        viewHolder.noofnotifi.setText("0");
                        viewHolder.noofnotifi.setVisibility(View.GONE);
                    }
                }else {
                    viewHolder.noofnotifi.setText("0");
                    viewHolder.noofnotifi.setVisibility(View.GONE);
                }
                break;
            case 1:
                if (intialModel != null && intialModel.noofnotification_SISAssets !=null) {
                    if (!intialModel.noofnotification_SISAssets.equalsIgnoreCase("0")) {
                        viewHolder.noofnotifi.setText(intialModel.noofnotification_SISAssets);
                        viewHolder.noofnotifi.setVisibility(View.VISIBLE);
                    }else {
                        viewHolder.noofnotifi.setText("0");
                        viewHolder.noofnotifi.setVisibility(View.GONE);
                    }
                }else {
                    viewHolder.noofnotifi.setText("0");
                    viewHolder.noofnotifi.setVisibility(View.GONE);
                }
                break;
            case 2:
                viewHolder.noofnotifi.setText("0");
                viewHolder.noofnotifi.setVisibility(View.GONE);
                break;
            case 3:
                viewHolder.noofnotifi.setText("0");
                viewHolder.noofnotifi.setVisibility(View.GONE);
                break;
            case 4:
                viewHolder.noofnotifi.setText("0");
                viewHolder.noofnotifi.setVisibility(View.GONE);
                break;
            case 5:
                viewHolder.noofnotifi.setText("0");
                viewHolder.noofnotifi.setVisibility(View.GONE);
                break;
            case 6:
                viewHolder.noofnotifi.setText("0");
                viewHolder.noofnotifi.setVisibility(View.GONE);
                break;
            case 7:
                viewHolder.noofnotifi.setText("0");
                viewHolder.noofnotifi.setVisibility(View.GONE);
                break;
            case 8:
                viewHolder.noofnotifi.setText("0");
                viewHolder.noofnotifi.setVisibility(View.GONE);
                break;
            case 9:
                viewHolder.noofnotifi.setText("0");
                viewHolder.noofnotifi.setVisibility(View.GONE);
                break;
            case 10:
                viewHolder.noofnotifi.setText("0");
                viewHolder.noofnotifi.setVisibility(View.GONE);
                break;
            case 11:
                viewHolder.noofnotifi.setText("0");
                viewHolder.noofnotifi.setVisibility(View.GONE);
                break;
            default:
                viewHolder.noofnotifi.setText("0");
                viewHolder.noofnotifi.setVisibility(View.GONE);
                break;
        }

        // Opacity is set last on the whole cell, so it also dims the badges and icons.
        listItem.setAlpha(menuActive[position]);
        return listItem;
    }

    /**
     * Caches the cell's child views so a recycled cell skips findViewById; the label view is the
     * one with id menuiconwholebg.
     */
    class AppListViewHolder {
        private TextView usercount,menuItem,noofnotifi;
        private ImageView menuicon,vegicon;
        private TextView userText;

        public AppListViewHolder(View listItem) {
            this.usercount = (TextView) listItem.findViewById(R.id.usercount);
            this.menuItem = (TextView) listItem.findViewById(R.id.menuitem);
            this.menuicon = (ImageView) listItem.findViewById(R.id.iconid);
            this.vegicon = (ImageView) listItem.findViewById(R.id.vegicon);
            this.noofnotifi = (TextView) listItem.findViewById(R.id.noofnotifi);
            this.userText = (TextView) listItem.findViewById(R.id.menuiconwholebg);
        }
    }

}
