/*
 * Binds each request in the home fragment's filtered list to a row of the home list, reusing
 * inflated rows through a view holder kept in the row's tag. For each row it reads the stored user
 * model from default shared preferences. It then picks a status background, and which of the
 * supervisor, accept/reject and admin views to show, from the fragment's selected request type,
 * the user's type code and, for type 1, the row's state text. It fills the text views, formats the
 * request date and elapsed time, and wires accept and reject to a server call that sends the
 * request code with a status. The adapter holds no list of its own, so changes the fragment makes
 * to its list or selected type show only when the list is redrawn.
 */
package com.pelratro.subway.Adapter;

import android.app.Service;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelratro.subway.Fragments.HomeFragment;
import com.pelratro.subway.Model.RequestModel;
import com.pelratro.subway.Model.UserModel;
import com.pelratro.subway.R;
import com.pelratro.subway.ServerThread.ConnectToServer;
import com.pelratro.subway.Sisman;

import java.text.SimpleDateFormat;
import java.util.Date;

public class HomeListviewAdapter extends BaseAdapter {

    /**
     * Formats request dates as day/month/year with a 12-hour clock and an AM/PM marker, so 14:05
     * shows as 02:05 PM.
     */
    private SimpleDateFormat sdf=new SimpleDateFormat("dd/MM/yyyy hh:mm a");
    /**
     * Supplies the rows, the selected request type and the context; these are read on every call,
     * never copied.
     */
    private HomeFragment homeFragment;

    public HomeListviewAdapter(HomeFragment homeFragment) {
        this.homeFragment=homeFragment;
    }

    @Override
    public int getCount() {
        // The count tracks filterRequestModels directly, so it changes as soon as the fragment
        // replaces or edits that list.
        return homeFragment.filterRequestModels.size();
    }

    @Override
    public RequestModel getItem(final int position) {
        return homeFragment.filterRequestModels.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so rows are told apart only by position.
        return 0;
    }

    /**
     * Receives a recycled row or null, and must set every view the switch below touches, because a
     * recycled row still carries the state of the request it showed before.
     */
    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {

        HomeListViewHolder holder;
        // A null view means there is no row to recycle, so the layout is inflated once and its
        // holder is stored in the tag; otherwise the holder from that earlier inflate is reused.
        if (view==null){
            LayoutInflater inf = (LayoutInflater) homeFragment.getContext().getSystemService(Service.LAYOUT_INFLATER_SERVICE);
            view=inf.inflate(R.layout.homelistitem, viewGroup,false);
            holder = new HomeListViewHolder(view);
            view.setTag(holder);
        }else{
            holder = (HomeListViewHolder) view.getTag();
        }

        SharedPreferences prefs= PreferenceManager.getDefaultSharedPreferences(homeFragment.getContext());
        // The user model is parsed again on each bind from the JSON stored under "User_Model", and
        // its Codigo_Tipo_Usuario drives the visibility choices below.
        UserModel userModel= Sisman.getGsonObject().fromJson(prefs.getString("User_Model",""),UserModel.class);

        // Each handled type sets the background and all three optional views. Any other value,
        // such as 3, sets none of them, so a recycled row keeps what its earlier bind chose.
        switch (homeFragment.selectedRequestType){
            case 0:
                holder.statusBg.setBackgroundResource(R.drawable.new_request_bg);
                // Types 1 and 3 see the supervisor block with the admin text, type 4 sees it with
                // the accept/reject buttons, and any other type sees neither.
                if (userModel.Codigo_Tipo_Usuario==1||userModel.Codigo_Tipo_Usuario==3){
                    holder.supervisorlayout.setVisibility(View.VISIBLE);
                    holder.acptrejctlayout.setVisibility(View.GONE);
                    holder.admintext.setVisibility(View.VISIBLE);
                }else if (userModel.Codigo_Tipo_Usuario==4){
                    holder.supervisorlayout.setVisibility(View.VISIBLE);
                    holder.acptrejctlayout.setVisibility(View.VISIBLE);
                    holder.admintext.setVisibility(View.GONE);
                }
                else {
                    holder.supervisorlayout.setVisibility(View.GONE);
                    holder.acptrejctlayout.setVisibility(View.GONE);
                    holder.admintext.setVisibility(View.GONE);
                }

                break;
            case 1:
                // Only rows whose state text matches this value, ignoring case, get the supervisor
                // block. Here the fallback for other user types shows the admin text, whereas type
                // 0 hides everything.
                if (getItem(i).codigo_estado.equalsIgnoreCase("Acepted / Rejected (Sup Area)")){
                    holder.statusBg.setBackgroundResource(R.drawable.new_request_bg);
                    if (userModel.Codigo_Tipo_Usuario==1||userModel.Codigo_Tipo_Usuario==3){
                        holder.supervisorlayout.setVisibility(View.VISIBLE);
                        holder.acptrejctlayout.setVisibility(View.GONE);
                        holder.admintext.setVisibility(View.VISIBLE);
                    }else if (userModel.Codigo_Tipo_Usuario==4){
                        holder.supervisorlayout.setVisibility(View.VISIBLE);
                        holder.acptrejctlayout.setVisibility(View.VISIBLE);
                        holder.admintext.setVisibility(View.GONE);
                    }
                    else {
                        holder.supervisorlayout.setVisibility(View.VISIBLE);
                        holder.acptrejctlayout.setVisibility(View.GONE);
                        holder.admintext.setVisibility(View.VISIBLE);
                    }
                }else{
                    holder.statusBg.setBackgroundResource(R.drawable.new_request_bg);
                    holder.supervisorlayout.setVisibility(View.GONE);
                    holder.acptrejctlayout.setVisibility(View.GONE);
                    holder.admintext.setVisibility(View.GONE);
                }
                break;
            case 2:
                holder.statusBg.setBackgroundResource(R.drawable.assigned_bg);
                holder.supervisorlayout.setVisibility(View.GONE);
                holder.acptrejctlayout.setVisibility(View.GONE);
                holder.admintext.setVisibility(View.GONE);
                break;
            case 4:
                holder.statusBg.setBackgroundResource(R.drawable.resolved_bg);
                holder.supervisorlayout.setVisibility(View.GONE);
                holder.acptrejctlayout.setVisibility(View.GONE);
                holder.admintext.setVisibility(View.GONE);
                break;
            case 5:
                holder.statusBg.setBackgroundResource(R.drawable.closed_bg);
                holder.supervisorlayout.setVisibility(View.GONE);
                holder.acptrejctlayout.setVisibility(View.GONE);
                holder.admintext.setVisibility(View.GONE);
                break;
        }

        // status "1" accepts the request, "7" rejects it
        holder.accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the request code as text together with the activity, the fragment and a
                // string resource; the row itself is not changed here.
                new ConnectToServer(homeFragment.getActivity(),"Actualiza_Pasa_Estado_by_Status",homeFragment,homeFragment.getActivity().getResources().getString(R.string.ldfspw))
                        .execute(getItem(i).Codigo_Solicitud+"","1");
            }
        });
        // Both listeners are replaced on every bind, so each one captures the current position i
        // and a recycled row's buttons act on the request it now shows.
        holder.reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new ConnectToServer(homeFragment.getActivity(),"Actualiza_Pasa_Estado_by_Status",homeFragment,homeFragment.getActivity().getResources().getString(R.string.ldfspw))
                        .execute(getItem(i).Codigo_Solicitud+"","7");
            }
        });

        // Concatenating with "" turns numbers into text and a null field into the text "null".
        holder.requestId.setText(""+getItem(i).Codigo_Solicitud);
        holder.assignedTo.setText(""+getItem(i).Sucursal);
        // the server sends dates as "/Date(millis)/"
        String dateString=getItem(i).Fecha_Solicitud.replace("/Date(","").replace(")/","");

        // If the stripped value is empty or not a number, the date and elapsed-time views stay
        // cleared in this bind.
        holder.applicationDate.setText("");
        holder.elapsedTime.setText("");
        // For example, "/Date(1500000000000)/" strips to "1500000000000" and is read as epoch
        // milliseconds. A value such as "abc" throws NumberFormatException, which is caught below
        // and leaves both views blank.
        if (dateString.length()>0){
            try {

                Date date=new Date(Long.parseLong(dateString));
                holder.applicationDate.setText(""+sdf.format(date));
                // Elapsed time is measured against the device clock at bind time, so it updates
                // only when the row is bound again.
                holder.elapsedTime.setText(elaspedTime(date));
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        holder.category.setText(""+getItem(i).Categoria);
        holder.reportingPerson.setText(""+getItem(i).Person_que_Reporta);
        holder.priority.setText(""+getItem(i).Prioridad);
        holder.tecnicoAsignado.setText(""+getItem(i).TecnicoAsignado);
        holder.subcategory.setText(""+getItem(i).Codigo_SubCategoria);

        return view;
    }

    /**
     * Holds the row's views once they are found, so rebinding a recycled row skips findViewById;
     * it is built only when a row is inflated.
     */
    class HomeListViewHolder {
        public View statusBg;
        public TextView assignedTo;
        public TextView requestId;
        public TextView applicationDate;
        public TextView elapsedTime;
        public TextView category;
        public TextView reportingPerson;
        public TextView priority;
        public TextView tecnicoAsignado;
        public TextView subcategory;
        private TextView accept;
        private TextView reject;
        private RelativeLayout supervisorlayout;
        private LinearLayout acptrejctlayout;
        private TextView admintext;

        public HomeListViewHolder(View v){
            statusBg=v.findViewById(R.id.statusBg);
            assignedTo=(TextView) v.findViewById(R.id.assignedTo);
            requestId=(TextView) v.findViewById(R.id.requestId);
            applicationDate=(TextView) v.findViewById(R.id.applicationDate);
            category=(TextView) v.findViewById(R.id.category);
            subcategory=(TextView) v.findViewById(R.id.subcategory);
            reportingPerson=(TextView) v.findViewById(R.id.reportingPerson);
            priority=(TextView) v.findViewById(R.id.priority);
            elapsedTime=(TextView) v.findViewById(R.id.elapsedTime);
            tecnicoAsignado=(TextView)v.findViewById(R.id.tecnicoAsignado);
            supervisorlayout=(RelativeLayout)v.findViewById(R.id.supervisorlayout);
            acptrejctlayout=(LinearLayout)v.findViewById(R.id.acptrejctlayout);
            accept=(TextView) v.findViewById(R.id.accept);
            reject=(TextView) v.findViewById(R.id.reject);
            admintext=(TextView)v.findViewById(R.id.admintext);

        }
    }

    /**
     * Builds "D Days H Hours M Minutes " from now minus firstDate and drops the seconds. For a gap
     * of 90,061,000 ms there is 1 day, 25 total hours minus 24 gives 1 hour, and 1501 minutes mod
     * 60 gives 1, so the result is "1 Days 1 Hours 1 Minutes " with a trailing space. Integer
     * division truncates toward zero, so a date in the future gives zero or negative parts.
     */
    private String elaspedTime(Date firstDate){
        Date d = new Date();
        long diff = d.getTime() - firstDate.getTime();
        long diffSeconds = diff / 1000 % 60;
        long diffMinutes = diff / (60 * 1000) % 60;
        // This is total hours, not hours within the day; the whole days are subtracted when the
        // string is built.
        long diffHours = diff / (60 * 60 * 1000);
        // The divisor is 86,400,000 ms per day, which fits in an int.
        int diffInDays = (int) ((d.getTime() - firstDate.getTime()) / (1000 * 60 * 60 * 24));

        String elaspedTime=diffInDays+" Days ";
        elaspedTime+=(diffHours-(24*diffInDays))+" Hours ";
        elaspedTime+=diffMinutes +" Minutes ";
        return elaspedTime;
    }

}
