/*
 * Shows service requests for one status tab, month, year and branch, with a counter per status.
 * Each fetch runs as a ConnectToServer task, and the result comes back through onResponse, which
 * switches on the api name. getRequestResponseModel keeps the last full result, and
 * filterRequestModels holds the rows that item clicks index. The search box filters that list
 * locally and refetches from the server when it is emptied. onCreateView must run before onResume,
 * because it sets the views, the user model and the default month and year that every fetch reads.
 */
package com.pelratro.subway.Fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.github.clans.fab.FloatingActionButton;
import com.pelratro.subway.Activity.AddRequestActivity;
import com.pelratro.subway.Activity.DetailedActivity;
import com.pelratro.subway.Activity.ReportActivity;
import com.pelratro.subway.Adapter.HomeListviewAdapter;
import com.pelratro.subway.Controllers.GetSucursalesControllers;
import com.pelratro.subway.CustomDialogs.AdvanceSearchDialog;
import com.pelratro.subway.CustomDialogs.NewRequestDialog;
import com.pelratro.subway.Listeners.ConnectionListener;
import com.pelratro.subway.Model.GetCountModel;
import com.pelratro.subway.Model.GetRequestResponseModel;
import com.pelratro.subway.Model.RequestModel;
import com.pelratro.subway.Model.UserModel;
import com.pelratro.subway.R;
import com.pelratro.subway.ServerThread.ConnectToServer;
import com.pelratro.subway.Sisman;
import com.pelratro.subway.Utils.Constants;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Registers itself as the ConnectionListener of every task it starts, so all server results arrive
 * in onResponse, onError or onFailedToConnectInternet.
 */
public class HomeFragment extends Fragment implements ConnectionListener {
    /**
     * The Bundle keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private LinearLayout newrequestLayout, assignlayout, solvedlayout, closedlayout;
    private RelativeLayout errorLayout;
    private TextView newrequestCount, assignRequestCount, solvedRequestCount, closedRequestCount, title, advanceSearch;
    /**
     * The handles of the most recent task of each kind. The tab handlers check
     * getRequestServerCall's status so that a tab click is ignored while a fetch is running.
     * onDetach cancels getSucursalesServerCall.
     */
    private AsyncTask<String, Object, Object> getRequestServerCall, getCountServerCall, getSucursalesServerCall;

    private HomeListviewAdapter homeListAdapter;
    /**
     * Both are parsed from the same "User_Model" preference. userModelSD decides which controls
     * are visible in onCreateView. userModel supplies the user id for every request fetch.
     */
    private UserModel userModel, userModelSD;

    private EditText searchText;
    /**
     * Starts as an empty model and is replaced by each "Get_Request_29_2_2020" result.
     * filterRequest searches it, and the text watcher checks it before filtering.
     */
    public GetRequestResponseModel getRequestResponseModel = new GetRequestResponseModel();
    /**
     * After a response it is the same list object as the response's list. A non-empty search
     * replaces it with a new list of matches, and the item click handler indexes it by row
     * position.
     */
    public ArrayList<RequestModel> filterRequestModels = new ArrayList<>();

    /**
     * Holds one of Constants.PENDING, ASSIGNED, SOLVED or CLOSED. setTitleText reads it, and it is
     * sent as the type code on refreshes outside the tab handlers.
     */
    public int selectedRequestType = Constants.PENDING;
    private ListView homelistview;
    private FloatingActionButton addRequest, report;
    /**
     * True from onCreateView until the first onResume, so only the first fetch after a view is
     * created sends "-1" as the type code.
     */
    private boolean intialLaunch;
    private SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm a");

    /**
     * Filter state read by the advanced search dialog and filterRequest through the getters below.
     * The getters turn null into "", and onResponse clears category and request id after each
     * request result.
     */
    private String selectedMonth, selectedYear, selectedCategory, selectedSubCategory, selectedTechician, selectedRequestId, selectedEstado;

    public HomeFragment() {
        // Required empty public constructor
    }

    /**
     * Stores both strings as fragment arguments, so they survive recreation by the framework,
     * which goes through the empty constructor.
     */
    public static HomeFragment newInstance(String param1, String param2) {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }


        @Override
        public void onCreate (Bundle savedInstanceState){
            super.onCreate(savedInstanceState);
            // Arguments are null when the fragment is built with the constructor instead of
            // newInstance.
            if (getArguments() != null) {
                mParam1 = getArguments().getString(ARG_PARAM1);
                mParam2 = getArguments().getString(ARG_PARAM2);
            }
        }


       private Spinner branchList;

    /**
     * Begins as a local instance and is replaced by the "Get_General_Gen_Sucursales" result. The
     * spinner labels and the branch records both come from it, and the selection handler indexes
     * the record list by spinner position. The two lists must therefore line up entry for entry.
     */
    private GetSucursalesControllers getSucursalesControllers = new GetSucursalesControllers();

    private ArrayAdapter<String> branchArrayAdapter;

    // Set while the branch spinner is repopulated, so the programmatic selection does not reload requests
    private boolean isIntialBranchLoader = false;

        @Override
        public View onCreateView (LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState)
        {
            View view = inflater.inflate(R.layout.fragment_home, container, false);
            // Reset on every new view, so a recreated view also starts its first fetch with the
            // "-1" type code.
            intialLaunch = true;
            newrequestLayout = (LinearLayout) view.findViewById(R.id.newrequestlayout);
            newrequestCount = (TextView) view.findViewById(R.id.newRequestCount);

            assignlayout = (LinearLayout) view.findViewById(R.id.assignlayout);
            assignRequestCount = (TextView) view.findViewById(R.id.assignRequestCount);

            solvedlayout = (LinearLayout) view.findViewById(R.id.solvedlayout);
            solvedRequestCount = (TextView) view.findViewById(R.id.solvedRequestCount);

            closedlayout = (LinearLayout) view.findViewById(R.id.closedlayout);
            closedRequestCount = (TextView) view.findViewById(R.id.closedRequestCount);

            errorLayout = (RelativeLayout) view.findViewById(R.id.errorLayout);
            title = (TextView) view.findViewById(R.id.title);

            searchText = (EditText) view.findViewById(R.id.searchText);
            advanceSearch = (TextView) view.findViewById(R.id.advancedSearch);

            branchList = (Spinner) view.findViewById(R.id.branchList);

            // Persists the chosen branch and reloads both the request list and the counters for
            // it.
            branchList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Setting a new adapter makes the spinner report a selection on its own. This
                    // flag swallows exactly one such callback, then clears itself so the next real
                    // user choice goes through.
                    if (isIntialBranchLoader) {
                        isIntialBranchLoader = false;
                        return;
                    }

                    // commit writes the name and id synchronously, before the fetches below are
                    // started.
                    PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putString("Branch_Name", "" + getSucursalesControllers.getBranchListGenSucursaleModels(getActivity()).get(position).Descripcion).commit();
                    PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putString("Branch_Id", "" + getSucursalesControllers.getBranchListGenSucursaleModels(getActivity()).get(position).Codigo_Sucursal).commit();

                    String userId = "";

                    // The request is scoped to the user's Cedula only when the user type code is
                    // 2; every other type sends an empty id.
                    if (userModel.Codigo_Tipo_Usuario == 2) {
                        userId = userModel.Cedula;
                    }

                    getRequestServerCall = new ConnectToServer(getActivity(), "Get_Request_29_2_2020", HomeFragment.this, getActivity().getResources().getString(R.string.ldfspw)).execute(new String[]{userId, "" + selectedRequestType, "" + selectedMonth, Sisman.getBranchId(getActivity()), "" + selectedYear});
                    // GetCount takes year before month, unlike the request call, which sends
                    // month, branch and then year. A branch id of "0" is sent as "", so "0" sends
                    // "" and "12" sends "12".
                    getCountServerCall = new ConnectToServer(getActivity(), "GetCount", HomeFragment.this, getActivity().getResources().getString(R.string.ldfspw)).execute(new String[]{userId, Sisman.getBranchId(getActivity()).equalsIgnoreCase("0") ? "" : Sisman.getBranchId(getActivity()), "" + selectedYear, "" + selectedMonth});
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            // Fills the spinner from the local controller before any server answer. onResponse
            // swaps in the server's branches later.
            branchArrayAdapter = new ArrayAdapter<String>(getContext(),
                    android.R.layout.simple_spinner_item, getSucursalesControllers.getSpinnerGenSucursaleModels(getActivity()));
            branchArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            branchList.setAdapter(branchArrayAdapter);

            userModelSD = Sisman.getGsonObject().fromJson(PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("User_Model", ""), UserModel.class);

            // A user type code of 3 hides the branch spinner; every other code shows it.
            if (userModelSD.Codigo_Tipo_Usuario == 3) {
                branchList.setVisibility(View.GONE);
            } else {
                branchList.setVisibility(View.VISIBLE);
            }

            // Picks the branch filter for the branch fetch. A single branch code, such as "5",
            // sends the current branch id, with "0" sent as "". A comma list such as "3,7", "all",
            // blank or null sends an empty filter.
            if (userModelSD.Cod_Sucursal != null && userModelSD.Cod_Sucursal.trim().length() > 0 && !userModelSD.Cod_Sucursal.equalsIgnoreCase("all")) {
                if (!userModelSD.Cod_Sucursal.contains(",")) {
                    getSucursalesServerCall = new ConnectToServer(getActivity(), "Get_General_Gen_Sucursales", HomeFragment.this, getResources().getString(R.string.ldfspw)).execute(new String[]{"", Sisman.getBranchId(getActivity()).equals("0") ? "" : Sisman.getBranchId(getActivity())});
                } else {
                    getSucursalesServerCall = new ConnectToServer(getActivity(), "Get_General_Gen_Sucursales", HomeFragment.this, getResources().getString(R.string.ldfspw)).execute(new String[]{"", ""});
                }
            } else {
                getSucursalesServerCall = new ConnectToServer(getActivity(), "Get_General_Gen_Sucursales", HomeFragment.this, getResources().getString(R.string.ldfspw)).execute(new String[]{"", ""});
            }

            Calendar cal = Calendar.getInstance();
            // Calendar.MONTH counts from zero, hence the +1. March gives "3", with no zero
            // padding.
            selectedMonth = "" + (cal.get(Calendar.MONTH) + 1);
            selectedYear = "" + cal.get(Calendar.YEAR);

            addRequest = (FloatingActionButton) view.findViewById(R.id.addRequest);
            report = (FloatingActionButton) view.findViewById(R.id.report);

            report.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), ReportActivity.class);
                    startActivity(intent);
                }
            });

            // The report button is shown only for user type codes 1 and 3.
            if (userModelSD.Codigo_Tipo_Usuario == 1 || userModelSD.Codigo_Tipo_Usuario == 3) {
                report.setVisibility(View.VISIBLE);
            } else {
                report.setVisibility(View.GONE);
            }


            // For user type code 4, the dialog opens each time the view is created.
            if (userModelSD.Codigo_Tipo_Usuario == 4) {
                new NewRequestDialog(getActivity()).show();
            }


            addRequest.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), AddRequestActivity.class);
                    startActivity(intent);
                }
            });


            // Tapping the empty-state layout opens the same screen as the add button.
            errorLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), AddRequestActivity.class);
                    startActivity(intent);
                }
            });


            advanceSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Hands the dialog the current filter values and this fragment, so it can set
                    // new values through the public setters.
                    new AdvanceSearchDialog(HomeFragment.this, selectedMonth, selectedYear, selectedCategory, selectedSubCategory, selectedTechician, selectedRequestId).show();
                }
            });

            searchText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Until a response arrives the model is empty, so there is nothing to filter.
                    // When the text is empty and the filtered list already holds every item,
                    // nothing happens. That case is
                    // reached when onResponse clears the search box. Without the guard,
                    // filterRequest would take its empty-text branch and start another server
                    // fetch, which would clear the box again and loop.
                    if (getRequestResponseModel != null && getRequestResponseModel.getRequestModels() != null) {
                        // For example, with 10 requests loaded and 10 shown, an empty box does
                        // nothing. After a search narrows the list to 3, clearing the box makes
                        // the sizes differ, so filterRequest runs and refetches from the server.
                        if (filterRequestModels.size() != getRequestResponseModel.getRequestModels().size() || searchText.getText().toString().trim().length() > 0)

                            filterRequest();
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            // Sets the title from whatever type is selected at this moment.
            setTitleText();
            // Must be set before onResume, which reads userModel.Codigo_Tipo_Usuario for every
            // fetch.
            userModel = Sisman.getGsonObject().fromJson(PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("User_Model", ""), UserModel.class);

            // onResume assigns getRequestServerCall before the user can tap, so the status check
            // has a task to look at. While that fetch is unfinished, the tap does nothing.
            newrequestLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getRequestServerCall.getStatus() == AsyncTask.Status.FINISHED) {
                        searchText.setText("");
                        // Emptying the shown list blanks the rows until the new response arrives.
                        filterRequestModels = new ArrayList<>();
                        if (homeListAdapter != null)
                        homeListAdapter.notifyDataSetChanged();
                        selectedRequestType = Constants.PENDING;
                        setTitleText();
                        String userId = "";
                        if (userModel.Codigo_Tipo_Usuario == 2) {
                            userId = userModel.Cedula;
                        }
                        // The status is sent as the literal "1". The constant chosen above is kept
                        // for the title and for refreshes made elsewhere.
                        getRequestServerCall = new ConnectToServer(getActivity(), "Get_Request_29_2_2020", HomeFragment.this, getActivity().getResources().getString(R.string.ldfspw)).execute(new String[]{userId, "1", "" + selectedMonth, Sisman.getBranchId(getActivity()), "" + selectedYear});

                    }
                }
            });

            // Same steps as the pending tab, with Constants.ASSIGNED and the literal code "2".
            assignlayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getRequestServerCall.getStatus() == AsyncTask.Status.FINISHED) {
                        searchText.setText("");
                        filterRequestModels = new ArrayList<>();
                        if (homeListAdapter != null)

                        homeListAdapter.notifyDataSetChanged();
                        selectedRequestType = Constants.ASSIGNED;
                        setTitleText();
                        String userId = "";
                        if (userModel.Codigo_Tipo_Usuario == 2) {
                            userId = userModel.Cedula;
                        }
                        getRequestServerCall = new ConnectToServer(getActivity(), "Get_Request_29_2_2020", HomeFragment.this, getActivity().getResources().getString(R.string.ldfspw)).execute(new String[]{userId, "2", "" + selectedMonth, Sisman.getBranchId(getActivity()), "" + selectedYear});
                    }
                }
            });


            // Same steps, with Constants.SOLVED and the literal code "4".
            solvedlayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getRequestServerCall.getStatus() == AsyncTask.Status.FINISHED) {
                        searchText.setText("");
                        filterRequestModels = new ArrayList<>();
                        if (homeListAdapter != null)

                        homeListAdapter.notifyDataSetChanged();
                        selectedRequestType = Constants.SOLVED;
                        setTitleText();
                        String userId = "";
                        if (userModel.Codigo_Tipo_Usuario == 2) {
                            userId = userModel.Cedula;
                        }
                        getRequestServerCall = new ConnectToServer(getActivity(), "Get_Request_29_2_2020", HomeFragment.this, getActivity().getResources().getString(R.string.ldfspw)).execute(new String[]{userId, "4", "" + selectedMonth, Sisman.getBranchId(getActivity()), "" + selectedYear});
                    }
                }
            });


            // Same steps, with Constants.CLOSED and the literal code "5".
            closedlayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getRequestServerCall.getStatus() == AsyncTask.Status.FINISHED) {
                        searchText.setText("");
                        filterRequestModels = new ArrayList<>();
                        if (homeListAdapter != null)

                        homeListAdapter.notifyDataSetChanged();
                        selectedRequestType = Constants.CLOSED;
                        setTitleText();
                        String userId = "";
                        if (userModel.Codigo_Tipo_Usuario == 2) {
                            userId = userModel.Cedula;
                        }
                        getRequestServerCall = new ConnectToServer(getActivity(), "Get_Request_29_2_2020", HomeFragment.this, getActivity().getResources().getString(R.string.ldfspw)).execute(new String[]{userId, "5", "" + selectedMonth, Sisman.getBranchId(getActivity()), "" + selectedYear});
                    }
                }
            });

            homelistview = (ListView) view.findViewById(R.id.homelistview);


            // Every new view starts on the pending tab, whatever type was selected before.
            selectedRequestType = Constants.PENDING;

            homelistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(getActivity(), DetailedActivity.class);
                    // Takes the row from filterRequestModels by position, so that list must be in
                    // the adapter's row order. The putExtra overload used requires RequestModel to
                    // be Serializable or Parcelable.
                    intent.putExtra("request_data", filterRequestModels.get(position));
                    startActivity(intent);
                }
            });


            return view;
        }

        /**
         * Filters locally when the search text is non-blank, and refetches from the server when it
         * is blank.
         */
        public void filterRequest () {
            ArrayList<RequestModel> matchingRequestModels = new ArrayList<>();
            // The text is trimmed only for this check. The matching below uses the untrimmed
            // lowercased text, so leading or trailing spaces must also match.
            if (searchText.getText().toString().trim().length() > 0) {
                // With no loaded requests, nothing changes and the current rows stay.
                if (getRequestResponseModel != null && getRequestResponseModel.getRequestModels().size() > 0) {
                    // Matching is a case-insensitive substring test over six fields, in order. The
                    // first field that matches adds the request and skips the rest, so a request
                    // is added at most once.
                    for (RequestModel requestModel : getRequestResponseModel.getRequestModels()) {
                        if ((requestModel.Codigo_Solicitud + "").toLowerCase().contains(searchText.getText().toString().toLowerCase())) {
                            matchingRequestModels.add(requestModel);
                            continue;
                        }
                        if ((requestModel.Person_que_Reporta + "").toLowerCase().contains(searchText.getText().toString().toLowerCase())) {
                            matchingRequestModels.add(requestModel);
                            continue;
                        }
                        if ((requestModel.Sucursal + "").toLowerCase().contains(searchText.getText().toString().toLowerCase())) {
                            matchingRequestModels.add(requestModel);
                            continue;
                        }
                        if ((requestModel.Categoria + "").toLowerCase().contains(searchText.getText().toString().toLowerCase())) {
                            matchingRequestModels.add(requestModel);
                            continue;
                        }
                        if ((requestModel.Prioridad + "").toLowerCase().contains(searchText.getText().toString().toLowerCase())) {
                            matchingRequestModels.add(requestModel);
                            continue;
                        }
                        if ((requestModel.TecnicoAsignado + "").toLowerCase().contains(searchText.getText().toString().toLowerCase())) {
                            matchingRequestModels.add(requestModel);
                            continue;
                        }
                    }
                    // The new list replaces the shown one only after the loop finishes.
                    filterRequestModels = matchingRequestModels;
                    homeListAdapter.notifyDataSetChanged();
                }
            } else {
                // onCreateView always sets month and year, so this holds once the view exists. It
                // then refetches with seven parameters, adding request id and category, and
                // refreshes the counters too.
                if (getSelectedCategory().length() > 0 || getSelectedMonth().length() > 0 || getSelectedRequestId().length() > 0 || getSelectedYear().length() > 0) {
                    String userId = "";
                    if (userModel.Codigo_Tipo_Usuario == 2) {
                        userId = userModel.Cedula;
                    }
                    getRequestServerCall = new ConnectToServer(getActivity(), "Get_Request_29_2_2020", HomeFragment.this, getResources().getString(R.string.ldfspw)).execute(new String[]{userId, "" + selectedRequestType, getSelectedMonth(), Sisman.getBranchId(getActivity()), getSelectedYear(), getSelectedRequestId(), getSelectedCategory()});
                    getCountServerCall = new ConnectToServer(getActivity(), "GetCount", this, getResources().getString(R.string.ldfspw)).execute(new String[]{userId, Sisman.getBranchId(getActivity()).equalsIgnoreCase("0") ? "" : Sisman.getBranchId(getActivity()), "" + selectedYear, "" + selectedMonth});
                }
            }
        }

        /**
         * Runs on every return to the fragment, including coming back from the detail, add or
         * report screens, so the list and counters are fetched again each time.
         */
        @Override
        public void onResume () {
            super.onResume();
            String userId = "";
            if (userModel.Codigo_Tipo_Usuario == 2) {
                userId = userModel.Cedula;
            }


                // The first resume after view creation sends "-1" as the type; later resumes send
                // selectedRequestType.
                getRequestServerCall = new ConnectToServer(getActivity(), "Get_Request_29_2_2020", this, getResources().getString(R.string.ldfspw)).execute(new String[]{userId, intialLaunch ? "-1" : "" + selectedRequestType, "" + selectedMonth, Sisman.getBranchId(getActivity()), "" + selectedYear});
            intialLaunch = false;


            getCountServerCall = new ConnectToServer(getActivity(), "GetCount", this, getResources().getString(R.string.ldfspw)).execute(new String[]{userId, Sisman.getBranchId(getActivity()).equalsIgnoreCase("0") ? "" : Sisman.getBranchId(getActivity()), "" + selectedYear, "" + selectedMonth});
        }

        /**
         * A type outside the four constants leaves the title unchanged.
         */
        private void setTitleText () {
            switch (selectedRequestType) {
                case Constants.PENDING:
                    title.setText(getResources().getString(R.string.nuevasolicitudHome));
                    break;
                case Constants.ASSIGNED:
                    title.setText(getResources().getString(R.string.SoliAsignadasHome));
                    break;
                case Constants.SOLVED:
                    title.setText(getResources().getString(R.string.SoliSolucionadasHome));
                    break;
                case Constants.CLOSED:
                    title.setText(getResources().getString(R.string.SoliCerradasHome));
                    break;
            }


        }

        @Override
        public void onAttach (Context context){
            super.onAttach(context);
        }

        @Override
        public void onDetach () {
            super.onDetach();
            // The branch list answers into the spinner with the fragment's context, which a
            // detached fragment no longer has.
            if (getSucursalesServerCall != null) getSucursalesServerCall.cancel(true);

        }


        /**
         * Dispatches on the api name given to ConnectToServer, so the strings here must match
         * those used when starting the tasks. A null result is ignored in every case.
         */
        @Override
        public void onResponse (Object object, String api){
            switch (api) {
                case "Get_Request_29_2_2020":
                    if (object != null) {

                        getRequestResponseModel = (GetRequestResponseModel) object;
                        filterRequestModels = new ArrayList<>();
                        // The shown list now aliases the full list, so their sizes match. The text
                        // watcher relies on this to treat an empty box as nothing to do.
                        filterRequestModels = getRequestResponseModel.getRequestModels();
                        // Clears the advanced-search category and id, so later refetches from an
                        // emptied box no longer send them.
                        selectedCategory = "";
                        selectedRequestId = "";

                        // The adapter is created on the first response and receives this fragment.
                        // Later responses only notify it.
                        if (homelistview.getAdapter() == null) {
                            homeListAdapter = new HomeListviewAdapter(this);
                            homelistview.setAdapter(homeListAdapter);
                        } else {
                            homeListAdapter.notifyDataSetChanged();
                        }

                        // An empty result hides the list and shows the error layout, which doubles
                        // as a shortcut to adding a request.
                        if (getRequestResponseModel.getRequestModels().size() == 0) {
                            homelistview.setVisibility(View.GONE);
                            errorLayout.setVisibility(View.VISIBLE);
                        } else {
                            homelistview.setVisibility(View.VISIBLE);
                            errorLayout.setVisibility(View.GONE);
                        }

                        // Must come after the list is aliased above. The watcher then sees equal
                        // sizes and does not start another fetch.
                        searchText.setText("");
                    }

                    break;

                case "GetCount":
                    if (object != null) {
                        GetCountModel getCountModel = (GetCountModel) object;
                        // Each counter shows the count that GetCountModel returns for that status
                        // constant.
                        newrequestCount.setText("" + getCountModel.getCountByType(Constants.PENDING));
                        assignRequestCount.setText("" + getCountModel.getCountByType(Constants.ASSIGNED));
                        solvedRequestCount.setText("" + getCountModel.getCountByType(Constants.SOLVED));
                        closedRequestCount.setText("" + getCountModel.getCountByType(Constants.CLOSED));
                    }
                    break;


                case "Get_General_Gen_Sucursales":
                    if (object != null) {
                        getSucursalesControllers = (GetSucursalesControllers) object;
                        // Set before setAdapter, so the selection callback caused by the new
                        // adapter is swallowed instead of refetching.
                        isIntialBranchLoader = true;
                        branchArrayAdapter = new ArrayAdapter<String>(getContext(),
                                android.R.layout.simple_spinner_item, getSucursalesControllers.getSpinnerGenSucursaleModels(getActivity()));
                        branchArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        branchList.setAdapter(branchArrayAdapter);

                        // Restores the saved branch. A saved Branch_Id of "0" selects entry 0;
                        // otherwise the first label equal to the saved Branch_Name is selected.
                        // With labels A, B, C and saved name "C", position 2 is chosen. With no
                        // match, the spinner keeps its default entry.
                        int position = 0;

                        for (String branchName : getSucursalesControllers.getSpinnerGenSucursaleModels(getActivity())) {
                            if (PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("Branch_Id", "").equals("0")) {
                                branchList.setSelection(0);
                                break;
                            } else {
                                if (PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("Branch_Name", "").equals(branchName)) {
                                    branchList.setSelection(position);
                                    break;
                                }
                            }

                            position += 1;
                        }
                    }
                    break;

                // When a status-change result arrives, it refetches the current tab's requests.
                // The counters are not refetched here.
                case "Actualiza_Pasa_Estado_by_Status":
                    if (object != null) {
                        String userId = "";
                        if (userModel.Codigo_Tipo_Usuario == 2) {
                            userId = userModel.Cedula;
                        }
                        getRequestServerCall = new ConnectToServer(getActivity(), "Get_Request_29_2_2020", this, getActivity().getResources().getString(R.string.ldfspw)).execute(new String[]{userId, "" + selectedRequestType, "" + selectedMonth, Sisman.getBranchId(getActivity()), "" + selectedYear});
                    }
                    break;
            }

        }

        /**
         * Failures are ignored, and the screen keeps its previous rows and counters.
         */
        @Override
        public void onError (Exception e, String api){

        }

        @Override
        public void onFailedToConnectInternet (Exception e, String api){

        }

        /**
         * These getters return "" for null, so the length checks in filterRequest and the request
         * parameters never see null.
         */
        public String getSelectedMonth () {
            return selectedMonth == null ? "" : selectedMonth;
        }

        public void setSelectedMonth (String selectedMonth){
            this.selectedMonth = selectedMonth;
        }

        public String getSelectedYear () {
            return selectedYear == null ? "" : selectedYear;
        }

        public void setSelectedYear (String selectedYear){
            this.selectedYear = selectedYear;
        }

        public String getSelectedCategory () {
            return selectedCategory == null ? "" : selectedCategory;
        }

        public void setSelectedCategory (String selectedCategory){
            this.selectedCategory = selectedCategory;
        }

        public String getSelectedSubCategory () {
            return selectedSubCategory == null ? "" : selectedSubCategory;
        }

        public void setSelectedSubCategory (String selectedSubCategory){
            this.selectedSubCategory = selectedSubCategory;
        }

        public void setSelectedTechnician (String selectedTechician){
            this.selectedTechician = selectedTechician;
        }

        public String getSelectedRequestId () {
            return selectedRequestId == null ? "" : selectedRequestId;
        }

        public void setSelectedRequestId (String selectedRequestId){
            this.selectedRequestId = selectedRequestId;
        }

        public String getSelectedEstado () {
            return selectedEstado == null ? "" : selectedEstado;
        }

        public void setSelectedEstado (String selectedEstado){
            this.selectedEstado = selectedEstado;
        }

        public void onButtonPressed (Uri uri){

        }
    }
