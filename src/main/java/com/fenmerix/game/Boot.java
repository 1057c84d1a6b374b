package com.fenmerix.game;

/**
 * Everything the stub shares with the downloaded code.
 * <p>
 * interface Game — what MainActivity needs from whatever GameMain it got.
 */
public final class Boot
{
    /** Version of the stub. */
    public static final int STUB_VERSION = 1;

    /**
     * Which downloaded pack is serving this process, and where its libs are. Set by
     * {@link CodeLoader} before {@code NativeBridge} is first touched so the native load
     * can use an explicit path instead of {@code loadLibrary()}. {@code 0}/{@code null}
     * means "use the APK's copy".
     */
    public static volatile int codeVersion;
    /**
     * NativeBridge's static initializer reads this, so it must be set before that class first
     * loads. Writing it later has no effect in this process.
     */
    public static volatile String libPath;

    /**
     * Set by {@code GameMain} when the game starts; {@code null} before then.
     */
    public static volatile Runnable serviceTick;

    /**
     * Holds only static state and is never instantiated.
     */
    private Boot()
    {
    }

    public interface Game
    {
        /**
         * packDir is the extracted pack directory; the game keeps its cache folder and the checked
         * pack beneath it.
         */
        void start(MainActivity activity, String packDir);

        void onResume();
        void onPause();
        void onDestroy();

        /**
         * Tells the game the screen was just touched. Backs the idle battery saver: each
         * touch resets its timer. (Called from {@code MainActivity.dispatchTouchEvent}
         * before the touch is dispatched.)
         */
        void onTouch();

        /**
         * Turns the battery saver on now, as if it had idled out.
         */
        void batterySaver();

        /**
         * Named calls between the two sides of the seam.
         *
         * @param what name of the call
         * @param arg  optional argument
         * @return whatever was asked for or null
         */
        Object call(String what, Object arg);
    }
}
