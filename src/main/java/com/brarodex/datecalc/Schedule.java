/*
 * Builds a work-shift calendar. It takes a start date and either an end date or a length, a
 * repeating cycle of work and free days or a custom set of weekdays, and a list of holidays. It
 * walks the period day by day, marks each day work, free or holiday, and renders the months as an
 * HTML table. The calculate button resets the shared html buffer with addHtmlBegin, stores the
 * cycle lengths, then calls a calculate method that appends the table and leaves the counts in
 * fields. The holiday dialog keeps three parallel lists in step, and the save button writes the
 * last table to external storage once per calculation.
 */
package com.brarodex.datecalc;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.Xml;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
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
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * One screen holds all the state for a calculation. The date pickers write c1 and c2, the spinners
 * and check boxes pick the schedule, and the dialogs edit the holiday lists and userScheduleDays
 * in place. The calculate button reads all of that afresh on each click.
 */
public class Schedule extends Activity {

	/**
	 * Choices for the work and free lengths of the cycle. calculateListener parses the selected
	 * string back to an int, so every value here must be a plain integer; with 1 to 7 neither
	 * block can be zero.
	 */
	String[] schedules = new String[] { "1", "2", "3", "4", "5", "6", "7" };
	/**
	 * Built while the instance is constructed, before onCreate, so DateCalcActivity.mainContext
	 * must already be set by the time this activity is created. The order matters because
	 * calculateListener reads enterSpinner's position as 0 days, 1 months, 2 years and 3 working
	 * days.
	 */
	String[] spinnerUnit = new String[] {
			DateCalcActivity.mainContext.getResources().getString(
					R.string.enterSpinnerDays),
			DateCalcActivity.mainContext.getResources().getString(
					R.string.enterSpinnerMonths),
			DateCalcActivity.mainContext.getResources().getString(
					R.string.enterSpinnerYears),
			DateCalcActivity.mainContext.getResources().getString(
					R.string.enterSpinnerWorkingDays) };

	/**
	 * Weekday labels for workDaySpinner, filled in onCreate. The selected position becomes
	 * firstWorkDay, which is compared with the table column index 0 to 6, so the order here must
	 * match getDayName.
	 */
	String[] workDaysArray = new String[7];

	private TextView txtView;
	private TextView holidaysView;
	private TextView userScheduleTextView;
	private TextView selectTextView;
	private TextView firstDayTextView;
	private TextView textViewDate1;
	private TextView textViewDate2;
	private TextView dateBeginTextView;
	private TextView dateEndTextView;
	private Button addHolidaysButton;
	private Button calculateButton;
	private Button userScheduleButton;
	private Button saveToSDButton;
	private CheckBox userScheduleCheckBox;
	private CheckBox enterPeriodCheckBox;
	private EditText enterPeriodNumberEditText;
	private WebView viewTable;
	private Spinner scheduleSpinner1;
	private Spinner scheduleSpinner2;
	private Spinner holidaysSpinner;
	private Spinner workDaySpinner;
	private Spinner enterSpinner;
	private AddActivity.ModeSpinnerAdapter scheduleAdapter1;
	private AddActivity.ModeSpinnerAdapter scheduleAdapter2;
	private AddActivity.ModeSpinnerAdapter workDayAdapter;
	private AddActivity.ModeSpinnerAdapter enterAdapter;
	DateCalcSpinnerAdapter holidaysAdapter;
	final Context cnt = this;
	/**
	 * holidaysList, holidays and holidayPosition are kept in step by the holiday dialog.
	 * holidaysList has one DMY per holiday day, holidays has one display label per single date or
	 * interval, and holidayPosition has one day offset from startDMY per holidaysList entry, at
	 * the same index.
	 */
	ArrayList<DMY> holidaysList;
	ArrayList<String> holidays;
	ArrayList<Integer> holidayPosition;
	ArrayList<Integer> freePosition;
	/**
	 * Cycle lengths copied from the two schedule spinners by setSchedule. The calculate methods
	 * use them to refill the counters wc and fc each time a block runs out.
	 */
	int workDays = 0;
	int outDays = 0;
	/**
	 * Results of the last calculation, written at the end of calculateResult or
	 * calculateResultForWorkingDays and read by calculateListener to build the summary line.
	 */
	int workInPeriod = 0;
	int freeInPeriod = 0;
	int holidaysInPeriod = 0;
	int difference = 0;
	/**
	 * Table column, 0 to 6, on which a work block of the cycle begins. The calculate methods step
	 * the cycle forward from this column to the column of the start date.
	 */
	int firstWorkDay = 0;
	String weeks = "";
	/**
	 * Start and end of the period as day, zero-based month and year, copied in calculateListener
	 * before a calculate method runs. Both methods read the start date's weekday from dp1.
	 */
	int dp1Day = 0, dp1Month = 0, dp1Year = 0, dp2Day = 0, dp2Month = 0,
			dp2Year = 0;
	/**
	 * One flag per table column, 1 for a work day and 0 for a free day, used only when
	 * userScheduleChoice is set. The default marks the first five columns as work.
	 */
	int[] userScheduleDays = new int[] { 1, 1, 1, 1, 1, 0, 0 };
	
	/**
	 * Shared output buffer. addHtmlBegin clears it and writes the head and the opening table tag,
	 * a calculate method appends the rows and closes the document, and saveToSDListener writes
	 * whatever it holds.
	 */
	StringBuilder html;
	/**
	 * First and last date of the current period. The calculate methods count day offsets from
	 * startDMY, and holiday positions are measured from it too.
	 */
	DMY startDMY, endDMY;
	boolean userScheduleChoice = false;
	boolean saveToCardFile = false; // save = true when file is saved
	boolean checkedPeriodDate = false; // for add holidays

	Calendar nowTimeCalendar; // current time, used to throttle toasts
	// times of the last shown toasts, to avoid repeated messages
	Calendar nowTimeDateError1;
	/**
	 * These stamps start empty, so checkToast lets the first message of each kind show at once.
	 */
	Calendar nowTimeDateError2;
	/**
	 * One timestamp per kind of message, passed to checkToast and replaced only when that message
	 * is actually shown.
	 */
	Calendar nowTimeDateError3;
	Calendar nowTimeDateError4;
	Calendar nowTimeDateError5;
	Calendar nowTimeSDcardSave;
	Calendar nowTimeSDcardError;
	Calendar nowTimeSDcardError2;
	Calendar nowTimeSDcardError3;
	Calendar nowTimeEnterBelowZeroError;
	Calendar nowTimeEnterWrongPeriodError;
	/**
	 * Indexed by the work-day count 0 to 7 in the working-days mode, so each count has its own
	 * throttle slot; the size 8 covers every value countWorkDays or the spinner can give.
	 */
	Calendar nowTimeErrorEnter[] = new Calendar[8];
	String errorsArray[] = new String[] {
			DateCalcActivity.mainContext.getResources().getString(
					R.string.errorPeriod0),
			DateCalcActivity.mainContext.getResources().getString(
					R.string.errorPeriod1),
			DateCalcActivity.mainContext.getResources().getString(
					R.string.errorPeriod2),
			DateCalcActivity.mainContext.getResources().getString(
					R.string.errorPeriod3),
			DateCalcActivity.mainContext.getResources().getString(
					R.string.errorPeriod4),
			DateCalcActivity.mainContext.getResources().getString(
					R.string.errorPeriod5),
			DateCalcActivity.mainContext.getResources().getString(
					R.string.errorPeriod6),
			DateCalcActivity.mainContext.getResources().getString(
					R.string.errorPeriod7) };

	/**
	 * Both calendars start at the moment the activity is constructed, so the two date labels first
	 * show today and the default period is a single day.
	 */
	Calendar c1 = GregorianCalendar.getInstance();
	Calendar c2 = GregorianCalendar.getInstance();

	/**
	 * Passed to DatePicker.init in the date dialogs. It does nothing, so c1 or c2 change only when
	 * the dialog's save button is pressed.
	 */
	public static DatePicker.OnDateChangedListener dcl = new DatePicker.OnDateChangedListener() {

		public void onDateChanged(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {

		}
	};

	private BroadcastReceiver br;
	private BroadcastReceiver brChangeFont;

	private boolean darkTheme = false;

	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must be set before any findViewById below, or every lookup would return null.
		setContentView(R.layout.schedule_layout);

		nowTimeCalendar = GregorianCalendar.getInstance();

		// Filled here rather than at declaration because getResources needs the activity to be
		// attached to its context.
		workDaysArray[0] = getResources().getString(R.string.mon);
		workDaysArray[1] = getResources().getString(R.string.tue);
		workDaysArray[2] = getResources().getString(R.string.web);
		workDaysArray[3] = getResources().getString(R.string.thu);
		workDaysArray[4] = getResources().getString(R.string.fri);
		workDaysArray[5] = getResources().getString(R.string.sat);
		workDaysArray[6] = getResources().getString(R.string.sun);

		// The lists start empty on each creation of the activity, so holidays do not outlive it.
		holidays = new ArrayList<String>();
		holidaysList = new ArrayList<DMY>();
		freePosition = new ArrayList<Integer>();
		holidayPosition = new ArrayList<Integer>();

		txtView = (TextView) findViewById(R.id.scheduleResults);
		dateBeginTextView = (TextView) findViewById(R.id.dateBeginTextView);
		dateEndTextView = (TextView) findViewById(R.id.dateEndTextView);
		selectTextView = (TextView) findViewById(R.id.selectTextView);
		firstDayTextView = (TextView) findViewById(R.id.firstDayTextView);
		scheduleSpinner1 = (Spinner) findViewById(R.id.scheduleSpinner1);
		scheduleSpinner2 = (Spinner) findViewById(R.id.scheduleSpinner2);
		 
		holidaysView = (TextView) findViewById(R.id.holidaysAdds);

		addHolidaysButton = (Button) findViewById(R.id.holidaysButton);
		calculateButton = (Button) findViewById(R.id.scheduleButton);
		viewTable = (WebView) findViewById(R.id.viewTable);
		// The table is passed to the WebView as a string, so its encoding is set to match the
		// charset named in the page's meta tag.
		viewTable.getSettings().setDefaultTextEncodingName(
				Xml.Encoding.UTF_8.toString());

		workDaySpinner = (Spinner) findViewById(R.id.workDaySpinner);

		textViewDate1 = (TextView) findViewById(R.id.textViewDate1);
		textViewDate2 = (TextView) findViewById(R.id.textViewDate2);

		textViewDate1.setOnClickListener(dateChangeListener1);
		textViewDate2.setOnClickListener(dateChangeListener2);

		// Month index from Calendar is zero-based, which is what getMonthName expects.
		textViewDate1.setText(c1.get(Calendar.DAY_OF_MONTH) + " "
				+ getMonthName(c1.get(Calendar.MONTH)) + " "
				+ c1.get(Calendar.YEAR));

		textViewDate2.setText(c2.get(Calendar.DAY_OF_MONTH) + " "
				+ getMonthName(c2.get(Calendar.MONTH)) + " "
				+ c2.get(Calendar.YEAR));

		userScheduleTextView = (TextView) findViewById(R.id.userScheduleTextView);
		userScheduleCheckBox = (CheckBox) findViewById(R.id.userScheduleCheckBox);
		userScheduleButton = (Button) findViewById(R.id.userScheduleButton);
		// The custom-schedule button stays disabled until createScheduleListener sees the check
		// box ticked.
		userScheduleButton.setEnabled(false);
		saveToSDButton = (Button) findViewById(R.id.saveSDcarButton);

		enterSpinner = (Spinner) findViewById(R.id.enterSpinner);
		enterPeriodCheckBox = (CheckBox) findViewById(R.id.enterLengthWithDate);
		enterPeriodNumberEditText = (EditText) findViewById(R.id.enterPeriodNumber);
		// The length inputs stay disabled until enterPeriodListener sees the period check box
		// ticked.
		enterSpinner.setEnabled(false);
		enterPeriodNumberEditText.setEnabled(false);

		// This local shadows the field cnt and holds the application context. Starting an activity
		// from a context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK, which is why the
		// flag below is set.
		final Context cnt = getApplicationContext(); // for help button
		ImageButton helpImageButton = (ImageButton) findViewById(R.id.helpImageButton);
		helpImageButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(cnt, ToastWidget.class);
				intent.putExtra("helpItem", 4); // help item shown by
												// ToastWidget
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // without this
																// - crash
				cnt.startActivity(intent);
			}
		});

		scheduleAdapter1 = new AddActivity.ModeSpinnerAdapter(this,
				android.R.layout.simple_spinner_item, schedules);
		scheduleAdapter1.setSpinnerTextSize(DateCalcActivity.spinnerSize);
		scheduleSpinner1.setAdapter(scheduleAdapter1);
		// Default cycle: position 4 is "5" work days and position 1 below is "2" free days, a
		// five-on, two-off cycle.
		scheduleSpinner1.setSelection(4);
		scheduleAdapter2 = new AddActivity.ModeSpinnerAdapter(this,
				android.R.layout.simple_spinner_item, schedules);
		scheduleAdapter2.setSpinnerTextSize(DateCalcActivity.spinnerSize);
		scheduleSpinner2.setAdapter(scheduleAdapter2);
		scheduleSpinner2.setSelection(1);

		workDayAdapter = new AddActivity.ModeSpinnerAdapter(this,
				android.R.layout.simple_spinner_item, workDaysArray);
		workDayAdapter.setSpinnerTextSize(DateCalcActivity.spinnerSize);
		workDaySpinner.setAdapter(workDayAdapter);

		enterAdapter = new AddActivity.ModeSpinnerAdapter(this,
				android.R.layout.simple_spinner_item, spinnerUnit);
		enterAdapter.setSpinnerTextSize(DateCalcActivity.spinnerSize);
		enterSpinner.setAdapter(enterAdapter);

		addHolidaysButton.setOnClickListener(addHolidaysListener);
		calculateButton.setOnClickListener(calculateListener);
		userScheduleCheckBox.setOnClickListener(createScheduleListener);
		userScheduleButton.setOnClickListener(choiceScheduleListener);
		saveToSDButton.setOnClickListener(saveToSDListener);
		enterPeriodCheckBox.setOnClickListener(enterPeriodListener);

		html = new StringBuilder();

		// Applies a theme sent by another screen while this one is alive, using the boolean
		// "theme" extra with false as the default.
		br = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				boolean darkTheme = intent.getBooleanExtra("theme", false);
				setActivityTheme(darkTheme);
			}
		};

		// IntentFilter to catch INTENT
		IntentFilter intFilt = new IntentFilter("com.brarodex.datecalc.theme");
		// Register receiver
		this.registerReceiver(br, intFilt);

		// Reapplies text sizes from DateCalcActivity when a change_font broadcast carries
		// change_font set to true; without the extra nothing happens.
		brChangeFont = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				boolean changeFont = intent.getBooleanExtra("change_font",
						false);
				if (changeFont) {
					Log.v("--Schedule.java", "receive message");
					SetFontSize();
				}
			}
		};
		IntentFilter intFilt3 = new IntentFilter(
				"com.brarodex.datecalc.change_font");
		registerReceiver(brChangeFont, intFilt3);

		// Sizes are applied after every adapter exists, since SetFontSize touches all four spinner
		// adapters.
		SetFontSize();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reapplied on every return to the screen so sizes changed elsewhere take effect.
		SetFontSize();
	}

	/**
	 * Copies the shared sizes from DateCalcActivity onto every view. The spinner adapters store
	 * the size, and only notifyDataSetChanged makes them redraw with it.
	 */
	void SetFontSize() {
		txtView.setTextSize(DateCalcActivity.textSize);
		holidaysView.setTextSize(DateCalcActivity.textSize);
		addHolidaysButton.setTextSize(DateCalcActivity.textSize);
		calculateButton.setTextSize(DateCalcActivity.textSize);
		textViewDate1.setTextSize(DateCalcActivity.textSize);
		textViewDate2.setTextSize(DateCalcActivity.textSize);
		userScheduleTextView.setTextSize(DateCalcActivity.textSize);
		userScheduleCheckBox.setTextSize(DateCalcActivity.textSize);
		userScheduleButton.setTextSize(DateCalcActivity.textSize);
		saveToSDButton.setTextSize(DateCalcActivity.textSize);
		enterPeriodCheckBox.setTextSize(DateCalcActivity.textSize);
		enterPeriodNumberEditText.setTextSize(DateCalcActivity.textSize);

		scheduleAdapter1.setSpinnerTextSize(DateCalcActivity.spinnerSize);

		scheduleAdapter1.notifyDataSetChanged();
		scheduleAdapter2.setSpinnerTextSize(DateCalcActivity.spinnerSize);
		scheduleAdapter2.notifyDataSetChanged();
		workDayAdapter.setSpinnerTextSize(DateCalcActivity.spinnerSize);
		// Each spinner rebuilds its views with the new size and keeps its selection.
		workDayAdapter.notifyDataSetChanged();
		enterAdapter.setSpinnerTextSize(DateCalcActivity.spinnerSize);
		enterAdapter.notifyDataSetChanged();
		
		dateBeginTextView.setTextSize(DateCalcActivity.textSize);
		dateEndTextView.setTextSize(DateCalcActivity.textSize);
		firstDayTextView.setTextSize(DateCalcActivity.textSize);
		selectTextView.setTextSize(DateCalcActivity.textSize);
	}

	@Override
	protected void onDestroy() { // unregister receiver
		super.onDestroy();
		unregisterReceiver(br);
		unregisterReceiver(brChangeFont);
	}

	@Override
	protected void onStart() { // register receiver again
		super.onStart();
		// Reads the stored theme preference each time the screen becomes visible, so a theme
		// chosen on another screen is applied even when no broadcast arrived.
		darkTheme = PreferenceManager.getDefaultSharedPreferences(
				getApplicationContext()).getBoolean("setDarkTheme",
				false);
		setActivityTheme(darkTheme);
		IntentFilter intFilt = new IntentFilter("com.brarodex.datecalc.theme");
		this.registerReceiver(br, intFilt);
	}

	/**
	 * Exact, case-sensitive match of a label against the holidays list. It returns false on an
	 * empty list.
	 */
	private boolean checkList(String find) {
		boolean result = false;
		for (String s : holidays) {
			if (s.compareTo(find) == 0) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * Toggles between the two ways of giving the end of the period: by length and unit, or by the
	 * second date.
	 */
	View.OnClickListener enterPeriodListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (enterPeriodCheckBox.isChecked()) {
				enterSpinner.setEnabled(true);
				enterPeriodNumberEditText.setEnabled(true);
				textViewDate2.setEnabled(false);
			} else {
				enterSpinner.setEnabled(false);
				enterPeriodNumberEditText.setEnabled(false);
				textViewDate2.setEnabled(true);
			}
		}
	};

	/**
	 * Opens a date dialog prefilled with c1. The new date is copied into c1 and the label only
	 * when save is pressed; cancel leaves both as they were.
	 */
	View.OnClickListener dateChangeListener1 = new View.OnClickListener() {
		public void onClick(View v) {
			final Dialog dialog = new Dialog(cnt);
			dialog.setContentView(R.layout.datepicker_layout2);
			dialog.setTitle(R.string.app_name);
			final DatePicker datePicker = (DatePicker) dialog
					.findViewById(R.id.datePickerAll);
			datePicker.init(c1.get(Calendar.YEAR), c1.get(Calendar.MONTH),
					c1.get(Calendar.DAY_OF_MONTH), dcl);

			// The theme is read from preferences on each opening so the dialog buttons match the
			// current setting.
			darkTheme = PreferenceManager.getDefaultSharedPreferences(
					getApplicationContext()).getBoolean(
					"setDarkTheme", false);

			Button saveDateButton = (Button) dialog
					.findViewById(R.id.saveDateButton);

			if (darkTheme)
				saveDateButton.setBackgroundResource(R.drawable.button_dark);
			else
				saveDateButton.setBackgroundResource(R.drawable.button);
			// if button is clicked, save date
			saveDateButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The day is set before the month and year, but Calendar recomputes only on
					// the next get, so the three fields are applied together.
					c1.set(Calendar.DAY_OF_MONTH, datePicker.getDayOfMonth());
					c1.set(Calendar.MONTH, datePicker.getMonth());
					c1.set(Calendar.YEAR, datePicker.getYear());
					textViewDate1.setText(datePicker.getDayOfMonth() + " "
							+ getMonthName(datePicker.getMonth()) + " "
							+ datePicker.getYear());
					dialog.dismiss();
				}
			});

			Button cancelDateButton = (Button) dialog
					.findViewById(R.id.cancelDateButton);

			if (darkTheme)
				cancelDateButton.setBackgroundResource(R.drawable.button_dark);
			else
				cancelDateButton.setBackgroundResource(R.drawable.button);
			// To cancel this dialog
			cancelDateButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			dialog.show();
		}
	};

	/**
	 * Same dialog as dateChangeListener1 but bound to c2 and the second date label.
	 */
	View.OnClickListener dateChangeListener2 = new View.OnClickListener() {
		public void onClick(View v) {
			final Dialog dialog = new Dialog(cnt);
			dialog.setContentView(R.layout.datepicker_layout2);
			dialog.setTitle(R.string.app_name);
			final DatePicker datePicker = (DatePicker) dialog
					.findViewById(R.id.datePickerAll);
			datePicker.init(c2.get(Calendar.YEAR), c2.get(Calendar.MONTH),
					c2.get(Calendar.DAY_OF_MONTH), dcl);
			darkTheme = PreferenceManager.getDefaultSharedPreferences(
					getApplicationContext()).getBoolean(
					"setDarkTheme", false);

			Button saveDateButton = (Button) dialog
					.findViewById(R.id.saveDateButton);

			if (darkTheme)
				saveDateButton.setBackgroundResource(R.drawable.button_dark);
			else
				saveDateButton.setBackgroundResource(R.drawable.button);
			// if button is clicked, save date
			saveDateButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					c2.set(Calendar.DAY_OF_MONTH, datePicker.getDayOfMonth());
					c2.set(Calendar.MONTH, datePicker.getMonth());
					c2.set(Calendar.YEAR, datePicker.getYear());
					textViewDate2.setText(datePicker.getDayOfMonth() + " "
							+ getMonthName(datePicker.getMonth()) + " "
							+ datePicker.getYear());
					dialog.dismiss();
				}
			});

			Button cancelDateButton = (Button) dialog
					.findViewById(R.id.cancelDateButton);

			if (darkTheme)
				cancelDateButton.setBackgroundResource(R.drawable.button_dark);
			else
				cancelDateButton.setBackgroundResource(R.drawable.button);
			// To cancel this dialog
			cancelDateButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			dialog.show();
		}
	};

	View.OnClickListener calculateListener = new View.OnClickListener() {
		public void onClick(View v) {

			int d1, d2, y1, y2, m1, m2;
			// The selected strings come from schedules, so the parse cannot fail; s1 is the length
			// of the work block and s2 the length of the free block.
			int s1 = Integer.parseInt(scheduleSpinner1.getSelectedItem()
					.toString());
			int s2 = Integer.parseInt(scheduleSpinner2.getSelectedItem()
					.toString());

			y1 = c1.get(Calendar.YEAR);
			y2 = c2.get(Calendar.YEAR);
			m1 = c1.get(Calendar.MONTH);
			m2 = c2.get(Calendar.MONTH);
			d1 = c1.get(Calendar.DAY_OF_MONTH);
			d2 = c2.get(Calendar.DAY_OF_MONTH);

			boolean enterStatementsError = false; // for use next statement

			// Length mode. The entered number and unit replace the second date, and case 3
			// computes and shows its own result directly.
			if (enterPeriodCheckBox.isChecked()) {
				int periodItem = enterSpinner.getSelectedItemPosition();
				int periodLength = 1;
				try {
					periodLength = Integer.valueOf(enterPeriodNumberEditText
							.getText().toString());
					// Upper limits per unit: 5 years, 60 months, or 2000 days or working days.
					// Breaking any limit sets the flag so nothing is calculated.
					if (periodItem == 2 && periodLength > 5
							|| periodItem == 1 && periodLength > 60
							|| periodItem == 0 && periodLength > 2000
							|| periodItem == 3 && periodLength > 2000) {
						enterStatementsError = true;
						if (checkToast(nowTimeEnterWrongPeriodError)) {
							nowTimeEnterWrongPeriodError = GregorianCalendar
									.getInstance(); // get again time
							viewToast(
									getResources().getString(
											R.string.enterPeriodWrongLength), Toast.LENGTH_LONG);
						}
					}
					if (periodLength < 0) {
						enterStatementsError = true;
						if (checkToast(nowTimeEnterBelowZeroError)) {
							nowTimeEnterBelowZeroError = GregorianCalendar
									.getInstance(); // get again time
							viewToast(
									getResources().getString(
											R.string.enterPeriodBelowZero), Toast.LENGTH_LONG);
						}
					}

				} catch (Exception e) { // not a number: reset the entered value
					// An unparsable entry throws inside valueOf, before either check can set the
					// flag. The field is therefore reset to 1 and the calculation goes on with a
					// length of 1.
					if (!enterStatementsError) {
						periodLength = 1;
						enterPeriodNumberEditText.setText("" + periodLength);
					}
				}
				if (!enterStatementsError) {
					switch (periodItem) {
					case 0: // add days
						// The start day counts as day one, so addDays gets length minus one. For
						// example, a length of 10 from the 10th ends on the 19th, and the general
						// branch then counts those 10 days inclusively.
						Calendar cc2 = DateCalc.addDays(d1, m1, y1,
								(periodLength - 1));
						d2 = cc2.get(Calendar.DAY_OF_MONTH);
						m2 = cc2.get(Calendar.MONTH);
						y2 = cc2.get(Calendar.YEAR);
						Log.i("--dd/mm/yyyy", d1 + "/" + m1 + "/" + y1);
						Log.i("--dd/mm/yyyy", d2 + "/" + m2 + "/" + y2);
						break;
					case 1: // add months
						d2 = d1;
						m2 = m1 + periodLength;
						y2 = y1;
						Log.i("--dd/mm/yyyy", d1 + "/" + m1 + "/" + y1);
						while (m2 > 12) {
							m2 = m2 - 12;
							y2++;
						}
						Log.i("--dd/mm/yyyy", d2 + "/" + m2 + "/" + y2);
						break;
					case 2: // add years
						d2 = d1;
						m2 = m1;
						y2 = y1 + periodLength;
						break;
					case 3: // add working days
						// The five-year end is stored for the table but does not stop the loop.
						// calculateResultForWorkingDays stops when it has counted enough work
						// days.
						startDMY = new DMY(d1, m1, y1);
						endDMY = new DMY(d1, m1, y1 + 5);

						dp1Day = d1;
						dp1Month = m1;
						dp1Year = y1;
						dp2Day = d1;
						dp2Month = m1;
						dp2Year = y1 + 5; // set five years period for enter
											// working days

						enterStatementsError = true; // the result is shown here,
														// skip the period code below
						firstWorkDay = (int) workDaySpinner.getSelectedItemId();
						saveToCardFile = false;
						addHtmlBegin();
						// In user mode the spinner value is replaced by the number of ticked
						// weekdays, which is what the limits below check.
						workDays = setSchedule(s1, s2); // workDays and
														// outDays
														// set
														// globally
						if (userScheduleChoice) // for user choice schedule
												// only
							workDays = countWorkDays();
						// No work days would leave the counting loop with nothing to count.
						// Otherwise the cap is 250 per work day a week, and 2000 for seven. For
						// example, 4 work days allow up to 1000 entered days, while 1001 shows
						// getPeriodError(4).
						if ((workDays == 0)
								|| ((workDays == 1) && (periodLength > 250))
								|| ((workDays == 2) && (periodLength > 500))
								|| ((workDays == 3) && (periodLength > 750))
								|| ((workDays == 4) && (periodLength > 1000))
								|| ((workDays == 5) && (periodLength > 1250))
								|| ((workDays == 6) && (periodLength > 1500))
								|| ((workDays == 7) && (periodLength > 2000))) {
							if (checkToast(nowTimeErrorEnter[workDays])) {
								nowTimeErrorEnter[workDays] = GregorianCalendar
										.getInstance(); // get again time
								viewToast(getPeriodError(workDays), Toast.LENGTH_LONG);
							}
						} else {
							calculateResultForWorkingDays(periodLength);
							txtView.setText(getResources().getString(
									R.string.codePeriod)
									+ ": "
									+ difference
									+ " / "
									+ getResources().getString(
											R.string.codeWork)
									+ ": "
									+ workInPeriod
									+ " / "
									+ getResources().getString(
											R.string.codeFree)
									+ ": " + freeInPeriod);
							saveToSDButton.setEnabled(true);
							// The page is loaded from the string each time. clearHistory and
							// reload make the WebView show the new table rather than a kept page.
							viewTable.clearHistory();
							viewTable.loadData(html.toString(),
									"text/html; charset='UTF-8'", null);
							viewTable.reload();
						}
						break;
					}
				}
			}
			// General branch, reached with the picked second date or with the end computed for
			// days, months or years above.
			if (!enterStatementsError) { // try to set period, without add days,
											// months or more
				startDMY = new DMY(d1, m1, y1);
				endDMY = new DMY(d2, m2, y2);

				dp1Day = d1;
				dp1Month = m1;
				dp1Year = y1;
				dp2Day = d2;
				dp2Month = m2;
				dp2Year = y2;

				Log.i("startDMY:", d1 + "/" + m1 + "/" + y1);
				Log.i("endDMY:", d2 + "/" + m2 + "/" + y2);

				// Rejects an end before the start by comparing year, then month, then day.
				if ((y1 > y2) || ((y1 == y2) && (m1 > m2))
						|| ((y1 == y2) && (m1 == m2) && (d1 > d2))) {
					if (checkToast(nowTimeDateError1)) {
						nowTimeDateError1 = GregorianCalendar.getInstance(); // get
																				// again
																				// time
						viewToast(getResources().getString(R.string.dateError1),
								Toast.LENGTH_LONG);
					}
				} else if (y2 - y1 > 5) { // 5 years maximum for calc
					if (checkToast(nowTimeEnterWrongPeriodError)) {
						nowTimeEnterWrongPeriodError = GregorianCalendar
								.getInstance(); // get again time
						viewToast(
								getResources().getString(
										R.string.enterPeriodWrongLength), Toast.LENGTH_LONG);
					}
				} else {
					// Order matters: addHtmlBegin must clear html and write the head before
					// calculateResult appends to it. setSchedule must fill workDays and outDays
					// before calculateResult reads them.
					firstWorkDay = (int) workDaySpinner.getSelectedItemId();
					// Each new table may be saved once again.
					saveToCardFile = false;
					addHtmlBegin();
					setSchedule(s1, s2); // workDays and outDays set globally
					calculateResult();
					txtView.setText(getResources().getString(
							R.string.codePeriod)
							+ ": "
							+ difference
							+ " / "
							+ getResources().getString(R.string.codeWork)
							+ ": "
							+ workInPeriod
							+ " / "
							+ getResources().getString(R.string.codeFree)
							+ ": " + freeInPeriod);

					// The button is enabled only once a table exists, so saveToSDListener always
					// has html to write.
					saveToSDButton.setEnabled(true);

					viewTable.clearHistory();
					viewTable.loadData(html.toString(),
							"text/html; charset='UTF-8'", null);
					viewTable.reload();
				}
			}
		}
	};

	
	View.OnClickListener saveToSDListener = new View.OnClickListener() {
		public void onClick(View v) {
			String state = Environment.getExternalStorageState();
			
			// Writes only when external storage is mounted and the current table has not been
			// saved yet. saveToCardFile is cleared by each calculation and set after a successful
			// write, so a second press on the same table shows SDcardError3.
			if (Environment.MEDIA_MOUNTED.equals(state) && !saveToCardFile) { // and if !saveToCardFile
				
				
				Calendar nc = GregorianCalendar.getInstance();
				// The date and time parts are not padded and the month is the calendar month
				// (December is 12), so the length of the name varies.
				String name = Environment.getExternalStorageDirectory()
						.getPath() + "/schedule";
				name = name + nc.get(Calendar.YEAR);
				name = name + (nc.get(Calendar.MONTH) + 1);
				name = name + nc.get(Calendar.DAY_OF_MONTH);
				name = name + "_";
				name = name + nc.get(Calendar.HOUR);
				name = name + nc.get(Calendar.MINUTE);
				name = name + nc.get(Calendar.SECOND);
				name = name + nc.get(Calendar.MILLISECOND);
				name = name + ".html";
				try {
					File hs = new File(name);
					// createNewFile returns false rather than failing when the file already
					// exists, and the stream below then overwrites it.
					hs.createNewFile();
					FileOutputStream fos = new FileOutputStream(hs);
					// getBytes uses the platform charset, which on Android is UTF-8, matching the
					// meta tag written by addHtmlBegin. The stream is closed when a write fails too.
					try {
						fos.write(html.toString().getBytes());
						fos.flush();
					} finally {
						fos.close();
					}
					if (checkToast(nowTimeSDcardSave)) {
						nowTimeSDcardSave = GregorianCalendar.getInstance(); // get
																				// again
																				// time
						viewToast(getResources().getString(R.string.SDcardSave)
								+ " " + name, Toast.LENGTH_LONG);
					}
					// Set only after the write and close succeeded; a failure leaves it false so
					// the same table can be retried.
					saveToCardFile = true;
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					if (checkToast(nowTimeSDcardError2)) {
						nowTimeSDcardError2 = GregorianCalendar.getInstance(); // get
																				// again
																				// time
						viewToast(getResources()
								.getString(R.string.SDcardError2), Toast.LENGTH_LONG);
					}
				} catch (IOException e) {
					e.printStackTrace();
					if (checkToast(nowTimeSDcardError2)) {
						nowTimeSDcardError2 = GregorianCalendar.getInstance(); // get
																				// again
																				// time
						viewToast(getResources()
								.getString(R.string.SDcardError2), Toast.LENGTH_LONG);
					}
				}
			} else { // or save only once time
				if (checkToast(nowTimeSDcardError3)) {
					nowTimeSDcardError3 = GregorianCalendar.getInstance(); // get
																			// again
																			// time
					viewToast(
							getResources().getString(R.string.SDcardError3), Toast.LENGTH_LONG);
				}
			}
		}
	};

	/**
	 * Switches between the spinner cycle and the custom weekday set. userScheduleChoice is what
	 * both calculate methods test; the spinners are disabled so they cannot look active while
	 * ignored.
	 */
	View.OnClickListener createScheduleListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (userScheduleCheckBox.isChecked()) {
				scheduleSpinner1.setEnabled(false);
				scheduleSpinner2.setEnabled(false);
				workDaySpinner.setEnabled(false);
				userScheduleButton.setEnabled(true);
				userScheduleChoice = true;
			} else {
				scheduleSpinner1.setEnabled(true);
				scheduleSpinner2.setEnabled(true);
				workDaySpinner.setEnabled(true);
				userScheduleButton.setEnabled(false);
				userScheduleChoice = false;
			}
		}
	};

	/**
	 * Stores both cycle lengths in the shared fields and returns the work length, so the caller
	 * can test it directly.
	 */
	private int setSchedule(int s1, int s2) {
		workDays = s1;
		outDays = s2;
		return workDays;
	}

	/**
	 * Counts the ticked weekdays. For example, the default of five ones and two zeros gives 5.
	 */
	private int countWorkDays() {
		int n = 0;
		for (int i : userScheduleDays)
			if (i == 1)
				n++;
		return n;
	}

	private String calculateResultForWorkingDays(int enteredWorkingDays) {
		// enter working days (without free days) function

		int startDay = DateCalc.weekDay(dp1Day, dp1Month, dp1Year) - 1;
		if (startDay == -1)
			startDay = 6;
		int work, free, fwd, wc, fc, dif;
		work = 0;
		free = 0;
		workInPeriod = 0;
		freeInPeriod = 0;
		holidaysInPeriod = 0;
		weeks = "";
		fwd = firstWorkDay;
		wc = workDays;
		fc = 0;
		// Shift mode. wc is the number of work days left in the current block, and fc the number
		// of free days left.
		if (!userScheduleChoice) { // if not user's schedule
			// Steps the cycle one day at a time from firstWorkDay, where a work block begins, up
			// to the start date's column, wrapping after 6. For example, 5 on and 2 off with
			// firstWorkDay 0 and a start in column 3 takes three steps: wc goes 5, 4, 3, 2. The
			// start day is then a work day with two left in the block.
			if (fwd != startDay) {
				while (fwd != startDay) {
					if (wc > 0) {
						wc--;
						fc = 0;
						if (wc == 0)
							fc = outDays;
					} else {
						fc--;
						wc = 0;
						if (fc == 0)
							wc = workDays;
					}
					++fwd;
					if (fwd > 6)
						fwd = 0;
				}
			}
			// weeks is a trace string of the alignment and of one letter per day; the table and
			// counts do not read it.
			weeks += " " + startDay + " /  " + fwd + " / " + wc + " / " + fc
					+ "; ";
		}

		dif = 0;
		int count = 0;
		html.append("<tr><td colspan = '7' class='header'>" + startDMY.year
				+ ", " + getMonthNameMain(startDMY.month)
				+ "</td></tr>");
		html.append("<tr>");
		for (int i = 0; i < 7; i++)
			html.append("<td class='weekday'>" + getDayName(i) + "</td>");
		html.append("</tr><tr>");
		int weekCounter;
		// Blank cells of class another push the first day into its weekday column. In shift mode
		// fwd equals startDay after the alignment, so both branches pad by the start day's column.
		if (userScheduleChoice) {
			for (int i = 0; i < startDay; i++) {
				html.append("<td class='another'></td>");
			}
			weekCounter = startDay; // from 0 + startDay
		} else {
			if (fwd > 0) {
				for (int i = 0; i < fwd; i++) {
					html.append("<td class='another'></td>");
				}
			}
			weekCounter = fwd; // from 0 + fwd
		}
		// Walks forward one calendar day per pass until the requested number of work days is
		// reached. Free days and holidays do not count, so dif ends as the number of calendar days
		// the work needs. For example, 3 work days from a column-4 start on a 5 on, 2 off cycle
		// beginning at column 0 gives work, free, free, work, work, and dif becomes 5.
		while (count < enteredWorkingDays) { // try count enteredWorkingDays
			Calendar clnd = DateCalc.addDays(startDMY.day, startDMY.month,
					startDMY.year, dif);
			DMY thisDate = new DMY(clnd.get(Calendar.DAY_OF_MONTH),
					clnd.get(Calendar.MONTH), clnd.get(Calendar.YEAR));
			// On the first of a month after the start: finish the current row with blanks, add the
			// month header and weekday row, then pad the new row so the first lands under its own
			// weekday.
			if ((thisDate.day == 1) && (dif > 0)) { // every first day of month
													// we add
													// headers table tags etc
				if (weekCounter > 0) {
					for (int i = weekCounter; i < 7; i++) {
						html.append("<td class='another'></td>");
					}
				}
				html.append("</tr>"); // add new table tag for show new month
				html.append("<tr><td colspan = '7' class='header'>"
						+ thisDate.year + ", " + getMonthNameMain(thisDate.month)
						+ "</td></tr><tr>");
				html.append("<tr>");
				for (int i = 0; i < 7; i++)
					html.append("<td class='weekday'>" + getDayName(i)
							+ "</td>");
				html.append("</tr><tr>");
				for (int i = 0; i < weekCounter; i++) {
					html.append("<td class='another'></td>");
				}
			}
			// Column 0 starts a new table row, except on the first day, whose row was opened
			// above.
			if ((weekCounter == 0) && (dif > 0))
				html.append("</tr><tr>");
			// Custom mode. A holiday always wins. Otherwise the flag for this column decides work
			// or free, and only work days advance count.
			if (userScheduleChoice) {
				if (searchInHolidays(thisDate) == -1) {
					if (userScheduleDays[weekCounter] == 1) {
						work++;
						count++;
						weeks += "w ";
						html.append("<td class='work'>" + thisDate.day
								+ "</td>");
					} else {
						free++;
						weeks += "f ";
						html.append("<td class='free'>" + thisDate.day
								+ "</td>");
					}
				} else {
					holidaysInPeriod++;
					free++;
					weeks += "h ";
					html.append("<td class='holiday'>" + thisDate.day + "</td>");
				}
			} else {
				// Cycle mode. A holiday in a work block is shown as a holiday and counted as free,
				// but it still uses up a work slot, so holidays never shift the cycle.
				if (wc > 0) {
					if (searchInHolidays(thisDate) == -1) {
						work++;
						count++;
						weeks += "w ";
						html.append("<td class='work'>" + thisDate.day
								+ "</td>");
					} else {
						holidaysInPeriod++;
						free++;
						weeks += "h ";
						html.append("<td class='holiday'>" + thisDate.day
								+ "</td>");
					}
					// When the work block runs out the free block starts; when the free block runs
					// out the work block refills. Both lengths come from the spinners and are at
					// least 1.
					if (--wc == 0)
						fc = outDays;
				} else {
					// In a free block a holiday is drawn as a holiday, but it is counted as free
					// either way.
					if (searchInHolidays(thisDate) > -1) {
						holidaysInPeriod++;
						weeks += "h ";
						html.append("<td class='holiday'>" + thisDate.day
								+ "</td>");
					} else {
						weeks += "f ";
						html.append("<td class='free'>" + thisDate.day
								+ "</td>");
					}
					free++;
					if (--fc == 0)
						wc = workDays;
				}
			}
			dif++;
			if (weekCounter == 6) {
				weekCounter = 0;
			} else
				weekCounter++;
		}
		// Pads the last row to seven cells so every row has equal width.
		if (weekCounter != 0) {
			for (int i = weekCounter; i < 7; i++) {
				html.append("<td class='another'></td>");
			}
		}

		// The three legend rows use the same CSS classes as the day cells, then the table and
		// document are closed.
		html.append("<tr><td class='work' colspan='7'>"
				+ getResources().getString(R.string.codeWork) + "</td></tr>");
		html.append("<tr><td class='free' colspan='7'>"
				+ getResources().getString(R.string.codeFree) + "</td></tr>");
		html.append("<tr><td class='holiday' colspan='7'>"
				+ getResources().getString(R.string.codeHoliday) + "</td></tr>");
		html.append("</tr></table></body></html>");
		workInPeriod = work;
		freeInPeriod = free;
		difference = dif;

		return "Period = " + dif + "; Work days = " + work + "; Free days = "
				+ free;
	}

	/**
	 * Same walk as calculateResultForWorkingDays but over a fixed number of calendar days. dif is
	 * the inclusive day count, so a single-day period gives 1. The day is classified in the same
	 * way.
	 */
	private String calculateResult() {
		// differentDays plus one makes both ends count. For example, the 1st to the 7th of one
		// month gives 6 plus 1, that is 7 days.
		int dif = DateCalc.differentDays(dp1Day, dp1Month, dp1Year, dp2Day,
				dp2Month, dp2Year) + 1;
		Log.i("--dif = ", "" + dif);

		int startDay = DateCalc.weekDay(dp1Day, dp1Month, dp1Year) - 1;
		if (startDay == -1)
			startDay = 6;
		int work, free, fwd, wc, fc;
		work = 0;
		free = 0;
		workInPeriod = 0;
		freeInPeriod = 0;
		holidaysInPeriod = 0;
		weeks = "";
		fwd = firstWorkDay;
		wc = workDays;
		fc = 0;
		// Aligns the cycle to the start date's column as in calculateResultForWorkingDays; see the
		// worked example there.
		if (!userScheduleChoice) { // if not user's schedule
			if (fwd != startDay) {
				while (fwd != startDay) {
					if (wc > 0) {
						wc--;
						fc = 0;
						if (wc == 0)
							fc = outDays;
					} else {
						fc--;
						wc = 0;
						if (fc == 0)
							wc = workDays;
					}
					++fwd;
					if (fwd > 6)
						fwd = 0;
				}
			}
			weeks += " " + startDay + " /  " + fwd + " / " + wc + " / " + fc
					+ "; ";
		}

		int weekCounter;
		int count = 0;
		html.append("<tr><td colspan = '7' class='header'>" + startDMY.year
				+ ", " + getMonthNameMain(startDMY.month)
				+ "</td></tr>");
		html.append("<tr>");
		for (int i = 0; i < 7; i++)
			html.append("<td class='weekday'>" + getDayName(i) + "</td>");
		html.append("</tr><tr>");
		// Blank padding so the first day sits in its weekday column, as in the working-days
		// version.
		if (userScheduleChoice) {
			for (int i = 0; i < startDay; i++) {
				html.append("<td class='another'></td>");
			}
			weekCounter = startDay; // from 0 + startDay
		} else {
			if (fwd > 0) {
				for (int i = 0; i < fwd; i++) {
					html.append("<td class='another'></td>");
				}
			}
			weekCounter = fwd; // from 0 + fwd
		}

		// count is both the loop counter and the offset from startDMY, so every day from start to
		// end is visited once.
		while (count < dif) { // go through every day of the period
			Calendar clnd = DateCalc.addDays(startDMY.day, startDMY.month,
					startDMY.year, count);
			DMY thisDate = new DMY(clnd.get(Calendar.DAY_OF_MONTH),
					clnd.get(Calendar.MONTH), clnd.get(Calendar.YEAR));
			// New month after the first day: close the row, add header and weekday rows, and pad
			// the new row.
			if ((thisDate.day == 1) && (count > 0)) { // every first day, add
														// table tag etc
				if (weekCounter > 0) {
					for (int i = weekCounter; i < 7; i++) {
						html.append("<td class='another'></td>");
					}
				}
				html.append("</tr>"); // add new table tag for show new month
				html.append("<tr><td colspan = '7' class='header'>"
						+ thisDate.year + ", " + getMonthNameMain(thisDate.month)
						+ "</td></tr><tr>");
				html.append("<tr>");
				for (int i = 0; i < 7; i++)
					html.append("<td class='weekday'>" + getDayName(i)
							+ "</td>");
				html.append("</tr><tr>");
				for (int i = 0; i < weekCounter; i++) {
					html.append("<td class='another'></td>");
				}
			}
			if ((weekCounter == 0) && (count > 0))
				html.append("</tr><tr>");

			// Custom mode: holidays first, then the weekday flag decides work or free.
			if (userScheduleChoice) {
				if (searchInHolidays(thisDate) == -1) {
					if (userScheduleDays[weekCounter] == 1) {
						work++;
						weeks += "w ";
						html.append("<td class='work'>" + thisDate.day
								+ "</td>");
					} else {
						free++;
						weeks += "f ";
						html.append("<td class='free'>" + thisDate.day
								+ "</td>");
					}
				} else {
					holidaysInPeriod++;
					free++;
					weeks += "h ";
					html.append("<td class='holiday'>" + thisDate.day + "</td>");
				}
			} else {
				// Cycle mode: a holiday in a work block still uses up a work slot, so the cycle
				// stays aligned to the calendar.
				if (wc > 0) {
					if (searchInHolidays(thisDate) == -1) {
						work++;
						weeks += "w ";
						html.append("<td class='work'>" + thisDate.day
								+ "</td>");
					} else {
						holidaysInPeriod++;
						free++;
						weeks += "h ";
						html.append("<td class='holiday'>" + thisDate.day
								+ "</td>");
					}
					if (--wc == 0)
						fc = outDays;
				} else {
					// A holiday in a free block is shown as a holiday, and free is counted in both
					// cases.
					if (searchInHolidays(thisDate) > -1) {
						holidaysInPeriod++;
						weeks += "h ";
						html.append("<td class='holiday'>" + thisDate.day
								+ "</td>");
					} else {
						weeks += "f ";
						html.append("<td class='free'>" + thisDate.day
								+ "</td>");
					}
					free++;
					if (--fc == 0)
						wc = workDays;
				}
			}
			count++;
			if (weekCounter == 6) {
				weekCounter = 0;
			} else
				weekCounter++;
		}
		if (weekCounter != 0) {
			for (int i = weekCounter; i < 7; i++) {
				html.append("<td class='another'></td>");
			}
		}

		html.append("<tr><td class='work' colspan='7'>"
				+ getResources().getString(R.string.codeWork) + "</td></tr>");
		html.append("<tr><td class='free' colspan='7'>"
				+ getResources().getString(R.string.codeFree) + "</td></tr>");
		html.append("<tr><td class='holiday' colspan='7'>"
				+ getResources().getString(R.string.codeHoliday) + "</td></tr>");
		html.append("</tr></table></body></html>");
		// Totals are published only at the end, after the table has been finished.
		workInPeriod = work;
		freeInPeriod = free;
		difference = dif;
		return "Period = " + dif + "; Work days = " + work + "; Free days = "
				+ free;
	}

	public void searchInInterval() {
		int rd;
		for (DMY dmy : holidaysList) {
			rd = DateCalc.differentDays(startDMY.day, startDMY.month,
					startDMY.year, dmy.day, dmy.month, dmy.year) + 1;
			for (int i : freePosition)
				if (rd == i) {
					workInPeriod--;
					freeInPeriod++;
					holidaysInPeriod++;
				}
		}
	}

	/**
	 * Appends every day from d1.m1.y1 to d2.m2.y2 to holidaysList in date order, each with a
	 * matching holidayPosition entry.
	 */
	public void addInterval(int d1, int m1, int y1, int d2, int m2, int y2) {
		// rd is the last day to add in each month. differentDays between two firsts gives the
		// month length, December is 31, and the final month of the range stops at d2. dstart is d1
		// only in the first month. For example, the 30th of month 0 to the 2nd of month 1 of one
		// year adds the 30th, the 31st, the 1st and the 2nd.
		int rd;
		for (int yi = y1; yi <= y2; yi++) {
			int mmax = 11;
			int mmin = 0;
			if (yi == y1)
				mmin = m1;
			if (yi == y2)
				mmax = m2;
			for (int mi = mmin; mi <= mmax; mi++) {
				if (mi < 11)
					rd = DateCalc.differentDays(1, mi, yi, 1, mi + 1, yi);
				else
					rd = 31; // december
				if ((mi == 11) && (y2 - yi > 0))
					rd = DateCalc.differentDays(1, mi, yi, 1, 0, yi + 1);
				if ((mi == mmax) && (yi == y2))
					rd = d2;
				int dstart = 1;
				if ((mi == m1) && (yi == y1))
					dstart = d1;
				for (int di = dstart; di <= rd; di++) {
					holidaysList.add(new DMY(di, mi, yi));
					// Offset of this day from startDMY, kept at the same index as the DMY just
					// added.
					holidayPosition.add(DateCalc.differentDays(startDMY.day,
							startDMY.month, startDMY.year, di, mi, yi));
				}
			}
		}
	}

	/**
	 * Linear search by day, zero-based month and year. It returns the index of the first entry
	 * whose compare gives 0, or -1, so the index can be used on holidaysList and holidayPosition
	 * alike.
	 */
	private int searchInHolidays(int d, int m, int y) {
		int i = 0;
		DMY search = new DMY(d, m, y);
		for (DMY dmy : holidaysList) {
			if (dmy.compare(search) == 0)
				return i;
			i++;
		}
		return -1;
	}

	/**
	 * Same search for a DMY. The calculate methods only test the result against -1.
	 */
	private int searchInHolidays(DMY search) {// uses in calculateResult(), if
												// search not similar date from
												// holidaysList then return -1
		int i = 0;
		for (DMY dmy : holidaysList) {
			if (dmy.compare(search) == 0)
				return i;
			i++;
		}
		return -1;
	}

	/**
	 * Counts the days of the interval that are already in holidaysList, walking months the same
	 * way as addInterval. Only full coverage gives true, so a partly overlapping interval is
	 * accepted and its shared days are added a second time.
	 */
	private boolean searchInIntervalHolidays(int d1, int m1, int y1, int d2,
			int m2, int y2) {
		int cc = 0;
		for (int yi = y1; yi <= y2; yi++) {
			int mmax = 11;
			int mmin = 0;
			if (yi == y1)
				mmin = m1;
			if (yi == y2)
				mmax = m2;
			for (int mi = mmin; mi <= mmax; mi++) {
				int rd;
				if (mi < 11)
					rd = DateCalc.differentDays(1, mi, yi, 1, mi + 1, yi);
				else
					rd = 31;
				if ((mi == 11) && (y2 - yi > 0))
					rd = DateCalc.differentDays(1, mi, yi, 1, 0, yi + 1);
				if ((mi == mmax) && (yi == y2))
					rd = d2;
				int dstart = 1;
				if ((mi == m1) && (yi == y1)) {
					dstart = d1;
				}
				for (int di = dstart; di <= rd; di++) {
					DMY search = new DMY(di, mi, yi);
					for (DMY dmy : holidaysList) {
						if (dmy.compare(search) == 0)
							cc++;
					}
				}
			}
		}

		// true when every day of the interval is already a holiday
		return (DateCalc.differentDays(d1, m1, y1, d2, m2, y2) + 1 == cc);
	}

	private void addHtmlBegin() {
		// Sizes come from DateCalcActivity when the page is built, so a font change shows only
		// after the next calculation.
		String fontSize = " font-size:" + DateCalcActivity.textSize + ";";
		String headerSize = " font-size:" + DateCalcActivity.headerSize + ";";
		// Clears the buffer first, so each calculation starts a fresh document and the save button
		// never writes two tables.
		html.delete(0, html.length());
		html.append("<html><head><meta http-equiv='Content-type' content='text/html; charset=UTF-8'/>");
		html.append("<style type='text/css'>");
		// The six classes are the ones the calculate methods put on cells: header, weekday, work,
		// holiday, free, and another for blank padding.
		html.append(".header{background: #ffffff;text-align:center;"
				+ "font-weight: 700;" + headerSize + "width:245px;}");
		html.append(".work{background: #ffffff;"
				+ "border:1px solid #000;text-align:center;"
				+ "font-weight: 300;" + fontSize + "width:35px;}");
		html.append(".weekday{background: #FFB37C;"
				+ "border:1px solid #000;text-align:center;"
				+ "font-weight: 400;" + fontSize + "width:35px;}");
		html.append(".holiday{background: #ccccff;"
				+ "border:1px solid #000;text-align:center;"
				+ "font-weight: 900;" + fontSize + "width:35px;}");
		html.append(".free{background: #ccffcc;"
				+ "border:1px solid #000;text-align:center;"
				+ "font-weight: 600;" + fontSize + "width:35px;}");
		html.append(".another{background: #eee;"
				+ "border:1px solid #000;text-align:center;"
				+ "font-weight: 300;" + fontSize + "font-style: italic;"
				+ "width:35px;}");
		html.append("</style></head>"
				+ "<body><table style='border:1px solid #000; border-collapse:collapse;'>");
	}

	/**
	 * Maps a zero-based Calendar month to the short label used on the date fields. Any other index
	 * gives an empty string.
	 */
	public String getMonthName(int index) {
		String name = "";
		switch (index) {
		case 0:
			name = getResources().getString(R.string.jan2);
			break;
		case 1:
			name = getResources().getString(R.string.feb2);
			break;
		case 2:
			name = getResources().getString(R.string.mar2);
			break;
		case 3:
			name = getResources().getString(R.string.apr2);
			break;
		case 4:
			name = getResources().getString(R.string.may2);
			break;
		case 5:
			name = getResources().getString(R.string.jun2);
			break;
		case 6:
			name = getResources().getString(R.string.jul2);
			break;
		case 7:
			name = getResources().getString(R.string.aug2);
			break;
		case 8:
			name = getResources().getString(R.string.sep2);
			break;
		case 9:
			name = getResources().getString(R.string.oct2);
			break;
		case 10:
			name = getResources().getString(R.string.nov2);
			break;
		case 11:
			name = getResources().getString(R.string.dec2);
			break;
		}
		return name;
	}
	
	/**
	 * Full month names for the table's month headers, using the same zero-based index. An
	 * out-of-range value gives an empty string.
	 */
	public String getMonthNameMain(int index) {
		String name = "";
		switch (index) {
		case 0:
			name = getResources().getString(R.string.jan);
			break;
		case 1:
			name = getResources().getString(R.string.feb);
			break;
		case 2:
			name = getResources().getString(R.string.mar);
			break;
		case 3:
			name = getResources().getString(R.string.apr);
			break;
		case 4:
			name = getResources().getString(R.string.may);
			break;
		case 5:
			name = getResources().getString(R.string.jun);
			break;
		case 6:
			name = getResources().getString(R.string.jul);
			break;
		case 7:
			name = getResources().getString(R.string.aug);
			break;
		case 8:
			name = getResources().getString(R.string.sep);
			break;
		case 9:
			name = getResources().getString(R.string.oct);
			break;
		case 10:
			name = getResources().getString(R.string.nov);
			break;
		case 11:
			name = getResources().getString(R.string.dec);
			break;
		}
		return name;
	}

	/**
	 * Column labels 0 to 6, in the order the calculate methods use for weekCounter and
	 * userScheduleDays.
	 */
	public String getDayName(int index) {
		String name = "";
		switch (index) {
		case 0:
			name = getResources().getString(R.string.mon2);
			break;
		case 1:
			name = getResources().getString(R.string.tue2);
			break;
		case 2:
			name = getResources().getString(R.string.web2);
			break;
		case 3:
			name = getResources().getString(R.string.thu2);
			break;
		case 4:
			name = getResources().getString(R.string.fri2);
			break;
		case 5:
			name = getResources().getString(R.string.sat2);
			break;
		case 6:
			name = getResources().getString(R.string.sun2);
			break;
		}
		return name;
	}

	/**
	 * One message per work-day count 0 to 7, chosen in the working-days mode when the count is
	 * zero or the entered length is over its cap.
	 */
	public String getPeriodError(int index) {
		String name = "";
		switch (index) {
		case 0:
			name = getResources().getString(R.string.errorPeriod0);
			break;
		case 1:
			name = getResources().getString(R.string.errorPeriod1);
			break;
		case 2:
			name = getResources().getString(R.string.errorPeriod2);
			break;
		case 3:
			name = getResources().getString(R.string.errorPeriod3);
			break;
		case 4:
			name = getResources().getString(R.string.errorPeriod4);
			break;
		case 5:
			name = getResources().getString(R.string.errorPeriod5);
			break;
		case 6:
			name = getResources().getString(R.string.errorPeriod6);
			break;
		case 7:
			name = getResources().getString(R.string.errorPeriod7);
			break;

		}
		return name;
	}

	private void viewToast(String message, int duration) {
		// setting the image in the Toast
		int vtDuration = duration;
		// Both accepted values end up as a long toast; callers here pass Toast.LENGTH_LONG.
		if (duration == Toast.LENGTH_SHORT)
			vtDuration = Toast.LENGTH_LONG;
		// The activity context is used, not the application one, so the toast shows with this
		// screen's resources.
		Toast toast = Toast.makeText(cnt, message, vtDuration);
		toast.setGravity(Gravity.CENTER, 0, 0);
		// The default toast view is cast to a LinearLayout and turned horizontal, so the icon
		// inserted at index 0 sits left of the text.
		LinearLayout toastView = (LinearLayout) toast.getView();
		toastView.setOrientation(LinearLayout.HORIZONTAL);
		ImageView image = new ImageView(cnt);
		// with some padding too
		image.setPadding(0, 0, 10, 0);
		image.setImageResource(R.drawable.dc_launcher2);
		toastView.addView(image, 0);
		// showing the toast
		toast.show();
	}

	/**
	 * A null stamp means the message was never shown, so it passes. Otherwise at least 3500 ms
	 * must have passed. For example, a stamp 2000 ms old returns false and one 3600 ms old returns
	 * true. Callers replace the stamp only when they show the message.
	 */
	private boolean checkToast(Calendar calend) {
		// true if no such message was shown in the last 3,5 sec
		long elapsed;
		boolean result = false;
		nowTimeCalendar = GregorianCalendar.getInstance(); // get current time
		if (calend == null)
			result = true;
		else {
			elapsed = nowTimeCalendar.getTimeInMillis() - calend.getTimeInMillis();
			if (elapsed >= 3500)
				result = true;
		}
		return result;
	}

	/**
	 * Opens the holiday editor. Every add, delete and clear changes the live lists at once; save
	 * just closes, and cancel puts back the copies taken here.
	 */
	View.OnClickListener addHolidaysListener = new View.OnClickListener() {
		public void onClick(View v) {

			// Copies of the lists as the dialog opens, for Cancel to put back.
			ArrayList<DMY> holidaysListPrepare = new ArrayList<DMY>(holidaysList);
			ArrayList<String> holidaysStringPrepare = new ArrayList<String>(holidays);
			ArrayList<Integer> holidayPositionPrepare = new ArrayList<Integer>(holidayPosition);

			final Dialog dialog = new Dialog(cnt);
			dialog.setContentView(R.layout.holidays_add);

			// and set dialog title here
			dialog.setTitle(R.string.holidaysAddHeader);

			// and initialize all elements
			final DatePicker datePickerAddDays = (DatePicker) dialog
					.findViewById(R.id.datePickerHoliday1);
			final CheckBox checkboxDate = (CheckBox) dialog
					.findViewById(R.id.datePickerCheckbox);
			checkboxDate.setTextSize(DateCalcActivity.textSize);
			final DatePicker datePickerAddDays2 = (DatePicker) dialog
					.findViewById(R.id.datePickerHoliday2);

			// The interval check box keeps its state across openings through checkedPeriodDate.
			checkboxDate.setChecked(checkedPeriodDate);
			datePickerAddDays2.setEnabled(checkedPeriodDate);

			checkboxDate.setOnClickListener(new View.OnClickListener() {
				// set checked state
				public void onClick(View v) {
					checkedPeriodDate = checkboxDate.isChecked();
					datePickerAddDays2.setEnabled(checkedPeriodDate);
				}
			});

			holidaysSpinner = (Spinner) dialog
					.findViewById(R.id.holidaysAddSpinner);
			// The adapter shows the holidays list itself, so adding to or removing from that list
			// and then calling notifyDataSetChanged updates the spinner.
			holidaysAdapter = new DateCalcSpinnerAdapter(
					getApplicationContext(),
					android.R.layout.simple_spinner_item, holidays);
			holidaysAdapter.setSpinnerTextSize(DateCalcActivity.spinnerSize);
			holidaysSpinner.setAdapter(holidaysAdapter);

			Button addToListDialog = (Button) dialog.findViewById(R.id.addHButton);
			addToListDialog.setTextSize(DateCalcActivity.textSize);

			if (darkTheme) {
				addToListDialog.setBackgroundResource(R.drawable.button_dark);
			} else {
				addToListDialog.setBackgroundResource(R.drawable.button);
			}

			// add element in list button
			addToListDialog.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					int y1, y2, m1, m2, d1, d2;

					// The allowed range is re-read from c1 and c2 on each press, and startDMY is
					// reset to c1 so the offsets stored in holidayPosition are measured from the
					// current start.
					y1 = c1.get(Calendar.YEAR);
					y2 = c2.get(Calendar.YEAR);
					m1 = c1.get(Calendar.MONTH);
					m2 = c2.get(Calendar.MONTH);
					d1 = c1.get(Calendar.DAY_OF_MONTH);
					d2 = c2.get(Calendar.DAY_OF_MONTH);

					startDMY = new DMY(d1, m1, y1);
					endDMY = new DMY(d2, m2, y2);

					String holiday;
					int d0, d00, m0, m00, y0, y00;
					d0 = datePickerAddDays.getDayOfMonth();
					m0 = datePickerAddDays.getMonth();
					y0 = datePickerAddDays.getYear();
					if (checkedPeriodDate) {

						d00 = datePickerAddDays2.getDayOfMonth();
						m00 = datePickerAddDays2.getMonth();
						y00 = datePickerAddDays2.getYear();

						// Interval entry. A reversed interval shows dateError1. Both ends must lie
						// within c1 to c2 and be in order, otherwise dateError2 is shown. An
						// interval wholly made of existing holiday days shows dateError5.
						if ((y0 > y00) || ((y0 == y00) && (m0 > m00))
								|| ((y0 == y00) && (m0 == m00) && (d0 > d00))) {
							if (checkToast(nowTimeDateError1)) {
								nowTimeDateError1 = GregorianCalendar
										.getInstance(); // get again time
								Toast.makeText(cnt,
										getResources()
												.getString(R.string.dateError1),
										Toast.LENGTH_LONG).show();
							}
						} else if (((y0 > y1) || ((y0 == y1) && (m0 > m1)) || ((y0 == y1)
								&& (m0 == m1) && (d0 >= d1)))
								&& ((y0 < y2)
										|| ((y0 == y2) && (m0 < m2)) || ((y0 == y2)
										&& (m0 == m2) && (d0 <= d2)))
								&& ((y00 > y1)
										|| ((y00 == y1) && (m00 > m1)) || ((y00 == y1)
										&& (m00 == m1) && (d00 >= d1)))
								&& ((y00 < y2) || ((y00 == y2) && (m00 < m2)) || ((y00 == y2)
										&& (m00 == m2) && (d00 <= d2)))
								&& ((y00 > y0)
										|| ((y0 == y00) && (m00 > m0)) || ((y0 == y00)
										&& (m0 == m00) && (d00 >= d0)))) {

							// The label is day-month-year with two-digit day and one-based month,
							// such as 05-03-Y/07-03-Y. The delete button parses it back by fixed
							// offsets, so this format must not change.
							holiday = (d0 > 9 ? d0 : "0" + d0)
									+ "-"
									+ (m0 + 1 > 9 ? m0 + 1 : "0" + (m0 + 1))
									+ "-" + y0 + "/" + (d00 > 9 ? d00 : "0"
									+ d00)
									+ "-"
									+ (m00 + 1 > 9 ? m00 + 1 : "0" + (m00 + 1))
									+ "-" + y00;

							if (searchInIntervalHolidays(d0, m0, y0, d00, m00,
									y00)) {
								if (checkToast(nowTimeDateError5)) {
									nowTimeDateError5 = GregorianCalendar
											.getInstance(); // get again time
									Toast.makeText(
											cnt,
											getResources().getString(
													R.string.dateError5),
											Toast.LENGTH_LONG).show();
								}
							} else {
								holidays.add(holiday);
								// The label is one spinner item, while addInterval adds one DMY
								// and offset per day.
								addInterval(d0, m0, y0, d00, m00, y00);
								holidaysAdapter.notifyDataSetChanged();
							}
						} else {
							if (checkToast(nowTimeDateError2)) {
								nowTimeDateError2 = GregorianCalendar
										.getInstance(); // get again time
								Toast.makeText(cnt,
										getResources()
												.getString(R.string.dateError2),
										Toast.LENGTH_LONG).show();
							}
						}
					} else {
						// Single date: outside c1 to c2 it shows dateError3.
						if ((y0 < y1) || ((y0 == y1) && (m0 < m1))
								|| ((y0 == y1) && (m0 == m1) && (d0 < d1))
								|| (y0 > y2) || ((y0 == y2) && (m0 > m2))
								|| ((y0 == y2) && (m0 == m2) && (d0 > d2))) {
							if (checkToast(nowTimeDateError3)) {
								nowTimeDateError3 = GregorianCalendar
										.getInstance(); // get again time
								Toast.makeText(cnt,
										getResources()
												.getString(R.string.dateError3),
										Toast.LENGTH_LONG).show();
							}
						} else {
							holiday = (d0 > 9 ? d0 : "0" + d0)
									+ "-"
									+ (m0 + 1 > 9 ? m0 + 1 : "0" + (m0 + 1))
									+ "-" + y0;
							// checkList matches only the exact label, so a day already inside an
							// interval entry is still added. A repeated single date shows
							// dateError3.
							if (!checkList(holiday)) {
								holidays.add(holiday);
								holidaysList.add(new DMY(d0, m0, y0));
								holidayPosition.add(DateCalc.differentDays(
										startDMY.day, startDMY.month, startDMY.year,
										d0, m0, y0));
								holidaysAdapter.notifyDataSetChanged();
							} else {
								if (checkToast(nowTimeDateError3)) {
									nowTimeDateError3 = GregorianCalendar
											.getInstance(); // get again time
									Toast.makeText(
											cnt,
											getResources().getString(
													R.string.dateError3),
											Toast.LENGTH_LONG).show();
								}
							}
						}
					}
				}
			});

			Button clearDialog = (Button) dialog.findViewById(R.id.clearHButton);
			clearDialog.setTextSize(DateCalcActivity.textSize);

			if (darkTheme) {
				clearDialog.setBackgroundResource(R.drawable.button_dark);
			} else {
				clearDialog.setBackgroundResource(R.drawable.button);
			}

			clearDialog.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					AlertDialog.Builder alert = new AlertDialog.Builder(cnt);

					alert.setTitle("");
					alert.setMessage(getResources().getString(
							R.string.clearHeader));

					alert.setPositiveButton(
							getResources().getString(R.string.yesText),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// All three lists are cleared together so the indices stay in
									// step.
									holidays.clear();
									holidaysList.clear();
									holidayPosition.clear();
									holidaysAdapter.notifyDataSetChanged();
									holidaysView.setText(getResources()
											.getString(R.string.holidaysText)
											+ ": " + holidaysList.size());
								}
							});

					alert.setNegativeButton(
							getResources().getString(R.string.cancelText),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// Canceled.
								}
							});

					alert.show();
				}
			});

			Button deleteItemDialog = (Button) dialog
					.findViewById(R.id.deleteHButton);
			deleteItemDialog.setTextSize(DateCalcActivity.textSize);

			if (darkTheme) {
				deleteItemDialog.setBackgroundResource(R.drawable.button_dark);
			} else {
				deleteItemDialog.setBackgroundResource(R.drawable.button);
			}

			deleteItemDialog.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (holidaysList.size() > 0) {
						// Item id equals position for an ArrayAdapter, so this is the index of the
						// label in holidays.
						int item = (int) holidaysSpinner.getSelectedItemId();
						String str = holidaysSpinner.getSelectedItem().toString();
						// структура строки для удаленного значения: dd-mm-yy/dd-mm-yy
						// или dd-mm-yy
						// массив объектов типа DMY разделяется на части, и части
						// удаляются по одной 
						int n = str.indexOf("/");
						int dd1, mm1, yy1, dd2, mm2, yy2;
						// two dates in list:
						if (n != -1) { 

							// Positions 0 to 1 are the day, 3 to 4 the one-based month and 6 on
							// the year, matching the labels built in the add button.
							String begin = str.substring(0,n);
							dd1 = Integer.valueOf(begin.substring(0, 2));
							mm1 = Integer.valueOf(begin.substring(3, 5)) - 1; // our month 0,1, 
																				// shown as + 1 in addHolidays
							yy1 = Integer.valueOf(begin.substring(6));
							String end = str.substring(n+1);
							dd2 = Integer.valueOf(end.substring(0, 2));
							mm2 = Integer.valueOf(end.substring(3, 5)) - 1;
							yy2 = Integer.valueOf(end.substring(6));
							// now remove both date
							// An overlapping entry may hold the same days, so each day of this
							// interval is looked up and removed once, and the other entry keeps its
							// own copy. holidayPosition is trimmed at the same index.
							int days = DateCalc.differentDays(dd1, mm1, yy1, dd2, mm2, yy2);
							// differentDays gives the gap, so the loop runs from offset 0 to days
							// and covers both ends.
							for (int i = 0; i <= days; i++){
								Calendar day = DateCalc.addDays(dd1, mm1, yy1, i);
								int start = searchInHolidays(day.get(Calendar.DAY_OF_MONTH), day.get(Calendar.MONTH), day.get(Calendar.YEAR));
								holidaysList.remove(start);
								holidayPosition.remove(start);
							}

							holidays.remove(item); 
							holidaysAdapter.notifyDataSetChanged();
						} else { // else remove one date
							// Single date: the same fixed positions give the day, the month and
							// the year, and the one matching DMY and offset are removed.
							dd1 = Integer.valueOf(str.substring(0, 2));
							mm1 = Integer.valueOf(str.substring(3, 5)) - 1;
							yy1 = Integer.valueOf(str.substring(6));
							int start = searchInHolidays(dd1, mm1, yy1);
							holidaysList.remove(start);
							holidayPosition.remove(start);
							holidays.remove(item);
							holidaysAdapter.notifyDataSetChanged();
						}

					}
					// The count on the main screen shows holiday days, not labels.
					holidaysView.setText(getResources().getString(
							R.string.holidaysText)
							+ ": " + holidaysList.size());
				}
			});

			Button saveDialog = (Button) dialog.findViewById(R.id.saveHButton);
			saveDialog.setTextSize(DateCalcActivity.textSize);

			if (darkTheme) {
				saveDialog.setBackgroundResource(R.drawable.button_dark);
			} else {
				saveDialog.setBackgroundResource(R.drawable.button);
			}

			// Changes are already in the lists, so save only updates the count on the main screen.
			saveDialog.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					holidaysView.setText(getResources().getString(
							R.string.holidaysText)
							+ ": " + holidaysList.size());
					dialog.dismiss();
				}
			});

			Button cancelDialog = (Button) dialog.findViewById(R.id.closeHButton);
			cancelDialog.setTextSize(DateCalcActivity.textSize);

			if (darkTheme) {
				cancelDialog.setBackgroundResource(R.drawable.button_dark);
			} else {
				cancelDialog.setBackgroundResource(R.drawable.button);
			}

			// Puts back the lists copied when the dialog opened, so every add or delete made in
			// this session is undone.
			cancelDialog.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					holidaysList.clear();
					holidaysList = holidaysListPrepare;
					holidays.clear();
					holidays = holidaysStringPrepare;
					holidayPosition = holidayPositionPrepare;
					holidaysAdapter.notifyDataSetChanged();
					holidaysView.setText(getResources().getString(
							R.string.holidaysText)
							+ ": " + holidaysList.size());
					dialog.dismiss();
				}
			});

			dialog.show();
		}
	};

	View.OnClickListener choiceScheduleListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Copy of the weekday flags, restored if the dialog is cancelled, since each check box
			// writes userScheduleDays directly when clicked.
			int[] saves = new int[7];
			for (int i = 0; i < 7; i++)
				saves[i] = userScheduleDays[i];
			final Dialog dialog = new Dialog(cnt);
			dialog.setContentView(R.layout.user_schedule);
			dialog.setTitle(R.string.scheduleCreateHeader);

			final CheckBox weekday1 = (CheckBox) dialog
					.findViewById(R.id.weekday1);
			// Each box starts from the stored flag and writes 1 or 0 into the same index when
			// clicked.
			weekday1.setChecked(userScheduleDays[0] == 1);
			weekday1.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					userScheduleDays[0] = weekday1.isChecked() ? 1 : 0;
				}
			});

			final CheckBox weekday2 = (CheckBox) dialog
					.findViewById(R.id.weekday2);
			weekday2.setChecked(userScheduleDays[1] == 1);
			weekday2.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					userScheduleDays[1] = weekday2.isChecked() ? 1 : 0;
				}
			});
			CheckBox weekday3 = (CheckBox) dialog.findViewById(R.id.weekday3);
			weekday3.setChecked(userScheduleDays[2] == 1);
			weekday3.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					userScheduleDays[2] = weekday3.isChecked() ? 1 : 0;
				}
			});
			CheckBox weekday4 = (CheckBox) dialog.findViewById(R.id.weekday4);
			weekday4.setChecked(userScheduleDays[3] == 1);
			weekday4.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					userScheduleDays[3] = weekday4.isChecked() ? 1 : 0;
				}
			});
			CheckBox weekday5 = (CheckBox) dialog.findViewById(R.id.weekday5);
			weekday5.setChecked(userScheduleDays[4] == 1);
			weekday5.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					userScheduleDays[4] = weekday5.isChecked() ? 1 : 0;
				}
			});
			CheckBox weekday6 = (CheckBox) dialog.findViewById(R.id.weekday6);
			weekday6.setChecked(userScheduleDays[5] == 1);
			weekday6.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					userScheduleDays[5] = weekday6.isChecked() ? 1 : 0;
				}
			});
			CheckBox weekday7 = (CheckBox) dialog.findViewById(R.id.weekday7);
			weekday7.setChecked(userScheduleDays[6] == 1);
			weekday7.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					userScheduleDays[6] = weekday7.isChecked() ? 1 : 0;
				}
			});

			Button saveDialog = (Button) dialog
					.findViewById(R.id.saveScheduleButton);
			if (darkTheme)
				saveDialog.setBackgroundResource(R.drawable.button_dark);
			else
				saveDialog.setBackgroundResource(R.drawable.button);
			// The flags are already written by the boxes, so save only closes the dialog.
			saveDialog.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			Button closeDialog = (Button) dialog
					.findViewById(R.id.cancelScheduleButton);
			if (darkTheme)
				closeDialog.setBackgroundResource(R.drawable.button_dark);
			else
				closeDialog.setBackgroundResource(R.drawable.button);
			closeDialog.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Cancel copies the saved flags back over any ticks made in this dialog.
					for (int i = 0; i < 7; i++)
						userScheduleDays[i] = saves[i];
					dialog.dismiss();
				}
			});

			dialog.show();
		}
	};

	/**
	 * Spinner adapter for the holiday labels. It keeps the list it was given, so changes to that
	 * list show after notifyDataSetChanged. Every row is drawn in black at the stored size.
	 */
	public class DateCalcSpinnerAdapter extends ArrayAdapter<String> {

		ArrayList<String> items = new ArrayList<String>();
		Context context;
		private int textSize = 14;

		public DateCalcSpinnerAdapter(Context context, int resource,
				ArrayList<String> objects) {
			super(context, resource, objects);
			this.items = objects;
			this.context = context;
		}

		@Override
		public View getDropDownView(int position, View convertView,
				ViewGroup parent) {

			// Reuses the recycled row when there is one and inflates a plain spinner item only
			// otherwise.
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(
						android.R.layout.simple_spinner_item, parent, false);
			}

			// Text and size are set on every call because a recycled row may still hold another
			// item's text.
			TextView tv = (TextView) convertView
					.findViewById(android.R.id.text1);
			tv.setText(items.get(position));
			tv.setTextSize(textSize);
			tv.setTextColor(Color.BLACK);

			return convertView;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				LayoutInflater inflater = LayoutInflater.from(context);
				convertView = inflater.inflate(
						android.R.layout.simple_spinner_item, parent, false);
			}

			TextView tv = (TextView) convertView
					.findViewById(android.R.id.text1);
			tv.setText(items.get(position));
			tv.setTextSize(textSize);
			tv.setTextColor(Color.BLACK);

			return convertView;
		}

		/**
		 * The stored size takes effect only when rows are next drawn.
		 */
		public void setSpinnerTextSize(int size) {
			this.textSize = size;
		}

		public int getSpinnerTextSize() {
			return this.textSize;
		}

	}

	/**
	 * Swaps button backgrounds and text colours between the dark and light sets; the spinners get
	 * the same background in both. It is called from onStart and from the theme broadcast.
	 */
	public void setActivityTheme(boolean darkTheme) {
		if (darkTheme) { // change background mode
			addHolidaysButton.setBackgroundResource(R.drawable.button_dark);
			calculateButton.setBackgroundResource(R.drawable.button_dark);

			scheduleSpinner1.setBackgroundResource(R.drawable.spinner);
			scheduleSpinner2.setBackgroundResource(R.drawable.spinner);
			workDaySpinner.setBackgroundResource(R.drawable.spinner);
			enterSpinner.setBackgroundResource(R.drawable.spinner);

			txtView.setTextColor(Color.WHITE);

			
			dateBeginTextView.setTextColor(Color.WHITE);
			dateEndTextView.setTextColor(Color.WHITE);
			holidaysView.setTextColor(Color.WHITE);
			userScheduleCheckBox.setTextColor(Color.WHITE);
			userScheduleButton.setBackgroundResource(R.drawable.button_dark);
			userScheduleTextView.setTextColor(Color.WHITE);
			enterPeriodCheckBox.setTextColor(Color.WHITE);
			saveToSDButton.setBackgroundResource(R.drawable.button_dark);
			textViewDate1.setTextColor(Color.WHITE);
			textViewDate2.setTextColor(Color.WHITE);
			

			 firstDayTextView.setTextColor(Color.WHITE);
			 selectTextView.setTextColor(Color.WHITE);

		} else {
			addHolidaysButton.setBackgroundResource(R.drawable.button);
			calculateButton.setBackgroundResource(R.drawable.button);

			scheduleSpinner1.setBackgroundResource(R.drawable.spinner);
			scheduleSpinner2.setBackgroundResource(R.drawable.spinner);
			workDaySpinner.setBackgroundResource(R.drawable.spinner);
			enterSpinner.setBackgroundResource(R.drawable.spinner);

			txtView.setTextColor(Color.BLACK);

			dateBeginTextView.setTextColor(Color.BLACK);
			dateEndTextView.setTextColor(Color.BLACK);
			holidaysView.setTextColor(Color.BLACK);
			userScheduleCheckBox.setTextColor(Color.BLACK);
			userScheduleButton.setBackgroundResource(R.drawable.button);

			userScheduleTextView.setTextColor(Color.BLACK);
			enterPeriodCheckBox.setTextColor(Color.BLACK);
			saveToSDButton.setBackgroundResource(R.drawable.button);
			textViewDate1.setTextColor(Color.BLACK);
			textViewDate2.setTextColor(Color.BLACK);
			firstDayTextView.setTextColor(Color.BLACK);
			selectTextView.setTextColor(Color.BLACK);

			
		}
	}

}
