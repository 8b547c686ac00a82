/*
 * Binds request records to list rows. Each row's status string is mapped to a code that picks a
 * background colour. For the supervisor-review status, it also decides whether to show supervisor
 * controls, based on the user type stored in preferences. The accept and reject buttons send
 * "Actualiza_Pasa_Estado_by_Status" through ConnectToServer, and the result goes to the listener
 * given to the constructor. Request dates are stripped of their wrapper, formatted, and shown
 * along with the time elapsed since then.
 */
package com.pelratro.subway.Adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelratro.subway.Listeners.ConnectionListener;
import com.pelratro.subway.Model.RequestModel;
import com.pelratro.subway.Model.UserModel;
import com.pelratro.subway.R;
import com.pelratro.subway.ServerThread.ConnectToServer;
import com.pelratro.subway.Sisman;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CalendarListviewAdapter extends BaseAdapter {
    /**
     * The constructor replaces this with the caller's own list, so the adapter and the caller
     * share one list object and changes show after notifyDataSetChanged.
     */
    public ArrayList<RequestModel> requestModels = new ArrayList<RequestModel>();
    private Context context;
    /**
     * Receives the server responses of the accept and reject calls; this adapter does not handle
     * them itself.
     */
    private ConnectionListener listener;
    /**
     * 12-hour clock with an AM/PM marker, e.g. "05/03/2020 02:30 PM".
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy hh:mm a");

    public CalendarListviewAdapter(Context context, ArrayList<RequestModel> requestModels, ConnectionListener listener) {
        this.context = context;
        this.listener = listener;
        this.requestModels = requestModels;
    }

    @Override
    public int getCount() {
        return requestModels.size();
    }

    @Override
    public RequestModel getItem(int position) {
        return requestModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CalendarListViewHolder viewHolder;
        View listItem = convertView;
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            listItem = layoutInflater.inflate(R.layout.homelistitem, parent, false);
            viewHolder = new CalendarListViewHolder(listItem);
            listItem.setTag(viewHolder);
        } else {
            viewHolder = (CalendarListViewHolder) convertView.getTag();
        }

        // The status text is first mapped to a code, and the code then picks the row's look. Any
        // unknown text maps to -1 and takes the default branch: new-request background, with no
        // supervisor controls.
        int codigo_estado_;
        String codigo_estado = getItem(position).codigo_estado;
        switch (codigo_estado) {
            case "Pendiente":
                codigo_estado_ = 1;
                break;
            case "Asignada":
                codigo_estado_ = 2;
                break;
            case "Solucionado":
                codigo_estado_ = 3;
                break;
            case "Cerrada":
                codigo_estado_ = 4;
                break;
            case "Acepted / Rejected (Sup Area)":
                codigo_estado_ = 0;
                break;
            default:
                codigo_estado_ = -1;
        }

        switch (codigo_estado_) {
            case 0:
                viewHolder.statusBg.setBackgroundResource(R.drawable.new_request_bg);
                // The stored user is parsed again on every bind of such a row. Type 1 sees the
                // supervisor area with the admin text but no buttons, type 4 sees the accept and
                // reject buttons, and any other type sees none of them.
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
                String useJson = preferences.getString("User_Model", "");
                UserModel userModel = Sisman.getGsonObject().fromJson(useJson, UserModel.class);
                if (userModel.Codigo_Tipo_Usuario==1){
                    viewHolder.supervisorlayout.setVisibility(View.VISIBLE);
                    viewHolder.acptrejctlayout.setVisibility(View.GONE);
                    viewHolder.admintext.setVisibility(View.VISIBLE);
                }else if (userModel.Codigo_Tipo_Usuario==4){
                    viewHolder.supervisorlayout.setVisibility(View.VISIBLE);
                    viewHolder.acptrejctlayout.setVisibility(View.VISIBLE);
                    viewHolder.admintext.setVisibility(View.GONE);

                }else {
                    viewHolder.supervisorlayout.setVisibility(View.GONE);
                    viewHolder.acptrejctlayout.setVisibility(View.GONE);
                    viewHolder.admintext.setVisibility(View.GONE);
                }
                break;
            case 1:
                // Every branch sets all three visibilities so a recycled row never keeps the
                // controls of the request it showed before.
                viewHolder.statusBg.setBackgroundResource(R.drawable.new_request_bg);
                viewHolder.supervisorlayout.setVisibility(View.GONE);
                viewHolder.acptrejctlayout.setVisibility(View.GONE);
                viewHolder.admintext.setVisibility(View.GONE);
                break;
            case 2:
                viewHolder.statusBg.setBackgroundResource(R.drawable.assigned_bg);
                viewHolder.supervisorlayout.setVisibility(View.GONE);
                viewHolder.acptrejctlayout.setVisibility(View.GONE);
                viewHolder.admintext.setVisibility(View.GONE);
                break;
            case 3:
                viewHolder.statusBg.setBackgroundResource(R.drawable.resolved_bg);
                viewHolder.supervisorlayout.setVisibility(View.GONE);
                viewHolder.acptrejctlayout.setVisibility(View.GONE);
                viewHolder.admintext.setVisibility(View.GONE);
                break;
            case 4:
                viewHolder.statusBg.setBackgroundResource(R.drawable.closed_bg);
                viewHolder.supervisorlayout.setVisibility(View.GONE);
                viewHolder.acptrejctlayout.setVisibility(View.GONE);
                viewHolder.admintext.setVisibility(View.GONE);
                break;
            default:
                viewHolder.statusBg.setBackgroundResource(R.drawable.new_request_bg);
                viewHolder.supervisorlayout.setVisibility(View.GONE);
                viewHolder.acptrejctlayout.setVisibility(View.GONE);
                viewHolder.admintext.setVisibility(View.GONE);
        }
        // status "1" accepts the request, "7" rejects it
        viewHolder.accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is replaced on each bind, so the click uses the position of the
                // request this row currently shows, not one from an earlier bind.
                new ConnectToServer(context, "Actualiza_Pasa_Estado_by_Status", listener, context.getResources().getString(R.string.ldfspw))
                        .execute(getItem(position).Codigo_Solicitud + "", "1");
            }
        });
        viewHolder.reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new ConnectToServer(context, "Actualiza_Pasa_Estado_by_Status", listener, context.getResources().getString(R.string.ldfspw))
                        .execute(getItem(position).Codigo_Solicitud + "", "7");
            }
        });
        viewHolder.requestId.setText(getItem(position).Codigo_Solicitud + "");
        viewHolder.assignedTo.setText(getItem(position).Sucursal + "");
        // Dates arrive as "/Date(<millis>)/"
        String time = getItem(position).Fecha_Solicitud;
        // Once both wrapper pieces are removed only the millisecond count should remain; anything
        // else makes parseLong throw.
        time = time.replace("/Date(", "");
        time = time.replace(")/", "");
        // Cleared first, so a recycled row shows no date of the previous request when this one
        // has none or cannot be parsed.
        viewHolder.applicationDate.setText("");
        viewHolder.elapsedTime.setText("");
        // An empty value skips parsing, leaving both date fields blank.
        if (time.length() > 0) {
            try {
                Long timestamp = Long.parseLong(time);
                Date date = new Date(timestamp);
                viewHolder.applicationDate.setText(sdf.format(date) + "");
                viewHolder.elapsedTime.setText(elaspedTime(date));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        viewHolder.category.setText(getItem(position).Categoria + "");
        viewHolder.reportingPerson.setText(getItem(position).Person_que_Reporta + "");
        viewHolder.priority.setText(getItem(position).Prioridad + "");
        viewHolder.tecnicoAsignado.setText(getItem(position).TecnicoAsignado + "");
        return listItem;
    }

    /**
     * Builds "D Days H Hours M Minutes " from the gap to now. E.g. a gap of 98,710,000 ms gives
     * minutes 1645 % 60 = 25, total hours 27, and days 1. Hours are then shown as 27 - 24 = 3, so
     * the result is "1 Days 3 Hours 25 Minutes ".
     */
    private String elaspedTime(Date previousTime) {
        Date currentTime = new Date();
        long diff = currentTime.getTime() - previousTime.getTime();
        long seconds = diff / 1000 % 60;
        long minutes = diff / (60 * 1000) % 60;
        long hours = diff / (60 * 60 * 1000);
        // The day divisor, 86,400,000, fits in an int, and whole days are truncated toward zero.
        int days = (int) ((currentTime.getTime() - previousTime.getTime()) / (1000 * 60 * 60 * 24));
        String time = days + " Days ";
        time += (hours - (days * 24)) + " Hours ";
        time += minutes + " Minutes ";

        return time;
    }


    /**
     * Holds the row's child views, looked up once at inflation and reused when the row is
     * recycled.
     */
    class CalendarListViewHolder {
        private RelativeLayout supervisorlayout;
        private LinearLayout acptrejctlayout;
        private TextView accept;
        private TextView reject;
        private TextView admintext;
        public View statusBg;
        public TextView assignedTo, requestId, applicationDate, category, reportingPerson, priority, elapsedTime,tecnicoAsignado;

        public CalendarListViewHolder(View listItem) {
            this.statusBg = listItem.findViewById(R.id.statusBg);
            this.assignedTo = (TextView) listItem.findViewById(R.id.assignedTo);
            this.requestId = (TextView) listItem.findViewById(R.id.requestId);
            this.applicationDate = (TextView) listItem.findViewById(R.id.applicationDate);
            this.category = (TextView) listItem.findViewById(R.id.category);
            this.reportingPerson = (TextView) listItem.findViewById(R.id.reportingPerson);
            this.priority = (TextView) listItem.findViewById(R.id.priority);
            this.elapsedTime = (TextView) listItem.findViewById(R.id.elapsedTime);
            this.tecnicoAsignado = (TextView) listItem.findViewById(R.id.tecnicoAsignado);
            this.supervisorlayout=(RelativeLayout) listItem.findViewById(R.id.supervisorlayout);
            this.acptrejctlayout=(LinearLayout) listItem.findViewById(R.id.acptrejctlayout);
            this.accept=(TextView) listItem.findViewById(R.id.accept);
            this.reject=(TextView) listItem.findViewById(R.id.reject);
            this.admintext=(TextView) listItem.findViewById(R.id.admintext);
        }
    }
}
