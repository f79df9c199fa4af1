/*
 * Exercises the data layer against a Robolectric application context: monthly report totals and
 * lookups, and the loading and cascading deletion of linked records. The first test builds reports
 * and bible study visits around two adjacent months and checks what each report query returns; the
 * second checks that records load with their visits, newest first, and that deleting a study,
 * folder or territory takes its dependent rows along. Dates use the deprecated Date constructor,
 * where years count from 1900 and months from zero.
 */
package otm.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import otm.bl.BLBibleStudy;
import otm.bl.BLBibleStudyVisit;
import otm.bl.BLFolder;
import otm.bl.BLNotAtHome;
import otm.bl.BLReport;
import otm.bl.BLReturnVisit;
import otm.bl.BLReturnVisitVisit;
import otm.bl.BLTerritory;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {
	private final Context ctx = RuntimeEnvironment.getApplication();

	/**
	 * Builds a report without storing it, so callers choose insert or update.
	 */
	private BLReport report(String id, Date day, double hours, long rv) {
		BLReport r = new BLReport();
		r.setId(id);
		r.setDay(day);
		r.setHours(hours);
		r.setReturnVisits(rv);
		return r;
	}

	/**
	 * Stores a visit linked to study bs; TotalMonth counts studies from these rows.
	 */
	private void studyVisit(String id, String bs, Date when) {
		BLBibleStudyVisit v = new BLBibleStudyVisit();
		v.setId(id);
		v.setBSId(bs);
		v.setVisitDateAndTime(when);
		DB_BibleStudyVisits.Manager(ctx).insert(v);
	}

	@Test
	public void monthTotalsAndDayReports() {
		DB_Report db = DB_Report.Manager(ctx);
		db.insert(report("a", new Date(124, 2, 1, 9, 0), 2.5, 1));
		// update on an id that was never stored still saves it, as the later lookups of b show.
		db.update(report("b", new Date(124, 2, 31, 18, 0), 1, 2)); // never inserted
		db.insert(report("c", new Date(124, 3, 1), 7, 7)); // next month
		studyVisit("v1", "s1", new Date(124, 2, 3));
		studyVisit("v2", "s1", new Date(124, 2, 10));
		studyVisit("v3", "s2", new Date(124, 2, 11));
		studyVisit("v4", "s3", new Date(124, 3, 2));

		// Totals only month 2: hours 2.5 + 1 = 3.5, return visits 1 + 2 = 3, and studies 2,
		// because v1 and v2 share s1 and v4 falls in month 3.
		BLReport march = db.TotalMonth(2, 124);
		assertEquals(3.5, march.getHours(), 0.001);
		assertEquals(3, march.getReturnVisits());
		assertEquals(2, march.getStudies());
		assertEquals(2, march.getDay().getMonth());
		// b is the last report because its day, the 31st, is the later one.
		assertEquals("b", db.selectLastReport(2, 124).getId());
		assertEquals(2, db.selectMonth(2, 124).size());
		// selectReport takes the full year, unlike TotalMonth and selectMonth, which take years
		// since 1900; a day without a report gives null.
		assertEquals("b", db.selectReport(31, 2, 2024).getId());
		assertNull(db.selectReport(30, 2, 2024));

		// Updating b replaces its hours, so the total becomes 2.5 + 4 = 6.5 rather than adding to
		// the old 1.
		db.update(report("b", new Date(124, 2, 31), 4, 0));
		assertEquals(6.5, db.TotalMonth(2, 124).getHours(), 0.001);

		// A month with no reports still returns a report, with zero hours and its day set to the
		// month and year asked.
		BLReport empty = db.TotalMonth(0, 125);
		assertEquals(0, empty.getHours(), 0);
		assertEquals(0, empty.getDay().getMonth());
		assertEquals(125, empty.getDay().getYear());
		// Of the two months with reports, month 3 comes first.
		assertEquals(3, db.selectMonths().get(0).getDay().getMonth());
	}

	@Test
	public void recordsLoadWithTheirVisitsAndDeletesTakeThem() {
		BLBibleStudy bs = new BLBibleStudy();
		bs.setId("s1");
		DB_BibleStudies.Manager(ctx).insert(bs);
		studyVisit("v1", "s1", new Date(124, 2, 3));
		// selectId loads the study together with its visits.
		assertEquals(1, DB_BibleStudies.Manager(ctx).selectId("s1").getVisits().size());
		DB_BibleStudies.Manager(ctx).deleteBS(bs);
		assertNull(DB_BibleStudies.Manager(ctx).selectId("s1"));
		// The deleted study's visit no longer counts toward the month.
		assertEquals(0, DB_Report.Manager(ctx).TotalMonth(2, 124).getStudies());

		BLFolder folder = new BLFolder();
		folder.setId("f1");
		DB_Folders.Manager(ctx).insert(folder);
		BLReturnVisit rv = new BLReturnVisit();
		rv.setId("r1");
		rv.setFolderId("f1");
		DB_ReturnVisits.Manager(ctx).insert(rv);
		for (int day = 1; day <= 2; day++) {
			BLReturnVisitVisit v = new BLReturnVisitVisit();
			v.setId("rv" + day);
			v.setReturnVisitId("r1");
			v.setDateAndTime(new Date(124, 2, day));
			DB_ReturnVisitVisits.Manager(ctx).insert(v);
		}
		// The visit on day 2 comes first, so visits load newest first.
		assertEquals("rv2", DB_ReturnVisits.Manager(ctx).selectFolder(folder).get(0).getVisits().get(0).getId());
		DB_Folders.Manager(ctx).delete(folder);
		assertTrue(DB_ReturnVisits.Manager(ctx).selectAll().isEmpty());
		// Queries the table directly to see that deleting the folder also removed the visits of
		// its return visits.
		assertEquals(0, DataHelper.Manager(ctx).getDb().query("ReturnVisitVisits", null, null, null, null, null, null).getCount());

		BLTerritory t = new BLTerritory();
		t.setId("t1");
		DB_Territories.Manager(ctx).insert(t);
		BLNotAtHome n = new BLNotAtHome();
		n.setId("n1");
		n.setTerritoryId("t1");
		DB_NotAtHomes.Manager(ctx).insert(n);
		assertEquals(1, DB_NotAtHomes.Manager(ctx).selectTerritory(t).size());
		DB_Territories.Manager(ctx).delete(t);
		assertTrue(DB_NotAtHomes.Manager(ctx).selectTerritory(t).isEmpty());
	}
}
