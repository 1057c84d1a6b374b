/*
 * Handles a tap on an open mail's delete control, refusing with a notice while money or
 * attachments remain and otherwise deleting through the native bridge.
 */
package com.fenmerix.game;

import android.view.View;

import java.util.ArrayList;

import unnamed.MailPanel;

public final class DeleteMailClickListener implements View.OnClickListener {
    public final MailPanel mail;
    public final String[] mailFields;
    public final ArrayList attachments;

    public DeleteMailClickListener(MailPanel mail, String[] mailFields, ArrayList attachments) {
        this.mail = mail;
        this.mailFields = mailFields;
        this.attachments = attachments;
    }

    /**
     * The amount comes from mailFields[2]. The delete call (code 5) gets the mail's index and key,
     * and then the reading pane is reset to its placeholder.
     */
    @Override public final void onClick(View v){long money=MailPanel.parseLongOrZero(mailFields[2]); if(money>0||!attachments.isEmpty()){mail.noticeLabel.setTextColor(0xFFFF7070); mail.noticeLabel.setText("Take the attachments before deleting this mail.");} else{NativeBridge.mail(5,mail.mailIndex,mail.mailKey); mail.readingPane.removeAllViews(); mail.readingPane.addView(mail.createLabel("Tap a mail to read it.",14,0xFFB8B0A0,false));}
    }
}
