/*
 * Robolectric tests that drive WebViewActivity by feeding URLs to its WebViewClient's
 * shouldOverrideUrlLoading, the way the page's navigation would. Each payment test first has paper
 * 101 of menu "1" stored locally. It then checks three results: the dialog shown, the activity
 * started after OK, and the paid status stored for that paper. The last test covers the plain
 * viewer path: the initial load, mailto handling, the back key and a restart. The app, the portal
 * server and the dialog and next-activity helpers come from PortalTestBase.
 */
package com.selnodor.mpsc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.selnodor.mpsc.db.ModelQuestionPaper;
import com.selnodor.mpsc.ui.HomeActivity;
import com.selnodor.mpsc.ui.PaperQuestion;
import com.selnodor.mpsc.ui.WebViewActivity;
import com.selnodor.mpsc.utils.Utils;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

public class WebViewTest extends PortalTestBase {

    /**
     * Retargets the caller's intent to WebViewActivity and runs setup(), so the activity is
     * created, started and resumed before the test touches its views.
     */
    private WebViewActivity open(Intent intent) {
        return Robolectric.buildActivity(WebViewActivity.class, intent.setClass(app, WebViewActivity.class)).setup().get();
    }

    private Intent paymentOfPaper101() throws Exception {
        // Fetches menu "1" from the portal, then polls the local table until paper ID "1" has a
        // value, so the payment row the activity and paymentStatus() read exists.
        Utils.getQuestionPaper("1", app);
        waitFor(() -> !new ModelQuestionPaper(app).getPaperID("1").isEmpty());
        // All extras are strings: user 1 pays 50 for paper 101 of menu 1, with 30 as its duration.
        return new Intent().putExtra("action", "payment").putExtra("menuId", "1").putExtra("paperId", "101")
                .putExtra("amount", "50").putExtra("userId", "1").putExtra("paperDuration", "30");
    }

    /**
     * Reads the stored payment status of the first row for menu "1", paper "101"; get(0) throws if
     * that row was never stored.
     */
    private static String paymentStatus() {
        return new ModelQuestionPaper(org.robolectric.RuntimeEnvironment.getApplication())
                .getPaperPaymentStatus("1", "101").get(0).get(ModelQuestionPaper.COL_PAYMENT_STATUS);
    }

    @Test
    public void theUnpaidAnswerOfThePaymentPageGoesHome() throws Exception {
        WebViewActivity web = open(paymentOfPaper101());
        WebView view = web.findViewById(R.id.webview);
        // the page's form post, as the web view sends it; the billing stand-in answers unpaid
        HttpURLConnection post = (HttpURLConnection) new URL(portal.baseUrl() + "/payment.php").openConnection();
        // Redirects are turned off so the 302's Location header is read as the server sent it, not
        // followed.
        post.setInstanceFollowRedirects(false);
        post.setDoOutput(true);
        try (OutputStream out = post.getOutputStream()) {
            out.write("submitPayment=paperPayment&user_id=1&paper_id=101&amount=50".getBytes(StandardCharsets.UTF_8));
        }
        String redirect = post.getHeaderField("Location");
        // Handing that URL to the client stands in for the web view navigating to the redirect.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, redirect);
        assertEquals(web.getString(R.string.payment_failed), dialogMessage());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogButtonOK).performClick();
        assertEquals(HomeActivity.class.getName(), nextStarted(web).getComponent().getClassName());
        // An empty status means the declined payment did not mark the paper paid.
        assertEquals("", paymentStatus());
    }

    @Test
    public void aSuccessfulPaymentMarksThePaperPaidAndOpensIt() throws Exception {
        WebViewActivity web = open(paymentOfPaper101());
        WebView view = web.findViewById(R.id.webview);
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view,
                "success://mpsc-portal.example/payment.php?user_id=1&paper_id=101");
        // The status is already "1" before the dialog is dismissed, so it is stored when the URL
        // is handled.
        assertEquals("1", paymentStatus());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogButtonOK).performClick();
        Intent exam = nextStarted(web);
        assertEquals(PaperQuestion.class.getName(), exam.getComponent().getClassName());
        assertEquals("101", exam.getStringExtra("paperId"));
    }

    @Test
    public void theViewerLoadsAUrlSendsMailtoLinksToMailAndGoesBackInThePage() throws Exception {
        ActivityController<WebViewActivity> screen = Robolectric.buildActivity(WebViewActivity.class,
                new Intent(app, WebViewActivity.class).putExtra("url", "https://mpsc-portal.example/about.html").putExtra("from", "About")).setup();
        WebViewActivity web = screen.get();
        WebView view = web.findViewById(R.id.webview);
        assertEquals("https://mpsc-portal.example/about.html", shadowOf(view).getLastLoadedUrl());

        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "mailto:organizer@mpsc-portal.example?subject=Exam");
        Intent mail = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("organizer@mpsc-portal.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        // Making the page report history makes the back key go back within the page instead of
        // leaving the screen.
        shadowOf(view).setCanGoBack(true);
        // View offers no getter for its key listener, so reflection reads mOnKeyListener from
        // View's private mListenerInfo, where the activity's listener is kept.
        View.OnKeyListener keys = ReflectionHelpers.getField(ReflectionHelpers.getField(view, "mListenerInfo"), "mOnKeyListener");
        keys.onKey(view, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(view).getGoBackInvocations());

        // The assertion after the restart needs the client to load an ordinary https link into
        // this same view.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "https://mpsc-portal.example/rules.html");
        screen.pause().stop().restart().start().resume(); // back from another app: the page stays
        assertEquals("https://mpsc-portal.example/rules.html", shadowOf(view).getLastLoadedUrl());
    }
}
