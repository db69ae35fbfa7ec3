/*
 * Covers XPLauncher's start-up. The launcher requests storage permission; only after the grant
 * does it cache menus in LocalStorage under menu_options_details and start Home. Robolectric shows
 * no system dialog, so the tests answer the recorded permission request by hand. They then check
 * the started activity, the cached menus, the dialog shown, or what remains scheduled on the main
 * looper.
 */
package com.selnodor.mpsc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.selnodor.mpsc.ui.HomeActivity;
import com.selnodor.mpsc.ui.XPLauncher;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

public class LaunchTest extends PortalTestBase {

    @Test
    public void launchAsksForStorageThenCachesMenusAndOpensHome() throws Exception {
        XPLauncher launcher = Robolectric.buildActivity(XPLauncher.class).setup().get();
        allowRequestedPermissions(launcher);
        // The start happens asynchronously, so waitFor steps the looper until an activity is
        // queued.
        waitFor(() -> shadowOf(launcher).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        assertTrue(store.get("menu_options_details", "").contains("General Studies"));
    }

    @Test
    public void withoutStoragePermissionTheLaunchGoesNoFurther() {
        XPLauncher launcher = Robolectric.buildActivity(XPLauncher.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(launcher).getLastRequestedPermission();
        shadowOf(launcher).getNextStartedActivity(); // the system's permission screen
        launcher.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(launcher).getNextStartedActivity());
        assertEquals("", store.get("menu_options_details", ""));
    }

    @Test
    public void onASlowTwoGConnectionTheLauncherAsksToConnect() throws Exception {
        // EDGE on a mobile network counts as a slow 2G link, even though the device reports itself
        // connected.
        network(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE);
        ActivityController<XPLauncher> controller = Robolectric.buildActivity(XPLauncher.class).setup();
        XPLauncher launcher = controller.get();
        allowRequestedPermissions(launcher);
        assertEquals(launcher.getString(R.string.no_internet), dialogMessage());
        assertEquals("", store.get("menu_options_details", ""));
        // Destroying the launcher must end its wait for menus: after two more seconds,
        // getNextScheduledTaskTime returns Duration.ZERO, meaning nothing is left scheduled on the
        // main looper.
        controller.pause().stop().destroy(); // the user leaves: the wait for menus ends
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }
}
