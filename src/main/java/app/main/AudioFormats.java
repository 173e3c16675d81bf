/*
 * Offers mp3, m4a and wav as a read-only list, with mp3, its first entry, as the default.
 */
package app.main;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class AudioFormats {
  public static final List<String> SUPPORTED_FORMATS = Collections.unmodifiableList(Arrays.asList("mp3", "m4a", "wav"));

  public static String getDefaultFormat(){
    return "mp3";
  }
}
