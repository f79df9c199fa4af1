/*
 * Lists the visits of ReturnVisits.ReturnVisitSelected and opens ReturnVisitVisit to add or edit
 * one. onResume rebinds the list from that return visit's visit list each time the screen comes
 * back, so saves made in the editor show up. The static VisitSelected passes the choice to the
 * editor: a visit to edit, or null to add. The context menu stores the pressed row's position in
 * ItemSelected, which edit and the delete confirmation use.
 */
package otm.ui.returnvisits;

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
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;

import otm.bl.BLReturnVisitVisit;
import otm.db.DB_ReturnVisitVisits;
import otm.ui.R;

public class ReturnVisitVisits extends ListActivity
{
	/**
	 * Refilled from the selected return visit in every onResume; row positions index into it.
	 */
	private ArrayList<BLReturnVisitVisit> Visits = null;
	private ReturnVisitVisitsAdapter Adaptador;
	// Options menu options
    private static final int MENU_ADDVISIT = 0;
    // Context menu options
    private static final int CONTEXTMENU_DELETEITEM = Menu.FIRST;
    private static final int CONTEXTMENU_EDITITEM = Menu.FIRST + 1;
    private static final int CONTEXTMENU_ADDITEM = Menu.FIRST + 2;
    /**
     * Read by ReturnVisitVisit in onCreate and in its publication listener; null there means a new
     * visit is being added.
     */
    public static BLReturnVisitVisit VisitSelected;
    /**
     * Row position of the context-menu target, used by edit and by the delete confirmation.
     */
    private int ItemSelected;
    
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listreturnvisitsvisits);
        ListView lv = getListView();
        lv.setTextFilterEnabled(true);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
        	public void onItemClick(AdapterView<?> parent, View view,int position, long id) 
            {
              // A row tap edits that visit: the position picks it from Visits before the editor
              // starts.
              VisitSelected = Visits.get(position);
  			  Intent i = new Intent(ReturnVisitVisits.this, ReturnVisitVisit.class);
			  startActivity(i);
            }
          });
        registerForContextMenu(getListView());
       	Button button = (Button) findViewById(R.id.AddReturnVisitVisits);
       	button.setOnClickListener(AddReturnVisitVisits);
    }
   
    @Override
    public void onResume()
    {
    	// Any exception ends this screen; for example, a null ReturnVisitSelected makes getVisits
    	// throw here.
    	try{
    	    super.onResume();
    	    Visits = ReturnVisits.ReturnVisitSelected.getVisits();
            // The row layout passed here goes to the superclass, while getView inflates its own
            // item layout.
            Adaptador = new ReturnVisitVisitsAdapter(ReturnVisitVisits.this, R.layout.biblestudyitem, Visits);
            this.setListAdapter(Adaptador);
            Adaptador.notifyDataSetChanged();
    	}
    	catch(Exception e)
    	{
    		finish();
    	}
    }
    
    private View.OnClickListener AddReturnVisitVisits = new View.OnClickListener() 
    {
        public void onClick(View v) 
        {
        	 VisitSelected = null;
        	 Intent i = new Intent(ReturnVisitVisits.this, ReturnVisitVisit.class);
        	 startActivity(i);
        }
      };
      
    @Override
    public boolean onCreateOptionsMenu(Menu menu) 
    {
        menu.add(0,MENU_ADDVISIT, 0, R.string.AddVisit).setIcon(R.drawable.visitadd);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) 
    {
        switch (item.getItemId()) 
        {
            case MENU_ADDVISIT:
            {
            	VisitSelected = null;
                Intent i = new Intent(ReturnVisitVisits.this, ReturnVisitVisit.class);
                startActivity(i);
                return true;
            }
        }
        return false;
    }
    
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) 
    {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        // ArrayAdapter.getItemId returns the position, so ItemSelected holds the row index into
        // Visits.
        ItemSelected=(int) getListAdapter().getItemId(info.position);
        
        menu.add(0, CONTEXTMENU_DELETEITEM, 0,getString(R.string.Delete));
        menu.add(0, CONTEXTMENU_EDITITEM, 0,getString(R.string.Edit));
        menu.add(0, CONTEXTMENU_ADDITEM, 0,getString(R.string.AddVisit));
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) 
    {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
       	// Recomputed from the menu info so the chosen action uses the row that was long-pressed.
       	ItemSelected=(int) getListAdapter().getItemId(info.position);
    	
        switch (item.getItemId()) 
        {
        	case CONTEXTMENU_DELETEITEM:
        	{
        		AlertDialog.Builder builder = new AlertDialog.Builder(this);
            	builder.setMessage(getString(R.string.Sure))
            	       .setPositiveButton("Yes", AskingForDelete)
            	       .setNegativeButton("No", AskingForDelete);
            	AlertDialog alert = builder.create();
            	alert.setTitle(getString(R.string.TakeCare));
            	alert.setIcon(R.drawable.exclamation);
            	alert.show();
           	return true;
            }
        	
            case CONTEXTMENU_EDITITEM: 
            {
            	VisitSelected = Visits.get(ItemSelected);
            	Intent editIntent = new Intent(ReturnVisitVisits.this, ReturnVisitVisit.class);
                startActivity(editIntent);
                return true;
            }

            case CONTEXTMENU_ADDITEM: 
            {
            	VisitSelected = null;
            	Intent addIntent = new Intent(ReturnVisitVisits.this, ReturnVisitVisit.class);
                startActivity(addIntent);
            	return true;
            }
        }
        return false;
    }
    
	  DialogInterface.OnClickListener AskingForDelete = new DialogInterface.OnClickListener() 
	  {
	        public void onClick(DialogInterface dialog, int which) 
	        {
	            switch (which)
	            {
	                case DialogInterface.BUTTON_POSITIVE:
	                	// Deletes from the database first, then drops the same position from the
	                	// in-memory list, then calls onResume directly to rebind the adapter.
	                	// remove gets an int here, so it removes by position.
	                	DB_ReturnVisitVisits.Manager(getApplicationContext()).delete(Visits.get(ItemSelected));
	            		ReturnVisits.ReturnVisitSelected.getVisits().remove(ItemSelected);
	            		onResume();
	                    break;
	
	                case DialogInterface.BUTTON_NEGATIVE:
	                	break;
	            }
	        }
	    };
}
