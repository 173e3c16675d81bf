package app.ui.recording.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.model.AppCore;
import app.model.LayoutMode;
import app.model2.EmptyState;
import app.data.repository.RecordRepository;
import app.ui.base.BaseActivity;
import app.category.picker.Toaster;

import kotlin.collections.MapsKt;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import org.greenrobot.eventbus.ThreadMode;

/**
 * Base for recording screens. Tracks the BaseActivity host, the split or single layout mode, and
 * registration done in onCreate and undone in onDestroy.
 */
public abstract class BaseRecordFragment extends Fragment {
  public final RecordRepository repository = AppCore.Companion.getStorage();
  public BaseActivity host;
  public View contentView;
  public boolean splitMode;
  public HashMap viewCache;

  public BaseRecordFragment() {
  }

  public final RecordRepository getRepository() {
    return this.repository;
  }

  public final View getContentView() {
    return this.contentView;
  }

  public final void setContentView(View contentView) {
    this.contentView = contentView;
  }

  /**
   * Bit 2 of mask means shortDuration was omitted, so it becomes false. A non-null marker is refused.
   */
  public static void showToastWithDefaults(BaseRecordFragment fragment, int resourceId, boolean shortDuration, int mask, Object marker) {
    if (marker != null) {
      throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: toast");
    } else {
      if ((mask & 2) != 0) {
        shortDuration = false;
      }

      fragment.showToast(resourceId, shortDuration);
    }
  }

  /**
   * Does nothing until onAttach has stored a BaseActivity host.
   */
  public final void navigateTo(Class<?> activity, Map<String,? extends Object> params) {
    if (this.host != null) {
      BaseActivity activityListener = this.host;
      if (activityListener != null) {
        activityListener.openActivityWithParams(activity, params);
      }
    }

  }

  /**
   * Bit 2 of mask means params were omitted, so it is replaced by an empty map. A non-null marker is
   * refused.
   */
  public static void navigateToWithDefaults(BaseRecordFragment fragment, Class activity, Map params, int mask, Object marker) {
    if (marker != null) {
      throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: startActivity");
    } else {
      if ((mask & 2) != 0) {
        params = MapsKt.emptyMap();
      }

      fragment.navigateTo(activity, params);
    }
  }

  public void onRecordModeChanged(LayoutMode mode) {
  }

  public final boolean isSplitMode() {
    // The host activity's split state takes priority. The field set in onMultiWindowModeChanged
    // is used only when no BaseActivity is attached.
    return this.host != null ? this.host.isInMultiWindow() : this.splitMode;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Gives subclasses an initial mode once the view exists. Later changes arrive through
    // onMultiWindowModeChanged.
    this.onRecordModeChanged(this.isSplitMode() ? LayoutMode.SPLIT : LayoutMode.SINGLE);
  }

  public final void showToast(int resourceId, boolean shortDuration) {
    // Skipped silently while the fragment is unusable, so no toast is shown without a BaseActivity
    // host.
    if (!this.isFragmentUnusable()) {
      Toaster toaster = AppCore.Companion.getToaster();
      Context context = this.requireContext();
      toaster.showResource(context, resourceId, shortDuration);
    }
  }

  public final void showToast(String message, boolean shortDuration) {
    if (!this.isFragmentUnusable()) {
      Toaster toaster = AppCore.Companion.getToaster();
      Context context = this.requireContext();
      toaster.show(context, message, shortDuration);
    }
  }

  public final boolean isFragmentUnusable() {
    // True when no BaseActivity host has been attached, or when isRemoving() or isDetached() is
    // true, or isAdded() is false.
    return this.isRemoving() || this.host == null || this.isDetached() || !this.isAdded();
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // Hosts that are not BaseActivity leave host null, which turns off navigation and toasts.
    if (context instanceof BaseActivity) {
      this.host = (BaseActivity)context;
    }

  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Paired with unregister(this) in onDestroy. Keep both calls balanced.
    EventBus.getDefault().register(this);
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    this.clearCache();
  }

  @Subscribe(
      threadMode = ThreadMode.MAIN
  )
  public final void onEventMainThread(EmptyState event) {
  }

  @Override
  public void onDestroy() {
    // Undone before super.onDestroy, the reverse of the order in onCreate.
    EventBus.getDefault().unregister(this);
    super.onDestroy();
  }

  public void clearCache() {
    if (this.viewCache != null) {
      this.viewCache.clear();
    }

  }

  @Override
  public void onMultiWindowModeChanged(boolean splitMode) {
    super.onMultiWindowModeChanged(splitMode);
    // Stored so isSplitMode has a value when no BaseActivity host is present.
    this.splitMode = splitMode;
    this.onRecordModeChanged(splitMode ? LayoutMode.SPLIT : LayoutMode.SINGLE);
  }
}
