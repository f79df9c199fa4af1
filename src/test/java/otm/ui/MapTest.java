/*
 * Checks that the map screens put one marker at each address the geocoder resolves, in the
 * expected order, and centre on the first marker. The Places shadow replaces Geocoder's name
 * lookup for every test in the class and gives each KNOWN entry its own latitude. That lets
 * assertMarkers identify a marker by its latitude alone. Each test stores return visits or Bible
 * studies through the database managers, opens a map screen, and passes the indices of the known
 * places it expects to see marked.
 */
package otm.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import otm.bl.BLBibleStudy;
import otm.bl.BLReturnVisit;
import otm.db.DB_BibleStudies;
import otm.db.DB_ReturnVisits;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MapTest.Places.class)
public class MapTest {
	/**
	 * The tests pass only if the screens query these exact strings. The return visit with an empty
	 * state must therefore produce "Rua A 1, Lisboa, 1000", and the study with an empty city must
	 * produce just "Rua C 3".
	 */
	static final List<String> KNOWN = Arrays.asList("Rua A 1, Lisboa, 1000", "Rua B 2, Porto", "Rua C 3");

	/**
	 * The geocoding service: the known address number i is at latitude 38 + i. (Robolectric's
	 * own geocoder shadow answers only the listener form, with one list for every name.)
	 */
	@Implements(Geocoder.class)
	public static class Places {
		/**
		 * Any name not in KNOWN gets an empty list, never null, so an address such as the Faro
		 * call gets no marker. max is ignored, and at most one Address comes back.
		 */
		@Implementation
		protected List<Address> getFromLocationName(String name, int max) {
			List<Address> found = new ArrayList<Address>();
			if (KNOWN.contains(name)) {
				Address place = new Address(Locale.getDefault());
				// The latitude is 38 plus the index, so "Rua C 3" at index 2 lands at latitude 40.
				place.setLatitude(38 + KNOWN.indexOf(name));
				// The longitude is the same for every place, because only latitudes are compared.
				place.setLongitude(-9);
				found.add(place);
			}
			return found;
		}
	}

	@Test
	public void callsAndStudiesAreMarked() {
		Context context = RuntimeEnvironment.getApplication();
		// Each row holds address, city, state and postal code, and the address doubles as the id.
		String[][] calls = { { "Rua X 9", "Faro", "", "" }, { "Rua A 1", "Lisboa", "", "1000" } };
		for (String[] call : calls) {
			BLReturnVisit rv = new BLReturnVisit();
			rv.setId(call[0]);
			rv.setAdress(call[0]);
			rv.setCity(call[1]);
			rv.setState(call[2]);
			rv.setCP(call[3]);
			DB_ReturnVisits.Manager(context).insert(rv);
		}
		study("Rua C 3", "");

		// Faro is not found: no marker; the return visit comes before the study
		assertMarkers(Robolectric.buildActivity(MapShowAllCalls.class, ConfigTest.menu(5)).setup().get(), 0, 2);
	}

	@Test
	public void studiesAreMarked() {
		// The study with the higher address is stored first, so the marker order below cannot come
		// from insertion order.
		study("Rua C 3", "");
		study("Rua B 2", "Porto");
		MainMenu main = ConfigTest.start();
		main.findViewById(R.id.ButtonBibleStudies).performClick();
		Intent list = shadowOf(main).getNextStartedActivity();
		Activity studies = Robolectric.buildActivity(otm.ui.biblestudies.BibleStudies.class, list).setup().get();
		// Menu item 5 of the study list is expected to start the all-studies map.
		shadowOf(studies).clickMenuItem(5);
		Intent map = shadowOf(studies).getNextStartedActivity();
		// The expected order 1, 2 follows the names, which equal the addresses: "Rua B 2" sorts
		// before "Rua C 3".
		assertMarkers(Robolectric.buildActivity(MapShowAllBS.class, map).setup().get(), 1, 2); // by name

		// Opened directly with one address in "Direccion", the single-place map shows one marker
		// at latitude 39.
		map = new Intent(studies, Map.class).putExtra("Direccion", KNOWN.get(1));
		assertMarkers(Robolectric.buildActivity(Map.class, map).setup().get(), 1);
	}

	/**
	 * The id, name and address are all the same string, so ordering by name is the same as
	 * ordering by address.
	 */
	private static void study(String adress, String city) {
		BLBibleStudy bs = new BLBibleStudy();
		bs.setId(adress);
		bs.setName(adress);
		bs.setAdress(adress);
		bs.setCity(city);
		DB_BibleStudies.Manager(RuntimeEnvironment.getApplication()).insert(bs);
	}

	/** The map shows a marker at each of these known places, in order, and is centred on the first. */
	private static void assertMarkers(Activity screen, int... places) {
		MapView view = (MapView) screen.findViewById(R.id.mapview);
		// The first overlay of the map view is taken to be the marker overlay.
		ItemizedOverlay<?> markers = (ItemizedOverlay<?>) view.getOverlays().get(0);
		assertEquals(places.length, markers.size());
		for (int i = 0; i < places.length; i++)
			assertEquals((38 + places[i]) * 1000000, markers.getItem(i).getPoint().getLatitudeE6());
		// assertSame requires the map centre to be the very GeoPoint object of the first marker,
		// not just an equal point.
		assertSame(markers.getItem(0).getPoint(), view.getMapCenter());
	}
}
