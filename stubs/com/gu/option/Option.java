/*
 * Stand-in for com.gu:option's com.gu.option.Option (not served here), with just the members the
 * folder chooser net.rdrei.android.dirchooser 3.2 uses: an optional value that is either some value
 * or none.
 */
package com.gu.option;

import java.util.NoSuchElementException;

public final class Option<T> {
    private static final Option<?> NONE = new Option<>(null);

    private final T value;

    private Option(T value) {
        this.value = value;
    }

    public static <T> Option<T> some(T value) {
        if (value == null) {
            throw new IllegalArgumentException("some(null)");
        }
        return new Option<>(value);
    }

    @SuppressWarnings("unchecked")
    public static <T> Option<T> none() {
        return (Option<T>) NONE;
    }

    /** Some value when it is not null, else none. */
    public static <T> Option<T> option(T value) {
        return value == null ? Option.<T>none() : some(value);
    }

    public T get() {
        if (value == null) {
            throw new NoSuchElementException("get on none");
        }
        return value;
    }

    /** Runs the function on the value if there is one. */
    public void foreach(UnitFunction<T> function) {
        if (value != null) {
            function.apply(value);
        }
    }
}
