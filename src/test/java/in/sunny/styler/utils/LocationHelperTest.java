/*
 * Checks that LocationHelper locates while the app is in front with a screen running, and stops
 * once it is in the background and the screen is stopped. A fix it receives becomes the current
 * Place and is saved as JSON under setting_my_position in the "config" preferences.
 */
package in.sunny.styler.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import in.sunny.styler.AppTest;
import in.sunny.styler.api.data.Place;
import in.sunny.styler.ui.LoginAndRegister.LoginActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class LocationHelperTest extends AppTest {

    @Test
    public void locatingRunsWhileTheAppIsInFrontAndAFixBecomesMyPlace() throws Exception {
        inForeground(true);
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class, new Intent()).setup();
        assertTrue(LocationHelper.isLocating());

        // A fix at 31.2304, 121.4737 with city code 021.
        fix(31.2304, 121.4737, "021");
        Place place = LocationHelper.getCurrentPlace();
        assertEquals(31.2304, place.getLatitude(), 1e-9);
        // The city is read out of the place's toString, where it follows "city=" and ends at the
        // next comma; for this fix it must be 上海.
        assertEquals("上海", place.toString().replaceAll(".*city=([^,]*),.*", "$1"));
        JSONObject stored = new JSONObject(RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).getString("setting_my_position", null));
        assertEquals(121.4737, stored.getDouble("lng"), 1e-9);

        // Both leaving the foreground and stopping the screen come before the check that locating
        // has ended.
        inForeground(false);
        screen.pause().stop();
        assertFalse(LocationHelper.isLocating());
    }
}
