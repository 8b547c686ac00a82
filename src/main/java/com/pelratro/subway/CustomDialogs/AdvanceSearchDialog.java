/*
 * Builds a filter form with month, year, category, sub category and technician spinners, a request
 * id field and four status boxes, pre-set from values the opening fragment passes in. Each
 * constructor stores the incoming values before filling the year and list arrays. loadViews then
 * attaches adapters and moves each spinner to the position that matches those values. Spinner
 * listeners set in intializeViews copy each choice into the selected* fields. The check boxes push
 * a status string to the fragment at once. The apply button hands the remaining fields to the
 * fragment, asks it to filter, and closes the dialog. The calendar variant hides the sub category
 * row and leaves the sub category and technician lists empty.
 */
package com.pelratro.subway.CustomDialogs;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelratro.subway.Fragments.CalendarFragment;
import com.pelratro.subway.Fragments.HomeFragment;
import com.pelratro.subway.Model.GetRequestResponseModel;
import com.pelratro.subway.R;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Filter dialog shared by HomeFragment and CalendarFragment; exactly one of homeFragment or
 * calendarFragment is set, and the other is null.
 */
public class AdvanceSearchDialog extends Dialog {

    private Spinner monthSpinner;
    private Spinner yearSpinner;
    private Spinner categorySpinner;
    private Spinner subcategorySpinner;
    private Spinner technicianSpinner;
    private EditText requestId;
    private CheckBox assigned;
    private CheckBox pending;
    private CheckBox closed;
    private CheckBox solved;
    private TextView applyFilterBtn;

    /**
     * Positions line up with monthArrayNumber, so a spinner position picks the two-digit month
     * code; position 0 ("Month") maps to "", meaning no month.
     */
    public String[] monthArray = new String[]{"Month", "January", "February", "March", "April", "May", "June",
            "July", "August", "September", "October", "November", "December"};
    public String[] monthArrayNumber = new String[]{"", "01", "02", "03", "04", "05", "06", "07", "08", "09", "10",
            "11", "12"};
    /**
     * Eleven slots: "Year", then the current year and the nine before it, filled by
     * intializeYearArray.
     */
    public String[] yearArray = new String[11];

    private ArrayList<String> availableCategories = new ArrayList<>();
    private ArrayList<String> availableSubCategories = new ArrayList<>();
    private ArrayList<String> availableTechnicians = new ArrayList<>();

    private String selectedMonth;
    private String selectedYear;
    private String selectedCategory;
    private String selectedSubCategory;
    private String selectedTechnician;

    /**
     * These ints start at 0, the placeholder position, and keep that value when no match is found.
     */
    private int defaultMonthSelectedPosition, defaultCategorySelectedPosition, defaultSubCategorySelectedPosition,
            defaultTechnicianSelectedPosition, defaultYearSelectedPosition;

    /**
     * Only one of these two is non-null; every fork in this class tests homeFragment first.
     */
    private HomeFragment homeFragment;
    private CalendarFragment calendarFragment;

    /**
     * Fields are assigned before the array builders run, because intializeYearArray compares
     * against selectedYear and loadViews later matches the lists against the stored strings.
     */
    public AdvanceSearchDialog(HomeFragment homeFragment, String selectedMonth, String selectedYear,
                               String selectedCategory, String selectedSubCategory, String selectedTechnician, String selectedRequestId) {
        super(homeFragment.getActivity());
        this.homeFragment = homeFragment;
        setContentView(R.layout.advance_search_dialog);
        intializeViews();

        this.selectedMonth = selectedMonth;
        this.selectedYear = selectedYear;
        this.selectedCategory = selectedCategory;
        this.selectedSubCategory = selectedSubCategory;
        this.selectedTechnician = selectedTechnician;
        requestId.setText("" + selectedRequestId);
        intializeYearArray();
        intializeCategoryArray();
        intializeSubCategoryArray();
        intializeTechnicianArray();

        loadViews();
    }

    public AdvanceSearchDialog(CalendarFragment calendarFragment, String selectedMonth, String selectedYear,
                               String selectedCategory, String selectedRequestId) {
        super(calendarFragment.getActivity());
        this.calendarFragment = calendarFragment;
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, 340);
        setContentView(R.layout.advance_search_dialog);
        intializeViews();

        this.selectedMonth = selectedMonth;
        this.selectedYear = selectedYear;
        this.selectedCategory = selectedCategory;
        // Set to "" rather than left null, so loadViews still runs its search. The list is empty,
        // so nothing matches and position 0 is kept.
        selectedSubCategory = "";
        requestId.setText("" + selectedRequestId);
        intializeYearArray();
        intializeCategoryArray();
        // Hiding the row is the only sub category handling on this path, and apply here passes no
        // sub category to the fragment.
        findViewById(R.id.subcategoryLayout).setVisibility(View.GONE);

        loadViews();
    }

    /**
     * Picks the model from whichever fragment opened the dialog, so the list builders work for
     * both constructors.
     */
    private GetRequestResponseModel getRequestResponseModel() {

        return homeFragment != null ? homeFragment.getRequestResponseModel : calendarFragment.getRequestResponseModel;
    }

    /**
     * The placeholder at index 0 is what the category listener maps back to "".
     */
    private void intializeCategoryArray() {
        availableCategories = new ArrayList<>();
        availableCategories.add("Select category");

        availableCategories.addAll(getRequestResponseModel().getAvailableCategories());
    }

    /**
     * Same pattern as the category list: a placeholder at index 0, followed by the model's names
     * in the model's order.
     */
    private void intializeSubCategoryArray() {
        availableSubCategories = new ArrayList<>();
        availableSubCategories.add("Select sub category");

        availableSubCategories.addAll(getRequestResponseModel().getAvailableSubCategories());
    }

    private void intializeTechnicianArray() {
        availableTechnicians = new ArrayList<>();
        availableTechnicians.add("Select technician");

        availableTechnicians.addAll(getRequestResponseModel().getAvailableTechnician());
    }

    private void loadViews() {
        // The month adapter is fixed; the other spinners get adapters over the arrays and lists
        // the constructor built.
        ArrayAdapter<String> aa = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, monthArray);
        aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        monthSpinner.setAdapter(aa);

        try {
            // selectedMonth holds a month number as text, so "03" parses to 3, which is March's
            // position in monthArray. An empty or non-numeric value throws, the exception is
            // swallowed, and the spinner stays on "Month".
            defaultMonthSelectedPosition = Integer.parseInt(selectedMonth);
        } catch (Exception e) {

        }
        monthSpinner.setSelection(defaultMonthSelectedPosition);

        ArrayAdapter<String> yearArrayAdapter =
                new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, yearArray);
        yearArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        yearSpinner.setAdapter(yearArrayAdapter);
        // defaultYearSelectedPosition was set by intializeYearArray, which both constructors run
        // before loadViews.
        yearSpinner.setSelection(defaultYearSelectedPosition);

        ArrayAdapter<String> categorySpinnerAdapter =
                new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, availableCategories);
        categorySpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        categorySpinner.setAdapter(categorySpinnerAdapter);

        ArrayAdapter<String> subcategorySpinnerAdapter =
                new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, availableSubCategories);
        subcategorySpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        subcategorySpinner.setAdapter(subcategorySpinnerAdapter);

        ArrayAdapter<String> technicianSpinnerAdapter =
                new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, availableTechnicians);
        technicianSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        technicianSpinner.setAdapter(technicianSpinnerAdapter);

        // Each of these blocks picks the first list entry equal to the passed-in name; with no
        // match, the default position stays 0, the placeholder. A null value skips the block
        // entirely.
        if (selectedCategory != null) {
            int count = 0;
            for (String c : availableCategories) {
                if (selectedCategory.equals(c)) {
                    defaultCategorySelectedPosition = count;
                    break;
                }
                ++count;
            }

            categorySpinner.setSelection(defaultCategorySelectedPosition);
        }

        if (selectedSubCategory != null) {
            int count = 0;
            for (String c : availableSubCategories) {
                if (selectedSubCategory.equals(c)) {
                    defaultSubCategorySelectedPosition = count;
                    break;
                }
                ++count;
            }

            subcategorySpinner.setSelection(defaultSubCategorySelectedPosition);
        }

        // selectedTechnician is never set on the calendar path, so this block runs only for the
        // home dialog.
        if (selectedTechnician != null) {
            int count = 0;
            for (String c : availableTechnicians) {
                if (selectedTechnician.equals(c)) {
                    defaultTechnicianSelectedPosition = count;
                    break;
                }
                ++count;
            }

            technicianSpinner.setSelection(defaultTechnicianSelectedPosition);
        }
    }

    /**
     * Example: with current year Y, slots 1 to 10 hold Y down to Y-9, and a selectedYear equal to
     * Y-2 sets defaultYearSelectedPosition to 3. selectedYear must be non-null here, since equals
     * is called on it.
     */
    private void intializeYearArray() {
        Calendar currentDate = Calendar.getInstance();
        int currentYear = currentDate.get(Calendar.YEAR);

        int index = 0;
        yearArray[index] = "Year";
        ++index;
        for (int i = currentYear; i > currentYear - 10; i--) {
            yearArray[index] = "" + i;
            if (selectedYear.equals(yearArray[index])) {
                defaultYearSelectedPosition = index;
            }
            ++index;
        }
    }

    private void intializeViews() {
        requestId = findViewById(R.id.requestId);
        monthSpinner = findViewById(R.id.monthSpinner);
        yearSpinner = findViewById(R.id.yearSpinner);
        categorySpinner = findViewById(R.id.categorySpinner);
        subcategorySpinner = findViewById(R.id.subcategorySpinner);
        technicianSpinner = findViewById(R.id.technicianSpinner);
        applyFilterBtn = findViewById(R.id.applyFilterBtn);

        assigned = findViewById(R.id.assigned);
        pending = findViewById(R.id.pending);
        closed = findViewById(R.id.closed);
        solved = findViewById(R.id.solved);

        // All four boxes call setEstado, which rebuilds the whole string from every box, so the
        // order of clicks does not change the result.
        assigned.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                setEstado();
            }
        });

        pending.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                setEstado();
            }
        });

        solved.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                setEstado();
            }
        });

        closed.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                setEstado();
            }
        });

        monthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Position 0 yields "", the same empty value the other spinners use for no choice.
                selectedMonth = monthArrayNumber[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        yearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The placeholder becomes ""; any other position gives the year text itself, for
                // example position 1 gives the current year.
                if (position == 0) {
                    selectedYear = "";
                } else {
                    selectedYear = yearArray[position];
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    selectedCategory = "";
                } else {
                    // Stores the category name as shown in the list, which is the same form
                    // loadViews matches against when the dialog is reopened.
                    selectedCategory = availableCategories.get(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        subcategorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    selectedSubCategory = "";
                } else {
                    selectedSubCategory = availableSubCategories.get(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        applyFilterBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The setters run before filterRequest so the filter reads the new values. Status
                // is not set here, because setEstado has already pushed it.
                if (homeFragment != null) {
                    // An empty id field clears the fragment's request id.
                    homeFragment.setSelectedRequestId(requestId.getText().toString().trim());

                    homeFragment.setSelectedCategory(selectedCategory);
                    homeFragment.setSelectedSubCategory(selectedSubCategory);
                    homeFragment.setSelectedMonth(selectedMonth);
                    homeFragment.setSelectedYear(selectedYear);
                    homeFragment.filterRequest();

                    dismiss();
                } else {
                    // Same sequence as the home path, but without a sub category.
                    calendarFragment.setSelectedRequestId(requestId.getText().toString().trim());
                    calendarFragment.setSelectedCategory(selectedCategory);
                    calendarFragment.setSelectedMonth(selectedMonth);
                    calendarFragment.setSelectedYear(selectedYear);
                    calendarFragment.filterRequest();

                    dismiss();
                }
            }
        });
    }

    /**
     * Codes are joined with commas in a fixed box order: assigned "2", pending "1", closed "5",
     * solved "4". For example, pending and solved checked give "1,4", and no boxes checked give
     * "". The result reaches the fragment right away, before the apply button is pressed.
     */
    private void setEstado() {
        String estado = "";

        if (assigned.isChecked()) {
            estado += "2";
        }

        if (pending.isChecked()) {
            if (estado.length() > 0) {
                estado += ",";
            }
            estado += "1";
        }

        if (closed.isChecked()) {
            if (estado.length() > 0) {
                estado += ",";
            }
            estado += "5";
        }

        if (solved.isChecked()) {
            if (estado.length() > 0) {
                estado += ",";
            }
            estado += "4";
        }

        if (homeFragment != null) {
            homeFragment.setSelectedEstado(estado);
        } else {
            calendarFragment.setSelectedEstado(estado);
        }
    }

}
