/*
 * Exercises the category picker dialog and the dialog, popup and bottom-sheet helpers under
 * Robolectric, clicking real views and advancing the main looper by hand. The helpers work as one
 * flow: open shows a picker whose callback appends to chosen and returns the newest AlertDialog,
 * tap clicks a category's button inside that dialog, and confirm types into the name field and
 * presses confirm. Because chosen is filled in order across a whole test, later asserts read it by
 * position.
 */
package app.category.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;

import app.data.repository.RecordRepository;
import app.model.AppCore;

import com.dalvanix.voicerecorder.R;
import com.dalvanix.voicerecorder.v2.data.model.Category;
import com.dalvanix.voicerecorder.v2.data.model.Record;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The category picker and the dialogs and popups it is built from. */
@RunWith(RobolectricTestRunner.class)
public class CoreCategoryPickerTest {

    /**
     * Collects every category the picker reports, in order; it lives for one test instance, so
     * indices 0, 1 and 2 in the first test are the first, second and third choices.
     */
    private final List<Category> chosen = new ArrayList<>();

    private AlertDialog open(Activity activity, Record record) {
        new CategoryPicker(activity, record, c -> {
            chosen.add(c);
            return Unit.INSTANCE;
        }).show();
        // Idling the main looper runs whatever show posted, so the dialog is built before it is
        // fetched as the latest alert.
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Walks the holder's rows, collects every child as a CategoryButton, clicks each one whose
     * category is the given one, and returns how many buttons there were in all.
     */
    private int tap(AlertDialog dialog, Category category) {
        List<CategoryButton> buttons = new ArrayList<>();
        ViewGroup holder = dialog.findViewById(R.id.category_dialog_holder);
        for (int i = 0; i < holder.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) holder.getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++) buttons.add((CategoryButton) row.getChildAt(j));
        }
        // Matches by identity, so the category passed in must be the very object the picker shows.
        for (CategoryButton b : buttons) if (b.category == category) b.button.performClick();
        return buttons.size();
    }

    private void confirm(AlertDialog dialog, String typed) {
        ((EditText) dialog.findViewById(R.id.category_dialog_input)).setText(typed);
        // The looper is idled after the click so any toast or callback posted by the confirm
        // handler runs before the asserts.
        dialog.findViewById(R.id.category_dialog_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void choosesOrCreatesACategoryForARecord() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecordRepository.CategoryStore categories = AppCore.getStorage().getCategories();
        categories.findOrCreate("work");
        Category home = categories.findOrCreate("home");
        Record record = AppCore.getStorage().getRecords().addRecord("a", "/r/a.m4a", 1L, 1L, 1L, "work");

        // tapping a category and confirming chooses it
        AlertDialog dialog = open(activity, record);
        // Two buttons, one for each category created above.
        assertEquals(2, tap(dialog, home));
        confirm(dialog, "");
        assertEquals(List.of(home), chosen);
        // Choosing a category closes the dialog.
        assertFalse(dialog.isShowing());

        // a taken name is refused with a toast and the dialog stays open
        dialog = open(activity, record);
        // Nothing is tapped on this fresh dialog; the typed name alone is checked against the
        // existing "home".
        confirm(dialog, "home");
        assertEquals("This category exists already", ShadowToast.getTextOfLatestToast());
        // Still only the first choice: the refused name reported nothing.
        assertEquals(1, chosen.size());
        assertTrue(dialog.isShowing());

        // a blank name creates nothing and confirms the selection
        tap(dialog, home);
        // Whitespace only counts as blank, so the tapped home is chosen and no third category is
        // stored.
        confirm(dialog, "   ");
        assertEquals(2, categories.countCategories());
        // assertSame shows the store hands back the same instance each time, not an equal copy.
        assertSame(home, chosen.get(1));

        // a new name becomes a category
        confirm(open(activity, record), "travel");
        assertEquals("travel", chosen.get(2).getName());
        // The newly created category is the same object the store later finds by name.
        assertSame(chosen.get(2), categories.findByName("travel"));
    }

    @Test
    public void dialogsAndPopupsFollowTheirRules() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // DialogBuilder needs a title; with one, the positive button runs its callback
        try {
            // With no title, show throws IllegalStateException.
            new DialogBuilder(activity).setMessage("m").show();
            fail();
        } catch (IllegalStateException expected) {
        }
        // A one-element array so the lambdas can change it; it is shared by all three sections, so
        // the asserts check running totals of 1, 2 and 3.
        int[] clicks = {0};
        new DialogBuilder(activity).setTitle(R.string.app_name).setMessage("m")
                .setPositiveButton(R.string.action_ok, () -> { clicks[0]++; return Unit.INSTANCE; }).show();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_positive).performClick();
        assertEquals(1, clicks[0]);

        // ActionPopup runs a tapped action 300 ms later, once
        View anchor = new View(activity);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(anchor);
        // The anchor is added to the decor view first so the popup has an attached view to show
        // against.
        ActionPopup popup = new ActionPopup.Builder().setAnchor(anchor)
                .addAction("rename", 0, false, () -> { clicks[0]++; return Unit.INSTANCE; }).build();
        popup.show();
        // The clicks go to the parent of the name view, the row that holds it.
        View row = popup.popupWindow.getContentView().findViewById(R.id.action_name);
        ((View) row.getParent()).performClick();
        ((View) row.getParent()).performClick();
        // Both taps together run the action once, 300 ms on, so the count moves from 1 to 2 only.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(2, clicks[0]);
        // Running the action also dismisses the popup.
        assertFalse(popup.popupWindow.isShowing());

        // BottomDialogView must be attached first, and ignores its button while the spinner shows
        BottomDialogView bottom = new BottomDialogView(activity);
        // Showing before attachTo throws IllegalStateException.
        try {
            bottom.show();
            fail();
        } catch (IllegalStateException expected) {
        }
        bottom.attachTo(new FrameLayout(activity));
        bottom.show();
        bottom.getButton().setAction(() -> { clicks[0]++; return Unit.INSTANCE; });
        // With the spinner visible the click does nothing; once it is hidden the same click runs
        // the action, taking the total from 2 to 3.
        bottom.buttonSpinner.setVisibility(View.VISIBLE);
        bottom.buttonView.performClick();
        bottom.buttonSpinner.setVisibility(View.GONE);
        bottom.buttonView.performClick();
        assertEquals(3, clicks[0]);
    }
}
