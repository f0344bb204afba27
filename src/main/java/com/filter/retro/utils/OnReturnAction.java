/*
 * Callback that receives one item of type T and returns nothing.
 */
package com.filter.retro.utils;

public interface OnReturnAction<T> {
    void onAction(T item);
}
