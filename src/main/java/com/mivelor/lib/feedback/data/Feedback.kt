package com.mivelor.lib.feedback.data

import java.util.Date

/**
 * One message of the conversation as the server and the screen see it. id is the server's id (0
 * until the server has it), localId the row id in the local store (0 until saved).
 *
 * Two messages are the same message when timestamp and content match, the same key the local
 * store looks rows up by: a copy from the server never carries the local row id.
 */
class Feedback(
    var id: Long,
    var source: Source,
    var content: String,
    var date: Date,
    var timestamp: Long,
    var read: Boolean,
    var sync: Boolean,
    var localId: Long = 0
) {

    override fun equals(other: Any?): Boolean =
        other is Feedback && timestamp == other.timestamp && content == other.content

    override fun hashCode(): Int = 31 * timestamp.hashCode() + content.hashCode()

    companion object {
        fun from(cache: LocalCache): Feedback = Feedback(
            cache.remoteId ?: 0,
            Source.valueOf(cache.source),
            cache.content,
            cache.date,
            cache.timestamp,
            cache.read,
            cache.sync,
            cache.id
        )
    }
}
