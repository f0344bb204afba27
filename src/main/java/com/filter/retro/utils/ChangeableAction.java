/*
 * Mutable holder for an OnBaseAction, so the callback can be swapped after the holder is shared.
 */
package com.filter.retro.utils;

public class ChangeableAction {
    OnBaseAction action;

    public void setAction(OnBaseAction action) {
        this.action = action;
    }

    public OnBaseAction getAction() {
        return action;
    }
}
