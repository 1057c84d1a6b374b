/*
 * Sends the trimmed text of input through NativeBridge.social when it is not blank. Mode 0 sends
 * with code 2 and keeps the text; any other mode sends with code 0 and clears the field.
 */
package com.fenmerix.game;

import android.view.View;
import android.widget.EditText;

public final class SocialSendListener implements View.OnClickListener {
	public final EditText input; public final byte mode;
	public SocialSendListener(EditText input, byte mode) {
		this.mode = mode;
		this.input = input;
	}
	@Override
	public final void onClick(View v) {
		switch (mode) {
			case 0: {
				String line = input.getText().toString().trim();
				if (!line.isEmpty()) {
					NativeBridge.social(2, line.getBytes(SocialDialog.eucKrCharset));
				}
				break;
			}
			default: {
				String line = input.getText().toString().trim();
				if (!line.isEmpty()) {
					NativeBridge.social(0, line.getBytes(SocialDialog.eucKrCharset));
					input.setText("");
				}
				break;
			}
		}
	}
}
