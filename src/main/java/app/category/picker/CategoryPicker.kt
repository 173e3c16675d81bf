/*
 * Shows a dialog where the user either taps an existing category or types a new name, then passes
 * the chosen category to the callback. The constructor inflates the layout, wires the character
 * counter, the input focus styling and the cancel and confirm buttons, and preselects the category
 * whose name matches the record's category. show() builds the dialog once, caps the scroll area's
 * height and, after the holder has rendered, lays the category buttons out in wrapped rows.
 * Tapping a button and focusing the input each reset the other's selection, and confirm sends
 * either a newly created category or the current selection.
 */
package app.category.picker

import android.app.AlertDialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import app.analytics.Analytics
import app.analytics.Analytics.EventType
import app.analytics.Analytics.ParamKey
import app.listeners.TextChangeEvents
import app.model.AppCore
import app.model.ColorIds
import app.model.DrawableIds
import app.model.IconIds
import app.model.IntegerIds
import app.model.LayoutIds
import app.model.ResourceIds
import app.model.TextIds
import app.model.getColor
import app.model.hide
import app.model.margin
import app.model.show
import app.model.setRenderCallback
import com.dalvanix.voicerecorder.v2.data.model.Category
import com.dalvanix.voicerecorder.v2.data.model.Record

class CategoryPicker(
    context: Context,
    record: Record?,
    callback: (Category?) -> Unit
) {

    /**
     * Called on confirm with either a newly created category or the current selection, which may
     * be null.
     */
    private val onCategoryChosen = callback

    /**
     * Null until show() runs; dismissDialog() does not reset it, so later show() calls return
     * without showing anything.
     */
    private var dialog: AlertDialog? = null

    private val repository = AppCore.storage.categories

    private val root = LayoutInflater.from(context)
        .inflate(LayoutIds.categoryPickerLayout, null)

    /**
     * Holds every button that layoutCategories creates, so a selection change can be pushed to all
     * of them.
     */
    private val categoryRows = mutableSetOf<CategoryButton>()

    private val input = root.findViewById<EditText>(IconIds.categoryDialogInput)

    /**
     * Used both as the horizontal gap between buttons in a row and as the bottom margin between
     * rows.
     */
    private val rowSpacing = context.resources.getDimension(TextIds.descriptionRes).toInt()

    private var selectedCategory: Category? = null

    init {
        input.addTextChangedListener(object : TextChangeEvents {
            override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
                // A null sequence counts as zero characters.
                val length = sequence?.length ?: 0
                val limit = root.context.resources.getInteger(IntegerIds.categoryNameMaxLength)

                val counter = root.findViewById<TextView>(IconIds.categoryDialogCounter)
                // The counter appears only while there is text, and it takes the accent color only
                // when the length equals the limit exactly.
                if (length > 0) {
                    counter.show()
                } else {
                    counter.hide()
                }
                counter.text = length.toString()
                counter.setTextColor(
                    getColor(if (length == limit) ColorIds.colorAccent else ColorIds.colorMuted)
                )
            }
        })

        val background = root.findViewById<View>(IconIds.categoryDialogInputBackground)
        background.setBackgroundResource(DrawableIds.bgRowNormal)
        // Focusing the input clears any tapped category, so the input and the buttons never both
        // look selected.
        input.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                selectedCategory = null
                categoryRows.forEach { row -> row.updateSelection(selectedCategory) }
            }
            background.setBackgroundResource(if (hasFocus) DrawableIds.bgRowFocused else DrawableIds.bgRowNormal)
        }

        root.findViewById<View>(IconIds.categoryDialogCancel).setOnClickListener { dismissDialog() }

        root.findViewById<View>(IconIds.categoryDialogConfirm).setOnClickListener { submitInput() }

        // With no record, or no category by that name, nothing starts selected.
        selectedCategory = record?.let { repository.findByName(it.category) }
    }

    /**
     * Wraps the category buttons into horizontal rows greedily, using holder.width, so it must run
     * after the holder has been laid out.
     */
    private fun layoutCategories(holder: ViewGroup) {
        var rowWidth = 0
        val rows = ArrayList<LinearLayout>()

        fun newRow() = LinearLayout(holder.context).apply {
            this.orientation = LinearLayout.HORIZONTAL
        }

        for (category in repository.listAll()) {
            // rowWidth is zero only before the first button is placed, so this creates the first
            // row; later rows are created in the overflow branch.
            if (rowWidth == 0) {
                rows.add(newRow())
            }

            val row = rows.last()

            val button = CategoryButton(
                holder.context,
                category,
                selectedCategory == category,
                true,
            ) { chosen ->
                selectedCategory = chosen
                // Switching to a button hides the keyboard and empties the input, so confirm then
                // falls through to the current selection.
                categoryRows.forEach { row -> row.updateSelection(chosen) }

                val inputMethodManager =
                    AppCore.instance.appContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

                input.clearFocus()
                inputMethodManager.hideSoftInputFromWindow(input.windowToken, 0)
                input.setText("")
            }.also { button ->
                button.measure(0, 0)
            }

            // Read from the measure(0, 0) pass above, which gives the button's natural width
            // before it is attached.
            val width = button.measuredWidth

            when {
                // The first button in a row is always placed, however wide it is.
                row.childCount == 0 -> {
                    row.addView(button)
                    rowWidth += width
                }

                // For example, with holder width 300, rowWidth 150 and spacing 16, a 100 px button
                // fits (266 < 300), but a 140 px one (306) starts a new row.
                rowWidth + width + rowSpacing < holder.width -> {
                    row.addView(button)
                    button.margin(left = rowSpacing)
                    rowWidth += width + rowSpacing
                }

                else -> {
                    val nextRow = newRow()
                    nextRow.addView(button)
                    rows.add(nextRow)
                    // The new row starts with no spacing counted, because its first button gets no
                    // left margin.
                    rowWidth = width
                }
            }

            categoryRows += button
        }

        // Rows are attached only after all buttons are placed, and each row gets a bottom gap that
        // is removed again from the last one.
        for (row in rows) {
            holder.addView(row)
            row.margin(bottom = rowSpacing)
        }

        rows.last().margin(bottom = 0)
    }

    fun show() {
        if (dialog != null) {
            return
        }

        dialog = AlertDialog.Builder(root.context)
            .setView(root)
            .show()

        val scrollView = root.findViewById<ScrollView>(IconIds.categoryDialogScroll)

        /* max 4 rows */
        val maxHeight = root.context.let { context ->
            (context.resources.getDimension(TextIds.titleTextRes) + rowSpacing).toInt()
        } * 4

        // Runs on every layout pass and only ever shrinks the scroll view, never grows it back.
        scrollView.viewTreeObserver.addOnGlobalLayoutListener {
            if (scrollView.height > maxHeight) {
                scrollView.layoutParams.height = maxHeight
            }
        }

        if (repository.countCategories() > 0) {
            root.findViewById<View>(IconIds.categoryDialogScroll).show()
            val holder = root.findViewById<ViewGroup>(IconIds.categoryDialogHolder)
            // Deferred until the holder is rendered, so layoutCategories can read a real holder
            // width.
            holder.setRenderCallback { layoutCategories(holder) }
        } else {
            root.findViewById<View>(IconIds.categoryDialogScroll).hide()
        }
    }

    fun dismissDialog() = dialog?.dismiss()

    // A typed name creates a new category; an empty input confirms the current selection.
    private fun submitInput() {
        val context = input.context

        // Trimming makes whitespace-only input count as empty, which confirms the current
        // selection instead.
        val name = input.text.toString().trim()

        when {
            name.isNotBlank() -> {
                val existing = repository.findByName(name)

                val chosen = when (existing) {
                    null -> repository.findOrCreate(name)
                    else -> {
                        // A duplicate name keeps the dialog open and sends nothing to the
                        // callback.
                        AppCore.toaster.showResource(
                            context,
                            ResourceIds.categoryExistsMessageRes,
                            false
                        )
                        return
                    }
                }

                onCategoryChosen(chosen)

                Analytics.logEvent(EventType.CTA_CATEGORY) {
                    putParam(ParamKey.CATEGORY_ACTION, "create")
                }

                dismissDialog()
            }

            else -> {
                onCategoryChosen(selectedCategory)
                dismissDialog()
            }
        }
    }

}
