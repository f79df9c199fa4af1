/*
 * Lists all stored Bible studies and leads to viewing, adding, editing, deleting or marking them.
 * onResume reloads the list from DB_BibleStudies and binds a fresh adapter, and each change made
 * here calls onResume again to show the stored state. Context-menu actions record the touched row
 * in ItemSelected, and the delete dialog's listener reads it later, so that field must be set
 * before the dialog is shown. Tapping a row opens BibleStudyTab with the study's id in the
 * "IdBibleStudy" extra.
 */
package otm.ui.biblestudies;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;

import otm.bl.BLBibleStudy;
import otm.db.DB_BibleStudies;
import otm.ui.MapShowAllBS;
import otm.ui.R;

public class BibleStudies extends ListActivity {
	/**
	 * Options-menu ids, matched in onOptionsItemSelected; the context-menu ids below start at
	 * Menu.FIRST and belong to a separate menu.
	 */
	private static final int MENU_ADDBibleStudy  = 0;
	private static final int MENU_LOOKBibleStudes  = 5;
	private static final int CONTEXTMENU_DELETEITEM = Menu.FIRST;
	private static final int CONTEXTMENU_EDITITEM = Menu.FIRST+1;
	private static final int CONTEXTMENU_ADDITEM = Menu.FIRST+2;
	private static final int CONTEXTMENU_MARKITEM = Menu.FIRST+3;

	/**
	 * Rows as loaded by onResume; list positions index straight into this list.
	 */
	private ArrayList<BLBibleStudy> BibleStudies = null;
	private BibleStudiesAdapter Adaptador;

	/**
	 * Position of the row the context menu was opened for; ArrayAdapter.getItemId returns the
	 * position, so this value is an index into BibleStudies.
	 */
	private int ItemSelected;
	
	public static BLBibleStudy BibleStudySelected = null;
	
	/**
	 * Add button handler: starts BibleStudyAdd with a null "IdBibleStudy", whereas the edit path
	 * puts a study's id in the same extra.
	 */
	private OnClickListener AddButtonBibleStudies = new OnClickListener()
    {
        public void onClick(View v)
        {
        	Bundle bundle = new Bundle();
    		bundle.putString("IdBibleStudy", null);

    		Intent i = new Intent(BibleStudies.this, BibleStudyAdd.class);
    		i.putExtras(bundle);
    		startActivity(i);
        }
    };
    
	
    
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listbiblestudys);
		
		ListView lv = getListView();
	    lv.setTextFilterEnabled(true);

	    lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				
				Bundle bundle = new Bundle();
	    		// arg2 is the tapped position, used as an index into the list loaded in onResume.
	    		bundle.putString("IdBibleStudy", BibleStudies.get(arg2).getId());

	    		Intent i = new Intent(BibleStudies.this, BibleStudyTab.class);
	    		i.putExtras(bundle);
	    		startActivity(i);
			}
		});
	    
	    // A long press on a row opens the menu built in onCreateContextMenu.
	    registerForContextMenu(getListView());
	    
	    Button button=(Button)findViewById(R.id.AddButtonBibleStudies); 
	    button.setOnClickListener(AddButtonBibleStudies);
	}
	
	public void onResume(){
		super.onResume();
		// Reloading here means that returning from the add, edit or tab screens shows the stored
		// data; the adapter is rebuilt around the new list on each pass.
		BibleStudies = DB_BibleStudies.Manager(getApplicationContext()).selectAll();
		Adaptador = new BibleStudiesAdapter(this, R.layout.biblestudyitem, BibleStudies);
		setListAdapter(Adaptador);
		
		Adaptador.notifyDataSetChanged();
		
	}
	
		// create menu
		public boolean onCreateOptionsMenu(Menu menu) {
			
	        menu.add( 
	              0, MENU_ADDBibleStudy, 0, R.string.Add_BS 
	             ).setIcon(R.drawable.biblestudyadd);
	        menu.add( 
		              0, MENU_LOOKBibleStudes, 0, R.string.SeeOnTheMap  
		             ).setIcon(R.drawable.map);
	        
	        return true;
		}

		// Click over menu items
		public boolean onOptionsItemSelected(MenuItem item) {
			// Stays false for ids not handled here, so the system treats such a selection as not
			// consumed.
			boolean estado = false;
			
			switch (item.getItemId())
			{
			case MENU_ADDBibleStudy:
		    	Bundle bundle = new Bundle();
	    		bundle.putString("IdBibleStudy", null);

	    		Intent i = new Intent(this, BibleStudyAdd.class);
	    		i.putExtras(bundle);
	    		startActivity(i);
	    		estado = true;
				break;
			case MENU_LOOKBibleStudes:
				Intent im = new Intent(this, MapShowAllBS.class);
				startActivity(im);
				estado = true;
				break;	
			}
				
			return estado;
		}
		
		public void onCreateContextMenu(ContextMenu menu, View view, ContextMenuInfo menuInfo){

		    AdapterContextMenuInfo info = (AdapterContextMenuInfo) menuInfo;

		    // Recorded so the mark check below, onContextItemSelected and the delete dialog can
		    // all find the same row.
		    ItemSelected = (int)getListAdapter().getItemId(info.position);

		    menu.add(0, CONTEXTMENU_DELETEITEM, 0, getString(R.string.BS_Delete));
		    menu.add(0, CONTEXTMENU_EDITITEM, 0, getString(R.string.BS_Edit));
		    menu.add(0, CONTEXTMENU_ADDITEM, 0, getString(R.string.Add_BS));
		    
		    // The fourth entry offers the opposite of the current state: a study whose HowIs
		    // equals the localized Stopped text gets unmark, and any other study gets mark.
		    if(BibleStudies.get(ItemSelected).getHowIs().compareTo(getString(R.string.Stopped)) == 0)
				menu.add(0, CONTEXTMENU_MARKITEM, 0, getString(R.string.BS_UnMark));			
		    else
				menu.add(0, CONTEXTMENU_MARKITEM, 0, getString(R.string.BS_Mark));			
		    
		}

		public boolean onContextItemSelected(MenuItem item) {

		    AdapterContextMenuInfo info = (AdapterContextMenuInfo) item.getMenuInfo();
		
		    // Set again from the item's own menu info, so the index matches the row this menu was
		    // opened on.
		    ItemSelected = (int)getListAdapter().getItemId(info.position);

		    boolean estado = false;
		    
		    switch(item.getItemId()) {
		    
		      case CONTEXTMENU_DELETEITEM:		    	
		    	// Deletion waits for the dialog. Both buttons share AskingForDelete, which acts
		    	// only on the positive one and reads ItemSelected at that moment.
		    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
		    	builder.setMessage(getString(R.string.Sure))
		    	       .setPositiveButton("Yes", AskingForDelete)
		    	       .setNegativeButton("No", AskingForDelete);
		    	AlertDialog alert = builder.create();
		    	alert.setTitle(getString(R.string.TakeCare));
		    	alert.setIcon(R.drawable.exclamation);
		    	alert.show();
		        estado = true;
		        break;
		        
		      case CONTEXTMENU_EDITITEM:
		    	  
		    	  Bundle bundle2 = new Bundle();
		    		bundle2.putString("IdBibleStudy", BibleStudies.get(ItemSelected).getId());

		    		Intent i2 = new Intent(this, BibleStudyAdd.class);
		    		i2.putExtras(bundle2);
		    		startActivity(i2);
			    		    	  
	    		estado = true;
		        break;
		        
		      case CONTEXTMENU_ADDITEM:
			    	Bundle bundle = new Bundle();
		    		bundle.putString("IdBibleStudy", null);

		    		Intent i = new Intent(this, BibleStudyAdd.class);
		    		i.putExtras(bundle);
		    		startActivity(i);
		    		estado = true;
		        	break;
		        	
		      case CONTEXTMENU_MARKITEM:

		    	  // Toggle, as the entry offers it: Stopped is cleared to empty, and any other value
		    	  // becomes Stopped.
		    	  if(BibleStudies.get(ItemSelected).getHowIs().compareTo(getString(R.string.Stopped)) != 0)
		    		  BibleStudies.get(ItemSelected).setHowIs(getString(R.string.Stopped));
		    	  else
		    		  BibleStudies.get(ItemSelected).setHowIs("");
		    	  
		    	  // The change is written first; onResume then reloads the list from storage so
		    	  // the row's icon follows the new state.
		    	  DB_BibleStudies.Manager(getApplicationContext()).update(BibleStudies.get(ItemSelected));
		    	  this.onResume();
		    	  
		    	  estado = true;
		    	  
		    	  break;		    
		    }
		       
		    return estado;
		}

		/**
		 * The positive button deletes the study at ItemSelected and reloads the list. The negative
		 * button falls to default and does nothing, so the dialog simply closes.
		 */
		DialogInterface.OnClickListener AskingForDelete = 	new  DialogInterface.OnClickListener () {
			   		public void onClick (DialogInterface dialog, int which) {
			      		switch (which) {
			      		case DialogInterface.BUTTON_POSITIVE:

			  					DB_BibleStudies.Manager(getApplicationContext()).deleteBS(BibleStudies.get(ItemSelected));		               	    
			  			    	
			  					BibleStudies.this.onResume();
			      	    
			      				break;
			      		default:
			      			break;
			      		}
			   		}
		};
}
