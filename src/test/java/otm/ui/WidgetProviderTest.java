/*
 * Drives the home-screen widget through one sequence. It creates a widget with theme preference 1,
 * then checks the zero month totals and the wood background. Next it saves a day report through
 * DayReport and checks that the widget's hours and magazines lines update. Finally it clicks the
 * widget and expects MonthReport to be started.
 */
package otm.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import otm.ui.report.DayReport;
import otm.ui.report.MonthReport;
import otm.ui.report.MonthReportDetails;

@RunWith(RobolectricTestRunner.class)
public class WidgetProviderTest {

	@Test
	public void widgetShowsTheMonthInTheThemeRefreshesOnSaveAndOpensTheReport() {
		Application app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("Pref", 0).edit().putInt("Theme", 1).commit();
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
		// With views recreated on every update, each getViewFor call returns views built from the
		// latest update.
		widgets.setAlwaysRecreateViewsDuringUpdate(true);
		int id = widgets.createWidget(WidgetProvider.class, R.layout.widget_layout);
		View v = widgets.getViewFor(id);
		assertEquals("0 - Hours", ((TextView) v.findViewById(R.id.Hours)).getText().toString());
		assertEquals(R.drawable.widgetwood, shadowOf(v.getBackground()).getCreatedFromResId());

		// The static selection persists between tests in one JVM, so it is cleared to make
		// DayReport start a new day.
		MonthReportDetails.ReportDaySelected = null;
		DayReport d = Robolectric.buildActivity(DayReport.class).setup().get();
		((TextView) d.findViewById(R.id.Hours)).setText("2.5");
		((TextView) d.findViewById(R.id.Mazagines)).setText("4");
		d.findViewById(R.id.Save).performClick();
		// The main looper is idled so that work posted by Save runs before the widget view is read
		// again.
		shadowOf(Looper.getMainLooper()).idle();
		v = widgets.getViewFor(id);
		assertEquals("2.5 - Hours", ((TextView) v.findViewById(R.id.Hours)).getText().toString());
		assertEquals("4 - Magazines", ((TextView) v.findViewById(R.id.Magazines)).getText().toString());

		v.performClick();
		Intent i = shadowOf(app).getNextStartedActivity();
		assertEquals(MonthReport.class.getName(), i.getComponent().getClassName());
	}
}
