/*
 * Decides whether the pack directory still matches its signed manifest, returning a user-facing
 * message for the first problem found or null when it passes. check reads packs.manifest and
 * verifies packs.manifest.sig against an embedded EC public key, then parses the manifest's
 * "packs" map of file name to size and sha256. It rejects any file the directory filter returns
 * that the map does not list, then checks each listed file for presence, size and whole-file hash,
 * computed by sha256File and hex. Each file that matches gets a fingerprint in the private
 * "packguard" preferences.
 */
package com.fenmerix.game;

import android.content.Context;
import android.util.Base64;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Iterator;

import org.json.JSONObject;

/** Checks the pack directory against the signed packs.manifest. */
public final class PackGuard
    {
        /**
         * Formats each byte as two lowercase hex digits, so a 32-byte SHA-256 digest becomes 64
         * characters; %02x treats a byte as unsigned, so 0x0A gives "0a" and -1 gives "ff", and an
         * empty array gives an empty string.
         */
        public static String hex(byte[] data)
            {
                StringBuilder result = new StringBuilder();
                for (byte b : data)
                    {
                        result.append(String.format("%02x", b));
                    }
                return result.toString();
            }

        /** SHA-256 of the whole file, in the manifest's hex form. */
        public static String sha256File(File file) throws IOException, NoSuchAlgorithmException
            {
                MessageDigest digest = MessageDigest.getInstance("SHA-256");
                try (java.io.RandomAccessFile input = new java.io.RandomAccessFile(file, "r"))
                    {
                        // The whole file is hashed in 1 MiB chunks, so a change anywhere in it
                        // changes the result. An empty file hashes nothing.
                        byte[] buffer = new byte[1_048_576];
                        int read;
                        while ((read = input.read(buffer)) > 0)
                            {
                                digest.update(buffer, 0, read);
                            }
                    }
                // The digest is formatted by hex, the same lowercase form that the manifest's
                // sha256 values are compared against.
                return hex(digest.digest());
            }

        /** @return {@code null} when the pack directory is acceptable. */
        public static String check(android.content.Context context,
                                   File packDir,
                                   boolean requireSignature)
            {
                // Every failure below, whether from I/O, the signature API or a missing JSON key,
                // lands in the single catch and yields one generic message.
                try
                    {
                        File manifestFile = new File(packDir, "packs.manifest");
                        File signatureFile = new File(packDir, "packs.manifest.sig");
                        // Without both files nothing is verified: when requireSignature is false
                        // the directory is accepted as it is and the result is null.
                        if (!manifestFile.exists() || !signatureFile.exists())
                            {
                                return requireSignature ? "the game files are not signed" : null;
                            }

                        byte[] manifest = Files.readAllBytes(manifestFile.toPath());
                        Signature verifier = Signature.getInstance("SHA256withECDSA");
                        // The verifying key is an EC public key in X.509 encoding, stored as
                        // Base64 and decoded with Android's Base64; PackSetup embeds the same
                        // string.
                        verifier.initVerify(KeyFactory.getInstance("EC").generatePublic(
                            new X509EncodedKeySpec(Base64.decode("MFkwEwYHKoZIzj0CAQYIKoZIzj0DAQcDQgAEEmJ9shUCpUyEPPV7CQ6uNgkj6sfM1mUcRzGhfjqS2yJ+aXLCKJ9RAOfbJJvYTdI2x9w0xHs3EcTquRtorlQrsA==",
                                Base64.DEFAULT))));
                        // The signature covers the raw manifest bytes and is checked before the
                        // JSON is parsed, so no file entry is read from a manifest that fails
                        // verification.
                        verifier.update(manifest);
                        if (!verifier.verify(Files.readAllBytes(signatureFile.toPath())))
                            {
                                return "the game file list was changed";
                            }

                        JSONObject packs = new JSONObject(
                            new String(manifest, StandardCharsets.UTF_8))
                            .getJSONObject("packs");
                        android.content.SharedPreferences prefs =
                            context.getSharedPreferences("packguard", Context.MODE_PRIVATE);
                        // listFiles returns null when packDir is not a readable directory, and in
                        // that case the unlisted-file check is skipped.
                        File[] files = packDir.listFiles(new ModeFileFilter((byte) 1));
                        if (files != null)
                            {
                                for (File file : files)
                                    {
                                        // Names are matched exactly, so a file whose name differs
                                        // from a manifest key only in letter case counts as
                                        // unlisted.
                                        if (!packs.has(file.getName()))
                                            {
                                                return "an unknown game file was added ("
                                                    + file.getName() + ")";
                                            }
                                    }
                            }

                        // Files are checked in the JSONObject's key order, and the first problem
                        // ends the method, so only one message is reported.
                        for (Iterator<String> names = packs.keys(); names.hasNext(); )
                            {
                                String name = names.next();
                                JSONObject meta = packs.getJSONObject(name);
                                File file = new File(packDir, name);
                                if (!file.exists())
                                    {
                                        return "a game file is missing (" + name + ")";
                                    }
                                // A size mismatch is reported without hashing the file.
                                if (file.length() != meta.getLong("size"))
                                    {
                                        return "a game file was changed (" + name + ")";
                                    }
                                String expected = meta.getString("sha256");
                                // The whole-file hash alone decides whether the file matches the
                                // manifest.
                                String fileHash = sha256File(file);
                                // The fingerprint has the form
                                // "size:lastModified:expected:fileHash". PackSetup reads this same
                                // "packguard" store and looks for ":expected:" inside it.
                                String fingerprint = file.length() + ":" + file.lastModified() + ":"
                                    + expected + ":" + fileHash;
                                // A stored fingerprint that matches needs no new check or store.
                                if (fingerprint.equals(prefs.getString(name, "")))
                                    {
                                        continue;
                                    }
                                if (!expected.equals(fileHash))
                                    {
                                        return "a game file was changed (" + name + ")";
                                    }
                                // The fingerprint is stored only after the hash matched;
                                // apply() writes it asynchronously.
                                prefs.edit().putString(name, fingerprint).apply();
                            }
                        // Reached only when every listed file exists with the expected size and
                        // hash.
                        return null;
                    }
                catch (Exception error)
                    {
                        return "the game files could not be checked";
                    }
            }
    }
