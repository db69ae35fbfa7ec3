/*
 * Runs the base screens under Robolectric. It covers request error handling through Utils, image
 * recolouring, and XPBase's progress dialog, message dialog and fragment change. Tests that need a
 * screen start from launchToHome and idle the main looper after each UI call, so posted work has
 * run before the asserts.
 */
package com.selnodor.mpsc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.selnodor.mpsc.ui.HomeActivity;
import com.selnodor.mpsc.ui.XPBase;
import com.selnodor.mpsc.ui.fragment.FeedbackFragment;
import com.selnodor.mpsc.ui.fragment.XPMessageDialog;
import com.selnodor.mpsc.utils.Utils;

import java.lang.reflect.Method;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The base screens' helpers and the error handling every request relies on. */
public class BaseScreenTest extends PortalTestBase {

    @Test
    public void requestErrorsShowAToastOrAnErrorDialog() throws Exception {
        HomeActivity home = launchToHome();
        // AppController's URL rewriter reads this property, so the menu request is sent to a local
        // port where the test expects a failed connection.
        System.setProperty("mpsc.server", "http://127.0.0.1:1"); // nothing listens there
        int before = answered;
        Utils.getMenuOptions(home);
        // Waits until the base class's answered count moves past its value from before the
        // request.
        waitFor(() -> answered > before);
        assertEquals(home.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());

        // Calling handleError directly checks the mapping: a timeout ends in the weak-signal toast
        // and a server error ends in a dialog.
        Utils.handleError(home, new TimeoutError(), 0);
        assertEquals(home.getString(R.string.weak_signal), ShadowToast.getTextOfLatestToast());
        Utils.handleError(home, new ServerError(), 0);
        assertEquals(home.getString(R.string.something_wrong), dialogMessage());
    }

    @Test
    public void recolouringKeepsTheWholeImage() {
        Bitmap icon = BitmapFactory.decodeResource(app.getResources(), R.drawable.home);
        // Both overloads, by resource id and by bitmap, must return an image of the source's size.
        Bitmap tinted = Utils.changeImageColor(app, R.drawable.home, "#FF0000");
        assertEquals(icon.getWidth(), tinted.getWidth());
        assertEquals(icon.getHeight(), Utils.changeImageColor(app, icon, "#FF0000").getHeight());
    }

    @Test
    public void progressAndMessageDialogsAndFragmentChanges() throws Exception {
        HomeActivity home = launchToHome();
        home.showProgressDialog("Please wait");
        // Idling runs the queued show, so the latest dialog is the progress one.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        home.hideProgressDialog();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(progress.isShowing());

        boolean[] answered = {false};
        home.showMessage(XPMessageDialog.DIALOG_TYPE.ASK, "Quit", "Sure?", () -> answered[0] = true);
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(answered[0]);

        // changeFragment is not public, so the test reaches it through reflection.
        Method change = XPBase.class.getDeclaredMethod("changeFragment", int.class, Fragment.class);
        change.setAccessible(true);
        change.invoke(home, R.id.content_frame, new FeedbackFragment());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof FeedbackFragment);
        home.getSupportFragmentManager().popBackStackImmediate(); // the last fragment gone closes the screen
        assertTrue(home.isFinishing());
    }
}
