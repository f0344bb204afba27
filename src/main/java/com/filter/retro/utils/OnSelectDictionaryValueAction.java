/*
 * Selection callback that receives a boxed Long id together with its value.
 */
package com.filter.retro.utils;

public interface OnSelectDictionaryValueAction<E> {
    void onSelect(Long id, E value);
}
