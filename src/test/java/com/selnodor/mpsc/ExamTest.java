/*
 * Drives the exam screen end to end under Robolectric. openExam downloads a menu's paper from the
 * local portal into ModelQuestionPaper, then builds PaperQuestion with the menuId, paperId and
 * paperDuration extras, and the tests read question rows through question() to check, answer and
 * submit them. Scores come back two ways: as string extras on the next started intent and, for
 * registered users, in the portal's users log. Paper status and free_paper_count are read back
 * from the database and LocalStorage.
 */
package com.selnodor.mpsc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.selnodor.mpsc.db.ModelQuestionPaper;
import com.selnodor.mpsc.service.Timer_Service;
import com.selnodor.mpsc.ui.HomeActivity;
import com.selnodor.mpsc.ui.PaperQuestion;
import com.selnodor.mpsc.ui.ResultActivity;
import com.selnodor.mpsc.utils.Globals;
import com.selnodor.mpsc.utils.Utils;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ExamTest extends PortalTestBase {
    private ModelQuestionPaper papers;

    @Before
    public void openDatabase() {
        papers = new ModelQuestionPaper(app);
    }

    /** Downloads the menu's paper and opens it as HomeFragment does. */
    private ActivityController<PaperQuestion> openExam(String menuId) throws Exception {
        Utils.getQuestionPaper(menuId, app);
        // The download is answered asynchronously, and getPaperID gives an empty string until the
        // paper is stored, so waitFor steps the main looper until an id appears.
        waitFor(() -> !papers.getPaperID(menuId).isEmpty());
        String paperId = papers.getPaperID(menuId);
        // paperDuration is taken from the stored row for this menu and paper, not written into the
        // test.
        Intent intent = new Intent(app, PaperQuestion.class).putExtra("menuId", menuId).putExtra("paperId", paperId)
                .putExtra("paperDuration", papers.getPaperPaymentStatus(menuId, paperId).get(0).get(ModelQuestionPaper.COL_DURATION));
        return Robolectric.buildActivity(PaperQuestion.class, intent).setup();
    }

    private static ViewGroup question(PaperQuestion exam, int position) {
        ListView list = exam.findViewById(R.id.questionsListView);
        // Passing null as convertView makes the adapter build a fresh row, so the result does not
        // depend on which rows the ListView has laid out.
        View row = list.getAdapter().getView(position, null, list);
        // The first child of the options layout is the container the tests treat as a RadioGroup
        // and read RadioButtons from.
        return (ViewGroup) ((ViewGroup) row.findViewById(R.id.linLayQuesOptions)).getChildAt(0);
    }

    /** Aptitude: answers one right, two wrong, and leaves the fourth question. */
    private PaperQuestion answerAptitude() throws Exception {
        // The three checks below leave the fourth question's group unchecked, which the tests
        // expect to be counted as not attempted.
        PaperQuestion exam = openExam("2").get();
        ((RadioGroup) question(exam, 0)).check(41);
        ((RadioGroup) question(exam, 1)).check(51);
        ((RadioGroup) question(exam, 2)).check(61);
        exam.findViewById(R.id.submit).performClick();
        // Submitting first asks for confirmation through the common dialog, and its OK button ends
        // the exam.
        assertEquals(exam.getString(R.string.alert_submit), dialogMessage());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogButtonOK).performClick();
        return exam;
    }

    @Test
    public void aGuestsSubmittedExamIsScoredAndExpires() throws Exception {
        PaperQuestion exam = answerAptitude();
        // Counts arrive as strings, and the extra keys must be used exactly as spelled, including
        // notAtteptedAnsCount.
        Intent result = nextStarted(exam);
        assertEquals("1", result.getStringExtra("correctAnsCount"));
        assertEquals("2", result.getStringExtra("incorrectAnsCount"));
        assertEquals("1", result.getStringExtra("notAtteptedAnsCount"));
        // Menu 2's paper is stored under paper id 102, and submitting is expected to mark it
        // expired.
        assertEquals(Globals.EXPIRED, papers.getPaperPaymentStatus("2", "102").get(0).get(ModelQuestionPaper.COL_PAPER_STATUS));
        // A guest's submitted exam uses one free exam, so the counter goes from its default of 0
        // to 1.
        assertEquals(1, store.get("free_paper_count", 0));
    }

    @Test
    public void aRegisteredUsersResultGoesToThePortalThenShowsAndBackGoesHome() throws Exception {
        PaperQuestion registering = openExam("1").get();
        // Registration is started from an open exam screen and the portal answers asynchronously,
        // so the test waits for end_user_id before opening a new exam.
        Utils.registerUser(registering, "Asha", "asha@mail.example", "9800000000", "History", "Pune", new Bundle());
        waitFor(() -> !store.get("end_user_id", "").isEmpty());
        PaperQuestion exam = answerAptitude();
        Intent result = nextStarted(exam);
        // For a registered user the counts are also posted to the portal, whose log holds this
        // submission at index 0.
        JSONObject sent = portal.usersLog().getJSONObject(0);
        assertEquals("1", sent.getString("correct_que_count"));
        assertEquals("2", sent.getString("wrong_que_count"));
        assertEquals("1", result.getStringExtra("notAtteptedAnsCount"));

        ResultActivity screen = Robolectric.buildActivity(ResultActivity.class, result).setup().get();
        // replaceAll collapses line breaks and runs of spaces, so the assertion checks the wording
        // and not the layout.
        assertEquals("YOUR FINAL RESULT Correct Answer Count 1 Incorrect Answer Count 2 Not Attepted Question Count 1",
                ((TextView) screen.findViewById(R.id.txtResult)).getText().toString().replaceAll("\\s+", " "));
        assertEquals("Aptitude Paper 1", ((TextView) screen.findViewById(R.id.txtPaperName)).getText().toString());
        screen.onBackPressed();
        assertEquals(HomeActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
    }

    @Test
    public void anExamShowsTextAndImageOptionsAndCancelQuitsIt() throws Exception {
        PaperQuestion exam = openExam("1").get();
        assertEquals("General Studies Paper 1", ((TextView) exam.findViewById(R.id.tvheaderTitle)).getText().toString());
        assertEquals("Ganga", ((RadioButton) question(exam, 0).getChildAt(0)).getText().toString());
        RadioButton image = (RadioButton) question(exam, 2).getChildAt(0);
        // Index 2 of getCompoundDrawables is the right-hand drawable, which stays null until the
        // option's image arrives from the portal.
        waitFor(() -> image.getCompoundDrawables()[2] != null); // downloaded from the portal

        exam.findViewById(R.id.cancel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogButtoncancel).performClick(); // No: go on
        assertNull(shadowOf(app).getNextStoppedService()); // the timer still counts
        exam.findViewById(R.id.cancel).performClick();
        assertEquals(exam.getString(R.string.exit_exam), dialogMessage());
        // Confirming the exit goes Home and stops Timer_Service. As with a submission, it also
        // expires the paper and uses a free exam.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogButtonOK).performClick();
        assertEquals(HomeActivity.class.getName(), nextStarted(exam).getComponent().getClassName());
        assertEquals(Timer_Service.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(Globals.EXPIRED, papers.getPaperPaymentStatus("1", "101").get(0).get(ModelQuestionPaper.COL_PAPER_STATUS));
        assertEquals(1, store.get("free_paper_count", 0));
    }

    @Test
    public void aQuestionIsShownWholeWithPercentAndHashSigns() throws Exception {
        papers.insert(new JSONObject("{data: {paper: {paper_id: '9'}, question: [{question_id: '1', question: '50% of #8?', option: []}]}}"), "device", "9");
        Intent intent = new Intent(app, PaperQuestion.class).putExtra("menuId", "9").putExtra("paperId", "9");
        PaperQuestion exam = Robolectric.buildActivity(PaperQuestion.class, intent).setup().get();
        ListView list = exam.findViewById(R.id.questionsListView);
        WebView question = list.getAdapter().getView(0, null, list).findViewById(R.id.wvquestion);
        // % and # have special meaning in URL-encoded and format strings, so this checks that the
        // text reaches loadDataWithBaseURL unchanged, with a space on each side.
        assertTrue(shadowOf(question).getLastLoadDataWithBaseURL().data.contains(" 50% of #8? "));
    }

    @Test
    public void aPaperOpenedWithoutItsIdsClosesCleanly() {
        Robolectric.buildActivity(PaperQuestion.class).setup().pause().stop().destroy();
    }

    @Test
    public void theTimerCountsThePaperDownAndEndsTheExam() throws Exception {
        ActivityController<PaperQuestion> controller = openExam("3"); // 15 minutes
        PaperQuestion exam = controller.get();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(Timer_Service.class.getName(), started.getComponent().getClassName());
        // Robolectric records started services without running them, so the test builds
        // Timer_Service from the captured intent itself, with flags 0 and start id 1.
        Timer_Service timer = Robolectric.buildService(Timer_Service.class, started).create().startCommand(0, 1).get();
        shadowOf(Looper.getMainLooper()).idle();
        TextView shown = exam.findViewById(R.id.paperDuration);
        String[] first = shown.getText().toString().split(":"); // 0:15:0, or 0:14:59 past a second's edge
        // The shown h:m:s value is converted to seconds: for example, 0:14:59 gives 0*3600 + 14*60
        // + 59 = 899.
        int left = Integer.parseInt(first[0]) * 3600 + Integer.parseInt(first[1]) * 60 + Integer.parseInt(first[2]);
        assertTrue(left == 900 || left == 899);

        // Advancing left - 1 seconds of looper time, for example 898 from 899, leaves one second,
        // which is shown without zero padding.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(left - 1));
        assertEquals("0:0:1", shown.getText().toString());
        assertEquals("Opps..! Your time is completed now", dialogMessage());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // One more second ends the exam. FINISH is set, MINUTES is cleared to an empty string (the
        // "none" default would show it as missing), and the service stops itself.
        assertTrue(store.get(Globals.FINISH, false));
        assertEquals("", store.get(Globals.MINUTES, "none"));
        assertTrue(shadowOf(timer).isStoppedBySelf());

        controller.pause().resume(); // back on the screen after the time is up
        assertEquals("Opps..! times up, Please submit your question paper", dialogMessage());
    }

    @Test
    public void aTimerOverTwentyFourHoursIsRefused() {
        Utils.startTimer(app, "1500");
        assertEquals("Please select the value below 24 hours", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedService());
    }
}
