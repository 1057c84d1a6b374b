/*
 * Runs a two-step bind flow. A background run (any mode but 0) adds the session's pending text as
 * idToken, POSTs the body, parses the reply and posts a mode-0 copy to the main handler. That
 * mode-0 run then shows an error for a null reply or a false ok flag. Otherwise it asks for the
 * code in a dialog whose button passes it, with the user name, to a link-code listener.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/** Sends the account-bind start request (any mode but 0) and shows its result on the main thread (mode 0). */
public final class BindCodeRunnable implements Runnable {
    public final byte mode;
    public final ActivityTaskHelper session;
    public final JSONObject requestBody;
    public final String email;
    public final String userName;

    public BindCodeRunnable(ActivityTaskHelper outer, JSONObject json, String emailAddr, String user, byte mode) {
        this.mode = mode;
        this.session = outer;
        this.requestBody = json;
        this.email = emailAddr;
        this.userName = user;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                JSONObject json = requestBody;
                ActivityTaskHelper outer = session;
                final ProviderResolver callbacks = outer.callbacks;
                final Context ctx = outer.activity;
                // Null reaches here whenever the background step threw, such as on a failed
                // connection or an unparseable body.
                if (json == null) {
                    callbacks.showStatus("Could not reach the server. Check your connection.", true);
                } else if (!json.optBoolean("ok")) {
                    callbacks.showStatus(json.optString("message", "Could not send the code."), true);
                } else {
                    String msg = json.optString("message");
                    callbacks.showStatus(msg, false);
                    final EditText codeField = outer.createInputField(2, "6-digit code");
                    // Padding scales with density: at density 2.0, pad is 40, giving 40 px at the
                    // sides and 20 px on top.
                    int pad = (int)(ctx.getResources().getDisplayMetrics().density * 20.0f);
                    LinearLayout codeWrap = new LinearLayout(ctx);
                    codeWrap.setPadding(pad, pad / 2, pad, 0);
                    codeWrap.addView(codeField, new LinearLayout.LayoutParams(-1, -2));
                    new AlertDialog.Builder(ctx)
                        .setTitle("Enter the code")
                        .setMessage("We sent a 6-digit code to " + email + ". It expires in 10 minutes.")
                        .setView(codeWrap)
                        .setPositiveButton("Link account", new LinkCodeClickListener(outer, userName, codeField, (byte)0))
                        .setNegativeButton("Cancel", null).show();
                }
                return;
            default:
                final ActivityTaskHelper outer2 = session;
                JSONObject result = null;
                try {
                    JSONObject body = requestBody;
                    // This writes into the caller's JSON object itself, so the token stays on that
                    // object after the request.
                    body.put("idToken", outer2.pendingText);
                    HttpURLConnection conn = (HttpURLConnection)new URL(
                        "https://game-server.example/api/app/bind/start").openConnection();
                    conn.setConnectTimeout(8000);
                    conn.setReadTimeout(20000);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/json");
                    OutputStream os = conn.getOutputStream();
                    // The stream is closed on both paths. If closing also fails during a write
                    // failure, it is attached as suppressed and the write error is rethrown.
                    try {
                        os.write(body.toString().getBytes(StandardCharsets.UTF_8));
                    } catch (Throwable t) {
                        try {
                            os.close();
                        } catch (Throwable t2) {
                            t.addSuppressed(t2);
                        }
                        throw t;
                    }
                    os.close();
                    // Status 400 or above reads the error stream, so a server error body can still
                    // supply ok and message fields to mode 0.
                    InputStream in = conn.getResponseCode() < 400
                        ? conn.getInputStream() : conn.getErrorStream();
                    ByteArrayOutputStream buf = new ByteArrayOutputStream();
                    byte[] chunk = new byte[4096];
                    // Reads 4096-byte chunks until read returns 0 or less. A null stream leaves
                    // the buffer empty, and parsing the empty string throws.
                    while (in != null) {
                        int n = in.read(chunk);
                        if (n <= 0) break;
                        buf.write(chunk, 0, n);
                    }
                    result = new JSONObject(buf.toString("UTF-8"));
                } catch (Exception ignored) {}
                outer2.mainHandler.post(
                    new BindCodeRunnable(outer2, result, email, userName, (byte)0));
                return;
        }
    }
}
