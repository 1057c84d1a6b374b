/*
 * Runs one of four jobs on the thread that executes it, chosen by the kind byte, with target and
 * data cast to the types that job expects. Kind 0 downloads a cache entry over HTTPS into the
 * cache directory and reports failures to NativeBridge. Kind 1 turns a sign-in JSON response into
 * a status message, a game login, an account picker or an account-link dialog. Kind 2 delivers a
 * fetched login-gift list to its panel, and any other kind sends NPC text input and hides the
 * keyboard.
 */
package com.fenmerix.game;

import android.app.AlertDialog;
import android.content.Context;
import android.text.InputType;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.NpcDialogView;
import unnamed.ProviderResolver;
import unnamed.FileCache;
import unnamed.TicketClickListener;
import unnamed.BindAccountClickListener;
import unnamed.ActivityTaskHelper;

public final class DispatchTask implements Runnable {
    public final byte kind;
    public final Object target, data;
    public DispatchTask(Object target, Object data, byte kind) {
        this.kind = kind;
        this.target = target;
        this.data = data;
    }
    @Override public final void run() {
        switch (kind) {
            case 0: { RefreshTask l = (RefreshTask) target;
byte[] name = (byte[]) data;
FileCache c = (FileCache) l.target;
// The name bytes are decoded with the cache's EUC-KR charset, and backslashes become slashes so
// the path splits into URL segments: "data\\a b.txt" becomes "data/a b.txt".
String path = new String(name, FileCache.EUC_KR_CHARSET).replace('\\', '/');
// The file on disk is named by NativeBridge.cacheKey, not by the path, and the download is written
// to a ".tmp" sibling first so the final file appears only once it is complete.
String key = NativeBridge.cacheKey(name);
File f = new File(c.directory, key);
File tmp = new File(c.directory, key + ".tmp");
try {
    StringBuilder url = new StringBuilder("https://play.gamesrv.example/");
    for (String part : path.split("/")) {
        // 29 is the length of the base URL: separators go only between path segments
        if (url.length() > 29) {
            url.append('/');
        }
        // URLEncoder does form encoding and turns spaces into "+", so "+" is swapped for "%20" to
        // get path encoding: "a b" becomes "a%20b".
        url.append(URLEncoder.encode(part, "UTF-8").replace("+", "%20"));
    }
    HttpURLConnection con = (HttpURLConnection) new URL(url.toString())
            .openConnection();
    con.setConnectTimeout(8000);
    con.setReadTimeout(20000);
    int code = con.getResponseCode();
    // For 400 and 404 an empty ".missing" marker is created beside the entry, and downloadFailed
    // is not called.
    if (code == 404 || code == 400) {
        new File(c.directory, key + ".missing").createNewFile();
        Log.i("FenmeRix", "download 404 " + path);
        return;
    }
    // Any other non-200 code leaves no marker and reports the failure to the native side.
    if (code != 200) {
        Log.w("FenmeRix", "download " + code + " " + path);
        NativeBridge.downloadFailed(name);
        return;
    }
    try (InputStream in = con.getInputStream();
            FileOutputStream out = new FileOutputStream(tmp)) {
        byte[] buf = new byte[16384];
        int n;
        // InputStream.read returns -1 at end of stream, which ends the loop.
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
    }
    // When the rename does not succeed, the temporary file is removed and no final file is left.
    if (!tmp.renameTo(f)) {
        tmp.delete();
    }
} catch (Exception e) {
    // Timeouts (8 s connect, 20 s read), I/O errors and a failed marker creation all end here: the
    // partial temp file is removed and the failure is reported.
    Log.w("FenmeRix", "download failed " + path + ": " + e);
    tmp.delete();
    NativeBridge.downloadFailed(name);
}
 break; }
            case 1: { ActivityTaskHelper h = (ActivityTaskHelper) target;
JSONObject res = (JSONObject) data;
Context ctx = h.activity;
ProviderResolver g = h.callbacks;
// A null response is shown as a connection problem. A response with ok false shows the server's
// message, or a default text.
if (res == null) {
    g.showStatus("Could not reach the server. Check your connection.", true);
} else if (!res.optBoolean("ok")) {
    g.showStatus(res.optString("message", "Sign-in failed."), true);
} else if (res.has("ticket")) {
    g.showStatus("Connecting…", false);
    String user = res.optString("userid");
    String ticket = res.optString("ticket");
    if (((LoginScreenView) g.owner).rememberMe) {
        ((LoginScreenView) g.owner).prefs.edit().putString("user", user).apply();
    }
    NativeBridge.login("203.0.113.10", 6900, user, ticket);
} else {
    // Without a ticket, a "choose" array opens an account picker, a "bind" flag opens the link
    // form, and otherwise any message is shown. If none of these is present, the status stays as
    // it was.
    JSONArray ch = res.optJSONArray("choose");
    if (ch != null) {
        int n = ch.length();
        String[] names = new String[n];
        for (int i = 0; i < n; i++) {
            // optString yields "" for missing entries, so the names array always has n elements.
            names[i] = ch.optString(i);
        }
        g.showStatus("", false);
        new AlertDialog.Builder(ctx).setTitle("Choose an account").setItems(names, new TicketClickListener(h, names))
                .setNegativeButton("Cancel", null).show();
    } else if (res.optBoolean("bind")) {
        String mail = res.optString("email");
        g.showStatus("", false);
        LinearLayout boxes = new LinearLayout(ctx);
        boxes.setOrientation(LinearLayout.VERTICAL);
        // The 20 dp padding is converted to pixels: at density 2 this gives 40 px on the sides and
        // 20 px on top.
        int pad = (int) (20 * ctx.getResources().getDisplayMetrics().density);
        boxes.setPadding(pad, pad / 2, pad, 0);
        EditText i = h.createInputField(InputType.TYPE_CLASS_TEXT, "Username");
        EditText p = h.createInputField(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, "Password");
        boxes.addView(i);
        boxes.addView(p);
        new AlertDialog.Builder(ctx).setTitle("Link your account")
                .setMessage("No Rune Haven account uses " + mail
                        + " yet. Enter your username and password once; we will send a code to this email to link it.")
                .setView(boxes).setPositiveButton("Send code", new BindAccountClickListener(h, i, p, mail))
                .setNegativeButton("Cancel", null).show();
    } else if (res.has("message")) {
        g.showStatus(res.optString("message"), false);
    }
}
 break; }
            case 2: { LoginGiftPanel p = (LoginGiftPanel) target;
List<String[]> out = (List<String[]>) data;
GameOverlay o = p.host;
// The fetching flag is cleared before either branch, so it is reset after a failure as well as a
// success.
p.fetching = false;
// A null list means the fetch failed, and a notice is posted to local chat in the overlay's text
// charset.
if (out == null) {
    NativeBridge.localChat(-39836,
            "Login gifts are temporarily unavailable. Use @logingift for the same rewards."
                    .getBytes(GameOverlay.textCharset));
} else {
    // The list is stored before the overlay is shown and rebuilt, so both of those see the new
    // gifts.
    p.gifts = out;
    o.showLoginGift(p);
    p.rebuildGifts();
}
 break; }
            default: { NpcDialogView v = (NpcDialogView) target;
EditText i = (EditText) data;
// The text is sent as bytes in NpcDialogView.charset, and then the soft keyboard is hidden.
NativeBridge.npcAction("input", 0,
        i.getText().toString().getBytes(NpcDialogView.charset));
// The service lookup may return null, and the keyboard is hidden only when it does not.
InputMethodManager im = (InputMethodManager) v.getContext()
        .getSystemService(Context.INPUT_METHOD_SERVICE);
if (im != null) {
    im.hideSoftInputFromWindow(i.getWindowToken(), 0);
}
 break; }
        }
    }
}
