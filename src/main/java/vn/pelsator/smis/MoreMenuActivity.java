/*
 * Lets the user edit flight list filters and pick a base station, both kept in static fields of
 * FlightActivity. On create, loadSettings copies the current filter codes into checkboxes, and a
 * posted task selects the spinner entry matching the current base station. Choosing a spinner
 * entry writes it to FlightActivity.defaultStation. Save runs saveSettings, which turns the
 * checkboxes back into codes, sets refreshFlag and logs in against defaultStation; that station
 * becomes the base station, and is stored in preferences, only when the login result is 1. Cancel
 * closes without changes, and the duty button swaps this screen for ManagersOnDuty.
 */
package vn.pelsator.smis;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;

import smis.app.common.AppUtils;
import smis.app.common.WebService;

import java.util.ArrayList;

public class MoreMenuActivity extends Activity {
    public SharedPreferences prefs;
    /**
     * Loaded from the same string-array resource as the spinner adapter, so spinner position i
     * names baseStations[i].
     */
    public String[] baseStations;
    public Spinner baseStationSpinner;
    public CheckBox  checkArrival,
        checkDeparture,
        checkDomestic,
        checkInternational,
        checkShowFlag,
        checkPassengers,
        checkCargo;
    public Button dutyButton, saveButton, cancelButton;

    /**
     * Maps each stored code to checkbox states. The type code only ever checks boxes ("1" arrival,
     * "0" departure, "01" both) and never unchecks them, while the group and category codes set
     * both of their boxes. A code matching none of the listed values leaves its boxes as the
     * layout defines them.
     */
    public final void loadSettings() {
        if (FlightActivity.typeFilter.equals("1")) {
            checkArrival.setChecked(true);
        }
        if (FlightActivity.typeFilter.equals("0")) {
            checkDeparture.setChecked(true);
        }
        if (FlightActivity.typeFilter.equals("01")) {
            checkArrival.setChecked(true);
            checkDeparture.setChecked(true);
        }
        //----flightGroup----
        if (FlightActivity.flightGroup.equals("A")) {
            checkDomestic.setChecked(true);
            checkInternational.setChecked(true);
        }
        if (FlightActivity.flightGroup.equals("D")) {
            checkDomestic.setChecked(true);
            checkInternational.setChecked(false);
        }
        if (FlightActivity.flightGroup.equals("I")) {
            checkDomestic.setChecked(false);
            checkInternational.setChecked(true);
        }
        if (FlightActivity.paxFlag.equals("1")) {
            checkShowFlag.setChecked(true);
        } else {
            checkShowFlag.setChecked(false);
        }
        if (FlightActivity.categoryFilter.equals("PAXCGO")) {
            checkPassengers.setChecked(true);
            checkCargo.setChecked(true);
        }
        if (FlightActivity.categoryFilter.equals("PAX")) {
            checkPassengers.setChecked(true);
            checkCargo.setChecked(false);
        }
        if (FlightActivity.categoryFilter.equals("CGO")) {
            checkPassengers.setChecked(false);
            checkCargo.setChecked(true);
        }
    }


    /**
     * Rebuilds every filter code from the checkboxes and then attempts a login. refreshFlag is set
     * to 1 first, whatever the login outcome.
     */
    public final void saveSettings() {
        FlightActivity.refreshFlag = 1;
        // These defaults hold when neither box of a pair is checked: with no arrival or departure
        // checked the type stays "01", and with no domestic or international checked the group
        // stays "A".
        FlightActivity.typeFilter = "01";
        FlightActivity.flightGroup = "A";
        if (checkArrival.isChecked()) {
            FlightActivity.typeFilter = "1";
        }
        if (checkDeparture.isChecked()) {
            FlightActivity.typeFilter = "0";
        }
        // When both are checked, the departure branch above has already written "0", so this
        // override restores "01".
        if (checkArrival.isChecked() && checkDeparture.isChecked()) {
            FlightActivity.typeFilter = "01";
        }
        //----flightGroup----
        if (checkDomestic.isChecked()) {
            FlightActivity.flightGroup = "D";
        }
        if (checkInternational.isChecked()) {
            FlightActivity.flightGroup = "I";
        }
        if (checkDomestic.isChecked() && checkInternational.isChecked()) {
            FlightActivity.flightGroup = "A";
        }
        if (checkShowFlag.isChecked()) {
            FlightActivity.paxFlag = "1";
        } else {
            FlightActivity.paxFlag = "0";
        }
        if (checkPassengers.isChecked()) {
            FlightActivity.categoryFilter="PAX";
        }
        if (checkCargo.isChecked()) {
            FlightActivity.categoryFilter="CGO";
        }
        // Equal states mean both or neither box is checked, and both cases map to "PAXCGO". For
        // example, only cargo checked gives "CGO".
        if (checkPassengers.isChecked() == checkCargo.isChecked()) {
            FlightActivity.categoryFilter="PAXCGO";
        }
        // Log in against the selected station; on success it becomes the base station
        WebService api = new WebService();
        ArrayList<ArrayList<String>> list =
                api.execute(new String[]{
                        FlightActivity.defaultStation + "*sp_login_us",
                        prefs.getString("us", ""),
                        prefs.getString("pw", ""),
                        AppUtils.getDeviceId()});
        // An empty reply skips the base station change entirely. A first cell that is not a whole
        // number makes parseInt throw.
        if (list.size() > 0) {
            int res = Integer.parseInt(list.get(0).get(0));
            // A result of 0 from the first login triggers a second request to the fixed station
            // SGN. Its result replaces res only when that reply is non-empty.
            if (res == 0) {
                list =
                        api.execute(new String[]{
                                "SGN*sp_login_us2",
                                prefs.getString("us",""),
                                prefs.getString("pw",""),
                                AppUtils.getDeviceId()
                        });
                if (list.size()>0) {
                    res = Integer.parseInt(list.get(0).get(0));
                }
            }
            // Only result 1 commits: the chosen station is saved under key "bs" with commit(),
            // which writes synchronously, and becomes FlightActivity.baseStation.
            if (res == 1) {
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("bs", FlightActivity.defaultStation);
                editor.commit();
                FlightActivity.baseStation = FlightActivity.defaultStation;
            }
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_menu);
        prefs = getSharedPreferences("config.smis", Context.MODE_PRIVATE);
        checkArrival = (CheckBox) findViewById(R.id.checkBox1);
        checkDeparture = (CheckBox) findViewById(R.id.checkBox2);
        checkDomestic = (CheckBox) findViewById(R.id.checkBox3);
        checkInternational = (CheckBox) findViewById(R.id.checkBox4);
        checkShowFlag = (CheckBox) findViewById(R.id.checkBox5);
        checkPassengers = (CheckBox) findViewById(R.id.checkBox6);
        checkCargo = (CheckBox) findViewById(R.id.checkBox7);

        saveButton = (Button) findViewById(R.id.button1);
        cancelButton = (Button) findViewById(R.id.button2);
        dutyButton = (Button) findViewById(R.id.button3);

        baseStationSpinner = (Spinner) findViewById(R.id.spBaseStation);
        baseStations = getResources().getStringArray(R.array.array_Base_Station);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                this, R.array.array_Base_Station, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        baseStationSpinner.setAdapter(adapter);
        baseStationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each selection overwrites defaultStation, which saveSettings then logs in
                // against.
                FlightActivity.defaultStation = baseStations[position];
            }
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        // Posted to the spinner's message queue, so it runs after onCreate returns. The loop keeps
        // the last index whose entry equals the current base station, or 0 when none does.
        baseStationSpinner.post(new Runnable() {
            @Override
            public void run() {
                int idx = 0;
                for (int i = 0; i < baseStations.length; i++) {
                    if (baseStations[i].equals(FlightActivity.baseStation))
                        idx = i;
                }
                baseStationSpinner.setSelection(idx);
            }
        });

        // This must run after the checkbox fields are bound above, since before that they are
        // null.
        loadSettings();

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // saveSettings, including its login requests, completes before finish closes the
                // screen.
                saveSettings();
                finish();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        dutyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish only schedules this activity to close, and startActivity below still
                // runs. As a result, ManagersOnDuty takes this screen's place and Back does not
                // return here.
                finish();
                Intent intent = new Intent(MoreMenuActivity.this, ManagersOnDuty.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.more_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed with no further action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
