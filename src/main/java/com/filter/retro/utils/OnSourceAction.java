/*
 * Supplier-style callback that produces a value of type T on demand.
 */
package com.filter.retro.utils;

public interface OnSourceAction<T> {
    T onAction();
}
