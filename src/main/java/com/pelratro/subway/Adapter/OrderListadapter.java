/*
 * Lists orders from MyOrdersActivity's controller as orders_listitem rows. For each bind it reads
 * the stored user, then uses the activity's selectedOrderType (0, 1, 6 or 7) together with the
 * user type to pick the status background and to show or hide the supervisor, accept/reject,
 * admin-text and delivered controls. Accept and reject run ConnectToServer with "AcceptOrders" or
 * "RejectOrders" and the order id, with the activity as the callback target. Delivered opens a
 * DeliverOrderDialog for the order. Order dates are unwrapped from "/Date(millis)/" into epoch
 * milliseconds and formatted.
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

import com.pelratro.subway.Activity.MyOrdersActivity;
import com.pelratro.subway.CustomDialogs.DeliverOrderDialog;
import com.pelratro.subway.Model.OrderModel;
import com.pelratro.subway.Model.UserModel;
import com.pelratro.subway.R;
import com.pelratro.subway.ServerThread.ConnectToServer;
import com.pelratro.subway.Sisman;

import java.text.SimpleDateFormat;
import java.util.Date;

public class OrderListadapter extends BaseAdapter {
    private MyOrdersActivity context;
    /**
     * Formats with a 12-hour clock plus an AM/PM marker, in the device's default time zone.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy hh:mm a");

    public OrderListadapter(MyOrdersActivity context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // Zero rows while the controller is null, which keeps getView from being called before
        // data exists.
        return context.getOrderControllers != null ? context.getOrderControllers.getOrderModels().size() : 0;
    }

    @Override
    public OrderModel getItem(int position) {
        // The empty OrderModel fallback covers a call made while the controller is still null.
        return context.getOrderControllers != null ? context.getOrderControllers.getOrderModels().get(position) : new OrderModel();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are recycled without a holder, so every child view below is looked up again on each
        // bind.
        if (convertView == null) {
            convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.orders_listitem, parent, false);
        }
        final TextView orderid = (TextView) convertView.findViewById(R.id.orderid);
        final TextView date = (TextView) convertView.findViewById(R.id.date);
        final TextView createdby = (TextView) convertView.findViewById(R.id.createdby);
        final LinearLayout orderStatus = (LinearLayout) convertView.findViewById(R.id.orderStatus);
        final RelativeLayout supervisorlayout = (RelativeLayout) convertView.findViewById(R.id.supervisorlayout);
        final LinearLayout acptrejctlayout = (LinearLayout) convertView.findViewById(R.id.acptrejctlayout);
        final TextView accept = (TextView) convertView.findViewById(R.id.accept);
        final TextView reject = (TextView) convertView.findViewById(R.id.reject);
        final TextView admintext = (TextView) convertView.findViewById(R.id.admintext);
        final TextView delivered = (TextView) convertView.findViewById(R.id.delivered);


        final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The user JSON is parsed again for every row bound.
        final UserModel userModel = Sisman.getGsonObject().fromJson(sharedPreferences.getString("User_Model", ""), UserModel.class);

        // Delivered starts hidden on each bind. If selectedOrderType matches no case in the
        // switch, it stays hidden, and the other controls and background keep whatever state the
        // reused view already had.
        delivered.setVisibility(View.GONE);


        switch (context.selectedOrderType) {
            case 0: //new order
                orderStatus.setBackgroundResource(R.drawable.new_orders_bg);
                delivered.setVisibility(View.GONE);
                // User types 1 and 4 both get accept/reject, type 3 gets only the admin text, and
                // any other type sees no supervisor controls.
                if (userModel.Codigo_Tipo_Usuario == 1) {
                    supervisorlayout.setVisibility(View.VISIBLE);
                    acptrejctlayout.setVisibility(View.VISIBLE);
                    admintext.setVisibility(View.GONE);
                    delivered.setVisibility(View.GONE);
                } else if (userModel.Codigo_Tipo_Usuario == 4) {
                    supervisorlayout.setVisibility(View.VISIBLE);
                    acptrejctlayout.setVisibility(View.VISIBLE);
                    admintext.setVisibility(View.GONE);
                    delivered.setVisibility(View.GONE);
                } else if (userModel.Codigo_Tipo_Usuario == 3) {
                    supervisorlayout.setVisibility(View.VISIBLE);
                    acptrejctlayout.setVisibility(View.GONE);
                    admintext.setVisibility(View.VISIBLE);
                    delivered.setVisibility(View.GONE);
                } else {
                    supervisorlayout.setVisibility(View.GONE);
                    acptrejctlayout.setVisibility(View.GONE);
                    admintext.setVisibility(View.GONE);
                    delivered.setVisibility(View.GONE);
                }
                break;
            // The defaults set just above are overwritten by every branch, so in this state only
            // user type 2 ends up seeing the delivered button.
            case 1:
                orderStatus.setBackgroundResource(R.drawable.new_request_bg);
                supervisorlayout.setVisibility(View.GONE);
                acptrejctlayout.setVisibility(View.GONE);
                admintext.setVisibility(View.GONE);
                delivered.setVisibility(View.VISIBLE);
                if (userModel.Codigo_Tipo_Usuario == 1) {
                    supervisorlayout.setVisibility(View.GONE);
                    acptrejctlayout.setVisibility(View.GONE);
                    admintext.setVisibility(View.GONE);
                    delivered.setVisibility(View.GONE);
                } else if (userModel.Codigo_Tipo_Usuario == 4) {
                    supervisorlayout.setVisibility(View.GONE);
                    acptrejctlayout.setVisibility(View.GONE);
                    admintext.setVisibility(View.GONE);
                    delivered.setVisibility(View.GONE);
                } else if (userModel.Codigo_Tipo_Usuario == 2) {
                    supervisorlayout.setVisibility(View.GONE);
                    acptrejctlayout.setVisibility(View.GONE);
                    admintext.setVisibility(View.GONE);
                    delivered.setVisibility(View.VISIBLE);
                } else {
                    supervisorlayout.setVisibility(View.GONE);
                    acptrejctlayout.setVisibility(View.GONE);
                    admintext.setVisibility(View.GONE);
                    delivered.setVisibility(View.GONE);
                }
                break;
            // Closed and assigned orders show no action controls for any user type; they differ
            // only in background.
            case 6: //closed
                orderStatus.setBackgroundResource(R.drawable.closed_bg);
                supervisorlayout.setVisibility(View.GONE);
                acptrejctlayout.setVisibility(View.GONE);
                admintext.setVisibility(View.GONE);
                delivered.setVisibility(View.GONE);
                break;
            case 7: //assigned
                orderStatus.setBackgroundResource(R.drawable.assigned_bg);
                supervisorlayout.setVisibility(View.GONE);
                acptrejctlayout.setVisibility(View.GONE);
                admintext.setVisibility(View.GONE);
                delivered.setVisibility(View.GONE);
                break;
        }
        // Rebound on every bind so a recycled row's buttons act on its current position.
        accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order id, as a string, is the only argument sent; reject below sends the
                // same.
                new ConnectToServer(context, "AcceptOrders", context, context.getResources().getString(R.string.ldfspw)).execute("" + getItem(position).id_Orden);
            }
        });
        reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ConnectToServer(context, "RejectOrders", context, context.getResources().getString(R.string.ldfspw)).execute("" + getItem(position).id_Orden);
            }
        });
        delivered.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog receives the activity and this row's order id.
                new DeliverOrderDialog(context, getItem(position).id_Orden).show();
            }
        });
        orderid.setText("" + getItem(position).id_Orden);
        // The label string is joined directly to the name, with no separator added here.
        createdby.setText(context.getResources().getString(R.string.generatedby) + getItem(position).NombreAsociado);
        // The outer catch covers a null Fecha_Orden, where replace would throw; the inner one
        // covers a number that fails to parse. For example "/Date(0)/" becomes "0" and shows the
        // epoch in local time.
        try {
            String millis = getItem(position).Fecha_Orden.replace("/Date(", "");
            millis = millis.replace(")/", "");
            if (millis.length() > 0) {
                try {
                    date.setText("" + sdf.format(new Date(Long.parseLong(millis))));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }
}
