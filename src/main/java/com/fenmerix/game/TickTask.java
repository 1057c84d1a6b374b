/*
 * Calls NativeBridge.tick once each time it is run.
 */
package com.fenmerix.game;

public final class TickTask implements Runnable {
    @Override
    public final void run() {
        NativeBridge.tick();
    }
}
