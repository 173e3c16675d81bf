package app.listeners;

import android.text.Editable;
import android.text.TextWatcher;

public interface TextChangeEvents extends TextWatcher {

    /** Default implementations of the watcher callbacks. */
    final class Defaults {

        /**
         * No-op bodies. Implementations delegate the watcher callbacks they ignore to these.
         */
        public static void afterTextChanged(TextChangeEvents events, Editable editable) {
        }

        public static void beforeTextChanged(TextChangeEvents events, CharSequence sequence, int start,
                int count, int after) {
        }
    }
}
