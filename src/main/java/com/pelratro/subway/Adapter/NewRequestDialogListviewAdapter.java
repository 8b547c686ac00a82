/*
 * Lists the request models held by the owning NewRequestDialog and renders each one into a
 * homelistitem row, with a view holder cached in the row's tag. For each bind it reads the stored
 * user from the default preferences and shows or hides the supervisor controls by user type.
 * Accept and reject run ConnectToServer with "Actualiza_Pasa_Estado_by_Status", passing the
 * request code and a status value, with the dialog as the callback target. Request dates arrive
 * wrapped as "/Date(millis)/". They are unwrapped to epoch milliseconds and shown both as a
 * formatted date and as elapsed days, hours and minutes.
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

import com.pelratro.subway.CustomDialogs.NewRequestDialog;
import com.pelratro.subway.Model.RequestModel;
import com.pelratro.subway.Model.UserModel;
import com.pelratro.subway.R;
import com.pelratro.subway.ServerThread.ConnectToServer;
import com.pelratro.subway.Sisman;

import java.text.SimpleDateFormat;
import java.util.Date;

public class NewRequestDialogListviewAdapter extends BaseAdapter {
    private NewRequestDialog dialog;
    /**
     * Formats with a 12-hour clock plus an AM/PM marker, in the device's default locale and time
     * zone.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy hh:mm a");

    public NewRequestDialogListviewAdapter(NewRequestDialog dialog) {
        this.dialog=dialog;
    }

    @Override
    public int getCount() {
        // Nothing is cached here: count and items are read from the dialog's current model on
        // every call, so the rows always reflect whatever list the dialog holds at that moment.
        return dialog.getRequestResponseModel.getRequestModels().size();
    }

    @Override
    public RequestModel getItem(int position) {
        return dialog.getRequestResponseModel.getRequestModels().get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final HomeListViewHolder holder;
        // A fresh row gets its holder built once and stored in the tag; a recycled row takes the
        // holder back from its tag, which avoids repeating the findViewById lookups.
        if (convertView == null) {
            convertView = ((LayoutInflater) dialog.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.homelistitem, parent, false);

            holder = new HomeListViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (HomeListViewHolder) convertView.getTag();
        }
        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(dialog.getContext());

        // The user JSON is parsed again for every row that is bound.
        final UserModel userModel = Sisman.getGsonObject().fromJson(sharedPreferences.getString("User_Model", ""), UserModel.class);
        // Every row gets the new-request background whatever the request's own data, since this
        // list only shows new requests.
        holder.statusBg.setBackgroundResource(R.drawable.new_request_bg); //new request bg
        // Type 1 sees the supervisor area with the admin text, type 4 gets the accept/reject
        // buttons instead, and all other types see neither.
        if(userModel.Codigo_Tipo_Usuario==1) {
            holder.supervisorlayout.setVisibility(View.VISIBLE);
            holder.acptrejctlayout.setVisibility(View.GONE);
            holder.admintext.setVisibility(View.VISIBLE);
        }
        else if(userModel.Codigo_Tipo_Usuario==4) {
            holder.supervisorlayout.setVisibility(View.VISIBLE);
            holder.acptrejctlayout.setVisibility(View.VISIBLE);
            holder.admintext.setVisibility(View.GONE);
        }
        else {
            holder.supervisorlayout.setVisibility(View.GONE);
            holder.acptrejctlayout.setVisibility(View.GONE);
            holder.admintext.setVisibility(View.GONE);
        }
        // Listeners are set again on each bind, so a recycled row's buttons act on the position it
        // currently shows rather than the one it was first built for.
        holder.accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Arguments are the request code as a string, then the status to send: accept
                // sends "1" and reject below sends "7".
                new ConnectToServer(dialog.activityContext,"Actualiza_Pasa_Estado_by_Status", dialog,dialog.activityContext.getResources().getString(R.string.ldfspw)).execute(""+getItem(position).Codigo_Solicitud,"1");
            }
        });
        holder.reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ConnectToServer(dialog.activityContext,"Actualiza_Pasa_Estado_by_Status", dialog,dialog.activityContext.getString(R.string.ldfspw)).execute(""+getItem(position).Codigo_Solicitud,"7");
            }
        });
        holder.requestId.setText("" + getItem(position).Codigo_Solicitud);
        holder.assignedTo.setText("" + getItem(position).Sucursal);
        // For example "/Date(1500000000000)/" becomes "1500000000000" after both replaces; any
        // other text left in the string makes parseLong throw.
        String date = getItem(position).Fecha_Solicitud.replace("/Date(", "");
        date = date.replace(")/", "");
        // An empty date string skips both date fields; a failed parse is caught below, and in
        // either case the two fields are not set on this bind.
        if (date.length() > 0 ) {
            try{
                Date requestDate=new Date(Long.parseLong(date));

                holder.applicationDate.setText("" + sdf.format(requestDate));
                holder.elapsedTime.setText(elaspedTime(requestDate));
            }
            catch (Exception e){
                e.printStackTrace();
            }
        }
        holder.category.setText("" + getItem(position).Categoria);
        holder.reportingPerson.setText("" + getItem(position).Person_que_Reporta);
        holder.priority.setText("" + getItem(position).Prioridad);
        holder.tecnicoAsignado.setText("" + getItem(position).TecnicoAsignado);
        holder.subcategory.setText("" + getItem(position).Codigo_SubCategoria);
        return convertView;
    }

    /**
     * Holds the row's child views so that each lookup happens once per inflated view; the accept,
     * reject and admin-text views drive the per-user-type visibility in getView.
     */
    class HomeListViewHolder {
        public View statusBg;
        public TextView assignedTo, requestId, applicationDate, category, subcategory, reportingPerson, priority, elapsedTime,tecnicoAsignado;
        private RelativeLayout supervisorlayout;
        private LinearLayout acptrejctlayout;
        private TextView accept, reject,admintext;

        public HomeListViewHolder(View base) {
            statusBg = base.findViewById(R.id.statusBg);
            assignedTo = (TextView) base.findViewById(R.id.assignedTo);
            requestId = (TextView) base.findViewById(R.id.requestId);
            applicationDate = (TextView) base.findViewById(R.id.applicationDate);
            category = (TextView) base.findViewById(R.id.category);
            subcategory = (TextView) base.findViewById(R.id.subcategory);
            reportingPerson = (TextView) base.findViewById(R.id.reportingPerson);
            priority = (TextView) base.findViewById(R.id.priority);
            elapsedTime = (TextView) base.findViewById(R.id.elapsedTime);
            tecnicoAsignado = (TextView) base.findViewById(R.id.tecnicoAsignado);
            supervisorlayout=(RelativeLayout) base.findViewById(R.id.supervisorlayout);
            acptrejctlayout=(LinearLayout) base.findViewById(R.id.acptrejctlayout);
            accept=(TextView)base.findViewById(R.id.accept);
            reject=(TextView)base.findViewById(R.id.reject);
            admintext=(TextView)base.findViewById(R.id.admintext);

        }
    }
    /**
     * Uses integer division, so each unit is truncated: a difference of 90,061,000 ms gives 1 day,
     * 25 total hours minus 24 = 1 hour, and 1501 minutes % 60 = 1 minute, shown as "1 Days 1 Hours
     * 1 Minutes ". A date later than now yields negative numbers.
     */
    private String elaspedTime(Date dateTime){
        Date now = new Date();
        long diffInMillisec = now.getTime() - dateTime.getTime();
        long diffInSec = (diffInMillisec/1000) % 60;
        long diffInMin = (diffInMillisec/(60*1000)) % 60;
        long diffInHour = (diffInMillisec / (60 * 60 * 1000));
        int diffInDays = (int)((now.getTime() - dateTime.getTime()) / (24 * 60 * 60 * 1000));
        return String.valueOf(diffInDays) + " Days " + String.valueOf(diffInHour - diffInDays * 24) + " Hours " + String.valueOf(diffInMin) + " Minutes ";
    }
}
