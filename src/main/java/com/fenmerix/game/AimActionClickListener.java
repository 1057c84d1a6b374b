/*
 * Click handler that, on every click, passes a fixed aim on/off flag, set at construction, to the
 * native aim action.
 */
package com.fenmerix.game;

import android.view.View;

public final class AimActionClickListener implements View.OnClickListener {
  public final boolean targetState;

  public AimActionClickListener(boolean state) {
    this.targetState = state;
  }

  @Override
  public final void onClick(View v) {
    NativeBridge.aimAction(this.targetState);
  }
}
