package unnamed;

import android.view.View;

import com.fenmerix.game.LoginScreenView;

public final class ToggleClickListener implements View.OnClickListener {
  public final byte type;
  public final LoginScreenView host;
  public final Runnable callback;
  public View tick;

  public ToggleClickListener(LoginScreenView host, Runnable callback, byte type) {
    this.type = type;
    this.host = host;
    this.callback = callback;
  }

  /** Remember me: callback repaints the box and tick is shown while the choice is on. */
  public ToggleClickListener(LoginScreenView host, Runnable callback, View tick, byte type) {
    this(host, callback, type);
    this.tick = tick;
  }

  @Override
  public final void onClick(View ignored) {
    byte type = this.type;
    Runnable callback = this.callback;
    LoginScreenView host = this.host;
    // The remember-me row flips and saves the choice; the user name itself is saved at log in.
    if (tick != null) {
      host.rememberMe = !host.rememberMe;
      host.prefs.edit().putBoolean("remember", host.rememberMe).apply();
      callback.run();
      tick.setVisibility(host.rememberMe ? View.VISIBLE : View.INVISIBLE);
      return;
    }
    // Type 0 sets male true and any other value sets it false. The flag is set before
    // callback runs, then a preview is scheduled.
    switch (type) {
      default:
        host.male = false;
        callback.run();
        host.schedulePreview();
        break;

      case 0:
        host.male = true;
        callback.run();
        host.schedulePreview();
    }
  }
}
