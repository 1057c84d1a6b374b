package unnamed;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;

import com.fenmerix.game.AttachmentPanel;
import com.fenmerix.game.EmotionListView;
import com.fenmerix.game.GameOverlay;
import com.fenmerix.game.MainActivity;

/**
 * A {@link android.view.View.OnClickListener} that holds an ID.
 */
public final class MenuClickListener implements View.OnClickListener {
    /**
     * The id picks the action for one menu button; many actions clear the menu badges first.
     */
    public final byte id;
    public final GameOverlay panel;

    public MenuClickListener(GameOverlay panel, byte id) {
        this.id = id;
        this.panel = panel;
    }

    @Override
    public final void onClick(View view) {
        byte b = this.id;
        GameOverlay panel = this.panel;
        switch (b) {
            case 0:
                panel.toggleStatus();
                return;
            case 1:
                panel.setMenuBadges(true);
                return;
            case 2:
                panel.showInventoryHint = !panel.showInventoryHint;
                // The toggle is saved under "rhBattleMessages" in the "ui" preferences; apply
                // writes in the background.
                panel.getContext().getSharedPreferences("ui", 0).edit().putBoolean("rhBattleMessages", panel.showInventoryHint).apply();
                panel.refreshMuteButton();
                panel.refreshChatLog();
                return;
            case 3:
                SharedPreferences prefs = panel.getContext().getSharedPreferences("ui", 0);
                String[] names = GameOverlay.logTabNames;
                // Prefilled with the current channel's option per log tab; the dialog edits this
                // same array, and only Save hands it to the saver, so Cancel discards the edits.
                boolean[] vals = new boolean[names.length];
                for (int idx = 0; idx < vals.length; ++idx)
                    vals[idx] = panel.isChatOptionOn(panel.logTabIndex, idx);
                new AlertDialog.Builder(panel.getContext())
                        .setTitle("Chat options · " + GameOverlay.chatChannelNames[panel.logTabIndex])
                        .setMultiChoiceItems(names, vals, new MultiChoiceListener(vals))
                        .setPositiveButton("Save", new ChatOptionsSaver(panel, prefs, vals, (byte) 1))
                        .setNegativeButton("Cancel", null).show();
                return;
            case 4:
                panel.setPanelsVisible(true);
                return;
            case 5:
                panel.setPanelsVisible(false);
                return;
            case 6:
                // Created once on first use and hidden, so the toggle below shows it on the first
                // tap.
                if (panel.menuPanel == null) {
                    panel.menuPanel = new EmotionListView(panel.getContext(), panel);
                    // 8388627 is Gravity START | CENTER_VERTICAL.
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, 8388627);
                    // The margin is 3% of the overlay width, for example 32px on a 1080px-wide
                    // overlay.
                    lp.leftMargin = Math.round((float) panel.getWidth() * 0.03f);
                    panel.addView(panel.menuPanel, lp);
                    panel.menuPanel.setVisibility(View.GONE);
                }
                boolean show = panel.menuPanel.getVisibility() != View.VISIBLE;
                panel.menuPanel.setVisibility(show ? View.VISIBLE : View.GONE);
                if (show) {
                    panel.menuPanel.bringToFront();
                    // The scale is uiScale × 1.5 × 412 / 600, about 1.03 × uiScale.
                    panel.menuPanel.rebuild((panel.uiScale * 1.5f) * 412.0f / 600.0f);
                }
                return;
            case 7:
                final DeferredViewTask task = panel.skillRefreshTask;
                Handler handler = panel.mainHandler;
                show = panel.statusRow.getVisibility() != View.VISIBLE;
                panel.statusRow.setVisibility(show ? View.VISIBLE : View.GONE);
                // Any pending hide is removed before reposting, so repeated taps do not stack; it
                // runs 3.5 s after showing.
                handler.removeCallbacks(task);
                if (show)
                    handler.postDelayed(task, 3500L);
                return;
            case 8:
                panel.setMenuBadges(false);
                return;
            case 9:
                panel.setMenuBadges(false);
                panel.ensureOverlays().selectTab(1);
                return;
            case 10:
                panel.setMenuBadges(false);
                panel.getCardPanel().update("status", "manual");
                return;
            case 11:
                panel.setMenuBadges(false);
                ((MainActivity) panel.getContext()).batterySaver();
                return;
            case 12:
                panel.showSkillTree(-1);
                return;
            case 13:
                panel.setMenuBadges(false);
                return;
            case 14:
                panel.showSettings(false);
                return;
            case 15:
                panel.setMenuBadges(false);
                panel.hideSkillTree();
                panel.getInventoryPanel().setVisibility(View.VISIBLE);
                panel.getInventoryPanel().bringToFront();
                panel.refreshInventoryPanel();
                return;
            case 16:
                panel.setMenuBadges(false);
                if (panel.inventoryOverlay != null)
                    panel.inventoryOverlay.setVisibility(View.GONE);
                if (panel.equipOverlay == null) {
                    panel.equipOverlay = new AttachmentPanel(panel.getContext(), panel);
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, 8388627);
                    lp.leftMargin = Math.round((float) panel.getWidth() * 0.03f);
                    panel.addView(panel.equipOverlay, lp);
                }
                panel.equipOverlay.setVisibility(View.VISIBLE);
                panel.equipOverlay.bringToFront();
                panel.rebuildEquipPanel();
                return;
            case 17:
                panel.showSkillTree(-1);
                return;
            case 18:
                panel.setMenuBadges(false);
                if (panel.inventoryOverlay != null)
                    panel.inventoryOverlay.setVisibility(View.GONE);
                if (panel.statusOverlay == null) {
                    panel.statusOverlay = new StatusWindowView(panel.getContext(), panel);
                    // 8388629 is Gravity END | CENTER_VERTICAL, placing this overlay on the side
                    // opposite the equip panel.
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, 8388629);
                    lp.rightMargin = Math.round((float) panel.getWidth() * 0.03f);
                    panel.addView(panel.statusOverlay, lp);
                    panel.statusId = -1;
                }
                panel.statusOverlay.setVisibility(View.VISIBLE);
                panel.statusOverlay.bringToFront();
                panel.refreshStatusState();
                panel.statusOverlay.rebuild(panel.uiScale);
                return;
            case 19:
                panel.setMenuBadges(false);
                panel.toggleStatus();
                return;
            case 20:
                panel.setMenuBadges(false);
                panel.ensureOverlays().selectTab(2);
                return;
            case 21:
                panel.showMinimap();
                return;
            case 22:
                panel.setMenuBadges(false);
                panel.ensureOverlays().selectTab(0);
                return;
            case 23:
                panel.setExtraSlotsVisible(!panel.extraSlotsShown);
                return;
            case 24:
                panel.setMenuBadges(false);
                panel.hideSkillTree();
                panel.getInventoryPanel().setVisibility(View.VISIBLE);
                panel.getInventoryPanel().bringToFront();
                panel.refreshInventoryPanel();
                return;
            case 25:
                boolean wasShown = panel.toastShown;
                panel.toastShown = !wasShown;
                // The rows become visible again when the flag was set, so a true toastShown means
                // they are hidden.
                int val = wasShown ? View.VISIBLE : View.GONE;
                panel.hotbarRow.setVisibility(val);
                panel.leftSlotFrame.setVisibility(val);
                panel.middleSlotFrame.setVisibility(val);
                panel.baseExpLabel.setText(wasShown ? "−" : "");
                panel.baseExpLabel.setForeground(wasShown ? null : new HighlightDrawable(panel));
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) panel.baseExpLabel.getLayoutParams();
                // The label sits at 318dp when the rows are restored and moves to 10dp when they
                // are collapsed.
                lp.leftMargin = panel.dp(wasShown ? 318.0f : 10.0f);
                lp.width = panel.dp(44.0f);
                panel.baseExpLabel.setPadding(panel.dp(10.0f), 0, panel.dp(10.0f), 0);
                panel.baseExpLabel.setLayoutParams(lp);
                return;
            default:
                // Any id above 25 toggles the minimised state.
                panel.setMinimized(!panel.minimized);
                return;
        }
    }
}
