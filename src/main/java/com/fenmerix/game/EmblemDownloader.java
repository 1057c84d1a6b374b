/*
 * Builds a multipart form body from the account, token, id and world values, posts it, and reads a
 * 200 response fully into memory. The run then ends with one NativeBridge.emblemData call that
 * carries id and slot, so the native side can match the reply to its request. A non-200 status or
 * any Exception is only logged and leaves the byte array null.
 */
package com.fenmerix.game;

import android.util.Log;

/**
 * Downloads emblem data with a multipart POST and hands the bytes (or null on failure) to the
 * native side.
 */
public final class EmblemDownloader implements Runnable {
    public final int id;
    public final int slot;
    public final String account;
    public final String token;
    public final String world;

    public EmblemDownloader(int id, int slot, String account, String token, String world) {
        this.id = id;
        this.slot = slot;
        this.account = account;
        this.token = token;
        this.world = world;
    }

    @Override
    public void run() {
        byte[] png = null;
        try {
            // The nanoTime suffix changes on each run, and the same boundary string has to appear
            // in the Content-Type header and in every part delimiter below.
            String boundary = "----rh" + System.nanoTime();
            java.net.URL url = new java.net.URL("https://play.emblem-host.example/emblem/download");
            java.net.HttpURLConnection h = (java.net.HttpURLConnection) url.openConnection();
            h.setConnectTimeout(10000);
            h.setReadTimeout(15000);
            h.setDoOutput(true);
            h.setRequestMethod("POST");
            h.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            StringBuilder body = new StringBuilder();
            // Each pair becomes one part: a delimiter line, a Content-Disposition header naming
            // the field, a blank line, then the value. The numeric id is sent as decimal text.
            for (String[] field : new String[][] {
                    {"AID", account},
                    {"AuthToken", token},
                    {"GDID", String.valueOf(id)},
                    {"WorldName", world},
            }) {
                body.append("--").append(boundary)
                        .append("\r\nContent-Disposition: form-data; name=\"").append(field[0]).append("\"")
                        .append("\r\n\r\n").append(field[1]).append("\r\n");
            }
            // The trailing "--" after the boundary marks the last part and closes the body.
            body.append("--").append(boundary).append("--\r\n");
            try (java.io.OutputStream out = h.getOutputStream()) {
                // ISO-8859-1 writes each char below 256 as a single byte.
                out.write(body.toString().getBytes(java.nio.charset.StandardCharsets.ISO_8859_1));
            }
            if (h.getResponseCode() == 200) {
                try (java.io.InputStream in = h.getInputStream()) {
                    java.io.ByteArrayOutputStream bos = new java.io.ByteArrayOutputStream();
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) > 0) bos.write(buf, 0, n);
                    png = bos.toByteArray();
                    Log.i("FenmeRix", "emblem " + id + ": " + png.length + " bytes");
                }
            } else {
                Log.i("FenmeRix", "emblem " + id + ": HTTP " + h.getResponseCode());
            }
        } catch (Exception e) {
            Log.i("FenmeRix", "emblem " + id + ": " + e);
        }
        // This is reached after a success, a non-200 status or a caught Exception, so in each of
        // these cases the native side gets an answer, possibly null.
        NativeBridge.emblemData(id, slot, png);
    }
}
