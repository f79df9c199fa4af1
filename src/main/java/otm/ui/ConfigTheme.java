/*
 * Theme picker: each of three buttons stores a theme number, 0, 1 or 2, under "Theme" in the
 * shared "Pref" preferences. It then broadcasts an explicit intent to WidgetProvider and closes
 * the screen. MainMenu reads the same key on resume to pick its background, so the choice appears
 * when the user returns there.
 */
package otm.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class ConfigTheme extends Activity {
	private static final String PREFS_NAME = "Pref";
	
	@Override	        
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.configtheme);
        
        Button button0 = (Button) findViewById(R.id.button0);
        button0.setOnClickListener(themeflowersbutton);	
        Button button1 = (Button) findViewById(R.id.button1);
        button1.setOnClickListener(themewoodbutton);
        Button button2 = (Button) findViewById(R.id.button2);
        button2.setOnClickListener(themewoodnotebook);
	}
	
	//theme0 button handler
	private View.OnClickListener themeflowersbutton = new View.OnClickListener() {
	    public void onClick(View v) {	       
	        SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
            SharedPreferences.Editor editor = settings.edit();   				
			// Value 0 selects the portada background in MainMenu.ApplyTheme, and 0 is also the
			// default when the key is absent.
			editor.putInt("Theme", 0);				
			// commit writes synchronously before the broadcast goes out, so the receiver can
			// already read the new theme value.
			editor.commit();
			
			// The intent names only the target class and carries no action or extras.
			Intent i = new Intent(getApplicationContext(),WidgetProvider.class);
			sendBroadcast(i);
			
			ConfigTheme.this.finish();   
	    }    
	};
	
	//theme1 button handler
	private View.OnClickListener themewoodbutton = new View.OnClickListener() {
	    public void onClick(View v) {	       
	        
	        SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
            SharedPreferences.Editor editor = settings.edit();   				
			// Value 1 selects the portadawood background in MainMenu.ApplyTheme.
			editor.putInt("Theme", 1);				
			editor.commit();	
			
			Intent i = new Intent(getApplicationContext(),WidgetProvider.class);
			sendBroadcast(i);
		
			ConfigTheme.this.finish();   
	    }    
	};

	//theme2 button handler
	private View.OnClickListener themewoodnotebook = new View.OnClickListener() {
	    public void onClick(View v) {	       
	        
	        SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
            SharedPreferences.Editor editor = settings.edit();   				
			// Value 2 selects the portadanotebook background in MainMenu.ApplyTheme.
			editor.putInt("Theme", 2);				
			editor.commit();
			
			Intent i = new Intent(getApplicationContext(),WidgetProvider.class);
			sendBroadcast(i);
			
			ConfigTheme.this.finish();   
	    }    
	};
}
