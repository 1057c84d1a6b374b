/*
 * Runs the first-run update screen as a View. A worker thread started by start fetches and
 * verifies the manifest and its signature, applies an app-version gate and downloads packs whose
 * size or hash differ. It then deletes unlisted pack files, updates the downloadable code through
 * updateCode, and only after that promotes the staged manifest pair over the one PackGuard checks.
 * The worker and the dialog callbacks publish progress through volatile fields that onDraw reads
 * on the main thread. A failure sets failed, and a tap then calls start again.
 */
package com.fenmerix.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONObject;

import unnamed.SetupCallback;

/**
 * The first screen of the app. Downloads the game files named in the signed
 * {@code packs.manifest} on the server: the manifest is signed, each file is checked against it
 * by size + SHA-256, and downloads resume via HTTP Range.
 */
final class PackSetup extends View
    {
        /** The default base URL of the game files. */
        static final String BASE = "https://play.gamehost.example/patch/mobile/";

        /** Returns an error message for an unusable patch base, or null; every base is accepted. */
        public static String testBase(String url)
            {
                return null;
            }

        private final float dp;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * Handler on the main looper; the worker thread posts UI work through it, including the
         * update dialog and the final callback.
         */
        final Handler main = new Handler(Looper.getMainLooper());
        private final Runnable tick = new RefreshTask(this, RefreshTask.PACK_SETUP);
        private final File packDir;
        private final String base;
        private final Activity activity;
        private final SetupCallback done;
        /**
         * These volatile fields are written by the worker thread or by dialog callbacks and read
         * by onDraw on the main thread.
         */
        private volatile String status = "Checking for game updates…";
        /**
         * Bytes to fetch in the current phase and bytes received so far; updateCode resets both
         * when it has code to check, so the bar tracks pack files and then code files separately.
         */
        private volatile long totalBytes;
        private volatile long doneBytes;
        /**
         * Set after an error or a blocking version message; it turns the status text red, hides
         * the bar and lets a tap restart.
         */
        private volatile boolean failed;
        /** Set once the user chose "Later" or "Download" on the optional update dialog. */
        private volatile boolean versionAnswered;

        /**
         * A null base falls back to BASE; the constructor calls start, so network work begins as
         * soon as the view is created.
         */
        public PackSetup(Activity activity, File packDir, String base, SetupCallback done)
            {
                super(activity);
                this.base = base != null ? base : BASE;
                this.activity = activity;
                this.packDir = packDir;
                this.done = done;
                dp = activity.getResources().getDisplayMetrics().density;
                setOnClickListener(this::onRetryClick);
                start();
            }

        /**
         * Taps are ignored unless failed is set, and failed is set only once the worker has
         * stopped, so a tap does not start a second worker beside a running one.
         */
        void onRetryClick(View v)
            {
                if (failed)
                    {
                        start();
                    }
            }

        /**
         * Each call clears the failure state, spawns a fresh worker thread and posts the repaint
         * task to the main handler.
         */
        private void start()
            {
                failed = false;
                status = "Checking for game updates…";
                new Thread(this::run, "rh-pack-setup").start();
                main.post(this.tick);
            }

        /**
         * Worker-thread body; the steps run in a fixed order, and any exception ends the run with
         * failed set and its message shown.
         */
        void run()
            {
                try
                    {
                        packDir.mkdirs();
                        // Stage the signed manifest; it is promoted only after every file is in place.
                        long now = System.currentTimeMillis();
                        // Both requests carry the same millisecond timestamp as a query, along
                        // with the no-cache header that get sets, so a cached copy of either file
                        // is not served.
                        byte[] manifest = get(base + "packs.manifest?t=" + now);
                        byte[] signature = get(base + "packs.manifest.sig?t=" + now);
                        File staged = new File(packDir, "packs.manifest.new");
                        File stagedSig = new File(packDir, "packs.manifest.sig.new");
                        // The staged copies sit beside the live manifest; if the run stops before
                        // promotion they remain as .new files, and the next run overwrites them.
                        Files.write(staged.toPath(), manifest);
                        Files.write(stagedSig.toPath(), signature);
                        boolean signed;
                        try
                            {
                                Signature verifier = Signature.getInstance("SHA256withECDSA");
                                verifier.initVerify(KeyFactory.getInstance("EC")
                                    .generatePublic(new X509EncodedKeySpec(Base64.decode("MFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAEEmJ9shUCpUyEPPV7CQ6uNgkj6sfM1mUcRzGhfjqS2yJ+aXLCKJ9RAOfbJJvYTdI2x9w0xHs3EcTquRtorlQrsA==",
                                        Base64.DEFAULT))));
                                verifier.update(manifest);
                                signed = verifier.verify(signature);
                            }
                        catch (Exception verificationError)
                            {
                                // Any exception from key decoding or a malformed signature counts
                                // as unsigned rather than as a separate error.
                                signed = false;
                            }
                        if (!signed)
                            {
                                throw new Exception("the game file list from the server is not signed by Rune Haven");
                            }
                        // Stop here when the app itself has to be updated first; nothing staged is promoted.
                        JSONObject manifestData = new JSONObject(new String(manifest, "UTF-8"));
                        // When the gate returns false the run ends here with the status already
                        // set by checkAppVersion; a dialog button, or a tap after a block, starts
                        // a new run.
                        if (!checkAppVersion(manifestData.optJSONObject("app")))
                            {
                                return;
                            }
                        JSONObject packs = manifestData.getJSONObject("packs");
                        android.content.SharedPreferences seen = activity.getSharedPreferences("packguard", Context.MODE_PRIVATE);
                        // Only files that are missing or differ in size or hash are downloaded.
                        ArrayList<String> changed;
                        {
                            changed = new ArrayList<>();
                            long total = 0;
                            for (Iterator<String> names = packs.keys(); names.hasNext();)
                                {
                                    String name = names.next();
                                    JSONObject meta = packs.getJSONObject(name);
                                    File gameFile = new File(packDir, name);
                                    // The fast path relies on a fingerprint that PackGuard.check
                                    // stored under this name: a stored value of the form
                                    // size:time:H:H contains ":H:" when H is the manifest hash, so
                                    // the file is taken as intact without hashing.
                                    boolean intact = gameFile.exists()
                                        && gameFile.length() == meta.getLong("size")
                                        && seen.getString(name, "").contains(":" + meta.getString("sha256") + ":");
                                    // Only a file of the right size without a matching fingerprint
                                    // is hashed; a missing or wrongly sized file goes straight
                                    // into the download list, and this method does not write the
                                    // packguard store.
                                    if (!intact && gameFile.exists() && gameFile.length() == meta.getLong("size"))
                                        {
                                            status = "Checking " + name + "…";
                                            intact = meta.getString("sha256").equals(sha256(gameFile));
                                        }
                                    if (!intact)
                                        {
                                            changed.add(name);
                                            total += meta.getLong("size");
                                        }
                                }
                            // Set once before downloading so the bar has a fixed total; for
                            // example, two changed files of 30 MB and 20 MB give 50 MB.
                            totalBytes = total;
                        }
                        doneBytes = 0;
                        int downloading = 0;
                        // Downloads run one after another; the first failure throws out of run,
                        // leaving later files untouched and any .part file for the next attempt to
                        // resume.
                        for (String name : changed)
                            {
                                downloading++;
                                JSONObject meta = packs.getJSONObject(name);
                                status = "Downloading game files " + downloading + " / " + changed.size();
                                download(name, meta.getLong("size"), meta.getString("sha256"));
                            }
                        // Delete .grf files that this manifest does not list.
                        File[] stale = packDir.listFiles(new ModeFileFilter((byte) 1));
                        if (stale != null)
                            {
                                for (File gameFile : stale)
                                    {
                                        if (!packs.has(gameFile.getName()))
                                            {
                                                gameFile.delete();
                                            }
                                    }
                            }
                        // Update the downloadable game code (dex files and native library).
                        updateCode(manifestData.optJSONObject("code"));
                        // Everything is in place: promote the staged manifest and its signature.
                        if (!staged.renameTo(new File(packDir, "packs.manifest")))
                            {
                                Files.copy(staged.toPath(), new File(packDir, "packs.manifest").toPath(),
                                    StandardCopyOption.REPLACE_EXISTING);
                            }
                        if (!stagedSig.renameTo(new File(packDir, "packs.manifest.sig")))
                            {
                                Files.copy(stagedSig.toPath(), new File(packDir, "packs.manifest.sig").toPath(),
                                    StandardCopyOption.REPLACE_EXISTING);
                            }

                        status = "Starting…";
                        main.post(new TaskRunnable(done, (byte) 2));
                    }
                catch (Exception e)
                    {
                        failed = true;
                        // The exception message appears inside the parentheses: a 404 on a pack
                        // gives "(HTTP 404 for <name>)", and an exception without a message shows
                        // "null".
                        status = "Could not update the game files (" + e.getMessage() + "). Tap to try again.";
                    }
            }

        /** The app-version gate for manifest.app = {versionCode, minVersionCode, url}: offers a
         *  newer build, or blocks when this build is below minVersionCode. Only known download
         *  links are opened. Returns true when download/launch may continue. */
        private boolean checkAppVersion(JSONObject app)
            {
                // A manifest without an app object skips the gate, and once the user has answered
                // the optional dialog, later runs in this view skip it too.
                if (app == null || versionAnswered)
                    {
                        return true;
                    }
                // Missing numbers read as 0 and a missing url as an empty string; a versionCode of
                // 3 or below is not offered at all.
                int latest = app.optInt("versionCode", 0);
                int required = app.optInt("minVersionCode", 0);
                String url = app.optString("url", "");
                if (latest <= 3)
                    {
                        return true;
                    }

                // Only links with one of these two HTTPS prefixes are opened; the test is a plain
                // string prefix comparison.
                boolean knownUrl = url.startsWith("https://play.gamehost.example/")
                    || url.startsWith("https://gamehost.example/");
                // Blocking means minVersionCode above 3; for example, versionCode 5 with
                // minVersionCode 4 blocks, while versionCode 5 with minVersionCode 3 only offers
                // the update.
                boolean blocking = required > 3;
                if (!knownUrl)
                    {
                        if (blocking)
                            {
                                // Unknown download link: never open it, but still block a too old build.
                                failed = true;
                                status = "This version of Rune Haven is too old. Get the new one from gamehost.example.";
                                return false;
                            }
                        return true;
                    }

                status = blocking ? "A new version of Rune Haven is required." : "A new version of Rune Haven is available.";
                // The dialog is built on the main thread because this method runs on the worker;
                // the method returns false at once, before the user answers.
                main.post(() ->
                    {
                        AlertDialog.Builder dialog = new AlertDialog.Builder(activity).setTitle(blocking
                            ? "Update required" : "New version available");
                        dialog.setMessage(blocking
                            ? "This version of Rune Haven can no longer connect. Download and install the new version to keep playing."
                            : "A new version of Rune Haven is ready. Download it now, or keep playing and update later.");
                        dialog.setCancelable(false).setPositiveButton("Download", (unused, which) ->
                            {
                                try
                                    {
                                        // ACTION_VIEW hands the URL to whatever app handles it; if
                                        // that throws, the exception is caught and only the status
                                        // text changes.
                                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                                    }
                                catch (Exception e)
                                    {
                                        status = "Open gamehost.example to download the new version.";
                                    }

                                // For a blocking update, failed is set after the Download tap, so
                                // tapping the view reruns run and this gate, which shows the
                                // dialog again while the manifest still requires a newer build.
                                if (blocking)
                                    {
                                        // A tap retries, which runs this gate again.
                                        failed = true;
                                        status = "Install the new version, then open Rune Haven again. Tap to check again.";
                                    }
                                else
                                    {
                                        // versionAnswered makes the next run skip the gate, and
                                        // start begins that run.
                                        versionAnswered = true;
                                        start();
                                    }
                            });
                        if (!blocking)
                            {
                                dialog.setNegativeButton("Later", new PackSetupClickListener(this, (byte) 0));
                            }
                        else
                            {
                                dialog.setNegativeButton("Close", new PackSetupClickListener(this, (byte) 1));
                            }
                        dialog.show();
                    });
                // On the non-blocking path failed stays false, so taps do nothing until a dialog
                // button is pressed.
                return false;
            }

        /** "Later" on the optional update dialog: go on with this version. */
        static void onVersionDeferred(PackSetup setup, DialogInterface dialog, int which)
            {
                // The question is marked answered before start, so the new run passes straight
                // through checkAppVersion.
                setup.versionAnswered = true;
                setup.start();
            }

        /** "Close" on the required update dialog ends the task. */
        static void onExitClicked(PackSetup setup, DialogInterface dialog, int which)
            {
                setup.activity.finishAndRemoveTask();
            }

        /** The pack archives: names ending in ".grf", any case. */
        static boolean isGrfFile(File dir, String name)
            {
                return name.toLowerCase().endsWith(".grf");
            }

        /**
         * The first 16 hex characters of the hash go into the query, so sha must have at least 16
         * characters; for example, "data.grf" is fetched from base + "packs/data.grf?v=" followed
         * by that prefix.
         */
        private void download(String file, long size, String sha) throws Exception
            {
                // The hash in the query changes the URL whenever the file's bytes change.
                downloadTo(base + "packs/" + file + "?v=" + sha.substring(0, 16),
                    new File(packDir, file), file, size, sha);
            }

        /**
         * Resuming download into {@code target}: streams to "<target>.part" (Range-resuming a prior
         * partial and adding to {@link #doneBytes}), sha256-verifies, then renames "<target>.part"
         * over target. Shared by the game-pack loop and the game-code downloads.
         */
        private void downloadTo(String url, File target, String label,
            long size, String sha) throws Exception
            {
                File part = new File(target.getPath() + ".part");
                // offset is how much of the file an earlier attempt already stored; a .part longer
                // than the expected size cannot be a prefix of it and is discarded.
                long offset = part.exists() ? part.length() : 0;
                if (offset > size)
                    {
                        part.delete();
                        offset = 0;
                    }
                // A .part that already has the full size skips the network and goes straight to
                // verification.
                if (offset < size)
                    {
                        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
                        con.setConnectTimeout(15000);
                        con.setReadTimeout(30000);
                        if (offset > 0)
                            {
                                con.setRequestProperty("Range", "bytes=" + offset + "-");
                            }
                        int status = con.getResponseCode();
                        // Resetting offset also makes the FileOutputStream below open without
                        // append, so the .part is rewritten from its first byte.
                        if (status == 200 && offset > 0)
                            {
                                // Range ignored, server sent the whole file: start over.
                                part.delete();
                                offset = 0;
                            }
                        else if (status != 200 && status != 206)
                            {
                                throw new Exception("HTTP " + status + " for " + label);
                            }
                        try (InputStream in = con.getInputStream();
                            FileOutputStream out = new FileOutputStream(part, offset > 0))
                            {
                                byte[] buffer = new byte[65536];
                                // base is doneBytes when this file started, and offset includes
                                // the resumed prefix, so bytes from an earlier attempt count as
                                // progress: with base at 10 MB and a 4 MB .part, the first 1 MB
                                // chunk sets doneBytes to 15 MB.
                                long base = doneBytes;
                                int count;
                                while ((count = in.read(buffer)) > 0)
                                    {
                                        out.write(buffer, 0, count);
                                        offset += count;
                                        doneBytes = base + offset;
                                    }
                            }
                    }

                status = "Checking " + label + "…";
                // The length is compared first, so a wrong-sized file is not hashed; on any
                // mismatch the .part is deleted and the next attempt downloads from zero.
                if (part.length() != size || !sha.equals(sha256(part)))
                    {
                        part.delete();
                        throw new Exception(label + " did not download correctly");
                    }

                // Replace any old copy.
                if (target.exists())
                    {
                        // The old copy is made writable before deletion; the delete result is not
                        // checked, and a failed rename below reports the file as not storable.
                        target.setWritable(true);
                    }
                target.delete();
                if (!part.renameTo(target))
                    {
                        throw new Exception("cannot store " + label);
                    }
            }

        /** Streams a small file fully into memory (connect 15s / read 30s timeouts). */
        private static byte[] get(String url) throws Exception
            {
                HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
                con.setConnectTimeout(15000);
                con.setReadTimeout(30000);
                con.setRequestProperty("Cache-Control", "no-cache");
                if (con.getResponseCode() != 200)
                    {
                        throw new Exception("HTTP " + con.getResponseCode());
                    }
                try (InputStream in = con.getInputStream();
                    java.io.ByteArrayOutputStream body = new java.io.ByteArrayOutputStream())
                    {
                        byte[] buffer = new byte[16384];
                        int count;
                        while ((count = in.read(buffer)) > 0)
                            {
                                body.write(buffer, 0, count);
                            }
                        // The whole body is held in memory, which suits the manifest and signature
                        // files it is used for.
                        return body.toByteArray();
                    }
            }

        /** Streaming SHA-256 of a whole file, as lowercase hex. */
        private static String sha256(File file) throws IOException, NoSuchAlgorithmException
            {
                MessageDigest digest = MessageDigest.getInstance("SHA-256");
                try (RandomAccessFile input = new RandomAccessFile(file, "r"))
                    {
                        byte[] buffer = new byte[1 << 20];
                        int count;
                        while ((count = input.read(buffer)) > 0)
                            {
                                digest.update(buffer, 0, count);
                            }
                    }
                // Produces the same lowercase two-digit hex form as PackGuard.hex, so the result
                // compares directly with manifest sha256 values and with PackGuard fingerprints.
                StringBuilder hex = new StringBuilder();
                for (byte b : digest.digest())
                    {
                        hex.append(String.format("%02x", b));
                    }
                return hex.toString();
            }

        /**
         * Brings the downloadable game code (dex files and the native library of this ABI) to the
         * manifest's code version and marks it ready only once every file is verified.
         */
        private void updateCode(JSONObject record) throws Exception
            {
                // ready is the code version that CodeLoader last recorded; 0 is the value this
                // method writes to unmark downloaded code.
                int ready = CodeLoader.ready(activity);
                if (record == null)
                    {
                        // No downloadable code in this release: unmark any downloaded code.
                        if (ready != 0)
                            {
                                CodeLoader.setReady(activity, 0);
                            }
                        return;
                    }

                // A code record without version makes getInt throw, which fails the whole run;
                // minStub defaults to 1, the only value accepted below.
                int codeVersion = record.getInt("version");
                int minStub = record.optInt("minStub", 1);
                // For example, version 4 with minStub 1 proceeds, while version 3 or minStub 2
                // unmarks and returns without downloading.
                if (minStub > 1 || codeVersion <= 3)
                    {
                        // Needs a newer app, or is not newer than this build: unmark.
                        if (ready != 0)
                            {
                                CodeLoader.setReady(activity, 0);
                            }
                        return;
                    }

                JSONObject files = record.getJSONObject("files");
                // The library key is the ABI name from CodeLoader followed by the library file
                // name, and that exact key must appear in files.
                String nativeLibrary = CodeLoader.abi() + "/librunehaven.so";
                if (!files.has("classes.dex") || !files.has(nativeLibrary))
                    {
                        // Without both classes.dex and the native library the code is not used.
                        if (ready != 0)
                            {
                                CodeLoader.setReady(activity, 0);
                            }
                        return;
                    }

                // A separate "codepack" store maps each entry name to "version:sha256"; it is
                // written only after every changed file has been downloaded and verified.
                android.content.SharedPreferences seen = activity.getSharedPreferences("codepack", Context.MODE_PRIVATE);
                File destination = CodeLoader.dir(activity, codeVersion);
                ArrayList<String> entries = new ArrayList<>();
                for (Iterator<String> names = files.keys(); names.hasNext();)
                    {
                        String name = names.next();
                        // The pattern admits classes.dex, classes2.dex and so on; other keys in
                        // files are ignored, and the native library is appended last.
                        if (name.matches("classes\\d*\\.dex"))
                            {
                                entries.add(name);
                            }
                    }
                entries.add(nativeLibrary);

                ArrayList<String> changed = new ArrayList<>();
                long total = 0;
                for (String entry : entries)
                    {
                        JSONObject meta = files.getJSONObject(entry);
                        File target = new File(destination, entry);
                        // The stored value must equal version:hash exactly; a file of the right
                        // size without it is hashed below, and any other file is downloaded.
                        boolean intact = target.isFile() && target.length() == meta.getLong("size")
                            && seen.getString(entry, "").equals(codeVersion + ":"
                                + meta.getString("sha256"));
                        if (!intact && target.isFile() && target.length() == meta.getLong("size"))
                            {
                                status = "Checking the game…";
                                intact = meta.getString("sha256").equals(sha256(target));
                            }
                        if (!intact)
                            {
                                changed.add(entry);
                                total += meta.getLong("size");
                            }
                    }
                // Progress restarts here, so the bar now measures only the code files and no
                // longer the pack files.
                totalBytes = total;
                doneBytes = 0;

                for (String entry : changed)
                    {
                        JSONObject meta = files.getJSONObject(entry);
                        status = "Updating the game…";
                        File target = new File(destination, entry);
                        target.getParentFile().mkdirs();
                        if (target.exists())
                            {
                                target.setWritable(true);
                                target.delete();
                            }
                        // Code files come from base + "code/<version>/<entry>", with the same
                        // 16-character hash prefix in the query as pack downloads.
                        downloadTo(base + "code/" + codeVersion + "/" + entry + "?v="
                                + meta.getString("sha256").substring(0, 16), target, entry,
                            meta.getLong("size"), meta.getString("sha256"));
                    }

                // Store the code version with each hash, so another code version re-checks its files.
                android.content.SharedPreferences.Editor store =
                    seen.edit();
                // Every entry is recorded, including those found intact, and apply writes the
                // store asynchronously.
                for (String entry : entries)
                    {
                        store.putString(entry, codeVersion + ":"
                                + files.getJSONObject(entry).getString("sha256"));
                    }
                store.apply();
                // setReady is called only when the version changes; an exception earlier on this
                // path leaves the previous ready value in place.
                if (ready != codeVersion)
                    {
                        // Marked ready only now, with every file verified and stored.
                        CodeLoader.setReady(activity, codeVersion);
                    }
            }

        @Override
        public void onDraw(Canvas canvas)
            {
                // The title is drawn at 32% and the status at 48% of the view's height, both
                // centred horizontally.
                canvas.drawColor(0xFF0C0E18);
                float w = getWidth();
                float h = getHeight();
                float cx = w / 2f;
                paint.setTextAlign(Paint.Align.CENTER);
                paint.setTypeface(Typeface.DEFAULT_BOLD);
                paint.setColor(0xFFE8C26A);
                paint.setTextSize(26 * dp);
                canvas.drawText("Rune Haven", cx, h * 0.32f, paint);

                paint.setTypeface(Typeface.DEFAULT);
                paint.setTextSize(15 * dp);
                paint.setColor(failed ? 0xFFFF7070 : 0xFFC9C2B2);
                canvas.drawText(status, cx, h * 0.48f, paint);

                if (totalBytes > 0 && !failed)
                    {
                        // The bar is 60% of the view's width, capped at 460 dp, and 14 dp high
                        // with fully rounded ends.
                        float barW = Math.min(w * 0.6f, 460 * dp);
                        float barH = 14 * dp;
                        float barX = cx - barW / 2f;
                        float barY = h * 0.58f;
                        paint.setColor(0xFF1B2033);
                        RectF frame = new RectF(barX, barY, barX + barW, barY + barH);
                        canvas.drawRoundRect(frame, barH / 2f, barH / 2f, paint);
                        paint.setColor(0xFFE8C26A);
                        float fraction = Math.min(1f, (float) doneBytes / totalBytes);
                        // The fill is at least barH wide, so at 0% it draws as a 14 dp circle; at
                        // half progress on a 400 dp bar it is 200 dp wide.
                        RectF fill = new RectF(barX, barY, barX + Math.max(barH, barW * fraction), barY + barH);
                        canvas.drawRoundRect(fill, barH / 2f, barH / 2f, paint);

                        paint.setColor(0xFFC9C2B2);
                        paint.setTextSize(13 * dp);
                        // Byte counts are shown in MiB, rounded to whole numbers; for example,
                        // 52,428,800 of 104,857,600 bytes shows as "50 / 100 MB".
                        canvas.drawText(String.format(Locale.US, "%.0f / %.0f MB",
                            doneBytes / (1024.0 * 1024.0), totalBytes / (1024.0 * 1024.0)), cx, barY + barH + 22 * dp, paint);
                        canvas.drawText("Use Wi-Fi: the first download is large. Keep the app open.", cx, barY + barH + 44 * dp, paint);
                    }
            }

    }
