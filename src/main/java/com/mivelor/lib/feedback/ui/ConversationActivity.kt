/*
 * Shows the feedback store as a chat list and keeps it current. onCreate binds the views and fills
 * the list from the store. It then marks everything read, posts FeedbackReadEvent, cancels the
 * reply notification and requests a sync. The sync callback marks read again when unread replies
 * arrived, then reloads. reload replaces the adapter's list with a fresh copy from store.loadAll.
 * onFeedbackSubmitted only appends the sent message to the list already shown.
 */
package com.mivelor.lib.feedback.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.feedback.FeedbackKit
import app.feedback.R
import app.feedback.ViewExtensionsKt
import app.feedback.getColor
import app.feedback.model.FeedbackReadEvent
import app.feedback.timeAgo
import app.feedback.ui.FeedbackBinding
import com.mivelor.lib.feedback.data.Feedback
import com.mivelor.lib.feedback.data.Source
import f.h.b.b.animation.FeedbackBottomBar
import f.h.b.b.notification.FeedbackNotifier
import org.greenrobot.eventbus.EventBus

/**
 * The conversation with support: the messages of the local store, oldest first, and the input bar
 * at the bottom. Opening it reads the replies (they are marked read and the unread badge and the
 * reply notification go away) and syncs with the server.
 */
internal class ConversationActivity : AppCompatActivity(), FeedbackBottomBar.Listener {

    private lateinit var binding: FeedbackBinding
    /**
     * Kept for the activity's lifetime; reload swaps its list rather than the adapter.
     */
    private val adapter = MessageAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = FeedbackBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val manager = FeedbackKit.instance
        val highlightColor = getColor(this, manager.config.highlightColor)
        binding.titleText.text = manager.config.appName
        binding.headerLayout.setBackgroundColor(highlightColor)
        binding.messageList.layoutManager = LinearLayoutManager(this)
        binding.messageList.adapter = adapter
        ViewExtensionsKt.setSingleView(binding.inputLayout, FeedbackBottomBar(this, highlightColor, this))
        // Stored messages are shown before the sync is requested, and the sync callback reloads
        // with whatever it fetched.
        reload()

        val controller = manager.controller
        controller.markAllRead()
        EventBus.getDefault().post(FeedbackReadEvent())
        FeedbackNotifier.INSTANCE.cancelNotification(this)
        // Replies fetched now are on screen, so they are read as well.
        controller.remote.sync { unread ->
            if (unread > 0) controller.markAllRead()
            // Reloads even when unread is 0, in which case the list is just rebuilt from the
            // store.
            reload()
        }
    }

    private fun reload() {
        // toMutableList makes a new list, so onFeedbackSubmitted can append to it without touching
        // what the store returned.
        adapter.messages = FeedbackKit.instance.controller.store.loadAll().toMutableList()
        // The whole list may have changed, so a full refresh is used instead of per-item
        // notifications.
        adapter.notifyDataSetChanged()
        updateEmptyView()
        scrollToEnd()
    }

    private fun updateEmptyView() {
        if (adapter.itemCount == 0) {
            ViewExtensionsKt.show(binding.emptyView)
        } else {
            ViewExtensionsKt.hide(binding.emptyView)
        }
    }

    private fun scrollToEnd() {
        // An empty list has no last position, since itemCount - 1 would be -1.
        if (adapter.itemCount > 0) binding.messageList.scrollToPosition(adapter.itemCount - 1)
    }

    override fun onInputVisibilityChanged(visible: Boolean) {
        // Keeps the last message in view when the input bar shows or hides.
        scrollToEnd()
    }

    override fun onEditModeChanged(expanded: Boolean) {
        // The expanded input takes the whole screen below the header.
        if (expanded) {
            ViewExtensionsKt.hide(binding.messageList)
        } else {
            ViewExtensionsKt.show(binding.messageList)
        }
    }

    override fun onFeedbackSubmitted(feedback: Feedback) {
        // Appends only to the shown list; the next reload shows whatever the store then holds.
        adapter.messages.add(feedback)
        // For example, with 4 messages before, the new one sits at index 4, which is size - 1.
        adapter.notifyItemInserted(adapter.messages.size - 1)
        updateEmptyView()
        scrollToEnd()
    }

    private class MessageHolder(view: View) : RecyclerView.ViewHolder(view) {
        val content: TextView = view.findViewById(R.id.messageContent)
        /**
         * Nullable because a layout may lack a messageTime view, and binding then skips the time.
         */
        val time: TextView? = view.findViewById(R.id.messageTime)
    }

    private class MessageAdapter : RecyclerView.Adapter<MessageHolder>() {
        var messages: MutableList<Feedback> = mutableListOf()

        /**
         * The view type is the Source ordinal, so SYSTEM and USER messages use separate layouts
         * and a holder is reused only for the same source.
         */
        override fun getItemViewType(position: Int): Int = messages[position].source.ordinal

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageHolder {
            // Any type other than SYSTEM's ordinal, so USER, gets the user layout.
            val layout = if (viewType == Source.SYSTEM.ordinal) {
                R.layout.lib_feedback_item_system
            } else {
                R.layout.lib_feedback_item_user
            }
            return MessageHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false))
        }

        override fun onBindViewHolder(holder: MessageHolder, position: Int) {
            val message = messages[position]
            holder.content.text = message.content
            // date.time is in epoch milliseconds.
            holder.time?.text = timeAgo(holder.itemView.context, message.date.time)
        }

        override fun getItemCount(): Int = messages.size
    }
}
