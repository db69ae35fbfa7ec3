package com.selnodor.mpsc;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selnodor.mpsc.db.IceDBHelper;
import com.selnodor.mpsc.ui.HomeActivity;
import com.selnodor.mpsc.ui.XPLauncher;
import com.selnodor.mpsc.utils.LocalStorage;

import java.lang.reflect.Field;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import portal.PortalServer;

/** Starts the portal stand-in for each test and points the app at it over Wi-Fi. */
@RunWith(RobolectricTestRunner.class)
public abstract class PortalTestBase {
    protected PortalServer portal;
    protected Application app;
    protected LocalStorage store;
    /** How many of the app's requests have been answered (delivered to their listeners). */
    protected int answered;

    @Before
    public void startPortal() throws Exception {
        // a new process for each test: no database helper left from the one before
        Field helper = IceDBHelper.class.getDeclaredField("mInstance");
        helper.setAccessible(true);
        helper.set(null, null);
        portal = PortalServer.start(0);
        System.setProperty("mpsc.server", portal.baseUrl());
        app = RuntimeEnvironment.getApplication();
        store = new LocalStorage(app);
        network(ConnectivityManager.TYPE_WIFI, 0);
        AppController.getInstance().getRequestQueue().addRequestFinishedListener(request -> answered++);
        // an installed app is signed; the launcher logs its key hash
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[]{new Signature("00")};
    }

    @After
    public void stopPortal() {
        System.clearProperty("mpsc.server");
        portal.stop();
    }

    /** Connects the device to a network of the type. */
    protected void network(int type, int subType) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, subType, true, NetworkInfo.State.CONNECTED));
    }

    protected void grantStorage() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Answers the activity's pending permission request as a user who taps Allow. */
    protected void allowRequestedPermissions(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        shadowOf(activity).getNextStartedActivity(); // the system's permission screen
        grantStorage();
        int[] results = new int[request.requestedPermissions.length];
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /** Starts the app from its launcher as a user would, and opens the Home screen it starts. */
    protected HomeActivity launchToHome() throws Exception {
        XPLauncher launcher = Robolectric.buildActivity(XPLauncher.class).setup().get();
        allowRequestedPermissions(launcher);
        return Robolectric.buildActivity(HomeActivity.class, nextStarted(launcher)).setup().get();
    }

    /** Taps the drawer row with the title. */
    protected void clickDrawerRow(HomeActivity home, String title) {
        ViewGroup rows = home.findViewById(R.id.linMainLeft);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView tv1 = rows.getChildAt(i).findViewById(R.id.tv1);
            if (tv1 != null && tv1.getText().toString().equals(title)) {
                ((View) tv1.getParent()).performClick();
                return;
            }
        }
        fail("no drawer row " + title);
    }

    /** Waits for the activity to start another, and returns that intent. */
    protected Intent nextStarted(Activity activity) throws InterruptedException {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The message of the latest dialog drawn with common_dialog. */
    protected String dialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString();
    }

    /** Runs the main looper, a tenth of a second at a time, until the condition holds. */
    protected void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }
}
