/*
 * Binds the views of the feedback layout to typed fields. inflate and inflateAttached inflate
 * LayoutRes.feedback and hand the root to bind, which looks up each required child by id and fails
 * on the first one that is absent.
 */
package app.feedback.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.feedback.LayoutRes;
import app.feedback.ViewIds;

import com.mivelor.lib.feedback.ui.custom.SemiBoldTextView;

public final class FeedbackBinding {
    public final ImageView attachIcon;
    public final View dividerView;
    public final View emptyView;
    public final LinearLayout headerLayout;
    public final LinearLayout inputLayout;
    public final RecyclerView messageList;
    public final LinearLayout rootLayout;
    public final LinearLayout sendLayout;
    public final SemiBoldTextView titleText;

    public FeedbackBinding(LinearLayout rootView, LinearLayout headerLayout, View dividerView, RecyclerView messageList, View emptyView, LinearLayout inputLayout, LinearLayout sendLayout, ImageView attachIcon, SemiBoldTextView titleText) {
        this.rootLayout = rootView;
        this.headerLayout = headerLayout;
        this.dividerView = dividerView;
        this.messageList = messageList;
        this.emptyView = emptyView;
        this.inputLayout = inputLayout;
        this.sendLayout = sendLayout;
        this.attachIcon = attachIcon;
        this.titleText = titleText;
    }

    /**
     * id holds the id of the lookup just attempted, so when a lookup returns null the exception
     * names that view; e.g. with messageList absent, the message shows the resource name of
     * ViewIds.messageList.
     */
    public static FeedbackBinding bind(View view) {
        View dividerView;
        View emptyView;
        int id = ViewIds.headerLayout;
        LinearLayout headerLayout = view.findViewById(id);
        if (headerLayout != null && (dividerView = view.findViewById((id = ViewIds.dividerView))) != null) {
            id = ViewIds.messageList;
            RecyclerView messageList = view.findViewById(id);
            if (messageList != null && (emptyView = view.findViewById((id = ViewIds.emptyView))) != null) {
                id = ViewIds.inputLayout;
                LinearLayout inputLayout = view.findViewById(id);
                if (inputLayout != null) {
                    id = ViewIds.sendLayout;
                    LinearLayout sendLayout = view.findViewById(id);
                    if (sendLayout != null) {
                        id = ViewIds.attachIcon;
                        ImageView attachIcon = view.findViewById(id);
                        if (attachIcon != null) {
                            id = ViewIds.titleText;
                            SemiBoldTextView titleText = view.findViewById(id);
                            if (titleText != null) {
                                // The root passed in is cast to LinearLayout, so bind throws
                                // ClassCastException for a root of any other view type.
                                return new FeedbackBinding((LinearLayout) view, headerLayout, dividerView, messageList, emptyView, inputLayout, sendLayout, attachIcon, titleText);
                            }
                        }
                    }
                }
            }
        }
        // Lookups run in field order, so only the first missing view is reported even when several
        // are absent.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    public static FeedbackBinding inflate(LayoutInflater inflater) {
        // Inflates with no parent, so the root's layout parameters are not resolved against a
        // container.
        return inflateAttached(inflater, null, false);
    }

    public static FeedbackBinding inflateAttached(LayoutInflater layoutInflater, ViewGroup parent, boolean attachToParent) {
        // Inflation itself never attaches; the view is added by hand only when attachToParent is
        // true, which needs a non-null parent or addView throws NullPointerException.
        View view = layoutInflater.inflate(LayoutRes.feedback, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public LinearLayout getRoot() {
        return this.rootLayout;
    }
}
