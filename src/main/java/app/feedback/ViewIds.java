/*
 * Gathers view ids from this package's R class under constant names. R is used without an import,
 * so it resolves to app.feedback.R. The simple name ViewIds is also used in app.main and
 * app.review, so a file using two of them must qualify one.
 */
package app.feedback;

public final class ViewIds {
    /**
     * Each field only aliases the R value of the same name, so removing or renaming a resource id
     * breaks compilation here.
     */
    public static final int attachIcon = R.id.attachIcon;
    /**
     * The bottom action bar ids form an edit set and a read set; mode, highlight, submit and
     * submit_bg exist in both.
     */
    public static final int bottom_actionbar_accent = R.id.bottom_actionbar_accent;
    public static final int bottom_actionbar_edit_expand = R.id.bottom_actionbar_edit_expand;
    public static final int bottom_actionbar_edit_expand_icon = R.id.bottom_actionbar_edit_expand_icon;
    public static final int bottom_actionbar_edit_highlight = R.id.bottom_actionbar_edit_highlight;
    public static final int bottom_actionbar_edit_mode = R.id.bottom_actionbar_edit_mode;
    public static final int bottom_actionbar_edit_submit = R.id.bottom_actionbar_edit_submit;
    public static final int bottom_actionbar_edit_submit_bg = R.id.bottom_actionbar_edit_submit_bg;
    public static final int bottom_actionbar_input = R.id.bottom_actionbar_input;
    public static final int bottom_actionbar_read_highlight = R.id.bottom_actionbar_read_highlight;
    public static final int bottom_actionbar_read_mode = R.id.bottom_actionbar_read_mode;
    public static final int bottom_actionbar_read_submit = R.id.bottom_actionbar_read_submit;
    public static final int bottom_actionbar_read_submit_bg = R.id.bottom_actionbar_read_submit_bg;
    public static final int bottom_actionbar_read_text = R.id.bottom_actionbar_read_text;
    public static final int dividerView = R.id.dividerView;
    public static final int emptyView = R.id.emptyView;
    public static final int headerLayout = R.id.headerLayout;
    public static final int inputLayout = R.id.inputLayout;
    public static final int messageList = R.id.messageList;
    public static final int sendLayout = R.id.sendLayout;
    public static final int titleText = R.id.titleText;
}
