/*
 * Inflates or binds a screen layout and keeps its views in final fields. inflate always inflates
 * without attaching, adds the view to the parent only if asked, then calls bind. bind looks up
 * eleven views under the root, builds the nested icon panel through IconPanelBinding.bind, and
 * throws a NullPointerException for the first view it cannot find.
 */
package app.ui.ratingcard;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.mivelor.lib.rating.MediumTextView;

public final class ScreenBinding {
  public final ConstraintLayout rootView;

  public final LinearLayout actionsLayout;

  public final LinearLayout buttonRow;

  public final LinearLayout contentLayout;

  public final CardView cardView;

  public final ImageView logoImage;

  public final View divider;

  public final LinearLayout footerLayout;

  /**
   * Holds the panel's binding, not its view; reach the panel views through its fields.
   */
  public final IconPanelBinding iconPanel;

  public final ConstraintLayout bottomLayout;

  public final MediumTextView subtitleText;

  public final MediumTextView titleText;

  public ScreenBinding(ConstraintLayout rootView, IconPanelBinding iconPanel,
      LinearLayout actionsLayout, View divider, MediumTextView subtitleText, ImageView logoImage,
      LinearLayout buttonRow, ConstraintLayout bottomLayout, CardView cardView,
      LinearLayout contentLayout, LinearLayout footerLayout, MediumTextView titleText) {
    this.rootView = rootView;
    this.actionsLayout = actionsLayout;
    this.buttonRow = buttonRow;
    this.contentLayout = contentLayout;
    this.cardView = cardView;
    this.logoImage = logoImage;
    this.divider = divider;
    this.footerLayout = footerLayout;
    this.iconPanel = iconPanel;
    this.bottomLayout = bottomLayout;
    this.subtitleText = subtitleText;
    this.titleText = titleText;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ScreenBinding inflate(LayoutInflater inflater) {
    // With no parent, layout params declared on the layout's root are not applied and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  public static ScreenBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflating with the parent but attachToRoot false lets the parent supply layout params while
    // the return value stays the inflated root; attaching is done by hand below.
    View root = inflater.inflate(app.review.LayoutRes.layout, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a ConstraintLayout, or the cast on the success path throws
   * ClassCastException.
   */
  public static ScreenBinding bind(View rootView) {
    // Each required view is looked up in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = app.review.ViewIds.iconPanel;
      View iconPanel = rootView.findViewById(id);
      if (iconPanel == null) {
        break missingId;
      }
      // The panel is bound at once, so a view missing inside it throws from IconPanelBinding.bind,
      // naming that view, before any later screen view here is checked. The panel view itself must
      // be a ConstraintLayout.
      IconPanelBinding binding_iconPanel = IconPanelBinding.bind(iconPanel);

      id = app.review.ViewIds.actionsLayout;
      LinearLayout actionsLayout = rootView.findViewById(id);
      if (actionsLayout == null) {
        break missingId;
      }

      id = app.review.ViewIds.divider;
      View divider = rootView.findViewById(id);
      if (divider == null) {
        break missingId;
      }

      id = app.review.ViewIds.subtitleText;
      MediumTextView subtitleText = rootView.findViewById(id);
      if (subtitleText == null) {
        break missingId;
      }

      id = app.review.ViewIds.logoImage;
      ImageView logoImage = rootView.findViewById(id);
      if (logoImage == null) {
        break missingId;
      }

      id = app.review.ViewIds.buttonRow;
      LinearLayout buttonRow = rootView.findViewById(id);
      if (buttonRow == null) {
        break missingId;
      }

      id = app.review.ViewIds.bottomLayout;
      ConstraintLayout bottomLayout = rootView.findViewById(id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = app.review.ViewIds.cardView;
      CardView cardView = rootView.findViewById(id);
      if (cardView == null) {
        break missingId;
      }

      id = app.review.ViewIds.contentLayout;
      LinearLayout contentLayout = rootView.findViewById(id);
      if (contentLayout == null) {
        break missingId;
      }

      id = app.review.ViewIds.footerLayout;
      LinearLayout footerLayout = rootView.findViewById(id);
      if (footerLayout == null) {
        break missingId;
      }

      id = app.review.ViewIds.titleText;
      MediumTextView titleText = rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      return new ScreenBinding((ConstraintLayout) rootView, binding_iconPanel, actionsLayout,
          divider, subtitleText, logoImage, buttonRow, bottomLayout, cardView, contentLayout,
          footerLayout, titleText);
    }
    // id still holds the last ID tried, which is the missing one, so the message carries its full
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
