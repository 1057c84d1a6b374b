/*
 * Runnable whose byte kind picks one of six jobs, with three untyped slots first, second and third
 * holding that job's arguments. The jobs commit a number typed into an edit field, post a JSON
 * request and pass the parsed reply to the main thread, close an in-place text editor, style a
 * login status indicator, restyle a pair of selection cards, and update a shared bitmap cache. The
 * constructor used must put each argument in the slot the chosen kind reads.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenmerix.game.AutoHuntPanel;
import com.fenmerix.game.DispatchTask;
import com.fenmerix.game.ItemInfoView;
import com.fenmerix.game.LoginScreenView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.json.JSONObject;

public final class ActionRunnable implements Runnable {
    /**
     * Values 0 to 4 have their own branch, and any other value runs the bitmap-cache branch.
     */
    public final byte kind;
    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * Fixes kind 2 and stores the editor in first, the item view in second and the overlay in
     * third, the slots the kind 2 branch reads.
     */
    public ActionRunnable(ItemInfoView itemInfoView, EditText editText, FrameLayout frameLayout) {
        this.kind = (byte) 2;
        this.second = itemInfoView;
        this.first = editText;
        this.third = frameLayout;
    }

    @Override
    public final void run() {
        byte kind = this.kind;
        Object second = this.second;
        Object third = this.third;
        Object first = this.first;
        switch (kind) {
            case 0:
                EditText editText = (EditText) first;
                String previous = (String) second;
                IntListener intListener = (IntListener) third;
                String entered = editText.getText().toString().trim();
                // The listener fires only when the trimmed text differs from the previous value;
                // for example, previous "12" with typed " 12 " gives no call.
                if (!entered.equals(previous)) {
                    intListener.onValue(AutoHuntPanel.parseIntSafe(entered));
                    return;
                }
                return;
            case 1:
                ActivityTaskHelper helper = (ActivityTaskHelper) first;
                JSONObject request = (JSONObject) third;
                String endpoint = (String) second;
                JSONObject response = null;
                try {
                    // Adds the helper's pending text as idToken to the caller's request object,
                    // changing that object in place before it is sent.
                    request.put("idToken", helper.pendingText);
                    HttpURLConnection connection = (HttpURLConnection) new URL("https://game.example/api/app/".concat(endpoint)).openConnection();
                    // Connect timeout is 8 seconds and read timeout 15 seconds; a timeout lands in
                    // the catch below and leaves response null.
                    connection.setConnectTimeout(8000);
                    connection.setReadTimeout(15000);
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json");
                    OutputStream outputStream = connection.getOutputStream();
                    try {
                        outputStream.write(request.toString().getBytes(StandardCharsets.UTF_8));
                    } catch (Throwable th) {
                        try {
                            outputStream.close();
                        } catch (Throwable closeError) {
                            th.addSuppressed(closeError);
                        }
                        throw th;
                    }
                    outputStream.close();
                    // Status 400 and up reads the error stream, so error bodies are still parsed
                    // as JSON. A null stream skips the loop, and the empty body then fails
                    // parsing.
                    InputStream inputStream = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
                    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                    byte[] chunk = new byte[4096];
                    while (inputStream != null) {
                        int read = inputStream.read(chunk);
                        // read returns -1 at end of stream, and a zero return also stops the loop.
                        if (read <= 0) {
                            break;
                        }
                        buffer.write(chunk, 0, read);
                    }
                    response = new JSONObject(buffer.toString("UTF-8"));
                } catch (Exception ignored) {
                }
                // Always runs, so the main-thread task receives either the parsed reply or null
                // after any failure.
                helper.mainHandler.post(new DispatchTask(helper, response, (byte) 1));
                return;
            case 2:
                ItemInfoView itemInfoView = (ItemInfoView) second;
                View view = (EditText) first;
                FrameLayout frameLayout = (FrameLayout) third;
                // Hides the soft keyboard using the editor's window token before removing the
                // overlay that holds it; a missing input service only skips the hiding.
                InputMethodManager inputMethodManager = (InputMethodManager) itemInfoView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager != null) {
                    inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                itemInfoView.removeView(frameLayout);
                return;
            case 3:
                LoginScreenView loginScreenView = (LoginScreenView) first;
                Boolean state = (Boolean) third;
                String status = (String) second;
                TextView statusLabel = loginScreenView.statusLabel;
                if (statusLabel != null) {
                    statusLabel.setText(status);
                    // The state has three values: null, true and false each select their own dot
                    // color and stroke color.
                    int dotColor = state == null ? -7370631 : state.booleanValue() ? -12599441 : -1750963;
                    int strokeColor = state == null ? 1726530154 : state.booleanValue() ? -1941979281 : -1713026995;
                    View statusDot = loginScreenView.statusDot;
                    GradientDrawable gradientDrawable = new GradientDrawable();
                    gradientDrawable.setShape(GradientDrawable.OVAL);
                    gradientDrawable.setColor(dotColor);
                    statusDot.setBackground(gradientDrawable);
                    loginScreenView.statusBackground.setStroke(loginScreenView.dp(1.0f), strokeColor);
                    return;
                }
                return;
            case 4:
                LoginScreenView screen = (LoginScreenView) first;
                TextView firstView = (TextView) second;
                TextView secondView = (TextView) third;
                boolean male = screen.male;
                // The two cards always take opposite fill and stroke, swapped by male.
                firstView.setBackground(screen.createCardDrawable(male ? 870892138 : 0, male ? -1523094 : 1307099754, 11.0f, 1.0f));
                boolean maleNow = screen.male;
                int secondFill = maleNow ? 0 : 870892138;
                int secondStroke = maleNow ? 1307099754 : -1523094;
                secondView.setBackground(screen.createCardDrawable(secondFill, secondStroke, 11.0f, 1.0f));
                return;
            default:
                RaidView raidView = (RaidView) first;
                Bitmap bitmap = (Bitmap) third;
                String key = (String) second;
                HashMap cache = RaidView.bitmapCache;
                // A null bitmap removes the key, so a failed load clears any earlier entry instead
                // of caching null.
                if (bitmap == null) {
                    cache.remove(key);
                    return;
                }
                cache.put(key, bitmap);
                // Only a view still attached to a parent rebuilds from the cache; a detached view
                // leaves the new bitmap cached for later.
                if (raidView.getParent() != null) {
                    raidView.populate();
                    return;
                }
                return;
        }
    }

    /**
     * Argument order matches field order: view, second and third become first, second and third.
     */
    public ActionRunnable(View view, Object second, Object third, byte kind) {
        this.kind = kind;
        this.first = view;
        this.second = second;
        this.third = third;
    }

    /**
     * Here the String comes last but is stored as second, unlike the other constructor.
     */
    public ActionRunnable(Object first, Object third, String second, byte kind) {
        this.kind = kind;
        this.first = first;
        this.third = third;
        this.second = second;
    }
}
