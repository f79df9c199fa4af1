/*
 * Gives Map the complete address of each bible study; Map geocodes and marks each one that is not
 * empty.
 */
package otm.ui;

import java.util.ArrayList;
import java.util.List;

import otm.bl.BLBibleStudy;
import otm.db.DB_BibleStudies;

/** The map of every bible study's address. */
public class MapShowAllBS extends Map {

	@Override
	protected List<String> addresses() {
		List<String> addresses = new ArrayList<String>();
		for (BLBibleStudy bs : DB_BibleStudies.Manager(this).selectAll())
			addresses.add(bs.getCompleteAdress());
		return addresses;
	}
}
