/*
 * Pairs a Marker with a Looper; MAIN, built during class initialization, is the shared instance
 * bound to the application's main looper.
 */
package unnamed;

import android.os.Looper;

public final class MainLooperScheduler {
  public static final MainLooperScheduler MAIN;
  public final Marker dispatcher;
  public final Looper looper;

  static {
    MAIN = new MainLooperScheduler(new Marker(), Looper.getMainLooper());
  }

  public MainLooperScheduler(Marker dispatcher, Looper looper) {
    this.dispatcher = dispatcher;
    this.looper = looper;
  }
}
