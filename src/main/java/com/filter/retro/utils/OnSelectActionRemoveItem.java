/*
 * Selection callback that takes the chosen item as an untyped Object.
 */
package com.filter.retro.utils;

public interface OnSelectActionRemoveItem {
    void onSelect(Object item);
}
