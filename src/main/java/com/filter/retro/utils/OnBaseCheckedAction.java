/*
 * Callback that receives a boxed checked state, so the state may be null.
 */
package com.filter.retro.utils;

public interface OnBaseCheckedAction {
    void onAction(Boolean isChecked);
}
