/*
 * Edits an existing visit of the selected return visit, or creates a new one, and for a new visit
 * adds its counts to that day's report. onCreate fills the result and publication spinners from
 * string arrays and sets the date fields to today. When ReturnVisitVisits.VisitSelected is set,
 * onCreate then copies that visit into the widgets. Picking a publication reloads
 * PublicationsDescriptions and rebuilds the description spinner. Saving writes the widgets back
 * into Visit and inserts or updates it, and a new visit also updates DB_Report and asks about
 * adding an event. Year, Month and Day are shared by the date picker, updateDisplay and the save
 * step.
 */
package otm.ui.returnvisits;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TimePicker;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

import otm.bl.BLReport;
import otm.bl.BLReturnVisitVisit;
import otm.db.DB_Report;
import otm.db.DB_ReturnVisitVisits;
import otm.ui.AddEvent;
import otm.ui.R;
import otm.ui.biblestudies.BibleStudy;

public class ReturnVisitVisit extends Activity 
{
	/**
	 * Id passed to showDialog and matched in onCreateDialog to build the date picker.
	 */
	protected static final int DATE_DIALOG = 0;
	/**
	 * The visit being edited: taken from VisitSelected in onCreate, or created on save when
	 * adding.
	 */
	public BLReturnVisitVisit Visit = null;
	private Context context;
	/**
	 * Year is the full year, Month is zero-based as Calendar and DatePicker use it, and Day is the
	 * day of month.
	 */
	private int Year;
	private int Month;
	private int Day;
	private Button SelectDate;
	private String[] Results;
	private String[] Publications;
	/**
	 * Replaced by UpdatePublicationsDescriptions; the description spinner's adapter is built from
	 * whatever array this holds at that moment.
	 */
	private String[] PublicationsDescriptions;
	
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.returnvisitvisit);
        context = this;
        
        Results = getResources().getStringArray(R.array.ResultsRV); 
        final Spinner Spinner1 = (Spinner) findViewById(R.id.SelectResult);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, Results);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Spinner1.setAdapter(adapter);
        
        Publications = getResources().getStringArray(R.array.Publications); 
        final Spinner SpinnerPublications = (Spinner) findViewById(R.id.SelectPublication);
        ArrayAdapter<String> adapterP = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, Publications);
        adapterP.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        SpinnerPublications.setAdapter(adapterP);
        // The description spinner gets its adapter only from this listener, so its list follows
        // the chosen publication.
        SpinnerPublications.setOnItemSelectedListener(ItemSelected);

        SelectDate= (Button) findViewById(R.id.SelectDate);
        SelectDate.setOnClickListener(new View.OnClickListener()
        {
			public void onClick(View v) 
			{
				showDialog(DATE_DIALOG);
			}
		});
        
        // Today's date is the default; edit mode overwrites these fields with the stored visit's
        // date below.
        final Calendar c = Calendar.getInstance();
		Year = c.get(Calendar.YEAR);
		Month = c.get(Calendar.MONTH);
		Day = c.get(Calendar.DAY_OF_MONTH);
        
		// display the current date
		updateDisplay();
		
        Button button = (Button) findViewById(R.id.ButtonSave);
        button.setOnClickListener(VisitSave);
        
        // A non-null VisitSelected means edit mode; the list screen sets it before starting this
        // activity, and sets it to null for a new visit.
        if (ReturnVisitVisits.VisitSelected != null)
        {
        	Visit = ReturnVisitVisits.VisitSelected;
        	
        	Spinner SP = (Spinner) findViewById(R.id.SelectResult);
        	// GetPosition falls back to 0, so a stored value missing from the array selects the
        	// first entry.
        	SP.setSelection(GetPosition(Results,Visit.getState()));
        	
        	Spinner SP1 = (Spinner) findViewById(R.id.SelectPublication);
        	SP1.setSelection(GetPosition(Publications,Visit.getPublication()));
        	
        	// Loads the description array for the stored publication so the stored description can
        	// be looked up in it.
        	UpdatePublicationsDescriptions(SP1.getSelectedItemPosition());
        	Spinner SP2 = (Spinner) findViewById(R.id.SelectPublicationDescription);
        	SP2.setSelection(GetPosition(PublicationsDescriptions,Visit.getPublicationDescription()));

        	EditText ET = (EditText) findViewById(R.id.Question);
            ET.setText(Visit.getQuestion());
            
            EditText ET1 = (EditText) findViewById(R.id.Notes);
            ET1.setText(Visit.getNotes());
            
            // Date.getYear counts from 1900 and getMonth is zero-based, so adding 1900 restores
            // the full year while Month keeps the same convention as the picker.
            Year = Visit.getDateAndTime().getYear() + 1900;
        	Month = Visit.getDateAndTime().getMonth();
        	Day = Visit.getDateAndTime().getDate();
            updateDisplay();
            
            TimePicker TP = (TimePicker) findViewById(R.id.TimePicker);
            TP.setCurrentHour(Visit.getDateAndTime().getHours());
            TP.setCurrentMinute(Visit.getDateAndTime().getMinutes());
        }
    }
    
    /**
     * Rebuilds the description spinner whenever a publication is chosen, including the selection
     * the framework reports after the adapter is first set.
     */
    private AdapterView.OnItemSelectedListener ItemSelected = new AdapterView.OnItemSelectedListener() 
    {
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) 
        {
        	UpdatePublicationsDescriptions(position);
        	
        	Spinner SpinnerDescriptions = (Spinner) findViewById(R.id.SelectPublicationDescription);
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(getBaseContext(), android.R.layout.simple_spinner_item, PublicationsDescriptions);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            SpinnerDescriptions.setAdapter(adapter);
            
            if (ReturnVisitVisits.VisitSelected != null)
            {
            	// In edit mode the stored description is reselected; after switching to another
            	// publication it is usually absent, so GetPosition gives entry 0.
            	SpinnerDescriptions.setSelection(GetPosition(PublicationsDescriptions,ReturnVisitVisits.VisitSelected.getPublicationDescription()));
            }
            else
                if (position == 0)
                	SpinnerDescriptions.setSelection(Month);
        }
            
        public void onNothingSelected(AdapterView<?> parent) 
        {
          // Do nothing.
        }
    };

    /**
     * Maps a publication position to its description array: positions 0, 5 and 6 all use
     * Magazines, and 4 gets a single "-" entry. Any other value leaves the previous array in
     * place.
     */
    private void UpdatePublicationsDescriptions(int publication)
    {
    	if (publication == 0)
    		PublicationsDescriptions = getResources().getStringArray(R.array.Magazines);
    	
    	if (publication == 1)
    		PublicationsDescriptions = getResources().getStringArray(R.array.Tracts);
    	
    	if (publication == 2)
    		PublicationsDescriptions = getResources().getStringArray(R.array.Broucheres);

    	if (publication == 3)
    		PublicationsDescriptions = getResources().getStringArray(R.array.Books);

    	if (publication == 4)
    	{
    		String[] nothing = {"-"};
    		PublicationsDescriptions = nothing;
    	}
    	
    	if (publication == 5)
    		PublicationsDescriptions = getResources().getStringArray(R.array.Magazines);
    	
    	if (publication == 6)
    		PublicationsDescriptions = getResources().getStringArray(R.array.Magazines);
    }
    
    private View.OnClickListener VisitSave = new View.OnClickListener() 
    {
        public void onClick(View v) 
        {
        	// With no visit selected, a fresh visit is created and put at the front of the return
        	// visit's list, so the list screen shows it first when it resumes.
        	if (ReturnVisitVisits.VisitSelected == null)
	        {
	        	Visit = new BLReturnVisitVisit();
	        	ReturnVisits.ReturnVisitSelected.getVisits().add(0,Visit);
	        }
	        
        	Visit.setReturnVisitId(ReturnVisits.ReturnVisitSelected.getId());
        	
            EditText ET = (EditText) findViewById(R.id.Notes);
            Visit.setNotes(ET.getText().toString());
        	
            EditText ET1 = (EditText) findViewById(R.id.Question);
            Visit.setQuestion(ET1.getText().toString());
            
            Spinner SP = (Spinner) findViewById(R.id.SelectResult);
            Visit.setState(SP.getSelectedItem().toString());

            Spinner SP1 = (Spinner) findViewById(R.id.SelectPublication);
            Visit.setPublication(SP1.getSelectedItem().toString());

            Spinner SP2 = (Spinner) findViewById(R.id.SelectPublicationDescription);
            Visit.setPublicationDescription(SP2.getSelectedItem().toString());
            
            TimePicker TP = (TimePicker) findViewById(R.id.TimePicker);
            // The deprecated Date constructor takes year minus 1900 and a zero-based month,
            // matching how Year and Month are stored.
            Visit.setDateAndTime(new Date(Year-1900,Month,Day,TP.getCurrentHour(),TP.getCurrentMinute()));
            
            boolean IsNewVisit = false;
            
            // A visit without an id is treated as new: it gets a random UUID and is inserted; one
            // with an id is updated instead.
            if (Visit.getId() == null)
            {
                
                // If is a new
                Visit.setId(UUID.randomUUID().toString());
                DB_ReturnVisitVisits.Manager(getApplicationContext()).insert(Visit);
                IsNewVisit = true;
            } else 
            {
               // Else, tell to the database that we must update the previous visit.
            	DB_ReturnVisitVisits.Manager(getApplicationContext()).update(Visit);
            }
            
            // Report counts are added only for new visits, so re-saving an edited visit does not
            // count it twice.
            if (IsNewVisit)
            {
            	boolean AddRV = false;
            	boolean AddMag = false;
            	boolean AddBro = false;
            	boolean AddBook = false;
            	boolean AddSingleMag = false;
            	
            	Spinner SpinnerPublications = (Spinner) findViewById(R.id.SelectPublication);
            	Spinner Spinner1 = (Spinner) findViewById(R.id.SelectResult);

            	// ArrayAdapter.getItemId returns the position, so these checks compare spinner
            	// positions. A return visit is counted only when the list already held an earlier
            	// visit (the new one is at index 0) and the result is not the second entry.
            	if ((ReturnVisits.ReturnVisitSelected.getVisits().size() > 1) & (Spinner1.getSelectedItemId()!=1))
            		AddRV = true;
            	// Publication position 0 adds two magazines, 5 and 6 add one magazine, 2 adds a
            	// brochure and 3 adds a book; 1 and 4 add nothing.
            	if (SpinnerPublications.getSelectedItemId()==0)
            		AddMag = true;
            	if (SpinnerPublications.getSelectedItemId()==2)
            		AddBro = true;
            	if (SpinnerPublications.getSelectedItemId()==3)
            		AddBook = true;
            	if (SpinnerPublications.getSelectedItemId()==5)
            		AddSingleMag = true;
            	if (SpinnerPublications.getSelectedItemId()==6)
            		AddSingleMag = true;
            	
            	// Fetches the report for the visit's day; when none exists, a new one is made for
            	// that day with a random id.
            	BLReport DayRep = DB_Report.Manager(getBaseContext()).selectReport(Day,Month,Year);
    			
            	if (DayRep == null)
    			{
    				DayRep = new BLReport();
    				DayRep.setDay(new Date(Year-1900,Month,Day));
    				DayRep.setId(UUID.randomUUID().toString());
    			}

    			// Collects one line per counted item for the toast; when no return visit is
    			// counted, the text starts with a newline.
    			String ThingsAdded = "";
    			if (AddRV)
    			{
    				DayRep.setReturnVisits(DayRep.getReturnVisits()+1);
    				ThingsAdded="1 "+getString(R.string.ReturnVisit);
    			}
    			if (AddMag)
    			{ 
    				DayRep.setMagazines(DayRep.getMagazines()+2);
    				ThingsAdded=ThingsAdded+"\n"+"2 "+getString(R.string.Magazines);
    			}
    			if (AddSingleMag)
    			{ 
    				DayRep.setMagazines(DayRep.getMagazines()+1);
    				ThingsAdded=ThingsAdded+"\n"+"1 "+getString(R.string.Magazines);
    			}
    			if (AddBro)
    			{
    				DayRep.setBrouchers(DayRep.getBrouchers()+1);
    				ThingsAdded=ThingsAdded+"\n"+"1 "+getString(R.string.Broucheres);
    			}
    			if (AddBook)
    			{
    				DayRep.setBooks(DayRep.getBooks()+1);
    				ThingsAdded=ThingsAdded+"\n"+"1 "+getString(R.string.Books);
    			}
    			
    			// ThingsAdded keeps the original literal unless some branch reassigns it by
    			// concatenation, so this reference check means "something was counted"; the report
    			// is written only then.
    			if (ThingsAdded != "")
    			{
    				DB_Report.Manager(getApplicationContext()).update(DayRep);
    				Toast.makeText(getBaseContext(),getResources().getString(R.string.ElementsAdded)+"\n"+ThingsAdded,Toast.LENGTH_LONG).show();
    			}
            	
            	// Both answers close this screen. Yes also opens AddEvent after clearing
            	// BibleStudy.BibleStudy.
            	AlertDialog.Builder builder = new AlertDialog.Builder(context);
            	// Both buttons share AskingForNewEvent, which tells them apart by the button
            	// constant.
            	builder.setMessage(getString(R.string.AddNewEventQuestion))
            	       .setPositiveButton("Yes", AskingForNewEvent)
            	       .setNegativeButton("No", AskingForNewEvent);
            	AlertDialog alert = builder.create();
            	alert.setTitle(getString(R.string.ForTheNextVisit));
            	alert.setIcon(R.drawable.calendersmall);
            	alert.show();
            }
        }
      };
      
	  DialogInterface.OnClickListener AskingForNewEvent = new DialogInterface.OnClickListener() 
	  {
	        public void onClick(DialogInterface dialog, int which) 
	        {
	            switch (which)
	            {
	                case DialogInterface.BUTTON_POSITIVE:
	                	// finish() only marks the activity to close, so the lines after it still
	                	// run in this callback.
	                	finish();
	                	BibleStudy.BibleStudy = null;
	                	Intent i=new Intent(ReturnVisitVisit.this,AddEvent.class);
	                	startActivity(i);
	                    break;
	
	                case DialogInterface.BUTTON_NEGATIVE:
	                	finish();
	                    break;
	            }
	        }
	    };
      
	    /**
	     * Stores the picked date in the shared fields, with a zero-based month as DatePicker
	     * reports it, and refreshes the button text.
	     */
	    private DatePickerDialog.OnDateSetListener mDateSetListener = 
	        new DatePickerDialog.OnDateSetListener() 
	        {
		        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) 
		        {
		        	Year = year;
		        	Month = month;
		        	Day = dayOfMonth;
		            updateDisplay();
		        }
	    	};
	    	
	    /**
	     * Shows the Year/Month/Day fields on the date button; SelectDate must already be assigned,
	     * which onCreate does before its first call.
	     */
	    private void updateDisplay() 
	    {
	    	Date D = new Date(Year-1900,Month,Day);
	    	SimpleDateFormat sdf = new SimpleDateFormat("EEE, d MMM yyyy");
	        this.SelectDate.setText(sdf.format(D));
	    }
	    
	    /**
	     * Activity calls this only on the first showDialog for an id, so the picker starts at the
	     * Year/Month/Day held at that first opening.
	     */
	    protected Dialog onCreateDialog(int id) 
	    {
	        switch (id) 
	        {
	        	case DATE_DIALOG:
	        		return new DatePickerDialog(this,mDateSetListener,
               			Year, Month, Day);
	        }
	        return null;
	    }
	    
	    /**
	     * Linear search with compareTo that returns the first index equal to value, or 0 when
	     * nothing matches or the list is empty.
	     */
	    private int GetPosition(String[] list,String value)
	    {
	    	for(int i=0 ; i<list.length ; i++)
	    	{
	    		if (list[i].compareTo(value)==0)
	    			return i;		
	    	}
	    	return 0;
	    }
}
