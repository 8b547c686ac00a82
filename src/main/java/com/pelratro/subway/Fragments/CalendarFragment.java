/*
 * Shows a month calendar of service requests fetched from a server and lists the requests of the
 * selected day, with counts per status. Each fetch goes through ConnectToServer with the tag
 * "Get_Request_29_2_2020", and its reply arrives in onResponse. onResponse replaces
 * getRequestResponseModel, marks day types on the calendar, cuts filterRequestModels for
 * selectedDay and installs a new adapter. onResume, a month change, a search refilter with an
 * empty box and the "Actualiza_Pasa_Estado_by_Status" reply each start that fetch. Day presses
 * only slice the cached reply locally, and the search box narrows the adapter's list without
 * touching filterRequestModels.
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
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelratro.subway.Activity.DetailedActivity;
import com.pelratro.subway.Adapter.CalendarListviewAdapter;
import com.pelratro.subway.CustomDialogs.AdvanceSearchDialog;
import com.pelratro.subway.CustomViews.CalendarView;
import com.pelratro.subway.Listeners.ConnectionListener;
import com.pelratro.subway.Model.GetRequestResponseModel;
import com.pelratro.subway.Model.RequestModel;
import com.pelratro.subway.Model.UserModel;
import com.pelratro.subway.R;
import com.pelratro.subway.ServerThread.ConnectToServer;
import com.pelratro.subway.Sisman;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;

public class CalendarFragment extends Fragment implements ConnectionListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    /**
     * Last successful server reply. Each response replaces it, and day presses read it to pick
     * that day's requests without another fetch.
     */
    public GetRequestResponseModel getRequestResponseModel = new GetRequestResponseModel();
    /**
     * Requests of selectedDay as cut from the reply. The adapter's requestModels may hold a
     * search-narrowed subset of it, and the text watcher compares the two sizes to tell whether a
     * narrowing is in effect.
     */
    public ArrayList<RequestModel> filterRequestModels=new ArrayList<>();
    private EditText searchText;
    private TextView advanceSearch;
    private TextView title;//title Textview
    private TextView newrequestCount, assignRequestCount, solvedRequestCount, closedRequestCount;
    private CalendarView calendarView;
    private HashSet<Date> events = new HashSet<>();
    /**
     * Day map from the reply's getDaysList, handed to the calendar on each update. A month change
     * empties it until the next reply.
     */
    private LinkedHashMap<String, String> dayTypes = new LinkedHashMap<>();
    /**
     * Drives the title, the day key used to slice the reply, and the month and year sent with each
     * month-based fetch.
     */
    private Calendar selectedDay;
    private RelativeLayout errorLayout;
    private ListView calendarlistview;
    private DateFormat daysformat = new SimpleDateFormat("dd");
    private UserModel userModel;
    private String selectedEstado;
    /**
     * One-based month and year as strings, seeded from today in onCreateView and changed only
     * through the setters. They feed the advance search dialog and the refetch in filterRequest;
     * the month arrows move selectedDay instead.
     */
    private String selectedMonth;
    private String selectedYear;
    private CalendarListviewAdapter calendarlistviewadapter;
    private String selectedCategory;
    private String selectedRequestId;
    private String branchId;
    /**
     * Latest fetch task. The day and month handlers use its status as a busy flag and do nothing
     * until it is FINISHED. It is first assigned in onResume, which runs after onCreateView.
     */
    private AsyncTask<String, Object, Object> getRequestServerCall;
    private SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm a");
    public CalendarFragment() {
        // Required empty public constructor
    }
    /**
     * Puts both strings in the arguments bundle so onCreate can read them back, including after
     * the system recreates the fragment.
     */
    public static CalendarFragment newInstance(String param1, String param2) {
        CalendarFragment fragment = new CalendarFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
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
        View mainView = inflater.inflate(R.layout.fragment_calendar, container, false);
        userModel = Sisman.getGsonObject().fromJson(PreferenceManager.getDefaultSharedPreferences(getActivity())
                .getString("User_Model", ""), UserModel.class);
        branchId=PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("Branch_Id", "");
        Calendar currentDate = Calendar.getInstance();
        // Calendar.MONTH is zero-based, hence the +1: February, index 1, is stored as "2".
        selectedMonth = (currentDate.get(Calendar.MONTH) + 1) + "";
        selectedYear = (currentDate.get(Calendar.YEAR)) + "";
        newrequestCount=(TextView)mainView.findViewById(R.id.newRequestCount);
        assignRequestCount=(TextView)mainView.findViewById(R.id.assignRequestCount);
        solvedRequestCount=(TextView)mainView.findViewById(R.id.solvedRequestCount);
        closedRequestCount=(TextView)mainView.findViewById(R.id.closedRequestCount);
        searchText=(EditText)mainView.findViewById(R.id.searchText);
        advanceSearch=(TextView)mainView.findViewById(R.id.advancedSearch);
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Refilters when the box has text, or when it was just cleared while the adapter
                // still shows a narrowed list (the sizes differ). An empty box over the full day
                // list does nothing.
                if (calendarlistviewadapter != null &&
                        (calendarlistviewadapter.requestModels.size() != filterRequestModels.size() ||
                        searchText.getText().toString().trim().length() > 0)) {
                    filterRequest();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        advanceSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Showing advance search dialog
                new AdvanceSearchDialog(CalendarFragment.this,selectedMonth,selectedYear,selectedCategory,getSelectedRequestId()).show();
            }
        });
        // Mark today as an event day
        events.add(new Date());
        title = (TextView) mainView.findViewById(R.id.title);
        calendarlistview = (ListView) mainView.findViewById(R.id.calendarlistview);
        calendarView = (CalendarView) mainView.findViewById(R.id.calendar_view);
        errorLayout = (RelativeLayout) mainView.findViewById(R.id.errorLayout);
        // The first draw uses today with no day types; those come with the first reply.
        calendarView.updateCalendar(events, Calendar.getInstance(), 6 * 7, true, null);
        selectedDay = Calendar.getInstance();
         userModel = Sisman.getGsonObject().fromJson(PreferenceManager.getDefaultSharedPreferences(getActivity())
                .getString("User_Model", ""), UserModel.class);
        // assign event handler
        calendarView.setEventHandler(new CalendarView.EventHandler() {
            @Override
            public void onDayPress(Date date) {
                // Ignored while a fetch runs, because its reply rebuilds the list from selectedDay
                // and would overwrite what this press shows.
                if (getRequestServerCall.getStatus() == AsyncTask.Status.FINISHED ) {
                    DateFormat yearFormat = new SimpleDateFormat("yyyy");
                    int dayOfMonth = date.getDate();
                    int month = date.getMonth();
                    // Date.getDate and getMonth give the day and the zero-based month, but
                    // Date.getYear counts from 1900, so the year is read by formatting with
                    // "yyyy".
                    int year = Integer.parseInt(yearFormat.format(date));
                    Calendar calendarr = Calendar.getInstance();
                    calendarr.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    calendarr.set(Calendar.MONTH, month);
                    calendarr.set(Calendar.YEAR, year);
                    selectedDay = calendarr;
                    calendarView.updateCalendar(events, selectedDay, 6 * 7, true, dayTypes);
                    setTitleText();
                    filterRequestModels=new ArrayList<>();
                    // The key is day/month/year with no zero padding, built the same way as in
                    // onResponse. Day 5 with month index 2 gives "5/3/" followed by the four-digit
                    // year.
                    filterRequestModels = getRequestResponseModel.getRequestByDate(selectedDay.get(Calendar.DAY_OF_MONTH) + "/" + (selectedDay.get(Calendar.MONTH) + 1) + "/" + selectedDay.get(Calendar.YEAR));
                    calendarlistviewadapter = new CalendarListviewAdapter(getActivity(), filterRequestModels, CalendarFragment.this);
                    calendarlistview.setAdapter(calendarlistviewadapter);
                    // With no requests, the list is hidden behind the error layout and the four
                    // counters keep the values they already had.
                    if (filterRequestModels.size() == 0) {
                        calendarlistview.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.VISIBLE);
                    } else {
                        //Setting data to textview
                        newrequestCount.setText((getCount("Pendiente")+getCount("Nuevo")) + "");
                        assignRequestCount.setText((getCount("Asignada")) + "");
                        solvedRequestCount.setText((getCount("Solucionado")) + "");
                        closedRequestCount.setText((getCount("Cerrada")) + "");
                        calendarlistview.setVisibility(View.VISIBLE);
                        errorLayout.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onDayLongPress(Date date) {
            }
           @Override
           public void onMonthChanged(int Months) {
                if (getRequestServerCall.getStatus()==AsyncTask.Status.FINISHED) {
                    // Calendar.add keeps the day of month where it can. Moving from day 31 into a
                    // 30-day month lands on day 30, and that day becomes the one used for the
                    // title and the next slice.
                    selectedDay.add(Calendar.MONTH, Months);
                    dayTypes = new LinkedHashMap<>();
                    setTitleText();
                    calendarView.updateCalendar(events, selectedDay, 6 * 7, true, dayTypes);
                    //Resetting data
                    searchText.setText("");
                    // The setText above fires the text watcher, which may start a refetch from
                    // filterRequest if a search was active. The list is emptied afterwards, so
                    // every counter below reads zero until the reply comes.
                    filterRequestModels=new ArrayList<>();

                    if (calendarlistviewadapter != null) {
                        calendarlistviewadapter.requestModels=filterRequestModels;
                        calendarlistviewadapter.notifyDataSetChanged();
                    }
                    //Setting data to textview
                    newrequestCount.setText((getCount("Pendiente")+getCount("Nuevo")) + "");
                    assignRequestCount.setText((getCount("Asignada")) + "");
                    solvedRequestCount.setText((getCount("Solucionado")) + "");
                    closedRequestCount.setText((getCount("Cerrada")) + "");

                    String userId = "";
                    // The Cedula is sent as the user id only when Codigo_Tipo_Usuario is 2;
                    // otherwise the id is empty. The same rule is repeated at each fetch.
                    if (userModel.Codigo_Tipo_Usuario == 2) {
                        userId = userModel.Cedula;
                    }
                    // The calendar's request count is reset to zero here, and onResponse sets it
                    // again from the reply.
                    calendarView.updateRequestCount(0);
                    // This call passes the user id, an empty estado, the one-based month, the
                    // branch and the year.
                    getRequestServerCall = new ConnectToServer(CalendarFragment.this.getActivity(), "Get_Request_29_2_2020",
                            CalendarFragment.this, getActivity().getResources().getString(R.string.ldfspw)).
                            execute(new String[]{userId, "", ((selectedDay.get(Calendar.MONTH) + 1)) + "", Sisman.getBranchId(getActivity()), selectedDay.get(Calendar.YEAR) + ""});
                }

            }
        });
        //Clearing the listview adapter
        calendarlistview.setAdapter(null);
        setTitleText();
        calendarlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                // The chosen request is passed to DetailedActivity under the key "request_data".
                // onResume then reloads the month when this screen shows again.
                Intent i=new Intent(getActivity(), DetailedActivity.class);
                // The item is taken by position from the list the adapter shows.
                i.putExtra("request_data",
                        calendarlistviewadapter.getItem(pos));
                startActivity(i);
            }
        });
        return mainView;
    }

    //Get number of request by status
    private int getCount(String status){
        // Counts entries of the selected day's full list, not the search-narrowed one, whose
        // codigo_estado equals status exactly. The caller adds two codes for the first counter, so
        // two "Nuevo" and one "Pendiente" show 3.
        int count=0;
        for (RequestModel requestModel:filterRequestModels){
            if(requestModel.codigo_estado.equals(status)){
                count++;
            }
        }
        return  count;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onCreateView, so selectedDay and calendarView exist. The calendar count is
        // reset to zero before the fetch, and onResponse sets it again.
        String userId="";
        if(userModel.Codigo_Tipo_Usuario==2){
            userId=userModel.Cedula;
        }
        //WebService function call
        calendarView.updateRequestCount(0);
        // Data is reloaded on every resume for the month and year of selectedDay.
        getRequestServerCall=new ConnectToServer(CalendarFragment.this.getActivity(), "Get_Request_29_2_2020",
                CalendarFragment.this, getResources().getString(R.string.ldfspw)).
                execute(new String[]{userId,"",((selectedDay.get(Calendar.MONTH)+1))+"", Sisman.getBranchId(getActivity()), selectedDay.get(Calendar.YEAR)+""});
    }
    //Filtering listview
    public void filterRequest(){
        // Does nothing until a reply has installed an adapter. With text, it keeps the day's
        // requests whose id, reporter, branch, category, priority or technician contains the text,
        // ignoring case. The "" + prefix turns a null field into the text "null" instead of
        // failing.
        if(calendarlistviewadapter!=null) {
            ArrayList<RequestModel> tempfilterRequestModel=new ArrayList<>();
            if (searchText.getText().toString().trim().length() > 0) {
                if (calendarlistviewadapter != null && filterRequestModels.size()>0) {
                    for(RequestModel requestModel:filterRequestModels){
                        if(("" + requestModel.Codigo_Solicitud).toLowerCase().contains(searchText.getText().toString().toLowerCase())||
                                ("" + requestModel.Person_que_Reporta).toLowerCase().contains(searchText.getText().toString().toLowerCase())||
                                ("" + requestModel.Sucursal).toLowerCase().contains(searchText.getText().toString().toLowerCase())||
                                ("" + requestModel.Categoria).toLowerCase().contains(searchText.getText().toString().toLowerCase())||
                                ("" + requestModel.Prioridad).toLowerCase().contains(searchText.getText().toString().toLowerCase())||
                        ( "" + requestModel.TecnicoAsignado).toLowerCase().contains(searchText.getText().toString().toLowerCase())){
                            tempfilterRequestModel.add(requestModel);
                        }
                    }
                    // Only the adapter's list is swapped. filterRequestModels stays whole, so the
                    // next search starts from the full day, and the counters do not change.
                    calendarlistviewadapter.requestModels = tempfilterRequestModel;
                    calendarlistviewadapter.notifyDataSetChanged();
                }
            } else {
                 // With an empty box, it refetches using the advance search criteria: seven
                 // parameters instead of five, adding estado, request id and category. The getters
                 // turn null into "", so the fetch is skipped only when all four values are empty.
                 if (getSelectedCategory().length() > 0 ||
                         getSelectedMonth().length() > 0 || getSelectedRequestId().length() > 0 ||
                         getSelectedYear().length() > 0) {
                    String userId = "";
                    if (userModel.Codigo_Tipo_Usuario == 2) {
                        userId = userModel.Cedula;
                    }
                    getRequestServerCall = new ConnectToServer(CalendarFragment.this.getActivity(), "Get_Request_29_2_2020",
                            CalendarFragment.this, getResources().getString(R.string.ldfspw)).
                            execute(new String[]{userId, getSelectedEstado() + "", getSelectedMonth(), Sisman.getBranchId(getActivity())
                                    , getSelectedYear(), getSelectedRequestId(), getSelectedCategory()});
                }
            }
        }
    }

    /**
     * Returns "" for null so filterRequest can test the length and send the value without null
     * checks. The other getters follow the same rule.
     */
    public String getSelectedMonth() {
        return selectedMonth==null?"":selectedMonth;
    }

    public void setSelectedMonth(String selectedMonth) {
        this.selectedMonth = selectedMonth;
    }

    public String getSelectedYear() {
        return selectedYear==null?"":selectedYear;
    }

    public void setSelectedYear(String selectedYear) {
        this.selectedYear = selectedYear;
    }

    public String getSelectedCategory() {
        return selectedCategory==null?"":selectedCategory;
    }

    public void setSelectedCategory(String selectedCategory) {
        this.selectedCategory = selectedCategory;
    }

    public String getSelectedRequestId() {
        return selectedRequestId==null?"":selectedRequestId;
    }

    public void setSelectedRequestId(String selectedRequestId) {
        this.selectedRequestId = selectedRequestId;
    }

    private void setTitleText() {
        // Prints the abbreviated weekday, then day, month and year as two-, two- and four-digit
        // numbers. Day 5 of March gives the weekday followed by "05 03" and the year.
        SimpleDateFormat sdf = new SimpleDateFormat("EEE dd MM yyyy");
        title.setText(sdf.format(selectedDay.getTimeInMillis()));
    }
    public void onButtonPressed(Uri uri) {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResponse(Object response, String tag) {
        // Tags name which call produced the response. Any other tag is ignored.
        switch (tag) {
            case "Get_Request_29_2_2020":
                // A null reply leaves the previous reply, list and counters in place.
                if (response != null) {
                    getRequestResponseModel = (GetRequestResponseModel) response;
                    dayTypes = getRequestResponseModel.getDaysList();
                    calendarView.updateCalendar(events, selectedDay, 6 * 7, true, dayTypes);
                    filterRequestModels=new ArrayList<>();
                    filterRequestModels = getRequestResponseModel.getRequestByDate(selectedDay.get(Calendar.DAY_OF_MONTH) + "/" + (selectedDay.get(Calendar.MONTH) + 1) + "/" + selectedDay.get(Calendar.YEAR));
                    // A new adapter over the unfiltered day list replaces any search narrowing.
                    // Text left in the search box is not applied again until it changes.
                    calendarlistviewadapter = new CalendarListviewAdapter(getActivity(), filterRequestModels, this);
                    calendarlistview.setAdapter(calendarlistviewadapter);
                    // The month key is "/" + one-based month + "/" + year: month index 2 gives
                    // "/3/" followed by the year, the same ending as the day keys.
                    calendarView.updateRequestCount(getRequestResponseModel.getCountOfRequestByMonth("/"+(selectedDay.get(Calendar.MONTH) + 1)+"/"+selectedDay.get(Calendar.YEAR)));
                    // Same display rule as a day press: an empty day shows the error layout and
                    // leaves the counters as they were.
                    if (filterRequestModels.size() == 0) {
                        calendarlistview.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.VISIBLE);
                    } else {
                        // Setting data to textview
                        newrequestCount.setText((getCount("Pendiente")+getCount("Nuevo")) + "");
                        assignRequestCount.setText((getCount("Asignada")) + "");
                        solvedRequestCount.setText((getCount("Solucionado")) + "");
                        closedRequestCount.setText((getCount("Cerrada")) + "");
                        calendarlistview.setVisibility(View.VISIBLE);
                        errorLayout.setVisibility(View.GONE);
                    }
                }
                break;
            case "Actualiza_Pasa_Estado_by_Status":
                // Any reply reloads the month, as onResume does.
                if (response != null) {
                    // Reloads with the month and year of selectedDay, not the advance search
                    // criteria. Its reply then comes back through the "Get_Request_29_2_2020"
                    // case.
                    String userId = "";
                    if (userModel.Codigo_Tipo_Usuario == 2) {
                        userId = userModel.Cedula;
                    }
                    getRequestServerCall = new ConnectToServer(getActivity(), "Get_Request_29_2_2020", this, getResources().getString(R.string.ldfspw))
                            .execute(new String[]{userId, "", ((selectedDay.get(Calendar.MONTH) + 1)) + "", Sisman.getBranchId(getActivity()), selectedDay.get(Calendar.YEAR) + ""});
                }
                break;
        }
    }

    public void setSelectedEstado( String selectedEstado) {
        this.selectedEstado = selectedEstado;
    }

    public String getSelectedEstado() {
        return selectedEstado==null?"":selectedEstado;
    }

    /**
     * Connection failures are not handled here. The screen keeps whatever it last showed.
     */
    @Override
    public void onFailedToConnectInternet(Exception e, String tag) {

    }

    /**
     * Errors are ignored as well, so a failed fetch leaves the last reply, list and counters on
     * screen.
     */
    @Override
    public void onError(Exception e, String tag) {

    }
}
