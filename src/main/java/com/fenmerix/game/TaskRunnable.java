/*
 * Runs one of three tasks chosen by kind. Kind 0 checks the cash shop cart and the points entered,
 * then sends a buy request. Kind 1 delegates to PackSetup.run. Any other kind creates the game
 * entry class through the code loader; if that fails, it resets the loader state and uses the
 * bundled GameMain, then stores the instance on the activity and starts it.
 */
package com.fenmerix.game;

import android.util.Log;

import java.util.ArrayList;

import unnamed.ActionCallback;
import unnamed.CartItem;
import unnamed.SetupCallback;

public final class TaskRunnable implements Runnable {
    public final byte kind;
    public final Object payload;

    public TaskRunnable(Object payload, byte kind) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Object obj = this.payload;
        switch (kind) {
            case 0:
                int p;
                CashShopView cashShopView = (CashShopView) obj;
                ArrayList arrayList = cashShopView.cartItems;
                // An empty cart shows a message and sends nothing.
                if (arrayList.isEmpty()) {
                    cashShopView.showDialog("No item in cart!");
                    return;
                }
                int points = CashShopView.parseIntSafe(cashShopView.freePointsInput.getText().toString());
                // The points must lie between 0 and the available free points.
                if (points < 0 || points > cashShopView.freePoints) {
                    cashShopView.showDialog("You dont have enough Kafra Points!");
                    return;
                }
                // Each cart entry is sent as three consecutive ints.
                int[] order = new int[arrayList.size() * 3];
                for (p = 0; p < arrayList.size(); p++) {
                    CartItem cartItem = (CartItem) arrayList.get(p);
                    int i = p * 3;
                    order[i] = cartItem.itemId;
                    order[i + 1] = cartItem.quantity;
                    order[i + 2] = cartItem.price;
                }
                // The attempt counter is reset before the buy request is sent.
                cashShopView.buyAttemptCount = 0;
                NativeBridge.cashAction("buy", points, order);
                return;
            case 1:
                ((PackSetup) obj).run();
                return;
            default:
                final MainActivity activity = (MainActivity) ((ActionCallback) ((SetupCallback) obj)).owner;
                String tag = ((ActionCallback) ((SetupCallback) obj)).key;
                Boot.Game newInstance;
                final int defaultFlags = MainActivity.DEFAULT_FLAGS;
                final ClassLoader loader = CodeLoader.loader(activity);
                try {
                    newInstance = (Boot.Game) loader.loadClass("com.fenmerix.game.GameMain").getDeclaredConstructor(new Class[0]).newInstance(new Object[0]);
                } catch (Throwable th) {
                    Log.e("FenmeRix", "game code pack failed, using the app's own code", th);
                    CodeLoader.setReady(activity, 0);
                    Boot.libPath = null;
                    Boot.codeVersion = 0;
                    try {
                        newInstance = (Boot.Game) GameMain.class.getDeclaredConstructor(new Class[0]).newInstance(new Object[0]);
                    } catch (Exception e) {
                        // If the bundled class also fails to construct, the error is rethrown as a
                        // RuntimeException.
                        throw new RuntimeException(e);
                    }
                }
                // The instance is stored on the activity before start runs, so it is already
                // reachable while start executes.
                activity.game = newInstance;
                newInstance.start(activity, tag);
                return;
        }
    }
}
