/*
 * Refreshes every home-screen widget instance of this provider with the current month's totals.
 * For each id, onUpdate picks one of three layouts from the "Theme" preference and asks DB_Report
 * for the month's report. It then writes six "value - label" lines into the views and makes a tap
 * open MonthReport. onReceive sends every broadcast into the same onUpdate pass, so the widgets
 * are rebuilt whenever anything reaches this receiver.
 */
package otm.ui;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.RemoteViews;

import java.text.DecimalFormat;
import java.util.Calendar;

import otm.bl.BLReport;
import otm.db.DB_Report;
import otm.ui.report.MonthReport;

public class WidgetProvider extends AppWidgetProvider {
	
		@Override
	    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
	      final int N = appWidgetIds.length;

	      for (int i = 0; i < N; i++) {
	        int appWidgetId = appWidgetIds[i];
	        Intent intent = new Intent(context, MonthReport.class);
	        // Request code 0 and no flags; the intent carries no extras, so every widget instance
	        // opens the same screen.
	        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
	        RemoteViews updateViews = null;
	        try{
	        	// Theme 0, 1 and 2 select the default, wood and notebook layouts; if reading the
	        	// preference throws, the default layout is used instead.
	        	SharedPreferences settings = context.getSharedPreferences("Pref", 0);
				Integer Theme = settings.getInt("Theme", 0);
				if(Theme == 0){
					updateViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
				} else if(Theme == 1){
					updateViews = new RemoteViews(context.getPackageName(), R.layout.widget_layoutwood);
				} else if(Theme == 2){
					updateViews = new RemoteViews(context.getPackageName(), R.layout.widget_layoutnotebook);
				}
				
	        } catch (Exception e) {
	        	updateViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
			}
	        
	      //Cargar datos del mes en curso
	    	Calendar cal = Calendar.getInstance();
	    	
	        // Date.getMonth is zero-based and Date.getYear counts years since 1900, so TotalMonth
	        // receives the month and year in those forms.
	        int month = cal.getTime().getMonth();
	    	int year = cal.getTime().getYear();
	    	BLReport ReportMonth = DB_Report.Manager(context).TotalMonth(month, year);
			
	    	// "#.##" keeps at most two fraction digits and drops trailing zeros, so 7.333 hours
	    	// becomes 7.33 and 10.0 becomes 10. The replace turns a locale's comma separator into
	    	// a point, so 7,33 shows as 7.33.
	    	DecimalFormat df = new DecimalFormat("#.##");
			String value = df.format(ReportMonth.getHours());
			value = value.replace(",", ".");
			
			updateViews.setTextViewText(R.id.Hours, value + " - " + context.getString(R.string.Hours));
			updateViews.setTextViewText(R.id.Magazines, ReportMonth.getMagazines() + " - " + context.getString(R.string.Magazines));
			updateViews.setTextViewText(R.id.Broucheres, ReportMonth.getBrouchers() + " - " + context.getString(R.string.Broucheres));
			updateViews.setTextViewText(R.id.Books, ReportMonth.getBooks() + " - " + context.getString(R.string.Books));
			updateViews.setTextViewText(R.id.ReturnVisits, ReportMonth.getReturnVisits() + " - " + context.getString(R.string.ReturnVisits2));
			updateViews.setTextViewText(R.id.B_BibleStudies2, ReportMonth.getStudies() + " - " + context.getString(R.string.B_BibleStudies2));
			

	        // When user clicks on widget, go to full report
	        
	        updateViews.setOnClickPendingIntent(R.id.widgetmainlayout, pendingIntent);
					
	        // Tell the widget manager
	        appWidgetManager.updateAppWidget(appWidgetId, updateViews);
	      }
	    }
	    
	    
	    @Override
	    public void onReceive(Context context, Intent intent) {
	      // The base class dispatches the standard widget broadcasts; the call below then
	      // refreshes all instances whatever the intent's action is.
	      super.onReceive(context, intent);

	      AppWidgetManager mgr = AppWidgetManager.getInstance(context);
	      
	      onUpdate(context, mgr, mgr.getAppWidgetIds(new ComponentName(context, WidgetProvider.class)));
	    
	    }
	}
