package unnamed;

import android.view.View;

import com.fenmerix.game.LoginScreenView;

public final class ToggleClickListener implements View.OnClickListener {
  public final byte type;
  public final LoginScreenView host;
  public final Callback callback;

  public ToggleClickListener(LoginScreenView host, Callback callback, byte type) {
    this.type = type;
    this.host = host;
    this.callback = callback;
  }

  @Override
  public final void onClick(View ignored) {
    byte type = this.type;
    Callback callback = this.callback;
    LoginScreenView host = this.host;
    // Type 0 sets previewFlag true and any other value sets it false. The flag is set before
    // callback runs, then a preview is scheduled.
    switch (type) {
      default:
        host.previewFlag = false;
        callback.run();
        host.schedulePreview();
        break;

      case 0:
        host.previewFlag = true;
        callback.run();
        host.schedulePreview();
    }
  }
}
