/*
 * Shows a branch spinner and a list of that branch's inventory items loaded from the server.
 * onCreateView fills the spinner and wires its listeners. Picking a branch whose code differs from
 * branchId calls call_GetAllItems, which resets the list and starts a "Get_All_Items" call.
 * onResponse routes each answer by method name: items are appended to inventoryItemModels and the
 * list adapter is rebuilt, while branch answers replace the spinner adapter. The first onResume
 * fetches the branch list, and later ones fetch items again; onDetach cancels any call still
 * running.
 */
package com.pelratro.subway.Fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelratro.subway.Activity.ItemDetailActivity;
import com.pelratro.subway.Adapter.InventoryItemsListviewAdapter;
import com.pelratro.subway.Controllers.GetInventoryItemsControllers;
import com.pelratro.subway.Controllers.GetSucursalesControllers;
import com.pelratro.subway.Listeners.ConnectionListener;
import com.pelratro.subway.Model.InventoryItemModel;
import com.pelratro.subway.Model.UserModel;
import com.pelratro.subway.R;
import com.pelratro.subway.ServerThread.ConnectToServer;
import com.pelratro.subway.Sisman;

import java.util.ArrayList;

public class InventoryFragment extends Fragment implements ConnectionListener{

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    /**
     * Sent as the second argument of every "Get_All_Items" call.
     */
    private int pageCount = 10;
    private GetInventoryItemsControllers getInventoryItemsControllers;
    private ListView inventoryList;
    private InventoryItemsListviewAdapter inventoryListAdapter;
    /**
     * Holds the rows shown by position, since onItemClick reads the clicked entry by index.
     * call_GetAllItems and onResume replace it, and onResponse appends to it.
     */
    public ArrayList<InventoryItemModel> inventoryItemModels = new ArrayList<>();
    private RelativeLayout errorLayout;
    private Spinner branchSpinner;
    private ArrayAdapter<String> adapter;
    private GetSucursalesControllers getSucursalesControllers;
    /**
     * Empty until a branch is picked; it holds the picked branch's Codigo_Sucursal as text, so
     * picking the same branch again starts no new call.
     */
    private String branchId = "";
    /**
     * Items call replaced through call_GetAllItems and onResume, and the branch-list call from the
     * first onResume; onDetach cancels both.
     */
    private AsyncTask<String, Object, Object> get_Items_ServerCall, get_Sucursales_ServerCall;
    private TextView totalcount;
    private UserModel userModelSD;


    public static InventoryFragment newInstance(String param1, String param2) {
        InventoryFragment fragment = new InventoryFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public InventoryFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_inventory, container, false);
        inventoryList = view.findViewById(R.id.inventoryItems);
        errorLayout = view.findViewById(R.id.errorLayout);
        branchSpinner = view.findViewById(R.id.branchList);
        totalcount = view.findViewById(R.id.totalcount);
        // The total label starts at zero until an items answer arrives.
        totalcount.setText(getResources().getString(R.string.tdaet)+" 0");
        // Cleared each time the view is built, so the first selection the new spinner reports
        // differs from branchId and loads items.
        branchId = "";

        getSucursalesControllers = new GetSucursalesControllers();
        // The spinner starts with the entries of a new, empty-handed controller; onResponse swaps
        // in the adapter built from the server's branch list.
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, getSucursalesControllers.getSpinnerGenSucursaleModels(getActivity()));
        adapter.setDropDownViewResource (android.R.layout.simple_spinner_dropdown_item);
        branchSpinner.setAdapter(adapter);
        branchSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {

                // Acts only when pos indexes into the branch model list and that branch's code
                // differs from branchId. For example, with branchId "5", picking the entry whose
                // Codigo_Sucursal is 5 starts nothing, and a position past the model list is
                // ignored.
                if (getSucursalesControllers.getGenSucursaleModels(getActivity()).size()>pos
                        && !branchId.equalsIgnoreCase(""+getSucursalesControllers.getGenSucursaleModels(getActivity()).get(pos).Codigo_Sucursal)){
                    branchId = ""+getSucursalesControllers.getGenSucursaleModels(getActivity()).get(pos).Codigo_Sucursal;
                    call_GetAllItems(true);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        inventoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                // Opens the detail screen for the item at the clicked row, so inventoryItemModels
                // must stay in the same order as the rows; putExtra needs the model to be
                // Serializable or Parcelable.
                Intent intent = new Intent(getActivity(), ItemDetailActivity.class);
                intent.putExtra("ITEM", inventoryItemModels.get(pos));
                startActivity(intent);
            }
        });
        return view;
    }

    /**
     * Fills the list from a new controller before the server answers, shows the error layout when
     * that gives no items, then starts the items request for branchId.
     */
    private void call_GetAllItems(boolean call_server){
        getInventoryItemsControllers = new GetInventoryItemsControllers();
        inventoryItemModels = new ArrayList<>();
        inventoryItemModels.addAll(getInventoryItemsControllers.getInventoryItemModels());
        inventoryListAdapter = new InventoryItemsListviewAdapter(this);
        inventoryList.setAdapter(inventoryListAdapter);
        // No items hide the list and show the error layout instead.
        if(getInventoryItemsControllers.getInventoryItemModels().size()==0){
            inventoryList.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
        }
        else {
            inventoryList.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
        }
        // A branch code of "0" is sent as an empty string, so "0" and no selection make the same
        // request. A call still running for the branch picked before is cancelled, so its items
        // are not added to this branch's list.
        if (get_Items_ServerCall != null) get_Items_ServerCall.cancel(true);
        get_Items_ServerCall = new ConnectToServer(getActivity(), "Get_All_Items", this, getResources().getString(R.string.ldfspw)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "0", ""+pageCount, "0", (!branchId.equalsIgnoreCase("0"))? branchId : "", "0");
    }

    @Override
    public void onResume() {
        super.onResume();

        // Cleared so the next items answer starts a fresh list rather than adding to the old rows.
        inventoryItemModels = new ArrayList<>();
        // A non-null adapter means items were shown before, so only the items for the current
        // branchId are requested again; otherwise this is the first resume and the branch list is
        // fetched.
        if (inventoryListAdapter!=null){
            inventoryListAdapter.notifyDataSetChanged();
            if (get_Items_ServerCall != null) get_Items_ServerCall.cancel(true);
            get_Items_ServerCall = new ConnectToServer(getActivity(), "Get_All_Items", this, getResources().getString(R.string.ldfspw)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "0", ""+pageCount, "0", (!branchId.equalsIgnoreCase("0"))? branchId : "", "0");
        }
        else {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
            // Reads the signed-in user stored as JSON under "User_Model"; the branch check below
            // needs it present.
            userModelSD = Sisman.getGsonObject().fromJson(sharedPreferences.getString("User_Model", ""), UserModel.class);
            // A user with a real branch code (not blank, not "all" in any case) asks for the
            // branch from Sisman.getBranchId, with "0" sent as empty; every other user sends two
            // empty arguments. For example, Cod_Sucursal "ALL" takes the else branch.
            if(userModelSD.Cod_Sucursal!=null && userModelSD.Cod_Sucursal.trim().length()>0 && !userModelSD.Cod_Sucursal.equalsIgnoreCase("all")){
                // execute() runs on AsyncTask's serial executor, while the items calls use the
                // thread pool, so they do not wait behind this one.
                get_Sucursales_ServerCall = new ConnectToServer(getContext(), "Get_General_Gen_Sucursales", this, getResources().getString(R.string.ldfspw)).execute("", (!Sisman.getBranchId(getContext()).equals("0"))? Sisman.getBranchId(getContext()) : "");
            }
            else {
                get_Sucursales_ServerCall = new ConnectToServer(getContext(), "Get_General_Gen_Sucursales", this, getResources().getString(R.string.ldfspw)).execute("", "");
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Calls still running answer into a detached fragment, which has no resources or activity.
        if (get_Items_ServerCall != null) get_Items_ServerCall.cancel(true);
        if (get_Sucursales_ServerCall != null) get_Sucursales_ServerCall.cancel(true);
    }

    @Override
    public void onResponse(Object object, String method_Name) {
        switch (method_Name) {
            case "Get_All_Items":
                if(object != null) {
                    getInventoryItemsControllers = (GetInventoryItemsControllers) object;
                    // Appends to the current list, which call_GetAllItems and onResume reset when
                    // they start the one call that may answer.
                    inventoryItemModels.addAll(getInventoryItemsControllers.getInventoryItemModels());
                    // A new adapter is set on every answer rather than notifying the old one.
                    inventoryListAdapter = new InventoryItemsListviewAdapter(this);
                    inventoryList.setAdapter(inventoryListAdapter);
                    // The empty check and the count use only this answer's items, not the whole
                    // list. For example, an answer with 7 items shows the list and puts 7 after
                    // the label text.
                    if(getInventoryItemsControllers.getInventoryItemModels().size()==0){
                        inventoryList.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.VISIBLE);
                        totalcount.setText(getResources().getString(R.string.tdaet)+" 0");
                    }
                    else {
                        inventoryList.setVisibility(View.VISIBLE);
                        errorLayout.setVisibility(View.GONE);
                        totalcount.setText(getResources().getString(R.string.tdaet)+getInventoryItemsControllers.getInventoryItemModels().size());
                    }
                }
                break;
            case "Get_General_Gen_Sucursales":
                if(object != null){
                    // Replacing the controller makes the spinner listener look up codes in the
                    // server's branch list, and the new adapter gives the spinner fresh entries to
                    // select.
                    getSucursalesControllers = (GetSucursalesControllers) object;
                    adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, getSucursalesControllers.getSpinnerGenSucursaleModels(getActivity()));
                    adapter.setDropDownViewResource (android.R.layout.simple_spinner_dropdown_item);
                    branchSpinner.setAdapter(adapter);
                }
                break;
        }
    }

    /**
     * Errors for every method leave the list, spinner and label as they were.
     */
    @Override
    public void onError(Exception exception, String method_Name) {
        switch (method_Name) {
            case "Get_All_Items":
                break;
        }
    }

    @Override
    public void onFailedToConnectInternet(Exception exception, String method_Name) {

    }

    public void onButtonPressed(Uri uri) {

    }
}
