/*
 * View ids of the rating card and its icon panel.
 */
package app.review;

import app.R;

/**
 * Each field aliases the id of the same name in the imported app.R rather than an R of this
 * package; the simple name ViewIds is also used in app.feedback and app.main.
 */
public final class ViewIds {
    public static final int iconPanel = R.id.iconPanel;
    public static final int actionsLayout = R.id.actionsLayout;
    public static final int divider = R.id.divider;
    public static final int subtitleText = R.id.subtitleText;
    public static final int logoImage = R.id.logoImage;
    public static final int buttonRow = R.id.buttonRow;
    public static final int bottomLayout = R.id.bottomLayout;
    public static final int cardView = R.id.cardView;
    public static final int contentLayout = R.id.contentLayout;
    public static final int footerLayout = R.id.footerLayout;
    /**
     * titleText also exists in app.feedback.ViewIds, but there it reads app.feedback.R, a
     * different class.
     */
    public static final int titleText = R.id.titleText;
    /**
     * The icon ids run icon1 to icon10, the group ids group1 to group3 and the area ids areaView1
     * to areaView5; the numbers are part of the resource names.
     */
    public static final int icon1 = R.id.icon1;
    public static final int icon2 = R.id.icon2;
    public static final int icon3 = R.id.icon3;
    public static final int icon4 = R.id.icon4;
    public static final int icon5 = R.id.icon5;
    public static final int icon6 = R.id.icon6;
    public static final int icon7 = R.id.icon7;
    public static final int icon8 = R.id.icon8;
    public static final int icon9 = R.id.icon9;
    public static final int icon10 = R.id.icon10;
    public static final int group1 = R.id.group1;
    public static final int group2 = R.id.group2;
    public static final int group3 = R.id.group3;
    public static final int areaView1 = R.id.areaView1;
    public static final int areaView2 = R.id.areaView2;
    public static final int areaView3 = R.id.areaView3;
    public static final int areaView4 = R.id.areaView4;
    public static final int areaView5 = R.id.areaView5;
}
