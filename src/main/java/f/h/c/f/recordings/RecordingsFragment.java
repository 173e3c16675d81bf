/*
 * Shows the recordings list in a reversed RecyclerView and keeps it in step with the rest of the
 * app through EventBus events delivered on the main thread. Most handlers simply forward to a
 * RecordAdapter method such as reload, refresh, filter or scroll. Selection changes coming out of
 * the adapter are republished as FlagPair events. Delete requests go through a confirmation dialog
 * that posts the deleted ids as a LongListHolder, which this fragment also receives. The fragment
 * registers with the bus in onCreate and unregisters in onDestroy.
 */
package f.h.c.f.recordings;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.audio.util.MissingFileCleaner;
import app.main.DrawableIds2;
import app.main.LayoutRes;
import app.main.StringIds;
import app.voice.recorder.core.event.MoveCategoryEvent;
import app.voice.recorder.core.event.RecordingRenamedEvent;
import app.recording.data.DeleteDialogRequestEvent;
import app.voice.recorder.core.event.CategoryFilterEvent;
import app.recording.data.FlagBox;
import app.recording.data.FlagPair;
import app.recording.data.LongListHolder;
import app.voice.recorder.core.event.MissingFilesRemovedEvent;
import app.events.RecordingsImportedEvent;
import app.voice.recorder.core.event.RecordingAddedEvent;
import app.voice.recorder.core.event.CategoryChangedEvent;
import app.recording.data.RecordingListChangedEvent;
import app.recording.data.SelectionActionEvent;
import app.records.RecordAdapter;
import app.storage.Analytics;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Event handlers other than onResume use adapter without a null check, so they rely on onCreateView
 * having already created it.
 */
public class RecordingsFragment extends Fragment {

    /**
     * Assigned in onCreateView and never cleared afterwards, so it is null only before the first
     * view creation.
     */
    public RecordAdapter adapter;
    /**
     * Set in onAttach and used for toasts, the delete dialog and missing-file cleanup.
     */
    public Context context;

    public static RecordingsFragment newInstance() {
        return new RecordingsFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy. Events are therefore delivered for the
        // fragment's whole lifetime, not only while its view exists.
        EventBus.getDefault().register(this);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(LayoutRes.fragmentRecordings, container, false);

        RecyclerView recyclerView = root.findViewById(DrawableIds2.recordingsList);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Reverse layout combined with stack-from-end draws the adapter's last position at the
        // top, so the list appears in reverse adapter order.
        layoutManager.setReverseLayout(true);
        layoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Entries whose files no longer exist are purged before the adapter is built, so its first
        // load does not include them.
        MissingFileCleaner.removeMissingFiles(context);
        recyclerView.setAdapter(adapter = new RecordAdapter(getActivity(), layoutManager));

        adapter.setSelectionListenerCallback(new RecordAdapter.SelectionListener() {
            @Override
            public void onSelectionChanged(boolean singleSelected, boolean multiSelected) {
                // Selection state is relayed as an event, so other subscribers can react without
                // holding a reference to the adapter.
                EventBus.getDefault().post(new FlagPair(singleSelected, multiSelected));
            }
        });

        return root;
    }


    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final FlagBox event) {
        boolean cancelSearch = event.getFlag();
        // The event's flag is passed straight through as the cancel-search argument of
        // loadRecords.
        adapter.loadRecords(cancelSearch);
    }

    public final void showDeleteDialog() {
        new AlertDialog.Builder(context)
                .setTitle(StringIds.deleteDialogTitle)
                .setMessage(StringIds.deleteDialogMessage)
                .setCancelable(true)
                .setPositiveButton(StringIds.delete, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {
                        // deleteSelectedFiles returns the ids it removed. An empty list only skips
                        // the toast: the events and the analytics call below still run.
                        final List<Long> deleteRawRecordIds = adapter.deleteSelectedFiles();
                        if (!deleteRawRecordIds.isEmpty()) {
                            Toast.makeText(context, StringIds.recordingsDeleted, Toast.LENGTH_SHORT).show();
                        }

                        // This fragment subscribes to LongListHolder itself, so this post also
                        // triggers adapter.refresh() here.
                        EventBus.getDefault().post(new LongListHolder(deleteRawRecordIds));
                        // After deletion nothing is selected, so listeners are told that both
                        // single and multi selection are off.
                        EventBus.getDefault().post(new FlagPair(false, false));

                        final Bundle params = new Bundle();
                        params.putInt("deleted_record_count", deleteRawRecordIds.size());

                        Analytics.logEventWithParams(context, "cta_record", new HashMap<String, String>() {
                            {
                                // One deleted id logs single_delete. Any other count, including
                                // zero, logs batch_delete: three ids give batch_delete, and an
                                // empty list gives batch_delete too.
                                put("action", deleteRawRecordIds.size() == 1 ? "single_delete" : "batch_delete");
                            }
                        });
                    }
                })
                .setNegativeButton(StringIds.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                    }
                })
                .create()
                .show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // guard against the case of files deleted in file system
        boolean removed = MissingFileCleaner.removeMissingFiles(context);
        // The list is redrawn here only when removeMissingFiles returns false. A true result skips
        // this redraw.
        if (!removed) {
            if (null != adapter) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final SelectionActionEvent event) {
        final boolean shared = adapter.shareSelectedRecords();
        // A false result from shareSelectedRecords means the action failed and the user gets a
        // long toast.
        if (!shared) {
            Toast.makeText(context, StringIds.selectionActionFailed, Toast.LENGTH_LONG).show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final DeleteDialogRequestEvent event) {
        showDeleteDialog();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final RecordingAddedEvent event) {
        // A new recording triggers a refresh and a scroll, so the new entry is brought into view.
        adapter.refreshAndScroll();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final CategoryChangedEvent event) {
        // A category change triggers a full reload, not just a redraw.
        adapter.reload();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final LongListHolder event) {
        adapter.refresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final RecordingListChangedEvent event) {
        // RecordingListChangedEvent, RecordingsImportedEvent and MissingFilesRemovedEvent are
        // handled identically.
        adapter.notifyDataSetChanged();
        // Scrolling follows the redraw, so the scroll is applied to the updated item count.
        adapter.scrollToEnd();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final RecordingsImportedEvent event) {
        adapter.notifyDataSetChanged();
        adapter.scrollToEnd();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final MissingFilesRemovedEvent event) {
        adapter.notifyDataSetChanged();
        adapter.scrollToEnd();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final CategoryFilterEvent event) {
        // The filter text is taken as-is from the event and passed to the adapter.
        adapter.setFilterText(event.text);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final MoveCategoryEvent event) {
        adapter.moveToCategory(event.category);
        // Moving to a category clears the selection, so listeners are told nothing is selected.
        EventBus.getDefault().post(new FlagPair(false, false));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final RecordingRenamedEvent event) {
        // A rename only redraws the rows; unlike the list-change handlers, it does not scroll.
        adapter.notifyDataSetChanged();
    }
}
