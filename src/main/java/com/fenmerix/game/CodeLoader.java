package com.fenmerix.game;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.util.Arrays;

import unnamed.GameClassLoader;

/**
 * Loads whichever downloaded game code is ready, with the stub's class loader as parent.
 */
final class CodeLoader
{
    private CodeLoader()
    {
    }

    private static final String PREFS = "codepack";

    public static File codeRoot(Context c) { return new File(c.getFilesDir(), "code"); }

    /** Version of the code pack that is ready to load, {@code 0} when there is none. */
    public static int ready(Context c)
    {
        return c.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt("ready", 0);
    }

    public static void setReady(Context c, int v)
    {
        // apply() updates the in-memory value at once and writes to disk in the background.
        c.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt("ready", v).apply();

        // Delete every version's directory except the ready one.
        File root = codeRoot(c);
        // listFiles() returns null when the root does not exist yet, and then there is nothing to
        // delete. With v = 0 every version directory is removed, since none is named "0".
        File[] all = root.listFiles();

        if (all != null)
            for (File d : all)
                if (!d.getName().equals(String.valueOf(v))) deleteTree(d);
    }

    /**
     * Which file names are game-code dex files. The name contract is
     * {@code classes.dex} / {@code classes2.dex} / ....
     */
    static boolean acceptDexFile(File dir, String name)
    {
        // Matches classes.dex, classes2.dex and classes10.dex, but not classes1a.dex or
        // classes.dex.bak.
        return name.matches("classes\\d*\\.dex");
    }

    /** ABI subdir to load from: the device's primary supported ABI wins. */

    public static String abi()
    {
        String[] supported = Build.SUPPORTED_ABIS;
        // An empty ABI list falls back to arm64-v8a.
        return supported.length > 0 ? supported[0] : "arm64-v8a";
    }

    static int compareDexFiles(File a, File b)
    {
        // classes.dex < classes2.dex < classes3.dex ... (string sort gets classes10 < classes2 wrong)
        int la = a.getName().length(), lb = b.getName().length();

        // Shorter names sort first: "classes.dex" (11) < "classes2.dex" (12) < "classes10.dex"
        // (13). Names of equal length compare as strings.
        return la != lb ? a.getName().length() - b.getName().length()
                        : a.getName().compareTo(b.getName());
    }

    public static File dir(Context c, int version)
    {
        // Each version lives in its own directory named by the number, e.g. files/code/7.
        return new File(codeRoot(c), String.valueOf(version));
    }

    public static void deleteTree(File f)
    {
        File[] kids = f.listFiles();
        // Children go first because File.delete() fails on a non-empty directory.
        if (kids != null) for (File k : kids) deleteTree(k);
        f.delete();
    }

    /**
     * Returns a class loader over the ready code pack's dex files and native library, or the
     * app's own class loader when no pack above version 3 is ready or the pack is unusable.
     */
    public static ClassLoader loader(Context ctx)
    {
        // Reset first so every fallback return leaves the APK's native library in use.
        Boot.codeVersion = 0;
        Boot.libPath = null;

        int v = ready(ctx);

        // Nothing ready (0) and versions 1 to 3 always use the app's own classes.
        if (v <= 3)
            return CodeLoader.class.getClassLoader();

        File d = CodeLoader.dir(ctx, v);
        File lib = new File(d, abi() + "/librunehaven.so");

        // Gather the multidex set from the pack.
        File[] dex = d.listFiles(CodeLoader::acceptDexFile);

        // Both classes.dex and this ABI's library are required. A pack that fails is un-marked so
        // the next start does not try it again.
        if (dex == null || dex.length == 0
                || !new File(d, "classes.dex").isFile()
                || !lib.isFile())
        {
            // Something is missing
            CodeLoader.setReady(ctx, 0);

            return CodeLoader.class.getClassLoader();
        }

        try
        {
            Arrays.sort(dex, CodeLoader::compareDexFiles);

            StringBuilder cp = new StringBuilder();

            for (File f : dex) {

                // Recent Android releases refuse to load dex files that are writable by the app.
                f.setReadOnly();

                if (cp.length() > 0) cp.append(File.pathSeparator);
                cp.append(f.getAbsolutePath());
            }

            // Optimized output goes to a separate folder per version inside the code cache.
            File optDir = new File(ctx.getCodeCacheDir(), "code-" + v);

            optDir.mkdirs();

            ClassLoader loader = new GameClassLoader(
                cp.toString(),
                optDir.getAbsolutePath(),
                lib.getParent(),
                CodeLoader.class.getClassLoader());

            // Fail early if the pack does not define the game's entry point.
            loader.loadClass("com.fenmerix.game.GameMain");

            // Point the native library load at this pack.
            Boot.libPath = lib.getAbsolutePath();
            // These are set only after GameMain loaded, so a nonzero codeVersion always means this
            // loader is in use.
            Boot.codeVersion = v;

            Log.i("FenmeRix", "game code: pack " + v + " (" + CodeLoader.abi() + ")");

            return loader;
        }
        catch (Throwable t) {

            Log.w("FenmeRix", "code pack " + v + " unusable, using the app's own code", t);

            // Any failure, including a missing GameMain, clears the ready mark, which also deletes
            // every version directory.
            CodeLoader.setReady(ctx, 0);

            return CodeLoader.class.getClassLoader();
        }
    }
}
