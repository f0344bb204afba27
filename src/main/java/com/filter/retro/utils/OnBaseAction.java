/*
 * Callback with no arguments; RealmDB.update runs one inside a write transaction.
 */
package com.filter.retro.utils;

public interface OnBaseAction {
    void onAction();
}
