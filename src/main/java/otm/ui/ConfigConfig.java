package otm.ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.EditText;

/**
 * The default values: city, state and postal code, kept in the "Pref" preferences when the screen
 * is left. The forms of a new bible study and a new return visit start with them.
 */
public class ConfigConfig extends Activity {
	private static final String PREFS_NAME = "Pref";
	private static final String[] KEYS = { "City", "State", "CP" };
	private static final int[] FIELDS = { R.id.City, R.id.State, R.id.CP };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.configconfig);

		SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
		for (int i = 0; i < KEYS.length; i++)
			((EditText) findViewById(FIELDS[i])).setText(settings.getString(KEYS[i], ""));
	}

	@Override
	public void onPause() {
		super.onPause();
		SharedPreferences.Editor editor = getSharedPreferences(PREFS_NAME, 0).edit();
		for (int i = 0; i < KEYS.length; i++)
			editor.putString(KEYS[i], ((EditText) findViewById(FIELDS[i])).getText().toString());
		editor.commit();
	}
}
