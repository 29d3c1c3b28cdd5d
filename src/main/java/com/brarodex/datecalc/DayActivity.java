/*
 * Shows one stored date, lets the user pick a new one in a date-picker dialog, and on the result
 * button writes the weekday name of that date into a text field. The date and the last result are
 * kept in DateCalcActivity.prefs under "dayDay", "monthDay", "yearDay" and "editText2Day", so they
 * come back when the screen is created again. Font sizes are read from the static fields of
 * DateCalcActivity. Three broadcast receivers let other screens switch the theme, the banner and
 * the font sizes while this screen is open.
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * Screen class. Its views must all be looked up in onCreate before SetFontSize, setBanners or
 * setActivityTheme run, because those methods use the view fields directly.
 */
@SuppressWarnings("deprecation")
public class DayActivity extends Activity 
{
	/**
	 * Holds the chosen date. The month is 0-based, as in Calendar.MONTH, and the same value is
	 * stored in "monthDay".
	 */
	private Calendar c1 = GregorianCalendar.getInstance();
	/**
	 * Gives today's date, used only as the default when no date has been stored yet.
	 */
	private Calendar cur = GregorianCalendar.getInstance();
	private EditText editText2;
	private Button button;
	private ImageButton buttonTests;
	private TextView textViewDate1, dateTodayTextView, resultTextView;
	private boolean darkTheme = false;
	/**
	 * Static, so every instance of this screen shares one editor on DateCalcActivity.prefs. It is
	 * set again on each onCreate.
	 */
	private static SharedPreferences.Editor editor;
	BroadcastReceiver br;
	BroadcastReceiver br2;
	BroadcastReceiver brChangeFont;
	Context cnt;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
        setContentView(R.layout.day_layout);
        
        cnt = this;
        
        // DateCalcActivity.prefs must already exist when this screen is created.
        editor = DateCalcActivity.prefs.edit();
		// With no stored keys the date falls back to today's year, month and day.
		c1.set(DateCalcActivity.prefs.getInt("yearDay", cur.get(Calendar.YEAR)), 
				DateCalcActivity.prefs.getInt("monthDay", cur.get(Calendar.MONTH)), 
				DateCalcActivity.prefs.getInt("dayDay", cur.get(Calendar.DAY_OF_MONTH)));
		
		// The result goes into the shared static rusTests flag: true when the default locale's
		// display language equals the fixed string, false otherwise.
		if(Locale.getDefault().getDisplayLanguage().compareTo("ðóññêèé") == 0)   //получается язык телефона
		{
			DateCalcActivity.rusTests = true;			
		}
		else
		    DateCalcActivity.rusTests = false;
		
		buttonTests = (ImageButton)findViewById(R.id.goToTestsButton);
		// buttonTests must be found first, because setBanners below changes its layout params.
		buttonTests.setImageDrawable(getResources().getDrawable(R.drawable.banner_fw));
		
		setBanners(DateCalcActivity.showBanners);
		
        buttonTests.setOnClickListener(new View.OnClickListener()
        {
			public void onClick(View v) 
			{
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.linkFantasyWars)));
				startActivity(intent);
				
			}
        });
     
      
      textViewDate1 = (TextView)findViewById(R.id.textViewDate1);
      dateTodayTextView = (TextView)findViewById(R.id.dateTodayTextView);
      resultTextView = (TextView)findViewById(R.id.resultTextView);
      
    
      textViewDate1.setOnClickListener(dateChangeListener1);
      
      	// The same keys as above, with c1 as the fallback, so the label always matches c1. For
      	// example, stored 5, 2 and 2020 show as the day 5, the third month name and 2020.
      	int dd1 = DateCalcActivity.prefs.getInt("dayDay", c1.get(Calendar.DAY_OF_MONTH));
    	int mm1 = DateCalcActivity.prefs.getInt("monthDay", c1.get(Calendar.MONTH));
    	int yy1 = DateCalcActivity.prefs.getInt("yearDay", c1.get(Calendar.YEAR));
    	textViewDate1.setText(dd1  + " " + getMonthName(mm1)
    			+" " + yy1);

        editText2 = (EditText)findViewById(R.id.resultText);
       
        button = (Button)findViewById(R.id.resultButton);
        
        button.setOnClickListener(button_click);
        editText2.setVisibility(View.VISIBLE);
        // Restores the last weekday result saved by button_click, or an empty field on first use.
        editText2.setText(DateCalcActivity.prefs.getString("editText2Day", ""));
				
		br = new BroadcastReceiver()
		{
            @Override
            public void onReceive(Context cnt, Intent intent)
            {
                // This local variable hides the field of the same name, so the field is not
                // updated here.
                boolean darkTheme = intent.getBooleanExtra("theme", false);
                setActivityTheme(darkTheme);
            }
        };
        IntentFilter intFilt = new IntentFilter("com.brarodex.datecalc.theme");
        registerReceiver(br, intFilt);
        
        br2 = new BroadcastReceiver()
		{
            @Override
            public void onReceive(Context cnt, Intent intent)
            {
                boolean showBanners = intent.getBooleanExtra("banners", true);
                // A missing "banners" extra counts as true, so the banner is shown.
                setBanners(showBanners);
            }
        };
        IntentFilter intFilt2 = new IntentFilter("com.brarodex.datecalc.banners");
        registerReceiver(br2, intFilt2);
        
        brChangeFont = new BroadcastReceiver()
		{
            @Override
            public void onReceive(Context cnt, Intent intent)
            {
                boolean changeFont = intent.getBooleanExtra("change_font", false);
                // Only a true "change_font" extra re-applies the sizes. FontSettings sends true
                // after it has updated the static size fields.
                if(changeFont)
                {
                	SetFontSize();
                	Log.v("--DayActivity.java", "receive message");
                }
            }
        };
        IntentFilter intFilt3 = new IntentFilter("com.brarodex.datecalc.change_font");
        registerReceiver(brChangeFont, intFilt3);
        
        // This must run after every view used in SetFontSize has been found, or it would
        // dereference null.
        SetFontSize();
	    }
	protected void onResume() 
	{
		super.onResume();
		// Re-applies the sizes on each return to the screen, in case they changed while it was
		// hidden.
		SetFontSize();
	}
	
	/**
	 * Body and button text use textSize, and only resultTextView uses headerSize.
	 */
	void SetFontSize()
	{
		textViewDate1.setTextSize(DateCalcActivity.textSize);
        dateTodayTextView.setTextSize(DateCalcActivity.textSize);
        button.setTextSize(DateCalcActivity.textSize);
        editText2.setTextSize(DateCalcActivity.textSize);
        resultTextView.setTextSize(DateCalcActivity.headerSize);
	}

	protected void onDestroy() 
	{
		super.onDestroy();
		// Each receiver registered in onCreate is released here.
		unregisterReceiver(br);
		unregisterReceiver(br2);
		unregisterReceiver(brChangeFont);
	}
	
	protected void onStart() 
	{
		super.onStart();
		// Reads the theme from the default shared preferences each time the screen becomes
		// visible, so a change made elsewhere is applied.
		darkTheme = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("setDarkTheme", false);
        setActivityTheme(darkTheme);
        IntentFilter intFilt = new IntentFilter("com.brarodex.datecalc.theme");
        registerReceiver(br, intFilt);
        IntentFilter intFilt2 = new IntentFilter("com.brarodex.datecalc.banners");
        registerReceiver(br2, intFilt2);
	}

	/**
	 * Passed to DatePicker.init in the dialog; its callback has an empty body.
	 */
	public static DatePicker.OnDateChangedListener dcl = new DatePicker.OnDateChangedListener()     
    {
		@Override
		public void onDateChanged(DatePicker arg0, int arg1, int arg2, int arg3) 
		{
		}
    };
    
    /**
     * Opens a dialog whose picker starts at the stored date. Save writes the picked date to prefs,
     * c1 and the label. Cancel closes it with nothing changed.
     */
    View.OnClickListener dateChangeListener1 = new View.OnClickListener() 
    {	
           public void onClick(View v) 
            {
        	   
        	    	final Dialog dialog = new Dialog(cnt);
	            	dialog.setContentView(R.layout.datepicker_layout2);
	                dialog.setTitle(R.string.app_name);
	                
	                final DatePicker datePicker = (DatePicker)dialog.findViewById(R.id.datePickerAll);
	                datePicker.init(DateCalcActivity.prefs.getInt("yearDay", c1.get(Calendar.YEAR)),
	                	DateCalcActivity.prefs.getInt("monthDay", c1.get(Calendar.MONTH)),
	                	DateCalcActivity.prefs.getInt("dayDay", c1.get(Calendar.DAY_OF_MONTH)), dcl);
		    		
	                // The theme is read again on every click, so the dialog buttons match the
	                // current setting.
	                darkTheme = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("setDarkTheme", false);
	                Button saveDateButton = (Button) dialog.findViewById(R.id.saveDateButton);
	                saveDateButton.setTextSize(DateCalcActivity.textSize);
	                if(darkTheme)
	                	saveDateButton.setBackgroundResource(R.drawable.button_dark);
	                else
	                	saveDateButton.setBackgroundResource(R.drawable.button);
	                
	                saveDateButton.setOnClickListener(new View.OnClickListener()
	                {
						public void onClick(View v) 
						{
							int dd1,mm1,yy1;
							dd1 = datePicker.getDayOfMonth();
							
							// getMonth is 0-based, which matches c1 and getMonthName.
							mm1 = datePicker.getMonth();
							
							yy1=datePicker.getYear();
							
							editor.putInt("dayDay", dd1);
				    		editor.putInt("monthDay", mm1);
				    		editor.putInt("yearDay", yy1);
				    		// commit writes synchronously, so the new date is stored before the
				    		// dialog closes.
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
	                if(darkTheme)
	                	cancelDateButton.setBackgroundResource(R.drawable.button_dark);
	                else
	                	cancelDateButton.setBackgroundResource(R.drawable.button);
	                
	                cancelDateButton.setOnClickListener(new View.OnClickListener()
	                {
						public void onClick(View v) 
						{
							dialog.dismiss();
						}
	                });
	                
	                dialog.show();
             }
    };
    
    /**
     * Maps a 0-based month (0 is jan2, 11 is dec2) to its resource string. Any other value returns
     * an empty string.
     */
    public String getMonthName(int monthPos)
	  {
		  String monthName = "";
		  
		  switch(monthPos)
			 {
				case 0:	
					monthName = getResources().getString(R.string.jan2);
					break;
				case 1: 
					monthName = getResources().getString(R.string.feb2);
					break;
				case 2: 
					monthName = getResources().getString(R.string.mar2);
					break;
				case 3: 
					monthName = getResources().getString(R.string.apr2);
					break;
				case 4: 
					monthName = getResources().getString(R.string.may2);
					break;
				case 5: 
					monthName = getResources().getString(R.string.jun2);
					break;
				case 6: 
					monthName = getResources().getString(R.string.jul2);
					break;
				case 7: 
					monthName = getResources().getString(R.string.aug2);
					break;
				case 8: 
					monthName = getResources().getString(R.string.sep2);
					break;
				case 9: 
					monthName = getResources().getString(R.string.oct2);
					break;
				case 10: 
					monthName = getResources().getString(R.string.nov2);
					break;
				case 11: 
					monthName = getResources().getString(R.string.dec2);
					break;
			}
		  return monthName;
	  }
    /**
     * Maps 0 to the Sunday string through 6 to the Saturday string. Any value outside 0 to 6
     * returns an empty string.
     */
    private String getWeekDay(int weekDay)
	{
		String weekDayName = "";
		switch(weekDay)
		{
			case 0:
                weekDayName = getResources().getString(R.string.sun);
                break;
			case 1:
                weekDayName = getResources().getString(R.string.mon);
                break;
			case 2:
                weekDayName = getResources().getString(R.string.tue);
                break;
			case 3:
                weekDayName = getResources().getString(R.string.web);
                break;
			case 4:
                weekDayName = getResources().getString(R.string.thu);
                break;
			case 5:
                weekDayName = getResources().getString(R.string.fri);
                break;
			case 6:
                weekDayName = getResources().getString(R.string.sat);
                break;
		}
		return weekDayName;
	}	      
    /**
     * Passes the day, the 0-based month and the year of c1 to DateCalc.weekDay and shows the name
     * of the result. The text is saved so onCreate can restore it.
     */
    public View.OnClickListener button_click = new View.OnClickListener() 
    {
		@Override
		public void onClick(View v) 
		{
			
        editText2.setText(getWeekDay(DateCalc.weekDay(c1.get(Calendar.DAY_OF_MONTH), c1.get(Calendar.MONTH), c1.get(Calendar.YEAR))));
        editor.putString("editText2Day", editText2.getText().toString());
        editor.commit();
		 
		}
    };
    
    /**
     * Show: wrap content, a 15-pixel top margin and horizontal centering. Hide: height 0, which
     * collapses the banner without changing its visibility.
     */
    void setBanners(boolean show)
    {
    	if(show)
    	{
    		 LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	         lp.setMargins(0, 15, 0, 0);
	         lp.gravity = Gravity.CENTER_HORIZONTAL;
             buttonTests.setLayoutParams(lp);
    	}
    	else
    		buttonTests.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 0));
    }
    /**
     * Only the three labels and the result button are restyled; editText2 keeps its colors.
     */
    public void setActivityTheme(boolean darkTheme)
    {		
		if(darkTheme)
		{
			
			textViewDate1.setTextColor(Color.WHITE);
			dateTodayTextView.setTextColor(Color.WHITE);	
			resultTextView.setTextColor(Color.WHITE);	
			button.setBackgroundResource(R.drawable.button_dark);
		}
		else
		{
			
			textViewDate1.setTextColor(Color.BLACK);
			dateTodayTextView.setTextColor(Color.BLACK);			
			resultTextView.setTextColor(Color.BLACK);
			button.setBackgroundResource(R.drawable.button);			
		}

    }
}
