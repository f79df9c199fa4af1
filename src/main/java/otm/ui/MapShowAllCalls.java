package otm.ui;

import java.util.ArrayList;
import java.util.List;

import otm.bl.BLReturnVisit;
import otm.db.DB_ReturnVisits;

/** The map of every return visit's address, then every bible study's. */
public class MapShowAllCalls extends MapShowAllBS {

	@Override
	protected List<String> addresses() {
		List<String> addresses = new ArrayList<String>();
		for (BLReturnVisit rv : DB_ReturnVisits.Manager(this).selectAll())
			addresses.add(rv.getCompleteAdress());
		addresses.addAll(super.addresses());
		return addresses;
	}
}
