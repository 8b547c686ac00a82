/*
 * Builds the navigation menu rows from the user stored as JSON under "User_Model" in the default
 * shared preferences. The constructor picks the menu labels once: a user with no branch code and
 * user type 3 gets eight entries without the branches entry, and everyone else gets nine. getView
 * inflates a menulistitem row and sets its label and icon by position, with the final label mapped
 * onto the final icon.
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

public class MenuListadapter extends BaseAdapter {
    private Context context;
    /**
     * Icons are indexed by the same position as menutext, so an entry added to or moved in either
     * list needs the same change in the other. The last entry, sign-out, always takes the last
     * icon, also in the eight-entry menu without branches.
     */
    private int[] images = { R.mipmap.home_icon, R.mipmap.request_icon, R.mipmap.calendar_icon , R.mipmap.help_icon , R.mipmap.help_icon, R.mipmap.help_icon,
            R.mipmap.help_icon, R.mipmap.help_icon,  R.mipmap.signout_icon  };

    private String[] menutext;
    private final UserModel userModel;

    public MenuListadapter(Context context) {
        // The stored user is read only here, so a later change to the saved "User_Model" is not
        // reflected until a new adapter is built.
        userModel = Sisman.getGsonObject().fromJson(PreferenceManager.getDefaultSharedPreferences(context).getString("User_Model",""), UserModel.class);
        // Both conditions must hold to drop the branches entry; for example, a type 3 user with a
        // branch code still gets all nine entries.
        if(userModel.Cod_Sucursal==null&&userModel.Codigo_Tipo_Usuario==3)
            menutext = new String[]{context.getResources().getString(R.string.incio),context.getResources().getString(R.string.solicitud), context.getResources().getString(R.string.calendario), context.getResources().getString(R.string.inventoryitems), context.getResources().getString(R.string.scanbarcode) , context.getResources().getString(R.string.ayuda),context.getResources().getString(R.string.maps), context.getResources().getString(R.string.salir)};
        else
            menutext = new String[]{context.getResources().getString(R.string.incio), context.getResources().getString(R.string.solicitud), context.getResources().getString(R.string.calendario), context.getResources().getString(R.string.inventoryitems), context.getResources().getString(R.string.scanbarcode) , context.getResources().getString(R.string.ayuda),context.getResources().getString(R.string.branches),context.getResources().getString(R.string.maps), context.getResources().getString(R.string.salir)};
        this.context = context;
    }
    @Override
    public int getCount() {
        // The row count follows the labels (8 or 9), not the nine-entry icon array, so the icon
        // array is never indexed past its end.
        return menutext.length;
    }
    @Override
    public Object getItem(int position) {
        // Items carry no object or id (getItemId returns 0), so click handling for this menu has
        // to go by position alone.
        return null;
    }
    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; with no holder, both child views are looked up again on
        // every bind.
        if (convertView == null)
            convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.menulistitem, parent, false);
        final TextView menuText = (TextView) convertView.findViewById(R.id.menutxt);
        final ImageView menuIcon=(ImageView)convertView.findViewById(R.id.menuicon);
        menuText.setText(menutext[position]);
        // In the eight-entry menu, position 7 (sign-out) equals length - 1 and maps to images[8],
        // while position 6 (maps) keeps images[6]; in the nine-entry menu position 8 maps to
        // images[8] either way.
        menuIcon.setBackgroundResource(images[position == menutext.length - 1 ? images.length - 1 : position]);
        return convertView;
    }
}
