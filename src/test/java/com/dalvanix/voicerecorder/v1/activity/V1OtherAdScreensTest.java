/*
 * Checks three small v1 screens: the permission explainer's two buttons, the rewarded-ad screen
 * giving up when no ad loads, and the saved-recording card. The card waits for an event carrying a
 * row id before it shows that row and offers playback.
 */
package com.dalvanix.voicerecorder.v1.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dalvanix.voicerecorder.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.main.DrawableIds2;
import app.main.ViewIds;
import app.prefs.RecorderPrefs;
import app.recording.data.LongHolder;
import app.recording.database.RecordingDatabase;

@RunWith(RobolectricTestRunner.class)
public class V1OtherAdScreensTest {
    public final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void thePermissionExplainerLeadsToTheSplashOrCloses() {
        PermissionActivity grant = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        // Grant finishes the explainer and starts the splash, while deny only finishes it.
        grant.findViewById(DrawableIds2.grantButton).performClick();
        assertTrue(grant.isFinishing());
        assertEquals(SplashActivity.class.getName(),
                shadowOf(grant).getNextStartedActivity().getComponent().getClassName());

        PermissionActivity deny = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        deny.findViewById(DrawableIds2.denyButton).performClick();
        assertTrue(deny.isFinishing());
        assertEquals(null, shadowOf(deny).getNextStartedActivity());
    }

    @Test
    public void theRewardedAdScreenGivesUpWithoutAnAd() {
        ActivityController<AdLoaderActivity> controller = Robolectric.buildActivity(AdLoaderActivity.class).setup();
        // 31 seconds of looper time takes the screen past its wait; with no ad loaded, it finishes
        // and shows the failure toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(controller.get().isFinishing());
        assertEquals(context.getString(R.string.v1_ad_load_failed), ShadowToast.getTextOfLatestToast());
        // The rewarded timestamp stays 0, so a failed load records no reward.
        assertEquals(0L, new RecorderPrefs(context).getRewardedTimestamp());
        controller.destroy();
    }

    @Test
    public void theRecordingSavedCardShowsTheNewRecording() {
        // The row must exist before the event, because the card looks up the name for the id it
        // receives.
        long id = new RecordingDatabase(context).insertRecording("memo.mp3", "/x/memo.mp3", 61000, 2048, 5);
        NativeAdsActivity card = Robolectric.buildActivity(NativeAdsActivity.class,
                new Intent().putExtra("extra_position", 2)).setup().get();
        // Until an id arrives, the card shows its loading container.
        assertEquals(View.VISIBLE, card.loadingContainer.getVisibility());

        // Posting the id on the default EventBus switches the card to its result; the check right
        // after shows that this happens during the post itself.
        EventBus.getDefault().post(new LongHolder(id));
        assertEquals(View.VISIBLE, card.resultContainer.getVisibility());
        assertEquals("memo.mp3", ((TextView) card.findViewById(DrawableIds2.recordName)).getText().toString());

        card.findViewById(DrawableIds2.playButton).performClick();
        Intent play = shadowOf(card).getNextStartedActivity();
        assertEquals(VoicePlayActivity.class.getName(), play.getComponent().getClassName());
        // The play intent carries the record id and asks for playback to start at once.
        assertEquals(id, play.getLongExtra("record_id", 0));
        assertTrue(play.getBooleanExtra("auto_play", false));
    }
}
