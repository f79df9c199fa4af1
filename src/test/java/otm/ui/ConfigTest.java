/*
 * Drives the Settings screen the way a user reaches it: start opens MainMenu with its first-run
 * dialogs marked as seen, menu picks an options entry, and tab builds Settings from that intent
 * and then the activity behind one tab. The static main controller is kept so later steps can use
 * MainMenu as a context or pause and resume it. The tests cover default address values feeding a
 * new study, backing up to and restoring from external storage, applying a theme and the About
 * text.
 */
package otm.ui;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import otm.bl.BLBibleStudy;
import otm.db.DB_BibleStudies;
import otm.ui.biblestudies.BibleStudyAdd;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest {
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	/** Answers getDataDirectory as a device does: its data/otm.ui is the app's data folder. */
	@Implements(Environment.class)
	public static class DeviceData extends ShadowEnvironment {
		/**
		 * Set by the test before any screen reads the data directory.
		 */
		static File dir;

		@Implementation
		protected static File getDataDirectory() {
			return dir;
		}
	}

	static ActivityController<MainMenu> main;

	/** Opens MainMenu (EULA and what's new already seen). */
	static MainMenu start() {
		Context context = RuntimeEnvironment.getApplication();
		// Stored so that neither the EULA nor the what's-new dialog waits over MainMenu; commit
		// writes them before the activity is built.
		context.getSharedPreferences("eula", 0).edit().putBoolean("eula.accepted", true).commit();
		context.getSharedPreferences("WhatsNew", 0).edit().putBoolean("Version39", true).commit();
		main = Robolectric.buildActivity(MainMenu.class).setup();
		return main.get();
	}

	/** Picks the entry of MainMenu's menu: the screen it starts. */
	static Intent menu(int id) {
		// Each call starts a new MainMenu and replaces main.
		shadowOf(start()).clickMenuItem(id);
		return shadowOf(main.get()).getNextStartedActivity();
	}

	/** Opens Settings from MainMenu's menu, then the screen of the tab. */
	static <T extends Activity> ActivityController<T> tab(String tag, Class<T> screen) {
		// menu(1) is the Settings entry, and its intent builds the tab activity.
		TabActivity config = Robolectric.buildActivity(otm.ui.Config.class, menu(1)).setup().get();
		// The tab's content intent is checked against the expected screen and then used to start
		// it, as the tab host would.
		Intent intent = shadowOf(shadowOf(config.getTabHost()).getSpecByTag(tag)).getContentAsIntent();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup();
	}

	@Test
	public void defaultValuesStartANewStudy() {
		ActivityController<ConfigConfig> tab = tab("DefaultValues", ConfigConfig.class);
		Activity defaults = tab.get();
		((EditText) defaults.findViewById(R.id.City)).setText("Lisboa");
		((EditText) defaults.findViewById(R.id.State)).setText("Lx");
		((EditText) defaults.findViewById(R.id.CP)).setText("1000");
		// The values are written when the screen pauses, and the form below reads them afterwards.
		tab.pause(); // leaving the screen keeps them

		// An empty IdBibleStudy opens the form for a new study, which takes the stored defaults.
		Intent form = new Intent(main.get(), BibleStudyAdd.class).putExtra("IdBibleStudy", "");
		Activity add = Robolectric.buildActivity(BibleStudyAdd.class, form).setup().get();
		assertEquals("Lisboa", ((EditText) add.findViewById(R.id.ET_City)).getText().toString());
		assertEquals("Lx", ((EditText) add.findViewById(R.id.ET_State)).getText().toString());
		assertEquals("1000", ((EditText) add.findViewById(R.id.ET_CP)).getText().toString());
	}

	@Test
	@Config(shadows = DeviceData.class)
	public void backupIsWrittenAndRestored() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		BLBibleStudy bs = new BLBibleStudy();
		bs.setId("1");
		bs.setName("Ana");
		DB_BibleStudies.Manager(context).insert(bs);
		// Builds a fake device data tree whose data/otm.ui links to the app's data folder, the
		// parent of the database folder, so code working from getDataDirectory reaches the live
		// database.
		DeviceData.dir = temp.newFolder();
		new File(DeviceData.dir, "data").mkdir();
		Files.createSymbolicLink(new File(DeviceData.dir, "data/otm.ui").toPath(),
				context.getDatabasePath("ontheministry").getParentFile().getParentFile().toPath());
		// Backup needs mounted external storage; the executor override runs each AsyncTask at
		// once, so answerYes returns only after the copy ends.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

		Activity data = tab("Data", ConfigData.class).get();
		TextView last = (TextView) data.findViewById(R.id.LastDataSave);
		assertEquals("Last backup ", last.getText().toString()); // none yet: no date
		// Saving writes databasedata/ontheministry on external storage and puts a date after the
		// label.
		answerYes(data, R.id.SaveToSD);
		assertTrue(new File(Environment.getExternalStorageDirectory(), "databasedata/ontheministry").exists());
		assertTrue(last.getText().length() > "Last backup ".length());

		// Deleting the study before restoring shows that it comes back from the backup.
		DB_BibleStudies.Manager(context).deleteBS(bs);
		answerYes(data, R.id.RestoreFromSD);
		assertEquals("Ana", DB_BibleStudies.Manager(context).selectAll().get(0).getName());

		// A restore whose copy fails (the backup is no file) keeps the data, seen when the tab opens again.
		File backup = new File(Environment.getExternalStorageDirectory(), "databasedata/ontheministry");
		// Replacing the backup file with a folder of the same name makes the restore's copy fail.
		assertTrue(backup.delete() && backup.mkdir());
		answerYes(data, R.id.RestoreFromSD);
		assertEquals("Ana", DB_BibleStudies.Manager(tab("Data", ConfigData.class).get()).selectAll().get(0).getName());
	}

	/**
	 * Clicks the button, confirms its dialog and runs what that queued on the main thread.
	 */
	private static void answerYes(Activity activity, int button) {
		activity.findViewById(button).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void chosenThemeIsShown() {
		tab("Themes", ConfigTheme.class).get().findViewById(R.id.button1).performClick();
		// MainMenu applies the theme when it resumes, so a pause and resume shows the choice.
		main.pause().resume();
		assertEquals(R.drawable.portadawood,
				shadowOf(main.get().findViewById(R.id.MainLayout).getBackground()).getCreatedFromResId());
	}

	@Test
	public void aboutShowsTheName() {
		// menu(0) is the About entry.
		Activity about = Robolectric.buildActivity(About.class, menu(0)).setup().get();
		assertEquals("On The Ministry 3.9", ((TextView) about.findViewById(R.id.widget)).getText().toString());
	}
}
