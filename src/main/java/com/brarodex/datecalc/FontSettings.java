/*
 * Opens a dialog, with no layout of its own, for choosing the header, text and spinner font sizes
 * from 10 to 32. On save it stores the sizes in DateCalcActivity.prefs and in the static size
 * fields of DateCalcActivity. It then broadcasts "change_font" so open screens such as DayActivity
 * re-apply the sizes, restyles the tab titles, and finishes. Cancel and back both just finish.
 * DCSpinnerAdapter draws each size in black at its own text size, and its SelectSize turns a
 * stored size into a spinner position.
 */
package com.brarodex.datecalc;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

@SuppressWarnings("deprecation")
public class FontSettings extends Activity 
{

	/**
	 * The only id handled by onCreateDialog. Any other id returns null.
	 */
	private static final int OK_CANCEL_DIALOG = 0;
	public int screenX = 320;
	public int screenY = 240;
	public DisplayMetrics dm;
	/**
	 * Ordered ascending, so each list position maps to one size. For example, position 4 is "14".
	 */
	private String[] fontSizes = new String[] {"10", "11", "12", "13", "14", "15","16", "17", "18", "19", "20",
			"21", "22", "23", "24", "25", "26", "27", "28", "29", "30", "31", "32"};
	DCSpinnerAdapter fontAdapter;
	DCSpinnerAdapter fontAdapter2;
	DCSpinnerAdapter fontHeaderSizeAdapter, fontTextSizeAdapter, fontSpinnerSizeAdapter;
	private ArrayList<String> fontSizesList = new ArrayList<String>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// The sizes are copied into a list so the adapters use the list constructor. That leaves
		// their items array empty and routes every lookup through items2.
		int len = fontSizes.length;
        for(int i = 0; i < len; i++)
       {
             fontSizesList.add(fontSizes[i]);
       }
        
       // The dialog is the activity's only UI. Every path out of it calls finish.
       Dialog dialog = onCreateDialog(OK_CANCEL_DIALOG);
 	   dialog.show();
	}
	
	@Override
	 protected Dialog onCreateDialog(int id) 
	{
		Dialog alertDialog = null;
		 switch (id) 
		 {
		    case OK_CANCEL_DIALOG:
		    	LayoutInflater inflater =  LayoutInflater.from(FontSettings.this);
		        View fontSettingsView = inflater.inflate(R.layout.change_font_layout, null);
		        
		        boolean darkTheme = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("setDarkTheme", false);
		   
                TextView changeHsTextView = (TextView)fontSettingsView.findViewById(R.id.changeHsTextView); 
                TextView changeTsTextView = (TextView)fontSettingsView.findViewById(R.id.changeTsTextView); 
                TextView changeSsTextView = (TextView)fontSettingsView.findViewById(R.id.changeSsTextView);
				
                if(darkTheme)
				{
                	changeHsTextView.setTextColor(Color.WHITE);
                	changeTsTextView.setTextColor(Color.WHITE);
                	changeSsTextView.setTextColor(Color.WHITE);
				}
				else
				{
					changeHsTextView.setTextColor(Color.BLACK);
                	changeTsTextView.setTextColor(Color.BLACK);
                	changeSsTextView.setTextColor(Color.BLACK);
				}
				
				final Spinner changeHeaderFont = (Spinner) fontSettingsView.findViewById(R.id.changeHeaderSize);   
                // Application context is used for the adapter. The row text size follows the
                // current spinner size, so the spinners preview that setting.
                fontHeaderSizeAdapter = new DCSpinnerAdapter(getApplicationContext(), android.R.layout.simple_spinner_item, fontSizesList);
                fontHeaderSizeAdapter.setSpinnerTextSize(DateCalcActivity.spinnerSize);
                changeHeaderFont.setAdapter(fontHeaderSizeAdapter);
             	// If the stored size is not in the list, SelectSize returns 0 and the spinner
             	// falls back to "10".
             	changeHeaderFont.setSelection(fontHeaderSizeAdapter.SelectSize(DateCalcActivity.headerSize));
             	
             	final Spinner changeTextFont = (Spinner) fontSettingsView.findViewById(R.id.changeTextSize);   
                fontTextSizeAdapter = new DCSpinnerAdapter(getApplicationContext(), android.R.layout.simple_spinner_item, fontSizesList);
                fontTextSizeAdapter.setSpinnerTextSize(DateCalcActivity.spinnerSize);
                changeTextFont.setAdapter(fontTextSizeAdapter);
             	changeTextFont.setSelection(fontTextSizeAdapter.SelectSize(DateCalcActivity.textSize));
                
             	final Spinner changeSpinnerFont = (Spinner) fontSettingsView.findViewById(R.id.changeSpinnerSize);   
             	fontSpinnerSizeAdapter = new DCSpinnerAdapter(getApplicationContext(), android.R.layout.simple_spinner_item, fontSizesList);
             	fontSpinnerSizeAdapter.setSpinnerTextSize(DateCalcActivity.spinnerSize);
             	changeSpinnerFont.setAdapter(fontSpinnerSizeAdapter);
             	changeSpinnerFont.setSelection(fontSpinnerSizeAdapter.SelectSize(DateCalcActivity.spinnerSize));
                
                 changeSpinnerFont.setBackgroundResource(R.drawable.spinner);
                 changeHeaderFont.setBackgroundResource(R.drawable.spinner);
                 changeTextFont.setBackgroundResource(R.drawable.spinner);
             	
		     alertDialog = new AlertDialog.Builder(FontSettings.this).setIcon(getResources().getDrawable(R.drawable.dc_launcher)).setTitle(getResources().getString(R.string.app_name)).setView(fontSettingsView)
		    	        .setOnCancelListener(new DialogInterface.OnCancelListener(){			
						public void onCancel(DialogInterface dialog)
					    {
					        finish();
					    }
			    })
			    
			    /* User clicked OK: save the chosen font sizes */
		        .setPositiveButton(getResources().getString(R.string.saveText), new DialogInterface.OnClickListener() 
		        {
		            public void onClick(DialogInterface dialog, int whichButton) 
		            {
		            	// For an ArrayAdapter the item id equals the position, so it indexes
		            	// fontSizesList directly. For example, position 6 gives "16".
		            	String hs = fontSizesList.get((int) changeHeaderFont.getSelectedItemId());
		           	 	String ss = fontSizesList.get((int) changeSpinnerFont.getSelectedItemId());
		           	 	String ts = fontSizesList.get((int) changeTextFont.getSelectedItemId());
		           	 	
		           	 	SharedPreferences.Editor editor = DateCalcActivity.prefs.edit();
		     			editor.putInt("TextSize", Integer.valueOf(ts));
		     			editor.putInt("HeaderSize", Integer.valueOf(hs));
		     			editor.putInt("SpinnerSize", Integer.valueOf(ss));
		     			// Saves the open tab index before setCurrentTab(0) below changes it.
		     			editor.putInt("currentTab", DateCalcActivity.tabHost.getCurrentTab());
		     			editor.commit();
		     			
		     			DateCalcActivity.firstStart = true;
		     			// The static fields are set before the broadcast, because receivers such
		     			// as DayActivity.SetFontSize read them when the message arrives.
		     			DateCalcActivity.textSize = Integer.valueOf(ts);
		     			DateCalcActivity.headerSize = Integer.valueOf(hs);
		     			DateCalcActivity.spinnerSize = Integer.valueOf(ss);
		     			
		     			Intent intentChangeFont = new Intent("com.brarodex.datecalc.change_font");
		     			intentChangeFont.putExtra("change_font", true);
		     			sendBroadcast(intentChangeFont);
		     			
		     			int cc = DateCalcActivity.tabHost.getTabWidget().getChildCount();
		     			for(int i = 0; i < cc; i++)
		     			{
		     				TextView tv = (TextView) DateCalcActivity.tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
		     				// Tab titles are drawn 5 smaller than the text size; a text size of 16
		     				// gives 11.
		     				tv.setTextSize(Integer.valueOf(ts) - 5);
		     				DateCalcActivity.tabHost.getTabWidget().getChildAt(i).setBackgroundColor(Color.WHITE);
		     			}
		     			
		     			boolean dt = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("setDarkTheme", false);
		     			
		     			// Every tab was just reset to white, so only the current tab is marked,
		     			// with dark or light gray depending on the theme.
		     			if(dt)
		     				DateCalcActivity.tabHost.getCurrentTabView().setBackgroundColor(Color.DKGRAY);
		     			else
		     				DateCalcActivity.tabHost.getCurrentTabView().setBackgroundColor(Color.LTGRAY);
		     			
		     			// finish does not end this method, so the tab updates below still run on
		     			// the host's tab widget.
		     			finish();
		     			DateCalcActivity.tabHost.getCurrentTabView().refreshDrawableState();
		     			DateCalcActivity.tabHost.getCurrentTabView().invalidate();
		     			DateCalcActivity.tabHost.setCurrentTab(0);												     						    		
		            }
		        })
		        
		        /* User clicked Cancel */
		        .setNegativeButton(getResources().getString(R.string.cancelText), new DialogInterface.OnClickListener() 
		        {
		            public void onClick(DialogInterface dialog, int whichButton) 
		            {
		            	finish();
		            }
		        })
		           		        
		       .create(); 
		 
		 }
		 return alertDialog;
	 }
	
	
	/**
	 * Adapter that renders both the closed spinner and its dropdown rows with simple_spinner_item,
	 * in black, at a settable text size.
	 */
	public static class DCSpinnerAdapter extends ArrayAdapter<String>
	{
		/**
		 * Only one of items and items2 is filled, depending on the constructor. An empty items
		 * array means the list is the source.
		 */
		String[] items = new String[] {};
		ArrayList<String> items2 = new ArrayList<String>();
		/**
		 * Used for every row until setSpinnerTextSize changes it.
		 */
		private int textSize = 14;
		Context context;
		
		public DCSpinnerAdapter(Context context, int textViewResourceId, ArrayList<String> objects) 
		{
			super(context, textViewResourceId, objects);
			items2 = objects;
			this.context = context;
		}
		
		public DCSpinnerAdapter(Context context, int textViewResourceId, String[] objects) 
	    {
	        super(context, textViewResourceId, objects);
	        items = objects;
	        this.context = context;
	    }
		
		@Override
    	public View getDropDownView(int position, View convertView, ViewGroup parent) 
    	{
			 // Reuses a recycled row when one is given, and inflates a new one only when
			 // convertView is null.
			 if (convertView == null) 
			 {
	             LayoutInflater layoutInflater = LayoutInflater.from(context);
	             convertView = layoutInflater.inflate(android.R.layout.simple_spinner_item, parent, false);
	         }
	         
	         TextView tv = (TextView) convertView.findViewById(android.R.id.text1);
	         if(items.length > 0)
	         	tv.setText(items[position]);
	         else
	        		tv.setText(items2.get(position));
	         tv.setTextSize(textSize);
	         // The color comes from a fixed resource, so dropdown rows stay black whatever the
	         // theme.
	         tv.setTextColor(context.getResources().getColor(R.color.Black));
	         
	 		return convertView;
    	}
		
		 @Override
	    public View getView(int pos, View convertView, ViewGroup parent) 
		 {

	        if (convertView == null) 
	        {
	            LayoutInflater layoutInflater = LayoutInflater.from(context);
	            convertView = layoutInflater.inflate(android.R.layout.simple_spinner_item, parent, false);
	        }
	        
	        TextView tv = (TextView) convertView.findViewById(android.R.id.text1);
	        // Same source rule as getDropDownView: the array if it has entries, otherwise the
	        // list.
	        if(items.length > 0)
	        	tv.setText(items[pos]);
	        else
	        		tv.setText(items2.get(pos));
	        tv.setTextSize(textSize);
	        tv.setTextColor(context.getResources().getColor(R.color.Black));
	 
	        return convertView;
	    }
		 
		 public void setSpinnerTextSize(int size)
		 {
			textSize = size;
		 }
		 
		 public int getSpinnerTextSize()
		 {
			return textSize;
		 }
		 
		 /**
		  * Linear search over whichever source is filled. It returns the first index whose parsed
		  * value equals fontSize, or 0 if none does. For example, 14 in the 10 to 32 list gives 4.
		  * Every entry must parse as an integer, or Integer.parseInt throws.
		  */
		 public int SelectSize(int fontSize)
		 {
			 int position = 0, len;
			 if(items.length > 0)
			 {
				 len = items.length;
				 for(int i = 0; i < len; i++)
				 {
					 if(Integer.parseInt(items[i]) == fontSize)
					 {
						 position = i;
						 break;
					 }
				 }
			 }
			 else if(items2.size() > 0)
			 {
				 len = items2.size();
				 for(int i = 0; i < len; i++)
				 {
					 if(Integer.parseInt(items2.get(i)) == fontSize)
					 {
						 position = i;
						 break;
					 }
				 }
			 }

			return position;
		 }
	}

}
