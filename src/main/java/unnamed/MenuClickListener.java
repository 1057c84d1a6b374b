/*
 * Handles clicks for many overlay buttons with one class, where each instance's id picks an action
 * on the shared GameOverlay. Most actions close the menu first and then open or toggle a panel.
 * Child views such as the emotion list, equip panel and status window are created lazily on first
 * use, attached to the overlay and only shown or hidden afterwards. Some toggles are also saved to
 * the "ui" preferences.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;

import com.fenmerix.game.EquipPanel;
import com.fenmerix.game.EmotionListView;
import com.fenmerix.game.GameOverlay;
import com.fenmerix.game.MainActivity;

/**
 * A {@link android.view.View.OnClickListener} that holds an ID.
 */
public final class MenuClickListener implements View.OnClickListener {
    /**
     * Ids 0 to 25 have their own cases, and every other value toggles minimizedRight.
     */
    public final byte id;
    public final GameOverlay panel;

    public MenuClickListener(GameOverlay panel, byte id) {
        this.id = id;
        this.panel = panel;
    }

    @Override
    public final void onClick(View view) {
        GameOverlay panel = this.panel;
        switch (this.id) {
            case 0:
                panel.toggleAutoHunt();
                return;
            case 1:
                panel.setMenuVisible(true);
                return;
            case 2:
                // The flag is flipped and saved first, then the mute button and chat log are
                // refreshed so both read the new value.
                panel.battleMessagesShown = !panel.battleMessagesShown;
                panel.getContext().getSharedPreferences("ui", 0).edit().putBoolean("rhBattleMessages", panel.battleMessagesShown).apply();
                panel.refreshMuteButton();
                panel.refreshChatLog();
                return;
            case 3:
                SharedPreferences prefs = panel.getContext().getSharedPreferences("ui", 0);
                String[] names = GameOverlay.CHAT_OPTION_NAMES;
                // Preloads the current on/off values for the selected log tab so the dialog opens
                // with the matching boxes ticked.
                boolean[] vals = new boolean[names.length];
                for (int idx = 0; idx < vals.length; ++idx)
                    vals[idx] = panel.isChatOptionOn(panel.logTabIndex, idx);
                // The same vals array is passed to both the item listener and the Save handler.
                // Cancel has no listener of its own.
                new AlertDialog.Builder(panel.getContext())
                        .setTitle("Chat options · " + GameOverlay.CHAT_CHANNEL_NAMES[panel.logTabIndex])
                        .setMultiChoiceItems(names, vals, new MultiChoiceListener(vals))
                        .setPositiveButton("Save", new ChatOptionsSaver(panel, prefs, vals, (byte) 1))
                        .setNegativeButton("Cancel", null).show();
                return;
            case 4:
                panel.setChatCompact(true);
                return;
            case 5:
                panel.setChatCompact(false);
                return;
            case 6:
                // The emotion list is built once and attached hidden, with a left margin of 3% of
                // the overlay width. Example: a 1000 px wide overlay gives a 30 px margin.
                if (panel.emotionList == null) {
                    panel.emotionList = new EmotionListView(panel.getContext(), panel);
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, 8388627);
                    lp.leftMargin = Math.round((float) panel.getWidth() * 0.03f);
                    panel.addView(panel.emotionList, lp);
                    panel.emotionList.setVisibility(View.GONE);
                }
                // show is true while the list is hidden, so each click flips its visibility.
                boolean show = panel.emotionList.getVisibility() != View.VISIBLE;
                panel.emotionList.setVisibility(show ? View.VISIBLE : View.GONE);
                if (show) {
                    panel.emotionList.bringToFront();
                    // The rebuild scale is uiScale × 1.5 × 412 / 600. At uiScale 1.0 that is 618 /
                    // 600 = 1.03.
                    panel.emotionList.rebuild((panel.uiScale * 1.5f) * 412.0f / 600.0f);
                }
                return;
            case 7:
                final DeferredViewTask task = panel.skillRefreshTask;
                Handler handler = panel.mainHandler;
                show = panel.cameraRow.getVisibility() != View.VISIBLE;
                panel.cameraRow.setVisibility(show ? View.VISIBLE : View.GONE);
                // Any pending post of the task is removed first so repeated clicks here don't
                // queue it twice. It is posted again for 3.5 s later only when the row was just
                // shown.
                handler.removeCallbacks(task);
                if (show)
                    handler.postDelayed(task, 3500L);
                return;
            case 8:
                panel.setMenuVisible(false);
                return;
            case 9:
                panel.setMenuVisible(false);
                // Cases 9, 20 and 22 differ only in the page number passed to show.
                panel.ensureSessionMonitor().show(1);
                return;
            case 10:
                panel.setMenuVisible(false);
                panel.getLoginGiftPanel().requestClaim("status", "manual");
                return;
            case 11:
                panel.setMenuVisible(false);
                ((MainActivity) panel.getContext()).batterySaver();
                return;
            case 12:
                panel.showSkillTree(-1);
                return;
            case 13:
                panel.setMenuVisible(false);
                return;
            case 14:
                panel.showRespawn(false);
                return;
            case 15:
                panel.setMenuVisible(false);
                panel.closeSkillTree();
                // The skill tree is closed before the inventory is shown and raised. Case 24 runs
                // the same steps.
                panel.getInventoryPanel().setVisibility(View.VISIBLE);
                panel.getInventoryPanel().bringToFront();
                panel.rebuildInventoryPanel();
                return;
            case 16:
                panel.setMenuVisible(false);
                // Only an existing inventory panel is hidden; a null field is skipped.
                if (panel.inventoryPanel != null)
                    panel.inventoryPanel.setVisibility(View.GONE);
                if (panel.equipPanel == null) {
                    panel.equipPanel = new EquipPanel(panel.getContext(), panel);
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, 8388627);
                    lp.leftMargin = Math.round((float) panel.getWidth() * 0.03f);
                    panel.addView(panel.equipPanel, lp);
                }
                panel.equipPanel.setVisibility(View.VISIBLE);
                panel.equipPanel.bringToFront();
                panel.rebuildEquipPanel();
                return;
            case 17:
                panel.showSkillTree(-1);
                return;
            case 18:
                panel.setMenuVisible(false);
                if (panel.inventoryPanel != null)
                    panel.inventoryPanel.setVisibility(View.GONE);
                if (panel.statusWindow == null) {
                    panel.statusWindow = new StatusWindowView(panel.getContext(), panel);
                    // Unlike the equip panel, the status window uses its own gravity value and a
                    // right margin of 3% of the overlay width.
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, 8388629);
                    lp.rightMargin = Math.round((float) panel.getWidth() * 0.03f);
                    panel.addView(panel.statusWindow, lp);
                    // statusId is reset to -1 only when the window is first created.
                    // refreshStatusState still runs before rebuild on every opening.
                    panel.statusId = -1;
                }
                panel.statusWindow.setVisibility(View.VISIBLE);
                panel.statusWindow.bringToFront();
                panel.refreshStatusState();
                panel.statusWindow.rebuild(panel.uiScale);
                return;
            case 19:
                panel.setMenuVisible(false);
                panel.toggleAutoHunt();
                return;
            case 20:
                panel.setMenuVisible(false);
                panel.ensureSessionMonitor().show(2);
                return;
            case 21:
                panel.showWorldMap();
                return;
            case 22:
                panel.setMenuVisible(false);
                panel.ensureSessionMonitor().show(0);
                return;
            case 23:
                panel.setExtraSlotsShown(!panel.extraSlotsShown);
                return;
            case 24:
                panel.setMenuVisible(false);
                panel.closeSkillTree();
                panel.getInventoryPanel().setVisibility(View.VISIBLE);
                panel.getInventoryPanel().bringToFront();
                panel.rebuildInventoryPanel();
                return;
            case 25:
                boolean wasCollapsed = panel.portraitCollapsed;
                panel.portraitCollapsed = !wasCollapsed;
                // The rows become visible again when the flag was set, so a true portraitCollapsed means
                // they are hidden.
                int val = wasCollapsed ? View.VISIBLE : View.GONE;
                panel.portraitCard.setVisibility(val);
                panel.menuButton.setVisibility(val);
                panel.inventoryButton.setVisibility(val);
                // Expanding shows the minus text and clears the foreground. Collapsing empties the
                // text and sets a PlusSignDrawable instead.
                panel.collapseButton.setText(wasCollapsed ? "−" : "");
                panel.collapseButton.setForeground(wasCollapsed ? null : new PlusSignDrawable(panel));
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) panel.collapseButton.getLayoutParams();
                // When expanded the button sits 318 dp from the left, and when collapsed at 10 dp.
                // Width and padding are the same in both cases.
                lp.leftMargin = panel.dp(wasCollapsed ? 318.0f : 10.0f);
                lp.width = panel.dp(44.0f);
                panel.collapseButton.setPadding(panel.dp(10.0f), 0, panel.dp(10.0f), 0);
                panel.collapseButton.setLayoutParams(lp);
                return;
            default:
                // Reached by every id not listed above, including negative byte values.
                panel.setMinimizedRight(!panel.minimizedRight);
                return;
        }
    }
}
