/*
 * Builds and shows a popup menu of named actions near a view. The Builder collects actions and an
 * anchor, and build() checks both before handing them to the constructor. The constructor inflates
 * one row per action, colours it by its highlight flag, inserts dividers between rows and keeps
 * the widest measured width. A touch listener on the anchor stores where the finger was lifted,
 * and show() uses that point to place the popup. Tapping a row sets a busy flag; after a delay the
 * popup is dismissed, the action's callback runs and the flag is cleared.
 */
package app.category.picker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PorterDuff;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.model.AppUtilKt;
import app.model.ColorIds;
import app.model.IconIds;
import app.model.LayoutIds;
import app.model.TextIds;
import app.model.ViewUtilsKt;
import app.analytics.Analytics;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;
import kotlin.math.MathKt;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("ClickableViewAccessibility")
public final class ActionPopup {

	public static final class Builder {
	
		/**
		 * Rows are created in the order actions were added here.
		 */
		public final List<ActionPopup.Action> actions;
		
		public View anchor;
		
		/**
		 * Starts as a shared no-op and is invoked on every dismissal of the popup window.
		 */
		public Function0<Unit> dismissCallback;
		
		public Builder() {
			super();
			this.actions = new ArrayList<ActionPopup.Action>();
			this.dismissCallback = DismissNoOp.INSTANCE;
		}
		
		public final Builder setAnchor(View anchor) {
			this.anchor = anchor;
			return this;
		}
		
		public final ActionPopup.Builder addAction(String name, int iconRes, boolean active, Function0<Unit> callback) {
			this.actions.add(new ActionPopup.Action(name, iconRes, active, callback));
			return this;
		}

		// Bits 2 and 4 of the mask select the default icon and highlight
		public static ActionPopup.Builder addActionDefault(ActionPopup.Builder builder, String name, int iconRes, boolean active, Function0 callback, int mask, Object marker) {
			// For example, mask 6 clears both, giving a row with its icon hidden and normal
			// colours.
			if((mask & 2) != 0) iconRes = 0;
			if((mask & 4) != 0) active = false;
			builder.addAction(name, iconRes, active, callback);
			return builder;
		}

		public final ActionPopup build() {
			View anchor = this.anchor;
			// The anchor is checked before the action list, so a builder missing both reports the
			// anchor.
			if(anchor == null) throw new IllegalStateException("forget to set anchor?");
			if(this.actions.isEmpty()) throw new IllegalStateException("forget to add action?");
			return new ActionPopup(this.actions, anchor, this.dismissCallback, null);
		}
	}

	public static final class Action {
	
		/**
		 * Read once in the constructor to choose row colours, so changing it afterwards does not
		 * recolour a row already built.
		 */
		public boolean highlight;
		
		public final String name;
		
		/**
		 * Zero means no icon: the row hides its image view.
		 */
		public final int iconRes;
		
		public final Function0<Unit> callback;
		
		public Action(String name, int iconRes, boolean active, Function0<Unit> callback) {
			super();
			this.name = name;
			this.iconRes = iconRes;
			this.highlight = active;
			this.callback = callback;
		}
		
		public final Function0<Unit> getCallback() {
			return this.callback;
		}
		
		public final boolean isHighlight() {
			return this.highlight;
		}
		
		public final int getIconRes() {
			return this.iconRes;
		}
		
		public final String getName() {
			return this.name;
		}
		
		@Override
		public boolean equals(Object other) {
			if(this != other) {
				if(other instanceof ActionPopup.Action) {
					ActionPopup.Action action = (ActionPopup.Action)other;
					// The callbacks are compared with their own equals, so two actions match only
					// if their callbacks do as well.
					if(Intrinsics.areEqual(this.name, action.getName())
						&& this.iconRes == action.getIconRes()
							&& this.highlight == action.highlight && Intrinsics.areEqual(
								this.callback, action.getCallback()))
									return true;
				} 
				return false;
			} 
			return true;
		}
		
		@Override
		public int hashCode() {
			String name = this.name;
			int val = name != null ? name.hashCode() : 0;
			int val2 = this.iconRes;
			boolean active = this.highlight;
			int result = active ? 1 : 0;
			Function0<Unit> callback2 = this.callback;
			// Example: name null, iconRes 5, highlight true and callback null give
			// ((0*31+5)*31+1)*31+0 = 4836.
			return ((val * 31 + val2) * 31 + result) * 31 + (callback2 != null ? callback2.hashCode() : 0);
		}
		
		@Override
		public String toString() {
			return "Action(name=" + this.name + ", icon=" + this.iconRes 
				+ ", highlight=" + this.highlight + ", callback=" + this.callback + ")";
		}
	}

	/**
	 * Used both as the left and right margin of each divider and, doubled, subtracted from its
	 * width.
	 */
	public final int edgePadding;
	
	public final PopupWindow popupWindow;
	
	/**
	 * True from a row tap until that action's delayed callback has run, so further taps in between
	 * are ignored.
	 */
	public boolean busy;
	
	/**
	 * Grows as rows are added; it sets divider width and shifts the popup left in show().
	 */
	public int maxWidth;
	
	/**
	 * Coordinates are relative to the anchor and stay 0 until the first release is seen.
	 */
	public float touchX;
	
	/**
	 * Keyed by action name, so with duplicate names only the last row is kept here, although both
	 * rows are shown.
	 */
	public final Map<String, View> itemViews;
	
	public final Function0<Unit> onDismissCallback;
	
	public final View anchor;
	
	public ActionPopup(List actions, View anchor, Function0 dismissCallback, DefaultConstructorMarker marker) {
		this(actions, anchor, dismissCallback);
	}

	public float touchY;
	
	public static final boolean isBusy(ActionPopup actionPopup) {
		return actionPopup.busy;
	}
	
	public static final Function0<Unit> getOnDismissCallback(ActionPopup actionPopup) {
		return actionPopup.onDismissCallback;
	}
	
	public static final PopupWindow getPopupWindow(ActionPopup actionPopup) {
		return actionPopup.popupWindow;
	}

	public static final void setBusy(ActionPopup popup, boolean busy) {
		popup.busy = busy;
	}
	
	public static final void setTouchX(ActionPopup actionPopup, float x) {
		actionPopup.touchX = x;
	}

	public static final void setTouchY(ActionPopup actionPopup, float y) {
		actionPopup.touchY = y;
	}
	
	public ActionPopup(List<Action> actions, View anchor, Function0<Unit> dismissCallback) {
		super();
		this.anchor = anchor;
		this.onDismissCallback = dismissCallback;
		Context context = this.anchor.getContext();
		// The dimension is truncated to whole pixels.
		this.edgePadding = (int)context.getResources().getDimension(TextIds.iconBackRes);
		this.itemViews = new LinkedHashMap<String, View>();
		final Context context2 = anchor.getContext();
		// Returning false leaves the event to the anchor's own handling, so its clicks still work;
		// this replaces any touch listener already set on the anchor.
		anchor.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public final boolean onTouch(View v, MotionEvent event) {
					// Remember where the anchor was released
					if(event.getAction() == MotionEvent.ACTION_UP) {
						ActionPopup.setTouchX(ActionPopup.this, event.getX());
						ActionPopup.setTouchY(ActionPopup.this, event.getY());
					} 
					return false;
				}});
		LayoutInflater inflater = LayoutInflater.from(context2);
		final View root = inflater.inflate(LayoutIds.actionPopup, null, false);
		// The popup wraps its content in both directions and is focusable.
		this.popupWindow = new PopupWindow(root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// This fires for every dismissal, including the one performed after a row tap.
		this.popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public final void onDismiss() {
					ActionPopup.getOnDismissCallback(ActionPopup.this).invoke();
				}});

		final ViewGroup group = (ViewGroup) root.findViewById(IconIds.actionList);
		// Clears whatever children the layout defines, so the list holds only the rows and
		// dividers built below.
		group.removeAllViews();
		// Counts only rows actually added, so the divider loop matches the real number of rows.
		final Ref.IntRef itemCount = new Ref.IntRef();
		itemCount.element = 0;
		
		for(final Action action : actions) {
			View item = inflater.inflate(LayoutIds.actionPopupItem, null, false);
			
			// A row whose inflation yields null is skipped and not counted.
			if(item != null) {
				TextView name = item.findViewById(IconIds.actionName);
				name.setText(action.getName());
				ImageView icon = item.findViewById(IconIds.action_icon);
				
				if(action.getIconRes() != 0) {
					ViewUtilsKt.show(icon);
					icon.setImageResource(action.getIconRes());
				} else {
					ViewUtilsKt.hide(icon);
				} 
				
				ViewUtilsKt.addRippleEffect(item);
				item.setOnClickListener(new View.OnClickListener() {
						@Override
						public final void onClick(View clicked) {
							// Repeated taps during the 300 ms delay return here.
							if(ActionPopup.isBusy(ActionPopup.this))
								return;
							ActionPopup.setBusy(ActionPopup.this, true);

							final class PopupItemClick extends Lambda implements Function0 {

								PopupItemClick() {
									super(0);
								}

								/**
								 * The popup is dismissed before the action's callback runs, and
								 * busy is cleared only after that callback returns.
								 */
								public final void run() {
									ActionPopup.getPopupWindow(ActionPopup.this).dismiss();
									action.getCallback().invoke();
									ActionPopup.setBusy(ActionPopup.this, false);
								}

								@Override
								public Object invoke() {
									run();
									return Unit.INSTANCE;
								}
							}

							AppUtilKt.runDelayed(300L, new PopupItemClick());
						}});
							
				// One colour serves both the label and, through an SRC_IN filter, the icon tint.
				int result = ContextCompat.getColor(context2, action.isHighlight() ? ColorIds.highlightText : ColorIds.normalText);
				name.setTextColor(result);
				icon.setColorFilter(result, PorterDuff.Mode.SRC_IN);
				group.addView(item);
				itemCount.element++;
				itemViews.put(action.getName(), item);
			} 
			
			// Measuring with 0, 0 (unspecified in both directions) gives the content's natural
			// width; this also runs after a skipped row.
			root.measure(0, 0);
			this.maxWidth = Math.max(this.maxWidth, root.getMeasuredWidth());
		}
		// One divider between each pair of neighbouring items
		int count = itemCount.element;
		for(int j = 1; j < count; j++) {
			View divider = new View(context2);
			divider.setBackgroundColor(ContextCompat.getColor(context2, ColorIds.divider));
			// Each insertion shifts later rows. With rows R0 R1 R2, j=1 inserts at 1 giving R0 D
			// R1 R2, and j=2 inserts at 3 giving R0 D R1 D R2.
			group.addView(divider, j * 2 - 1);
			// The width leaves edgePadding clear on each side; the height is 0.7 dp converted to
			// pixels.
			AppUtilKt.setViewSize(divider, this.maxWidth - this.edgePadding * 2, AppUtilKt.dpToPx(0.7f));
			int padding = this.edgePadding;
			AppUtilKt.setViewMargins(divider, padding, 0, padding, 0);
		}
	}
	
	public final void show() {
		// Calling show() while the popup is already showing does nothing.
		if(!this.popupWindow.isShowing()) {
			int[] windowLocation = new int[2];
			this.anchor.getLocationInWindow(windowLocation);
			try {
				// Example: anchor at (100, 400) in the window, release at (250.4, 30.6), maxWidth
				// 300 gives x = 100 + 250 − 300 = 50 and y = 400 + 31 = 431, so the popup's right
				// edge sits near the release point.
				this.popupWindow.showAtLocation(this.anchor, Gravity.TOP | Gravity.START, windowLocation[0] + MathKt.roundToInt(this.touchX) - this.maxWidth, windowLocation[1] + MathKt.roundToInt(this.touchY));
			} catch (Exception e1) {
				// Any exception from showing is logged and not rethrown, so show() returns
				// normally.
				Analytics.INSTANCE.logException(e1);
			}
		}
	}
}
