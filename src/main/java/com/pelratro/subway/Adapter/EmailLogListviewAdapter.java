/*
 * Lists sent-email log entries in a ListView. Each row shows the recipient, the sending time, the
 * subject and the Cedula of one GetEmailLogModel. The list passed to the constructor is kept by
 * reference, so its size and items are read on every getCount and getView call. The time arrives
 * in LastUpdatedOn as a "/Date(ms)/" string, which is unwrapped into a Date and formatted with
 * sdf.
 */
package com.pelratro.subway.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelratro.subway.Model.GetEmailLogModel;
import com.pelratro.subway.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class EmailLogListviewAdapter extends BaseAdapter {

    private ArrayList<GetEmailLogModel> getEmailLogModels = new ArrayList<>();
    private Context context;
    /**
     * The hh and a fields give a 12-hour clock, so 13:05 prints as 01:05 PM.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy hh:mm a");
    private SimpleDateFormat sdfParser = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

    public EmailLogListviewAdapter(Context context, ArrayList<GetEmailLogModel> getEmailLogModels) {
        this.context = context;
        this.getEmailLogModels = getEmailLogModels;
    }

    @Override
    public int getCount() {
        return getEmailLogModels.size();
    }

    @Override
    public GetEmailLogModel getItem(int position) {
        return getEmailLogModels.get(position);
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

            view = layoutInflater.inflate(R.layout.email_listitem, parent, false);
            holder = new HistoryListViewHolder(view);

            view.setTag(holder);
        } else {
            holder = (HistoryListViewHolder) view.getTag();
        }

        // The "" + prefix turns a null field into the text "null" instead of throwing.
        holder.historySucursal.setText("" + getItem(position).EmailSentTo);

        try {
            // Stripping the wrapper leaves the digits. For example, "/Date(0)/" becomes "0", which
            // new Date reads as milliseconds since the epoch and sdf prints in the device's time
            // zone. A null LastUpdatedOn throws here and is caught by the outer handler.
            String millis = getItem(position).LastUpdatedOn.replace("/Date(", "").replace(")/", "");
            // When nothing is left between the markers, the date text is not set, so the row keeps
            // whatever it showed before.
            if (millis.length() > 0) {
                // Digits that don't parse as a long raise NumberFormatException, which is caught
                // here, and the date text is left unchanged.
                try {
                    holder.historydate.setText("" + sdf.format(new Date(Long.parseLong(millis))));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        holder.historyDescripcion.setText("" + getItem(position).EmailSubject);
        holder.historyUsuarioCreador.setText("" + getItem(position).Cedula);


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
