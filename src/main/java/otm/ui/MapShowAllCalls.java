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
		for (BLReturnVisit rv : DB_ReturnVisits.Manager(this).selectAll()) {
			// one line, as a study's complete address: the parts that are filled, comma-separated
			String address = "";
			for (String part : new String[] { rv.getAdress(), rv.getCity(), rv.getState(), rv.getCP() })
				if (part.length() > 0)
					address += (address.length() > 0 ? ", " : "") + part;
			addresses.add(address);
		}
		addresses.addAll(super.addresses());
		return addresses;
	}
}
