/*
 * Filters directory listings down to directories that are not hidden; its single shared instance
 * drives the export screen's background scan.
 */
package com.dalvanix.voicerecorder.v2.ui.activity.export;

import java.io.File;
import java.io.FileFilter;

// Accepts visible directories only.
public final class DirectoryFilter implements FileFilter {
   public static final DirectoryFilter INSTANCE = new DirectoryFilter();

   @Override
   public final boolean accept(File it) {
      return it.isDirectory() && !it.isHidden();
   }
}
