/*
 * Opens GaodeLocationActivity with an address and a show mode and checks the map's markers and
 * camera. Mode 0 shows the address, mode 1 the device's own fix and mode 2 both, with the camera
 * placed between them. A separate test checks that the back button finishes the screen.
 */
package in.sunny.styler.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;

import in.sunny.styler.AppTest;
import in.sunny.styler.R;
import in.sunny.styler.api.data.Place;
import in.sunny.styler.ui.main.MainActivity;

import org.junit.Test;

public class GaodeLocationActivityTest extends AppTest {

    @Test
    public void theMapMarksTheAddressMyPlaceOrBoth() throws Exception {
        // The main screen runs in the foreground and receives a network fix first; mode 1 later
        // shows that fix as the user's own position.
        inForeground(true);
        start(MainActivity.class, new Intent());
        fix(39.9142, 116.4110, "010");
        Place address = new Place();
        address.setLatitude(31.2304);
        address.setLongitude(121.4737);

        AMap map = show(address, 0);
        assertEquals(1, map.getMapScreenMarkers().size());
        assertEquals(121.4737, map.getCameraPosition().target.longitude, 1e-4);
        map = show(null, 1);
        assertEquals(1, map.getMapScreenMarkers().size());
        assertEquals(116.4110, map.getCameraPosition().target.longitude, 1e-4);
        map = show(address, 2);
        assertEquals(2, map.getMapScreenMarkers().size());
        double latitude = map.getCameraPosition().target.latitude;
        // The camera lies neither on the address (31.2304) nor on the fix (39.9142) but between
        // them.
        assertTrue(latitude > 31.3 && latitude < 39.8);
    }

    @Test
    public void backLeavesTheMap() throws Exception {
        GaodeLocationActivity screen = start(GaodeLocationActivity.class, new Intent());
        screen.findViewById(R.id.navi_back_btn).performClick();
        assertTrue(screen.isFinishing());
    }

    private static AMap show(Place address, int mode) throws Exception {
        GaodeLocationActivity screen = start(GaodeLocationActivity.class, new Intent().putExtra("address", address).putExtra("showmode", mode));
        // The test calls the focus callback itself before reading the map's markers and camera.
        screen.onWindowFocusChanged(true);
        return ((MapView) screen.findViewById(R.id.map)).getMap();
    }
}
