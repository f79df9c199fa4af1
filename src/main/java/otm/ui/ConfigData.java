/*
 * Settings screen that mirrors a "Save" preference in a checkbox and lets the user back up,
 * restore and share the app's database file through external storage. The backup sits at one fixed
 * path, databasedata/ontheministry under the external storage root. The export task, the import
 * task, the send handler and the last-backup label all use that path. Export and import run as
 * AsyncTasks: each shows a progress dialog, does the file work on a worker thread, then reports
 * the outcome with a toast on the UI thread. The checkbox is loaded from preferences in onCreate
 * and written back in onPause, so its state survives leaving the screen.
 */
package otm.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Date;

import otm.db.DataHelper;

public class ConfigData extends Activity {
	/**
	 * Preferences file name; MainMenu and ConfigTheme open the same name, so the "Save" and
	 * "Theme" keys set here and there are shared.
	 */
	private static final String PREFS_NAME = "Pref";
	
	@Override	        
    public void onCreate(Bundle savedInstanceState) {
		Eula.show(this);	//show EULA
		
    	super.onCreate(savedInstanceState);

        setContentView(R.layout.configdata);
        
        //reset database connection
        DataHelper.Manager(this).resetDbConnection();
        
        //get configuration
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
        
        // The stored "Save" flag defaults to false when the key has never been written, so the
        // checkbox starts unchecked on first use; onPause writes it back under the same key.
        CheckBox checkbox = (CheckBox) findViewById(R.id.ActivateGPS);
        Boolean save = settings.getBoolean("Save", false);
        if (save)
        	checkbox.setChecked(true);
        else
        	checkbox.setChecked(false);
        
        // Export and restore each pass through a confirmation dialog before any file work, while
        // send goes straight to a share chooser.
        Button save2SDButton = (Button) findViewById(R.id.SaveToSD);
        save2SDButton.setOnClickListener(SaveToSD);	
        Button restoreSDButton = (Button) findViewById(R.id.RestoreFromSD);
        restoreSDButton.setOnClickListener(RestoreFromSD);
        Button sendBackUpButton = (Button) findViewById(R.id.SendBackUp);
        sendBackUpButton.setOnClickListener(SendBackUp);
	}
	
	//sdCard
	private View.OnClickListener SaveToSD = new View.OnClickListener() {
	    public void onClick(View v) {	       
	        // Export only starts from "Yes" and only when storage is mounted; "No" just closes the
	        // dialog, leaving the previous backup intact.
	        AlertDialog.Builder ad = new AlertDialog.Builder(ConfigData.this)
	               .setMessage("Are you sure (this will overwrite any existing backup data)?")
	               .setPositiveButton("Yes"
	            		   , new DialogInterface.OnClickListener() {
	                       public void onClick(DialogInterface arg0, int arg1) {  
	                           //exec
	                           if (isExternalStorageAvail()) 
	                        	   new ExportDatabaseTask().execute();
	                       		else 
	                       			Toast.makeText(ConfigData.this, "External storage is not available, unable to export data.", Toast.LENGTH_SHORT).show();
	                       }})	                       
	            	   .setNegativeButton("No"
	                       , new DialogInterface.OnClickListener() {
	                       public void onClick(DialogInterface arg0, int arg1) {  
	                           //Do nothing
	                       }
	            	   });	            
	  	      ad.show();
	    }
	};
    
	/**
	 * Restore flow: confirm, check that storage is mounted, then start the import task, which
	 * replaces the live database with the backup copy.
	 */
	private View.OnClickListener RestoreFromSD = new View.OnClickListener() {
	    public void onClick(View v) {	      	       
	        AlertDialog.Builder ad = new AlertDialog.Builder(ConfigData.this)
	               .setMessage("Are you sure (this will overwrite existing current data)?")
	               .setPositiveButton("Yes"
	            		   , new DialogInterface.OnClickListener() {
	                       public void onClick(DialogInterface arg0, int arg1) {  
	                           //exec
	                    	   if (isExternalStorageAvail()) {
	                    		   new ImportDatabaseTask().execute();
	                           		SystemClock.sleep(500);
	                       	   }
	                       		else 
	                       			Toast.makeText(ConfigData.this, "External storage is not available, unable to export data.", Toast.LENGTH_SHORT).show();
	                       }})                  
	            	   .setNegativeButton("No"
	                       , new DialogInterface.OnClickListener() {
	                       public void onClick(DialogInterface arg0, int arg1) {  
	                           //Do nothing
	                       }
	            	   });	            
	  	      ad.show();
	    }
	};
	
	/**
	 * Shares the existing backup file rather than the live database, so something must have been
	 * exported first; a missing or unreadable backup gives a toast instead of the chooser.
	 */
	private View.OnClickListener SendBackUp = new View.OnClickListener() {
	    public void onClick(View v) {	       
	       if (isExternalStorageAvail()) {      
				File dbBackupFile = new File(Environment.getExternalStorageDirectory() + "/databasedata/ontheministry");
			
		        if (!dbBackupFile.exists())
		        	Toast.makeText(ConfigData.this, "Database backup file does not exist, cannot send it.", Toast.LENGTH_SHORT).show();
		        else if (!dbBackupFile.canRead()) 
		            Toast.makeText(ConfigData.this, "Database backup file exists, but is not readable, cannot send it.", Toast.LENGTH_SHORT).show();
		        else {
		        	Intent sendIntent = new Intent(Intent.ACTION_SEND);
		        	sendIntent.setType("*/*");
		        	sendIntent.putExtra(Intent.EXTRA_SUBJECT, "On The Ministry - DataBase");
		        	sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + dbBackupFile.getAbsolutePath()));
		        	sendIntent.putExtra(Intent.EXTRA_TEXT, "In order to be able to restore this database, copy this file to your memory card. Create (if not exists) the folfer /databasedata and put the file on it.");
		        	startActivity(Intent.createChooser(sendIntent, "Email:"));
		        }
	        }
	       	else 
	   			Toast.makeText(ConfigData.this, "External storage is not available, unable to export data.", Toast.LENGTH_SHORT).show();        
	    }
	};
	  
    //asynchronous task to export a database
    private class ExportDatabaseTask extends AsyncTask<Void, Void, Boolean>
    {
        /**
         * Each task instance owns its dialog, built with the activity as context, shown in
         * onPreExecute and dismissed in onPostExecute.
         */
        private final ProgressDialog dialog = new ProgressDialog(ConfigData.this);
        
        // can use UI thread here
        protected void onPreExecute() 
        {
            this.dialog.setMessage("Exporting database...");
            this.dialog.show();
        }
 
        // automatically done on worker thread (separate from UI thread)
        protected Boolean doInBackground(final Void... args)
        {
            // The live database path is assembled from the data directory, the package folder
            // otm.ui and the file name, so changing either name would move the file this code
            // reads.
            File dbFile = 
                new File(Environment.getDataDirectory() + "/data/otm.ui/databases/ontheministry");
             
            File exportDir = new File(Environment.getExternalStorageDirectory(), "databasedata");
            if (!exportDir.exists()) 
            {
                // The result of mkdirs is not checked; if the folder still does not exist,
                // createNewFile below throws and the task returns false.
                exportDir.mkdirs();
            }
            
            // The backup keeps the database file's own name, which is why import and send look for
            // databasedata/ontheministry.
            File file = new File(exportDir, dbFile.getName());
 
            try 
            {
                // createNewFile just returns false when the file already exists; the copy then
                // truncates and overwrites it, as the confirmation dialog warns.
                file.createNewFile();
                copyFile(dbFile, file);
                return true;
            }
            catch (IOException e) 
            {
                // Any IOException, including a missing source database surfacing as
                // FileNotFoundException, becomes false and the "Export failed" toast.
                return false;
            }
        }
        
 
        // can use UI thread here
        protected void onPostExecute(final Boolean success)
        {
            if (this.dialog.isShowing()){ this.dialog.dismiss(); }
            if (success)
            {
                Toast.makeText(ConfigData.this, "Export successful!", Toast.LENGTH_SHORT).show();                
            }
            else
            {
                Toast.makeText(ConfigData.this, "Export failed", Toast.LENGTH_SHORT).show();
            }
            //update screen to show last backup
            onResume();
        }
   }
    
  //asynchronous task to Import a database
    private class ImportDatabaseTask extends AsyncTask<Void, Void, String>
    {
        private final ProgressDialog dialog = new ProgressDialog(ConfigData.this);
        
        // can use UI thread here
        protected void onPreExecute() 
        {
            this.dialog.setMessage("Importing database...");
            this.dialog.show();
        }
 
        // automatically done on worker thread (separate from UI thread)
        protected String doInBackground(final Void... args)
        {
            // The result is null on success or a readable reason on failure, and onPostExecute
            // appends that reason to its failure toast.
            File dbBackupFile = new File(Environment.getExternalStorageDirectory() + "/databasedata/ontheministry");
			
	        if (!dbBackupFile.exists()) 
	        	return "Database backup file does not exist, cannot import.";
	        else if (!dbBackupFile.canRead()) 
	            return "Database backup file exists, but is not readable, cannot import.";
	        else { //does exist and can be read
	        	File dbFile = new File(Environment.getDataDirectory() + "/data/otm.ui/databases/ontheministry");
				
				// The temporary file sits in the databases folder next to the live one, named by
				// appending -restore to the live file's path.
				File restored = new File(dbFile.getPath() + "-restore");
	        	
	        	//1st copy the backup beside the existing db, which stays until the copy is whole
				try {
					copyFile(dbBackupFile, restored);
					//2nd put the copy in place of the existing db
					if (!restored.renameTo(dbFile))
						throw new IOException("Cannot replace the database with the backup.");
		        	//reset database
		        	DataHelper.Manager(ConfigData.this).resetDbConnection();
					// Reached only after both the copy and the rename succeeded and the database
					// connection was reset, so null reliably means the restored file is in place.
					return null;
				} catch (IOException e) { //example copy error
					// Copy or rename failed, so the live database was not replaced; deleting the
					// leftover -restore file keeps it from lingering until the next import.
					restored.delete();
					return e.getMessage();
				} 
	        }
        }
        
 
        // can use UI thread here
        protected void onPostExecute(final String errMsg)
        {
            if (this.dialog.isShowing()){ this.dialog.dismiss(); }
            // A null result is the success signal; any text, whether a precondition message or an
            // exception message, is a failure.
            if (errMsg==null)
            {
                Toast.makeText(ConfigData.this, "Import successful!", Toast.LENGTH_SHORT).show();                
            }
            else
            {
                Toast.makeText(ConfigData.this, "Import failed - " + errMsg, Toast.LENGTH_SHORT).show();	               
            }
        }
 	}
   
    /**
     * Returns the backup file's modification time formatted as day, short month name, two-digit
     * year and 24-hour time, for example in the style "d MMM yy, H:mm", or an empty string when
     * there is no backup or any step throws.
     */
    private String LastBackup(){
		//get modification date
		String lastBackup = "";
		try {			
			File backupFile = new File(Environment.getExternalStorageDirectory() + "/databasedata/ontheministry");
			if (!backupFile.exists())
				return lastBackup;	//no backup yet: no date (lastModified would give 1970)
			Date lastModified = new Date(backupFile.lastModified());
			
			SimpleDateFormat sdf = new SimpleDateFormat("d MMM yy, H:mm");	
			lastBackup = sdf.format(lastModified);
		} catch (Exception ex){
			//do nothing
		}	
		
		return lastBackup;
	}
      
    @Override
	public void onResume() {
		super.onResume();

		// The label is refreshed on every resume and also after each export, since the export task
		// calls onResume when it finishes.
		TextView lastSave = (TextView) findViewById(R.id.LastDataSave);
		lastSave.setText(getString(R.string.LastBackup) + " " + LastBackup());	 
	}
	
    //activate GPS
    public void onPause(){
        // Saving here means the flag is stored whenever the screen loses the foreground, including
        // when the share chooser opens over it.
        super.onPause();
        //Store values
        CheckBox checkbox = (CheckBox) findViewById(R.id.ActivateGPS);
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();       
        editor.putBoolean("Save", checkbox.isChecked());
        // Commit the edits!
        editor.commit();

	}	
    
    //check if external storage is available for read and write
    private boolean isExternalStorageAvail(){
    	boolean mExternalStorageAvailable = false;
    	String state = Environment.getExternalStorageState();

    	// Only MEDIA_MOUNTED counts, so a read-only mount returns false and even restore and send,
    	// which only read the card, refuse to run.
    	if (Environment.MEDIA_MOUNTED.equals(state)) {
    	    // We can read and write the media
    	    mExternalStorageAvailable = true;
    	}
    	
    	return mExternalStorageAvailable;
    }
    
    /**
     * Copies all of src into dst with one transferTo from position 0, truncating dst first; if
     * opening dst throws, the finally block still closes the source channel.
     */
    public void copyFile(File src, File dst) throws IOException {
        FileChannel inChannel = new FileInputStream(src).getChannel();
        FileChannel outChannel = null;
        try
        {
            outChannel = new FileOutputStream(dst).getChannel();
            inChannel.transferTo(0, inChannel.size(), outChannel);
        }
        finally
        {
            if (inChannel != null)
                inChannel.close();
            if (outChannel != null)
                outChannel.close();
        }
    }	 
}
