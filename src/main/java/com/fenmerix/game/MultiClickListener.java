/*
 * Dispatches clicks on the kind byte, using target, data and index differently per kind. Kind 0
 * drops an inventory item: a single item is dropped at once, and a stack opens an amount overlay
 * inside the ItemInfoView that is handled by DropItemTask. Kind 1 selects a character slot and
 * enters the game on a second tap. Kind 2 checks a new character name and sends the create
 * request. Any other kind stores a mail key and index on the panel and asks for that mail.
 */
package com.fenmerix.game;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.nio.charset.Charset;
import java.util.List;

import unnamed.ActionClickListener;
import unnamed.ActionRunnable;
import unnamed.MailPanel;
import unnamed.SearchActionListener;

public final class MultiClickListener implements View.OnClickListener {
    public final byte kind;
    public final Object target;
    public final int index;
    public final Object data;

    public MultiClickListener(Object target, Object data, int index, byte kind) {
        this.kind = kind;
        this.target = target;
        this.data = data;
        this.index = index;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.index;
        switch (kind) {
            case 0:
                ItemInfoView itemInfoView = (ItemInfoView) target;
                long[] item = (long[]) data;
                itemInfoView.getClass();
                long count = item[2];
                // A count of one or less, zero included, drops exactly one item with no prompt.
                if (count <= 1) {
                    NativeBridge.itemAction("drop", i, 1);
                    return;
                }
                // Stacked items ask for the amount to drop first.
                int amount = (int) count;
                FrameLayout frameLayout = new FrameLayout(itemInfoView.getContext());
                // The overlay is dimmed and clickable, so taps do not reach the views beneath it.
                frameLayout.setBackgroundColor(Integer.MIN_VALUE);
                frameLayout.setClickable(true);
                // The high elevation draws the overlay above its sibling views.
                frameLayout.setElevation(itemInfoView.dp(30.0f));
                LinearLayout panel = new LinearLayout(itemInfoView.getContext());
                panel.setOrientation(1);
                panel.setPadding(itemInfoView.dp(24.0f), itemInfoView.dp(20.0f), itemInfoView.dp(24.0f), itemInfoView.dp(20.0f));
                panel.setBackground(itemInfoView.makeBackground(-234090984, 1726530154, 22.0f, 1.0f));
                // The stack size is the upper bound shown, for example "How many? (1 - 12)" for a
                // stack of 12.
                panel.addView(itemInfoView.makeLabel("How many? (1 - " + amount + ")", 21.0f, -725021, true));
                EditText editText = new EditText(itemInfoView.getContext());
                editText.setInputType(2);
                editText.setImeOptions(268435462);
                // The field starts with the whole stack selected, so typing replaces it.
                editText.setText(String.valueOf(amount));
                editText.setSelectAllOnFocus(true);
                editText.setTextColor(-725021);
                editText.setTextSize(0, itemInfoView.dp(22.0f));
                editText.setBackground(itemInfoView.makeBackground(-14999501, 1944633962, 14.0f, 1.0f));
                editText.setPadding(itemInfoView.dp(14.0f), 0, itemInfoView.dp(14.0f), 0);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, itemInfoView.dp(60.0f));
                itemInfoView.applyTopMargin(layoutParams);
                panel.addView(editText, layoutParams);
                LinearLayout linearLayout = new LinearLayout(itemInfoView.getContext());
                TextView cancelButton = itemInfoView.createButton("Cancel", 19.0f, 0, 788529151, -1843761, false);
                TextView dropButton = itemInfoView.createButton("Drop", 21.0f, -1523094, 0, -15068152, true);
                // One dismiss action serves both Cancel and the drop task, so either path removes
                // the overlay.
                ActionRunnable dismissAction = new ActionRunnable(itemInfoView, editText, frameLayout);
                cancelButton.setOnClickListener(new ActionClickListener(dismissAction, (byte) 3));
                DropItemTask dropAction = new DropItemTask(amount, editText, i, dismissAction);
                dropButton.setOnClickListener(new ActionClickListener(dropAction, (byte) 4));
                // The keyboard's editor action runs the same drop task as the Drop button.
                editText.setOnEditorActionListener(new SearchActionListener(dropAction, (byte) 1));
                linearLayout.addView(cancelButton, new LinearLayout.LayoutParams(0, itemInfoView.dp(56.0f), 1.0f));
                LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(0, itemInfoView.dp(56.0f), 1.0f);
                layoutParams2.leftMargin = itemInfoView.dp(10.0f);
                linearLayout.addView(dropButton, layoutParams2);
                LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(-1, -2);
                itemInfoView.applyTopMargin(layoutParams3);
                panel.addView(linearLayout, layoutParams3);
                // The dialog panel is 420 dp wide and centred in the overlay.
                frameLayout.addView(panel, new FrameLayout.LayoutParams(itemInfoView.dp(420.0f), -2, 17));
                // The overlay fills the whole inventory view.
                itemInfoView.addView(frameLayout, new FrameLayout.LayoutParams(-1, -1));
                // Focus is requested only after the field is attached to the view tree.
                editText.requestFocus();
                return;
            case 1:
                LoginScreenView loginScreenView = (LoginScreenView) target;
                List list = (List) data;
                // A second tap on the selected slot enters the game.
                if (loginScreenView.selectedCharId == i) {
                    NativeBridge.selectChar(i);
                    loginScreenView.showBusyScreen("Entering the world\u2026");
                    return;
                }
                loginScreenView.selectedCharId = i;
                // Tapping a different slot only moves the selection and redraws the list.
                loginScreenView.showCharacterSelect(list);
                return;
            case 2:
                LoginScreenView screen = (LoginScreenView) target;
                EditText nameField = (EditText) data;
                String trim = nameField.getText().toString().trim();
                // Only the minimum length is checked here; a name under 4 characters after
                // trimming shows the hint in a warning colour and sends nothing.
                if (trim.length() < 4) {
                    screen.hintLabel.setTextColor(-24927);
                    screen.hintLabel.setText("Use 4 to 23 letters or numbers for the name.");
                    return;
                }
                // The keyboard is hidden and the hint switches to a progress message before the
                // request goes out.
                screen.hideKeyboard();
                screen.hintLabel.setTextColor(-3554638);
                screen.hintLabel.setText("Creating\u2026");
                // The name is sent as EUC-KR bytes. The slot comes from index, and the male
                // flag is sent as 1 or 0.
                NativeBridge.makeChar(trim.getBytes(Charset.forName("EUC-KR")), i, screen.hairColor, screen.hairStyle, screen.male ? 1 : 0);
                return;
            default:
                MailPanel mailPanel = (MailPanel) target;
                mailPanel.mailKey = (String) data;
                mailPanel.mailIndex = i;
                // The request uses request type 2 with the same index and key that were just
                // stored on the panel.
                NativeBridge.mail(2, i, mailPanel.mailKey);
                return;
        }
    }

    /**
     * Fixes kind 1 for taps in the character list.
     */
    public MultiClickListener(LoginScreenView target, int index, List data) {
        kind = 1;
        this.target = target;
        this.index = index;
        this.data = data;
    }
}
