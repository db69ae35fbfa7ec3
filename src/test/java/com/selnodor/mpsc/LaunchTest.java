package com.selnodor.mpsc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

import com.selnodor.mpsc.ui.HomeActivity;
import com.selnodor.mpsc.ui.XPLauncher;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LaunchTest extends PortalTestBase {

    @Test
    public void launchAsksForStorageThenCachesMenusAndOpensHome() throws Exception {
        XPLauncher launcher = Robolectric.buildActivity(XPLauncher.class).setup().get();
        allowRequestedPermissions(launcher);
        waitFor(() -> shadowOf(launcher).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        assertTrue(store.get("menu_options_details", "").contains("General Studies"));
    }

    @Test
    public void onASlowTwoGConnectionTheLauncherAsksToConnect() throws Exception {
        network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE);
        XPLauncher launcher = Robolectric.buildActivity(XPLauncher.class).setup().get();
        allowRequestedPermissions(launcher);
        assertEquals(launcher.getString(R.string.no_internet), dialogMessage());
        assertEquals("", store.get("menu_options_details", ""));
    }
}
