/*
 * Runs the feedback kit end to end against a local FeedbackServer. Each test starts a server,
 * points the feedback.url system property at it and uses the app's shared FeedbackKit with a fixed
 * user id. Messages are typed into the conversation screen, sent on background threads, and
 * checked on the server, in the local store and in the RecyclerView. ServicesHost.await polls for
 * these asynchronous results while running the main looper. An EventBus subscriber records unread
 * counts and read events, and tearDown stops the server and restores the property's earlier value.
 */
package services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.feedback.FeedbackKit;
import app.feedback.R;
import app.feedback.model.FeedbackReadEvent;
import app.feedback.model.UnreadCountEvent;
import app.feedback.net.FeedbackClient;
import app.model.AppCore;

import com.mivelor.lib.feedback.data.Feedback;
import com.mivelor.lib.feedback.data.Source;
import com.mivelor.lib.feedback.ui.ConversationActivity;

import example.vendor.support.FeedbackServer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ServicesFeedbackTest {
    private static final String UID = "user-1";

    private FeedbackServer server;
    /**
     * Read when the instance is created, before setUp overwrites the property, so that tearDown
     * can restore or clear it.
     */
    private final String address = System.getProperty("feedback.url");
    private FeedbackKit feedback;
    private final Events events = new Events();

    /**
     * Records each unread count as its boxed value and each read event as the string "read", in
     * arrival order.
     */
    public static class Events {
        final List<Object> seen = new ArrayList<>();

        @Subscribe
        public void onStatus(UnreadCountEvent event) {
            seen.add(event.getCount());
        }

        @Subscribe
        public void onRead(FeedbackReadEvent event) {
            seen.add("read");
        }
    }

    @Before
    public void setUp() throws Exception {
        server = FeedbackServer.start(0);
        System.setProperty("feedback.url", server.getBaseUrl());
        // The kit is shared across tests, so the user id is set again each time.
        feedback = AppCore.getFeedback(); // set up by the app at start
        feedback.setUserId(UID);
        EventBus.getDefault().register(events);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(events);
        server.stop();
        if (address == null) {
            System.clearProperty("feedback.url");
        } else {
            System.setProperty("feedback.url", address);
        }
    }

    /**
     * openConversation only makes the host start the screen; startedActivity then builds that
     * screen from the intent the host started last.
     */
    private ConversationActivity openConversation() {
        Activity host = ServicesHost.hostActivity();
        feedback.openConversation(host);
        return ServicesHost.startedActivity(host, ConversationActivity.class).get();
    }

    /**
     * The first click is expected to switch the bottom bar from read mode to its input field
     * before the text is set and submitted.
     */
    private static void write(Activity screen, String text) {
        screen.findViewById(R.id.bottom_actionbar_read_mode).performClick();
        ((EditText) screen.findViewById(R.id.bottom_actionbar_input)).setText(text);
        screen.findViewById(R.id.bottom_actionbar_edit_submit).performClick();
        ServicesHost.pass(300); // the submit buttons fade out before the message goes
    }

    private static RecyclerView list(Activity screen) {
        return screen.findViewById(R.id.messageList);
    }

    /**
     * The list is measured and laid out at a fixed 1080 × 1920 first, because
     * findViewHolderForAdapterPosition returns null for a position with no bound view holder; the
     * position must therefore fit in that height.
     */
    private static String shownText(Activity screen, int position) {
        RecyclerView list = list(screen);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) row.findViewById(R.id.messageContent)).getText().toString();
    }

    /**
     * Scans every stored row in turn and gives the first whose content equals the text exactly, or
     * null if none does.
     */
    private Feedback stored(String content) {
        for (Feedback f : feedback.getController().getStore().loadAll()) {
            if (f.getContent().equals(content)) return f;
        }
        return null;
    }

    @Test
    public void writtenMessageReachesServerAndShowsInConversation() throws Exception {
        ConversationActivity screen = openConversation();
        assertEquals(2, list(screen).getAdapter().getItemCount()); // the two greeting messages

        write(screen, "The export button does nothing");

        // The send runs off the main thread, so the test polls until a third row appears instead
        // of passing a fixed time.
        ServicesHost.await(() -> list(screen).getAdapter().getItemCount() == 3);
        List<FeedbackServer.Message> received = server.getMessages(UID);
        assertEquals(1, received.size());
        assertEquals("The export button does nothing", received.get(0).content);
        assertEquals("USER", received.get(0).source);
        assertEquals(screen.getPackageName(), received.get(0).params.get("app"));
        assertEquals("The export button does nothing", shownText(screen, 2));
        Feedback row = stored("The export button does nothing");
        // A row counts as sent when sync is true and its id matches the one the server assigned.
        assertTrue(row.getSync());
        assertEquals(received.get(0).id, row.getId());
    }

    @Test
    public void repliesComeBackOnSyncCountedUnreadAndMarkedRead() throws Exception {
        // The reply exists only on the server until syncUnreadCount fetches it.
        server.addReply(UID, "Thanks, it is fixed in the next version");

        feedback.syncUnreadCount();
        ServicesHost.await(() -> events.seen.contains(1)); // one unread reply; the greetings are read

        ConversationActivity screen = openConversation();
        // Opening the conversation must mark the reply read on the server, which is awaited here,
        // and also in the local store, and must post a read event.
        ServicesHost.await(() -> server.getMessages(UID).get(0).read);
        assertEquals(3, list(screen).getAdapter().getItemCount());
        assertEquals("Thanks, it is fixed in the next version", shownText(screen, 2));
        Feedback reply = stored("Thanks, it is fixed in the next version");
        assertEquals(Source.SYSTEM, reply.getSource());
        assertTrue(reply.getRead());
        assertEquals(0, feedback.getController().getStore().countUnread());
        assertTrue(events.seen.contains("read")); // the badge is cleared
    }

    @Test
    public void emptyMessageIsNotSent() throws Exception {
        ConversationActivity screen = openConversation();

        // Three spaces must count as empty input: a toast appears and nothing is sent.
        write(screen, "   ");

        assertEquals(screen.getString(R.string.lib_feedback_empty_input), ShadowToast.getTextOfLatestToast());
        // The real sleep and 400 ms of looper time give any background send time to reach the
        // server, so the empty checks below mean something.
        Thread.sleep(200);
        ServicesHost.pass(400);
        assertTrue(server.getMessages(UID).isEmpty());
        // Only the two greetings remain stored.
        assertEquals(2, feedback.getController().getStore().loadAll().length);
    }

    @Test
    public void unreachableServerReportsTheConnectionError() {
        // sendBlocking runs on the test thread. With the server stopped, the request must fail,
        // and the response content must hold the exception text, starting with its class name.
        server.stop();

        FeedbackClient.Response answer =
                feedback.getRemote().sendBlocking(FeedbackClient.Endpoint.SUBMIT, Collections.emptyMap());

        assertEquals(FeedbackClient.Status.FAIL, answer.getStatus());
        assertTrue(answer.getContent(), answer.getContent().startsWith("java.net.ConnectException"));
    }

    @Test
    public void serverErrorLeavesMessagePendingForNextSync() throws Exception {
        ConversationActivity screen = openConversation();
        // The port is kept so the server can restart where feedback.url, set in setUp, still
        // points.
        int port = server.getPort();
        server.stop();

        write(screen, "Recording stops after an hour");

        ServicesHost.await(() -> list(screen).getAdapter().getItemCount() == 3);
        // While the server is down, the message shows in the list but is stored unsynced.
        assertFalse(stored("Recording stops after an hour").getSync());

        // Reassigning server makes tearDown stop the restarted one. syncUnreadCount is expected to
        // resend pending messages as well as fetch replies.
        server = FeedbackServer.start(port);
        feedback.syncUnreadCount();

        ServicesHost.await(() -> server.getMessages(UID).size() == 1);
        assertEquals("Recording stops after an hour", server.getMessages(UID).get(0).content);
        ServicesHost.await(() -> stored("Recording stops after an hour").getSync());
    }
}
