/*
 * Drives the feedback screens under Robolectric. The category list starts DescriptionActivity with
 * the chosen type in the "select_content" extra. DescriptionActivity refuses an empty description
 * with a toast and otherwise starts an ACTION_SEND mail whose body carries the type and the text.
 * The question list toggles each answer open and shut on tap and leads back to the feedback
 * screen.
 */
package com.dalvanix.voicerecorder.v1.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.main.DrawableIds2;

@RunWith(RobolectricTestRunner.class)
public class V1OtherFeedbackTest {

    @Test
    public void aCategoryOpensTheDescriptionScreen() {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        RecyclerView list = feedback.findViewById(DrawableIds2.feedbackList);
        View first = list.getChildAt(0);
        // The label carries a "1. " prefix, while the extra sent at 354 is the bare category text.
        assertEquals("1. Does not work",
                ((TextView) first.findViewById(DrawableIds2.feedbackItemText)).getText().toString());

        first.performClick();
        Intent next = shadowOf(feedback).getNextStartedActivity();
        assertEquals(DescriptionActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Does not work", next.getStringExtra("select_content"));
    }

    @Test
    public void theDescriptionIsSentAsAnEmail() {
        // Built with the extra that FeedbackActivity would pass, so the mail body can name the
        // type.
        DescriptionActivity description = Robolectric.buildActivity(DescriptionActivity.class,
                new Intent().putExtra("select_content", "Others")).setup().get();
        View send = description.findViewById(DrawableIds2.sendButton);

        // With the input still empty, a toast is shown and no mail intent is started.
        send.performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(app.main.StringIds.descriptionRequired),
                ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(description).getNextStartedActivity());

        ((EditText) description.findViewById(DrawableIds2.descriptionInput)).setText("It stops");
        send.performClick();
        Intent mail = shadowOf(description).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("support@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // The body joins the type and the description on separate lines, in that order.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Type: Others\nDescription: It stops"));
    }

    @Test
    public void aQuestionExpandsAndCollapses() {
        QuestionListActivity questions = Robolectric.buildActivity(QuestionListActivity.class).setup().get();
        RecyclerView list = questions.findViewById(DrawableIds2.questionList);
        // The list holds two questions.
        assertEquals(2, list.getAdapter().getItemCount());

        list.getChildAt(0).performClick();
        // Idles after each tap, so the expand or collapse the tap queued is applied before the
        // visibility is read.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(DrawableIds2.questionDetail).getVisibility());
        list.getChildAt(0).performClick();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, list.getChildAt(0).findViewById(DrawableIds2.questionDetail).getVisibility());

        // The feedback button leads back to the category list.
        questions.findViewById(DrawableIds2.feedbackButton).performClick();
        assertEquals(FeedbackActivity.class.getName(),
                shadowOf(questions).getNextStartedActivity().getComponent().getClassName());
    }
}
