/*
 * Static wrappers over the app's Kotlin file helpers. They return a File's name without its
 * extension, or a path's extension.
 */
package app.recorder.audio;

import java.io.File;

import org.jetbrains.annotations.NotNull;

import app.model.AppUtilKt;

public class FileUtils {
    public static String getNameWithoutExtension(File file) {
        return AppUtilKt.getFileNameWithoutExtension(file);
    }
    public static String getExtension(@NotNull String pathname) {
        return AppUtilKt.getFileExtension(new File(pathname));
    }
}
