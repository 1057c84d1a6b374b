/*
 * Handles clicks for several unrelated buttons with one class. The kind byte picks the action and
 * target is cast to the type that action needs. Kind 0 closes the cash shop, 1 dismisses a panel
 * and sends a chat command, 2 forwards to PackSetup, 3 submits a shop basket, 4 raises a skill,
 * and any other kind sets a hotkey and closes the skill tree.
 */
package com.fenmerix.game;

import android.view.View;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import unnamed.OverlayPanel;
import unnamed.SkillInfoLayout;

public final class MenuClickListener implements View.OnClickListener {
    public final byte kind;
    public final Object target;

    public MenuClickListener(Object target, byte kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        byte b = this.kind;
        Object obj = this.target;
        switch (b) {
            case 0:
                CashShopView cashShopView = (CashShopView) obj;
                cashShopView.getClass();
                // The close request goes to native code before the view clears its own state.
                NativeBridge.cashAction("close", 0, null);
                cashShopView.reset();
                return;
            case 1:
                OverlayPanel overlayPanel = (OverlayPanel) obj;
                overlayPanel.dismiss();
                GameOverlay gameOverlay = overlayPanel.host;
                gameOverlay.getClass();
                // The command text is encoded with GameOverlay.textCharset before sending.
                NativeBridge.chatSend(0, "@guardian".getBytes(GameOverlay.textCharset));
                return;
            case 2:
                ((PackSetup) obj).onRetryClick(view);
                return;
            case 3:
                int action;
                ShopDialog shopDialog = (ShopDialog) obj;
                LinkedHashMap linkedHashMap = shopDialog.items;
                // An empty basket sends nothing and leaves the dialog open.
                if (!linkedHashMap.isEmpty()) {
                    // Sent as "key:amount" pairs separated by commas.
                    StringBuilder stringBuilder = new StringBuilder();
                    // LinkedHashMap keeps the order items were added, so entries {"501":[3],
                    // "502":[1]} go out as "501:3,502:1"; only the first int of each value is
                    // sent.
                    for (Map.Entry entry : (Set<Map.Entry>) linkedHashMap.entrySet()) {
                        if (stringBuilder.length() > 0) {
                            stringBuilder.append(',');
                        }
                        stringBuilder.append((String) entry.getKey());
                        stringBuilder.append(':');
                        stringBuilder.append(((int[]) entry.getValue())[0]);
                    }
                    // The dismiss listener is cleared first, so dismissing after a submit does not
                    // run it.
                    shopDialog.detailDialog.setOnDismissListener(null);
                    int mode = shopDialog.shopMode;
                    // Shop mode 2 sends action 2, mode 4 sends action 5, and every other mode
                    // sends action 3.
                    if (mode == 2) {
                        action = 2;
                    } else if (mode == 4) {
                        action = 5;
                    } else {
                        action = 3;
                    }
                    NativeBridge.shop(action, stringBuilder.toString());
                    shopDialog.detailDialog.dismiss();
                    return;
                }
                return;
            case 4:
                NativeBridge.skillUp(((Integer) obj).intValue());
                return;
            default:
                SkillInfoLayout skillInfoLayout = (SkillInfoLayout) obj;
                GameOverlay game = skillInfoLayout.gameScreen;
                int level = skillInfoLayout.selectedLevel;
                game.getClass();
                // The selected level is passed with false and two zeros, then the skill tree is
                // closed.
                NativeBridge.setHotkey(level, false, 0, 0);
                game.closeSkillTree();
                return;
        }
    }
}
