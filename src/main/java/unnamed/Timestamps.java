/*
 * Holds the UNSET constant; its static block reads the clock and discards the result.
 */
package unnamed;

public abstract class Timestamps {

  public static final int UNSET = 0;

  static {
    System.currentTimeMillis();
  }
}
