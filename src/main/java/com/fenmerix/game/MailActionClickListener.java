/*
 * Sends one mail command to the native bridge on each tap, chosen by mode.
 */
package com.fenmerix.game;

import android.view.View;

import unnamed.MailPanel;

public final class MailActionClickListener implements View.OnClickListener {
    public final byte mode;
    public final MailPanel mail;

    public MailActionClickListener(MailPanel mail, byte mode) {
        this.mode = mode;
        this.mail = mail;
    }

    /**
     * Mode 0 also clears mailKey and resets the reading pane before its call. Mode 1 and any other
     * mode send the open mail's index and key, with codes 3 and 4.
     */
    @Override public final void onClick(View v){switch(mode){ case 0: mail.mailKey=""; mail.readingPane.removeAllViews(); mail.readingPane.addView(mail.createLabel("Tap a mail to read it.",14,0xFFB8B0A0,false)); NativeBridge.mail(0,0,"0"); break; case 1: NativeBridge.mail(3,mail.mailIndex,mail.mailKey); break; default: NativeBridge.mail(4,mail.mailIndex,mail.mailKey); break; }
    }
}
