/*
 * Exercises ModelQuestionPaper and ModelNotif directly on the app database. The tests check that
 * storing the same JSON twice adds no duplicate rows, and how stored answers are tallied.
 */
package com.selnodor.mpsc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.selnodor.mpsc.db.ModelNotif;
import com.selnodor.mpsc.db.ModelQuestionPaper;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;

/** The database rules the exam and notification jobs rest on. */
public class ModelTest extends PortalTestBase {

    @Test
    public void aPaperIsStoredOnceAndItsAnswersAreCounted() throws Exception {
        // Question 3 has no correct_option_id and is never answered.
        JSONObject paper = new JSONObject("{data: {paper: {paper_id: '9', duration: '10'}, question_count: 3, question: ["
                + "{question_id: '1', correct_option_id: '5'}, {question_id: '2', correct_option_id: '6'}, {question_id: '3'}]}}");
        ModelQuestionPaper papers = new ModelQuestionPaper(app);
        papers.insert(paper, "device", "4");
        papers.insert(paper, "device", "4");
        assertEquals(3, papers.getAllQuestionByPaper("", "4").size());
        // The option given for question 1 matches its correct_option_id of 5, and the one for
        // question 2 differs from 6. With question 3 unanswered, each of the three counts comes to
        // 1.
        papers.updateAnsersAndMarks("4", "9", "1", "5", "1");
        papers.updateAnsersAndMarks("4", "9", "2", "7", "0");
        assertEquals(1, papers.getCorrectQueCount("4", "9"));
        assertEquals(1, papers.getInCorrectQueCount("4", "9"));
        assertEquals(1, papers.getNotAtteptQueCount("4", "9"));
        // Question 1's marks read back as the "1" passed with its answer.
        assertEquals("1", papers.getAllQuestionByPaper("", "4").get(0).get(ModelQuestionPaper.COL_MARKS_PER_QUESTION));

        papers.insert(paper, "device", "5"); // the same paper under a second menu
        assertEquals(3, papers.getAllQuestionByPaper("", "5").size());
        // A paper with no question array is still reported as inserted, yet no paper id is found
        // for menu 6.
        assertTrue(papers.insert(new JSONObject("{data: {paper: {paper_id: '8'}}}"), "device", "6"));
        assertEquals("", papers.getPaperID("6"));
    }

    @Test
    public void aNotificationStoredAgainIsUpdatedNotAdded() throws Exception {
        ModelNotif notifications = new ModelNotif(app);
        notifications.insert(new JSONObject("{data: [{id: '1', title: 'Old', message: 'a'}]}"));
        // Same id, so the second insert replaces the stored title instead of adding a row.
        notifications.insert(new JSONObject("{data: [{id: '1', title: 'New', message: 'b'}]}"));
        assertEquals(1, notifications.getAllNotifications().size());
        assertEquals("New", notifications.getAllNotifications().get(0).get(ModelNotif.COL_NOTIFICATION_TITLE));
        assertEquals(Collections.singletonList("1"), notifications.getNotificationIdList(""));
    }
}
