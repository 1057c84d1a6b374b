/*
 * Handles the buttons of a four-digit PIN screen, with mode chosen per listener. Modes 0 and
 * anything other than 1 log out and go back to the login screen, and mode 1 submits the PIN
 * buffer. The submission runs a small state machine on the screen's pinMode and pinStep: mode 0
 * checks one PIN, mode 1 sets a PIN with a confirmation, and mode 2 changes it.
 */
package com.fenmerix.game;

import android.view.View;

public final class PinClickListener implements View.OnClickListener {
    public final byte mode;
    public final LoginScreenView screen;
    public PinClickListener(LoginScreenView screen, byte mode) {
        this.mode = mode;
        this.screen = screen;
    }
    @Override public final void onClick(View v) {
        switch (mode) {
            case 0: NativeBridge.logout();
    screen.showLoginScreen("");
 break;
            case 1: { StringBuilder b = screen.pinBuffer;
// The buffer is kept unchanged when it is short, so the user can keep typing.
if (b.length() != 4) {
    screen.pinMessage.setText("Enter all 4 digits.");
} else {
    String code = b.toString();
    // In mode 1, step 0 stores the new PIN and step 1 confirms it. In mode 2, step 0 stores the
    // old PIN in pendingPass, step 1 stores the new one and step 2 confirms it.
    if (screen.pinMode != 0) {
        boolean confirm = screen.pinMode == 1 ? screen.pinStep == 1
                : screen.pinStep == 2;
        if (screen.pinMode == 2 && screen.pinStep == 0) {
            screen.pendingPass = code;
        } else if (!confirm) {
            screen.pendingUser = code;
        } else if (!code.equals(screen.pendingUser)) {
            // On a mismatch the flow goes back to the first new-PIN entry, so in mode 2 the old
            // PIN already entered is kept.
            screen.pinStep = screen.pinMode == 1 ? 0 : 1;
            b.setLength(0);
            screen.showPinScreen();
            screen.pinMessage.setText("The two PINs did not match. Try again.");
            return;
        }
        if (!confirm) {
            screen.pinStep++;
            b.setLength(0);
            screen.showPinScreen();
        } else {
            // Mode 2 sends the old and new PIN joined together: "1234" and "5678" become
            // "12345678".
            NativeBridge.submitPin(screen.pinMode == 2 ? screen.pendingPass + code : code);
            screen.pinStep = 0;
            screen.pendingUser = "";
            screen.pendingPass = "";
            b.setLength(0);
            screen.showBusyScreen(
                    screen.pinMode == 1 ? "Saving your PIN…" : "Changing your PIN…");
        }
    } else {
        NativeBridge.submitPin(code);
        b.setLength(0);
        screen.showBusyScreen("Checking PIN…");
    }
}
 break; }
            default: NativeBridge.logout();
    screen.showLoginScreen("");
 break;
        }
    }
}
