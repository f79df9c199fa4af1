/*
 * Shows one Bible study as a list of label/value rows and turns taps on some rows into actions.
 * The study id arrives in the "IdBibleStudy" extra; onResume fetches the study into the static
 * BibleStudy field and rebuilds seven rows in Elementos for the adapter to show. A row tap is
 * dispatched by comparing that row's label text with localized strings, so the labels must stay
 * distinct. The options menu edits, deletes after confirmation, or toggles the stopped mark,
 * writing each change through DB_BibleStudies.
 */
package otm.ui.biblestudies;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import otm.bl.BLBibleStudy;
import otm.bl.Element;
import otm.db.DB_BibleStudies;
import otm.ui.Map;
import otm.ui.R;

public class BibleStudy extends ListActivity {
	
	// Constantes
	private static final int MENU_EDITBIBLESTUDY  = Menu.FIRST+1;
	private static final int MENU_DELETEBIBLESTUDY  = Menu.FIRST+2;
	private static final int MENU_MARKBIBLESTUDY  = Menu.FIRST+3;
	
	private ArrayList<Element> Elementos = null;
	private BibleStudyAdapter Adaptador;
	
	/**
	 * Loaded by onResume and read by the menu, the delete listener and the mark toggle.
	 */
	public static BLBibleStudy BibleStudy;
	
	public String IdBibleStudy;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list);
		
		Elementos = new ArrayList<Element>();

		// The adapter wraps Elementos itself, so onResume must fill that list in place rather than
		// replace it.
		Adaptador = new BibleStudyAdapter(this, R.layout.twoitemsrow2, Elementos);
		setListAdapter(Adaptador);				
		
	    // Read once here; every reload in onResume uses this id.
	    IdBibleStudy = this.getIntent().getExtras().getString("IdBibleStudy");
	    
	    ListView lv = getListView();
	    lv.setTextFilterEnabled(true);

	    lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				
				TextView tt = (TextView) arg1.findViewById(R.id.toptext);
                String Pulsado = tt.getText().toString();
                         
                // Telephone and Mobile rows act alike: the shown number is dialled with
                // ACTION_CALL, which places the call directly instead of opening the dialer.
                if(Pulsado.equals(getString(R.string.Telephone))){
                TextView tb = (TextView) arg1.findViewById(R.id.bottomtext);
                String num = tb.getText().toString();
                
                Intent intent = new Intent(Intent.ACTION_CALL); 
                intent.setData(Uri.parse("tel:"+num)); 
                startActivity(intent);  
                }
                
                if(Pulsado.equals(getString(R.string.Mobile))){
                    TextView tb = (TextView) arg1.findViewById(R.id.bottomtext);
                    String num = tb.getText().toString();
                    
                    Intent intent = new Intent(Intent.ACTION_CALL); 
                    intent.setData(Uri.parse("tel:"+num)); 
                    startActivity(intent);  
                    }
				
				// Map receives the shown address in the "Direccion" extra.
				if(Pulsado.equals(getString(R.string.LookOnTheMap))){
	                TextView tb = (TextView) arg1.findViewById(R.id.bottomtext);
	                String dir = tb.getText().toString();
	                
	                Bundle bundle = new Bundle();
	        		bundle.putString("Direccion", dir);
	        		
	                Intent i = new Intent(BibleStudy.this, Map.class);
		    		i.putExtras(bundle);
	                startActivity(i);  
	           }
				
				if(Pulsado.equals(getString(R.string.NavigateTo))){
					try  
					{  
						TextView tb = (TextView) arg1.findViewById(R.id.bottomtext);
		                String dir = tb.getText().toString();
						
					    // The address text is appended as the q parameter of a google.navigation
					    // URI. Any exception from starting it, such as no app handling that
					    // scheme, is caught, and the tap then does nothing.
					    String uri = "google.navigation:q=" + dir;  
					    Intent i = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));  
				          startActivity(i);  
				    }  
				    catch (Exception e)   
				    {  
				     }
				}
			}
		});	       
	    
	}
	
	DialogInterface.OnClickListener AskingForDelete = 	new  DialogInterface.OnClickListener () {
		   		public void onClick (DialogInterface dialog, int which) {
		      		switch (which) {
		      		case DialogInterface.BUTTON_POSITIVE:

		  					// Deletes the study loaded in onResume and closes this screen; the
		  					// negative button does nothing.
		  					DB_BibleStudies.Manager(getApplicationContext()).deleteBS(BibleStudy);
		  					
							finish();
		      	    
		      				break;
		      		default:
		      			break;
		      		}
		   		}
	};
		
	public void onResume(){
		super.onResume();
		
		// Reloading by id here picks up changes saved by the edit screen or by the mark toggle.
		BibleStudy = DB_BibleStudies.Manager(getApplicationContext()).selectId(IdBibleStudy);
						
		Adaptador.notifyDataSetChanged();
		
		// Cleared before refilling, so each pass yields exactly seven rows. NavigateTo and
		// LookOnTheMap both carry the complete address, and the last row joins day and time as
		// "day - time".
		Elementos.clear();
		Elementos.add(new Element(getString(R.string.BS_Name),  BibleStudy.getName()));
		Elementos.add(new Element(getString(R.string.NavigateTo), BibleStudy.getCompleteAdress()));
		Elementos.add(new Element(getString(R.string.LookOnTheMap), BibleStudy.getCompleteAdress()));
		Elementos.add(new Element(getString(R.string.Telephone), BibleStudy.getTelefone()));
		Elementos.add(new Element(getString(R.string.Mobile), BibleStudy.getMobile()));
		Elementos.add(new Element(getString(R.string.BS_MainPublication), BibleStudy.getMainPublication()));
		Elementos.add(new Element(getString(R.string.BS_StudyDay), BibleStudy.getDay() + " - " + BibleStudy.getTime()) );
		
		Adaptador.notifyDataSetChanged();		
	}
	
		// create menu
		public boolean onCreateOptionsMenu(Menu menu) {
			
	        menu.add( 
	             0, MENU_EDITBIBLESTUDY, 0, R.string.BS_Edit
	             ).setIcon(R.drawable.biblestudyedit);
	        menu.add( 
		             0, MENU_DELETEBIBLESTUDY, 0, getString(R.string.BS_Delete)
		             ).setIcon(R.drawable.biblestudydelete);
	        
	        // Reads the study that onResume loaded; the entry names the action that flips the
	        // current state.
	        if(BibleStudy.getHowIs().compareTo(getString(R.string.Stopped)) == 0)
				menu.add( 
			             0, MENU_MARKBIBLESTUDY, 0, getString(R.string.BS_UnMark)
			             ).setIcon(R.drawable.biblestudy);
	        else
				menu.add( 
			             0, MENU_MARKBIBLESTUDY, 0, getString(R.string.BS_Mark)
			             ).setIcon(R.drawable.biblestudymark);
	        
	        return true;
		}

		// Click over menu items
		public boolean onOptionsItemSelected(MenuItem item) {
			boolean estado = false;
			// Shared by the cases; only the edit case fills it.
			Bundle bundle = new Bundle();
			
			switch (item.getItemId())
			{
			case MENU_EDITBIBLESTUDY:
				
	    		bundle.putString("IdBibleStudy", BibleStudy.getId());

	    		Intent i = new Intent(this, BibleStudyAdd.class);
	    		i.putExtras(bundle);
	    		startActivity(i);
	    	
	    		estado = true;
				break;
				
			case MENU_DELETEBIBLESTUDY:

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
				
			case MENU_MARKBIBLESTUDY:
				
				// Toggle, as the entry offers it: Stopped is cleared to empty, and any other value
				// becomes Stopped.
				if(BibleStudy.getHowIs().compareTo(getString(R.string.Stopped)) != 0)
					BibleStudy.setHowIs(getString(R.string.Stopped));
				else
					BibleStudy.setHowIs("");
				
				DB_BibleStudies.Manager(getApplicationContext()).update(BibleStudy);
			
				// Reloads from storage, so the check below sees the value just saved.
				this.onResume();
				// The menu is built once, so the entry is turned to the opposite action here.
				if(BibleStudy.getHowIs().compareTo(getString(R.string.Stopped)) == 0)
					item.setTitle(R.string.BS_UnMark).setIcon(R.drawable.biblestudy);
				else
					item.setTitle(R.string.BS_Mark).setIcon(R.drawable.biblestudymark);
			
				estado = true;
	
				break;
			}
			return estado;
		}	
}
