/*
 * Declares one callback, switchTo, taking an integer code.
 */
package com.elmezo.flashservice.fragment;

public interface Switchable {
  public void switchTo(int code);
}
