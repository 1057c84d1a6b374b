/*
 * Handles the chat box's editor action. It reads the trimmed input and sends exactly one of three
 * things: an emote, the auto-hunt panel, or a chat message. It then clears the field and hides the
 * soft keyboard.
 */
package com.fenmerix.game;

import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Locale;

public final class ChatInputEditorActionListener implements TextView.OnEditorActionListener {
  public final GameOverlay game;
  public final EditText input;

  public ChatInputEditorActionListener(GameOverlay overlay, EditText editText) {
    this.game = overlay;
    this.input = editText;
  }

  @Override
  public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    String rawText = input.getText().toString().trim();
    String lowerText = rawText.toLowerCase(Locale.ROOT);

    // The emote lookup uses the text after the slash, trimmed, with its case kept. For example, "/
    // wave" is looked up as "wave". The commands below compare the lowercased text instead.
    Integer emoteId = rawText.startsWith("/") 
        ? EmotionListView.EMOTION_KEYWORDS.get(rawText.substring(1).trim()) 
        : null;

    if (emoteId != null) {
      NativeBridge.emote(emoteId);
    } else if (lowerText.equals("@aaset") || lowerText.equals("@autohunt")) {
      game.showAutoHunt();
    } else if (!rawText.isEmpty()) {
      // The message goes to the chat tab currently selected in the overlay, encoded with the
      // overlay's shared charset.
      NativeBridge.chatSend(game.logTabIndex, rawText.getBytes(GameOverlay.textCharset));
    }

    // The field is cleared on every path, including after an emote or a command.
    input.setText("");
    InputMethodManager imm = (InputMethodManager) game.getContext()
        .getSystemService("input_method");
    if (imm != null) {
      imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
    }
    // Returning true consumes every editor action, whatever its actionId, so the default IME
    // handling never runs.
    return true;
  }
}
