/*
 * Shows an HTML report of managers on duty, filtered by date, department and a duty switch.
 * onCreate fetches the department list into two index-aligned arrays, fills the spinner, shows
 * today's date and loads the report once. After that, the date picker, the spinner and the switch
 * each update their own piece of shared state (calendar and dateView, departmentId, dutyFlag) and
 * call loadReport again. loadReport reads all three at call time and renders the first cell of the
 * server's reply in the WebView.
 */
package vn.pelsator.smis;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.common.util.ArrayUtils;

import smis.app.common.WebService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class ManagersOnDuty extends AppCompatActivity {
    public WebView webView;
    public Spinner departmentSpinner;
    /**
     * These start empty and grow by one entry per department row. Entry i of departmentIds belongs
     * to entry i of departmentNames and to spinner position i.
     */
    public Integer[] departmentIds = new Integer[0];
    public String[] departmentNames = new String[0];
    public Switch dutySwitch;
    // loadReport reads the query date from its text
    public TextView dateView;

    /**
     * Stays 0 until the spinner reports a selection, and is sent as the last request argument.
     */
    public int departmentId;
    public int dutyFlag;

    public Calendar calendar;
    /**
     * Formats as two-digit day, three-letter month and two-digit year, joined by hyphens. The
     * server receives this exact text, and the fixed English locale keeps the month names the same
     * whatever the device language.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yy", Locale.ENGLISH);
    public final void showDatePicker() {
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // Writes the picked day into the shared calendar so the next dialog opens on it.
                // The month arrives zero-based, as Calendar expects.
                calendar.set(year, month, dayOfMonth);
                dateView.setText(dateFormat.format(calendar.getTime()));
                loadReport();
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }
    /**
     * Builds a four-part request: station and request name joined by '*', then the date text, the
     * duty flag and the department id, in that order. An empty reply leaves the WebView showing
     * the previous report.
     */
    public final void loadReport() {
        String[] para = new String[4];
        para[0] = FlightActivity.baseStation + "*sp_ManagersOnDuty";
        para[1] = dateView.getText().toString();
        para[2] = String.valueOf(dutyFlag);
        para[3] = String.valueOf(departmentId);
        WebService api = new WebService();
        ArrayList<ArrayList<String>> list = api.execute(para);
        if (list.size() > 0) {
            // Only the first cell of the first row is used, and it is loaded as HTML with no base
            // URL.
            webView.loadDataWithBaseURL(null, list.get(0).get(0), "text/html", "utf-8", null);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_managers_on_duty);
        webView = (WebView) findViewById(R.id.webview_info1);
        departmentSpinner = (Spinner) findViewById(R.id.spDepartment);
        WebService api = new WebService();
        String[] para = new String[]{FlightActivity.baseStation + "*pr_getDepartment"};
        ArrayList<ArrayList<String>> list = api.execute(para);
        // Append each department's id and name to the index-aligned arrays
        for (int i = 0; i < list.size(); i++) {
            // parseInt throws NumberFormatException if a row's first cell is not a whole number.
            departmentIds = ArrayUtils.appendToArray(departmentIds, Integer.parseInt(list.get(i).get(0)));
            departmentNames = ArrayUtils.appendToArray(departmentNames, list.get(i).get(1));
        }
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, departmentNames);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        departmentId = 0;
        dutyFlag = 0;
        departmentSpinner.setAdapter(spinnerArrayAdapter);
        departmentSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Spinner positions match array indexes because the adapter was built from
                // departmentNames.
                departmentId = departmentIds[position];
                loadReport();
            }

            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        dutySwitch = (Switch) findViewById(R.id.switch2);
        dateView = (TextView) findViewById(R.id.txtDate1);
        calendar = Calendar.getInstance();
        dateView.setText(dateFormat.format(calendar.getTime()));
        dateView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showDatePicker();
            }
        });
        dutySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each change flips the flag between 0 and 1, starting from the 0 set above, and
                // then reloads with the new value.
                dutyFlag = (dutyFlag == 0) ? 1 : 0;
                loadReport();
            }
        });
        // The initial load uses today's date, dutyFlag 0 and departmentId 0.
        loadReport();
    }
}
