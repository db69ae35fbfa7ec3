/*
 * Checks the Home screen that the launcher opens: the header, the welcome line, the drawer rows
 * and the exam menus, and what each drawer row does for guests and for registered users. Each test
 * starts with launchToHome. Some tests set LocalStorage keys such as end_user_id, login_mode or
 * free_paper_count to choose the user case. The tests then tap a row with clickDrawerRow and
 * follow the next started activity, the latest dialog or the latest toast. Answers from the portal
 * are awaited with waitFor, which steps the main looper.
 */
package com.selnodor.mpsc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.selnodor.mpsc.db.ModelNotif;
import com.selnodor.mpsc.db.ModelQuestionPaper;
import com.selnodor.mpsc.ui.ContactOrganizer;
import com.selnodor.mpsc.ui.HomeActivity;
import com.selnodor.mpsc.ui.NotificationActivity;
import com.selnodor.mpsc.ui.WebViewActivity;
import com.selnodor.mpsc.utils.DeviceUtils;
import com.selnodor.mpsc.utils.Globals;
import com.selnodor.mpsc.utils.Utils;

import java.time.Duration;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class HomeTest extends PortalTestBase {

    @Test
    public void homeShowsHeaderWelcomeDrawerAndMenusAndBackAsksToExit() throws Exception {
        HomeActivity home = launchToHome();
        assertEquals("Home", ((TextView) home.findViewById(R.id.tvheaderTitle)).getText().toString());
        // With free_paper_count unset, a guest is offered two free exams; once the count reaches 2
        // the message changes, as the next test shows.
        assertEquals("Enjoy your 2 free exams !!!", ((TextView) home.findViewById(R.id.tvEmail)).getText().toString());
        ViewGroup rows = home.findViewById(R.id.linMainLeft);
        // The seventh child is the version row, read through tv_appv instead of a row title.
        assertEquals(7, rows.getChildCount()); // six rows and the app version
        assertEquals("App Version : 1.0", ((TextView) rows.getChildAt(6).findViewById(R.id.tv_appv)).getText().toString());
        // Three menus, served by the portal and cached during launch.
        assertEquals(3, ((ListView) home.findViewById(R.id.menuList)).getAdapter().getCount());
        home.onBackPressed();
        assertEquals(home.getString(R.string.exit_text), dialogMessage());
    }

    @Test
    public void guestWithNoFreeExamsLeftIsToldSo() throws Exception {
        store.set("free_paper_count", 2);
        HomeActivity home = launchToHome();
        assertEquals("You don't have more free exam !!!", ((TextView) home.findViewById(R.id.tvEmail)).getText().toString());
    }

    @Test
    public void notificationsAreFetchedAndListedOnceForRegisteredUsers() throws Exception {
        HomeActivity home = launchToHome();
        // Setting end_user_id after Home is built is enough for the Notifications row to treat the
        // user as registered.
        store.set("end_user_id", "7");
        clickDrawerRow(home, "Notifications");
        NotificationActivity screen = Robolectric.buildActivity(NotificationActivity.class, nextStarted(home)).setup().get();
        ListView list = screen.findViewById(R.id.notifList);
        waitFor(() -> list.getAdapter().getCount() == 2);
        // answered counts finished requests in the base class. Taking a snapshot lets the test
        // wait for this second fetch alone, after which there must still be exactly two rows.
        int before = answered;
        Utils.getPushNotifications(home); // a second fetch updates the rows it already has
        waitFor(() -> answered > before);
        assertEquals(2, new ModelNotif(app).getAllNotifications().size());
        assertEquals("Notifications", ((TextView) screen.findViewById(R.id.tvheaderTitle)).getText().toString());
    }

    @Test
    public void guestsGetTheLoginDialogInsteadOfNotifications() throws Exception {
        HomeActivity home = launchToHome();
        clickDrawerRow(home, "Notifications");
        assertEquals(home.getString(R.string.login_text), dialogMessage());
        // The dialog replaces navigation, and no activity is queued as started.
        assertEquals(null, shadowOf(home).peekNextStartedActivity());
    }

    @Test
    public void timeTableOpensThePortalsPdfInTheWebView() throws Exception {
        HomeActivity home = launchToHome();
        clickDrawerRow(home, "Time Table");
        Intent intent = nextStarted(home);
        assertEquals("pdf", intent.getStringExtra("action"));
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        // The portal's PDF link is wrapped in a gview URL with embedded=true before it is loaded.
        assertEquals("http://docs.google.com/gview?embedded=true&url=https://mpsc-portal.example/uploads/time-table-2027.pdf",
                shadowOf(web.<android.webkit.WebView>findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void contactOrganizerShowsLinkedContactDetails() throws Exception {
        HomeActivity home = launchToHome();
        clickDrawerRow(home, "Contact Organizer");
        ContactOrganizer screen = Robolectric.buildActivity(ContactOrganizer.class, nextStarted(home)).setup().get();
        TextView contact = screen.findViewById(R.id.txtContact);
        // getUrls counts the link spans the contact text was given.
        assertEquals(2, contact.getUrls().length); // e-mail and phone
        assertEquals("Contact Organizer", ((TextView) screen.findViewById(R.id.tvheaderTitle)).getText().toString());
    }

    @Test
    public void feedbackRefusesNoRatingThenSubmitsAndLoadsItBack() throws Exception {
        HomeActivity home = launchToHome();
        clickDrawerRow(home, "Feedback");
        // The feedback card is added asynchronously, so its submit button may not exist right
        // after the tap.
        waitFor(() -> home.findViewById(R.id.btnsubmit) != null);
        Button submit = home.findViewById(R.id.btnsubmit);
        submit.performClick();
        // Submitting with no rating set is answered with a toast.
        assertEquals(home.getString(R.string.give_rating), ShadowToast.getTextOfLatestToast());
        ((RatingBar) home.findViewById(R.id.ratingBar1)).setRating(4);
        ((TextView) home.findViewById(R.id.etfeedback)).setText("Useful papers");
        submit.performClick();
        waitFor(() -> "Thanks for your feedback.".equals(ShadowToast.getTextOfLatestToast()));

        // Clearing the cached rating and comment means the new card must show values read back
        // from the portal.
        store.set(Globals.RATING, "");
        store.set(Globals.COMMENT, "");
        clickDrawerRow(home, "Feedback"); // a new card reads the feedback the portal keeps
        waitFor(() -> "Useful papers".equals(((TextView) home.findViewById(R.id.txt_comment)).getText().toString()));
        assertEquals(4f, ((RatingBar) home.findViewById(R.id.ratingBar1)).getRating(), 0f);
    }

    @Test
    public void feedbackTheUserNeverGaveIsAskedForOnlyOnce() throws Exception {
        HomeActivity home = launchToHome();
        // Reflection reaches the portal's per-device feedback map, and the empty fields make the
        // portal report that no feedback was given.
        Map<String, JSONObject> kept = ReflectionHelpers.getField(portal, "feedback"); // the portal answers empty
        kept.put(DeviceUtils.getDeviceId(app), new JSONObject().put("feed_back", "").put("comment", ""));
        int[] calls = {0};
        // Counts only finished requests tagged Get Feedback; the one-element array lets the lambda
        // change the count.
        AppController.getInstance().getRequestQueue().addRequestFinishedListener(r -> calls[0] += "Get Feedback".equals(r.getTag()) ? 1 : 0);
        clickDrawerRow(home, "Feedback");
        waitFor(() -> calls[0] >= 2); // the two feedback calls
        // After the two calls, ten rounds of 100 ms real sleep plus 100 ms of looper time give any
        // repeated request time to finish, and the count must still be 2.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(2, calls[0]);
    }

    @Test
    public void feedbackIsNotForGuestLoginMode() throws Exception {
        HomeActivity home = launchToHome();
        // Setting GuestUser login mode after Home is built is enough to get the login dialog
        // instead of the feedback card.
        store.set("login_mode", "GuestUser");
        clickDrawerRow(home, "Feedback");
        assertEquals(home.getString(R.string.login_text), dialogMessage());
    }

    @Test
    public void rateThisAppOpensTheMarket() throws Exception {
        HomeActivity home = launchToHome();
        clickDrawerRow(home, "Rate this app");
        // The market URI carries the app's package name.
        assertEquals("market://details?id=com.selnodor.mpsc", nextStarted(home).getDataString());
    }

    @Test
    public void logoutClearsSettingsAndBothTables() throws Exception {
        HomeActivity home = launchToHome();
        // Both tables are filled first, so the checks after logout show real deletions rather than
        // tables that were already empty.
        Utils.getPushNotifications(home);
        Utils.getQuestionPaper("1", home);
        ModelQuestionPaper papers = new ModelQuestionPaper(app);
        waitFor(() -> !papers.getPaperID("1").isEmpty() && new ModelNotif(app).getAllNotifications().size() == 2);
        home.logout();
        // Logout also empties the cached menus, not only the paper and notification tables.
        assertEquals("", store.get("menu_options_details", ""));
        assertEquals("", papers.getPaperID("1"));
        assertTrue(new ModelNotif(app).getAllNotifications().isEmpty());
    }
}
