/*
 * Callback invoked with the selected item of type E.
 */
package com.filter.retro.utils;

public interface OnSelectAction<E> {
    void onSelect(E item);
}
