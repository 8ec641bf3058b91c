/*
 * Login screen that checks the device's status and the user's credentials with the web service,
 * then opens a locked-device dialog, RegisterActivity or FlightActivity. onCreate fills the
 * base-station spinner from a string-array resource and restores the saved station and username.
 * It then calls login at once with the stored "us", "pw" and "bs", so saved credentials skip the
 * form. On success, login stores the credentials, group and role in the "config.smis" preferences
 * that FlightActivity reads, and sends the Firebase instance ID token to the service.
 */
package vn.pelsator.smis;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import smis.app.common.AppUtils;
import smis.app.common.WebService;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity {
	public Button loginButton;
	public EditText usernameInput, passwordInput;
	public SharedPreferences prefs;
	public String[] baseStations;
	public Spinner baseSpinner;
	public String baseStation;
	public TextView infoText;

	/**
	 * The parameter baseStation picks the login procedure. The preference saved on success is the
	 * field this.baseStation, which follows the spinner.
	 */
	public void login(String username, String password, String baseStation) {
		WebService ws = new WebService();

		// get SGN status current

		ArrayList<ArrayList<String>> dt = ws.execute(new String[] { "SGN*sp_device_status",AppUtils.getDeviceId(), AppUtils.getDeviceInfo() });
		// The status decides the route: -1, meaning no row came back, shows the locked dialog; 0
		// opens registration; 1 goes on to check the login.
		int prevDeviceStatus = -1;
		if (dt.size() > 0)
			prevDeviceStatus = Integer.parseInt(dt.get(0).get(0));

		// get current base station status
		int loginStatus = -1;

		dt = ws.execute(new String[] { baseStation
				+ "*sp_login_us", username, password, AppUtils.getDeviceId() });
		// All of the branching below runs only when the login query returns rows; with none,
		// nothing is shown.
		if (dt.size() > 0) {
			loginStatus = Integer.parseInt(dt.get(0).get(0));
			// A status of 0 triggers a second query, "SGN*sp_login_us2". Its status replaces the
			// first only if it returns a row, while group and role still come from the first
			// result's columns 1 and 2.
			if(loginStatus==0){
				// retry
				ArrayList<ArrayList<String>> retryDt = ws.execute(new String[] { "SGN*sp_login_us2", username, password, AppUtils.getDeviceId() });
				if(retryDt.size()>0){
					loginStatus = Integer.parseInt(retryDt.get(0).get(0));
				}
			}

			String groupId = dt.get(0).get(1);
			String roleId = dt.get(0).get(2);
			AlertDialog.Builder dialog = new AlertDialog.Builder(MainActivity.this);
			if(prevDeviceStatus==-1) {
				dialog.setTitle("SMIS Locked");
				dialog.setMessage("Contact IT to Unlock SMIS");
				dialog.setNegativeButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								// Opens an email composer pre-filled with the device ID and blank
								// fields for the user to complete, then finishes the activity and
								// ends the process.
								final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

								emailIntent.setType("text/html");
								emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { "it@helpdesk.example"});
								emailIntent.putExtra(Intent.EXTRA_SUBJECT, "UnLock SMIS :"+AppUtils.getDeviceId());
								emailIntent.putExtra(Intent.EXTRA_TEXT,Html.fromHtml("My Device ID: " +AppUtils.getDeviceId()+"<br/>FullName: <br/>Deparment: <br/>Email: <br/>Tel: <br/>Please Insert Infomation Before SendMail!!! <br/>"));
								startActivity(Intent.createChooser(emailIntent, "Email:"));
								MainActivity.this.finish();
								System.exit(0);
							}
						});

			dialog.setNeutralButton("Cancel",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							MainActivity.this.finish();
							System.exit(0);
						}
					});
			dialog.show();
			}
			if(prevDeviceStatus==0){
				Intent registerPage = new Intent(MainActivity.this, RegisterActivity.class);
				startActivity(registerPage);
				MainActivity.this.finish();
			}
			// The flight screen opens only when both the device status and the login status are 1.
			if(prevDeviceStatus==1) {
				if (loginStatus == 1) {

					Toast.makeText(getApplicationContext(), "Login Sucess",
							Toast.LENGTH_SHORT).show();
					// if login sucessful save username and password

					if (usernameInput.getText().toString().length() > 0
							&& passwordInput.getText().toString().length() > 0) {
						prefs = getSharedPreferences("config.smis",
								MODE_PRIVATE);
						SharedPreferences.Editor editor = prefs.edit();
						editor.putString("us", usernameInput.getText()
								.toString());
						editor.putString("pw", passwordInput.getText()
								.toString());
						editor.putString("bs", this.baseStation);
						editor.putString("GroupId",groupId);
						editor.putString("RoleId",roleId);
						editor.commit();
					}

					// The token is fetched asynchronously. The callback reads "us" and "bs" back
					// from preferences, so it sends the values committed just above; a failed task
					// sends nothing.
					FirebaseInstanceId.getInstance().getInstanceId()
							.addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
								@Override
								public void onComplete(Task<InstanceIdResult> task) {
									if (!task.isSuccessful()) {
										return;
									}

									// Get new Instance ID token
									String token = task.getResult().getToken();
									WebService ws = new WebService();
									prefs = getSharedPreferences("config.smis",
											MODE_PRIVATE);
									String us = prefs.getString("us", "");
									ws.execute(new String[]{prefs.getString("bs", "SGN")
											+ "*pr_updateFireBase", token, us});
								}
							});
					// FlightActivity starts without waiting for the token callback.
					Intent flightPage = new Intent(MainActivity.this,
							FlightActivity.class);
					startActivity(flightPage);
					MainActivity.this.finish();

				} else {

					// Any other login status, including 0 when the retry also fails, only shows
					// this message.
					Toast.makeText(MainActivity.this,
							"Please login before using this application",
							Toast.LENGTH_SHORT).show();

				}
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		prefs = getSharedPreferences("config.smis", MODE_PRIVATE);
		passwordInput = (EditText) findViewById(R.id.editTextPw);
		usernameInput = (EditText) findViewById(R.id.editTextUs);
		infoText = (TextView) findViewById(R.id.textView4);

		baseSpinner = (Spinner) findViewById(R.id.spBaseStation);
		baseStations = this.getResources().getStringArray(
				R.array.array_Base_Station);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter
				.createFromResource(this, R.array.array_Base_Station,
						android.R.layout.simple_spinner_item);

		// Specify the layout to use when the list of choices appears
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// Apply the adapter to the spinner
		baseSpinner.setAdapter(adapter);

		loginButton = (Button) findViewById(R.id.buttonLogin);
		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String username = usernameInput.getText().toString();
				String password = passwordInput.getText().toString();
				login(username, password, baseStation);
			}
		});

		passwordInput.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// If the event is a key-down event on the "enter" button
				if ((event != null)
						&& (event.getAction() == KeyEvent.ACTION_DOWN)
						&& (keyCode == KeyEvent.KEYCODE_ENTER)) {
					String username = usernameInput.getText().toString();
					String password = passwordInput.getText().toString();
					login(username, password, baseStation);
					return true;
				}
				return false;
			}
		});

		// The station is restored before the spinner listener is attached; the posted runnable
		// then moves the spinner to it.
		baseStation = prefs.getString("bs", "SGN");
		usernameInput.setText(prefs.getString("us", ""));
		baseSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				// The selected entry's index in the resource array becomes the station used by the
				// button and the Enter key.
				baseStation = baseStations[position];
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// Posting delays the selection until the spinner is laid out. The last matching entry
		// wins, and an unknown station falls back to index 0; the selection then updates
		// baseStation through onItemSelected.
		baseSpinner.post(new Runnable() {
			public void run() {
				int pos = 0;
				for (int i = 0; i < baseStations.length; i++) {
					if (baseStations[i].equals(baseStation)) {
						pos = i;
					}
				}
				baseSpinner.setSelection(pos);
			}
		});

		// On the first run, with no preferences stored, this logs in with an empty user, an empty
		// password and "SGN".
		login(prefs.getString("us", ""), prefs.getString("pw", ""),
				prefs.getString("bs", "SGN"));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();

		// noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
}
