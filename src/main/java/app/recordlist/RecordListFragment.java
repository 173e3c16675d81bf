/*
 * Shows stored recordings as a list filtered by a chosen category, and runs batch move, delete,
 * export and share on the records picked in a multi-choice mode. State lives in selectedCategory,
 * selectedIds and the multiChoiceMode and filterMenuVisible flags; many changes end in refreshAll,
 * which rebuilds the category menu, the header and the adapter's rows from the repository in that
 * order. Row clicks either open playback or toggle selection, a long press starts multi-choice
 * mode, and the header opens a sliding category menu whose buttons all route through one
 * CategorySelectListener. Main-thread EventBus subscribers refresh the screen or leave
 * multi-choice mode when record, header, page or error events arrive.
 */
package app.recordlist;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvanix.voicerecorder.v2.data.model.Category;
import com.dalvanix.voicerecorder.v2.data.model.Record;
import com.dalvanix.voicerecorder.v2.ui.activity.PlaybackActivity;
import com.dalvanix.voicerecorder.v2.ui.activity.export.ExportActivity;

import app.model.AppUtilKt;
import app.model.AppCore;
import app.model.Direction;
import app.model.FilterMode;
import app.model.LayoutMode;
import app.voice.recorder.main.R;
import app.model.ScreenType;
import app.model.ViewUtilsKt;
import app.data.repository.RecordRepository;
import app.model2.ErrorState;
import app.model2.MenuState;
import app.model2.PageHolder;
import app.model2.PageRef;
import app.model2.RecordEvent;
import app.model2.RecordsFooter;
import app.model2.RecordsHeader;
import app.model2.SelectedIds;
import app.prefs2.UserIdentity;
import app.storage2.RecordFileUtilsKt;
import app.analytics.Analytics;
import app.category.picker.CategoryButton;
import app.category.picker.CategoryPicker;
import app.category.picker.DialogBuilder;
import app.export.RecordExporter;
import app.ui.recording.base.BaseRecordFragment;

import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fragment for displaying and managing records
 */
public final class RecordListFragment extends BaseRecordFragment {
    // Adapter for RecyclerView
    public final RecordAdapter adapter = new RecordAdapter();
    
    // Item spacing in pixels
    public final int itemSpacing = (int) AppCore.Companion.getInstance()
            .getAppContext().getResources().getDimension(R.dimen.description_text_size);
            
    // ViewHolder for records
    public final class RecordViewHolder extends RecyclerView.ViewHolder {
        public final View rootView;
        
        public RecordViewHolder(View view) {
            super(view);
            this.rootView = view;
        }
        
        /**
         * Fills one row from the record and reassigns every listener on each bind, because a
         * recycled holder is bound again for another record; the lambdas capture this record's id,
         * so the listeners act on the record now shown.
         */
        public final void bind(final Record record) {
            final TextView nameView = findViewById(R.id.record_list_item_name);
            nameView.setText(record.getName());
            
            final TextView sizeView = findViewById(R.id.record_list_item_size);
            sizeView.setText(AppUtilKt.formatFileSize(record.getSize()));
            
            final TextView durationView = findViewById(R.id.record_list_item_duration);
            durationView.setText(AppUtilKt.formatDuration(record.getDuration()));
            
            final TextView dateTimeView = findViewById(R.id.record_list_item_datetime);
            dateTimeView.setText(AppUtilKt.formatDateTime(record.getTimestamp()));
            
            final View checkboxView = findViewById(R.id.record_list_item_checkbox);
            // Shifts the checkbox view by 40 dp while multi-choice mode is on and back to 0
            // otherwise; rows only pick up a mode change when rebound, which refreshAll triggers
            // from enterMultiChoiceMode and exitMultiChoiceMode.
            final float targetX = AppUtilKt.dpToPx(multiChoiceMode ? 40.0f : 0.0f);
            checkboxView.setTranslationX(targetX);
            
            final View selectionView = findViewById(R.id.record_list_item_click);
            // This selection area toggles the record in every mode, unlike the main button below,
            // which only toggles while multi-choice mode is on.
            selectionView.setOnClickListener(v -> toggleSelection(record.getId()));
            // Highlight comes from selectedIds rather than holder state, so a recycled holder
            // shows the right state for the record it now holds.
            setSelectedState(selectedIds.contains(record.getId()));
            
            // In multi-choice mode a tap toggles selection; otherwise it opens PlaybackActivity
            // for this record with auto start off, adding the category name only when a filter is
            // set, so with All selected no category extra is sent.
            findViewById(R.id.record_list_item_button).setOnClickListener(v -> {
                if (multiChoiceMode) {
                    toggleSelection(record.getId());
                } else {
                    final Map<String, Object> args = new LinkedHashMap<>();
                    args.put("arg_record_id", record.getId());
                    args.put("arg_auto_start", Boolean.FALSE);
                    if (selectedCategory != null) {
                        args.put("arg_current_category", selectedCategory.getName());
                    }
                    navigateTo(PlaybackActivity.class, args);
                }
            });
            
            // A long press outside multi-choice mode replaces any earlier selection with just this
            // record before entering the mode, so the mode starts with one item picked; inside the
            // mode it does nothing but is still consumed.
            findViewById(R.id.record_list_item_button).setOnLongClickListener(v -> {
                if (!multiChoiceMode) {
                    selectedIds.clear();
                    selectedIds.add(record.getId());
                    enterMultiChoiceMode();
                }
                // Returning true consumes the long press, so the plain click listener does not
                // also fire for the same gesture.
                return true;
            });
        }
        
        /**
         * Drives both the status background and the check icon from one flag, so the two stay in
         * agreement for a row.
         */
        public final void setSelectedState(boolean isSelected) {
            final View statusView = findViewById(R.id.record_list_item_click_status);
            final View iconView = findViewById(R.id.record_list_item_choice_icon);
            
            if (isSelected) {
                statusView.setBackgroundResource(R.drawable.drawable_selected);
                ViewUtilsKt.show(iconView);
            } else {
                statusView.setBackgroundResource(R.drawable.drawable_unselected);
                ViewUtilsKt.hide(iconView);
            }
        }
        
        public final <T extends View> T findViewById(int id) {
            return rootView.findViewById(id);
        }
        
        /**
         * Flips membership of the id and refreshes only this row and the count label, not the
         * whole list, menu or header. Example: with ids {3, 7} selected, toggling 7 leaves {3} and
         * the label shows 1 over the row count.
         */
        public final void toggleSelection(long recordId) {
            if (selectedIds.contains(recordId)) {
                selectedIds.remove(recordId);
            } else {
                selectedIds.add(recordId);
            }
            setSelectedState(selectedIds.contains(recordId));
            updateSelectionLabel();
        }
    }
    
    // Adapter for RecyclerView
    public final class RecordAdapter extends RecyclerView.Adapter<RecordViewHolder> {
        /**
         * Copy-on-write storage lets binding read the list while replaceItems swaps its contents
         * as a whole.
         */
        public CopyOnWriteArrayList<Record> records = new CopyOnWriteArrayList<>();
        
        @Override
        public int getItemCount() {
            return records.size();
        }
        
        @Override
        public void onBindViewHolder(@NonNull RecordViewHolder holder, int position) {
            // Leaves the holder untouched for a position beyond the current list size instead of
            // letting get throw.
            if (position >= records.size()) return;
            holder.bind(records.get(position));
        }
        
        @NonNull
        @Override
        public RecordViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            final View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_record_item, parent, false);
            return new RecordViewHolder(view);
        }
        
        /**
         * Clears then refills in two steps, so between them the list is briefly empty; a full
         * dataset change is then signalled because no per-item difference is computed.
         */
        public final void replaceItems(List<Record> items) {
            records.clear();
            records.addAll(items);
            // Any exception from the change notification is logged to analytics instead of
            // propagating, so the new data stays in place without crashing the caller.
            try {
                notifyDataSetChanged();
            } catch (Exception e) {
                Analytics.INSTANCE.logException(e);
            }
        }
    }
    
    // Custom ItemDecoration for RecyclerView
    public static final class RecordSpacingDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State state) {
            // Adds 6 dp above the first item and 4 dp below the last, nothing else; for a one-item
            // list both apply. A view with no adapter position gets -1, which matches neither edge
            // while the list has items, so it gets no extra space.
            final int position = parent.getChildAdapterPosition(view);
            rect.left = 0;
            rect.right = 0;
            rect.top = position == 0 ? AppUtilKt.dpToPx(6.0f) : 0;
            rect.bottom = position == state.getItemCount() - 1 ? AppUtilKt.dpToPx(4.0f) : 0;
        }
    }
    
    /**
     * True while the list is in multi-choice mode; enterMultiChoiceMode and exitMultiChoiceMode
     * return early when it already has their target value, so repeated calls do not replay
     * animations or events. Each row binding also reads it.
     */
    public boolean multiChoiceMode;
    // Menu state
    public boolean filterMenuVisible;
    // Set of selected record IDs
    public final Set<Long> selectedIds = new LinkedHashSet<>();
    
    // Current selected category
    public Category selectedCategory;
    
    // Set to track category buttons
    public final Set<CategoryButton> categoryViews = new LinkedHashSet<>();
    
    /**
     * Kept so showSplitEmptyState can dismiss a move picker still open when the layout changes;
     * replaced on each showMoveDialog call.
     */
    public CategoryPicker categoryPicker;
    
    // View lookup cache, emptied by clearCache()
    public HashMap viewCache;
    
    
    /**
     * Show move dialog
     */
    public final void showMoveDialog() {
        // Bails out in order: when isDebouncedDefault reports true, when isFragmentUnusable
        // reports true, then on an empty selection, which shows a toast instead of opening the
        // picker.
        if (AppCore.isDebouncedDefault(AppCore.Companion.getInstance(), 0L, 1, null)) return;
        if (isFragmentUnusable()) return;
        if (selectedIds.isEmpty()) {
            showToast(R.string.alert_empty_items, true);
            return;
        }
        
        final Context context = requireContext();
        
        // When the picker returns null nothing is moved, but the mode is still left afterwards,
        // which clears selectedIds.
        final Function1<Category, Unit> callback = category -> {
            if (category != null) {
                // Ids whose record no longer exists are skipped; the success toast and analytics
                // event still follow even if every id was skipped.
                for (long id : selectedIds) {
                    final Record record = getRepository().getRecords().findById(id);
                    if (record != null) {
                        getRepository().getRecords().recategorize(record, category);
                    }
                }
                BaseRecordFragment.showToastWithDefaults(this, R.string.alert_move_ok, false, 2, null);
                Analytics.INSTANCE.logEvent(
                        Analytics.EventType.CTA_RECORD,
                        BatchCategoryLogger.INSTANCE
                );
            }
            // Must run after the loop, because exitMultiChoiceMode clears the selectedIds the loop
            // iterates.
            exitMultiChoiceMode();
            return Unit.INSTANCE;
        };
        
        categoryPicker = new CategoryPicker(context, null, callback);
        categoryPicker.show();
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from the share chooser started in shareSelected()
        if (requestCode == 9527) {
            exitMultiChoiceMode();
        }
    }
    
    /**
     * Show delete dialog
     */
    public final void showDeleteDialog() {
        if (AppCore.isDebouncedDefault(AppCore.Companion.getInstance(), 0L, 1, null)) return;
        if (isFragmentUnusable()) return;
        if (selectedIds.isEmpty()) {
            showToast(R.string.alert_empty_items, true);
            return;
        }
        
        final Context context = requireContext();
        
        final DialogBuilder dialog = new DialogBuilder(context);
        dialog.setTitle(R.string.title_delete_all);
        dialog.setMessage(R.string.message_delete_all);
        
        // Runs only from the OK button. For each selected id the audio file is removed first, and
        // the database row only after that succeeds or when no file exists, so a file that cannot
        // be deleted keeps its record and logs batch_delete_failure. An exception for one record
        // is logged and the loop goes on to the next.
        final Function0<Unit> deleteAction = () -> {
            for (long id : selectedIds) {
                final Record record = getRepository().getRecords().findById(id);
                if (record != null) {
                    try {
                        final File file = new File(record.getPath());
                        boolean success = true;
                        if (file.exists()) {
                            success = file.delete();
                        }
                        if (success) {
                            getRepository().getRecords().deleteById(id);
                        } else {
                            Analytics.INSTANCE.logError("batch_delete_failure");
                        }
                    } catch (Exception e) {
                        Analytics.INSTANCE.logException(e);
                    }
                }
            }
            BaseRecordFragment.showToastWithDefaults(this, R.string.alert_delete_ok, false, 2, null);
            // Posted before exitMultiChoiceMode empties selectedIds, so the set is handed on while
            // it still holds the deleted ids.
            EventBus.getDefault().post(new SelectedIds(selectedIds));
            exitMultiChoiceMode();
            Analytics.INSTANCE.logEvent(
                    Analytics.EventType.CTA_RECORD,
                    BatchDeleteLogger.INSTANCE
            );
            return Unit.INSTANCE;
        };
        
        dialog.setPositiveButton(R.string.action_ok, deleteAction);
        DialogBuilder.setNegativeButtonDefault(dialog, R.string.action_cancel, null, 2, null);
        dialog.show();
    }
    
    /**
     * Export selected records
     */
    public final void exportSelected() {
        if (AppCore.isDebouncedDefault(AppCore.Companion.getInstance(), 0L, 1, null)) return;
        if (isFragmentUnusable()) return;
        if (selectedIds.isEmpty()) {
            showToast(R.string.alert_empty_items, true);
            return;
        }
        
        // The exporter is shared through AppCore, so reset drops records from an earlier export
        // before this selection is added.
        final RecordExporter exporter = AppCore.Companion.getExporter();
        exporter.reset();
        
        for (long id : selectedIds) {
            final Record record = getRepository().getRecords().findById(id);
            // Only records that still exist and pass hasFile are handed over; others are dropped
            // without notice. Multi-choice mode is not left here, so the selection survives the
            // trip to ExportActivity.
            if (record != null && RecordFileUtilsKt.hasFile(record)) {
                exporter.addRecord(record);
            }
        }
        
        BaseRecordFragment.navigateToWithDefaults(this, ExportActivity.class, null, 2, null);
        Analytics.INSTANCE.logEvent(
                Analytics.EventType.CTA_EXPORT,
                ExportFromListLogger.INSTANCE
        );
    }
    
    /**
     * Hide filter menu view
     */
    public final void hideFilterMenuView() {
        // Returns early without a content view or when the menu is already hidden, so the fade and
        // slide run once per opening.
        final View root = getContentView();
        if (root == null) return;
        
        if (!filterMenuVisible) return;
        filterMenuVisible = false;
        
        // Tells other EventBus subscribers that the category filter menu has closed, before the
        // views animate out.
        EventBus.getDefault().post(new MenuState(FilterMode.CATEGORY_FILTER, false));
        
        final View disableView = root.findViewById(R.id.record_list_disable);
        // The overlay's click listener is dropped at once so taps during the fade-out do not call
        // this method again; showCategoryFilter attaches it again from its fade-in callback.
        disableView.setOnClickListener(null);
        ViewUtilsKt.fadeOut(disableView);
        
        final View categoryMenu = root.findViewById(R.id.record_list_category_menu);
        ViewUtilsKt.slideOut(categoryMenu, Direction.UP, 300L);
    }
    
    /**
     * Exit multi choice mode
     */
    public final void exitMultiChoiceMode() {
        final View root = getContentView();
        if (root == null) return;
        
        if (!multiChoiceMode) return;
        multiChoiceMode = false;
        
        EventBus.getDefault().post(new MenuState(FilterMode.MULTI_CHOICE, false));
        
        // Clearing here means every exit path, including a cancelled move picker and page changes,
        // starts the next session with no selection.
        selectedIds.clear();
        
        final View headerFilterLayout = root.findViewById(R.id.record_list_header_filter_layout);
        ViewUtilsKt.show(headerFilterLayout);
        
        final View headerChoiceLayout = root.findViewById(R.id.record_list_header_choice_layout);
        ViewUtilsKt.hide(headerChoiceLayout);
        
        root.findViewById(R.id.record_list_choice_all)
                .setBackgroundResource(R.drawable.drawable_unselected);
                
        final View choiceIcon = root.findViewById(R.id.record_list_choice_icon);
        ViewUtilsKt.hide(choiceIcon);
        
        final View recyclerView = root.findViewById(R.id.record_list_recycler);
        // Removes the margin that enterMultiChoiceMode adds under the list for the button bar,
        // which slides out next.
        AppUtilKt.setViewMargins(recyclerView, 0, 0, 0, 0);
        
        final View buttonContainer = root.findViewById(R.id.record_list_button_container);
        ViewUtilsKt.slideOut(buttonContainer, Direction.DOWN, 300L);
        
        // Rebinding all rows moves checkboxes back to zero offset and clears their highlights,
        // since bind reads multiChoiceMode and selectedIds.
        refreshAll();
    }
    
    /**
     * Select or deselect all records
     */
    public final void selectAll() {
        // Toggles between all and none for the current category: when fewer ids are selected than
        // records listed, every listed id is added, otherwise the selection is emptied. Example: 5
        // records with 2 selected gives 2 < 5, so all 5 are selected; pressing again with 5
        // selected clears them.
        final List<Record> records = getRepository()
                .getRecords()
                .listByCategory(selectedCategory);
                
        final View root = getContentView();
        // Both views are null when there is no content view, so each is checked before styling.
        final View allButton = root != null ? root.findViewById(R.id.record_list_choice_all) : null;
        final View iconView = getContentView() != null ? getContentView().findViewById(R.id.record_list_choice_icon) : null;
        
        if (selectedIds.size() < records.size()) {
            final List<Record> recordList = getRepository()
                    .getRecords()
                    .listByCategory(selectedCategory);
                    
            for (Record record : recordList) {
                selectedIds.add(record.getId());
            }
            
            if (allButton != null) {
                allButton.setBackgroundResource(R.drawable.drawable_selected);
            }
            if (iconView != null) {
                ViewUtilsKt.show(iconView);
            }
        } else {
            selectedIds.clear();
            
            if (allButton != null) {
                allButton.setBackgroundResource(R.drawable.drawable_unselected);
            }
            if (iconView != null) {
                ViewUtilsKt.hide(iconView);
            }
        }
        
        // refreshAll reaches updateSelectionLabel through updateCategoryHeader and rebinds the
        // rows, so both the count and the row highlights follow the new selection.
        refreshAll();
    }
    
    /**
     * Show single empty state
     */
    public final void showSingleEmptyState() {
        // Single layout shows the empty-state icon and gives the empty button a margin of twice
        // description_text_size in its second margin argument; the split layout uses one times
        // that size and hides the icon.
        final View root = getContentView();
        if (root == null) return;
        
        final View emptyIcon = root.findViewById(R.id.record_list_empty_icon);
        ViewUtilsKt.show(emptyIcon);
        
        final View emptyButton = root.findViewById(R.id.record_list_empty_button);
        AppUtilKt.setViewMargins(emptyButton, 0, (int) getResources()
                .getDimension(R.dimen.description_text_size) * 2, 0, 0);
    }
    
    /**
     * Show split empty state
     */
    public final void showSplitEmptyState() {
        final View root = getContentView();
        if (root == null) return;
        
        final View emptyIcon = root.findViewById(R.id.record_list_empty_icon);
        ViewUtilsKt.hide(emptyIcon);
        
        final View emptyButton = root.findViewById(R.id.record_list_empty_button);
        AppUtilKt.setViewMargins(emptyButton, 0, (int) getResources()
                .getDimension(R.dimen.description_text_size), 0, 0);
                
        // Switching to split also leaves multi-choice mode and closes any move picker left open,
        // so no batch action stays pending across the change.
        exitMultiChoiceMode();
        if (categoryPicker != null) {
            categoryPicker.dismissDialog();
        }
    }
    
    /**
     * Refresh all UI components
     */
    public final void refreshAll() {
        // Order is menu, header, then list; buildCategoryMenu and updateCategoryHeader return
        // early without a content view, while updateRecordList still refills the adapter first.
        buildCategoryMenu();
        updateCategoryHeader();
        updateRecordList();
    }
    
    /**
     * Setup click listeners
     */
    public final void setupListeners(View root) {
        // Wires the list to the shared adapter with a vertical LinearLayoutManager and the spacing
        // decoration, then binds the header and action buttons; the select-all section is wired
        // later, in enterMultiChoiceMode.
        final RecyclerView recyclerView = root.findViewById(R.id.record_list_recycler);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        recyclerView.setHasFixedSize(false);
        // With no item animator, the full-dataset changes from replaceItems redraw rows in place
        // instead of running change animations.
        recyclerView.setItemAnimator(null);
        recyclerView.addItemDecoration(new RecordListFragment.RecordSpacingDecoration());
        
        root.findViewById(R.id.record_list_header_left_section)
                .setOnClickListener(v -> showCategoryFilter());
                
        root.findViewById(R.id.record_list_delete)
                .setOnClickListener(v -> showDeleteDialog());
                
        root.findViewById(R.id.record_list_move)
                .setOnClickListener(v -> showMoveDialog());
                
        root.findViewById(R.id.record_list_export)
                .setOnClickListener(v -> exportSelected());
                
        root.findViewById(R.id.record_list_share)
                .setOnClickListener(v -> shareSelected());
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.fragment_record_list, container, false);
        // setContentView comes before setupListeners and refreshAll, because the refresh steps
        // return early or look up views through getContentView.
        setContentView(root);
        setupListeners(root);
        refreshAll();
        return root;
    }
    
    /**
     * Share selected records
     */
    public final void shareSelected() {
        if (AppCore.isDebouncedDefault(AppCore.Companion.getInstance(), 0L, 1, null)) return;
        if (isFragmentUnusable()) return;
        
        if (selectedIds.isEmpty()) {
            showToast(R.string.alert_empty_items, true);
            return;
        }
        
        // Shared failure path, used when the single selected record is missing or fails hasFile
        // and when any step below throws; it shows a file error toast and sets the user's
        // encounter-issue flag.
        final Function0<Unit> fallback = () -> {
            BaseRecordFragment.showToastWithDefaults(this, R.string.hint_file_error, false, 2, null);
            UserIdentity.INSTANCE.setEncounterIssue(true);
            return Unit.INSTANCE;
        };
        
        final Context context = requireContext();
        
        try {
            // The authority must match a FileProvider the app declares under this name;
            // FileProvider.getUriForFile throws when it does not, or when the file is outside its
            // configured paths, and that lands in the catch below.
            final String authority = context.getPackageName() + ".fileProvider";
            final Intent intent = new Intent();
            intent.setType("audio/*");
            
            if (selectedIds.size() == 1) {
                intent.setAction(Intent.ACTION_SEND);
                // selectedIds is a LinkedHashSet, so first is the earliest added id still
                // selected.
                final Long id = CollectionsKt.first(selectedIds);
                final Record record = getRepository().getRecords().findById(id);
                if (record == null || !RecordFileUtilsKt.hasFile(record)) {
                    fallback.invoke();
                } else {
                    final File file = new File(record.getPath());
                    final Uri uri = FileProvider.getUriForFile(context, authority, file);
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    
                    final Intent chooser = Intent.createChooser(
                            intent,
                            getString(R.string.title_general_share)
                    );
                    
                    // Each package that resolves the chooser intent is granted read access to the
                    // content URI, in addition to the FLAG_GRANT_READ_URI_PERMISSION set on the
                    // inner intent.
                    final List<ResolveInfo> resInfoList = context.getPackageManager()
                            .queryIntentActivities(
                                    chooser,
                                    PackageManager.MATCH_DEFAULT_ONLY
                            );
                            
                    for (ResolveInfo resolveInfo : resInfoList) {
                        final String packageName = resolveInfo.activityInfo.packageName;
                        context.grantUriPermission(packageName, uri,
                                Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                    
                    // The result returns to onActivityResult with this same request code, which
                    // leaves multi-choice mode.
                    startActivityForResult(chooser, 9527);
                }
            } else {
                // Records that are missing or fail hasFile are left out of the list without
                // notice, unlike the single-record branch, which falls back.
                final ArrayList<Uri> uris = new ArrayList<>();
                for (long id : selectedIds) {
                    final Record record = getRepository().getRecords().findById(id);
                    if (record != null && RecordFileUtilsKt.hasFile(record)) {
                        final File file = new File(record.getPath());
                        final Uri uri = FileProvider.getUriForFile(context, authority, file);
                        uris.add(uri);
                    }
                }
                
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                
                final Intent chooser = Intent.createChooser(
                        intent,
                        getString(R.string.title_general_share)
                );
                
                final List<ResolveInfo> resInfoList = context.getPackageManager()
                        .queryIntentActivities(
                                chooser,
                                PackageManager.MATCH_DEFAULT_ONLY
                        );
                        
                // Grants each resolved package access to every URI, so the number of grants is
                // packages times URIs; for 3 packages and 4 files that is 12 calls.
                for (ResolveInfo resolveInfo : resInfoList) {
                    final String packageName = resolveInfo.activityInfo.packageName;
                    for (Uri uri : uris) {
                        context.grantUriPermission(packageName, uri,
                                Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                }
                
                startActivityForResult(chooser, 9527);
            }
            
            // Logged after either branch returns normally, including the single-record case that
            // used the fallback instead of opening the chooser.
            Analytics.INSTANCE.logEvent(
                    Analytics.EventType.CTA_RECORD,
                    BatchShareLogger.INSTANCE
            );
        } catch (Exception e) {
            // Any failure while building URIs or starting the chooser shows the same error as a
            // missing file; multi-choice mode stays on in that case.
            fallback.invoke();
        }
    }
    
    /**
     * Show category filter menu
     */
    public final void showCategoryFilter() {
        // Returns early without a content view or when the menu is already open; the flag is set
        // before animating, so a second tap during the animation is ignored.
        final View root = getContentView();
        if (root == null) return;
        
        if (filterMenuVisible) return;
        filterMenuVisible = true;
        
        EventBus.getDefault().post(new MenuState(FilterMode.CATEGORY_FILTER, true));
        
        final View disableView = root.findViewById(R.id.record_list_disable);
        // The overlay's click listener is set inside the callback given to fadeIn rather than at
        // once; hideFilterMenuView removes it again.
        ViewUtilsKt.fadeIn(disableView, 1.0f, 300L, (Function0<Unit>) () -> {
            disableView.setOnClickListener(v -> hideFilterMenuView());
            return Unit.INSTANCE;
        });
        
        final View categoryMenu = root.findViewById(R.id.record_list_category_menu);
        ViewUtilsKt.slideIn(categoryMenu, Direction.DOWN, 300L, (Function0<Unit>) () -> Unit.INSTANCE);
    }
    
    /**
     * Enter multi choice mode
     */
    public final void enterMultiChoiceMode() {
        // Returns early without a content view or when already in the mode; selectedIds is kept as
        // is, so a long press that seeded one id starts the mode with that id selected.
        final View root = getContentView();
        if (root == null) return;
        
        if (multiChoiceMode) return;
        multiChoiceMode = true;
        
        EventBus.getDefault().post(new MenuState(FilterMode.MULTI_CHOICE, true));
        
        // Closes the category menu first, so it is not left open over the choice header.
        hideFilterMenuView();
        
        final View headerFilterLayout = root.findViewById(R.id.record_list_header_filter_layout);
        ViewUtilsKt.hide(headerFilterLayout);
        
        final View headerChoiceLayout = root.findViewById(R.id.record_list_header_choice_layout);
        ViewUtilsKt.show(headerChoiceLayout);
        
        // The select-all section gets a new listener each time the mode is entered, replacing the
        // earlier one.
        root.findViewById(R.id.record_list_choice_all_section)
                .setOnClickListener(v -> selectAll());
        
        final View buttonContainer = root.findViewById(R.id.record_list_button_container);
        // The list's bottom margin, sized from label_text_size, is applied in the callback given
        // to slideIn rather than before the button bar slides in.
        ViewUtilsKt.slideIn(buttonContainer, Direction.UP, 300L, (Function0<Unit>) () -> {
            final View recyclerView = root.findViewById(R.id.record_list_recycler);
            AppUtilKt.setViewMargins(recyclerView, 0, 0, 0, (int) buttonContainer
                    .getResources().getDimension(R.dimen.label_text_size));
            return Unit.INSTANCE;
        });
        
        // Rebinding moves every row's checkbox to the 40 dp offset that bind uses in this mode.
        refreshAll();
    }
    
    /**
     * Build category menu in the filter menu view
     */
    public final void buildCategoryMenu() {
        // Rebuilds the filter menu from the repository on every call: the fixed All and
        // Uncategorized entries are bound, then one CategoryButton per category is laid out in
        // rows that wrap by measured width.
        final View root = getContentView();
        if (root == null) return;
        
        final Category selectedCat = selectedCategory;
        
        final AllCategoryBinder allBinder = new AllCategoryBinder(root);
        allBinder.bind(selectedCat);
        
        final UncategorizedBinder uncategorizedBinder = new UncategorizedBinder(root);
        uncategorizedBinder.bind(selectedCat);
        
        // One listener serves the fixed entries and every category button, so a pick from either
        // path updates selectedCategory, highlights, header and list the same way.
        final CategorySelectListener selectListener = new CategorySelectListener(allBinder, uncategorizedBinder);
        
        final View allButton = root.findViewById(R.id.record_list_menu_all);
        allButton.setOnClickListener(new AllCategoryClickListener(selectListener));
        
        final View uncategorizedButton = root.findViewById(R.id.record_list_menu_uncategorized);
        uncategorizedButton.setOnClickListener(new UncategorizedClickListener(selectListener));
        
        final ViewGroup holder = root.findViewById(R.id.record_list_category_holder);
        ViewUtilsKt.show(holder);
        // Old rows and button references are dropped before rebuilding, so select only touches
        // buttons that are on screen.
        holder.removeAllViews();
        categoryViews.clear();
        
        final View emptyView = root.findViewById(R.id.record_list_category_empty);
        ViewUtilsKt.hide(emptyView);
        
        // With no categories the holder is hidden and the empty hint shown instead; returning here
        // also keeps last from being called on an empty row list below.
        if (getRepository().getCategories().countCategories() == 0) {
            ViewUtilsKt.show(emptyView);
            ViewUtilsKt.hide(holder);
            return;
        }
        
        // Usable width is the screen width minus itemSpacing on both sides; itemSpacing is read
        // once from the description_text_size dimension through AppCore's app context when the
        // fragment is constructed.
        final int maxWidth = AppUtilKt.getScreenWidth() - (itemSpacing * 2);
        int usedWidth = 0;
        
        final List<LinearLayout> rows = new ArrayList<>();
        final RowLayoutFactory rowFactory = new RowLayoutFactory(holder);
        
        for (Category category : getRepository().getCategories().listAll()) {
            // usedWidth is zero on the first pass, so a row exists before last(rows) reads it.
            if (usedWidth == 0) {
                rows.add(rowFactory.invoke());
            }
            final LinearLayout currentRow = CollectionsKt.last(rows);
            
            final Context context = holder.getContext();
            final boolean isSelected = Objects.equals(selectedCat, category);
            
            final Function1<Category, Unit> callback = it -> {
                selectListener.select(it);
                return Unit.INSTANCE;
            };
            
            final CategoryButton button = new CategoryButton(context, category, isSelected, false, callback);
            // A measure spec of 0 is UNSPECIFIED with size 0, so the button reports its natural
            // width.
            button.measure(0, 0);
            final int buttonWidth = button.getMeasuredWidth();
            
            // The first button in a row always goes in; a later one fits only if its width plus
            // one gap keeps the total strictly under maxWidth, else it starts a new row. Example:
            // maxWidth 1000, itemSpacing 20, widths 400, 500, 300: 400 goes in, 400+500+20=920
            // fits, 920+300+20=1240 does not, so 300 opens row two with usedWidth 300.
            if (currentRow.getChildCount() == 0) {
                currentRow.addView(button);
                usedWidth += buttonWidth;
            } else if (usedWidth + buttonWidth + itemSpacing < maxWidth) {
                currentRow.addView(button);
                // Only buttons after the first in a row get the itemSpacing margin, so the first
                // button of each row has no gap before it.
                ViewUtilsKt.margin(button, itemSpacing, 0, 0, 0);
                usedWidth += buttonWidth + itemSpacing;
            } else {
                final LinearLayout newRow = rowFactory.invoke();
                rows.add(newRow);
                newRow.addView(button);
                usedWidth = buttonWidth;
            }
            
            categoryViews.add(button);
        }
        
        // Rows are attached only after every button is placed; each gets itemSpacing as its last
        // margin argument, then the final row's margins are zeroed, so spacing falls between rows
        // and not after the last.
        for (LinearLayout row : rows) {
            holder.addView(row);
            ViewUtilsKt.margin(row, 0, 0, 0, itemSpacing);
        }
        
        final View lastRow = CollectionsKt.last(rows);
        ViewUtilsKt.margin(lastRow, 0, 0, 0, 0);
    }
    
    /**
     * Update selection label to display selected count
     */
    public final void updateSelectionLabel() {
        // Shows selected over total rows, with the selected count wrapped in a colored font tag
        // and parsed as HTML; for 2 of 5 rows it reads a colored 2 followed by " / 5". The total
        // is the adapter's current item count.
        final View root = getContentView();
        if (root == null) return;
        
        final TextView textView = root.findViewById(R.id.record_list_choice_label);
        if (textView != null) {
            final String label =
                    "<font color='#646BFF'>"
                    + selectedIds.size()
                    + "</font> / "
                    + adapter.getItemCount();
            textView.setText(AppUtilKt.parseHtml(label));
        }
    }
    
    /**
     * Update category header with name and record count
     */
    public final void updateCategoryHeader() {
        // The header shows the record count for the current filter and a label: the All text for
        // null, the uncategorized text for Category.UNCATEGORIZED, otherwise the category's own
        // name.
        final View root = getContentView();
        if (root == null) return;
        
        final Context context = requireContext();
        final Category cat = selectedCategory;
        
        final TextView headerText = root.findViewById(R.id.record_list_header_label);
        final TextView headerCounter = root.findViewById(R.id.record_list_choice_counter);
        
        // With a plain {0} placeholder, MessageFormat formats the count as a locale number with
        // grouping, so 1234 appears as 1,234 in an English locale.
        headerCounter.setText(MessageFormat.format(
                context.getString(R.string.hint_available_record),
                getRepository().getRecords().countRecords(cat)
        ));
        
        headerText.setText(
                cat == null ?
                        getString(R.string.short_all) :
                        Objects.equals(cat, Category.UNCATEGORIZED) ?
                                getString(R.string.short_uncategorized) :
                                cat.getName()
        );
        
        // Ending with the selection label is how refreshAll and select keep the count in step with
        // the header.
        updateSelectionLabel();
    }
    
    /**
     * Update the record list
     */
    public final void updateRecordList() {
        // The adapter is refilled before the content view check, so its data follows the filter
        // even when no view is attached.
        final Category cat = selectedCategory;
        final List<Record> recordList = getRepository().getRecords().listByCategory(cat);
        
        adapter.replaceItems(recordList);
        
        final View root = getContentView();
        if (root == null) return;
        
        // An empty result has two states: the intro state with a record button when All is
        // selected or countRecordsWithDefaults reports zero, and a filtered-empty state without
        // the button otherwise. Example: a category with no records while other records exist
        // shows the filtered state.
        if (recordList.isEmpty()) {
            final View recyclerView = root.findViewById(R.id.record_list_recycler);
            ViewUtilsKt.hide(recyclerView);
            
            final View emptyView = root.findViewById(R.id.record_list_empty);
            ViewUtilsKt.show(emptyView);
            
            if (cat == null || RecordRepository.RecordStore.countRecordsWithDefaults(
                    getRepository().getRecords(), null, 1, null) == 0) {
                final ImageView emptyIcon = root.findViewById(R.id.record_list_empty_icon);
                emptyIcon.setImageResource(R.drawable.drawable_empty_all);
                
                final TextView emptyLabel = root.findViewById(R.id.record_list_empty_label);
                emptyLabel.setText(R.string.hint_intro_label);
                
                final View emptyButton = root.findViewById(R.id.record_list_empty_button);
                ViewUtilsKt.show(emptyButton);
                // The button asks over EventBus for the RECORD screen rather than navigating
                // itself.
                emptyButton.setOnClickListener(v -> EventBus.getDefault()
                        .post(new PageHolder(ScreenType.RECORD)));
            } else {
                final ImageView emptyIcon = root.findViewById(R.id.record_list_empty_icon);
                emptyIcon.setImageResource(R.drawable.drawable_empty_filtered);
                
                final TextView emptyLabel = root.findViewById(R.id.record_list_empty_label);
                emptyLabel.setText(R.string.hint_selected_none);
                
                final View emptyButton = root.findViewById(R.id.record_list_empty_button);
                ViewUtilsKt.hide(emptyButton);
            }
        } else {
            final View recyclerView = root.findViewById(R.id.record_list_recycler);
            ViewUtilsKt.show(recyclerView);
            
            final View emptyView = root.findViewById(R.id.record_list_empty);
            ViewUtilsKt.hide(emptyView);
        }
    }
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RecordsFooter event) {
        // A selected category that no longer appears in listAll is reset to null, which means All;
        // null and Uncategorized are never checked.
        final Category cat = selectedCategory;
        
        if (cat != null && !Objects.equals(cat, Category.UNCATEGORIZED)) {
            boolean exists = false;
            for (Category category : getRepository().getCategories().listAll()) {
                if (Objects.equals(category, selectedCategory)) {
                    exists = true;
                }
            }
            if (!exists) {
                selectedCategory = null;
            }
        }
        
        // refreshAll runs in every case, after the possible reset, so menu, header and list use
        // the corrected filter.
        refreshAll();
    }
    
    @Override
    public void onRecordModeChanged(final LayoutMode mode) {
        // Only SPLIT and SINGLE are handled; any other mode leaves the screen unchanged.
        switch (mode) {
            case SPLIT:
                showSplitEmptyState();
                break;
            case SINGLE:
                showSingleEmptyState();
                break;
        }
    }
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RecordEvent event) {
        // Every record event rebuilds the screen; only DELETED also shows the delete toast.
        refreshAll();
        
        if (event.getAction() == RecordEvent.ActionType.DELETED) {
            BaseRecordFragment.showToastWithDefaults(this, R.string.alert_delete_ok, false, 2, null);
        }
    }
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RecordsHeader state) {
        // Closes both overlays; each call returns early if its part is already closed.
        hideFilterMenuView();
        exitMultiChoiceMode();
    }
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final PageRef state) {
        // Ignored when the page is LIST; for any other page the menu and multi-choice mode are
        // closed after a 600 ms delay.
        if (state.getPage() == ScreenType.LIST) return;
        
        AppUtilKt.runDelayed(600L, (Function0<Unit>) () -> {
            hideFilterMenuView();
            exitMultiChoiceMode();
            return Unit.INSTANCE;
        });
    }
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ErrorState state) {
        // Toggles multi-choice mode rather than setting it, so two of these events in a row return
        // to the starting mode.
        if (multiChoiceMode) {
            exitMultiChoiceMode();
        } else {
            enterMultiChoiceMode();
        }
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Empties the view lookup cache once the view hierarchy is gone, so no cached lookup
        // outlives it.
        clearCache();
    }
    
    @Override
    public void clearCache() {
        // viewCache may never have been created, hence the null check.
        if (viewCache != null) {
            viewCache.clear();
        }
    }
    
    /**
     * Click listener for "All" category
     */
    public static final class AllCategoryClickListener implements View.OnClickListener {
        private final CategorySelectListener selectListener;
        
        public AllCategoryClickListener(CategorySelectListener selectListener) {
            this.selectListener = selectListener;
        }
        
        @Override
        public void onClick(View v) {
            // Null is the All filter for select, updateCategoryHeader and listByCategory.
            selectListener.select(null);
        }
    }
    
    /**
     * Click listener for "Uncategorized" category
     */
    public static final class UncategorizedClickListener implements View.OnClickListener {
        private final CategorySelectListener selectListener;
        
        public UncategorizedClickListener(CategorySelectListener selectListener) {
            this.selectListener = selectListener;
        }
        
        @Override
        public void onClick(View v) {
            // Uses the shared UNCATEGORIZED constant, which the binders and header compare with
            // equals.
            selectListener.select(Category.UNCATEGORIZED);
        }
    }
    
    /**
     * Listener for category selection events
     */
    public final class CategorySelectListener extends Lambda<Unit> implements Function1<Category, Unit> {
        private final AllCategoryBinder allBinder;
        private final UncategorizedBinder uncategorizedBinder;
        
        public CategorySelectListener(
                AllCategoryBinder all,
                UncategorizedBinder uncategorized
        ) {
            // super(1) gives the Kotlin Lambda base an arity of one, matching Function1.
            super(1);
            this.allBinder = all;
            this.uncategorizedBinder = uncategorized;
        }
        
        @Override
        public Unit invoke(Category category) {
            // Lets callers that expect a Kotlin function reach the same select path as the click
            // listeners.
            select(category);
            return Unit.INSTANCE;
        }
        
        public final void select(Category category) {
            // Applies a new filter without rebuilding the menu: the fixed entries and each current
            // category button update their highlight, then header and list are refreshed and the
            // menu closes; unlike refreshAll it does not call buildCategoryMenu.
            selectedCategory = category;
            allBinder.bind(category);
            uncategorizedBinder.bind(category);
            
            // categoryViews holds only the buttons from the latest buildCategoryMenu, so
            // highlights land on visible buttons.
            for (CategoryButton button : categoryViews) {
                button.updateSelection(category);
            }
            
            updateCategoryHeader();
            updateRecordList();
            hideFilterMenuView();
        }
    }
    
    /**
     * Binder for "Uncategorized" category
     */
    public final class UncategorizedBinder extends Lambda<Unit> implements Function1<Category, Unit> {
        private final View root;
        
        public UncategorizedBinder(View root) {
            super(1);
            this.root = root;
        }
        
        @Override
        public Unit invoke(Category cat) {
            bind(cat);
            return Unit.INSTANCE;
        }
        
        public final void bind(Category selected) {
            // The counter shows the Uncategorized count whatever is selected; only colors and
            // background change with selection.
            final TextView counter = root.findViewById(R.id.filter_menu_uncategorized_counter);
            counter.setText(getString(
                    R.string.hint_available_format,
                    getRepository()
                            .getRecords()
                            .countRecords(Category.UNCATEGORIZED)
            ));
            
            // Matched with equals against UNCATEGORIZED, so only that filter lights this entry;
            // All and named categories leave it inactive.
            if (Objects.equals(selected, Category.UNCATEGORIZED)) {
                root.findViewById(R.id.record_list_menu_uncategorized)
                        .setBackgroundResource(R.drawable.drawable_category_active);
                ((TextView) root.findViewById(R.id.filter_menu_uncategorized_label))
                        .setTextColor(AppUtilKt.getColor(R.color.colorSelected));
                counter.setTextColor(AppUtilKt.getColor(R.color.colorSelected));
            } else {
                root.findViewById(R.id.record_list_menu_uncategorized)
                        .setBackgroundResource(R.drawable.drawable_category_inactive);
                ((TextView) root.findViewById(R.id.filter_menu_uncategorized_label))
                        .setTextColor(AppUtilKt.getColor(R.color.colorUnselected));
                counter.setTextColor(AppUtilKt.getColor(R.color.colorUnselected));
            }
        }
    }
    
    /**
     * Binder for "All" category
     */
    public final class AllCategoryBinder extends Lambda<Unit> implements Function1<Category, Unit> {
        private final View root;
        
        public AllCategoryBinder(View root) {
            super(1);
            this.root = root;
        }
        
        @Override
        public Unit invoke(Category cat) {
            bind(cat);
            return Unit.INSTANCE;
        }
        
        public final void bind(Category selected) {
            // The All counter uses countRecordsWithDefaults, the same call updateRecordList uses
            // to choose the intro empty state.
            final TextView allCounter = root.findViewById(R.id.filter_menu_all_counter);
            allCounter.setText(getString(
                    R.string.hint_available_format,
                    RecordRepository.RecordStore.countRecordsWithDefaults(
                            getRepository().getRecords(), null, 1, null)
            ));
            
            // All is active exactly when the filter is null; any category, Uncategorized included,
            // deactivates it.
            if (selected == null) {
                root.findViewById(R.id.record_list_menu_all)
                        .setBackgroundResource(R.drawable.drawable_category_active);
                ((TextView) root.findViewById(R.id.filter_menu_all_label))
                        .setTextColor(AppUtilKt.getColor(R.color.colorSelected));
                allCounter.setTextColor(AppUtilKt.getColor(R.color.colorSelected));
            } else {
                root.findViewById(R.id.record_list_menu_all)
                        .setBackgroundResource(R.drawable.drawable_category_inactive);
                ((TextView) root.findViewById(R.id.filter_menu_all_label))
                        .setTextColor(AppUtilKt.getColor(R.color.colorUnselected));
                allCounter.setTextColor(AppUtilKt.getColor(R.color.colorUnselected));
            }
        }
    }
}
