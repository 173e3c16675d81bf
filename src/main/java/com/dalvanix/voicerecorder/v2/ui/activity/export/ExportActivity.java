/*
 * Lets the user browse external-storage directories and pick one as the export target for
 * recordings. Navigation from the breadcrumb row, the directory list, the root button and Back all
 * goes through navigateTo. It debounces, then after a short delay updates the breadcrumb trail,
 * rescans the directory off the UI thread and rewires Back. Scan results come back on the UI
 * thread, where the list and the empty placeholder are swapped. Views are set up only once
 * write-storage permission is held. Confirming hands the breadcrumb's current path to the shared
 * exporter and opens the export dialog, whose result closes the screen.
 */
package com.dalvanix.voicerecorder.v2.ui.activity.export;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalvanix.voicerecorder.v2.ui.custom.typeface.SemiBoldTextView;

import app.model.AppCore;
import app.model.AppUtilKt;
import app.model.ColorIds;
import app.model.IconIds;
import app.model.LayoutIds;
import app.model.ResourceIds;
import app.model.ViewUtilsKt;
import app.analytics.Analytics;
import app.ui.base.BaseActivity;
import app.ui.base.TitlebarActivity;
import app.export.ExportDialog;
import app.export.FileListAdapter;
import app.export.PathAdapter;
import app.category.picker.TitleBar;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import java.io.File;
import java.text.MessageFormat;
import java.util.concurrent.Executors;

public final class ExportActivity extends TitlebarActivity {
   /**
    * Root of external storage, read when the activity is constructed; it seeds the breadcrumb
    * trail and is the root button's target.
    */
   public final File externalRoot = Environment.getExternalStorageDirectory();
   /**
    * Breadcrumb trail from the root to the current directory; tapping a crumb calls navigateTo
    * with that crumb's directory.
    */
   public final PathAdapter breadcrumbAdapter;
   /**
    * Lists subdirectories of the current directory; tapping one descends into it through
    * navigateTo.
    */
   public final FileListAdapter fileAdapter;
   /**
    * Assigned in onCreate, so it is null before then; showExportDialog depends on that having run.
    */
   public ExportDialog exportDialog;
   public final ExportDialog.ExportResultListener actionListener;

   public ExportActivity() {
      this.breadcrumbAdapter = new PathAdapter(new Function1() {
         @Override
         public Object invoke(Object file) {
            navigateTo((File)file);
            return Unit.INSTANCE;
         }
      });
      this.fileAdapter = new FileListAdapter(new Function1() {
         @Override
         public Object invoke(Object file) {
            navigateTo((File)file);
            return Unit.INSTANCE;
         }
      });
      this.actionListener = new ExportDialog.ExportResultListener() {
         @Override
         public void onResult(ExportDialog.DialogResult action) {
            handleDialogAction(action);
         }
      };
   }

   /**
    * Used both for a directory with no visible subdirectories and for one that could not be
    * listed.
    */
   public final void showEmptyState() {
      RecyclerView exportFileRecycler = (RecyclerView)this.getCachedView(IconIds.exportFileRecycler);
      ViewUtilsKt.hide(exportFileRecycler);
      LinearLayout exportFileEmpty = (LinearLayout)this.getCachedView(IconIds.exportFileEmpty);
      ViewUtilsKt.show(exportFileEmpty);
   }

   /**
    * An empty array shows the placeholder without calling setFiles, so the adapter keeps its
    * previous entries behind the hidden list until the next non-empty scan.
    */
   public final void showFiles(File[] files) {
      if (files.length == 0) {
         this.showEmptyState();
      } else {
         RecyclerView exportFileRecycler = (RecyclerView)this.getCachedView(IconIds.exportFileRecycler);
         ViewUtilsKt.show(exportFileRecycler);
         LinearLayout exportFileEmpty = (LinearLayout)this.getCachedView(IconIds.exportFileEmpty);
         ViewUtilsKt.hide(exportFileEmpty);
         this.fileAdapter.setFiles(files);
      }

   }

   /**
    * The change is not immediate: once the debounce check passes, the work runs 240 ms later, and
    * a tap rejected by the debounce does nothing.
    */
   public final void navigateTo(final File directory) {
      AppCore instance = AppCore.Companion.getInstance();
      // Ignore taps that follow each other too quickly.
      if (!AppCore.isDebouncedDefault(instance, 0L, 1, null)) {
         AppUtilKt.runDelayed(240L, new Function0() {
            @Override
            public Object invoke() {
               this.update();
               return Unit.INSTANCE;
            }

            public final void update() {
               breadcrumbAdapter.navigateTo(directory);
               ((RecyclerView)getCachedView(IconIds.exportPathRecycler)).smoothScrollToPosition(breadcrumbAdapter.getItemCount() - 1);
               scanDirectory(directory);
               // The back control is only active below the root directory.
               if (breadcrumbAdapter.getItemCount() > 1) {
                  ((ConstraintLayout)getCachedView(IconIds.exportBack)).setOnClickListener(new View.OnClickListener() {
                     @Override
                     public final void onClick(View it) {
                        // The entry before the current one goes back through navigateTo, which
                        // truncates the breadcrumb to it, so Back is debounced and delayed like any
                        // other navigation and a dropped tap leaves the breadcrumb as it is.
                        navigateTo(breadcrumbAdapter.paths.get(breadcrumbAdapter.getItemCount() - 2));
                     }
                  });
                  int color = ContextCompat.getColor(ExportActivity.this, ColorIds.activeTint);
                  ((ImageView)getCachedView(IconIds.exportBackIcon)).setColorFilter(color, PorterDuff.Mode.SRC_IN);
                  ((SemiBoldTextView)getCachedView(IconIds.exportBackText)).setTextColor(color);
               } else {
                  ((ConstraintLayout)getCachedView(IconIds.exportBack)).setOnClickListener(null);
                  // Removing the listener makes Back inert at the root, and the inactive tint on
                  // icon and label shows it.
                  int color = ContextCompat.getColor(ExportActivity.this, ColorIds.inactiveTint);
                  ((ImageView)getCachedView(IconIds.exportBackIcon)).setColorFilter(color, PorterDuff.Mode.SRC_IN);
                  ((SemiBoldTextView)getCachedView(IconIds.exportBackText)).setTextColor(color);
               }

            }
         });
      }
   }

   /**
    * Shares the navigation debounce, so a quick second tap on confirm does not reopen the dialog.
    */
   public final void showExportDialog() {
      AppCore.Companion companion = AppCore.Companion;
      if (!AppCore.isDebouncedDefault(companion.getInstance(), 0L, 1, null)) {
         // The target is whatever the breadcrumb shows now; a navigation still waiting out its
         // delay is not reflected.
         companion.getExporter().setTarget(this.breadcrumbAdapter.getCurrentPath());
         ExportDialog dialog = this.exportDialog;
         dialog.show(this);
      }

   }

   /**
    * Each call starts a new cached thread pool, lists the directory there, sorts the result and
    * posts it back with runOnUiThread.
    */
   public final void scanDirectory(final File directory) {
      Executors.newCachedThreadPool().execute(new Runnable() {
         @Override
         public final void run() {
            final File[] files = directory.listFiles(DirectoryFilter.INSTANCE);
            // listFiles returns null when the path is not a directory or cannot be read; that case
            // looks the same as an empty directory.
            if (files == null) {
               ExportActivity.this.runOnUiThread(new Runnable() {
                  @Override
                  public final void run() {
                     showEmptyState();
                  }
               });
            } else {
               // File.compareTo orders by pathname, so entries appear in path order, for example
               // /Music before /Podcasts.
               java.util.Arrays.sort(files);
               ExportActivity.this.runOnUiThread(new Runnable() {
                  @Override
                  public final void run() {
                     showFiles(files);
                  }
               });
            }

         }
      });
   }

   public final void requestStoragePermission() {
      String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
      // The same request code is matched in onRequestPermissionsResult; a result with any other
      // code is handled as a denial.
      ActivityCompat.requestPermissions(this, permissions, 9527);
   }

   public final void initFileList() {
      RecyclerView recycler = (RecyclerView)this.getCachedView(IconIds.exportFileRecycler);
      recycler.setAdapter(this.fileAdapter);
      recycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
      recycler.setHasFixedSize(false);
      recycler.setItemAnimator(null);
      // Scans the root directly rather than through navigateTo, so the first listing is neither
      // debounced nor delayed.
      File storageRoot = Environment.getExternalStorageDirectory();
      this.scanDirectory(storageRoot);
   }

   public final void initBreadcrumbs() {
      RecyclerView recycler = (RecyclerView)this.getCachedView(IconIds.exportPathRecycler);
      recycler.setAdapter(this.breadcrumbAdapter);
      recycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
      recycler.setHasFixedSize(false);
      recycler.setItemAnimator(null);
      PathAdapter adapter = this.breadcrumbAdapter;
      File root = this.externalRoot;
      // Seeds the trail with the root alone; calling the adapter directly leaves Back without the
      // listener navigateTo would install.
      adapter.navigateTo(root);
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(LayoutIds.activityExport);
      // MessageFormat fills the title pattern's argument with the record count; as a number it
      // uses the default locale, so 1200 may show as 1,200.
      String title = MessageFormat.format(this.getString(ResourceIds.exportTitle), Integer.valueOf(AppCore.Companion.getExporter().getRecordCount()));
      TitleBar titleBar = this.getTitlebar();
      titleBar.setTitle(title);
      // Built before the permission check so it exists whichever branch runs.
      this.exportDialog = new ExportDialog(this, this.actionListener);
      if (this.hasStoragePermission()) {
         this.initViews();
      } else {
         this.requestStoragePermission();
      }

   }

   @Override
   public void onRequestPermissionsResult(int requestCode, String[] perms, int[] results) {
      // Only the first grant result is checked; an empty results array, as when the request is
      // interrupted, counts as a denial.
      if (requestCode == 9527 && !(results.length == 0) && results[0] == PackageManager.PERMISSION_GRANTED) {
         Analytics.INSTANCE.logEvent(Analytics.EventType.CTA_PERMISSION, StorageGrantedLogger.INSTANCE);
         this.initViews();
      } else {
         // Without permission the directories cannot be listed, so the screen logs the denial,
         // shows a toast and closes.
         Analytics.INSTANCE.logEvent(Analytics.EventType.CTA_PERMISSION, StorageDeniedLogger.INSTANCE);
         BaseActivity.showToast$default(this, ResourceIds.storagePermissionDenied, false, 2, null);
         this.finish();
      }

   }

   public final void initViews() {
      // Breadcrumbs come first so the trail holds the root before the first scan's results arrive.
      this.initBreadcrumbs();
      this.initFileList();
      ((ImageView)this.getCachedView(IconIds.exportRoot)).setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View it) {
            // Goes through navigateTo, so the root button is debounced and delayed and also resets
            // the Back control.
            navigateTo(externalRoot);
         }
      });
      ((ConstraintLayout)this.getCachedView(IconIds.exportConfirm)).setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View it) {
            showExportDialog();
         }
      });
   }

   public final boolean hasStoragePermission() {
      return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
   }

   public final void handleDialogAction(ExportDialog.DialogResult action) {
      String text;
      // CANCEL reports how many records were exported and closes; DONE closes silently; any other
      // result leaves the screen open.
      switch(action) {
      case CANCEL:
         text = this.getString(ResourceIds.exportedToast, Integer.valueOf(AppCore.Companion.getExporter().getExportedCount()));
         BaseActivity.showMessageToast$default(this, text, false, 2, null);
         this.finish();
         break;
      case DONE:
         this.finish();
         break;
      default:
         break;
      }
   }
}
