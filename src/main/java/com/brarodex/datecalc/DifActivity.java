/*
 * Computes the span between two user-chosen moments. When the time option is on it also uses hours
 * and minutes. It shows the span as a mixed breakdown, plus totals in weeks, days, months and
 * years, and hours and minutes in time mode. The two moments live in c1 and c2. The date dialogs,
 * time dialogs and today buttons edit them and write each field to DateCalcActivity.prefs through
 * the shared editor, so onCreate can rebuild them on the next launch. button_click reads c1, c2
 * and the three checkboxes, calls the DateCalc helpers for day counts and breakdowns, and stores
 * both result texts for restoring. Receivers registered in onCreate change the theme, show or hide
 * the banner, and resize text while the screen exists.
 */
package com.brarodex.datecalc;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

public class DifActivity extends Activity {
	
	/**
	 * br listens for the theme action and br2 for the banners action. registerReceiver is called
	 * for both in onCreate and in onStart, and onDestroy unregisters them.
	 */
	BroadcastReceiver br,br2;
	BroadcastReceiver brChangeFont;
	/**
	 * Holds this activity so the anonymous listeners can hand it to new Dialog, where a bare this
	 * would mean the listener object.
	 */
	private Context cnt;
	/**
	 * c1 and c2 are the first and second moment. onCreate, the pickers and the today buttons set
	 * their fields, and button_click reads them. In several branches the work calendars are
	 * assigned these same objects, so setting fields there changes c1 and c2 as well.
	 */
	Calendar c1 = GregorianCalendar.getInstance();
	Calendar c2 = GregorianCalendar.getInstance();
	
	/**
	 * Reference "now": onCreate uses it as the fallback for every missing stored field. The today
	 * buttons replace it with a fresh instance before copying its date.
	 */
	private Calendar cur = GregorianCalendar.getInstance();
	
	/**
	 * These static view fields are assigned from findViewById in onCreate. Being static, they
	 * always hold the views of the most recently created instance of this activity.
	 */
	private static LinearLayout difLayout;
	private static TextView textViewDate1;
	private static TextView textViewDate2;
	private static TextView dateBeginTextView;
	private static TextView dateEndTextView;
	private static TextView resultTextView;
	
	private TimePicker timePicker;
	
	private static Button button;
	private static ImageButton buttonTests;
	private static Button buttonToday1;
	private static Button buttonToday2;
	private static Button setTimeButton1;
	private static Button setTimeButton2;
	
	private static CheckBox useTimeCheckBox;
	private static CheckBox includeDateBeginCheckBox;
	private static CheckBox includeDateEndCheckBox;
	
	
	private static EditText editText1;
	private static TextView resultView;
	/**
	 * Taken from DateCalcActivity.prefs.edit() in onCreate, before any listener can run. Each
	 * handler batches its puts and calls commit, which writes synchronously, so the stored values
	 * are saved before the handler returns.
	 */
	private static SharedPreferences.Editor editor;
	
	/**
	 * Month lengths indexed like Calendar.MONTH, 0 for January to 11 for December. Index 1 holds a
	 * non-leap February, and each use site substitutes 29 when DateCalc.isYearLeap reports a leap
	 * year.
	 */
	private int[] monthDays = {31,28,31,30,31,30,31,31,30,31,30,31};

	/**
	 * Reread from the default shared preferences under setDarkTheme whenever a picker dialog opens
	 * and in onStart. It picks the dialog button drawables.
	 */
	boolean darkTheme = false;
	
	/**
	 * Persists the use-time box at once under useTimeDif, then switches the time buttons and
	 * include boxes through setButtonEnabled.
	 */
	View.OnClickListener useTimeListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			editor.putBoolean("useTimeDif", useTimeCheckBox.isChecked());
			editor.commit();
			setButtonEnabled(useTimeCheckBox.isChecked());
		}
	};
	
	/**
	 * Opens the first-date dialog. The picker starts at the stored day1Dif, month1Dif and
	 * year1Dif, with c1's fields as fallback. DatePicker and Calendar both number months from 0,
	 * so the values pass through unchanged. Only Save writes anything back; Cancel just dismisses
	 * the dialog.
	 */
	View.OnClickListener dateChangeListener1 = new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
		    final Dialog dialog = new Dialog(cnt);
			dialog.setContentView(R.layout.datepicker_layout2);
			dialog.setTitle(R.string.app_name);
			
			final DatePicker datePicker = (DatePicker) dialog.findViewById(R.id.datePickerAll);
			// dcl is an empty change listener, so moving the picker changes nothing until Save
			// reads it.
			datePicker.init(DateCalcActivity.prefs.getInt("year1Dif", c1.get(Calendar.YEAR)), 
					DateCalcActivity.prefs.getInt("month1Dif", c1.get(Calendar.MONTH)), 
					DateCalcActivity.prefs.getInt("day1Dif", c1.get(Calendar.DAY_OF_MONTH)),
					dcl);
			darkTheme = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).
					getBoolean("setDarkTheme", false);
			Button saveDateButton = (Button) dialog.findViewById(R.id.saveDateButton);
			saveDateButton.setTextSize(DateCalcActivity.textSize);
			// Dialog buttons follow the same dark or light drawable choice as the main screen
			// buttons.
			if(darkTheme)
				saveDateButton.setBackgroundResource(R.drawable.button_dark);
			else
				saveDateButton.setBackgroundResource(R.drawable.button);
			saveDateButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// Save writes day, month and year under the first-date keys and commits. It
					// then copies them into c1 and rewrites the label as day, month name and year
					// separated by spaces.
					int dd1 = datePicker.getDayOfMonth();
					int mm1 = datePicker.getMonth();
					int yy1 = datePicker.getYear();
					editor.putInt("day1Dif", dd1);
					editor.putInt("month1Dif", mm1);
					editor.putInt("year1Dif", yy1);
					editor.commit();
					
					// Only the date fields of c1 change; its hour and minute stay as the time
					// dialog left them.
					c1.set(Calendar.DAY_OF_MONTH, dd1);
					c1.set(Calendar.MONTH, mm1);
					c1.set(Calendar.YEAR, yy1);
					
					textViewDate1.setText(datePicker.getDayOfMonth()+ " "
							+ getMonthName(datePicker.getMonth()) + " " + datePicker.getYear());
					dialog.dismiss();
				}
			});
			Button cancelDateButton = (Button) dialog.findViewById(R.id.cancelDateButton);
			cancelDateButton.setTextSize(DateCalcActivity.textSize);
			if(darkTheme)
				cancelDateButton.setBackgroundResource(R.drawable.button_dark);
			else
				cancelDateButton.setBackgroundResource(R.drawable.button);
			cancelDateButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
				}
			});
			dialog.show();
		}
	};
	
	/**
	 * Same dialog flow as dateChangeListener1, but for the second date: keys day2Dif, month2Dif
	 * and year2Dif, calendar c2 and label textViewDate2.
	 */
	View.OnClickListener dateChangeListener2 = new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
		    final Dialog dialog = new Dialog(cnt);
			dialog.setContentView(R.layout.datepicker_layout2);
			dialog.setTitle(R.string.app_name);
			
			final DatePicker datePicker = (DatePicker) dialog.findViewById(R.id.datePickerAll);
			datePicker.init(DateCalcActivity.prefs.getInt("year2Dif", c2.get(Calendar.YEAR)), 
					DateCalcActivity.prefs.getInt("month2Dif", c2.get(Calendar.MONTH)), 
					DateCalcActivity.prefs.getInt("day2Dif", c2.get(Calendar.DAY_OF_MONTH)),
					dcl);
			darkTheme = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).
					getBoolean("setDarkTheme", false);
			Button saveDateButton = (Button) dialog.findViewById(R.id.saveDateButton);
			saveDateButton.setTextSize(DateCalcActivity.textSize);
			if(darkTheme)
				saveDateButton.setBackgroundResource(R.drawable.button_dark);
			else
				saveDateButton.setBackgroundResource(R.drawable.button);
			saveDateButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					int dd2 = datePicker.getDayOfMonth();
					int mm2 = datePicker.getMonth();
					int yy2 = datePicker.getYear();
					editor.putInt("day2Dif", dd2);
					editor.putInt("month2Dif", mm2);
					editor.putInt("year2Dif", yy2);
					editor.commit();
										
					c2.set(Calendar.DAY_OF_MONTH, dd2);
					c2.set(Calendar.MONTH, mm2);
					c2.set(Calendar.YEAR, yy2);
					
					textViewDate2.setText(datePicker.getDayOfMonth()+ " "
							+ getMonthName(datePicker.getMonth()) + " " + datePicker.getYear());
					dialog.dismiss();
				}
			});
			Button cancelDateButton = (Button) dialog.findViewById(R.id.cancelDateButton);
			cancelDateButton.setTextSize(DateCalcActivity.textSize);
			if(darkTheme)
				cancelDateButton.setBackgroundResource(R.drawable.button_dark);
			else
				cancelDateButton.setBackgroundResource(R.drawable.button);
			cancelDateButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
				}
			});
			dialog.show();
		}
	};
	
	/**
	 * Opens the first-time dialog in 24-hour mode, seeded from hour1Dif and min1Dif with c1's hour
	 * and minute as fallback. The picker is kept in the timePicker field rather than a local, and
	 * the Save handler reads that field when clicked.
	 */
	View.OnClickListener timeChangeListener1 = new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
		    final Dialog dialog = new Dialog(cnt);
			dialog.setContentView(R.layout.timepicker_layout2);
			dialog.setTitle(R.string.app_name);
			
			timePicker = (TimePicker) dialog.findViewById(R.id.timePickerAll);
			timePicker.setIs24HourView(true);
			timePicker.setCurrentHour(DateCalcActivity.prefs.getInt("hour1Dif", c1.get(Calendar.HOUR_OF_DAY))); 
			timePicker.setCurrentMinute(DateCalcActivity.prefs.getInt("min1Dif", c1.get(Calendar.MINUTE))); 
			
			darkTheme = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).
					getBoolean("setDarkTheme", false);
			Button saveDateButton = (Button) dialog.findViewById(R.id.saveDateButton);
			saveDateButton.setTextSize(DateCalcActivity.textSize);
			if(darkTheme)
				saveDateButton.setBackgroundResource(R.drawable.button_dark);
			else
				saveDateButton.setBackgroundResource(R.drawable.button);
			saveDateButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// Save writes hour and minute to prefs and c1 and shows them zero-padded,
					// because only values above 9 skip the leading "0". Hour 7 and minute 5 give
					// "07:05"; 10 and 30 give "10:30".
					int ch = timePicker.getCurrentHour();
					int cm = timePicker.getCurrentMinute();
					editor.putInt("hour1Dif", ch);
					editor.putInt("min1Dif", cm);
					editor.commit();
					
					c1.set(Calendar.HOUR_OF_DAY, ch);
					c1.set(Calendar.MINUTE, cm);
					
					setTimeButton1.setText(""+ (ch>9?ch:("0"+ch)) + ":" + (cm>9?cm:("0"+cm)));
					
					dialog.dismiss();
				}
			});
			Button cancelDateButton = (Button) dialog.findViewById(R.id.cancelDateButton);
			cancelDateButton.setTextSize(DateCalcActivity.textSize);
			if(darkTheme)
				cancelDateButton.setBackgroundResource(R.drawable.button_dark);
			else
				cancelDateButton.setBackgroundResource(R.drawable.button);
			cancelDateButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
				}
			});
			dialog.show();
		}
	};
	
	/**
	 * Mirrors timeChangeListener1 for the second time, using a local final picker, keys hour2Dif
	 * and min2Dif, calendar c2 and setTimeButton2.
	 */
	View.OnClickListener timeChangeListener2 = new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
		    final Dialog dialog = new Dialog(cnt);
			dialog.setContentView(R.layout.timepicker_layout2);
			dialog.setTitle(R.string.app_name);
			
			final TimePicker timePicker = (TimePicker) dialog.findViewById(R.id.timePickerAll);
			timePicker.setIs24HourView(true);
			timePicker.setCurrentHour(DateCalcActivity.prefs.getInt("hour2Dif", c2.get(Calendar.HOUR_OF_DAY))); 
			timePicker.setCurrentMinute(DateCalcActivity.prefs.getInt("min2Dif", c2.get(Calendar.MINUTE))); 
			
			darkTheme = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).
					getBoolean("setDarkTheme", false);
			Button saveDateButton = (Button) dialog.findViewById(R.id.saveDateButton);
			saveDateButton.setTextSize(DateCalcActivity.textSize);
			if(darkTheme)
				saveDateButton.setBackgroundResource(R.drawable.button_dark);
			else
				saveDateButton.setBackgroundResource(R.drawable.button);
			saveDateButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					int ch = timePicker.getCurrentHour();
					int cm = timePicker.getCurrentMinute();
					editor.putInt("hour2Dif", ch);
					editor.putInt("min2Dif", cm);
					editor.commit();
					
					c2.set(Calendar.HOUR_OF_DAY, ch);
					c2.set(Calendar.MINUTE, cm);
					
					setTimeButton2.setText(""+ (ch>9?ch:("0"+ch)) + ":" + (cm>9?cm:("0"+cm)));
					
					dialog.dismiss();
				}
			});
			Button cancelDateButton = (Button) dialog.findViewById(R.id.cancelDateButton);
			cancelDateButton.setTextSize(DateCalcActivity.textSize);
			if(darkTheme)
				cancelDateButton.setBackgroundResource(R.drawable.button_dark);
			else
				cancelDateButton.setBackgroundResource(R.drawable.button);
			cancelDateButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
				}
			});
			dialog.show();
		}
	};
	
	/**
	 * Handles the result button. It persists the three checkboxes and both dates, then takes one
	 * of two paths. With time on, hours and minutes enter every figure and the method returns
	 * early. With time off, the endpoints shift by the include checkboxes and only whole days
	 * count. Both paths put a breakdown in editText1 and totals in resultView, and store both
	 * texts.
	 */
	public View.OnClickListener button_click = new View.OnClickListener() {
	     public void onClick(View v) {
	        
	    	 // b1 is the include-first box, b2 the include-last box and bt the use-time box; all
	    	 // three are saved before any branching.
	    	 boolean b1 = includeDateBeginCheckBox.isChecked();
	    	boolean b2 = includeDateEndCheckBox.isChecked();
	    	boolean bt = useTimeCheckBox.isChecked();
	    	
	    	// Start as fresh calendars at the current moment; most branches replace them with c1,
	    	// c2 or results of DateCalc.addDays.
	    	Calendar cnew1 = GregorianCalendar.getInstance();
	    	Calendar cnew2 = GregorianCalendar.getInstance();
	    	
	    	int dd1 = c1.get(Calendar.DAY_OF_MONTH);
	        int mm1 = c1.get(Calendar.MONTH);
	        int yy1 = c1.get(Calendar.YEAR);
					
	        int dd2 = c2.get(Calendar.DAY_OF_MONTH);
	        int mm2 = c2.get(Calendar.MONTH);
	        int yy2 = c2.get(Calendar.YEAR);
	        
	        editor.putBoolean("useTimeDif", bt);
	        editor.putBoolean("includeDateBeginDif", b1);
	        editor.putBoolean("includeDateEndDif", b2);
	        editor.putInt("day1Dif", dd1);
	        editor.putInt("month1Dif", mm1);
	        editor.putInt("year1Dif", yy1);
	        editor.putInt("day2Dif", dd2);
	        editor.putInt("month2Dif", mm2);
	        editor.putInt("year2Dif", yy2);
			editor.commit();
	        
	        // Time path: the include offsets are not applied here; setButtonEnabled keeps both
	        // include boxes forced on and locked while time is used.
	        if(bt) {
	        	
	        	// Hours and minutes are stored again, so the time keys match c1 and c2 even if the
	        	// time dialogs were never used.
	        	int hour1 = c1.get(Calendar.HOUR_OF_DAY); 
    	        int min1 =  c1.get(Calendar.MINUTE); 
    	        int hour2 = c2.get(Calendar.HOUR_OF_DAY); 
    	        int min2 =  c2.get(Calendar.MINUTE);

    	        editor.putInt("hour1Dif", hour1);
    	        editor.putInt("min1Dif", min1);
    	        editor.putInt("hour2Dif", hour2);
    	        editor.putInt("min2Dif", min2);
    			editor.commit();
	        	
	        	// если даты равны
	        	if(c1.compareTo(c2)==0) {
	    			// For equal moments the work calendars keep the date they were created with,
	    			// the current one. They take only the stored hours and minutes, and equal
	    			// inputs give equal pairs here.
	    			cnew1.set(Calendar.HOUR_OF_DAY, hour1);
	    			cnew1.set(Calendar.MINUTE, min1);
	    			
	    			cnew2.set(Calendar.HOUR_OF_DAY,hour2);
	    			cnew2.set(Calendar.MINUTE, min2);
	        	}
	        	else {
		        	if(c1.compareTo(c2)>0) {
	        			// Both orderings assign c1 and c2 themselves, so the set calls write into
	        			// the source calendars. The values written are each calendar's own hour
	        			// and minute.
	        			cnew1 = c1;
	        			cnew1.set(Calendar.HOUR_OF_DAY, hour1);
		    			cnew1.set(Calendar.MINUTE, min1);
		    			
		    			cnew2 = c2;
		    			cnew2.set(Calendar.HOUR_OF_DAY,hour2);
		    			cnew2.set(Calendar.MINUTE, min2);
	        		}
	        		else {
	        			cnew1 = c1;
	        			cnew1.set(Calendar.HOUR_OF_DAY, hour1);
		    			cnew1.set(Calendar.MINUTE, min1);
		    			
		    			cnew2 = c2;
		    			cnew2.set(Calendar.HOUR_OF_DAY, hour2);
		    			cnew2.set(Calendar.MINUTE, min2);
		    			// In the first-earlier case the second date label is rewritten from cnew2,
		    			// with a trailing space.
		    			textViewDate2.setText("" + (cnew2.get(Calendar.DAY_OF_MONTH) + " "
								+ getMonthName(cnew2.get(Calendar.MONTH)) + " " 
								+ cnew2.get(Calendar.YEAR) + " "));
	        		}
	        	}
	        	
	        	// These four values feed both differentWithTime and the minute total below.
	        	int h1 = cnew1.get(Calendar.HOUR_OF_DAY); 
	        	int mi1 = cnew1.get(Calendar.MINUTE); 
	        	int h2 = cnew2.get(Calendar.HOUR_OF_DAY); 
	        	int mi2 = cnew2.get(Calendar.MINUTE);
	        	
	        	// The returned DMY supplies day, month, year, hours and minutes for the mixed
	        	// breakdown text.
	        	DMY difference = DateCalc.differentWithTime(cnew1.get(Calendar.DAY_OF_MONTH), cnew1.get(Calendar.MONTH),
	        			cnew1.get(Calendar.YEAR), h1, mi1,
	        			cnew2.get(Calendar.DAY_OF_MONTH), cnew2.get(Calendar.MONTH),
	        			cnew2.get(Calendar.YEAR), h2, mi2);

	        	
	        	// dif1 and md1 are the days left in the first month and that month's length; dif2
	        	// and md2 are the days used in the last month and its length. All four stay 0 when
	        	// both dates share month and year, leaving only mc for the months figure.
	        	int dif1=0, dif2=0, md1=0, md2=0;
	            
	            // Plain copies of the fields, so the swap below can reorder them without touching
	            // cnew1 and cnew2.
	            int d1 = cnew1.get(Calendar.DAY_OF_MONTH);
	            int m1 = cnew1.get(Calendar.MONTH);
	            int y1 = cnew1.get(Calendar.YEAR);
	            
	            int d2 = cnew2.get(Calendar.DAY_OF_MONTH);
	            int m2 = cnew2.get(Calendar.MONTH);
	            int y2 = cnew2.get(Calendar.YEAR);
	            
	            // количество полных дней
	            int difdays = DateCalc.differentDays(cnew1.get(Calendar.DAY_OF_MONTH), cnew1.get(Calendar.MONTH), cnew1.get(Calendar.YEAR), cnew2.get(Calendar.DAY_OF_MONTH), cnew2.get(Calendar.MONTH), cnew2.get(Calendar.YEAR));

	            // A first date later than the second is counted from the earlier one, and the
	            // month figure takes the minus sign of difdays at the end.
	            if(difdays < 0) {
	            	int swap = d1; d1 = d2; d2 = swap;
	            	swap = m1; m1 = m2; m2 = swap;
	            	swap = y1; y1 = y2; y2 = swap;
	            }
	            
	            // && binds tighter than ||, so this tests that the months differ or the years
	            // differ.
	            if(y1==y2 && (m2-m1) != 0 || (y2!=y1)) {
		            
		            // считаем остаток первого месяца
		            if(m1<11) {
			            // Counts from the first date to the 1st of the next month. For December,
			            // month 11, the target is January of the following year, so month 12 is
			            // never passed.
			            dif1 = DateCalc.differentDays(d1, m1, y1, 1, m1+1, y1);
		            	
		            }
		            else {
		            	dif1 = DateCalc.differentDays(d1, m1, y1, 1, 0, y1+1);
		            }
		            // количество дней первого месяца
		            if(m1 == 1 && DateCalc.isYearLeap(y1))
		            	md1 = 29;
		            else
		            	md1 = monthDays[m1];
	            }

	            if(y1==y2 && (m2-m1) != 0 || (y2!=y1)) {
	            	// Counts the last month's days from its 1st up to d2, plus one, and takes that
	            	// month's length for the fraction below.
	            	dif2 = DateCalc.differentDays(1, m2, y2, d2, m2, y2)+1;
		            // количество дней последнего месяца
		            if(m2 == 1 && DateCalc.isYearLeap(y2))
		            	md2 = 29;
		            else
		            	md2 = monthDays[m2];
	            }

	        	// Loop cursor: it starts at the month after the first date, rolling December into
	        	// January of the next year, and stops at the last date's month. For 15 January to
	        	// 10 April of one non-leap year it visits February and March, giving mc = 2 and dc
	        	// = 28 + 31 = 59.
	        	int y11=y1, y22=y2, m11=m1, m22=m2;
	            if(y1==y2 && m1!=m2 || y1!=y2) {
	            	if(m1==11) {
	            		m11 = 0;
	            		y11++;
	            	}
	            	else
	            		m11 = m1+1;
	            }
	            
	            int mc=0; // количество полных месяцев
	            int dc=0; // количество полных дней
	            // yc rises on every loop step except the December-to-January one.
	            int yc=0;
	            // Counts the whole months between the month after the first date and the last
	            // date's month. dc adds each month's length, with 29 for a leap February. The loop
	            // stops when the cursor reaches the end month; the dates are in order above.
	            while(true) {
	            	if(y11==y22 && m11==m22)
	            		break;
	            	
	            	if(m11 == 1 && DateCalc.isYearLeap(y11)) {
	            		dc+=29;
	            	}
	            	else {
	            		dc+=monthDays[m11];
	            	}
	            	
	            	if(m11<11) {
	            		m11++;
	            		yc++;
	            	}
	            	else {
	            		m11 = 0;
	            		y11++;
	            	}
	            	mc++;
	            }
	            
	            // Totals are the calendar days plus the change in the time of day. For example,
	            // 1 Mar 10:30 to 3 Mar 08:00 gives 2*1440+480-630 = 2730 minutes, 45.5 hours.
	            float minutes = (1.0f*(difdays*1440+h2*60+mi2-h1*60-mi1));
	            float hours = minutes/60;
	            
				// One decimal place: 10 days give wt = 1.428..., shown as "1.4".
				DecimalFormat df = new DecimalFormat("####.#");
	        		    
				float wt = (1.0f*difdays/7.0f);
				String daysRes="";
				// daysRes is never left empty; a day part of 0 or less prints as "0" with the days
				// word.
				if(difference.day>0) {
					daysRes += difference.day + " " + getResources().getString(R.string.ds);
				}
				else
					daysRes = "0 " + getResources().getString(R.string.ds);
				
				String monthsRes="";
				if(difference.month>0) {
					monthsRes += (daysRes.length()>0?" , ":"") + difference.month + " " 
							+ getResources().getString(R.string.ms);
				}
				String yearsRes="";
				// Year word choice: year % 10 below 5 picks ys, otherwise ys2. So 3 and 12 take
				// ys, while 7 and 18 take ys2.
				if(difference.year>0) {
					yearsRes += (daysRes.length()>0||monthsRes.length()>0?" , ":"") + difference.year + " " 
							+ (difference.year%10<5?getResources().getString(R.string.ys):getResources().getString(R.string.ys2));
				}
				
				String hoursRes="";
				if(difference.hours>0) {
					// Hours and minutes parts appear only when positive, each with its own leading
					// separator.
					hoursRes += " , " +difference.hours + " " + getResources().getString(R.string.hs);
				}
				String minutesRes="";
				if(difference.minutes>0) {
					minutesRes += " , " + difference.minutes + " " + getResources().getString(R.string.mins);
				}
				
				String weeksRes = "";
				// Zero or negative totals leave out the weeks, hours and minutes parts. The " / "
				// joiner before them is used only when one is positive.
				if(wt > 0) {
					weeksRes += df.format(wt) + " " + getResources().getString(R.string.weeks) + " / ";
				}
				
				String hoursRes2 = "";
				if(hours > 0) {
					hoursRes2 += df.format(hours) + " " + getResources().getString(R.string.hs) + " / ";
				}
				
				String minutesRes2 = "";
				if(minutes > 0) {
					minutesRes2 += df.format(minutes) + " " + getResources().getString(R.string.mins);
				}
				
				// Reads as difdays, the days word, " = ", the breakdown and then the totals. The
				// weeks and hours totals end in " / ", and the minutes total closes the line.
				editText1.setText("" + difdays + " " + getResources().getString(R.string.days) + " = "
							+ daysRes
							+ monthsRes
							+ yearsRes
							+ hoursRes
							+ minutesRes
							+ ((wt>0||hours>0||minutes>0)?" / ":" ")
							+ weeksRes
							+ hoursRes2
							+ minutesRes2);
	            
				// Stored so onCreate can refill editText1; it is committed together with resText
				// below.
				editor.putString("editText1Dif", editText1.getText().toString());

				 // Totals show up to two decimals, dropping trailing zeros.
				 DecimalFormat df2 = new DecimalFormat("####.##");
					
				float dd = difdays;
				
				/*
				 *  l2:	Полных дней: difdays
						Полных месяцев: целый месяц + остаток начального месяца(кол-во дней * 1/кол-во дней в мес) +
						конец второго месяца (кол-во дней * 1/кол-во дней в мес)
						Полных лет: difdays/365
				 * */
				float mDt = (1.0f*mc)+(1.0f*(md2>0?(1.0f*dif2/md2):0))+
					(1.0f*(md1>0?1.0f*dif1/md1:0));
				// The months figure is mc + dif2/md2 + dif1/md1, then takes the sign of difdays.
				// With mc = 2, dif2 = 10 of md2 = 30 and dif1 = 17 of md1 = 31, it is 2 + 0.333 +
				// 0.548 = 2.88.
				if(difdays < 0)
					mDt = -mDt;
				
				// Years are days over 365, with no leap adjustment. 730 days give 2; 400 days give
				// 1.0958..., shown as "1.1".
				float yDt = 1.0f*dd/365.0f;
				
				
				
				// One line per total. This path adds hours and minutes lines that the date-only
				// path leaves out.
				String resText = "" + getResources().getString(R.string.arr_weeks)
						+": " + df2.format(wt) + "\n";
				resText += getResources().getString(R.string.arr_days)
						+": " + difdays + "\n";
				resText += getResources().getString(R.string.arr_months)
						+": " + df2.format(mDt) + "\n";
				resText += getResources().getString(R.string.arr_years)
						+": " + df2.format(yDt) + "\n";
				resText += getResources().getString(R.string.arr_hours)
						+": " + df2.format(hours) + "\n";
				resText += getResources().getString(R.string.arr_mins)
						+": " + df2.format(minutes) + "\n";
				
				editor.putString("resTextDif", resText);
				editor.commit();
				resultView.setText(resText);
				// Ends here so the date-only path below does not overwrite the results.
				return;
	        }
	        // если не надо учитывать время
	        // если даты равны
	        else if(c1.compareTo(c2)==0) {
	        	
	        	// если надо учитывать первую дату
	        	if(b1) {
	        		// Time off, equal dates: with the first date included, the start comes from
	        		// DateCalc.addDays with -1. If only the last date is included, the end comes
	        		// from addDays with +1 instead.
	        		cnew1 = DateCalc.addDays(dd1, mm1, yy1, -1);
	        	}
	        	else
	        		cnew1 = c1;
	        	
	        	if(b2 && !b1) {
	        		cnew2 = DateCalc.addDays(dd2, mm2, yy2, 1);
	        	}
	        	else
	        		cnew2 = c2;
	        	
	        	if(!b2 && !b1) {
	        		// With neither box ticked, cnew1 and cnew2 are c1 and c2 themselves. set(year,
	        		// month, day) writes back the same date and leaves hour and minute as they
	        		// were.
	        		cnew1.set(yy1, mm1, dd1);
	        		cnew2.set(yy2, mm2, dd2);
	        	}
	        }
	        // если 1 больше 2- тогда так:
	        else if(c1.compareTo(c2)>0) {
	        	
	        	// если надо учитывать первую дату
	        	if(b1) {
	        		// First date later: include-first moves the start by +1, and an unticked
	        		// include-last moves the end by +1, both through DateCalc.addDays. Otherwise
	        		// the work calendars are c1 and c2 themselves.
	        		cnew1 = DateCalc.addDays(dd1, mm1, yy1, 1);
	        	}
	        	else
	        		cnew1 = c1;
	        	
	        	if(!b2) {
	        		cnew2 = DateCalc.addDays(dd2, mm2, yy2, 1);
	        	}
	        	else
	        		cnew2 = c2;
	        }
	        // если 2 больше 1- тогда так:
	        else  {
	        	
	        	// если надо учитывать первую дату
	        	if(b1) {
	        		// First date earlier: include-first moves the start by -1, and an unticked
	        		// include-last moves the end by -1. Otherwise the work calendars are c1 and c2
	        		// themselves.
	        		cnew1 = DateCalc.addDays(dd1, mm1, yy1, -1);
	        	}
	        	else
	        		cnew1 = c1;
	        	
	        	if(!b2 && c1.compareTo(c2)<0) {
	        		cnew2 = DateCalc.addDays(dd2, mm2, yy2, -1);
	        	}
	        	else
	        		cnew2 = c2;
	        }
			
			// DateCalc.different returns a DMY with day, month and year for the breakdown, with no
			// time parts.
			DMY difference = DateCalc.different(cnew1.get(Calendar.DAY_OF_MONTH), cnew1.get(Calendar.MONTH),
					cnew1.get(Calendar.YEAR), 
					cnew2.get(Calendar.DAY_OF_MONTH), cnew2.get(Calendar.MONTH),
					cnew2.get(Calendar.YEAR));

			// Repeats the time path's month fractions, swap and month loop on the shifted dates.
			int dif1=0, dif2=0, md1=0, md2=0;
	            
	            int d1 = cnew1.get(Calendar.DAY_OF_MONTH);
	            int m1 = cnew1.get(Calendar.MONTH);
	            int y1 = cnew1.get(Calendar.YEAR);
	            
	            int d2 = cnew2.get(Calendar.DAY_OF_MONTH);
	            int m2 = cnew2.get(Calendar.MONTH);
	            int y2 = cnew2.get(Calendar.YEAR);
	            
	            // количество полных дней
	            int difdays = DateCalc.differentDays(cnew1.get(Calendar.DAY_OF_MONTH), cnew1.get(Calendar.MONTH), cnew1.get(Calendar.YEAR)
						, cnew2.get(Calendar.DAY_OF_MONTH), cnew2.get(Calendar.MONTH), cnew2.get(Calendar.YEAR));

	            // A first date later than the second is counted from the earlier one, and the
	            // month figure takes the minus sign of difdays at the end.
	            if(difdays < 0) {
	            	int swap = d1; d1 = d2; d2 = swap;
	            	swap = m1; m1 = m2; m2 = swap;
	            	swap = y1; y1 = y2; y2 = swap;
	            }
	            
	            if(y1==y2 && (m2-m1) != 0 || (y2!=y1)) {
		            
		            // считаем остаток первого месяца
		            if(m1<11) {
			            dif1 = DateCalc.differentDays(d1, m1, y1, 1, m1+1, y1);
		            	
		            }
		            else {
		            	dif1 = DateCalc.differentDays(d1, m1, y1, 1, 0, y1+1);
		            }
		            // количество дней первого месяца
		            if(m1 == 1 && DateCalc.isYearLeap(y1))
		            	md1 = 29;
		            else
		            	md1 = monthDays[m1];
	            }

	            if(y1==y2 && (m2-m1) != 0 || (y2!=y1)) {
	            	dif2 = DateCalc.differentDays(1, m2, y2, d2, m2, y2)+1;
		            // количество дней последнего месяца
		            if(m2 == 1 && DateCalc.isYearLeap(y2))
		            	md2 = 29;
		            else
		            	md2 = monthDays[m2];
	            }

	        	int y11=y1, y22=y2, m11=m1, m22=m2;
	            if(y1==y2 && m1!=m2 || y1!=y2) {
	            	if(m1==11) {
	            		m11 = 0;
	            		y11++;
	            	}
	            	else
	            		m11 = m1+1;
	            }
	            
	            int mc=0; // количество полных месяцев
	            int dc=0; // количество полных дней
	            int yc=0;
	            while(true) {
	            	if(y11==y22 && m11==m22)
	            		break;
	            	
	            	if(m11 == 1 && DateCalc.isYearLeap(y11)) {
	            		dc+=29;
	            	}
	            	else {
	            		dc+=monthDays[m11];
	            	}
	            	
	            	if(m11<11) {
	            		m11++;
	            		yc++;
	            	}
	            	else {
	            		m11 = 0;
	            		y11++;
	            	}
	            	mc++;
	            }
			    
				DecimalFormat df = new DecimalFormat("####.#");
			    
				float wt = (1.0f*difdays/7.0f);
				// Weeks are formatted with one decimal before the positive check below.
				String weeks = df.format(wt);
				String daysRes="";
				if(difference.day>0) {
					daysRes += difference.day + " " + getResources().getString(R.string.ds);
				}
				else
					daysRes = "0 " + getResources().getString(R.string.ds);
				
				String monthsRes="";
				if(difference.month>0) {
					monthsRes += (daysRes.length()>0?" , ":"") + difference.month + " " 
							+ getResources().getString(R.string.ms);
				}
				String yearsRes="";
				if(difference.year>0) {
					yearsRes += (daysRes.length()>0||monthsRes.length()>0?" , ":"") + difference.year + " " 
							+ (difference.year%10<5?getResources().getString(R.string.ys):getResources().getString(R.string.ys2));
				}
				
				String weeksRes = "";
				if(wt > 0) {
					// Here the weeks part starts with " / " and closes the breakdown line.
					weeksRes += " / " + weeks + " " + getResources().getString(R.string.weeks);
				}
				
				editText1.setText("" + difdays + " " + getResources().getString(R.string.days) + " = "
							+ daysRes
							+ monthsRes
							+ yearsRes
							+ weeksRes);
	            
				// The stored text replaces the one from any earlier calculation.
				editor.putString("editText1Dif", editText1.getText().toString());

				 DecimalFormat df2 = new DecimalFormat("####.##");
					
				float dd = difdays;
				
				/*
				 *  l2:	Полных дней: difdays
						Полных месяцев: целый месяц + остаток начального месяца(кол-во дней * 1/кол-во дней в мес) +
						конец второго месяца (кол-во дней * 1/кол-во дней в мес)
						Полных лет: difdays/365
				 * */
				float mDt = (1.0f*mc)+(1.0f*(md2>0?(1.0f*dif2/md2):0))+
					(1.0f*(md1>0?1.0f*dif1/md1:0));
				if(difdays < 0)
					mDt = -mDt;
				
				float yDt = 1.0f*dd/365.0f;
				
				
				
				// Date-only totals are weeks, days, months and years, using the same formulas as
				// the time path.
				String resText = "" + getResources().getString(R.string.arr_weeks)
						+": " + df2.format(wt) + "\n";
				resText += getResources().getString(R.string.arr_days)
						+": " + difdays + "\n";
				resText += getResources().getString(R.string.arr_months)
						+": " + df2.format(mDt) + "\n";
				resText += getResources().getString(R.string.arr_years)
						+": " + df2.format(yDt) + "\n";
				
				editor.putString("resTextDif", resText);
				editor.commit();
				// resText is committed before it is shown, so a restart restores the same text.
				resultView.setText(resText);
	     }
	}; 
	
	/**
	 * Builds the screen. It restores c1 and c2 from DateCalcActivity.prefs, wires views and
	 * listeners, and restores the stored result texts, labels and checkbox states. It then
	 * registers the three broadcast receivers and applies font sizes. editor must be assigned
	 * before any listener can fire, since every handler writes through it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dif_layout);
		
		cnt = this;
		
		editor = DateCalcActivity.prefs.edit();
		
		// Calendar.set with year, month, day, hour and minute. Each key falls back to cur's field,
		// so a first run starts at the current moment.
		c1.set(DateCalcActivity.prefs.getInt("year1Dif", cur.get(Calendar.YEAR)), 
				DateCalcActivity.prefs.getInt("month1Dif", cur.get(Calendar.MONTH)), 
				DateCalcActivity.prefs.getInt("day1Dif", cur.get(Calendar.DAY_OF_MONTH)),
				DateCalcActivity.prefs.getInt("hour1Dif", cur.get(Calendar.HOUR_OF_DAY)),
				DateCalcActivity.prefs.getInt("min1Dif", cur.get(Calendar.MINUTE)));
		c2.set(DateCalcActivity.prefs.getInt("year2Dif", cur.get(Calendar.YEAR)), 
				DateCalcActivity.prefs.getInt("month2Dif", cur.get(Calendar.MONTH)), 
				DateCalcActivity.prefs.getInt("day2Dif", cur.get(Calendar.DAY_OF_MONTH)),
				DateCalcActivity.prefs.getInt("hour2Dif", cur.get(Calendar.HOUR_OF_DAY)),
				DateCalcActivity.prefs.getInt("min2Dif", cur.get(Calendar.MINUTE)));
		
		// Compares the default locale's display language name with a fixed string. An exact match
		// sets DateCalcActivity.rusTests; any other name clears it.
		if((Locale.getDefault().getDisplayLanguage().compareTo("\u00f0\u00f3\u00f1\u00f1\u00ea\u00e8\u00e9") == 0)) {
			DateCalcActivity.rusTests = true;
		}
		else {
			DateCalcActivity.rusTests = false;
		}
		
		buttonToday1 = (Button) findViewById(R.id.setTodayButton1);
		buttonToday2 = (Button) findViewById(R.id.setTodayButton2);
		buttonTests = (ImageButton) findViewById(R.id.goToTestsButton);
		buttonTests.setImageDrawable(getResources().getDrawable(R.drawable.banner_fw));
		
		// Sizes the banner from DateCalcActivity.showBanners; br2 can change this later.
		setBanners(DateCalcActivity.showBanners);
		
		buttonToday1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A fresh cur makes "today" the moment of the click. The three-argument set
				// changes only year, month and day, so the chosen hour and minute stay and the
				// time keys are not touched.
				cur = GregorianCalendar.getInstance();
				
				c1.set(cur.get(Calendar.YEAR), 
						cur.get(Calendar.MONTH), 
						cur.get(Calendar.DAY_OF_MONTH));
				
				int dd1 = c1.get(Calendar.DAY_OF_MONTH);
		        int mm1 = c1.get(Calendar.MONTH);
		        int yy1 = c1.get(Calendar.YEAR);
				textViewDate1.setText("" + dd1 + " "
						+ getMonthName(mm1) + " " + yy1);
				
				editor.putInt("day1Dif", dd1);
		        editor.putInt("month1Dif", mm1);
		        editor.putInt("year1Dif", yy1);
				editor.commit();
				
			}
		});
		buttonToday2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same as the first today button, for c2, textViewDate2 and the second-date keys.
				cur = GregorianCalendar.getInstance();
				
				c2.set(cur.get(Calendar.YEAR), 
						cur.get(Calendar.MONTH), 
						cur.get(Calendar.DAY_OF_MONTH));
				
				int dd2 = c2.get(Calendar.DAY_OF_MONTH);
		        int mm2 = c2.get(Calendar.MONTH);
		        int yy2 = c2.get(Calendar.YEAR);
				textViewDate2.setText("" + dd2 + " "
						+ getMonthName(mm2) + " " + yy2);
				
				editor.putInt("day2Dif", dd2);
		        editor.putInt("month2Dif", mm2);
		        editor.putInt("year2Dif", yy2);
				editor.commit();
				
			}
		});
		
		buttonTests.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Opens the link string resource with ACTION_VIEW, leaving the system to choose a
				// handler.
				Intent intent = new Intent(Intent.ACTION_VIEW, 
						Uri.parse(getResources().getString(R.string.linkFantasyWars)));
				startActivity(intent);
			}
		});
		
		difLayout = (LinearLayout) findViewById(R.id.difLayout);
		dateBeginTextView = (TextView) findViewById(R.id.dateBeginTextView);
		dateEndTextView = (TextView) findViewById(R.id.dateEndTextView);
		resultTextView = (TextView) findViewById(R.id.resultTextView);
		
		textViewDate1 = (TextView)findViewById(R.id.textViewDate1);
		textViewDate2 = (TextView)findViewById(R.id.textViewDate2);
		
		textViewDate1.setTextSize(DateCalcActivity.textSize);
		textViewDate2.setTextSize(DateCalcActivity.textSize);
		
		// Tapping a date label opens its date dialog; the time buttons below open the time
		// dialogs.
		textViewDate1.setOnClickListener(dateChangeListener1);
		textViewDate2.setOnClickListener(dateChangeListener2);
		
		setTimeButton1 = (Button) findViewById(R.id.setTimeButton1);
		setTimeButton2 = (Button) findViewById(R.id.setTimeButton2);
		
		setTimeButton1.setTextSize(DateCalcActivity.textSize);
		setTimeButton2.setTextSize(DateCalcActivity.textSize);
		
		setTimeButton1.setOnClickListener(timeChangeListener1);
		setTimeButton2.setOnClickListener(timeChangeListener2);
		
		useTimeCheckBox = (CheckBox) findViewById(R.id.useTimeCheckBox);
		includeDateBeginCheckBox = (CheckBox) findViewById(R.id.includeDateBeginCheckBox);
		includeDateEndCheckBox = (CheckBox) findViewById(R.id.includeDateEndCheckBox);
				

		editText1 = (EditText) findViewById(R.id.resultText);
		resultView = (TextView) findViewById(R.id.resultView);
		button = (Button) findViewById(R.id.resultButton);

		button.setOnClickListener(button_click);
		
		useTimeCheckBox.setTextSize(DateCalcActivity.textSize);
		includeDateBeginCheckBox.setTextSize(DateCalcActivity.textSize);
		includeDateEndCheckBox.setTextSize(DateCalcActivity.textSize);
		editText1.setTextSize(DateCalcActivity.textSize);
		resultView.setTextSize(DateCalcActivity.textSize);
		button.setTextSize(DateCalcActivity.textSize);
		
		editText1.setVisibility(EditText.VISIBLE);

		// An empty string on first run leaves both result views blank.
		editText1.setText(DateCalcActivity.prefs.getString("editText1Dif", ""));
		resultView.setText(DateCalcActivity.prefs.getString("resTextDif", ""));
		
		// These reads use the keys c1 and c2 were just loaded from, so they give the same values
		// as the calendars.
		int dd1 = DateCalcActivity.prefs.getInt("day1Dif", c1.get(Calendar.DAY_OF_MONTH));
		int mm1 = DateCalcActivity.prefs.getInt("month1Dif", c1.get(Calendar.MONTH));
		int yy1 = DateCalcActivity.prefs.getInt("year1Dif", c1.get(Calendar.YEAR));
		int dd2 = DateCalcActivity.prefs.getInt("day2Dif", c2.get(Calendar.DAY_OF_MONTH));
		int mm2 = DateCalcActivity.prefs.getInt("month2Dif", c2.get(Calendar.MONTH));
		int yy2 = DateCalcActivity.prefs.getInt("year2Dif", c2.get(Calendar.YEAR));
		
		textViewDate1.setText(""+dd1 + " " + getMonthName(mm1) + " " + yy1);
		
		int ch1 = DateCalcActivity.prefs.getInt("hour1Dif", c1.get(Calendar.HOUR_OF_DAY));
		int cm1 = DateCalcActivity.prefs.getInt("min1Dif", c1.get(Calendar.MINUTE));
		
		setTimeButton1.setText(""+ (ch1>9?ch1:("0"+ch1)) + ":" + (cm1>9?cm1:("0"+cm1)));
		
		textViewDate2.setText(""+dd2 + " " + getMonthName(mm2) + " " + yy2);
		
		int ch2 = DateCalcActivity.prefs.getInt("hour2Dif", c2.get(Calendar.HOUR_OF_DAY));
		int cm2 = DateCalcActivity.prefs.getInt("min2Dif", c2.get(Calendar.MINUTE));
		
		setTimeButton2.setText(""+ (ch2>9?ch2:("0"+ch2)) + ":" + (cm2>9?cm2:("0"+cm2)));
		
		// A programmatic setChecked does not fire an OnClickListener, so restoring the states
		// below writes nothing to prefs.
		useTimeCheckBox.setOnClickListener(useTimeListener);
		
		boolean useTimeDif = DateCalcActivity.prefs.getBoolean("useTimeDif", false);
		boolean includeDateBeginDif = DateCalcActivity.prefs.getBoolean("includeDateBeginDif", false);
		boolean includeDateEndDif = DateCalcActivity.prefs.getBoolean("includeDateEndDif", false);
        
		useTimeCheckBox.setChecked(useTimeDif);
		includeDateBeginCheckBox.setChecked(includeDateBeginDif);
		includeDateEndCheckBox.setChecked(includeDateEndDif);
		// The saved include states are also copied into DateCalcActivity.beginDatePeriod and
		// endDatePeriod, which setButtonEnabled restores when time mode is switched off.
		DateCalcActivity.beginDatePeriod = DateCalcActivity.prefs.getBoolean("includeDateBeginDif", DateCalcActivity.beginDatePeriod);
		DateCalcActivity.endDatePeriod = DateCalcActivity.prefs.getBoolean("includeDateEndDif", DateCalcActivity.endDatePeriod);
		
		// Each include box persists its state on click; button_click saves both again before
		// calculating.
		includeDateEndCheckBox.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				editor.putBoolean("includeDateEndDif", includeDateEndCheckBox.isChecked());
				editor.commit();
			}
		});
		includeDateBeginCheckBox.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				editor.putBoolean("includeDateBeginDif", includeDateBeginCheckBox.isChecked());
				editor.commit();
			}
		});
		
		// Must run after the boxes are restored. With time on, it first copies their real states
		// into beginDatePeriod and endDatePeriod, then forces both on.
		setButtonEnabled(useTimeCheckBox.isChecked());
		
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
		
		br2 = new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context cnt, Intent intent) {
				// A missing extra means the banner is shown.
				boolean showBanners = intent.getBooleanExtra("banners", true);
				setBanners(showBanners);
			}
		};
		IntentFilter intFilt2 = new IntentFilter("com.brarodex.datecalc.banners");
		registerReceiver(br2, intFilt2);
		
		brChangeFont = new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context cnt, Intent intent) {
				// Only a true change_font extra reapplies sizes; anything else is ignored.
				boolean changeFont = intent.getBooleanExtra("change_font", false);
				if(changeFont) {
					SetFontSize();
					Log.v("--DifActivity.java", "receive message");
				}
			}
		};
		IntentFilter intFilt3 = new IntentFilter("com.brarodex.datecalc.change_font");
		registerReceiver(brChangeFont, intFilt3);
		
		SetFontSize();
	}
	
	/**
	 * Unregisters all three receivers when the activity is destroyed.
	 */
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(br);
		unregisterReceiver(br2);
		unregisterReceiver(brChangeFont);
	}
	
	protected void onResume() {
		super.onResume();
		// Reapplies the sizes currently held in DateCalcActivity each time the screen returns to
		// the foreground.
		SetFontSize();
	}
	
	/**
	 * Applies DateCalcActivity.textSize to labels, checkboxes, results and the result button, then
	 * headerSize to the time and today buttons. Later calls win, so the today buttons end at
	 * headerSize.
	 */
	void SetFontSize() {
		textViewDate1.setTextSize(DateCalcActivity.textSize);
		textViewDate2.setTextSize(DateCalcActivity.textSize);
		buttonToday1.setTextSize(DateCalcActivity.textSize);
		buttonToday2.setTextSize(DateCalcActivity.textSize);
		
		dateBeginTextView.setTextSize(DateCalcActivity.textSize);
		dateEndTextView.setTextSize(DateCalcActivity.textSize);
		
		
		useTimeCheckBox.setTextSize(DateCalcActivity.textSize);
		includeDateBeginCheckBox.setTextSize(DateCalcActivity.textSize);
		includeDateEndCheckBox.setTextSize(DateCalcActivity.textSize);
		
		editText1.setTextSize(DateCalcActivity.textSize);
		resultTextView.setTextSize(DateCalcActivity.textSize);
		resultView.setTextSize(DateCalcActivity.textSize);
		
		button.setTextSize(DateCalcActivity.textSize);
		
		setTimeButton1.setTextSize(DateCalcActivity.headerSize);
		setTimeButton2.setTextSize(DateCalcActivity.headerSize);
		buttonToday1.setTextSize(DateCalcActivity.headerSize);
		buttonToday2.setTextSize(DateCalcActivity.headerSize);
	}
	
	protected void onStart() {
		super.onStart();
		// The theme flag comes from the default shared preferences under setDarkTheme, not from
		// DateCalcActivity.prefs.
		darkTheme = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).
				getBoolean("setDarkTheme", false);
		setActivityTheme(darkTheme);
		
		IntentFilter intFilt = new IntentFilter("com.brarodex.datecalc.theme");
		registerReceiver(br, intFilt);
		
		IntentFilter intFilt2 = new IntentFilter("com.brarodex.datecalc.banners");
		registerReceiver(br2, intFilt2);
	}
	
	/**
	 * Shows or hides the banner button by changing its layout params rather than its visibility.
	 */
	void setBanners(boolean showBanners) {
		if(showBanners) {
			// The banner gets a 15-pixel top margin and is centred.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(0, 15, 0, 0);
			lp.gravity = Gravity.CENTER_HORIZONTAL;
			buttonTests.setLayoutParams(lp);
		}
		else {
    		// A height of 0 hides the banner while keeping it in the layout, so showing it again
    		// only needs new params.
    		buttonTests.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,0));
		}
	}
	
	/**
	 * Shared empty listener that DatePicker.init takes; picked dates are read only when Save is
	 * pressed.
	 */
	public static DatePicker.OnDateChangedListener dcl = new DatePicker.OnDateChangedListener() {
		

		@Override
		public void onDateChanged(DatePicker arg0, int arg1, int arg2, int arg3) {
			
		}
	};

	/**
	 * Switches between time and date-only modes. Time on: it remembers the include boxes in
	 * DateCalcActivity.beginDatePeriod and endDatePeriod, forces and locks both on, enables the
	 * time buttons, and refreshes labels and times from c1 and c2. Time off: it restores the
	 * remembered states, unlocks the boxes, disables the time buttons and refreshes the date
	 * labels.
	 */
	private void setButtonEnabled(boolean enabled) {
		if(enabled) {
			// Saved before setChecked(true); in the reverse order the remembered values would
			// always be true.
			DateCalcActivity.beginDatePeriod = includeDateBeginCheckBox.isChecked();
	    	DateCalcActivity.endDatePeriod = includeDateEndCheckBox.isChecked();
			
			includeDateBeginCheckBox.setChecked(true);
			includeDateEndCheckBox.setChecked(true);
			
			setTimeButton1.setEnabled(true);
			setTimeButton2.setEnabled(true);
			includeDateBeginCheckBox.setEnabled(false);
			includeDateEndCheckBox.setEnabled(false);
			
			int ch1 = c1.get(Calendar.HOUR_OF_DAY);
			int cm1 = c1.get(Calendar.MINUTE);
			textViewDate1.setText(""+c1.get(Calendar.DAY_OF_MONTH) + " " + getMonthName(c1.get(Calendar.MONTH)) + " " + c1.get(Calendar.YEAR));
			setTimeButton1.setText(""+ (ch1>9?ch1:("0"+ch1)) + ":" + (cm1>9?cm1:("0"+cm1)));
			
			int ch2 = c2.get(Calendar.HOUR_OF_DAY);
			int cm2 = c2.get(Calendar.MINUTE);
			textViewDate2.setText(""+c2.get(Calendar.DAY_OF_MONTH) + " " + getMonthName(c2.get(Calendar.MONTH)) + " " + c2.get(Calendar.YEAR));
			setTimeButton2.setText(""+ (ch2>9?ch2:("0"+ch2)) + ":" + (cm2>9?cm2:("0"+cm2)));
		}
		else {
			
			// Restores the states saved when time mode was turned on, or those onCreate loaded
			// from prefs.
			includeDateBeginCheckBox.setChecked(DateCalcActivity.beginDatePeriod);
			includeDateEndCheckBox.setChecked(DateCalcActivity.endDatePeriod);
			
			setTimeButton1.setEnabled(false);
			setTimeButton2.setEnabled(false);
			includeDateBeginCheckBox.setEnabled(true);
			includeDateEndCheckBox.setEnabled(true);
			
			textViewDate1.setText(""+c1.get(Calendar.DAY_OF_MONTH) + " " + getMonthName(c1.get(Calendar.MONTH)) + " " + c1.get(Calendar.YEAR));
			textViewDate2.setText(""+c2.get(Calendar.DAY_OF_MONTH) + " " + getMonthName(c2.get(Calendar.MONTH)) + " " + c2.get(Calendar.YEAR));
		}
	}
	
	/**
	 * Maps a Calendar.MONTH index, 0 to 11, to its month name resource; any other index returns an
	 * empty string.
	 */
	public String getMonthName(int index) {
		String name = "";
		switch(index) {
			case 0: name=(getResources().getString(R.string.jan2)); break;
			case 1: name=(getResources().getString(R.string.feb2)); break;
			case 2: name=(getResources().getString(R.string.mar2)); break;
			case 3: name=(getResources().getString(R.string.apr2)); break;
			case 4: name=(getResources().getString(R.string.may2)); break;
			case 5: name=(getResources().getString(R.string.jun2)); break;
			case 6: name=(getResources().getString(R.string.jul2)); break;
			case 7: name=(getResources().getString(R.string.aug2)); break;
			case 8: name=(getResources().getString(R.string.sep2)); break;
			case 9: name=(getResources().getString(R.string.oct2)); break;
			case 10: name=(getResources().getString(R.string.nov2)); break;
			case 11: name=(getResources().getString(R.string.dec2)); break;
		}
		return name;
	}

	/**
	 * Dark mode gives white text on black with the dark button drawable; light mode is the
	 * reverse. It ends by resetting several text sizes to textSize, which puts the time buttons
	 * back from headerSize until SetFontSize runs again.
	 */
	public void setActivityTheme(boolean darkTheme) {
		if (darkTheme) {
			difLayout.setBackgroundColor(Color.BLACK);
			
			textViewDate1.setTextColor(Color.WHITE);
			textViewDate2.setTextColor(Color.WHITE);
			
			dateBeginTextView.setTextColor(Color.WHITE);
			dateEndTextView.setTextColor(Color.WHITE);
			
			resultTextView.setTextColor(Color.WHITE);
			resultView.setTextColor(Color.WHITE);
			
			useTimeCheckBox.setTextColor(Color.WHITE);
			useTimeCheckBox.setBackgroundColor(Color.BLACK);
			
			includeDateBeginCheckBox.setTextColor(Color.WHITE);
			includeDateBeginCheckBox.setBackgroundColor(Color.BLACK);
			
			includeDateEndCheckBox.setTextColor(Color.WHITE);
			includeDateEndCheckBox.setBackgroundColor(Color.BLACK);
			
			buttonTests.setBackgroundColor(Color.BLACK);
			
			buttonToday1.setBackgroundResource(R.drawable.button_dark);
    		buttonToday2.setBackgroundResource(R.drawable.button_dark);
    		
    		setTimeButton1.setBackgroundResource(R.drawable.button_dark);
    		setTimeButton2.setBackgroundResource(R.drawable.button_dark);
    		
			button.setBackgroundResource(R.drawable.button_dark);
		} else {
			
			difLayout.setBackgroundColor(Color.WHITE);
			
			textViewDate1.setTextColor(Color.BLACK);
			textViewDate2.setTextColor(Color.BLACK);
			
			dateBeginTextView.setTextColor(Color.BLACK);
			dateEndTextView.setTextColor(Color.BLACK);
			
			resultTextView.setTextColor(Color.BLACK);
			resultView.setTextColor(Color.BLACK);
			
			useTimeCheckBox.setTextColor(Color.BLACK);
			useTimeCheckBox.setBackgroundColor(Color.WHITE);
			
			includeDateBeginCheckBox.setTextColor(Color.BLACK);
			includeDateBeginCheckBox.setBackgroundColor(Color.WHITE);
			
			includeDateEndCheckBox.setTextColor(Color.BLACK);
			includeDateEndCheckBox.setBackgroundColor(Color.WHITE);
			
			buttonTests.setBackgroundColor(Color.WHITE);
			
			buttonToday1.setBackgroundResource(R.drawable.button);
    		buttonToday2.setBackgroundResource(R.drawable.button);
    		
    		setTimeButton1.setBackgroundResource(R.drawable.button);
    		setTimeButton2.setBackgroundResource(R.drawable.button);
    		
			button.setBackgroundResource(R.drawable.button);
		}
		
		setTimeButton1.setTextSize(DateCalcActivity.textSize);
		setTimeButton2.setTextSize(DateCalcActivity.textSize);
		useTimeCheckBox.setTextSize(DateCalcActivity.textSize);
		includeDateBeginCheckBox.setTextSize(DateCalcActivity.textSize);
		includeDateEndCheckBox.setTextSize(DateCalcActivity.textSize);
		editText1.setTextSize(DateCalcActivity.textSize);
		resultView.setTextSize(DateCalcActivity.textSize);
		button.setTextSize(DateCalcActivity.textSize);
	}
}
