/*
 * Lists general history entries in a ListView. Each row shows the branch (Sucursal), the date, the
 * description and the creating user of one GetHistoryModel. The list passed in is kept by
 * reference and read on each call. Here the date arrives as formatted text, not as "/Date(ms)/",
 * so it is parsed with sdfParser and printed again with sdf.
 */
package com.pelratro.subway.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelratro.subway.Model.GetHistoryModel;
import com.pelratro.subway.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class HistoryListviewAdapter extends BaseAdapter {

    private ArrayList<GetHistoryModel> getHistoryModels = new ArrayList<>();
    private Context context;
    /**
     * The hh field makes the output 12-hour: a parsed 14:30:15 prints as 02:30 PM, and 00:10:00
     * prints as 12:10 AM.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy hh:mm a");
    /**
     * Input pattern with 24-hour hours and seconds. SimpleDateFormat is lenient by default, so an
     * hour such as 25 rolls into the next day instead of failing.
     */
    private SimpleDateFormat sdfParser = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

    public HistoryListviewAdapter(Context context, ArrayList<GetHistoryModel> getHistoryModels) {
        this.context = context;
        this.getHistoryModels = getHistoryModels;
    }

    @Override
    public int getCount() {
        return getHistoryModels.size();
    }

    @Override
    public GetHistoryModel getItem(int position) {
        return getHistoryModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        HistoryListViewHolder holder;

        // A new row is inflated and its holder stored in the tag. A recycled row reuses that
        // holder.
        if (view == null) {
            LayoutInflater layoutInflater = (LayoutInflater)
                    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            view = layoutInflater.inflate(R.layout.historylistitem, parent, false);
            holder = new HistoryListViewHolder(view);

            view.setTag(holder);
        } else {
            holder = (HistoryListViewHolder) view.getTag();
        }

        holder.historySucursal.setText("" + getItem(position).Sucursal);

        try {
            // Fecha must match "dd/MM/yyyy HH:mm:ss" and is re-rendered without seconds plus an
            // am/pm marker. For example, time "14:30:15" becomes "14:30 PM". A null or mismatched
            // value is caught, and the date view is cleared.
            holder.historydate.setText("" + sdf.format(sdfParser.parse(getItem(position).Fecha)));
        } catch (Exception e) {
            e.printStackTrace();
            // Cleared so a recycled row shows no stale date from the entry it displayed before.
            holder.historydate.setText("");
        }

        holder.historyDescripcion.setText("" + getItem(position).Descripcion);
        // The "" + prefix prints a null UsuarioCreador as "null" instead of throwing.
        holder.historyUsuarioCreador.setText("" + getItem(position).UsuarioCreador);


        return view;
    }

    class HistoryListViewHolder {
        public TextView historySucursal;
        public TextView historydate;
        public TextView historyDescripcion;
        public TextView historyUsuarioCreador;


        public HistoryListViewHolder(View view) { //Also In this constructer you can Initalized all members of the list item
            historySucursal = (TextView) view.findViewById(R.id.historySucursal);
            historydate = (TextView) view.findViewById(R.id.historydate);
            historyDescripcion = (TextView) view.findViewById(R.id.historyDescripcion);
            historyUsuarioCreador = (TextView) view.findViewById(R.id.historyUsuarioCreador);


        }


    }
}
