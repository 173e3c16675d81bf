/*
 * Reports whether the file at a record's stored path exists.
 */
package app.storage2;

import com.dalvanix.voicerecorder.v2.data.model.Record;

import java.io.File;

public final class RecordFileUtilsKt {
  public static final boolean hasFile(Record record) {
    return (new File(record.getPath())).exists();
  }
}
