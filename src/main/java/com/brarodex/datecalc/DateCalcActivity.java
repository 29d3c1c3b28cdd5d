/*
 * Hosts four calculator screens as tabs and applies shared display settings to them. onCreate
 * reads stored settings, fixes text sizes through initAllTextView, builds the tabs and restores
 * the last selected tab, which onStop saves. The light or dark scheme lives in the setDarkTheme
 * preference: initTheme applies it and setTheme flips it, and both broadcast the value under
 * BROADCAST_ACTION. Public static fields expose the host, layouts, preferences and sizes to other
 * classes, and a receiver registered from onCreate to onDestroy redraws the tabs when a font
 * change is broadcast.
 */
package com.brarodex.datecalc;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

public class DateCalcActivity extends TabActivity {
	
	/**
	 * Options menu item ids; the first four equal the tab indexes that onOptionsItemSelected
	 * selects.
	 */
	private static final int DIF =            0;
	private static final int ADD =            1;
	private static final int DAY_OF_WEEK =    2;
	private static final int SCHEDULE_TAB =   3;
	private static final int RATE =           4;
	private static final int CHANGE_THEME =   5;
	private static final int FONT_OPTIONS =   6;
	
	/**
	 * Set in onCreate; the font receiver, the menu and both theme methods go through it.
	 */
	public  static TabHost tabHost;
	public int currentTab=0;
		
	/**
	 * Set to this activity in onCreate and used to open the default preferences.
	 */
	public static Context mainContext=null; 
	
	public static boolean beginDatePeriod=true;//begin date period (false - end)	
	public static boolean endDatePeriod=false;
	
	/**
	 * Loaded from the showBanners preference in onCreate, then flipped and stored by setBanners.
	 */
	public static boolean showBanners=true;
    /**
     * Set by initAllTextView from the firstStart preference; true once sizes have been stored.
     */
    public static boolean firstStart = false;
	
	public static RelativeLayout relLayout;
	public static LinearLayout llLayout;
	public static ScrollView svLayout;

    /**
     * Defaults, replaced in onCreate by the sizes initAllTextView returns.
     */
    public static int headerSize=14,textSize=12,spinnerSize=14;
	
	public static SharedPreferences prefs = null;

    /**
     * Broadcast actions: theme carries the extra theme, banners carries banners, and change_font
     * is received here with the extra change_font.
     */
    public static final String BROADCAST_ACTION       = "com.brarodex.datecalc.theme";
    public static final String BROADCAST_ACTION_BANNERS       = "com.brarodex.datecalc.banners";
    public static final String BROADCAST_CHANGE_FONT       = "com.brarodex.datecalc.change_font";
    
    private BroadcastReceiver brChangeFont;

    private String[] fontSizes = {            
    "10", 
    "11",
    "12",
    "13", 
    "14", 
    "15", 
    "16", 
    "17", 
    "18", 
    "19", 
    "20", 
    "21", 
    "22", 
    "23", 
    "24", 
    "25", 
    "26", 
    "27", 
    "28", 
    "29", 
    "30", 
    "31",
    "32"};

    private ArrayList<String> fontSizesList = new ArrayList<String>(); 

    public static boolean rusTests=false; 
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        setContentView(R.layout.activity_date_calc);					
		 mainContext=this;
		 
		// Has to be set before initAllTextView and initTheme, which read it.
		prefs = PreferenceManager.getDefaultSharedPreferences(mainContext);
		// The three layouts are looked up before initTheme paints their backgrounds.
		relLayout=(RelativeLayout) findViewById(R.id.relLayout);					 
		llLayout=(LinearLayout ) findViewById(R.id.llLayout);
		svLayout =(ScrollView) findViewById(R.id.svLayout);

        // compareTo returns 0 only for an exact match, so rusTests is true only when the locale's
        // display-language name equals this literal.
        if (Locale.getDefault().getDisplayLanguage().compareTo("\u00f0\u00f3\u00f1\u00f1\u00ea\u00e8\u00e9") == 0)
            rusTests=true;
        else
            rusTests=false;


        // Pixel size and density feed the first-start text-size calculation.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        int screenX = dm.widthPixels;
        int screenY = dm.heightPixels;
        float screenDensity = dm.density;
                     
        int len = fontSizes.length;
        for (int i=0;i<len;i++)    {
            fontSizesList.add(fontSizes[i]);
        }
        
        // The array holds header, text and spinner sizes in that order.
        int[] arr =initAllTextView(screenX, screenY, screenDensity);
        headerSize=arr[0];
         textSize=arr[1];
      spinnerSize=arr[2];

        //инициализация табхоста
        currentTab=prefs.getInt("currentTab",0);
        showBanners=prefs.getBoolean("showBanners",true);

        tabHost=getTabHost(); 
		tabHost.setBackgroundColor(Color.WHITE);																	 		
	
	
		// Each spec has a label and icon and runs its screen as an activity inside the tab; the
		// order fixes indexes 0-3 used by the menu and by the saved currentTab.
		TabHost.TabSpec tab;									
		tab = tabHost.newTabSpec("tag1");
		tab.setIndicator(getResources().getText(R.string.dif),getResources().getDrawable(R.drawable.calendar_minus3));
		tab.setContent(new Intent(this, DifActivity.class));									
		tabHost.addTab(tab);
		
		tab = tabHost.newTabSpec("tag2");
		tab.setIndicator(getResources().getText(R.string.add),getResources().getDrawable(R.drawable.calendar_plus3));
		tab.setContent(new Intent(this, AddActivity.class));
		tabHost.addTab(tab);													  
		
		tab = tabHost.newTabSpec("tag3");
		tab.setIndicator(getResources().getText(R.string.week),getResources().getDrawable(R.drawable.calendar_weekday3));
		tab.setContent(new Intent(this, DayActivity.class));
		tabHost.addTab(tab);		
		
		tab = tabHost.newTabSpec("tag4");
		tab.setIndicator(getResources().getText(R.string.scheduleText),getResources().getDrawable(R.drawable.calendar_schedule3));
		tab.setContent(new Intent(this, Schedule.class));
		tabHost.addTab(tab);														
				
		// Painted once for the first tab, then again on every tab switch so the grey highlight
		// follows the selected tab.
		initTheme();
		tabHost.setOnTabChangedListener(new OnTabChangeListener() 
	       {
	           @Override
	           public void onTabChanged(String tabId) {
	        	   initTheme();	                  
	           }
	       });
		// Restores the tab onStop saved, 0 on first run; the listener is already set, so a change
		// here repaints through initTheme.
		tabHost.setCurrentTab(currentTab);

        //Приемник для сообщения на смену шрифта
        brChangeFont = new BroadcastReceiver() {
            // действия при получении сообщений
            @Override
            public void onReceive(Context context, Intent intent) {
                // Acts only when the change_font extra is true. Reselecting the tab that Font
                // options stored as currentTab redraws the host on the tab it was opened from.
                boolean changeFont = intent.getBooleanExtra(("change_font"), false);
                if(changeFont){
                	tabHost.refreshDrawableState();
                	tabHost.setCurrentTab(prefs.getInt("currentTab", currentTab));        	            
                }
            }
        };
        // создаем фильтр для BroadcastReceiver
        IntentFilter intFilt = new IntentFilter(BROADCAST_CHANGE_FONT);
        // регистрируем (включаем) BroadcastReceiver
        registerReceiver(brChangeFont, intFilt);
	}


    @Override
    public void onDestroy() {
      // Unregisters the receiver registered in onCreate so it doesn't outlive the activity.
      super.onDestroy();
      // дерегистрируем (выключаем) BroadcastReceiver
      unregisterReceiver(brChangeFont);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
	public void onStop() {
        super.onStop();

		// Saves the selected tab index each time the activity stops; onCreate and the font
		// receiver read it back.
		prefs = PreferenceManager.getDefaultSharedPreferences(mainContext);
		SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("currentTab", tabHost.getCurrentTab());
        editor.commit();
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		 super.onCreateOptionsMenu(menu);
		
		 menu.add(0, DIF,1, getResources().getString(R.string.dif)).setIcon(getResources().getDrawable(R.drawable.calendar_minus3));
		 menu.add(0, ADD,2, getResources().getString(R.string.add)).setIcon(getResources().getDrawable(R.drawable.calendar_plus3));
	     menu.add(0, DAY_OF_WEEK,3, getResources().getString(R.string.week)).setIcon(getResources().getDrawable(R.drawable.calendar_weekday3));
	     menu.add(0, SCHEDULE_TAB,4, getResources().getString(R.string.scheduleText)).setIcon(getResources().getDrawable(R.drawable.calendar_schedule3));
	     
	     menu.add(0, RATE,5, getResources().getString(R.string.rate)).setIcon(getResources().getDrawable(R.drawable.google_play_rate1));
	      menu.add(0, CHANGE_THEME,6, getResources().getString(R.string.change_theme)).setIcon(getResources().getDrawable(R.drawable.color_scheme2));


	     menu.add(0, FONT_OPTIONS,7, getResources().getString(R.string.font_options));
	     
		 return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Menu ids map straight to tab indexes 0-3; RATE opens the hintLink string as a view
	    // intent. The method always returns super's result.
	    switch (item.getItemId()) {
	        case DIF:       	
	        	tabHost.setCurrentTab(0);
	            break;
	        case ADD:
	        	tabHost.setCurrentTab(1);
	            break;
	        case DAY_OF_WEEK:
	        	tabHost.setCurrentTab(2);
	            break;
	        case SCHEDULE_TAB:
	        	tabHost.setCurrentTab(3);
	            break;
	        case RATE:
	        	Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(getResources().getString(R.string.hintLink)));
	        	startActivity(intent);
	        	break;
	        case CHANGE_THEME:        	
	        	setTheme();	        	
	        	break;
	        case FONT_OPTIONS:   
		        Intent intentFonts = new Intent(getApplicationContext(), FontSettings.class);
		        startActivity(intentFonts);
	    }
	    return super.onOptionsItemSelected(item);
	}

	/**
	 * Applies the stored scheme without changing it: the broadcast goes out first, then the
	 * layouts and every tab label get black or white and the selected tab a grey background.
	 */
	void initTheme(){
		prefs = PreferenceManager.getDefaultSharedPreferences(mainContext);
		
		boolean darkTheme=prefs.getBoolean("setDarkTheme", false);
		int cc=tabHost.getTabWidget().getChildCount();
        Intent intent = new Intent(BROADCAST_ACTION);
        intent.putExtra("theme", darkTheme);
        sendBroadcast(intent);
        
        if(darkTheme==true){
        	relLayout.setBackgroundColor(Color.BLACK );
        	llLayout.setBackgroundColor(Color.BLACK );
        	svLayout.setBackgroundColor(Color.BLACK );
        	for(int i=0;i<cc;i++){        		        		        		           		                                              
        		// Relies on each indicator holding a TextView with id android.R.id.title; label
        		// size is textSize - 5, so 16 gives 11.
        		TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
        	    tv.setTextColor(Color.WHITE);                   
                tv.setTextSize(textSize-5);

                tabHost.getTabWidget().getChildAt(i).setBackgroundColor(Color.BLACK );
        	}  

            tabHost.getCurrentTabView().setBackgroundColor(Color.DKGRAY);

        }
        else{            
        	relLayout.setBackgroundColor(Color.WHITE );
        	llLayout.setBackgroundColor(Color.WHITE );
        	svLayout.setBackgroundColor(Color.WHITE );
        	for(int i=0;i<cc;i++){               		             		        		       		           		       
        		TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
        	    tv.setTextColor(Color.BLACK);                   
        	    tv.setTextSize(textSize-5);
                
                tabHost.getTabWidget().getChildAt(i).setBackgroundColor(Color.WHITE );
        	}
            tabHost.getCurrentTabView().setBackgroundColor(Color.LTGRAY);

        }

        
	}
	//сменить цветовую схему
	void setTheme(){
		// Reads the old flag, broadcasts and paints its opposite, and commits the opposite only at
		// the end, so listeners learn the new value from the theme extra.
		prefs = PreferenceManager.getDefaultSharedPreferences(mainContext);
		SharedPreferences.Editor editor = prefs.edit();
		boolean darkTheme=prefs.getBoolean("setDarkTheme", false);
		int cc = tabHost.getTabWidget().getChildCount();
		
        Intent intent = new Intent(BROADCAST_ACTION);
        intent.putExtra("theme", !darkTheme);
        sendBroadcast(intent);       
                
        if(darkTheme==true){
        	relLayout.setBackgroundColor(Color.WHITE);
        	llLayout.setBackgroundColor(Color.WHITE);
        	svLayout.setBackgroundColor(Color.WHITE);
        	for(int i=0;i<cc;i++){        		
        		
        	  TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
        	  tv.setTextColor(Color.BLACK);                   
        	  tv.setTextSize(textSize-5);
        	  tabHost.getTabWidget().getChildAt(i).setBackgroundColor(Color.WHITE);

        	 
        	}
            tabHost.getCurrentTabView().setBackgroundColor(Color.LTGRAY);
        }
        else{
        	relLayout.setBackgroundColor(Color.BLACK );
        	llLayout.setBackgroundColor(Color.BLACK );
        	svLayout.setBackgroundColor(Color.BLACK );
        	for(int i=0;i<cc;i++){        		

        	   TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);        	   
        	   tv.setTextColor(Color.WHITE);                   
               tv.setTextSize(textSize-5);
               tabHost.getTabWidget().getChildAt(i).setBackgroundColor(Color.BLACK);
               
        	}
            tabHost.getCurrentTabView().setBackgroundColor(Color.DKGRAY);
        }
            editor.putBoolean("setDarkTheme", !(darkTheme) );
            editor.commit();
        
	}
	
	/**
	 * Flips showBanners, broadcasts the new value under BROADCAST_ACTION_BANNERS with the extra
	 * banners, and stores it.
	 */
	void setBanners(){
		prefs = PreferenceManager.getDefaultSharedPreferences(mainContext);
		SharedPreferences.Editor editor = prefs.edit();
		
		showBanners = !showBanners;   
		Intent intent = new Intent(BROADCAST_ACTION_BANNERS);
        intent.putExtra("banners", showBanners);
        sendBroadcast(intent);
  
        editor.putBoolean("showBanners", showBanners );
        editor.commit();
	}

    /**
     * Computes sizes from the shorter screen side only on the first start and stores them. Later
     * starts use the stored HeaderSize, TextSize and SpinnerSize, defaulting to 14/12/14. prefs
     * must already be set.
     */
    public static int[] initAllTextView(int screenX,int screenY,float screenDensity){
    	// These locals shadow the static fields; onCreate copies the returned array into them.
    	int headerSize=14,textSize=12,spinnerSize=14;
    	int[] arr=new int[3];
    	// false means no sizes have been stored yet, so they are computed below.
    	firstStart=prefs.getBoolean("firstStart", false);
	    
    	int sizeX,sizeY;
    	// sizeX is the shorter screen side and sizeY the longer, so rotation doesn't change the
    	// result.
    	if (screenX<screenY)
    		sizeX=screenX;
    	else
    		sizeX=screenY;
    	
    	if (screenX<screenY)
    		sizeY=screenY;
    	else
    		sizeY=screenX;

        Log.v("--firstStart = ",""+firstStart);

	    if (firstStart==false){

	       // Buckets by the shorter side in pixels, each step two points larger; e.g. 1080 falls
	       // in 1024-1280 and gets 24/22/24.
	       if(sizeX<=320){
		      headerSize=14;
		      textSize=12;
		      spinnerSize=14;
		   }

		   else if(sizeX>320&&sizeX<=640){
		      headerSize=16;
			  textSize=14;
			  spinnerSize=16;
		   }
		   else if(sizeX>640&&sizeX<=720){
		      headerSize=18;
		      textSize=16;
		      spinnerSize=18;
		   }
		   else if(sizeX>720&&sizeX<=800){
			  headerSize=20;
			  textSize=18;
			  spinnerSize=20;
		   }
		   else if(sizeX>800&&sizeX<=1024){
	          headerSize=22;
	          textSize=20;
	          spinnerSize=22;
		   }
		   else if(sizeX>1024&&sizeX<=1280){
	          headerSize=24;
	          textSize=22;
	          spinnerSize=24;
		   }
		   else if(sizeX>1280&&sizeX<=1576){
	          headerSize=26;
	          textSize=24;
	          spinnerSize=26;
		   }
		   else if(sizeX>1576&&sizeX<=2048){
	          headerSize=28;
	          textSize=26;
	          spinnerSize=28;
		   }
		   else if(sizeX>2048){
	          headerSize=32;
	          textSize=30;
	          spinnerSize=32;
		   }
		   else{
	          headerSize=14;
	          textSize=12;
	          spinnerSize=14;
		   }  	
	   // On denser screens the sizes are scaled by (1 / density) * (long side / short side) and
	   // truncated; e.g. 1080x1920 at density 3 gives alpha 0.59, so 24/22/24 become 14/13/14.
	   if(screenDensity>1){
		 float alpha=(1/screenDensity)*(1.0f*sizeY/(1.0f*sizeX));  		 
	     headerSize=(int)Math.abs(1.0f*headerSize*(alpha));
	     textSize=(int)Math.abs(1.0f*textSize*(alpha));
	     spinnerSize=(int) Math.abs(1.0f*spinnerSize*(alpha));
	   }
	   
	   // The sizes are stored with the firstStart flag, so later starts read the same sizes.
	   firstStart=true; 
	    
	   SharedPreferences.Editor editor = prefs.edit();
	   editor.putBoolean("firstStart", true);
	   editor.putInt("HeaderSize", headerSize);
	   editor.putInt("TextSize", textSize);
	   editor.putInt("SpinnerSize", spinnerSize);
	   editor.commit();
	   editor.apply();
	    	
	   }
	   else
	   {	       			       	
		   // Stored sizes, with the same defaults as the fields.
		   headerSize=prefs.getInt("HeaderSize", 14);
		   textSize=prefs.getInt("TextSize", 12);
		   spinnerSize=prefs.getInt("SpinnerSize", 14);	   
       }

        // Order header, text, spinner matches how onCreate unpacks the array.
        arr[0]=headerSize;
        arr[1]=textSize;
        arr[2]=spinnerSize;
        
	    return arr;
   }

}
