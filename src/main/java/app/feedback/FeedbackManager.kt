/*
 * Keeps user feedback in a local database and reconciles it with a server. RemoteSync posts new
 * entries, pulls the full server list and re-uploads any entry whose sync flag is still false.
 * LocalStore converts between Feedback and LocalCache rows and swallows every database error. The
 * two inner classes reach each other through the outer manager's remote and store fields, so each
 * submit or fetch ends with a store write. sync runs fetchAll first, hands the unread count to the
 * caller, and only then starts the background upload.
 */
package app.feedback

import app.feedback.net.EmptyCallback
import app.feedback.net.FeedbackClient.Endpoint.LIST_ALL
import app.feedback.net.FeedbackClient.Endpoint.MARK_READ
import app.feedback.net.FeedbackClient.Endpoint.SUBMIT
import app.feedback.net.FeedbackClient.Status.SUCC
import com.google.gson.Gson
import com.mivelor.lib.feedback.data.Feedback
import com.mivelor.lib.feedback.data.LocalCache
import com.mivelor.lib.feedback.data.LocalCacheDao
import com.mivelor.lib.feedback.data.Source
import java.util.Date
import java.util.concurrent.Executors

class FeedbackManager {

    /**
     * Updates the local SYSTEM rows first, then sends the MARK_READ request with EmptyCallback, so
     * nothing here reacts to the server's reply.
     */
    fun markAllRead() {
        store.markSystemRead()
        remote.markRead()
    }

    inner class RemoteSync {
        private val client = FeedbackKit.instance.remote

        fun submit(content: String, callback: (Feedback) -> Unit) {
            val timestamp = System.currentTimeMillis()
            val params = mapOf("content" to content, "timestamp" to timestamp)
            client.sendPost(SUBMIT, params) { response ->
                val fb = Feedback(0, Source.USER, content, Date(timestamp), timestamp, false, false)
                if (response.status == SUCC) {
                    try {
                        // A parse failure or a null body keeps the unsynced defaults instead of
                        // failing the submit.
                        val remote = Gson().fromJson(response.content, Feedback::class.java)
                        if (remote != null) {
                            fb.id = remote.id
                            fb.date = remote.date
                            fb.sync = true
                        }
                    } catch (e: Exception) {
                    }
                }
                store.save(fb)
                callback(fb)
            }
        }

        fun sync(callback: (Int) -> Unit) {
            // Wraps the caller's callback so the unsynced upload begins only after the caller has
            // received the unread count, in both branches below.
            val done: (Int) -> Unit =
                { ret: Int ->
                    callback(ret)
                    uploadUnsynced()
                }

            // without a user id there is nothing to fetch from the server
            if (FeedbackPrefs.instance.userId.isEmpty())
                done(0)
            else {
                fetchAll(done)
            }

        }

        private fun uploadUnsynced() {
            // Each call creates a new cached thread pool, and the loop runs off the caller's
            // thread using the blocking send.
            Executors.newCachedThreadPool().execute {
                for (f in store.loadAll()) {
                    // Entries already flagged as synced are skipped, including every entry that
                    // fetchAll saved from the server.
                    if (f.sync) continue

                    val params = mapOf("content" to f.content, "timestamp" to f.timestamp)
                    val resp = client.sendBlocking(SUBMIT, params)
                    if (resp.status == SUCC) {
                        try {
                            val remote = Gson().fromJson(resp.content, Feedback::class.java)
                            if (remote != null) {
                                f.id = remote.id
                                f.date = remote.date
                                f.sync = true
                                // Only a parsed server reply marks the row synced; a failed post
                                // leaves it for the next sync.
                                store.update(f)
                            }
                        } catch (e: Exception) {
                        }
                    }
                }
            }
        }

        private fun fetchAll(callback: (Int) -> Unit) {
            client.sendGet(LIST_ALL, emptyMap<String, Any>()) { response ->
                if (response.status == SUCC) {
                    try {
                        val localFeedbacks = store.loadAll()
                        // The local list is read once before the loop, so entries saved inside the
                        // loop are not seen by later contains checks.
                        val feedbacks = Gson().fromJson(response.content, Array<Feedback>::class.java)
                        for (f in feedbacks) {
                            // contains relies on Feedback's equality; a matched entry goes through
                            // update, which for a localId of 0 finds the row by timestamp and
                            // content.
                            if (localFeedbacks.contains(f)) {
                                store.update(f)
                            } else {
                                // It came from the server, so it is not uploaded again.
                                f.sync = true
                                store.save(f)
                            }
                        }
                    } catch (e: Exception) {
                    }
                }
                // Runs even after a failed fetch or a parse error, so the caller always gets the
                // count of unread SYSTEM entries in the store.
                callback(store.countUnread())
            }
        }

        fun markRead() {
            client.sendGet(MARK_READ, emptyMap<String, Any>(), EmptyCallback.INSTANCE)
        }

    }

    inner class LocalStore {

        var text: String? = null

        private fun database(): LocalCacheDao {
            return FeedbackKit.instance.database.localCacheDao!!
        }

        fun update(feedback: Feedback) {
            try {
                // update only changes an existing row; when no row is found, nothing is written.
                var cache = find(feedback)
                if (cache != null) {
                    // already synced with the same date: nothing to change
                    if (!(cache.sync && cache.date == feedback.date)) {
                        with(cache) {
                            // The server id goes into remoteId, and the row keeps its own primary
                            // key.
                            remoteId = feedback.id
                            date = feedback.date
                            sync = true
                        }
                        database().update(cache)
                    }
                }
            } catch (e: Exception) {
            }
        }

        fun save(feedback: Feedback) {
            try {
                val cache = LocalCache().apply {
                    remoteId = feedback.id
                    source = feedback.source.name
                    content = feedback.content
                    date = feedback.date
                    timestamp = feedback.timestamp
                    read = feedback.read
                    sync = feedback.sync
                }
                // The inserted row id is written back into the Feedback so later update calls can
                // find the row by localId; if the insert throws, localId keeps its previous value.
                feedback.localId = database().insert(cache)
            } catch (e: Exception) {
            }
        }

        fun loadAll(): Array<Feedback> {
            val ret = mutableListOf<Feedback>()
            try {
                val caches = database().queryBuilder().list()
                for (cache in caches) {
                    ret.add(Feedback.from(cache))
                }
                // Rows are sorted oldest first by date, so countUnread and uploadUnsynced walk the
                // entries in that order.
                ret.sortWith(Comparator { first, second -> first.date.compareTo(second.date) })
            } catch (e: Exception) {
            }
            return ret.toTypedArray()
        }

        fun countUnread(): Int {
            var ret = 0
            try {
                for (f in loadAll()) {
                    // Only SYSTEM entries count as unread; user-submitted entries never do.
                    if (f.source == Source.SYSTEM && !f.read) {
                        ret++
                    }
                }
            } catch (e: Exception) {
            }
            return ret
        }

        fun markSystemRead() {
            try {
                for (feedback in database().queryBuilder().list()) {
                    // This works on raw LocalCache rows, where source is stored as the enum's name
                    // string.
                    if (feedback.source == Source.SYSTEM.name && !feedback.read) {
                        feedback.read = true
                        database().update(feedback)
                    }
                }
            } catch (e: Exception) {
            }
        }

        private fun find(fb: Feedback): LocalCache? {
            var ret: LocalCache? = null
            try {
                // A localId of 0 falls back to matching on timestamp and content; when several
                // rows match, the first one returned is used, and any error yields null.
                ret = if (fb.localId != 0L) {
                    database().queryBuilder().where(
                        LocalCacheDao.Properties.Id.eq(fb.localId)
                    ).list().getOrNull(0)
                } else {
                    database().queryBuilder().where(
                        LocalCacheDao.Properties.Timestamp.eq(fb.timestamp),
                        LocalCacheDao.Properties.Content.eq(fb.content)
                    ).list().getOrNull(0)
                }
            } catch (e: Exception) { }
            return ret
        }
    }

    val remote: RemoteSync = RemoteSync()

    val store: LocalStore = LocalStore()

}
