/*
 * Shows one flight's record in a four-tab form and lets the user edit the time, count and remark
 * fields their role allows. Each edit is sent back through WebService as a positional string array
 * whose first slot is the base station joined to a procedure name with "*". onCreate reads the
 * user from shared preferences and the flight from intent extras, builds the tabs and calls
 * loadFlightDetails to fill the fields. It then disables fields according to the user name, group
 * and role string. loadFlightDetails picks the visible rows and attaches the main and
 * customer-service update listeners depending on whether Dept is "A", so those two buttons have no
 * click handler when the extras are missing or the flight query returns no rows.
 */
package vn.pelsator.smis;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import androidx.appcompat.app.AppCompatActivity;

import smis.app.common.AppUtils;
import smis.app.common.WebService;

@SuppressLint("HandlerLeak")
public class EditActivity extends AppCompatActivity {

	/**
	 * Coordination time fields: editText1 to editText5 are filled from result columns 0 to 4 and
	 * editText7 from column 8. They stay editable only when the signed-in user matches
	 * corUserName.
	 */
	public EditText editText1;
	public EditText editText2;
	public EditText editText3;
	public EditText editText4;
	public EditText editText5;
	public EditText editText7;
	/**
	 * Layout rows that loadFlightDetails hides when Dept is "A" and shows otherwise.
	 */
	public LinearLayout rowView2;
	public LinearLayout rowView3;
	public LinearLayout rowView4;
	public LinearLayout rowView5;
	public LinearLayout rowView7;
	/**
	 * Editable only for the coordinator or the SUPERVISOR group; the remarks button sends its
	 * text, while tvRemarks shows the stored remarks from column 5.
	 */
	public EditText editTextRemarks;
	/**
	 * Customer-service fields filled from result columns 9 to 20 in order. Each one is enabled
	 * only by its own role token, except editTextCS4, which is always disabled.
	 */
	public EditText editTextCS1;
	public EditText editTextCS2;
	public EditText editTextCS3;
	public EditText editTextCS4;
	public EditText editTextCS5;
	public EditText editTextCS6;
	public EditText editTextCS7;
	public EditText editTextCS8;
	public EditText editTextCS9;
	public EditText editTextCS10;
	public EditText editTextCS11;
	public EditText editTextCS12;
	/**
	 * For Dept "A" only the CS1 and CS2 rows show; otherwise the CS3 to CS11 rows show.
	 * rowViewCS12 is never changed here.
	 */
	public LinearLayout rowViewCS1;
	public LinearLayout rowViewCS2;
	public LinearLayout rowViewCS3;
	public LinearLayout rowViewCS4;
	public LinearLayout rowViewCS5;
	public LinearLayout rowViewCS6;
	public LinearLayout rowViewCS7;
	public LinearLayout rowViewCS8;
	public LinearLayout rowViewCS9;
	public LinearLayout rowViewCS10;
	public LinearLayout rowViewCS11;
	public LinearLayout rowViewCS12;
	/**
	 * Shows the HTML that loadFlightDetails gets from sp_flight_details.
	 */
	public WebView webview_info;
	/**
	 * All three receive the same routing-and-date string built in loadFlightDetails.
	 */
	public TextView textFlightInfoShow;
	public TextView textFlightInfoShow1;
	public TextView textFlightInfoShow2;
	public TextView tvRemarks;
	/**
	 * Labelled "CHOCK ON" for Dept "A" and "CHOCK OFF" otherwise.
	 */
	public TextView textView1;
	public Button btnUpdate;
	public Button btnUpdateRemarks;
	public Button btnUpdateCS;

	/**
	 * Static, so this value and Dept and BaseStation are shared by every instance and kept after
	 * the activity finishes; the click listeners read whatever was stored last.
	 */
	public static String flightId;
	/**
	 * userName, groupId and roleId come from preferences keys "us", "GroupId" and "RoleId". roleId
	 * is searched for tokens wrapped in semicolons.
	 */
	public String userName;
	public String groupId;
	public String roleId;
	public static String Dept;
	public static String BaseStation;
	/**
	 * Taken from the "usCor" extra; only when it equals userName (ignoring case) do the
	 * coordination fields and btnUpdate stay usable.
	 */
	public String corUserName;



	public SharedPreferences prefs;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit);

		//get user info from shared preferences
		prefs = getSharedPreferences("config.smis", MODE_PRIVATE);
		// The empty defaults keep the later equalsIgnoreCase and contains calls working when
		// nothing has been stored yet.
		userName = prefs.getString("us", "");
		groupId = prefs.getString("GroupId", "");
		roleId = prefs.getString("RoleId", "");

		//Allow Scrolling for Remarks TextView
		tvRemarks = (TextView) findViewById(R.id.tvRemarks);
		// Lets long remarks scroll inside the TextView instead of being cut off.
		tvRemarks.setMovementMethod(new ScrollingMovementMethod());

		// Flight info
		textFlightInfoShow = (TextView) findViewById(R.id.textFlightInfoShow);
		textFlightInfoShow1 = (TextView) findViewById(R.id.textFlightInfoShow1);
		textFlightInfoShow2 =(TextView)findViewById(R.id.textFlightInfoShow2);
		editText1 = (EditText) findViewById(R.id.editText1);
		editText2 = (EditText) findViewById(R.id.editText2);
		editText3 = (EditText) findViewById(R.id.editText3);
		editText4 = (EditText) findViewById(R.id.editText4);
		editText5 = (EditText) findViewById(R.id.editText5);
		editText7 = (EditText) findViewById(R.id.editText7);

		editTextCS1 = (EditText)findViewById(R.id.editTextCS1);
		editTextCS2 = (EditText)findViewById(R.id.editTextCS2);
		editTextCS3 = (EditText)findViewById(R.id.editTextCS3);
		editTextCS4 = (EditText)findViewById(R.id.editTextCS4);
		editTextCS5 = (EditText)findViewById(R.id.editTextCS5);
		editTextCS6 = (EditText)findViewById(R.id.editTextCS6);
		editTextCS7 = (EditText)findViewById(R.id.editTextCS7);
		editTextCS8 = (EditText)findViewById(R.id.editTextCS8);
		editTextCS9 = (EditText)findViewById(R.id.editTextCS9);
		editTextCS10 = (EditText)findViewById(R.id.editTextCS10);
		editTextCS11 = (EditText)findViewById(R.id.editTextCS11);
		editTextCS12 = (EditText)findViewById(R.id.editTextCS12);

		editTextRemarks = (EditText)findViewById(R.id.editTextRemarks);

		rowView2 = (LinearLayout)findViewById(R.id.rowView2);
		rowView3 = (LinearLayout)findViewById(R.id.rowView3);
		rowView4 = (LinearLayout)findViewById(R.id.rowView4);
		rowView5 = (LinearLayout)findViewById(R.id.rowView5);
		rowView7 = (LinearLayout)findViewById(R.id.rowView7);

		rowViewCS1 = (LinearLayout)findViewById(R.id.rowViewCS1);
		rowViewCS2 = (LinearLayout)findViewById(R.id.rowViewCS2);
		rowViewCS3 = (LinearLayout)findViewById(R.id.rowViewCS3);
		rowViewCS4 = (LinearLayout)findViewById(R.id.rowViewCS4);
		rowViewCS5  = (LinearLayout)findViewById(R.id.rowViewCS5);
		rowViewCS6 =  (LinearLayout)findViewById(R.id.rowViewCS6);
		rowViewCS7 = (LinearLayout)findViewById(R.id.rowViewCS7);
		rowViewCS8 = (LinearLayout)findViewById(R.id.rowViewCS8);
		rowViewCS9 = (LinearLayout)findViewById(R.id.rowViewCS9);
		rowViewCS10 = (LinearLayout)findViewById(R.id.rowViewCS10);
		rowViewCS11 = (LinearLayout)findViewById(R.id.rowViewCS11);
		rowViewCS12 = (LinearLayout)findViewById(R.id.rowViewCS12);


		textView1 = (TextView)findViewById(R.id.textView1);
		btnUpdate = (Button) findViewById(R.id.buttonUpdate);
		btnUpdateRemarks = (Button) findViewById(R.id.buttonUpdateRemarks);
		btnUpdateCS = (Button) findViewById(R.id.buttonUpdateCS);

		webview_info = (WebView) findViewById(R.id.webview_info);


		// Keeps every link followed inside this WebView rather than handing it to another app;
		// returning true marks the URL as handled.
		webview_info.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});

		TabHost tabs = (TabHost)findViewById(R.id.tabhost);
		// setup() is required before addTab when the TabHost is found by id rather than hosted by
		// a TabActivity.
		tabs.setup();

		// Tabs are added in the order INFO, Coor, Customer Service, Remarks, and each one shows a
		// layout child by its id.
		TabHost.TabSpec spec= tabs.newTabSpec("info");
		spec.setContent(R.id.info);
		spec.setIndicator("INFO");
		tabs.addTab(spec);

		spec=tabs.newTabSpec("coor");

		spec.setContent(R.id.coor);
		spec.setIndicator("Coor");
		tabs.addTab(spec);

		spec=tabs.newTabSpec("cs");

		spec.setContent(R.id.cs);
		spec.setIndicator("Customer Service");
		tabs.addTab(spec);

		spec=tabs.newTabSpec("remarks");

		spec.setContent(R.id.remarks);
		spec.setIndicator("Remarks");
		tabs.addTab(spec);
		// Shrinks each tab indicator and lets its label wrap. The height is an int, so the product
		// is truncated, for example 120 becomes 79.
		int tabCount = tabs.getTabWidget().getTabCount();
		for (int i = 0; i < tabCount; i++) {

			View view = tabs.getTabWidget().getChildTabViewAt(i);
			// Skips any index with no tab view rather than failing.
			if (view == null) continue;

			final ViewGroup.LayoutParams lp = view.getLayoutParams();
			lp.height *= 0.66;

			View title = view.findViewById(android.R.id.title);
			// Skips indicators whose title view isn't a TextView, because the centering and
			// wrapping calls below need one.
			if (!(title instanceof android.widget.TextView)) continue;

			android.widget.TextView textview = (android.widget.TextView) title;
			textview.setGravity(Gravity.CENTER);
			// Allows a long label such as "Customer Service" to wrap onto two centered lines.
			textview.setSingleLine(false);

			title.getLayoutParams().height = LinearLayout.LayoutParams.MATCH_PARENT;
			title.getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT;
		}

		// Without extras nothing is loaded and corUserName stays null; equalsIgnoreCase(null)
		// returns false, so the coordination fields are disabled.
		Bundle extras = getIntent().getExtras();
		if(extras != null){	

			flightId = extras.getString("FlightID");
			Dept = extras.getString("Department");

			BaseStation = extras.getString("BaseStation");
			corUserName = extras.getString("usCor");
			// Runs before the disable calls below, so disabled fields still show the loaded text;
			// disableField does not clear it.
			loadFlightDetails(flightId, AppUtils.getSelectedDate(), BaseStation);
		}

		// Only the coordinator named in the extras may edit the coordination times.
		if(userName.equalsIgnoreCase(corUserName)){
			btnUpdate.setVisibility(View.VISIBLE);
		}else{
			btnUpdate.setVisibility(View.GONE);
			disableField(editText1);
			disableField(editText2);
			disableField(editText3);
			disableField(editText4);
			disableField(editText5);
			disableField(editText7);
		}

		// Each role enables its own customer service field
		btnUpdateCS.setVisibility(View.GONE);
		disableField(editTextCS4);
		if(roleId.contains(";FirstBag;")){
			btnUpdateCS.setVisibility(View.VISIBLE);
		}else{
			disableField(editTextCS1);
		}
		if(roleId.contains(";LastBag;")){
			btnUpdateCS.setVisibility(View.VISIBLE);
		}else{
			disableField(editTextCS2);
		}
		if(roleId.contains(";Booking;")){
			btnUpdateCS.setVisibility(View.VISIBLE);
		}else{
			disableField(editTextCS3);
		}
		if(roleId.contains(";ADL;")){
			btnUpdateCS.setVisibility(View.VISIBLE);
		}else{
			disableField(editTextCS5);
		}
		if(roleId.contains(";CHD;")){
			btnUpdateCS.setVisibility(View.VISIBLE);
		}else{
			disableField(editTextCS6);
		}
		if(roleId.contains(";INF;")){
			btnUpdateCS.setVisibility(View.VISIBLE);
		}else{
			disableField(editTextCS7);
		}
		if(roleId.contains(";F;")){
			btnUpdateCS.setVisibility(View.VISIBLE);
		}else{
			disableField(editTextCS8);
		}

		if(roleId.contains(";C;")){
			btnUpdateCS.setVisibility(View.VISIBLE);
		}else{
			disableField(editTextCS9);
		}

		if(roleId.contains(";Y;")){
			btnUpdateCS.setVisibility(View.VISIBLE);
		}else{
			disableField(editTextCS10);
		}

		if(roleId.contains(";GateClosedTime;")){
			btnUpdateCS.setVisibility(View.VISIBLE);
		}else{
			disableField(editTextCS11);
		}

		if(roleId.contains(";SSR;")){
			btnUpdateCS.setVisibility(View.VISIBLE);
		}else{
			disableField(editTextCS12);
		}

		// Remarks are editable by the flight's coordinator or by anyone whose group is SUPERVISOR,
		// ignoring case.
		if(userName.equalsIgnoreCase(corUserName) || groupId.equalsIgnoreCase("SUPERVISOR")){
			btnUpdateRemarks.setVisibility(View.VISIBLE);
		}else{
			btnUpdateRemarks.setVisibility(View.GONE);
			disableField(editTextRemarks);	
		}

		btnUpdateRemarks.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {	
				// Slots after the procedure name are positional: flight id, remark text, user
				// name. After the call the activity shows a toast and closes.
				String[] params = new String[4];
				params[0] = BaseStation + "*sp_And_Ins_FlightRemarks";
				params[1] = flightId;
				params[2] = editTextRemarks.getText().toString();
				params[3] = userName;				
				new WebService().execute(params);
				Toast.makeText(EditActivity.this, "Updated!", Toast.LENGTH_SHORT).show();
				finish();
			}
		});

		//Focusing an empty time field fills in the current time
		editText1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus && editText1.getText().toString().length() ==0 ){
					editText1.setText(currentTimeHhmm());
				}
			}

		});

		// Disabled fields are not focusable, so these autofill listeners only act on fields the
		// user may edit. A non-empty value is never overwritten.
		editText2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus && editText2.getText().toString().length() ==0 ){
					editText2.setText(currentTimeHhmm());
				}
			}

		});

		editText3.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus && editText3.getText().toString().length() ==0 ){
					editText3.setText(currentTimeHhmm());
				}
			}

		});
		editText4.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus && editText4.getText().toString().length() ==0 ){
					editText4.setText(currentTimeHhmm());
				}
			}

		});

		editText5.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus && editText5.getText().toString().length() ==0 ){
					editText5.setText(currentTimeHhmm());
				}
			}

		});

		editText7.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus && editText7.getText().toString().length() ==0 ){
					editText7.setText(currentTimeHhmm());
				}
			}

		});

		//Customer Service
		editTextCS1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus && editTextCS1.getText().toString().length() ==0 ){
					editTextCS1.setText(currentTimeHhmm());
				}
			}

		});

		editTextCS2.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus && editTextCS2.getText().toString().length() ==0 ){
					editTextCS2.setText(currentTimeHhmm());
				}
			}

		});

		// Among the customer-service fields only CS1, CS2 and CS11 autofill a time; the others
		// hold counts or free text.
		editTextCS11.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus && editTextCS11.getText().toString().length() ==0 ){
					editTextCS11.setText(currentTimeHhmm());
				}
			}

		});

	}

	/**
	 * Formats the device's local time in 24-hour form with no separator, so 14:05 gives "1405",
	 * the shape isValidTime accepts.
	 */
	public String currentTimeHhmm() {
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("HHmm");
		return sdf.format(cal.getTime());
	}
	/**
	 * Stops focus, typing and the cursor, and restyles the field as bold white text on a
	 * transparent background so it reads as a label. Its text is left as it is.
	 */
	public final void disableField(EditText ed){
		ed.setFocusable(false);
		ed.setEnabled(false);
		ed.setCursorVisible(false);
		ed.setBackgroundColor(Color.TRANSPARENT);
		ed.setTextColor(Color.parseColor("#ffffffff"));
		ed.setTypeface(null, Typeface.BOLD);
	}
	/**
	 * Blank or whitespace-only input is accepted; otherwise the text must parse as an integer from
	 * 0 to 700. "350" passes, while "701", "-1" and "12a" fail. " 5" also fails, because only the
	 * emptiness test trims.
	 */
	public boolean isValidNumber(String txt) {
		boolean isValid = false;
		if(txt.trim().length()== 0){
			isValid = true;
		}else{
			try {
				if (Integer.parseInt(txt) >=0) {
					if(Integer.parseInt(txt) <= 700){
						isValid = true;
					}
				}
			} catch(NumberFormatException e){
				isValid=false;
			}
		}
		return isValid;
	}
	// Accepts an empty value or a time written as HHmm
	public boolean isValidTime(String txt){
		// Whitespace-only input passes, and any other length than 4 fails. Hours (chars 0-1) must
		// be 0-23 and minutes (chars 2-3) 0-59, each parsed separately. "0930" passes; "2400"
		// fails on hours and "2360" on minutes. The minute check can only clear the flag, so a bad
		// hour stays invalid.
		boolean isValid = false;
		if(txt.trim().length()== 0){
			isValid = true;
		}else if(txt.length() != 4){
			isValid = false;
		}else{

			try {
				if (Integer.parseInt(txt.substring(0,2)) < 0 || Integer.parseInt(txt.substring(0,2)) > 23) {
					isValid=false;
				}else{
					isValid = true;
				}
			} catch(NumberFormatException e){
				isValid =false;
			}
			try {
				if (Integer.parseInt(txt.substring(2,4)) < 0 || Integer.parseInt(txt.substring(2,4)) > 59) {
					isValid=false;
				}
			} catch(NumberFormatException e){
				isValid =false;
			}
		}
		return isValid;
	}
	// Loads the flight record into the form and sets up the update buttons for the department
	public void loadFlightDetails(final String FlightId,final String Date, final String BaseStation) {
		ArrayList<ArrayList<String>> results = new WebService().execute(new String[] {BaseStation + "*sp_flight_info",FlightId,Date});

		// With no rows the form stays blank and btnUpdate and btnUpdateCS get no listener.
		if(results.size()>0){

			// Flight details as HTML
			ArrayList<ArrayList<String>> webdata = new WebService().execute(new String[] {BaseStation + "*sp_flight_details",FlightId});
			if(webdata.size()>0){
				// The first cell of the first row is loaded as an HTML document with no base URL.
				webview_info.loadDataWithBaseURL(null, webdata.get(0).get(0), "text/html", "utf-8", null);
			}

			editText1.setText(results.get(0).get(0));
			editText2.setText(results.get(0).get(1));
			editText3.setText(results.get(0).get(2));
			editText4.setText(results.get(0).get(3));
			editText5.setText(results.get(0).get(4));

			// Columns 5, 6 and 7 hold the remarks, the routing and the flight date, used below.
			editText7.setText(results.get(0).get(8));

			//Customer Services
			editTextCS1.setText(results.get(0).get(9));
			editTextCS2.setText(results.get(0).get(10));
			editTextCS3.setText(results.get(0).get(11));
			editTextCS4.setText(results.get(0).get(12));
			editTextCS5.setText(results.get(0).get(13));
			editTextCS6.setText(results.get(0).get(14));
			editTextCS7.setText(results.get(0).get(15));
			editTextCS8.setText(results.get(0).get(16));
			editTextCS9.setText(results.get(0).get(17));
			editTextCS10.setText(results.get(0).get(18));
			editTextCS11.setText(results.get(0).get(19));
			editTextCS12.setText(results.get(0).get(20));

			tvRemarks.setText(results.get(0).get(5));


			String FlightRouting = results.get(0).get(6);
			String StrFlightDate = results.get(0).get(7);

			// The first eight characters are read as year (0-3), month (4-5) and day (6-7) and
			// appended as day-month-year after " / ". A shorter value leaves the routing shown
			// alone.
			if(StrFlightDate.length() >=8){
				String FlightDate = StrFlightDate.substring(6,8)+"-"+StrFlightDate.substring(4,6)+"-"+StrFlightDate.substring(0,4);
				FlightRouting = FlightRouting+ " / "+ FlightDate;
			}
			textFlightInfoShow.setText(FlightRouting);
			textFlightInfoShow1.setText(FlightRouting);
			textFlightInfoShow2.setText(FlightRouting);

			// For Dept "A" only editText1 and editText7 are sent, and the customer-service call
			// covers CS1, CS2 and CS12.
			if(Dept.equalsIgnoreCase("A")){
				rowView2.setVisibility(View.GONE);
				rowView3.setVisibility(View.GONE);
				rowView4.setVisibility(View.GONE);
				rowView5.setVisibility(View.GONE);
				rowView7.setVisibility(View.GONE);

				rowViewCS1.setVisibility(View.VISIBLE);
				rowViewCS2.setVisibility(View.VISIBLE);
				rowViewCS3.setVisibility(View.GONE);
				rowViewCS4.setVisibility(View.GONE);
				rowViewCS5.setVisibility(View.GONE);
				rowViewCS6.setVisibility(View.GONE);
				rowViewCS7.setVisibility(View.GONE);
				rowViewCS8.setVisibility(View.GONE);
				rowViewCS9.setVisibility(View.GONE);
				rowViewCS10.setVisibility(View.GONE);
				rowViewCS11.setVisibility(View.GONE);
				textView1.setText("CHOCK ON");
				btnUpdate.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {

						boolean isVal = true;
						// Both checks run before deciding, so every bad field shows its own error.
						if(isValidTime(editText1.getText().toString()) == false){editText1.setError("Check Time input?");isVal = false;}
						if(isValidTime(editText7.getText().toString()) == false){editText7.setError("Check Time input?");isVal = false;}

						if (isVal == true) {
							String[] params = new String[9];
							params[0] = EditActivity.BaseStation + "*sp_And_Ins_FlightData";
							params[1] = flightId;
							params[2] = editText1.getText().toString();
							// Empty strings fill slots 3 to 6 so the call keeps the same nine
							// positions as the other branch, with the user in slot 7 and editText7
							// last.
							params[3] = "";
							params[4] = "";	
							params[5] = "";
							params[6] = "";
							params[7] = userName;
							params[8] = editText7.getText().toString();
							new WebService().execute(params);
							Toast.makeText(EditActivity.this, "Updated!", Toast.LENGTH_SHORT).show();
							finish();

						}

					}
				});

				btnUpdateCS.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {

						boolean isVal = true;
						if(isValidTime(editTextCS1.getText().toString()) == false){editTextCS1.setError("Check Time input?");isVal = false;}
						if(isValidTime(editTextCS2.getText().toString()) == false){editTextCS2.setError("Check Time input?");isVal = false;}
						if (isVal == true) {
							// Slots are flight id, user name, CS1, CS2 and CS12; CS12 is sent
							// without validation.
							String[] params = new String[6];

							params[0] = EditActivity.BaseStation + "*sp_And_Ins_FlightData_CS_A";
							params[1] = flightId;
							params[2] = userName;

							params[3] = editTextCS1.getText().toString();
							params[4] = editTextCS2.getText().toString();	

							params[5] = editTextCS12.getText().toString();
							new WebService().execute(params);
							Toast.makeText(EditActivity.this, "Updated!", Toast.LENGTH_SHORT).show();
							finish();
						}
					}
				});
			}else{
				// Outside Dept "A" all coordination rows and the CS3 to CS11 rows show.
				rowView2.setVisibility(View.VISIBLE);
				rowView3.setVisibility(View.VISIBLE);
				rowView4.setVisibility(View.VISIBLE);
				rowView5.setVisibility(View.VISIBLE);
				rowView7.setVisibility(View.VISIBLE);

				rowViewCS1.setVisibility(View.GONE);
				rowViewCS2.setVisibility(View.GONE);
				rowViewCS3.setVisibility(View.VISIBLE);
				rowViewCS4.setVisibility(View.VISIBLE);
				rowViewCS5.setVisibility(View.VISIBLE);
				rowViewCS6.setVisibility(View.VISIBLE);
				rowViewCS7.setVisibility(View.VISIBLE);
				rowViewCS8.setVisibility(View.VISIBLE);
				rowViewCS9.setVisibility(View.VISIBLE);
				rowViewCS10.setVisibility(View.VISIBLE);
				rowViewCS11.setVisibility(View.VISIBLE);

				// editTextCS4 is disabled again here, so it stays read-only in this branch
				// whatever the role.
				disableField(editTextCS4);

				textView1.setText("CHOCK OFF");

				btnUpdate.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						boolean isVal = true;
						// All six time fields are checked before deciding, so each invalid one is
						// flagged in a single tap.
						if(isValidTime(editText1.getText().toString()) == false){editText1.setError("Check Time input?");isVal = false;}
						if(isValidTime(editText2.getText().toString()) == false){editText2.setError("Check Time input?");isVal = false;}
						if(isValidTime(editText3.getText().toString()) == false){editText3.setError("Check Time input?");isVal = false;}
						if(isValidTime(editText4.getText().toString()) == false){editText4.setError("Check Time input?");isVal = false;}
						if(isValidTime(editText5.getText().toString()) == false){editText5.setError("Check Time input?");isVal = false;}
						if(isValidTime(editText7.getText().toString()) == false){editText7.setError("Check Time input?");isVal = false;}
						if (isVal == true) {
							String[] params = new String[9];
							params[0] = EditActivity.BaseStation + "*sp_And_Ins_FlightData";
							params[1] = flightId;
							params[2] = editText1.getText().toString();
							params[3] = editText2.getText().toString();
							params[4] = editText3.getText().toString();	
							params[5] = editText4.getText().toString();
							params[6] = editText5.getText().toString();
							params[7] = userName;
							params[8] = editText7.getText().toString();
							new WebService().execute(params);
							Toast.makeText(EditActivity.this, "Updated!", Toast.LENGTH_SHORT).show();
							finish();
						}
					}
				});

				btnUpdateCS.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						boolean isVal = true;

						// CS5 to CS10 must be counts from 0 to 700 and CS11 a HHmm time. CS3 and
						// CS12 are sent without checks, and CS4 is not sent.
						if(isValidNumber(editTextCS5.getText().toString()) == false){editTextCS5.setError("Check Number input?");isVal = false;}
						if(isValidNumber(editTextCS6.getText().toString()) == false){editTextCS6.setError("Check Number input?");isVal = false;}
						if(isValidNumber(editTextCS7.getText().toString()) == false){editTextCS7.setError("Check Number input?");isVal = false;}
						if(isValidNumber(editTextCS8.getText().toString()) == false){editTextCS8.setError("Check Number input?");isVal = false;}
						if(isValidNumber(editTextCS9.getText().toString()) == false){editTextCS9.setError("Check Number input?");isVal = false;}
						if(isValidNumber(editTextCS10.getText().toString()) == false){editTextCS10.setError("Check Number input?");isVal = false;}

						if(isValidTime(editTextCS11.getText().toString()) == false){editTextCS11.setError("Check Time input?");isVal = false;}


						if (isVal == true) {

							// Slots after the procedure name are flight id, user name, then CS3,
							// CS5 to CS11 and CS12 in that order.
							String[] params = new String[12];
							params[0] = EditActivity.BaseStation + "*sp_And_Ins_FlightData_CS_D";
							params[1] = flightId;
							params[2] = userName;
							params[3] = editTextCS3.getText().toString();
							params[4] = editTextCS5.getText().toString();
							params[5] = editTextCS6.getText().toString();	

							params[6] = editTextCS7.getText().toString();
							params[7] = editTextCS8.getText().toString();
							params[8] = editTextCS9.getText().toString();
							params[9] = editTextCS10.getText().toString();
							params[10] = editTextCS11.getText().toString();
							params[11] = editTextCS12.getText().toString();
							new WebService().execute(params);
							Toast.makeText(EditActivity.this, "Updated!", Toast.LENGTH_SHORT).show();
							finish();
						}
					}
				});
			}
		}

	}

	/**
	 * Fills the action bar from the edit menu resource.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.edit, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here.
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			// The settings item is consumed here without any further action; every other item
			// falls through to the superclass.
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
}
