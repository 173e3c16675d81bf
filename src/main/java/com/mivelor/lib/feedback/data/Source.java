package com.mivelor.lib.feedback.data;

/**
 * Who wrote a message: the user of the app or the support side. Stored by name.
 */
public enum Source {
    USER, SYSTEM
}
