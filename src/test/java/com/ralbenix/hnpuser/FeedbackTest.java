/*
 * Checks the feedback screen. Publishing empty text shows the prompt toast. Publishing text
 * finishes the screen once the server holds exactly that message, which StubServer.lastFeedback
 * reads back.
 */
package com.ralbenix.hnpuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.ralbenix.hnpuser.activity.FeedbackActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import stubserver.StubServer;

public class FeedbackTest extends AppTest {

    @Test
    public void serverStoresTheMessageAndEmptyTextGivesItsToast() {
        login();
        final FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        screen.findViewById(R.id.btn_publish).performClick();
        assertEquals("您还未输入反馈信息呢！", toast());
        // Lets the first toast's posted work run before the text is filled.
        idleFor(100);
        // nanoTime makes the message differ from any earlier one, so a stale lastFeedback cannot
        // match.
        String message = "希望增加更多火锅店 " + System.nanoTime();
        ((EditText) screen.findViewById(R.id.feedback_content)).setText(message);
        screen.findViewById(R.id.btn_publish).performClick();
        waitFor(screen::isFinishing);
        assertEquals(message, StubServer.lastFeedback());
    }
}
