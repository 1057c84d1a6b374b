/*
 * Creates the cache directory, a four-thread pool for background work and a main-thread handler,
 * then posts a RefreshTask of kind 2 to the main looper. The task is created first but posted
 * last, so the fields are assigned and the directory exists before it runs. The result of mkdirs
 * is ignored, so a directory that already exists is fine.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.nio.charset.Charset;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class FileCache {
    /**
     * Charset.forName throws if EUC-KR is unsupported on the device, and that would make class
     * initialization fail.
     */
    public static final Charset EUC_KR_CHARSET = Charset.forName("EUC-KR");
    public final File directory;
    public final ExecutorService executor;
    public final Handler mainHandler;

    public FileCache(File dir) {
        Runnable refreshTask = new com.fenmerix.game.RefreshTask(this, (byte) 2);
        this.executor = Executors.newFixedThreadPool(4);
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.directory = dir;
        dir.mkdirs();
        this.mainHandler.post(refreshTask);
    }
}
