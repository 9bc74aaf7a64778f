package com.draronia.ablib.widget;

/**
 * Receives clicks on the right button of BaseActivity's title bar.
 */
public interface OnActionClickListener {

    void onClickAction(String name, int state);
}
