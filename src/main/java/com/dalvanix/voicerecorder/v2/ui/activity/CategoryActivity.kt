/*
 * Lists every category from the repository and lets the user rename or delete each one from a
 * popup on its card. onCreate loads the categories once into CategoryAdapter. Each view holder
 * shows a category with its record count and builds a popup whose actions call showRenameDialog or
 * confirmAndDelete on the activity. Both actions write to the repository first, then change the
 * adapter's list in place and post a RecordsFooter event on the default EventBus. The adapter's
 * list is the only in-memory copy of the categories and is never reloaded here.
 */
package com.dalvanix.voicerecorder.v2.ui.activity

import android.app.AlertDialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dalvanix.voicerecorder.v2.data.model.Category

import app.model.AppCore
import app.voice.recorder.core.R
import app.analytics.Analytics
import app.model2.RecordsFooter
import app.model.hide
import app.listeners.TextChangeEvents
import app.model.getColor
import app.model.runDelayed
import app.model.show
import app.ui.base.TitlebarActivity
import app.category.picker.ActionPopup
import app.category.picker.DialogBuilder

import java.text.MessageFormat
import java.util.concurrent.CopyOnWriteArrayList

import org.greenrobot.eventbus.EventBus

class CategoryActivity : TitlebarActivity() {

    /**
     * Inner adapter created with the activity, so its view holders can call the activity's dialog
     * methods.
     */
    val adapter = CategoryAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_category)
        titlebar.setTitle(R.string.title_categories)


        val rv = findViewById<RecyclerView>(R.id.recycler_view)
        rv.adapter = adapter
        val layoutManager = LinearLayoutManager(rv.context)
        rv.layoutManager = layoutManager
        rv.setHasFixedSize(false)
        // With no item animator, notifyItemChanged and notifyItemRemoved update rows at once,
        // without change or removal animations.
        rv.itemAnimator = null

        // Read only once; later edits reach the list through replaceItem and removeItem, not
        // through a reload.
        val categories = repository.categories.listAll()
        adapter.addItems(categories)
    }

    fun confirmAndDelete(category: Category) {

        // Skips the dialog when the activity is finishing or destroyed.
        if (isFinishingOrDestroyed()) return

        val confirmDeleteDialog = DialogBuilder(this)
        confirmDeleteDialog.setTitle(R.string.delete_category_title)
        confirmDeleteDialog.setMessage(R.string.delete_category_message)
        confirmDeleteDialog.setNegativeButton(R.string.cancel) {}
        confirmDeleteDialog.setPositiveButton(R.string.delete) {
            // Deletes the category row, then clears that category from its records, then drops it
            // from the adapter; a category missing from the adapter list leaves the list
            // unchanged.
            repository.categories.deleteCategory(category)
            repository.records.uncategorizeRecords(category)
            adapter.removeItem(category)
            EventBus.getDefault().post(RecordsFooter())
            showToast(R.string.category_deleted, false)
            Analytics.logEvent(Analytics.EventType.CTA_CATEGORY) {
                putParam(Analytics.ParamKey.CATEGORY_ACTION, "delete")
            }
        }
        confirmDeleteDialog.show()
    }

    fun showRenameDialog(category: Category) {
        if (isFinishingOrDestroyed()) return

        // Inflated with a null parent because the dialog supplies the container through setView.
        val v = layoutInflater.inflate(R.layout.dialog_rename_category, null)
        val alertDialog = AlertDialog.Builder(this)
            .setView(v)
            .show()

        // Updates the counter view: hidden at 0, and drawn in the limit colour only when count
        // equals the resource maximum. For example, with a maximum of 20, a count of 20 is
        // highlighted and a count of 19 is not.
        val charCountChanged = { count: Int ->
            val maxInput = resources.getInteger(R.integer.category_name_max_length)
            val textCount = v.findViewById<TextView>(R.id.text_count)
            if (count > 0) textCount.show() else textCount.hide()
            textCount.text = "$count"

            val limitReachedTxtColor = if (count == maxInput) {
                getColor(R.color.limit_reached)
            } else {
                getColor(R.color.text_normal)
            }
            textCount.setTextColor(limitReachedTxtColor)
        }
        // Needed because the listener is added after setText, so setText does not refresh the
        // counter.
        charCountChanged(category.name.length)

        val edtInput = v.findViewById<EditText>(R.id.input)
        edtInput.setText(category.name)
        edtInput.addTextChangedListener(object : TextChangeEvents {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // A null text counts as length 0.
                charCountChanged.invoke(s?.length ?: 0)
            }
        })
        // Focus and the soft keyboard are requested after 300 ms with the cursor at the end of the
        // name; any exception is logged instead of thrown.
        runDelayed(300L) {
            try {
                val imm: InputMethodManager =
                    getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                edtInput.requestFocus()
                imm.showSoftInput(edtInput, InputMethodManager.SHOW_IMPLICIT)
                edtInput.setSelection(category.name.length)
            } catch (e: Exception) {
                Analytics.logException(e)
            }
        }

        v.findViewById<View>(R.id.btn_cancel) .setOnClickListener {
            alertDialog.dismiss()
        }

        v.findViewById<View>(R.id.btn_save).setOnClickListener {
            // Surrounding spaces are dropped, so "  Work " is saved as "Work" and "   " is
            // rejected as empty.
            val categoryNameInput = edtInput.text.toString().trim()
            if (categoryNameInput.isEmpty()) {
                showToast(R.string.category_name_empty, false)
                return@setOnClickListener
            }

            // An unchanged name closes the dialog with the success toast and writes nothing.
            if (category.name == categoryNameInput) {
                showToast(R.string.category_renamed, false)
                alertDialog.dismiss()
                return@setOnClickListener
            }

            // Any category found by the new name blocks the save and keeps the dialog open.
            val existingCategory = repository.categories.findByName(categoryNameInput)
            if (existingCategory != null) {
                showToast(R.string.category_exists, false)
                return@setOnClickListener
            }

            //first update the category in records table
            repository.records.listByCategory(category).forEach {
                // listByCategory ran while category still held its old name, so this loop must
                // stay before the name change. Each matching record is stored with the new name
                // string.
                it.category = categoryNameInput
                repository.records.updateRecord(it)
            }

            //then update category in category table
            category.name = categoryNameInput
            // replaceItem finds the row with indexOf, so the row is redrawn only if equals still
            // matches the renamed object.
            adapter.replaceItem(category)
            repository.categories.updateCategory(category)

            //finally dismiss the dialog
            alertDialog.dismiss()
            // Posted after the repository writes and the dismiss, the same as after a delete.
            EventBus.getDefault().post(RecordsFooter())
            showToast(R.string.category_renamed, false)

            Analytics.logEvent(Analytics.EventType.CTA_CATEGORY) {
                putParam(Analytics.ParamKey.CATEGORY_ACTION, "rename")
            }
        }
    }

    inner class CategoryAdapter :
        RecyclerView.Adapter<CategoryViewHolder>() {

        /**
         * Each write copies the backing array, and iteration works on a snapshot taken when it
         * starts.
         */
        val data = CopyOnWriteArrayList<Category>()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_category, parent, false)
            return CategoryViewHolder(
                view
            )
        }

        override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
            // Positions past the end are ignored rather than indexing out of range.
            if (position >= data.size) return
            val category = data[position]
            // The last flag hides the divider under the final row.
            holder.bind(category, position == data.size - 1)
        }

        override fun getItemCount(): Int {
            return data.size
        }

        fun addItems(items: List<Category>) {
            data.addAll(items)
            try {
                // A failure during notifyDataSetChanged is logged, and the items stay added.
                notifyDataSetChanged()
            } catch (e: Exception) {
                Analytics.logException(e)
            }
        }

        fun replaceItem(item: Category) {
            // indexOf compares with equals; -1 means not found, and then nothing changes.
            val index = data.indexOf(item)
            if (index > -1) {
                data[index] = item
                notifyItemChanged(index)
            }
        }

        fun removeItem(item: Category) {
            val index = data.indexOf(item)
            if (index > -1) {
                data.removeAt(index)
                notifyItemRemoved(index)
            }
        }
    }

    inner class CategoryViewHolder(val view: View) :
        RecyclerView.ViewHolder(view) {

        fun bind(category: Category, last: Boolean) {
            findChildView<TextView>(R.id.text_name).text =
                category.name
            // Counted from storage on every bind, so rows show a fresh count each time they are
            // rebound.
            val recordCount = AppCore.storage.records.countRecords(category)
            // The resource string is used as a MessageFormat pattern, with recordCount as its only
            // argument.
            findChildView<TextView>(R.id.text_record_count).text = MessageFormat.format(
                view.context.getString(
                    R.string.record_count_format
                ), recordCount
            )

            val v = findChildView<View>(R.id.divider)
            if (last) v.hide() else v.show()

            //show popup
            val card = findChildView<View>(R.id.card)
            // A new popup is built on each bind and captures this row's category, so the actions
            // always act on the category shown.
            val actionPopup: ActionPopup = ActionPopup.Builder()
                .setAnchor(card)
                .addAction(card.context.getString(R.string.v2_label_rename), R.drawable.ic_rename, false) {
                    showRenameDialog(category)
                }
                .addAction(
                    card.context.getString(
                        R.string.v2_label_delete
                    ),
                    R.drawable.ic_delete,
                    false
                ) {
                    confirmAndDelete(category)
                }
                .build()
            card.setOnClickListener {
                actionPopup.show()
            }
        }

        fun <T : View?> findChildView(id: Int): T {
            // The cast is unchecked, so a wrong T fails only where the result is used as T.
            return view.findViewById<View>(id) as T
        }
    }
}
