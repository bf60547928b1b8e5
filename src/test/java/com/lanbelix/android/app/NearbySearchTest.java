/*
 * Drives nearby search against the local SearchServer with fake location fixes. It checks when
 * results wait for a fix, which query is sent, how the location provider is chosen, and how a
 * missing provider ends the results screen. setUp makes AsyncTasks run inline and grants both
 * location permissions before each test.
 */
package com.lanbelix.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.widget.ListView;

import com.lanbelix.android.R;
import com.lanbelix.android.TestSupport;
import com.lanbelix.shop.ShopDetail;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import searchserver.SearchServer;

@RunWith(RobolectricTestRunner.class)
public class NearbySearchTest {

    private SearchServer server;
    private LocationManager manager;
    private ShadowLocationManager locations;

    @Before
    public void setUp() {
        server = TestSupport.server();
        // Runnable::run runs each AsyncTask's work on the calling thread, so it completes before
        // the next line.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        locations = shadowOf(manager);
    }

    /**
     * Builds a GPS location with only latitude and longitude set.
     */
    private static Location fix(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }

    @Test
    public void nearbySearchWaitsForAFixThenReusesTheLastOneWithinTheTimeout() {
        locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(35.6812, 139.7671));
        SearchResultsActivity results = TestSupport.searchFromLauncher();
        // A preset last-known location alone doesn't start the search: the locating dialog is up
        // and the server has had no request yet.
        assertNotNull(results.getSupportFragmentManager().findFragmentByTag("locating_dialog"));
        assertEquals(0, server.getRequestCount("/"));

        // A live fix closes the dialog and sends an r=300 query at that point; 35.6580 appears as
        // 35.658 in the URL.
        locations.simulateLocation(fix(35.6580, 139.7016));
        TestSupport.waitFor(() -> true);
        assertNull(results.getSupportFragmentManager().findFragmentByTag("locating_dialog"));
        assertTrue(server.getRequests().contains("/?a=around&lat=35.658&lon=139.7016&r=300&sp=true&app=android&v=1&type=json"));
        ListView list = (ListView) results.findViewById(android.R.id.list);
        int shops = 0;
        // Only ShopDetail rows are counted. Each must lie within 0.003° of latitude (about 330 m)
        // and 0.004° of longitude (about 360 m at this latitude) of the fix.
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i) instanceof ShopDetail) {
                ShopDetail shop = (ShopDetail) list.getItemAtPosition(i);
                assertTrue(Math.abs(shop.getLocation().getLatitude() - 35.6580) < 0.003);
                assertTrue(Math.abs(shop.getLocation().getLongitude() - 139.7016) < 0.004);
                shops++;
            }
        }
        assertEquals(7, shops);

        // After a live fix has been received, a new search uses the last-known location at once,
        // with no locating dialog.
        locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(35.6812, 139.7671));
        SearchResultsActivity again = TestSupport.searchFromLauncher();
        assertNull(again.getSupportFragmentManager().findFragmentByTag("locating_dialog"));
        assertTrue(server.getRequests().contains("/?a=around&lat=35.6812&lon=139.7671&r=300&sp=true&app=android&v=1&type=json"));
    }

    @Test
    public void providerIsTheChosenOneElseTheBestEnabledOneAndWithoutOneTheErrorClosesResults() {
        Context context = RuntimeEnvironment.getApplication();
        // With no preference set and GPS enabled, GPS is chosen.
        assertEquals(LocationManager.GPS_PROVIDER, SearchResultsFragment.getLocationProvider(context, manager));
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("location_provider", "network").commit();
        // A chosen provider that is disabled gives null rather than a fallback; once network is
        // enabled, it is returned.
        assertNull(SearchResultsFragment.getLocationProvider(context, manager));
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        assertEquals(LocationManager.NETWORK_PROVIDER, SearchResultsFragment.getLocationProvider(context, manager));

        // An empty preference means the best enabled provider is picked: with GPS off that is
        // network, and with all three off there is none.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("location_provider", "").commit();
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        assertEquals(LocationManager.NETWORK_PROVIDER, SearchResultsFragment.getLocationProvider(context, manager));
        locations.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        locations.setProviderEnabled(LocationManager.PASSIVE_PROVIDER, false);
        assertNull(SearchResultsFragment.getLocationProvider(context, manager));

        SearchResultsActivity results = TestSupport.searchFromLauncher();
        DialogFragment error = (DialogFragment) results.getSupportFragmentManager()
                .findFragmentByTag(AlertDialogFragment.class.getName());
        assertEquals(context.getString(R.string.dialog_locating_error_title), error.getArguments().getString("title"));
        // Without a provider, an error dialog titled with the locating-error string appears, and
        // the screen stays open until its neutral button is pressed.
        assertFalse(results.isFinishing());
        ((AlertDialog) error.getDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        TestSupport.waitFor(() -> true);
        assertTrue(results.isFinishing());
    }
}
