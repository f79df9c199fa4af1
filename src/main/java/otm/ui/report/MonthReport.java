/*
 * Shows the totals of one month of reports and lets the user move between months, open the day
 * list or a day entry, and send the totals by email or SMS. The shown month and year live in
 * public static fields that MonthReportDetails also reads. onResume rebuilds the whole screen from
 * the database, so the navigation buttons change those fields and call onResume directly. Before
 * sending, when the monthly hours have a fractional part, the user may carry that fraction into a
 * new report dated one month later. The same amount is then subtracted from the report
 * selectLastReport returns for this month.
 */
package otm.ui.report;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.UUID;

import otm.bl.BLReport;
import otm.db.DB_Report;
import otm.ui.R;
import otm.ui.WhatsNew;

public class MonthReport extends Activity
{
	/**
	 * Zero-based month (0 is January, 11 is December), as Date.getMonth gives it. It is shared
	 * with MonthReportDetails, which lists the day reports of this same month, and onCreate resets
	 * it to the current month.
	 */
	public static int month=0;
	/**
	 * Holds Date.getYear's value, the calendar year minus 1900, and is passed to DB_Report in that
	 * form.
	 */
	public static int year=0;
	/**
	 * Item id for the other-months menu entry; Menu.NONE is 0, and the id is only compared against
	 * item ids in onOptionsItemSelected.
	 */
	private static final int OTHER_MONTHS = Menu.NONE;
	/**
	 * Totals of the shown month, reloaded by onResume and read by the send and carry code.
	 */
	private BLReport ReportMonth;
	private static final String PREFS_NAME = "Pref";


	private View.OnClickListener ButtonAddHours = new View.OnClickListener() 
	{
		public void onClick(View v) 
		{
			// Clears the day that MonthReportDetails sets before it opens DayReport, so DayReport
			// is not handed a previously picked day.
			MonthReportDetails.ReportDaySelected=null;
			Intent i = new Intent(MonthReport.this, DayReport.class);
			startActivity(i);
		}
	};

	private View.OnClickListener ButtonLookDetails = new View.OnClickListener() 
	{
		public void onClick(View v) 
		{
			Intent i = new Intent(MonthReport.this, MonthReportDetails.class);
			startActivity(i);
		}
	};

	private View.OnClickListener ButtonPrevious = new View.OnClickListener() 
	{
		public void onClick(View v) 
		{
			// Dropping the month picked in MonthsList makes onResume load month and year instead
			// of overwriting them from that pick.
			MonthsList.MonthReportSelected=null;
			month--;
			// Wraps January back to December of the previous year: month 0 becomes 11 and year
			// drops by one.
			if(month<0)
			{
				month=11;
				year--;
			}
			// Calling onResume directly reruns the query and refills every view for the new month
			// without restarting the activity.
			onResume();
		}
	};

	private View.OnClickListener ButtonNext = new View.OnClickListener() 
	{
		public void onClick(View v) 
		{
			MonthsList.MonthReportSelected=null;
			month++;
			// Wraps December (11) to January (0) of the next year.
			if(month>11)
			{
				month=0;
				year++;
			}
			onResume();
		}
	};

	private View.OnClickListener LookServiceYear = new View.OnClickListener() 
	{
		public void onClick(View v) 
		{
			Intent i = new Intent(MonthReport.this, ServiceYearReport.class);
			startActivity(i);
		}
	};

	private View.OnClickListener SendByEmail = new View.OnClickListener() 
	{
		public void onClick(View v) 
		{
			CarryForNextMonthEMail();
		}
	};


	/**
	 * Handles the answer to the carry question asked before an email. On Yes with hours 10.75, a
	 * new report holding the fraction 0.75 is inserted one month after ReportMonth's day, with all
	 * counts zero. The same 0.75 is subtracted from this month's last report, and ReportMonth is
	 * cut to 10 before the email is built. On No the email uses the hours unchanged.
	 */
	DialogInterface.OnClickListener AskingForCarryEMail = new DialogInterface.OnClickListener() 
	{
        public void onClick(DialogInterface dialog, int which)
        {
            switch (which)
            {
	        	case DialogInterface.BUTTON_POSITIVE:
	                //Yes button clicked
	        		//Se carga el acumulado mensual como los minutos de los siguientes
	        		
	        		Calendar cal = Calendar.getInstance();
	        		
	    			cal.setTime(ReportMonth.getDay()); //se pone la fecha al día que se le da
	    			
	    			BLReport DayRep=new BLReport();
	    			
	    			//Se obtienen los minutos del mes
	    			DayRep.setHours(ReportMonth.getHours()-(int)ReportMonth.getHours());
	    			// Calendar.add keeps the day of month when the next month has it and otherwise
	    			// clamps to that month's last day.
	    			cal.add(Calendar.MONTH, 1); //Se añade un mes
	    			DayRep.setDay(cal.getTime());
	    			DayRep.setMagazines(0);
	       			DayRep.setBrouchers(0);
	       			DayRep.setBooks(0);
	       			DayRep.setReturnVisits(0);
	    			
	    			// A fresh random UUID gives the inserted report its own id, apart from
	    			// existing reports.
	    			DayRep.setId(UUID.randomUUID().toString());
	
					// Se guarda el informe con los minutos en el mes siguiente
	    			DB_Report.Manager(getApplicationContext()).insert(DayRep);
	    			
	    			//Se resta al mes las horas que se han apuntado para el siguiente mes
	    			DayRep=DB_Report.Manager(getApplicationContext()).selectLastReport(month, year);
	    			// Takes the carried fraction out of this month so the stored totals do not
	    			// count it in both months.
	    			DayRep.setHours(DayRep.getHours()-(ReportMonth.getHours()-(int)ReportMonth.getHours()));
	    			DB_Report.Manager(getApplicationContext()).update(DayRep);
	    			
	    			//Y se continua como si la opción hubiera sido No
	    			ReportMonth.setHours((int)ReportMonth.getHours());
	        		SendByEmailAfterCarry();
	                break;

	            case DialogInterface.BUTTON_NEGATIVE:
	                //No button clicked
	        		//Se continua con la acción tras el arrastre
	        		SendByEmailAfterCarry();
	                break;
            }
        }
    };
	

	private View.OnClickListener SendSMS = new View.OnClickListener() 
	{
		public void onClick(View v) 
		{
			CarryForNextMonthSMS();
		}
	};

	/**
	 * Runs the same carry steps as AskingForCarryEMail but ends in the SMS path instead of the
	 * email one.
	 */
	DialogInterface.OnClickListener AskingForCarrySMS = new DialogInterface.OnClickListener() 
	{
        public void onClick(DialogInterface dialog, int which)
        {
            switch (which)
            {
	        	case DialogInterface.BUTTON_POSITIVE:
	                //Yes button clicked
	        		//Se carga el acumulado mensual como los minutos de los siguientes
	        		
	        		Calendar cal = Calendar.getInstance();
	        		
	    			cal.setTime(ReportMonth.getDay()); //se pone la fecha al día que se le da
	    			
	    			BLReport DayRep=new BLReport();
	    			
	    			//Se obtienen los minutos del mes
	    			DayRep.setHours(ReportMonth.getHours()-(int)ReportMonth.getHours());
	    			cal.add(Calendar.MONTH, 1); //Se añade un mes
	    			DayRep.setDay(cal.getTime());
	    			DayRep.setMagazines(0);
	       			DayRep.setBrouchers(0);
	       			DayRep.setBooks(0);
	       			DayRep.setReturnVisits(0);
	    			
	    			DayRep.setId(UUID.randomUUID().toString());
	
					// Se guarda el informe con los minutos en el mes siguiente
	    			DB_Report.Manager(getApplicationContext()).insert(DayRep);
	    			
	    			//Se resta al mes las horas que se han apuntado para el siguiente mes
	    			DayRep=DB_Report.Manager(getApplicationContext()).selectLastReport(month, year);
	    			DayRep.setHours(DayRep.getHours()-(ReportMonth.getHours()-(int)ReportMonth.getHours()));
	    			DB_Report.Manager(getApplicationContext()).update(DayRep);
	    			
	    			//Y se continua como si la opción hubiera sido No
	    			ReportMonth.setHours((int)ReportMonth.getHours());
	        		SendBySMSAfterCarry();
	                break;

	            case DialogInterface.BUTTON_NEGATIVE:
	                //No button clicked
	        		//Se continua con la acción tras el arrastre
	        		SendBySMSAfterCarry();
	                break;
            }
        }
    };

	private View.OnClickListener Goal = new View.OnClickListener() 
	{
		public void onClick(View v) 
		{
			Intent i = new Intent(MonthReport.this, Goal.class);
			startActivity(i);
		}
	};


    /**
     * Wires every button to its listener and starts on the current month. onResume runs after this
     * and loads and shows the data.
     */
    public void onCreate(Bundle savedInstanceState) 
	{
    	super.onCreate(savedInstanceState);

    	WhatsNew.HoursTip(this);

		setContentView(R.layout.reportmonth);

		//Preparar los botones
		Button AddHours = (Button) findViewById(R.id.AddHours);
		AddHours.setOnClickListener(ButtonAddHours);

		Button LookDetails = (Button) findViewById(R.id.LookDetails);
		LookDetails.setOnClickListener(ButtonLookDetails);

		Button Previous = (Button) findViewById(R.id.Previous);
		Previous.setOnClickListener(ButtonPrevious);

		Button Next = (Button) findViewById(R.id.Next);
		Next.setOnClickListener(ButtonNext);

		Button LookServiceYear = (Button) findViewById(R.id.LookServiceYear);
		LookServiceYear.setOnClickListener(this.LookServiceYear);

		Button SendByEmail = (Button) findViewById(R.id.SendByEmail);
		SendByEmail.setOnClickListener(this.SendByEmail);

		Button SMS = (Button) findViewById(R.id.SMS);
		SMS.setOnClickListener(SendSMS);

		Button Goal = (Button) findViewById(R.id.Goal);
		Goal.setOnClickListener(this.Goal);
		
		Calendar cal = Calendar.getInstance();

		// Date.getMonth and getYear give the zero-based month and the year minus 1900, the forms
		// that TotalMonth and selectMonth receive.
		month= cal.getTime().getMonth();
		year = cal.getTime().getYear();
    }


	/**
	 * Sets the main layout background from the saved "Theme" preference: 0, also the default when
	 * it is unset, picks green, and 1 and 2 pick two other drawables. Any other value keeps the
	 * current background. Every exception is swallowed, so a theme failure leaves the screen
	 * usable.
	 */
	private void ApplyTheme()
	{
		try
		{
			SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
			Integer Theme=settings.getInt("Theme",0);
	
			LinearLayout L = (LinearLayout)findViewById(R.id.MainLayout);
			
	        if (Theme==0)
	        {
	        	L.setBackgroundResource(R.drawable.green);
	        }
	        else if(Theme==1)
	        {
	        	L.setBackgroundResource(R.drawable.fondonegrowood);
	        }
	        else if(Theme==2)
	        {
	        	L.setBackgroundResource(R.drawable.fondonegronotebook);
	        }
	        
			L.postInvalidate();
		}
		catch (Exception Ex)
		{
		}
	}


	/**
	 * Runs on every return to the screen and on the direct calls from Previous and Next. It
	 * applies the theme, picks the month, loads its totals and fills each view.
	 */
	public void onResume()
	{
		super.onResume();
		
		ApplyTheme();

		// A month picked in MonthsList wins over the fields and overwrites them. It stays set
		// until Previous or Next clears it, so later resumes keep returning to that pick.
		if(MonthsList.MonthReportSelected==null)
		{
			ReportMonth=DB_Report.Manager(getBaseContext()).TotalMonth(month,year);
		}
		else
		{
			month=MonthsList.MonthReportSelected.getDay().getMonth();
			year=MonthsList.MonthReportSelected.getDay().getYear();

			ReportMonth=DB_Report.Manager(getBaseContext()).TotalMonth(month,year);
		}
		
		TextView ET = (TextView) findViewById(R.id.Month);
		SimpleDateFormat sdf = new SimpleDateFormat("MMMM yyyy");
        ET.setText(sdf.format(ReportMonth.getDay()));

		TextView ET1 = (TextView) findViewById(R.id.NumHours);
		// Shows up to two decimals with no trailing zeros (7.5 gives "7.5", 7.333 gives "7.33").
		// Replacing commas shows a point even in locales whose decimal separator is a comma.
		DecimalFormat df = new DecimalFormat("#.##"); 
		String value=df.format(ReportMonth.getHours()).replace(",", ".");
		ET1.setText(value);
		
		TextView ET2 = (TextView) findViewById(R.id.NumHoursRBC);
		ET2.setText(String.valueOf(ReportMonth.getRBCHours()));

		TextView ET3 = (TextView) findViewById(R.id.NumMagazines);
		ET3.setText(String.valueOf(ReportMonth.getMagazines()));

		TextView ET4 = (TextView) findViewById(R.id.NumBrouchers);
		ET4.setText(String.valueOf(ReportMonth.getBrouchers()));

		TextView ET5 = (TextView) findViewById(R.id.NumBooks);
		ET5.setText(String.valueOf(ReportMonth.getBooks()));

		TextView ET6 = (TextView) findViewById(R.id.NumReturnVisits);
		ET6.setText(String.valueOf(ReportMonth.getReturnVisits()));

		TextView ET7 = (TextView) findViewById(R.id.NumBibleStudies);
		ET7.setText(String.valueOf(ReportMonth.getStudies()));
	}

	public boolean onCreateOptionsMenu(Menu menu) 
	{
		menu.add(Menu.NONE, OTHER_MONTHS, Menu.NONE, R.string.OtherMonths).setIcon(R.drawable.calender);
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) 
	{
		switch (item.getItemId()) 
		{
			case OTHER_MONTHS:
				// Intent de entrada al listado de los meses y años
				Intent i = new Intent(this, MonthsList.class);
				startActivity(i);

				return true;
		}

		return false;
	}
	
	
	/**
	 * Builds a plain-text summary with one "label: value" line per total and offers it through an
	 * app chooser. The RBC line appears only when those hours are nonzero.
	 */
	public void SendByEmailAfterCarry()
	{
		SimpleDateFormat sdf = new SimpleDateFormat("MMMM yyyy");

		//Se construye el mensaje
        String body=getString(R.string.Hours)+": "+String.valueOf(ReportMonth.getHours()+"\n");
        if(ReportMonth.getRBCHours()!=0)
        	body+=getString(R.string.RBCHours)+": "+String.valueOf(ReportMonth.getRBCHours()+"\n");

        body+=getString(R.string.Magazines)+": "+String.valueOf(ReportMonth.getMagazines()+"\n");
        body+=getString(R.string.Broucheres)+": "+String.valueOf(ReportMonth.getBrouchers()+"\n");
        body+=getString(R.string.Books)+": "+String.valueOf(ReportMonth.getBooks()+"\n");
        body+=getString(R.string.ReturnVisits)+": "+String.valueOf(ReportMonth.getReturnVisits()+"\n");
        body+=getString(R.string.B_BibleStudies)+": "+String.valueOf(ReportMonth.getStudies()+"\n");
        
        // Se crea el intent
		Intent i = new Intent(Intent.ACTION_SEND);

		// The message/rfc822 type aims the chooser at email apps.
		i.setType("message/rfc822");
		i.putExtra(Intent.EXTRA_EMAIL, new String[]{""});
		i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.Report)+" "+sdf.format(ReportMonth.getDay()));
		i.putExtra(Intent.EXTRA_TEXT, body);

		//Se abre un selector para elegir donde enviarlo
		startActivity(Intent.createChooser(i,"Select email application."));		
	}


	/**
	 * Asks about carrying only when hours have a fractional part: 12.5 asks, 12.0 sends at once.
	 * The dialog's answer continues in AskingForCarryEMail.
	 */
	private void CarryForNextMonthEMail()
	{
		if(ReportMonth.getHours()-(int)ReportMonth.getHours()!=0)
		{
			//pregunta si se desean arrastrar minutos para el siguiente mes
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(getString(R.string.CarryForNextMonth))
			.setPositiveButton("Yes", AskingForCarryEMail)
			.setNegativeButton("No", AskingForCarryEMail);
			AlertDialog alert = builder.create();
			alert.setTitle(getString(R.string.Minutes));
			alert.setIcon(R.drawable.chronometer);
	    	alert.show();
		}
		else
		{
			SendByEmailAfterCarry();
		}
	}


	/**
	 * Builds the same lines as the email version, but with the report and month line first, since
	 * an SMS has no subject. ACTION_VIEW with the mms-sms type and the sms_body extra opens the
	 * messaging app prefilled.
	 */
	private void SendBySMSAfterCarry()
	{
		SimpleDateFormat sdf = new SimpleDateFormat("MMMM yyyy");

		String body = getString(R.string.Report)+" "+sdf.format(ReportMonth.getDay())+"\n";

        body+=getString(R.string.Hours)+": "+String.valueOf(ReportMonth.getHours()+"\n");
        if(ReportMonth.getRBCHours()!=0)
        	body+=getString(R.string.RBCHours)+": "+String.valueOf(ReportMonth.getRBCHours()+"\n");

        body+=getString(R.string.Magazines)+": "+String.valueOf(ReportMonth.getMagazines()+"\n");
        body+=getString(R.string.Broucheres)+": "+String.valueOf(ReportMonth.getBrouchers()+"\n");
        body+=getString(R.string.Books)+": "+String.valueOf(ReportMonth.getBooks()+"\n");
        body+=getString(R.string.ReturnVisits)+": "+String.valueOf(ReportMonth.getReturnVisits()+"\n");
        body+=getString(R.string.B_BibleStudies)+": "+String.valueOf(ReportMonth.getStudies()+"\n");
        
        Intent i = new Intent(Intent.ACTION_VIEW);

		i.putExtra("sms_body", body);
		i.setType("vnd.android-dir/mms-sms");
		startActivity(i);
	}

	/**
	 * SMS counterpart of CarryForNextMonthEMail; the dialog's answer continues in
	 * AskingForCarrySMS.
	 */
	private void CarryForNextMonthSMS()
	{
		if(ReportMonth.getHours()-(int)ReportMonth.getHours()!=0)
		{
			//pregunta si se desean arrastrar minutos para el siguiente mes
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(getString(R.string.CarryForNextMonth))
			.setPositiveButton("Yes", AskingForCarrySMS)
			.setNegativeButton("No", AskingForCarrySMS);
			AlertDialog alert = builder.create();
			alert.setTitle(getString(R.string.Minutes));
			alert.setIcon(R.drawable.chronometer);
	    	alert.show();
		}
		else
		{
			SendBySMSAfterCarry();
		}
	}
}
