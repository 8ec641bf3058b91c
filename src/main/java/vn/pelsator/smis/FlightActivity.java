/*
 * Shows one day's flights for a base station in a list. The flights come from a web service and
 * are then narrowed on the device by route text, flight-number text and the static category and
 * type filters. fetchFlights replaces allFlights with the service rows and calls applyFilter.
 * applyFilter rebuilds visibleFlights, attaches a fresh FlightListAdapter, and scrolls either to
 * the first flight not yet past or to a saved index/top pair. loadFlights refetches when the
 * direction switch changes, when a date is picked, on resume while refreshFlag is 1, and every
 * five minutes from a repeating handler task.
 */
package vn.pelsator.smis;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import smis.app.common.AppUtils;
import smis.app.common.Flight;
import smis.app.common.WebService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class FlightActivity extends AppCompatActivity {
	public ListView flightList;
	public EditText flightNoInput, routeInput;
	public ImageButton menuButton;
	public Switch directionSwitch;
	public SharedPreferences prefs;
	public static String defaultStation = "SGN", baseStation = "SGN";
	public TextView dateText;
	/**
	 * applyFilter keeps a flight only if this string contains its typeCode as a substring, so "01"
	 * accepts the codes "0", "1" and "01", and an empty typeCode always passes.
	 */
	public static String typeFilter = "01";
	public static String flightGroup = "A";
	/**
	 * onResume reloads the list only when this is 1, and resets it to 0 first so the reload
	 * happens once.
	 */
	public static int refreshFlag = 0;
	public static String paxFlag = "0";
	/**
	 * Uses the same substring rule as typeFilter: "PAXCGO" keeps the categories "PAX" and "CGO",
	 * and also any other substring of it.
	 */
	public static String categoryFilter = "PAXCGO";
	/**
	 * Scratch value for applyFilter; it is reset to 0 at the start and end of every call.
	 */
	public static int selectedIndex = 0;
	/**
	 * index and top hold the first visible row and that row's pixel offset below the list padding.
	 * When both are 0, applyFilter scrolls to the first future flight. Otherwise it restores this
	 * position and clears both values.
	 */
	public static int index = 0;

	public static int top = 0;

	public String userName;

	/**
	 * Fades the view's alpha from 0 to 1 over delay milliseconds, starting after startOffset, then
	 * reverses forever. The same view is returned so calls can be chained.
	 */
	public static View blink(View v, int delay, int startOffset) {
		Animation anim = new AlphaAnimation(0.0f, 1.0f);
		anim.setDuration(delay);
		anim.setStartOffset(startOffset);
		anim.setRepeatMode(Animation.REVERSE);
		anim.setRepeatCount(Animation.INFINITE);
		v.startAnimation(anim);
		return v;
	}

	/**
	 * The Handler is bound to the looper of the thread that creates the activity, so the refresh
	 * task runs on the UI thread. onDestroy clears every callback posted to it.
	 */
	public Handler handler = new Handler();

	/**
	 * Each run captures the current scroll position into index/top before refetching, so
	 * applyFilter puts the user back where they were instead of jumping to the next flight. The
	 * interval is 300000 ms, which is 5 minutes.
	 */
	public void scheduleRefresh() {
		// handler code, it'll be called every 5 minutes until the list is destroyed
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				index = flightList.getFirstVisiblePosition();
				View v = flightList.getChildAt(0);
				// With no visible child the offset is 0; subtracting the padding makes it match
				// what setSelectionFromTop expects.
				top = (v == null) ? 0 : v.getTop() - flightList.getPaddingTop();
				loadFlights();
				handler.postDelayed(this, 300000);
			}
		}, 300000);
	}

	/**
	 * The loading panel shown here is hidden at the end of fetchFlights, on both the data and the
	 * no-data path.
	 */
	public void loadFlights() {
		findViewById(R.id.loadingPanel).setVisibility(View.VISIBLE);

		fetchFlights(AppUtils.getSelectedDate(), direction, flightGroup, baseStation, paxFlag);
	}

	// Filter flight by Flight # & Route
	public ArrayList<Flight> visibleFlights = new ArrayList<Flight>();
	public ArrayList<Flight> allFlights = new ArrayList<Flight>();
    /**
     * Holds "D" or "A"; it is sent to the service as the flightType argument and flipped by the
     * direction switch.
     */
    public String direction="D";
	/**
	 * A flight stays visible only if it passes every test: the route contains the route text, the
	 * flight number matches the flight-number text, and the category and type pass the static
	 * filters. Both text comparisons ignore case and use substring matching.
	 */
	public void applyFilter() {

		visibleFlights.clear();
		selectedIndex = 0;
		boolean isVisible = false;
		String route = routeInput.getText().toString()
				.toLowerCase(Locale.getDefault());
		String fltNo = flightNoInput.getText().toString()
				.toLowerCase(Locale.getDefault());
		int counter = 0;
		for (int i = 0; i < allFlights.size(); i++) {
			isVisible = true;
			if (route.length() > 0) {
				if (!allFlights.get(i).route.toLowerCase(Locale.getDefault())
						.contains(route))
					isVisible = false;
			}

			if (fltNo.length() > 0) {
				if (!allFlights.get(i).flightNo.toLowerCase(Locale.getDefault())
						.contains(fltNo)) {
					// A comma-separated entry matches if any piece is contained in the flight
					// number. For example, "vn2,vn3" against "VN301" splits into two pieces; only
					// "vn3" matches, so counter ends at 1, not 2, and the flight stays. The pieces
					// are not trimmed, so a space after a comma becomes part of the next piece.
					if (fltNo.contains(",")) {
						String[] fltNoTemp = fltNo.split(",");
						counter = 0;
						for (int j = 0; j < fltNoTemp.length; j++) {
							if (!allFlights.get(i).flightNo
									.toLowerCase(Locale.getDefault())
									.contains(fltNoTemp[j]))
								counter++;
						}
						if (counter == fltNoTemp.length)
							isVisible = false;
					} else
						isVisible = false;
				}
			}

			if (!categoryFilter.contains(allFlights.get(i).category))
				isVisible = false;
			if (!typeFilter.contains(allFlights.get(i).typeCode))
				isVisible = false;

			if (isVisible) {
				visibleFlights.add(allFlights.get(i));
			}
		}
		// Reports the count after filtering; it is shown on every keystroke as well as after each
		// fetch.
		Toast.makeText(FlightActivity.this, visibleFlights.size() + " Flight(s)",
				Toast.LENGTH_SHORT).show();
        // A new adapter is attached on each call; it reads visibleFlights directly.
        BaseAdapter adapter = new FlightListAdapter();
		flightList.setAdapter(adapter);

		// Set current position to the first future flight
		for (int i = 0; i < visibleFlights.size(); i++) {
			// getFlightTime receives both the scheduled and the actual time. The first flight
			// whose time is not earlier than now becomes the target. If there is none, or it is
			// the first row, selectedIndex stays 0 and the list starts at the top.
			if (AppUtils.getCurrentTime() <= AppUtils.getFlightTime(visibleFlights.get(i).scheduledTime,visibleFlights.get(i).actualTime) && selectedIndex == 0) {
				selectedIndex = i;
				break;
			}
		}
        // A saved position wins over the future-flight target, and it is used once, because index
        // and top are cleared here.
        if (index == 0 && top == 0) {
			flightList.setSelection(selectedIndex);
		}
        else {
			flightList.setSelectionFromTop(index, top);
			index = 0;
			top = 0;
		}
		selectedIndex = 0;
	}

	/**
	 * The first argument to the service is the station followed by "*sp_flight_schedule". The
	 * remaining arguments are date, direction, group, device ID, user and pax flag. The parameter
	 * baseStation shadows the static field.
	 */
	public void fetchFlights(String flightDate, String flightType, String flightCat,
			String baseStation, String paxFlag) {
		// Call WS to fetch Flights
		WebService ws = new WebService();
		ArrayList<ArrayList<String>> dt = ws.execute(new String[] { baseStation
				+ "*sp_flight_schedule", flightDate, flightType, flightCat, AppUtils.getDeviceId(), userName, paxFlag});
		allFlights.clear();
		// Each service row becomes one Flight. The filter runs only when rows came back; otherwise
		// the list is emptied and "No Flight" is shown.
		if (dt.size() > 0) {
			for (int i = 0; i < dt.size(); i++) {
				Flight row = new Flight(dt.get(i));
				allFlights.add(row);
			}
			applyFilter();
		} else {
			flightList.setAdapter(null);
			Toast.makeText(FlightActivity.this, "No Flight", Toast.LENGTH_SHORT)
					.show();
		}
		findViewById(R.id.loadingPanel).setVisibility(View.GONE);
	}

	@Override
	public void onBackPressed() {
		// The dialog cannot be dismissed by tapping outside it. "Yes" finishes the activity and
		// ends the process. "Log Out" clears the stored credentials and returns to MainActivity.
		// "No" only closes the dialog.
		new AlertDialog.Builder(this)
				.setMessage("Are you sure you want to exit?")
				.setCancelable(false)
				.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								FlightActivity.this.finish();
								System.exit(0);
							}
						})
				.setNeutralButton("Log Out",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								prefs = getSharedPreferences("config.smis",
										Context.MODE_PRIVATE);
								SharedPreferences.Editor editor = prefs.edit();
								// MainActivity logs in automatically on create with these stored
								// values, so blanking them stops it from signing the same user
								// back in.
								editor.putString("us", "");
								editor.putString("pw", "");
								editor.commit();

								Intent login = new Intent(FlightActivity.this,
										MainActivity.class);
								startActivity(login);
								FlightActivity.this.finish();
							}
						}).setNegativeButton("No", null)
				.show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_flight);
		prefs = getSharedPreferences("config.smis", Context.MODE_PRIVATE);
		// "bs" and "us" are written by MainActivity after a successful login; "SGN" and "" are the
		// fallbacks.
		baseStation = prefs.getString("bs", "SGN");
		userName = prefs.getString("us", "");
		flightList = (ListView) findViewById(R.id.gridView1);
		flightNoInput = (EditText) findViewById(R.id.etFlightNo);
		routeInput = (EditText) findViewById(R.id.etRoute);
		menuButton = (ImageButton) findViewById(R.id.imageButton1);
		menuButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FlightActivity.this,
						MoreMenuActivity.class);
				startActivity(intent);
			}
		});
		directionSwitch = (Switch) findViewById(R.id.switch1);

		dateText = (TextView) findViewById(R.id.txtDate);

		dateText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DialogFragment newFragment = new DatePickerFragment();
				newFragment.show(getFragmentManager(), "datePicker");
				// show() returns before a date is picked, so this line displays the date already
				// selected. DatePickerFragment.onDateSet updates the text and reloads after a
				// pick.
				dateText.setText(AppUtils.getSelectedDate());
			}

		});

		directionSwitch
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
					// Toggle between departures and arrivals
					direction = direction.contains("D") ? "A"
								: "D";
						loadFlights();
					}
				});

		// The selected date is reset to today each time the activity is created.
		Calendar cal = Calendar.getInstance();
		AppUtils.year = cal.get(Calendar.YEAR);
		AppUtils.month = cal.get(Calendar.MONTH);
		AppUtils.day = cal.get(Calendar.DAY_OF_MONTH);

		dateText.setText(AppUtils.getSelectedDate());
		// The first load calls fetchFlights directly, so the loading panel is not shown first,
		// though fetchFlights still hides it.
		fetchFlights(AppUtils.getSelectedDate(), direction, flightGroup, baseStation,
				paxFlag);

		routeInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				// Each edit re-filters the list already fetched; no service call is made.
				applyFilter();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

		});

		flightNoInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				applyFilter();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
		});

		// The first timed refresh comes five minutes after this initial load.
		scheduleRefresh();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.flight, menu);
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

	@Override
	public void onDestroy() {
		// Passing null removes every pending message, which stops the self-reposting refresh task.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void onResume() {

		super.onResume();
		if (refreshFlag == 1) {
			refreshFlag = 0;
			loadFlights();
		}

	}

	// Define Flight item holder

	public static class FlightViewHolder {

		/**
		 * Caches one row's TextViews so a recycled row skips the findViewById lookups; it is
		 * stored in the row's tag.
		 */
		public TextView rowNumber;
		public TextView aCRegNo;
		public TextView aCType;
		public TextView actualTime;
		public TextView estimatedTime;
		public TextView flightNo;
		public TextView parkingBay;
		public TextView route;
		public TextView scheduledTime;
		public TextView status;
		public TextView gate;
		public TextView flightType;
		public TextView mva;
	}

	// Define Flight List View Adapter
	public class FlightListAdapter extends BaseAdapter {

		/**
		 * Count and content come straight from visibleFlights, so the list must not change between
		 * binding calls without a new adapter.
		 */
		@Override
		public int getCount() {
			return visibleFlights.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View row = convertView;
			// The new holder is filled only for freshly inflated rows; a recycled row replaces it
			// with the holder from its tag.
			FlightViewHolder holder = new FlightViewHolder();
			LayoutInflater inflater = getLayoutInflater();

			if (row == null) {

				row = inflater.inflate(R.layout.flight_list_item, null);
				holder.rowNumber = (TextView) row.findViewById(R.id.rowNumber);
				holder.aCRegNo = (TextView) row.findViewById(R.id.aCRegNo);
				holder.actualTime = (TextView) row.findViewById(R.id.actualTime);
				holder.aCType = (TextView) row.findViewById(R.id.aCType);
				holder.estimatedTime = (TextView) row
						.findViewById(R.id.estimatedTime);
				holder.flightNo = (TextView) row.findViewById(R.id.flightNo);
				holder.parkingBay = (TextView) row.findViewById(R.id.parkingBay);
				holder.route = (TextView) row.findViewById(R.id.route);
				holder.scheduledTime = (TextView) row
						.findViewById(R.id.scheduledTime);
				holder.status = (TextView) row.findViewById(R.id.status);
				holder.gate = (TextView) row.findViewById(R.id.gate);
				holder.flightType = (TextView) row.findViewById(R.id.flightType);
				holder.mva = (TextView) row.findViewById(R.id.mva);

				row.setTag(holder);
			} else
				holder = (FlightViewHolder) row.getTag();

			// row number
			holder.rowNumber.setText(String.valueOf(position + 1));

			holder.aCRegNo.setText("REG:" + visibleFlights.get(position).regNo);

			holder.actualTime.setText("AT:"
					+ visibleFlights.get(position).actualTime);
			holder.aCType.setText("AC:" + visibleFlights.get(position).aircraftType);
			holder.estimatedTime.setText("ET:"
					+ visibleFlights.get(position).estimatedTime);
			holder.flightNo.setText(visibleFlights.get(position).flightNo);
			holder.parkingBay
					.setText("BAY:" + visibleFlights.get(position).parkingBay);
			holder.route.setText(visibleFlights.get(position).route);
			holder.scheduledTime.setText("ST:"
					+ visibleFlights.get(position).scheduledTime);
			holder.status.setText(visibleFlights.get(position).status);
			// Colours are reset on every bind because rows are recycled; the checks below then
			// override them for late, cancelled or non-PAX flights.
			holder.actualTime.setTextColor(Color.parseColor("#ffaaaaaa"));
			holder.status.setTextColor(Color.parseColor("#ffffffff"));

			holder.flightType.setText(visibleFlights.get(position).category + "  ");
			holder.flightType.setTextColor(Color.parseColor("#ffffffff"));
			// A non-empty mva shows in red and blinks. Otherwise the view is INVISIBLE rather than
			// GONE, so the row layout keeps its space.
			if (visibleFlights.get(position).mva.length() > 0) {
				holder.mva.setVisibility(TextView.VISIBLE);
				holder.mva.setText(visibleFlights.get(position).mva);
				blink(holder.mva, 500, 20);
				holder.mva.setTextColor(Color.parseColor("#ffff0000"));
			} else {
				holder.mva.setVisibility(TextView.INVISIBLE);
			}
			// The listener captures this bind's position. It opens EditActivity with the flight
			// ID, department, coordinator and base station.
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(FlightActivity.this,
							EditActivity.class);
					intent.putExtra("FlightID",
							visibleFlights.get(position).flightId);
					intent.putExtra("Department",
							visibleFlights.get(position).department);
					intent.putExtra("usCor", visibleFlights.get(position).coordinator);
					intent.putExtra("BaseStation", baseStation);
					startActivity(intent);
				}
			});

			holder.gate.setText(visibleFlights.get(position).gate != null ? "Gate:"
					+ visibleFlights.get(position).gate
					: "");

			int STTemp = 0;
			int ATTemp = 0;

			// A time that does not parse as an integer stays 0. For example, ST "0830" gives 830
			// and AT "0845" gives 845; since 845 > 830, the actual time turns orange.
			try {
				STTemp = Integer.parseInt(visibleFlights.get(position).scheduledTime);
			} catch (Exception e) {
			}
			try {
				ATTemp = Integer.parseInt(visibleFlights.get(position).actualTime);
			} catch (Exception e) {
			}

			// The displayed text always starts with "AT:", so a length above 3 means an actual
			// time is present.
			if (ATTemp > STTemp
					&& holder.actualTime.getText().toString().length() > 3)
				holder.actualTime.setTextColor(Color.parseColor("#ffff8f20"));

			if (holder.status.getText().toString().equalsIgnoreCase("CNX")) {
				holder.status.setTextColor(Color.parseColor("#ffff0000"));

			}

			if (holder.flightType.getText().toString()
					.equalsIgnoreCase("PAX  "))

				holder.flightType.setTextColor(Color.parseColor("#FFFFFFFF"));
			else
				holder.flightType.setTextColor(Color.parseColor("#FF6376F2"));

			return (row);
		}// getView

	}// Adapter

	// Popup date view

	public static class DatePickerFragment extends DialogFragment implements
			DatePickerDialog.OnDateSetListener {

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {

			// The dialog opens on the shared selected date. The month is zero-based, as
			// Calendar.MONTH stored it in onCreate, which is what DatePickerDialog expects.
			int year = AppUtils.year;
			int month = AppUtils.month;
			int day = AppUtils.day;

			// Create a new instance of DatePickerDialog and return it
			return new DatePickerDialog(getActivity(), this, year, month, day);
		}

		@Override
		public void onDateSet(DatePicker view, int year, int month, int day) {

			// The picked date is stored in AppUtils before the reload, because loadFlights reads
			// it from there. The cast means this fragment must be hosted by FlightActivity.
			AppUtils.day = day;
			AppUtils.month = month;
			AppUtils.year = year;
			((FlightActivity) getActivity()).dateText.setText(AppUtils.getSelectedDate());
			((FlightActivity) getActivity()).loadFlights();

		}
	}

}
