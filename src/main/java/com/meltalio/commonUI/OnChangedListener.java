/*
 * Single-method callback that receives a boolean when notified of a change.
 */
package com.meltalio.commonUI;

public interface OnChangedListener {
  public void OnChanged(boolean b);
}
