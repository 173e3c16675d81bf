/*
 * Holds one plain row of LOCAL_CACHE. LocalCacheDao fills it from a cursor and reads it through
 * the getters when binding a statement. id stays null until the row is inserted, and LocalCacheDao
 * then stores the new row id in it. remoteId, source, content and date may be null and are stored
 * as SQL NULL. timestamp, read and sync are primitives, kept in NOT NULL columns. Feedback.from
 * maps a null remoteId to 0 and id to localId.
 */
package com.mivelor.lib.feedback.data;

import java.util.Date;

/**
 * Entity mapped to table "LOCAL_CACHE": one feedback message kept on the device.
 */
public class LocalCache {

    private Long id;
    private Long remoteId;
    /**
     * Holds the name of a Source constant. Feedback.from turns it back with Source.valueOf, which
     * throws for null or for a name that no constant has.
     */
    private String source;
    private String content;
    private Date date;
    private long timestamp;
    private boolean read;
    private boolean sync;

    public LocalCache() {
    }

    public LocalCache(Long id, Long remoteId, String source, String content, Date date, long timestamp,
            boolean read, boolean sync) {
        this.id = id;
        this.remoteId = remoteId;
        this.source = source;
        this.content = content;
        this.date = date;
        this.timestamp = timestamp;
        this.read = read;
        this.sync = sync;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getRemoteId() {
        return remoteId;
    }

    public void setRemoteId(Long remoteId) {
        this.remoteId = remoteId;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public boolean getRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public boolean getSync() {
        return sync;
    }

    public void setSync(boolean sync) {
        this.sync = sync;
    }
}
