/*
 * Covers the report screens: month totals and navigation, day entry, RBC hours, the details list,
 * other months, the service year, sending with a carried fraction, goals, and the chrono. setUp
 * stores preference flags and clears the static selections in MonthsList and MonthReportDetails.
 * Some tests set MonthReport.month and year directly. Dates go through java.util.Date's fields,
 * with the year minus 1900 and a zero-based month. selectMonth takes those values as they are,
 * while selectReport is given the full year.
 */
package otm.ui.report;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ContextMenu;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import otm.bl.BLReport;
import otm.db.DB_Report;
import otm.ui.MainMenu;
import otm.ui.R;
import otm.ui.WidgetProvider;

@RunWith(RobolectricTestRunner.class)
public class ReportsTest {
	/**
	 * The format uses the default locale, and the expected month names are English.
	 */
	static final SimpleDateFormat MONTH = new SimpleDateFormat("MMMM yyyy");
	Context app;
	DB_Report db;
	Date now = new Date();

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		db = DB_Report.Manager(app);
		pref("eula", "eula.accepted", true);
		pref("WhatsNew", "Version39", true);
		pref("HoursTip", "HoursTip", true);
		// Static selections outlive a single test, so they are reset before each one.
		MonthsList.MonthReportSelected = null;
		MonthReportDetails.ReportDaySelected = null;
	}

	void pref(String file, String key, boolean v) {
		app.getSharedPreferences(file, 0).edit().putBoolean(key, v).commit();
	}

	static <T extends Activity> T open(Activity from, int button, Class<T> cls) {
		from.findViewById(button).performClick();
		// The intent is taken from the clicked activity's shadow, and its target must be cls
		// before the activity is built.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	static MonthReport monthReport() {
		return open(Robolectric.buildActivity(MainMenu.class).setup().get(), R.id.ButtonReports, MonthReport.class);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	static void answer(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Sets the day of the month first and then moves by whole months. For example, day(1, -1) in
	 * January 2025 gives 1 December 2024, at midnight through the year-1900 Date constructor.
	 */
	static Date day(int d, int monthsFromNow) {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.DAY_OF_MONTH, d);
		c.add(Calendar.MONTH, monthsFromNow);
		return new Date(c.get(Calendar.YEAR) - 1900, c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
	}

	BLReport add(Date d, double hours, long mags) {
		BLReport r = new BLReport();
		// The id combines the date and the hours, so it is unique only for each day-and-hours
		// pair.
		r.setId(d.toString() + hours);
		r.setDay(d);
		r.setHours(hours);
		r.setMagazines(mags);
		db.insert(r);
		return r;
	}

	ArrayList<BLReport> days(Date d) {
		return db.selectMonth(d.getMonth(), d.getYear());
	}

	@Test
	public void monthReportShowsTotalsAndTheTipOnce() {
		// Clearing HoursTip makes the tip dialog appear on the first open, and the positive answer
		// below dismisses it.
		app.getSharedPreferences("HoursTip", 0).edit().clear().commit();
		add(day(1, 0), 2.5, 3);
		add(day(2, 0), 1, 1);
		add(day(1, -1), 7, 0);
		MonthReport m = monthReport();
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(MONTH.format(now), text(m, R.id.Month));
		// This month's totals are 2.5 + 1 = 3.5 hours and 3 + 1 = 4 magazines. The previous
		// month's 7 hours are shown only after Previous.
		assertEquals("3.5", text(m, R.id.NumHours));
		assertEquals("4", text(m, R.id.NumMagazines));
		m.findViewById(R.id.Previous).performClick();
		assertEquals(MONTH.format(day(1, -1)), text(m, R.id.Month));
		assertEquals("7", text(m, R.id.NumHours));
		int shown = ShadowDialog.getShownDialogs().size();
		monthReport();
		// A second opening must show no new dialog, so the tip appears once.
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void previousAndNextWrapTheYear() {
		MonthReport m = monthReport();
		// Month 0 with year 125 is January 2025. Previous wraps to December 2024, and Next comes
		// back.
		MonthReport.month = 0;
		MonthReport.year = 125;
		assertEquals("Previous Next", text(m, R.id.Previous) + " " + text(m, R.id.Next));
		m.findViewById(R.id.Previous).performClick();
		assertEquals("December 2024", text(m, R.id.Month));
		m.findViewById(R.id.Next).performClick();
		assertEquals("January 2025", text(m, R.id.Month));
	}

	@Test
	public void dayReportSavesTheDayPickedAndZeroForBadNumbers() {
		DayReport d = open(monthReport(), R.id.AddHours, DayReport.class);
		type(d, R.id.Hours, "2.5");
		type(d, R.id.Mazagines, "3");
		type(d, R.id.Broucheres, "");
		type(d, R.id.Books, "x");
		type(d, R.id.ReturnVisits, "1");
		d.findViewById(R.id.SelectDate).performClick();
		DatePickerDialog p = (DatePickerDialog) ShadowDialog.getLatestDialog();
		Date first = day(1, 0);
		// The picker is set to the first of the current month, so the report is looked up by day 1
		// with the full year.
		p.updateDate(first.getYear() + 1900, first.getMonth(), 1);
		p.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		d.findViewById(R.id.Save).performClick();
		BLReport r = db.selectReport(1, first.getMonth(), first.getYear() + 1900);
		assertEquals(2.5, r.getHours(), 0);
		assertEquals(3, r.getMagazines());
		assertEquals(0, r.getBrouchers() + r.getBooks());
		assertEquals(1, r.getReturnVisits());
		assertTrue(d.isFinishing());
		// Saving sends a broadcast aimed at WidgetProvider.
		Intent b = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		assertEquals(WidgetProvider.class.getName(), b.getComponent().getClassName());
	}

	@Test
	public void rbcHoursStoreOnlyRbcHours() {
		add(day(1, 0), 2, 5);
		MonthReportDetails l = open(monthReport(), R.id.LookDetails, MonthReportDetails.class);
		shadowOf(l.getListView()).performItemClick(0);
		DayReport d = Robolectric.buildActivity(DayReport.class, shadowOf(l).getNextStartedActivity()).setup().get();
		type(d, R.id.Hours, "3");
		// With RBCHours toggled, the 3 hours are stored as RBC hours, and both the regular hours
		// and the earlier 5 magazines become 0.
		d.findViewById(R.id.RBCHours).performClick();
		d.findViewById(R.id.Save).performClick();
		BLReport r = days(now).get(0);
		assertEquals(3, r.getRBCHours(), 0);
		assertEquals(0, r.getHours(), 0);
		assertEquals(0, r.getMagazines());
		MonthReport m = monthReport();
		assertEquals("3.0", text(m, R.id.NumHoursRBC));
		assertEquals("0", text(m, R.id.NumHours));
	}

	@Test
	public void detailsListOpenEditAndDelete() {
		add(day(1, 0), 2, 0);
		add(day(2, 0), 4, 0);
		MonthReportDetails l = open(monthReport(), R.id.LookDetails, MonthReportDetails.class);
		ListView lv = l.getListView();
		assertEquals(2, lv.getAdapter().getCount());
		// Row 1 is the 4-hour day, and it is edited to 5.
		shadowOf(lv).performItemClick(1);
		DayReport d = Robolectric.buildActivity(DayReport.class, shadowOf(l).getNextStartedActivity()).setup().get();
		assertEquals("4", text(d, R.id.Hours));
		type(d, R.id.Hours, "5");
		d.findViewById(R.id.Save).performClick();
		// Context item 2 opens row 0 in DayReport and sets ReportDaySelected to that 2-hour day.
		// Context item 1 then deletes it, so only the 5-hour day is left.
		l.onContextItemSelected(item(2, 0));
		assertEquals(DayReport.class.getName(), shadowOf(l).getNextStartedActivity().getComponent().getClassName());
		assertEquals(2, MonthReportDetails.ReportDaySelected.getHours(), 0);
		l.onContextItemSelected(item(1, 0));
		answer(DialogInterface.BUTTON_POSITIVE);
		ArrayList<BLReport> left = days(now);
		assertEquals(1, left.size());
		assertEquals(5, left.get(0).getHours(), 0);
	}

	static RoboMenuItem item(int id, final int position) {
		return new RoboMenuItem(id) {
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return new AdapterView.AdapterContextMenuInfo(null, position, position);
			}
		};
	}

	@Test
	public void otherMonthsListsMonthsNewestFirstAndShowsThePickedOne() {
		add(day(3, 0), 1, 0);
		// Date(123, 2, 5) is 5 March 2023.
		add(new Date(123, 2, 5), 6, 2);
		ActivityController<MonthReport> c = Robolectric.buildActivity(MonthReport.class).setup();
		MonthReport m = c.get();
		shadowOf(m).clickMenuItem(0);
		MonthsList l = Robolectric.buildActivity(MonthsList.class, shadowOf(m).getNextStartedActivity()).setup().get();
		ListView lv = l.getListView();
		// Months are listed newest first. Picking row 1 finishes the list, and MonthReport shows
		// March 2023 after its resume.
		assertEquals(MONTH.format(now), ((TextView) lv.getAdapter().getView(0, null, lv)).getText());
		assertEquals("March 2023", ((TextView) lv.getAdapter().getView(1, null, lv)).getText());
		shadowOf(lv).performItemClick(1);
		assertTrue(l.isFinishing());
		c.pause().resume();
		assertEquals("March 2023", text(m, R.id.Month));
		assertEquals("6", text(m, R.id.NumHours));
	}

	@Test
	public void serviceYearRunsFromSeptemberToAugust() {
		// With February 2025 selected, the service year runs from September 2024 to August 2025.
		// Only 1 September 2024 (2 h, 1 magazine) and 31 August 2025 (3 h, 1 magazine) fall inside
		// it, giving 5 hours and 2 magazines.
		add(new Date(124, 7, 31), 1, 0);
		add(new Date(124, 8, 1), 2, 1);
		add(new Date(125, 7, 31), 3, 1);
		add(new Date(125, 8, 1), 8, 0);
		MonthReport m = monthReport();
		MonthReport.month = 1;
		MonthReport.year = 125;
		ServiceYearReport s = open(m, R.id.LookServiceYear, ServiceYearReport.class);
		assertEquals("5", text(s, R.id.NumHours));
		assertEquals("2", text(s, R.id.NumMagazines));
		assertTrue(text(s, R.id.Month).endsWith("2024-2025"));
	}

	@Test
	public void sendAsksToCarryTheFraction() {
		// The month totals 3.75 hours.
		add(day(1, 0), 2, 0);
		add(day(2, 0), 1.75, 0);
		MonthReport m = monthReport();
		m.findViewById(R.id.SMS).performClick();
		// The negative answer sends 3.75 unchanged by SMS and leaves day 2 at 1.75.
		answer(DialogInterface.BUTTON_NEGATIVE);
		Intent sms = shadowOf(m).getNextStartedActivity();
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		assertTrue(sms.getStringExtra("sms_body").contains("Hours: 3.75"));
		assertEquals(1.75, days(now).get(1).getHours(), 0);
		m.findViewById(R.id.SendByEmail).performClick();
		// The positive answer sends 3.0 by e-mail. Day 2 is cut to 1 h, and 0.75 h goes to a
		// report on the first of next month.
		answer(DialogInterface.BUTTON_POSITIVE);
		Intent mail = shadowOf(m).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, mail.getAction());
		Intent send = mail.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Hours: 3.0"));
		assertEquals(1, days(now).get(1).getHours(), 0);
		ArrayList<BLReport> next = days(day(1, 1));
		assertEquals(0.75, next.get(0).getHours(), 0);
		assertEquals(day(1, 1), next.get(0).getDay());
	}

	@Test
	public void goalFiguresPerMonth() {
		add(day(1, 0), 25, 0);
		Goal g = open(monthReport(), R.id.Goal, Goal.class);
		assertEquals("Previous Next Less More", text(g, R.id.Previous) + " " + text(g, R.id.Next) + " "
				+ text(g, R.id.buttonMinos) + " " + text(g, R.id.buttonPlus));
		// Six Mores and one Less give a goal of 25, consistent with a step of 5.
		for (int i = 0; i < 6; i++)
			g.findViewById(R.id.buttonPlus).performClick();
		g.findViewById(R.id.buttonMinos).performClick();
		assertEquals("25 Hours", text(g, R.id.Goal));
		Calendar c = Calendar.getInstance();
		// For example, a 31-day month gives 25 / 31 ≈ 0.81 hours a day. The target for today is
		// the day of the month times that.
		double avg = 25.0 / c.getActualMaximum(Calendar.DAY_OF_MONTH);
		DecimalFormat f = new DecimalFormat("##.##");
		assertTrue(text(g, R.id.HoursPerDay).contains(f.format(avg) + " Hours/Day"));
		assertTrue(text(g, R.id.TodayYouSholdHavePreach).endsWith(f.format(c.get(Calendar.DAY_OF_MONTH) * avg) + " Hours"));
		assertTrue(text(g, R.id.YouHavePreached).endsWith("25 Hours"));
		assertEquals("You are on time", text(g, R.id.YouAreOnTime));
		assertEquals("You have reached your goal", text(g, R.id.YouHaveReachYourGoal));
		// Raising the goal to 30 above the 25 hours preached means the goal is not reached.
		g.findViewById(R.id.buttonPlus).performClick();
		assertEquals("You have not reached your goal", text(g, R.id.YouHaveReachYourGoal));
		// Next month starts with a goal of 0, and Previous shows 30 again, so goals are kept per
		// month.
		g.findViewById(R.id.Next).performClick();
		assertEquals("0 Hours", text(g, R.id.Goal));
		assertEquals("My goal for " + MONTH.format(day(1, 1)), text(g, R.id.MyGoal));
		g.findViewById(R.id.Previous).performClick();
		assertEquals("30 Hours", text(g, R.id.Goal));
	}

	@Test
	public void chronoCountsRunningTimeIntoADayReport() {
		// A non-null selection is set so the check after Stop can show that Stop clears it.
		MonthReportDetails.ReportDaySelected = new BLReport();
		Chrono c = open(Robolectric.buildActivity(MainMenu.class).setup().get(), R.id.ButtonChrono, Chrono.class);
		TextView start = c.findViewById(R.id.ChronoStart);
		start.performClick();
		assertEquals("Pause", start.getText().toString());
		// idleFor advances the looper clock that the chrono counts. There are 30 minutes running,
		// then 10 paused, then 15 running: 45 min = 2700 s = 0.75 hours.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
		start.performClick();
		assertEquals("Start", start.getText().toString());
		assertEquals("0:30:00", text(c, R.id.Time));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
		start.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15));
		DayReport d = open(c, R.id.ChronoStop, DayReport.class);
		assertEquals(2700, d.getIntent().getLongExtra("AcumulatedTime", 0));
		assertNull(MonthReportDetails.ReportDaySelected);
		assertTrue(c.isFinishing());
		assertEquals("0.75", text(d, R.id.Hours));
	}
}
