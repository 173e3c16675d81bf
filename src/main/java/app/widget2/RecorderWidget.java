/*
 * Snapshots the recorder service's state and elapsed time for a home-screen widget and turns
 * widget button taps into service calls. Pause, resume and stop first check the live service
 * state. When the state does not allow the action, they show an "action not available" toast and
 * set the user's encounter-issue flag. Successful taps log a CTA_RECORD event whose record-action
 * parameter comes from one of four singleton lambdas. The static component name, template intent
 * and extra key are shared through the companion and read by WidgetUpdater.
 */
package app.widget2;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.dalvanix.voicerecorder.v2.core.RecorderService;

import app.model.AppCore;
import app.model.ResourceIds;
import app.analytics.Analytics;
import app.recorder.audio.AudioRecorder;
import app.prefs2.UserIdentity;
import app.category.picker.Toaster;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Lambda;

public final class RecorderWidget {
  /**
   * Null until set through the companion. WidgetUpdater sends nothing while this or the intent is
   * null.
   */
  public static ComponentName componentName;
  public static Intent intent;
  public static String extraKey;
  /**
   * Created once with a null marker through the constructor overload that only delegates.
   */
  public static final RecorderWidget.Companion Companion = new RecorderWidget.Companion(null);
  public final int recorderState;
  public final long elapsedTime;

  // Recorder state as shown by the widget: 0 idle, 1 recording, 2 paused, -1 unknown
  public RecorderWidget() {
    AudioRecorder.RecordState state = RecorderService.getState();
    // Starts at 2, so the PAUSED branch only needs to break to keep it.
    int stateCode = 2;
    if (state != null) {
      switch (state) {
      case IDLE:
        stateCode = 0;
        break;
      case RECORDING:
        stateCode = 1;
        break;
      case PAUSED:
        break;
      default:
        stateCode = -1;
        break;
      }
    } else {
      // A null service state is reported as unknown rather than idle.
      stateCode = -1;
    }

    this.recorderState = stateCode;
    // Both fields are final, so fresh values need a new instance.
    this.elapsedTime = RecorderService.getElapsedTime();
  }

  public final long getElapsedTime() {
    return this.elapsedTime;
  }

  public final int getRecorderState() {
    return this.recorderState;
  }

  /**
   * Empty lifecycle hooks.
   */
  public final void onWidgetUpdate() {
  }

  public final void onWidgetEnabled() {
  }

  public final void onWidgetDisabled() {
  }

  /**
   * Starts without checking the current state, unlike the pause, resume and stop handlers.
   */
  public final void onStartClick(Context context) {
    Analytics.INSTANCE.logEvent(Analytics.EventType.CTA_RECORD, RecorderWidget.StartActionLambda.INSTANCE);
    RecorderService.startRecordingForeground(context);
  }

  public final void onPauseClick(Context context) {
    // Pausing is allowed only while RECORDING. Paused, idle or any other state takes the toast
    // branch.
    if (RecorderService.getState() == AudioRecorder.RecordState.RECORDING) {
      Analytics.INSTANCE.logEvent(Analytics.EventType.CTA_RECORD, RecorderWidget.PauseActionLambda.INSTANCE);
      RecorderService.pauseRecordingForeground(context);
    } else {
      Toaster.showResourceWithDefaults(AppCore.getToaster(), context, ResourceIds.actionNotAvailable, false, 4, null);
      UserIdentity.INSTANCE.setEncounterIssue(true);
    }

  }

  public final void onResumeClick(Context context) {
    // Resuming is allowed only from PAUSED.
    if (RecorderService.getState() == AudioRecorder.RecordState.PAUSED) {
      Analytics.INSTANCE.logEvent(Analytics.EventType.CTA_RECORD, RecorderWidget.ResumeActionLambda.INSTANCE);
      RecorderService.resumeRecordingForeground(context);
    } else {
      Toaster.showResourceWithDefaults(AppCore.getToaster(), context, ResourceIds.actionNotAvailable, false, 4, null);
      UserIdentity.INSTANCE.setEncounterIssue(true);
    }

  }

  public final void onStopClick(Context context) {
    // Only IDLE is refused. Recording, paused and even a null state all go on to stop.
    if (RecorderService.getState() == AudioRecorder.RecordState.IDLE) {
      Toaster.showResourceWithDefaults(AppCore.getToaster(), context, ResourceIds.actionNotAvailable, false, 4, null);
      UserIdentity.INSTANCE.setEncounterIssue(true);
    } else {
      Analytics.INSTANCE.logEvent(Analytics.EventType.CTA_RECORD, RecorderWidget.StopActionLambda.INSTANCE);
      RecorderService.stopRecordingForeground(context);
    }

  }

  public static final class Companion {
    public final ComponentName getComponentName() {
      return RecorderWidget.componentName;
    }

    public final void setComponentName(ComponentName componentName) {
      RecorderWidget.componentName = componentName;
    }

    public final String getExtraKey() {
      return RecorderWidget.extraKey;
    }

    public final void setExtraKey(String extraKey) {
      RecorderWidget.extraKey = extraKey;
    }

    public final Intent getIntent() {
      return RecorderWidget.intent;
    }

    public final void setIntent(Intent intent) {
      RecorderWidget.intent = intent;
    }

    public Companion() {
    }

    public Companion(DefaultConstructorMarker marker) {
      this();
    }
  }

  /**
   * Each action lambda is a shared singleton that adds one RECORD_ACTION value to the event
   * builder. Pause adds "pause".
   */
  static final class PauseActionLambda extends Lambda implements Function1 {
    public static final RecorderWidget.PauseActionLambda INSTANCE = new RecorderWidget.PauseActionLambda();

    PauseActionLambda() {
      super(1);
    }

    public final void invoke(Analytics.EventBuilder builder) {
      builder.putParam(Analytics.ParamKey.RECORD_ACTION, "pause");
    }

    @Override
    public Object invoke(Object builder) {
      this.invoke((Analytics.EventBuilder) builder);
      return Unit.INSTANCE;
    }
  }

  /**
   * Adds "resume", the same way as the pause lambda.
   */
  static final class ResumeActionLambda extends Lambda implements Function1 {
    public static final RecorderWidget.ResumeActionLambda INSTANCE = new RecorderWidget.ResumeActionLambda();

    ResumeActionLambda() {
      super(1);
    }

    public final void invoke(Analytics.EventBuilder builder) {
      builder.putParam(Analytics.ParamKey.RECORD_ACTION, "resume");
    }

    @Override
    public Object invoke(Object builder) {
      this.invoke((Analytics.EventBuilder) builder);
      return Unit.INSTANCE;
    }
  }

  /**
   * Adds "start", the same way as the pause lambda.
   */
  static final class StartActionLambda extends Lambda implements Function1 {
    public static final RecorderWidget.StartActionLambda INSTANCE = new RecorderWidget.StartActionLambda();

    StartActionLambda() {
      super(1);
    }

    public final void invoke(Analytics.EventBuilder builder) {
      builder.putParam(Analytics.ParamKey.RECORD_ACTION, "start");
    }

    @Override
    public Object invoke(Object builder) {
      this.invoke((Analytics.EventBuilder) builder);
      return Unit.INSTANCE;
    }
  }

  /**
   * Adds "stop", the same way as the pause lambda.
   */
  static final class StopActionLambda extends Lambda implements Function1 {
    public static final RecorderWidget.StopActionLambda INSTANCE = new RecorderWidget.StopActionLambda();

    StopActionLambda() {
      super(1);
    }

    public final void invoke(Analytics.EventBuilder builder) {
      builder.putParam(Analytics.ParamKey.RECORD_ACTION, "stop");
    }

    @Override
    public Object invoke(Object builder) {
      this.invoke((Analytics.EventBuilder) builder);
      return Unit.INSTANCE;
    }
  }
}
