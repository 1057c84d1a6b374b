/*
 * Runs one of five jobs, chosen by action, casting receiver and payload to the types that job
 * expects. Actions 0 to 2 update the UI directly. Action 3 downloads an image and posts the result
 * back to a RaidView. Any other value treats payload as a fetched raid or rift list: it stores the
 * list, picks a default entry and redraws the view if the view is attached. A receiver or payload
 * of the wrong type throws ClassCastException.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.LinearLayout;

import com.fenmerix.game.GameMain;
import com.fenmerix.game.GameOverlay;
import com.fenmerix.game.LoginScreenView;

import org.json.JSONArray;
import org.json.JSONObject;

public final class DeferredTask implements Runnable {
    public final byte action;
    public final Object receiver;
    public final Object payload;

    public DeferredTask(Object receiver, Object payload, byte action) {
        this.action = action;
        this.receiver = receiver;
        this.payload = payload;
    }

    @Override
    public final void run() {
        byte b = this.action;
        // isRaid is cleared only in the default case, and only for rift views. i serves as both
        // the loop index and the chosen selection, and it starts at 0.
        boolean isRaid = true;
        Object payload = this.payload;
        Bitmap bitmap = null;
        Object receiver = this.receiver;
        int i = 0;
        switch (b) {
            case 0:
                ((GameMain) receiver).showProtectionDialog((String) payload);
                return;
            case 1:
                LinearLayout linearLayout = (LinearLayout) payload;
                GameOverlay gameOverlay = (GameOverlay) receiver;
                gameOverlay.pickupLayout.removeView(linearLayout);
                return;
            case 2:
                LoginScreenView loginScreenView = (LoginScreenView) receiver;
                View view = (View) payload;
                // rememberMe picks between two card drawables. The checked card passes -1523094 as
                // both of its first two arguments; the unchecked one passes 0 as the first.
                view.setBackground(loginScreenView.rememberMe
                        ? loginScreenView.createCardDrawable(-1523094, -1523094, 5.0f, 1.0f)
                        : loginScreenView.createCardDrawable(0, -1523094, 5.0f, 2.0f));
                return;
            case 3: {
                RaidView raidView = (RaidView) receiver;
                String str = (String) payload;
                try {
                    // Any download or decode failure is swallowed and bitmap stays null.
                    // decodeByteArray also returns null for bytes it cannot decode.
                    byte[] downloadBytes = RaidView.downloadBytes("https://assets.example" + str);
                    bitmap = BitmapFactory.decodeByteArray(downloadBytes, 0, downloadBytes.length);
                } catch (Exception e) {
                }
                // The ActionRunnable is posted even when bitmap is null, and it runs on the
                // handler's thread rather than on the thread that did the download.
                raidView.handler.post(new ActionRunnable((Object) raidView, bitmap, str, (byte) 5));
                return;
            }
            default: {
                RaidView raidView = (RaidView) receiver;
                JSONObject data = (JSONObject) payload;
                if (raidView.isRift) {
                    isRaid = false;
                }
                // fetching is cleared before the null check, so it ends up false whether the fetch
                // succeeded or failed.
                raidView.fetching = false;
                if (data == null) {
                    raidView.showMessage(isRaid ? "Raid list unavailable. Type @raid instead." : "Rift list unavailable. Type @rift instead.");
                    return;
                }
                // The data is stored even when the view is detached; populate runs only while the
                // view has a parent.
                raidView.raidData = data;
                if (isRaid) {
                    // Select the first open raid, or the first one if none is open.
                    JSONArray raids = data.optJSONArray("raids");
                    // Example: open flags of false, true, true select index 1. If no raid is open,
                    // or the array is missing, i stays 0.
                    for (int index = 0; raids != null && index < raids.length(); index++) {
                        if (raids.optJSONObject(index).optBoolean("open")) {
                            i = index;
                            break;
                        }
                    }
                } else {
                    // Select the last floor the player's level allows.
                    JSONArray floors = data.optJSONArray("floors");
                    int level = raidView.screen.baseLevel;
                    int lastEligible = 0;
                    // Example: minLevel values 1, 10, 20 with level 15 give lastEligible 1. The
                    // loop keeps the last qualifying index, not the one with the highest minLevel.
                    while (floors != null && i < floors.length()) {
                        if (floors.optJSONObject(i).optInt("minLevel") <= level) {
                            lastEligible = i;
                        }
                        i++;
                    }
                    i = lastEligible;
                }
                raidView.selectedIndex = i;
                if (raidView.getParent() != null) {
                    raidView.populate();
                    return;
                }
                return;
            }
        }
    }
}
