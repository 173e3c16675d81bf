package app.listeners;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Makes the three TextWatcher callbacks optional. Each default forwards to an empty static method
 * in Defaults, so an implementer can override a single callback such as afterTextChanged and still
 * satisfy the interface.
 */
public interface TextChangeEvents extends TextWatcher {

    @Override
    default void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
        Defaults.beforeTextChanged(this, sequence, start, count, after);
    }

    @Override
    default void onTextChanged(CharSequence sequence, int start, int before, int count) {
        Defaults.onTextChanged(this, sequence, start, before, count);
    }

    /**
     * Receives the Editable itself rather than a CharSequence, so an override here can change the
     * text.
     */
    @Override
    default void afterTextChanged(Editable editable) {
        Defaults.afterTextChanged(this, editable);
    }

    /** Default implementations of the watcher callbacks. */
    final class Defaults {

        public static void afterTextChanged(TextChangeEvents events, Editable editable) {
        }

        public static void beforeTextChanged(TextChangeEvents events, CharSequence sequence, int start,
                int count, int after) {
        }

        public static void onTextChanged(TextChangeEvents events, CharSequence sequence, int start,
                int before, int count) {
        }
    }
}
