/*
 * Checks how MainMenu starts: its buttons and the screens they open, the EULA and what's-new
 * dialogs and how their answers are kept in shared preferences, and GPS that starts only when a
 * preference asks for it. Dialogs are found through ShadowDialog, and the main looper is idled
 * after each answer so that posted work runs before the checks.
 */
package otm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import otm.ui.biblestudies.BibleStudies;
import otm.ui.notathome.Territories;
import otm.ui.report.Chrono;
import otm.ui.report.MonthReport;
import otm.ui.returnvisits.Folders;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

	@Test
	public void startsWithItsButtonsAndOpensEachScreen() {
		MainMenu main = Robolectric.buildActivity(MainMenu.class).setup().get();
		// Parallel arrays: button i must open screens[i].
		int[] buttons = { R.id.ButtonNoNotAtHome, R.id.ButtonReturnVisits, R.id.ButtonBibleStudies, R.id.ButtonReports, R.id.ButtonChrono };
		Class<?>[] screens = { Territories.class, Folders.class, BibleStudies.class, MonthReport.class, Chrono.class };
		for (int i = 0; i < buttons.length; i++) {
			((Button) main.findViewById(buttons[i])).performClick();
			// getNextStartedActivity takes each started intent off the queue, so every click is
			// checked against its own start.
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
		// Also checks the button's label from the default resources.
		assertEquals("Bible studies", ((Button) main.findViewById(R.id.ButtonBibleStudies)).getText().toString());
	}

	@Test
	public void eulaIsAskedOnceAcceptedAndRefusingClosesTheScreen() {
		MainMenu main = Robolectric.buildActivity(MainMenu.class).setup().get();
		AlertDialog eula = eulaDialog();
		assertTrue(eula.isShowing());
		eula.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Forgets the dialogs shown so far, so the search below sees only those of the new
		// MainMenu.
		ShadowDialog.reset();
		Robolectric.buildActivity(MainMenu.class).setup();
		assertTrue(eulaDialog() == null);

		// Clearing the eula preferences brings the dialog back, and refusing it closes MainMenu.
		RuntimeEnvironment.getApplication().getSharedPreferences("eula", 0).edit().clear().commit();
		main = Robolectric.buildActivity(MainMenu.class).setup().get();
		eulaDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());
	}

	/** The EULA dialog among those shown, or null. */
	private AlertDialog eulaDialog() {
		// Finds the dialog by its title, since other dialogs can be showing at the same time.
		String title = RuntimeEnvironment.getApplication().getString(R.string.eula_title);
		for (android.app.Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof AlertDialog && title.equals(shadowOf((AlertDialog) d).getTitle().toString()))
				return (AlertDialog) d;
		return null;
	}

	@Test
	public void whatsNewIsShownOnceAndItsStoreLinkNeedsNoStore() {
		Application app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("eula", 0).edit().putBoolean("eula.accepted", true).commit();
		shadowOf(app).checkActivities(true); // no app store answers market:
		// With activity checks on, starting an intent that nothing resolves fails, so reaching the
		// end shows MainMenu copes with that.
		Robolectric.buildActivity(MainMenu.class).setup();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Accepting what's new records Version39, so the dialog is not shown again.
		assertTrue(app.getSharedPreferences("WhatsNew", 0).getBoolean("Version39", false));
		// Yes opens the store where there is one; here it does nothing, and the app runs on.
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void gpsIsStartedOnlyWhenTheSavePreferenceIsOn() {
		Context app = RuntimeEnvironment.getApplication();
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		ActivityController<MainMenu> c = Robolectric.buildActivity(MainMenu.class).setup();
		// No listener while the Save preference is unset.
		assertFalse(shadowOf(lm).getLocationUpdateListeners().size() > 0);
		app.getSharedPreferences("Pref", 0).edit().putBoolean("Save", true).commit();
		Robolectric.buildActivity(MainMenu.class).setup();
		// Only the MainMenu built after Save was set registers a listener, one in all.
		assertEquals(1, shadowOf(lm).getLocationUpdateListeners().size());
		c.destroy();
	}
}
