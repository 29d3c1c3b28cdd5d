/*
 * Shows one help text in a dialog and closes the activity when that dialog is closed. onCreate
 * picks a help string from the "helpItem" intent extra, then builds the dialog through
 * onCreateDialog and shows it. Building the dialog also writes today's date into static fields
 * that every instance shares. Cancelling the dialog or pressing its close button finishes the
 * activity, and onDestroy dismisses the dialog. getMonthName turns a zero-based month number into
 * its resource string.
 */
package com.brarodex.datecalc;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class ToastWidget extends Activity {
	//текст справки из ресурсов
	private String helpText="";
	ImageButton linkButton;	
	TextView newsDateTime;	
	TextView newsHeader;	
	WebView newsText;
	TextView loadingTextView;
	//Объявляем константы для идентификации обрабатываемого диалога
	static public int day1,month1,year1;
	private static final int OK_CANCEL_DIALOG = 0; //диалог справки с кнопкой закрытия
	Dialog dialog1;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // A missing extra gives 0, and so does any value outside 1 to 4; no case matches, helpText
        // stays empty, and the dialog shows a blank page.
        int helpItem=getIntent().getIntExtra("helpItem",0);
        
        switch (helpItem)
        {
        case 1:
        	helpText=getResources().getString(R.string.differenceHelp);
        	break;
        case 2:
        	helpText=getResources().getString(R.string.addDaysHelp);
        	break;
        case 3:
        	helpText=getResources().getString(R.string.weekDayHelp);
        	break;
        case 4:
        	helpText=getResources().getString(R.string.scheduleHelp);
        	break;	
        	
        }
        
        // The dialog is built by a direct call rather than by the activity's dialog management, so
        // it is kept here for onDestroy to dismiss.
        dialog1 = onCreateDialog(OK_CANCEL_DIALOG);
        //выводим диалог
		
		
        dialog1.show();
        
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog goes with the activity, so a recreated one does not leave its window behind.
        dialog1.dismiss();
    }
    @Override
    protected Dialog onCreateDialog(int id) {
    	AlertDialog ad = null;
        LayoutInflater inflater = null; //плагин для создания View
        View newsView=null;
        
        switch(id) 
        {
	        //обрабатываем 0-й диалог
	        case OK_CANCEL_DIALOG: 
	        //Берем из текущей даты год, месяц и день
	        Calendar c = GregorianCalendar.getInstance();
	        day1 = c.get(Calendar.DAY_OF_MONTH);
	        // For example, March gives Calendar.MONTH 2, which is stored as 3.
	        month1 = c.get(Calendar.MONTH) + 1;//с нуля идут месяца, поэтому прибавляем единицу
	        year1 = c.get(Calendar.YEAR);
	        //Конструируем View из XML-макета для диалогового окна
	        inflater = LayoutInflater.from(this);
	        // The parent is null because setView below places this view inside the dialog.
	        newsView = inflater.inflate(R.layout.toast_layout, null);        	
		      
			ad = new AlertDialog.Builder(this).setIcon(getResources().getDrawable(R.drawable.dc_launcher))
			.setTitle(getResources().getString(R.string.app_name))
			.setView(newsView)
			.setOnCancelListener(new DialogInterface.OnCancelListener(){
				@Override
				public void onCancel(DialogInterface dialog) {
					// The activity sets no content view of its own, so once the dialog is
					// cancelled by Back or an outside touch nothing else is left to show.
					ToastWidget.this.finish();
				}
				
			})

			  .setPositiveButton(getResources().getString(R.string.closeText), new DialogInterface.OnClickListener() { 
				    @Override 
				    public void onClick(DialogInterface dialog, int which) 
				    { 
				    	ToastWidget.this.finish();
				       }
				    })
				.create();

			// The WebView belongs to the inflated layout, so it is looked up there and not in the
			// activity.
			newsText = (WebView)newsView.findViewById(R.id.newsText); 

			newsText.clearHistory();
			newsText.getSettings().setDefaultTextEncodingName("utf-8");
			// helpText is read as HTML, so any markup in the string resource is rendered.
			newsText.loadData(helpText, "text/html; charset='utf-8'", "utf-8");
			
			break;
		}
        // Any id other than OK_CANCEL_DIALOG returns null.
        return ad;
    }    
    //--------------------------------------------
    //получаем название месяцев в строковый эквивалент
	public String getMonthName(int month)
	{
		// Months are zero-based, as in Calendar.MONTH: 0 gives jan and 11 gives dec, and any other
		// value returns the empty string.
		String montName="";
		switch (month)
		{
		case 0:
			montName=getResources().getString(R.string.jan);
			break;
		case 1:			
			montName=getResources().getString(R.string.feb);
			break;
		case 2:			
			montName=getResources().getString(R.string.mar);
			break;	
		case 3:			
			montName=getResources().getString(R.string.apr);
			break;
		case 4:			
			montName=getResources().getString(R.string.may);
			break;
		case 5:			
			montName=getResources().getString(R.string.jun);
			break;
		case 6:			
			montName=getResources().getString(R.string.jul);
			break;
		case 7:			
			montName=getResources().getString(R.string.aug);
			break;
		case 8:			
			montName=getResources().getString(R.string.sep);
			break;
		case 9:			
			montName=getResources().getString(R.string.oct);
			break;
		case 10:			
			montName=getResources().getString(R.string.nov);
			break;
		case 11:			
			montName=getResources().getString(R.string.dec);
			break;
		
		}
		return montName;
	}

	
		
}
