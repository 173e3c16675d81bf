/*
 * Static wrappers over the app's Kotlin file helpers. They return a File's extension, or a path's
 * file name without its extension.
 */
package app.recorder.audio;

import java.io.File;

import org.jetbrains.annotations.NotNull;

import app.model.AppUtilKt;

public class FileUtils {
    public static String readFileText(File file) {
        return AppUtilKt.getFileExtension(file);
    }
    public static String readPathText(@NotNull String pathname) {
        return AppUtilKt.getFileNameWithoutExtension(new File(pathname));
    }
}
