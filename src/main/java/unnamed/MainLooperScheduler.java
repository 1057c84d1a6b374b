package unnamed;

import android.os.Looper;

public final class MainLooperScheduler {
  /**
   * Process-wide instance bound to the main looper, created during class initialization.
   */
  public static final MainLooperScheduler MAIN;
  public final MainThreadExecutor dispatcher;
  public final Looper looper;

  static {
    MAIN = new MainLooperScheduler(new MainThreadExecutor(), Looper.getMainLooper());
  }

  public MainLooperScheduler(MainThreadExecutor mainThreadExecutor, Looper looper) {
    dispatcher = mainThreadExecutor;
    this.looper = looper;
  }
}
