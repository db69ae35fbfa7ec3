/*
 * Exercises HomeFragment's exam menu end to end under Robolectric. Each test taps a row, lets the
 * paper download, and checks which screen is started and with which extras. The asserts expect
 * menu 1 to map to paper 101 with a 30-minute duration, and menu 2 to paper 102 priced at 40.
 */
package com.selnodor.mpsc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.selnodor.mpsc.db.ModelQuestionPaper;
import com.selnodor.mpsc.ui.HomeActivity;
import com.selnodor.mpsc.ui.PaperQuestion;
import com.selnodor.mpsc.ui.WebViewActivity;
import com.selnodor.mpsc.utils.Globals;
import com.selnodor.mpsc.utils.Utils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ExamMenuTest extends PortalTestBase {

    /**
     * Clicking by position goes through the list's item listener as a user's tap would. getChildAt
     * needs the rows to be laid out already.
     */
    private void pickMenu(HomeActivity home, int position) {
        ListView menus = home.findViewById(R.id.menuList);
        menus.performItemClick(menus.getChildAt(position), position, position);
    }

    @Test
    public void pickingAMenuDownloadsItsPaperAndOpensTheExam() throws Exception {
        HomeActivity home = launchToHome();
        pickMenu(home, 0);
        // The first started screen must be the exam, which shows the poll found the stored paper.
        Intent exam = nextStarted(home);
        assertEquals(PaperQuestion.class.getName(), exam.getComponent().getClassName());
        assertEquals("1", exam.getStringExtra("menuId"));
        assertEquals("101", exam.getStringExtra("paperId"));
        assertEquals("30", exam.getStringExtra("paperDuration"));
        // The download must have stored three question rows for menu 1.
        assertEquals(3, new ModelQuestionPaper(app).getAllQuestionByPaper("", "1").size());
    }

    @Test
    public void aPaperAlreadyTakenIsNotOpenedAgain() throws Exception {
        HomeActivity home = launchToHome();
        pickMenu(home, 0);
        nextStarted(home);
        // Marking the paper expired, as submitting it would, sends the second pick down the
        // stored-paper path into the expired check.
        new ModelQuestionPaper(app).updatePaperStatus("1", "101", Globals.EXPIRED);
        pickMenu(home, 0);
        assertEquals(home.getString(R.string.paper_taken), ShadowToast.getTextOfLatestToast());
        // The refusal starts no screen at all.
        assertNull(shadowOf(home).peekNextStartedActivity());
    }

    @Test
    public void afterTwoFreeExamsAGuestRegistersThenGoesToPayment() throws Exception {
        // A count equal to FREE_PAPERS closes the free path.
        store.set("free_paper_count", 2);
        HomeActivity home = launchToHome();
        pickMenu(home, 1);
        // The form only appears after the paper download finishes, so the test waits for a dialog
        // that holds the name field.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.etName) != null);
        Dialog form = ShadowDialog.getLatestDialog();
        ((EditText) form.findViewById(R.id.etName)).setText("Asha Patil");
        ((EditText) form.findViewById(R.id.etEmail)).setText("asha@example");
        ((EditText) form.findViewById(R.id.etMobile)).setText("9800000000");
        form.findViewById(R.id.btnRegister).performClick();
        // The first address fails validation, and the form stays open for a retry.
        assertEquals("Please enter a valid e-mail address", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isShowing());

        ((EditText) form.findViewById(R.id.etEmail)).setText("asha@mail.example");
        form.findViewById(R.id.btnRegister).performClick();
        // After registration the payment page opens with the user id "1" the registration stored.
        Intent payment = nextStarted(home);
        assertEquals(WebViewActivity.class.getName(), payment.getComponent().getClassName());
        assertEquals("payment", payment.getStringExtra("action"));
        assertEquals("40", payment.getStringExtra("amount"));
        assertEquals("102", payment.getStringExtra("paperId"));
        assertEquals("1", payment.getStringExtra("userId"));
        assertEquals("1", store.get("end_user_id", ""));
        assertEquals("9800000000", store.get("end_user_mobile", ""));
    }

    @Test
    public void aMenusPaperIdIsKnownOnlyOnceItsOwnPaperIsStored() throws Exception {
        // Nothing is stored at first, so "" comes back. Once menu 1's paper is in, menu 2 still
        // gets "" and menu 1 gets "101", so the lookup is per menu.
        assertEquals("", Utils.getQuestionPaper("1", app));
        waitFor(() -> !new ModelQuestionPaper(app).getPaperID("1").isEmpty());
        assertEquals("", Utils.getQuestionPaper("2", app)); // not menu 1's paper
        assertEquals("101", Utils.getQuestionPaper("1", app));
    }

    @Test
    public void aRegisteredUserGoesStraightToPaymentAndAPaidPaperOpens() throws Exception {
        store.set("free_paper_count", 2);
        // A stored user id skips the registration form.
        store.set("end_user_id", "5");
        HomeActivity home = launchToHome();
        pickMenu(home, 0);
        Intent payment = nextStarted(home);
        assertEquals(WebViewActivity.class.getName(), payment.getComponent().getClassName());
        assertEquals("5", payment.getStringExtra("userId"));

        // A payment status of "1" opens the exam even though the free count is used up.
        new ModelQuestionPaper(app).updatePaymentStatus("1", "101", "1");
        pickMenu(home, 0);
        assertEquals(PaperQuestion.class.getName(), nextStarted(home).getComponent().getClassName());
    }
}
