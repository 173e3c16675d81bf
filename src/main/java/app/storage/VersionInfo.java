/*
 * Supplies the version name as a fixed string literal, whatever context is passed.
 */
package app.storage;

import android.content.Context;

public final class VersionInfo {
    public static String getVersionName(Context context) {
        return "1.7.5";
    }
}
