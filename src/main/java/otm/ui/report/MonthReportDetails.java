/*
 * Lists every day report of the month held in MonthReport.month and year. A tap or the Edit
 * context item opens DayReport on that day, passed through the static ReportDaySelected. Delete
 * removes a day after a confirmation. The list is requeried in onResume, which also runs after a
 * delete, so it matches the database whenever the screen shows.
 */
package otm.ui.report;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

import otm.bl.BLReport;
import otm.db.DB_Report;
import otm.ui.R;
import otm.ui.WidgetProvider;

public class MonthReportDetails extends ListActivity 
{
	//El listado con los datos
	private ArrayList<BLReport> ReportDays = null;
	private MonthReportAdapter Adaptador;
	/**
	 * Set just before DayReport is opened so that activity gets the chosen day; MonthReport sets
	 * it to null before opening DayReport itself.
	 */
	public static BLReport ReportDaySelected = null;
	/**
	 * Row the context menu was opened on. ArrayAdapter's item id equals the position, so this
	 * value indexes ReportDays directly.
	 */
	private int ItemSelected;
	private static final int CONTEXTMENU_DELETEITEM = 1;
	private static final int CONTEXTMENU_EDITITEM = 2;
	
	public void onCreate(Bundle icicle) 
	{
		super.onCreate(icicle);

		//Poner la lista del layout
		setContentView(R.layout.list);

		//Preparar la acción de que responda al click
		ListView lv = getListView();
		lv.setTextFilterEnabled(true);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) 
			{
				ReportDaySelected=ReportDays.get(position);
			    
				Intent i = new Intent(MonthReportDetails.this, DayReport.class);
				startActivity(i);
			}
			});
		
		registerForContextMenu(getListView());
	}


	public void onResume()
	{
		super.onResume();

		// Reloaded on each resume so edits made in DayReport and deletions show up; the month
		// comes from MonthReport's static fields.
		ReportDays=DB_Report.Manager(getBaseContext()).selectMonth(MonthReport.month,MonthReport.year);
		
		Adaptador = new MonthReportAdapter(this, R.layout.reportitem, ReportDays);

		setListAdapter(Adaptador);
		Adaptador.notifyDataSetChanged();
	}


	//Menu Contextual
	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) 
	{
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		ItemSelected=(int) getListAdapter().getItemId(info.position);

		menu.add(Menu.NONE, CONTEXTMENU_DELETEITEM, Menu.NONE, getString(R.string.Delete));
		menu.add(Menu.NONE, CONTEXTMENU_EDITITEM, Menu.NONE, getString(R.string.Edit));
	}		
	DialogInterface.OnClickListener AskingForDelete = new DialogInterface.OnClickListener() 
	{
        public void onClick(DialogInterface dialog, int which)
        {
            switch (which)
            {
	        	// Only Yes acts; No matches no case and the dialog just closes. After the delete
	        	// the widget gets a refresh broadcast and the list is rebuilt.
	        	case DialogInterface.BUTTON_POSITIVE:
	                //Yes button clicked
					DB_Report.Manager(getApplicationContext()).delete(ReportDays.get(ItemSelected));
					
					Intent i = new Intent(getApplicationContext(), WidgetProvider.class);
					sendBroadcast(i);
					
					onResume();
                break;
            }
        }
    };


	@Override
	public boolean onContextItemSelected(MenuItem item) 
	{
	   	AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

		// Recomputed here because building the context menu and answering it happen in separate
		// calls.
		ItemSelected=(int) getListAdapter().getItemId(info.position);

	    switch (item.getItemId()) 
	    {
	        case CONTEXTMENU_DELETEITEM:
	        	AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(getString(R.string.Sure))
				.setPositiveButton("Yes", AskingForDelete)
		       	.setNegativeButton("No", AskingForDelete);
				AlertDialog alert = builder.create();
				alert.setTitle(getString(R.string.TakeCare));
				alert.setIcon(R.drawable.exclamation);
		    	alert.show();
		    	
	            return true;
	            
	        case CONTEXTMENU_EDITITEM:
	        	ReportDaySelected=ReportDays.get(ItemSelected);

				Intent i = new Intent(this, DayReport.class);
				startActivity(i);
				
	            return true;
	    }
	    return false;
	}

}
