/*
 * Builds the side menu for the cart screens from the user stored in default SharedPreferences
 * under "User_Model" as JSON, parsed with the app's shared Gson instance. The user is read only
 * once, in the constructor, so a later change to that preference does not reach an existing
 * adapter. Each row shows the label and icon found at its index.
 */
package com.pelratro.subway.Adapter;

import android.content.Context;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelratro.subway.Model.UserModel;
import com.pelratro.subway.R;
import com.pelratro.subway.Sisman;

public class SiscartMenuListadapter extends BaseAdapter{

    private String[] menutext;
    /**
     * Paired by index with menutext (shopping cart, order list, logout), giving three icons for
     * three labels.
     */
    private int[] images = {R.mipmap.help_icon,R.mipmap.help_icon,R.mipmap.signout_icon};
    private Context context;
    private final UserModel userModel;
    public SiscartMenuListadapter(Context con){
        userModel = Sisman.getGsonObject().fromJson(PreferenceManager.getDefaultSharedPreferences(con).getString("User_Model", ""), UserModel.class);

        // Users of type 3 with no Cod_Sucursal take the first branch. Both branches set the labels
        // in the same order, so images stays aligned either way.
        if(userModel.Cod_Sucursal == null&& userModel.Codigo_Tipo_Usuario ==3)
        {
            menutext = new String[]{con.getResources().getString(R.string.shoppingcart),con.getResources().getString(R.string.orderlist),con.getResources().getString(R.string.logout)};

        }
        else {
            menutext = new String[]{con.getResources().getString(R.string.shoppingcart), con.getResources().getString(R.string.orderlist),con.getResources().getString(R.string.logout)};
        }
        context = con;
    }
    @Override
    public int getCount() {
        return menutext.length;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        // A recycled row is reused when one is given, and the text and icon are set again on each
        // call.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.menulistitem,
                    viewGroup, false);
        }

        TextView txt = (TextView)convertView.findViewById(R.id.menutxt);
        ImageView icon = (ImageView)convertView.findViewById(R.id.menuicon);
        txt.setText(menutext[i]);
        icon.setBackgroundResource(images[i]);
        return convertView;
    }
}
