/*
 * Lists the request history of an item in a ListView. Each row shows the user, the request date,
 * the problem description, the solution and the request code of one ItemHistoryModel. The list
 * given to the constructor is kept by reference and read on every getCount and getView call.
 * Fecha_Solicitud carries a "/Date(ms)/" string that getView unwraps and formats with sdf.
 */
package com.pelratro.subway.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelratro.subway.Model.ItemHistoryModel;
import com.pelratro.subway.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class HistoryItemListviewAdapter extends BaseAdapter {

    private ArrayList<ItemHistoryModel> getHistoryModels = new ArrayList<>();
    private Context context;
    /**
     * Twelve-hour output pattern: for example, 21:45 prints as 09:45 PM.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy hh:mm a");
    private SimpleDateFormat sdfParser = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

    public HistoryItemListviewAdapter(Context context, ArrayList<ItemHistoryModel> getHistoryModels) {
        this.context = context;
        this.getHistoryModels = getHistoryModels;
    }

    @Override
    public int getCount() {
        return getHistoryModels.size();
    }

    @Override
    public ItemHistoryModel getItem(int position) {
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

            view = layoutInflater.inflate(R.layout.historyitemlistitem, parent, false);
            holder = new HistoryListViewHolder(view);

            view.setTag(holder);
        } else {
            holder = (HistoryListViewHolder) view.getTag();
        }

        // The "" + prefix shows a null Usuario as the text "null" rather than throwing.
        holder.historyUsuarioCreador.setText("" + getItem(position).Usuario);

        // Reads the milliseconds out of Fecha_Solicitud ("/Date(ms)/") and formats them. Any exception
        // is caught and printed, and the date view is cleared.
        try{holder.historydate.setText("" + sdf.format(new Date(Long.parseLong(getItem(position).Fecha_Solicitud.replace("/Date(","").replace(")/","")))));
        }catch (Exception e)
        {
          e.printStackTrace();
          // Cleared so a recycled row doesn't keep the previous item's date when this item's date
          // is missing or unreadable.
          holder.historydate.setText("");
        }

        holder.historyDescripcion.setText("" + getItem(position).Observacion_del_problema);
        // The solution text goes into the view with the historySucursal id.
        holder.historySucursal.setText("" + getItem(position).Solucion);
        holder.coidgo_solicitud.setText("" + getItem(position).Codigo_Solicitud);


        return view;
    }

    class HistoryListViewHolder {
        public TextView historySucursal;
        public TextView historydate;
        public TextView historyDescripcion;
        public TextView historyUsuarioCreador;
        private TextView coidgo_solicitud;


        public HistoryListViewHolder(View view) { //Also In this constructer you can Initalized all members of the list item
            historySucursal = (TextView) view.findViewById(R.id.historySucursal);
            historydate = (TextView) view.findViewById(R.id.historydate);
            historyDescripcion = (TextView) view.findViewById(R.id.historyDescripcion);
            historyUsuarioCreador = (TextView) view.findViewById(R.id.historyUsuarioCreador);
            coidgo_solicitud = (TextView) view.findViewById(R.id.coidgo_solicitud);


        }


    }
}
