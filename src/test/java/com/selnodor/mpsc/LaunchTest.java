package com.selnodor.mpsc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
}
