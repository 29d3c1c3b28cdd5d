/*
 * Runs the screen that adds a count of days, weeks, hours or minutes to a chosen start date and
 * time, then shows the resulting date, weekday and time. The start moment lives in the calendar
 * c1. onCreate loads it from shared preferences, and two pop-up dialogs change it by writing both
 * the preferences and c1. The calculate listener reads the count and the spinner mode, gets the
 * shifted calendar from DateCalc, passes it through hidden pickers and formats the text. Most
 * input changes are committed at once through the static editor, which onCreate must create before
 * any listener runs, and three broadcast receivers react to theme, banner and font-size changes.
 */
package com.brarodex.datecalc;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

/*
 * 
 * "Add" activity code
 * 
 */

public class AddActivity extends Activity {
	
	/**
	 * Time the last sign-error toast was shown; null until the first one. It is used to throttle
	 * repeated toasts.
	 */
	private Calendar nowTime = null;
	
	// Empty listener for the pop-up date picker
	public static DatePicker.OnDateChangedListener dcl = new DatePicker.OnDateChangedListener() {
		
		// Does nothing, because the dialog picker's date is read only when save is pressed, so
		// changes made in between need no handling.
		@Override
		public void onDateChanged(DatePicker arg0, int arg1, int arg2, int arg3) {}
	};
	
	/**
	 * Start moment of the addition, and every calculation reads its day, month, year, hour and
	 * minute. onCreate fills it from preferences, using cur where nothing is saved.
	 */
	private Calendar c1 = GregorianCalendar.getInstance();
	/**
	 * Snapshot of the moment the activity was created; it only supplies defaults when preferences
	 * hold no saved start.
	 */
	private Calendar cur = GregorianCalendar.getInstance();
	/**
	 * Editor on DateCalcActivity.prefs, assigned in onCreate. All listeners write through it and
	 * commit at once, so none of them may run before onCreate sets it.
	 */
	private static SharedPreferences.Editor editor;
	/**
	 * Re-read from default preferences each time a dialog opens or onStart runs.
	 */
	boolean darkTheme = false;
	
	/**
	 * Activity context used to build the dialogs, read string resources and create the spinner
	 * adapter.
	 */
	private Context cnt = this; 
	
	//WIDGETS
	private DatePicker datePicker2;
	private TextView textViewDate1, dateTodayTextView;
	private TextView periodTextView, resultTextView;
	private ImageButton buttonTests;										//Button for widget "Fantasy Wars"
	private Button setTimeButton1;											//Button "set time"
	private Button button;													//Button "calculate"
	private Button buttonSign;												//Button 'change sign' (for editText1)
	private EditText editText1, editText2;									//Enter days quantity // date result
	private Spinner spinnerMode;											//Spinner mode - days, weeks, etc
	private CheckBox includeDateBeginCheckBox;								//CheckBox include date begin
	private TimePicker timePicker2;
	
	//ADAPTER
	ModeSpinnerAdapter modeAdapter;
	
	//BROADCAST RECEIVERS
	BroadcastReceiver br;
	BroadcastReceiver br2;													
	BroadcastReceiver brChangeFont;
	
	//LISTENER - "set up date" pop-up
	View.OnClickListener dateChangeListener1 = new View.OnClickListener() {
		
		// Opens a dialog whose picker starts at the saved start date, or at c1's date when none is
		// saved.
		@Override
		public void onClick(View arg0) {
			
			final Dialog dialog = new Dialog(cnt);
			dialog.setContentView(R.layout.datepicker_layout2);
			dialog.setTitle(R.string.app_name);
			final DatePicker datePicker = (DatePicker) dialog.findViewById(R.id.datePickerAll);
			datePicker.init(DateCalcActivity.prefs.getInt("yearAdd", c1.get(Calendar.YEAR)), 
					DateCalcActivity.prefs.getInt("monthAdd", c1.get(Calendar.MONTH)), 
					DateCalcActivity.prefs.getInt("dayAdd", c1.get(Calendar.DAY_OF_MONTH)), dcl);
			
			// The theme is read when the dialog opens, so each dialog matches the setting stored
			// at that moment.
			darkTheme = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("setDarkTheme", false);
			
			Button saveDateButton = (Button) dialog.findViewById(R.id.saveDateButton);
			saveDateButton.setTextSize(DateCalcActivity.textSize);
			if (darkTheme == true){
				saveDateButton.setBackgroundResource(R.drawable.button_dark);
			}
			else
				saveDateButton.setBackgroundResource(R.drawable.button);
			saveDateButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {

					// The picker's month is zero-based, as Calendar.MONTH is, so it is stored and
					// set unchanged; March, for example, is saved as 2.
					int dd1 = datePicker.getDayOfMonth();
					int mm1 = datePicker.getMonth();
					int yy1 = datePicker.getYear();
					
					// Preferences and c1 are both updated, so the next dialog and the next
					// calculation see the same start date.
					editor.putInt("dayAdd", dd1); 
					editor.putInt("monthAdd", mm1); 
					editor.putInt("yearAdd", yy1);
					editor.commit();	
					
					c1.set(Calendar.DAY_OF_MONTH, dd1);
					c1.set(Calendar.MONTH, mm1);
					c1.set(Calendar.YEAR, yy1);
					
					textViewDate1.setText(dd1 + " " + getMonthName(mm1) + " " + yy1);
					dialog.dismiss();
				}
			});
			
			Button cancelDateButton = (Button) dialog.findViewById(R.id.cancelDateButton);
			cancelDateButton.setTextSize(DateCalcActivity.textSize);
			if (darkTheme == true){
				cancelDateButton.setBackgroundResource(R.drawable.button_dark);
			}
			else
				cancelDateButton.setBackgroundResource(R.drawable.button);
			cancelDateButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
				}
			});
			dialog.show();
		}
	};
	
	//LISTENER - "set up time" pop-up
	View.OnClickListener timeChangeListener1 = new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			
			final Dialog dialog = new Dialog(cnt);
			dialog.setContentView(R.layout.timepicker_layout2);
			dialog.setTitle(R.string.app_name);
			final TimePicker timePicker = (TimePicker) dialog.findViewById(R.id.timePickerAll);
			// The 24-hour view means the stored hour is HOUR_OF_DAY, 0 to 23, with no AM/PM
			// conversion.
			timePicker.setIs24HourView(true);
			// Falls back to c1's hour and minute when no time has been saved yet.
			timePicker.setCurrentHour(DateCalcActivity.prefs.getInt("hourAdd", c1.get(Calendar.HOUR_OF_DAY)));
			timePicker.setCurrentMinute(DateCalcActivity.prefs.getInt("minAdd", c1.get(Calendar.MINUTE)));
			timePicker.setVisibility(View.VISIBLE);
			
			darkTheme = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("setDarkTheme", false);
			
			Button saveDateButton = (Button) dialog.findViewById(R.id.saveDateButton);
			saveDateButton.setTextSize(DateCalcActivity.textSize);
			if (darkTheme == true){
				saveDateButton.setBackgroundResource(R.drawable.button_dark);
			}
			else
				saveDateButton.setBackgroundResource(R.drawable.button);
			saveDateButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {

					int ch = timePicker.getCurrentHour();
					int cm = timePicker.getCurrentMinute();
					
					editor.putInt("hourAdd", ch); 
					editor.putInt("minAdd", cm);
					editor.commit();	
					
					c1.set(Calendar.HOUR_OF_DAY, ch);
					c1.set(Calendar.MINUTE, cm);
										
					// Pads single digits: hour 7 and minute 5 show as 07:05, while 10 stays 10.
					setTimeButton1.setText((ch > 9 ? ch : "0" + ch) + ":" + (cm > 9 ? cm : "0" + cm));
					dialog.dismiss();
				}
			});
			
			Button cancelDateButton = (Button) dialog.findViewById(R.id.cancelDateButton);
			cancelDateButton.setTextSize(DateCalcActivity.textSize);
			if (darkTheme == true){
				cancelDateButton.setBackgroundResource(R.drawable.button_dark);
			}
			else
				cancelDateButton.setBackgroundResource(R.drawable.button);
			cancelDateButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
				}
			});
			dialog.show();
		}
	};
	
	//LISTENER - 'change sign' button
	public View.OnClickListener sign_click = new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {

			// Negates the whole number typed in editText1 and saves it; for example 15 becomes
			// -15, and pressing again turns -15 back into 15.
			int dif;
			// Click time, taken before parsing, so the throttle below can compare it with the last
			// shown toast.
			Calendar c = GregorianCalendar.getInstance();
			String str = editText1.getText().toString().trim();
			
			try {
				// Parsing fails for empty text, a lone minus sign or a number beyond int range,
				// and control then goes to the catch.
				dif = Integer.parseInt(str);
				dif = -dif;
				editText1.setText(Integer.toString(dif));
				editor.putString("editText1Add", Integer.toString(dif));
				editor.commit();
			}
			catch (Throwable e){
				
				// Show the toast at most once per 3.5 seconds
				boolean checkToast = false;
		        // First failure always shows a toast, and later ones show only if at least 3500 ms
		        // have passed since the last shown one. Failures at 0 ms, 2000 ms and 3600 ms, for
		        // example, show toasts at 0 and 3600 only.
		        if (nowTime == null) {
		        	nowTime = c;
		        	checkToast = true;
		        }
	        	else if (c.getTimeInMillis() - nowTime.getTimeInMillis() >= 3500) {
	        		nowTime = c;
		        	checkToast = true;
	        	}
		        if (!checkToast)
		        	return;
		        
		        Toast toast;
				// Non-empty but unparsable text and empty text get different messages.
				if (str.length()>0) {
					toast = Toast.makeText(getApplicationContext(), getResources().getText(R.string.signToast), Toast.LENGTH_LONG);
				}
				else {
					toast = Toast.makeText(getApplicationContext(), getResources().getText(R.string.signToastNull), Toast.LENGTH_LONG);
				}
				toast.setGravity(Gravity.CENTER, 0, 0);
				// The toast's own view is cast to LinearLayout and switched to horizontal so that
				// the icon, inserted at index 0, sits to the left of the text.
				LinearLayout toastView = (LinearLayout) toast.getView();
				toastView.setOrientation(LinearLayout.HORIZONTAL); 
				ImageView image = new ImageView(getApplicationContext());
				image.setPadding(0, 0, 10, 0);
				image.setImageResource(R.drawable.dc_launcher2);
				toastView.addView(image, 0);
				toast.show();
			}
		}
	};
	
	//LISTENER - 'calculate' button
	public View.OnClickListener button_click = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {

			// Reads the count, using 1 (and showing it) when the field can't be parsed, and saves
			// it before branching on the spinner position.
			int dif;
			try
			{
				dif = Integer.parseInt(editText1.getText().toString());
			}
			catch (Throwable e){
				dif = 1;
				editText1.setText("1");
			}
			editor.putString("editText1Add", Integer.toString(dif));
			editor.commit();

			// Spinner ids follow the order of the modes array: 0 days, 1 weeks, 2 hours, 3
			// minutes. Any other id leaves the result untouched.
			switch ((int) spinnerMode.getSelectedItemId())
			{

				case 0: //Days
					// When the start day is counted, one day fewer is added; with 10 entered, 9 is
					// passed to DateCalc.addDays.
					if (includeDateBeginCheckBox.isChecked())
						dif--;
					// date, ch and cm are declared in this case but share the switch's single
					// scope, so later cases reuse them after assigning new values.
					Calendar date = DateCalc.addDays(c1.get(Calendar.DAY_OF_MONTH), c1.get(Calendar.MONTH), c1.get(Calendar.YEAR), dif);
					// The day-based result is given c1's hour and minute so the time of day
					// carries over unchanged.
					date.set(Calendar.HOUR_OF_DAY, c1.get(Calendar.HOUR_OF_DAY));
					date.set(Calendar.MINUTE, c1.get(Calendar.MINUTE));
					// The hidden picker holds the result date, and the text below reads day, month
					// and year back from it; null means no change listener.
					datePicker2.init(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH), null);

					int ch, cm;
					ch = date.get(Calendar.HOUR_OF_DAY);
					cm = date.get(Calendar.MINUTE);
					timePicker2.setCurrentHour(ch);
					timePicker2.setCurrentMinute(cm);

					// Builds text of the form "day month year, weekday / HH : MM", with the
					// weekday index from DateCalc.weekDay mapped through getWeekDay.
					editText2.setText(datePicker2.getDayOfMonth() + " " + getMonthName(datePicker2.getMonth()) + " " + datePicker2.getYear() + ", " +
							getWeekDay(DateCalc.weekDay(datePicker2.getDayOfMonth(), datePicker2.getMonth(), datePicker2.getYear())) + " / " +
							(ch > 9 ? ch : "0" + ch) + " : " + (cm > 9 ? cm : "0" + cm));

					// Saved so that onCreate can restore the last result text.
					editor.putString("editText2Add", editText2.getText().toString());
					editor.commit();
					break;

				case 1: //Weeks
					// Weeks are turned into days before the begin-date adjustment: 3 weeks is 21
					// days, or 20 with the checkbox ticked.
					dif *= 7;
					if (includeDateBeginCheckBox.isChecked())
						dif--;
					date = DateCalc.addDays(c1.get(Calendar.DAY_OF_MONTH), c1.get(Calendar.MONTH), c1.get(Calendar.YEAR), dif);
					date.set(Calendar.HOUR_OF_DAY, c1.get(Calendar.HOUR_OF_DAY));
					date.set(Calendar.MINUTE, c1.get(Calendar.MINUTE));
					datePicker2.init(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH), null);

					timePicker2.setCurrentHour(date.get(Calendar.HOUR_OF_DAY));
					timePicker2.setCurrentMinute(date.get(Calendar.MINUTE));

					ch = date.get(Calendar.HOUR_OF_DAY);
					cm = date.get(Calendar.MINUTE);

					editText2.setText(datePicker2.getDayOfMonth() + " " + getMonthName(datePicker2.getMonth()) + " " + datePicker2.getYear() + ", " +
							getWeekDay(DateCalc.weekDay(datePicker2.getDayOfMonth(), datePicker2.getMonth(), datePicker2.getYear())) + " / " +
							(ch > 9 ? ch : "0" + ch) +" : " + (cm > 9 ? cm : "0" + cm));

					editor.putString("editText2Add", editText2.getText().toString());
					editor.commit();
					break;

				case 2: //Hours
					// Hours and minutes pass c1's full time and ignore the checkbox, which the
					// spinner listener disables for these two modes.
					date = DateCalc.addHours(c1.get(Calendar.DAY_OF_MONTH), c1.get(Calendar.MONTH), c1.get(Calendar.YEAR), c1.get(Calendar.HOUR_OF_DAY), c1.get(Calendar.MINUTE), dif);
					datePicker2.init(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH), null);

					timePicker2.setCurrentHour(date.get(Calendar.HOUR_OF_DAY));
					timePicker2.setCurrentMinute(date.get(Calendar.MINUTE));

					// Hour and minute are read back from the time picker, so the text shows what
					// the picker holds.
					ch = timePicker2.getCurrentHour();
					cm = timePicker2.getCurrentMinute();

					editText2.setText(datePicker2.getDayOfMonth() + " " + getMonthName(datePicker2.getMonth()) + " " + datePicker2.getYear() + ", " +
						getWeekDay(DateCalc.weekDay(datePicker2.getDayOfMonth(), datePicker2.getMonth(), datePicker2.getYear())) + " / " +
							(ch > 9 ? ch : "0" + ch) +" : " + (cm > 9 ? cm : "0" + cm));

					editor.putString("editText2Add", editText2.getText().toString());
					editor.commit();
					break;

				case 3: //Minutes
					date = DateCalc.addMinutes(c1.get(Calendar.DAY_OF_MONTH), c1.get(Calendar.MONTH), c1.get(Calendar.YEAR), c1.get(Calendar.HOUR_OF_DAY), c1.get(Calendar.MINUTE), dif);
					datePicker2.init(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH), null);

					timePicker2.setCurrentHour(date.get(Calendar.HOUR_OF_DAY));
					timePicker2.setCurrentMinute(date.get(Calendar.MINUTE));

					ch = timePicker2.getCurrentHour();
					cm = timePicker2.getCurrentMinute();

					editText2.setText(datePicker2.getDayOfMonth() + " " + getMonthName(datePicker2.getMonth()) + " " + datePicker2.getYear() + ", " +
							getWeekDay(DateCalc.weekDay(datePicker2.getDayOfMonth(), datePicker2.getMonth(), datePicker2.getYear())) + " / " +
							(ch > 9 ? ch : "0" + ch) +" : " + (cm > 9 ? cm : "0" + cm));

					editor.putString("editText2Add", editText2.getText().toString());
					editor.commit();
					break;
			}
		}
	};
	
	//ACTIVITY LIFECYCLE
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.add_layout);

		// The editor is created first because later listeners and the setText calls below commit
		// through it.
		editor = DateCalcActivity.prefs.edit();

		// The five-field set leaves seconds and milliseconds at the values they had when c1 was
		// created.
		c1.set(DateCalcActivity.prefs.getInt("yearAdd", cur.get(Calendar.YEAR)), DateCalcActivity.prefs.getInt("monthAdd", cur.get(Calendar.MONTH)), 
				DateCalcActivity.prefs.getInt("dayAdd", cur.get(Calendar.DAY_OF_MONTH)),
				DateCalcActivity.prefs.getInt("hourAdd", cur.get(Calendar.HOUR_OF_DAY)), DateCalcActivity.prefs.getInt("minAdd", cur.get(Calendar.MINUTE)));

		// Sets the shared rusTests flag from whether the default locale's display language equals
		// a fixed string.
		if (Locale.getDefault().getDisplayLanguage().compareTo("\u00f0\u00f3\u00f1\u00f1\u00ea\u00e8\u00e9") == 0) {
			DateCalcActivity.rusTests = true;
		} else
			DateCalcActivity.rusTests = false;

		//Setting 'Fantasy Wars' button properties, click listener
		buttonTests = (ImageButton) findViewById(R.id.goToTestsButton);
		buttonTests.setImageDrawable(getResources().getDrawable(R.drawable.banner_fw));

		// Applies the banner flag held by DateCalcActivity before any banner broadcast arrives.
		setBanners(DateCalcActivity.showBanners);

		buttonTests.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0){

				// Opens the string resource's URI in whatever app handles ACTION_VIEW.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.linkFantasyWars)));
				startActivity(intent);
			}
		});


		// Array for spinner
		String[] modes = new String[4];
		// The order set here fixes the ids that the calculate switch and the spinner listener rely
		// on.
		modes[0] = cnt.getResources().getString(R.string.arr_days);
		modes[1] = cnt.getResources().getString(R.string.arr_weeks);
		modes[2] = cnt.getResources().getString(R.string.arr_hours);
		modes[3] = cnt.getResources().getString(R.string.arr_mins);

		//Textview for starting date
		textViewDate1 = (TextView) findViewById(R.id.textViewDate1);

		//Button to set time (pop-up)
		setTimeButton1 = (Button) findViewById(R.id.setTimeButton1);

		// Spinner mode selection
		spinnerMode = (Spinner) findViewById(R.id.spinnerMode);

		// Checkbox for date begin or date end
		includeDateBeginCheckBox = (CheckBox) findViewById(R.id.includeDateBeginCheckBox);
		includeDateBeginCheckBox.setTextSize(DateCalcActivity.textSize);

		dateTodayTextView = (TextView) findViewById(R.id.dateTodayTextView);
		periodTextView = (TextView) findViewById(R.id.periodTextView);
		resultTextView = (TextView) findViewById(R.id.resultTextView);

		//Setting mode spinner properties
		modeAdapter = new ModeSpinnerAdapter(cnt, android.R.layout.simple_spinner_item, modes);
		// Replaces the size the adapter picked for itself with the app-wide spinner size.
		modeAdapter.setSpinnerTextSize(DateCalcActivity.spinnerSize);
		// Restores the last mode, or 0 (days) when none was saved.
		int sm = DateCalcActivity.prefs.getInt("modeAdd", 0);
		spinnerMode.setAdapter(modeAdapter);
		spinnerMode.setSelection(sm);

		// Include date begin/date end in calculations
		boolean includeDateBeginAdd = DateCalcActivity.prefs.getBoolean("includeDateBeginAdd", false);
		includeDateBeginCheckBox.setChecked(includeDateBeginAdd);

		//Spinner item selected listener
		spinnerMode.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
									   int arg2, long item) {

				// For this ArrayAdapter the id equals the position, so the saved value matches the
				// mode indexes.
				editor.putInt("modeAdd", (int) item);
				editor.commit();

				// The checkbox is disabled for hours and minutes because those branches of the
				// calculation ignore it.
				if (item == 3 || item == 2)
					includeDateBeginCheckBox.setEnabled(false);
				else
					includeDateBeginCheckBox.setEnabled(true);

				// Labels are filled from preferences, with c1 as fallback; this listener and the
				// dialog save buttons are the only places that set these two texts.
				int ch = DateCalcActivity.prefs.getInt("hourAdd", c1.get(Calendar.HOUR_OF_DAY));
				int cm = DateCalcActivity.prefs.getInt("minAdd", c1.get(Calendar.MINUTE));

				int dd1 = DateCalcActivity.prefs.getInt("dayAdd", c1.get(Calendar.DAY_OF_MONTH));
				int mm1 = DateCalcActivity.prefs.getInt("monthAdd", c1.get(Calendar.MONTH));
				int yy1 = DateCalcActivity.prefs.getInt("yearAdd", c1.get(Calendar.YEAR));

				textViewDate1.setText(dd1 + " " + getMonthName(mm1) + " " + yy1);

				setTimeButton1.setText((ch > 9 ? ch : "0" + ch) + ":" + (cm > 9 ? cm : "0" + cm));
			}

			public void onNothingSelected(AdapterView<?> arg0) {}
		});

		//Setting properties for textview 'Date start'
		textViewDate1.setOnClickListener(dateChangeListener1);

		//Setting properties for set time button
		setTimeButton1.setOnClickListener(timeChangeListener1);

		//Setting properties for edittext 'days number'
		datePicker2 = (DatePicker) findViewById(R.id.datePicker2);
		timePicker2 = (TimePicker) findViewById(R.id.timePicker2);
		editText1 = (EditText) findViewById(R.id.enterDaysNumber);
		// Numeric input type, so the keyboard offers digits for the count.
		editText1.setInputType(InputType.TYPE_CLASS_NUMBER);
		editText1.setVisibility(View.GONE);
		editText2 = (EditText) findViewById(R.id.resultText);

		//Setting properties for 'calculate' button
		button = (Button) findViewById(R.id.resultButton);
		button.setOnClickListener(button_click);

		buttonSign = (Button) findViewById(R.id.buttonSignNumber);
		buttonSign.setOnClickListener(sign_click);

		// Result pickers stay invisible and disabled, since they only hold the computed date and
		// time for formatting.
		datePicker2.setVisibility(View.INVISIBLE);
		datePicker2.setEnabled(false);
		timePicker2.setVisibility(View.INVISIBLE);
		timePicker2.setEnabled(false);
		editText1.setVisibility(View.VISIBLE);
		editText2.setVisibility(View.VISIBLE);
		editText2.setText("");

		//Click listener for include date begin checkbox
		includeDateBeginCheckBox.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Saves the new checked state, which the calculation reads on the next click.
				editor.putBoolean("includeDateBeginAdd", includeDateBeginCheckBox.isChecked());
				editor.commit();
			}
		});

		//EditText text changed listener
		editText1.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
									  int arg3) {

				// Both callbacks save the field's full current text rather than the callback
				// arguments, so every edit is committed.
				editor.putString("editText1Add", editText1.getText().toString());
				editor.commit();

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
										  int arg2, int arg3) {}

			@Override
			public void afterTextChanged(Editable arg0) {

				editor.putString("editText1Add", editText1.getText().toString());
				editor.commit();

			}
		});
		// Restoring the text here fires the watcher attached above, which saves the same value
		// back.
		editText1.setText(DateCalcActivity.prefs.getString("editText1Add", ""));
		editText2.setText(DateCalcActivity.prefs.getString("editText2Add", ""));

		//Broadcast receiver changing theme
		br = new BroadcastReceiver() {

			@Override
			public void onReceive(Context cnt, Intent intent) {

				// A missing extra means the light theme.
				boolean darkTheme = intent.getBooleanExtra("theme", false);
				setActivityTheme(darkTheme);
			}
		};
		IntentFilter intFilt = new IntentFilter("com.brarodex.datecalc.theme");
		registerReceiver(br, intFilt);

		//Broadcast receiver showing or hiding banners
		br2 = new BroadcastReceiver() {

			@Override
			public void onReceive(Context cnt, Intent intent) {

				// A missing extra means banners are shown.
				boolean showBanners = intent.getBooleanExtra("banners", true);
				setBanners(showBanners);
			}
		};
		IntentFilter intFilt2 = new IntentFilter("com.brarodex.datecalc.banners");
		registerReceiver(br2, intFilt2);

		// Broadcast receiver changing font size
		brChangeFont = new BroadcastReceiver() {

			@Override
			public void onReceive(Context cnt, Intent intent) {

				boolean changeFont = intent.getBooleanExtra("change_font", false);
				// Only an explicit true triggers resizing.
				if (changeFont) {
					SetFontSize();
					Log.v("--AddActivity.java", "receive message");
				}
			}
		};
		IntentFilter intFilt3 = new IntentFilter("com.brarodex.datecalc.change_font");
		registerReceiver(brChangeFont, intFilt3);

	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Re-applies sizes each time the screen returns, since the shared sizes may have changed
		// while it was away.
		SetFontSize();
	}
	
	/**
	 * Copies DateCalcActivity's shared text and spinner sizes onto every sized widget on the
	 * screen.
	 */
	void SetFontSize () {
		
		modeAdapter.setSpinnerTextSize(DateCalcActivity.spinnerSize);
		// The spinner rebuilds its views with the new text size and keeps the chosen mode.
		modeAdapter.notifyDataSetChanged();
		textViewDate1.setTextSize(DateCalcActivity.textSize);
		setTimeButton1.setTextSize(DateCalcActivity.textSize);
		editText1.setTextSize(DateCalcActivity.textSize);
		button.setTextSize(DateCalcActivity.textSize);
		buttonSign.setTextSize(DateCalcActivity.textSize);
		editText2.setTextSize(DateCalcActivity.textSize);
		
		dateTodayTextView.setTextSize(DateCalcActivity.textSize);
		periodTextView.setTextSize(DateCalcActivity.textSize);
		resultTextView.setTextSize(DateCalcActivity.textSize);
		
		includeDateBeginCheckBox.setTextSize(DateCalcActivity.textSize);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the receivers when the activity ends; their callbacks touch this activity's
		// views.
		unregisterReceiver(br);
		unregisterReceiver(br2);
		unregisterReceiver(brChangeFont);
	}
	
	@Override
	protected void onStart(){
		super.onStart();

		// The theme is applied on every start from the default preferences.
		darkTheme = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("setDarkTheme", false);
		setActivityTheme(darkTheme);
		IntentFilter intFilt = new IntentFilter("com.brarodex.datecalc.theme");
		registerReceiver(br, intFilt);

		IntentFilter intFilt2 = new IntentFilter("com.brarodex.datecalc.banners");
		registerReceiver(br2, intFilt2);
	}
	//END ACTIVITY LIFECYCLE
	
	//Showing or hiding banners (like 'Fantasy Wars')
	void setBanners(boolean showBanners) {
		// When shown, the banner wraps its content with a 15-pixel top margin and is centred; when
		// hidden, a height of 0 collapses it without removing it.
		if (showBanners) {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.setMargins(0, 15, 0, 0);
			lp.gravity = Gravity.CENTER_HORIZONTAL;
			buttonTests.setLayoutParams(lp);
		}
		else {
			buttonTests.setLayoutParams(new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					0));
		}
	}

	//Method returns names of weekdays
	private String getWeekDay(int index){
		// Index 0 gives the sun resource and so on through 6 for sat; any other index returns an
		// empty string.
		String st = "";
		switch (index)
		{
			case 0: st = getResources().getString(R.string.sun); break;
			case 1: st = getResources().getString(R.string.mon); break;
			case 2: st = getResources().getString(R.string.tue); break;
			case 3: st = getResources().getString(R.string.web); break;
			case 4: st = getResources().getString(R.string.thu); break;
			case 5: st = getResources().getString(R.string.fri); break;
			case 6: st = getResources().getString(R.string.sat); break;
		}
		return st;
	}

	//Method returns names of months
	public String getMonthName(int index){
		// Zero-based like Calendar.MONTH, so 0 gives jan2 and 11 gives dec2; other values give an
		// empty string.
		String st = "";
		switch (index)
		{
			case 0: st = getResources().getString(R.string.jan2); break;
			case 1: st = getResources().getString(R.string.feb2); break;
			case 2: st = getResources().getString(R.string.mar2); break;
			case 3: st = getResources().getString(R.string.apr2); break;
			case 4: st = getResources().getString(R.string.may2); break;
			case 5: st = getResources().getString(R.string.jun2); break;
			case 6: st = getResources().getString(R.string.jul2); break;
			case 7: st = getResources().getString(R.string.aug2); break;
			case 8: st = getResources().getString(R.string.sep2); break;
			case 9: st = getResources().getString(R.string.oct2); break;
			case 10: st = getResources().getString(R.string.nov2); break;
			case 11: st = getResources().getString(R.string.dec2); break;
		}
		return st;
	}

	//Setting up appropriate activity theme (dark or light)
	public void setActivityTheme(boolean darkTheme) {
		
		// Dark uses white text, a black checkbox background and dark button drawables, and light
		// reverses these; the spinner gets the same drawable in both.
		if (darkTheme) {
			textViewDate1.setTextColor(Color.WHITE);
			dateTodayTextView.setTextColor(Color.WHITE);
			periodTextView.setTextColor(Color.WHITE);
			resultTextView.setTextColor(Color.WHITE);
			
			includeDateBeginCheckBox.setTextColor(Color.WHITE);
			includeDateBeginCheckBox.setBackgroundColor(Color.BLACK);
			
			spinnerMode.setBackgroundResource(R.drawable.spinner);
			setTimeButton1.setBackgroundResource(R.drawable.button_dark);
			button.setBackgroundResource(R.drawable.button_dark);
			buttonSign.setBackgroundResource(R.drawable.button_dark);
		}
		else {
			textViewDate1.setTextColor(Color.BLACK);
			dateTodayTextView.setTextColor(Color.BLACK);
			periodTextView.setTextColor(Color.BLACK);
			resultTextView.setTextColor(Color.BLACK);
			
			spinnerMode.setBackgroundResource(R.drawable.spinner);
			includeDateBeginCheckBox.setTextColor(Color.BLACK);
			includeDateBeginCheckBox.setBackgroundColor(Color.WHITE);
			
			setTimeButton1.setBackgroundResource(R.drawable.button);
			button.setBackgroundResource(R.drawable.button);
			buttonSign.setBackgroundResource(R.drawable.button);
		}
	}
	
	//Inner class for custom spinner adapter
	public static class ModeSpinnerAdapter extends ArrayAdapter<String>{
		
		/**
		 * The same array passed to super; getView and getDropDownView index it by position.
		 */
		String[] items = new String[] {};
		Context context;
		/**
		 * Text size in sp for both closed and drop-down rows. setTextSize sets it during
		 * construction and setSpinnerTextSize overrides it later.
		 */
		private int textSize = 14;
		
		public ModeSpinnerAdapter(Context context, int resource, String[] objects) {
			super(context, resource, objects);
			this.items = objects;
			this.context = context;
			setTextSize();
		}
		
		//Sets spinner text size from a fixed width value
		private void setTextSize() {
			
			// The width is fixed at 800, so the chain always picks 18, because 800 falls in the
			// range above 640 up to 800.
			int dx = 800;
			if (dx <= 320)
				textSize = 12;
			else if (dx > 320 && dx <=480)
				textSize = 14;
			else if (dx > 480 && dx <= 640)
				textSize = 16;
			else if (dx > 640 && dx <= 800)
				textSize = 18;
			else if (dx > 800 && dx <= 1024)
				textSize = 20;
			else if (dx > 1024 && dx <= 1280)
				textSize = 22;
			else if (dx > 1280 && dx <= 1576)
				textSize = 24;
			else
				textSize = 26;
		}
		
		/**
		 * Reuses the recycled row when one is given, otherwise inflates the platform spinner item,
		 * then applies text, size and black colour.
		 */
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			
			if (convertView == null) {
				
				LayoutInflater inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(android.R.layout.simple_spinner_item , parent, false);
			}
			
			TextView tv = (TextView) convertView.findViewById(android.R.id.text1);
			tv.setText(items[position]);
			tv.setTextSize(textSize);
			tv.setTextColor(context.getResources().getColor(R.color.Black));
			
			return convertView;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Builds the closed spinner row the same way as the drop-down rows, so both show the
			// same size and colour.
			if (convertView == null) {
				
				LayoutInflater inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(android.R.layout.simple_spinner_item , parent, false);
			}

			TextView tv = (TextView) convertView.findViewById(android.R.id.text1);
			tv.setText(items[position]);
	        tv.setTextSize(textSize);
	        tv.setTextColor(context.getResources().getColor(R.color.Black));

			return convertView;
		}
		
		public void setSpinnerTextSize(int size) {
			// Takes effect on the next row render, so callers follow it with notifyDataSetChanged,
			// as SetFontSize does.
			textSize = size;
		}
		
		public int getSpinnerTextSize() {
			return textSize;
		}
		
		public void saveParameter(String type, String name, Object value){
			// Writes one value to the default preferences, choosing the put method by type name.
			// "Integer" parses the value's string as an int, "Float" as a float, and any other
			// name stores the string. For example, ("Integer", name, 42) stores int 42, while an
			// unparsable number throws NumberFormatException before commit.
			final SharedPreferences prefs =
					PreferenceManager.getDefaultSharedPreferences(context);
			Editor editor = prefs.edit();
			if (type.compareTo("Integer")== 0)
				editor.putInt(name, Integer.parseInt(value.toString()));
			else
				if (type.compareTo("Float")== 0)
					editor.putFloat(name, Float.parseFloat(value.toString()));
				else 
					editor.putString(name, value.toString());
			editor.commit();
		}
	}
}
