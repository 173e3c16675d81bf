/*
 * Binds an icon panel. bind looks up ten ImageViews, three Groups and five plain Views under a
 * root view and hands them to the constructor, which stores them in final fields. Lookup stops at
 * the first missing view and throws a NullPointerException naming its resource, so a binding
 * either holds every view or is never created. ScreenBinding.bind calls bind on its nested panel
 * view.
 */
package app.ui.ratingcard;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

public final class IconPanelBinding {
  public final ImageView icon1;

  public final ImageView icon10;

  public final ImageView icon2;

  public final ImageView icon3;

  public final ImageView icon4;

  public final ImageView icon5;

  public final ImageView icon6;

  public final ImageView icon7;

  public final ImageView icon8;

  public final ImageView icon9;

  /**
   * Group is a ConstraintLayout helper; changing its visibility applies to every view it
   * references, so one call shows or hides a set of views.
   */
  public final Group group1;

  public final Group group2;

  public final Group group3;

  /**
   * Area views are typed only as View, so any view class with the right ID satisfies the lookup.
   */
  public final View areaView1;

  public final View areaView2;

  public final View areaView3;

  public final View areaView4;

  public final View areaView5;

  /**
   * Parameter order follows the lookup order in bind, not the field order. Many parameters share a
   * type, so swapped arguments still compile and put views into the wrong fields.
   */
  public IconPanelBinding(ConstraintLayout rootView, ImageView icon1, ImageView icon2,
      ImageView icon3, ImageView icon4, ImageView icon5, Group group1, View areaView1,
      View areaView2, View areaView3, View areaView4, View areaView5, Group group2,
      ImageView icon6, ImageView icon7, ImageView icon8, ImageView icon9, ImageView icon10,
      Group group3) {
    this.icon1 = icon1;
    this.icon10 = icon10;
    this.icon2 = icon2;
    this.icon3 = icon3;
    this.icon4 = icon4;
    this.icon5 = icon5;
    this.icon6 = icon6;
    this.icon7 = icon7;
    this.icon8 = icon8;
    this.icon9 = icon9;
    this.group1 = group1;
    this.group2 = group2;
    this.group3 = group3;
    this.areaView1 = areaView1;
    this.areaView2 = areaView2;
    this.areaView3 = areaView3;
    this.areaView4 = areaView4;
    this.areaView5 = areaView5;
  }

  /**
   * Requires rootView to be a ConstraintLayout, because the success path casts it; any other root
   * throws ClassCastException after all lookups pass.
   */
  public static IconPanelBinding bind(View rootView) {
    // Each required view is looked up in turn; the first missing one is reported by its ID.
    int id;
    // break missingId skips the return and lands on the throw below, with id, declared outside the
    // block, still holding the failing ID. The label and the String of the same name don't clash,
    // because Java keeps labels and variables apart.
    missingId: {
      id = app.review.ViewIds.icon1;
      ImageView icon1 = rootView.findViewById(id);
      if (icon1 == null) {
        break missingId;
      }

      // Lookup order decides the reported ID: if icon3 and group2 were both absent, the exception
      // would name icon3, and group2 would never be checked.
      id = app.review.ViewIds.icon2;
      ImageView icon2 = rootView.findViewById(id);
      if (icon2 == null) {
        break missingId;
      }

      id = app.review.ViewIds.icon3;
      ImageView icon3 = rootView.findViewById(id);
      if (icon3 == null) {
        break missingId;
      }

      id = app.review.ViewIds.icon4;
      ImageView icon4 = rootView.findViewById(id);
      if (icon4 == null) {
        break missingId;
      }

      id = app.review.ViewIds.icon5;
      ImageView icon5 = rootView.findViewById(id);
      if (icon5 == null) {
        break missingId;
      }

      id = app.review.ViewIds.group1;
      Group group1 = rootView.findViewById(id);
      if (group1 == null) {
        break missingId;
      }

      id = app.review.ViewIds.areaView1;
      View areaView1 = rootView.findViewById(id);
      if (areaView1 == null) {
        break missingId;
      }

      id = app.review.ViewIds.areaView2;
      View areaView2 = rootView.findViewById(id);
      if (areaView2 == null) {
        break missingId;
      }

      id = app.review.ViewIds.areaView3;
      View areaView3 = rootView.findViewById(id);
      if (areaView3 == null) {
        break missingId;
      }

      id = app.review.ViewIds.areaView4;
      View areaView4 = rootView.findViewById(id);
      if (areaView4 == null) {
        break missingId;
      }

      id = app.review.ViewIds.areaView5;
      View areaView5 = rootView.findViewById(id);
      if (areaView5 == null) {
        break missingId;
      }

      id = app.review.ViewIds.group2;
      Group group2 = rootView.findViewById(id);
      if (group2 == null) {
        break missingId;
      }

      id = app.review.ViewIds.icon6;
      ImageView icon6 = rootView.findViewById(id);
      if (icon6 == null) {
        break missingId;
      }

      id = app.review.ViewIds.icon7;
      ImageView icon7 = rootView.findViewById(id);
      if (icon7 == null) {
        break missingId;
      }

      id = app.review.ViewIds.icon8;
      ImageView icon8 = rootView.findViewById(id);
      if (icon8 == null) {
        break missingId;
      }

      id = app.review.ViewIds.icon9;
      ImageView icon9 = rootView.findViewById(id);
      if (icon9 == null) {
        break missingId;
      }

      id = app.review.ViewIds.icon10;
      ImageView icon10 = rootView.findViewById(id);
      if (icon10 == null) {
        break missingId;
      }

      id = app.review.ViewIds.group3;
      Group group3 = rootView.findViewById(id);
      if (group3 == null) {
        break missingId;
      }

      return new IconPanelBinding((ConstraintLayout) rootView, icon1, icon2, icon3, icon4, icon5,
          group1, areaView1, areaView2, areaView3, areaView4, areaView5, group2, icon6, icon7,
          icon8, icon9, icon10, group3);
    }
    // getResourceName gives the full package:type/entry name for the message; it throws
    // Resources.NotFoundException if the ID is unknown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
