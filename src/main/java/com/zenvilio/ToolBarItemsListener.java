package com.zenvilio;

/**
 * Implemented by a screen whose top bar shows the actions for selected items once a selection
 * starts.
 */
public interface ToolBarItemsListener {

    void showItemsInToolbar();
}
