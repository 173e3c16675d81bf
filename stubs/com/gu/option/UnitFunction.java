/*
 * Stand-in for com.gu:option's com.gu.option.UnitFunction (not served here): a function with no
 * result, as net.rdrei.android.dirchooser 3.2 passes to Option.foreach.
 */
package com.gu.option;

public interface UnitFunction<T> {
    void apply(T value);
}

