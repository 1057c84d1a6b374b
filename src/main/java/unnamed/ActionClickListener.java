/*
 * One click listener shared by many game views: the byte given at construction picks which action
 * runs, and target is cast to the type that action expects. A target that doesn't match its id
 * fails with ClassCastException only when clicked. Any id outside 0 to 13 falls to the default
 * branch, which dismisses a storage dialog.
 */
package unnamed;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fenmerix.game.BgmPlayer;
import com.fenmerix.game.DispatchTask;
import com.fenmerix.game.DropItemTask;
import com.fenmerix.game.GameOverlay;
import com.fenmerix.game.ItemInfoView;
import com.fenmerix.game.ShopDialog;
import com.fenmerix.game.SkillTooltip;
import com.fenmerix.game.SocialDialog;
import com.fenmerix.game.StorageDialog;

public final class ActionClickListener implements View.OnClickListener {
    /**
     * Selects the switch branch in onClick, so it must be paired with a target of the matching
     * type.
     */
    public final byte actionId;
    public final Object target;

    public ActionClickListener(Object target, byte actionId) {
        this.actionId = actionId;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        byte action = actionId;
        Object obj = target;
        switch (action) {
            case 0:
                ((RadioButton) obj).setChecked(true);
                return;
            case 1:
                ((BankPanel) obj).dialog.dismiss();
                return;
            case 2:
                TextView musicLabel = (TextView) obj;
                // The old value decides whether to stop playback: only turning music off stops it,
                // and turning it on starts nothing here.
                boolean wasOn = BgmPlayer.musicEnabled;
                BgmPlayer.musicEnabled = !wasOn;
                SharedPreferences prefs = BgmPlayer.prefs;
                // With no preferences object, the new setting lives only in the static field and
                // is not saved.
                if (prefs != null) prefs.edit().putBoolean("rh-music", BgmPlayer.musicEnabled).apply();
                if (wasOn) BgmPlayer.stop();
                // The label shows the new state, so a click while music is on displays "Music:
                // Off".
                musicLabel.setText(BgmPlayer.musicEnabled ? "Music: On" : "Music: Off");
                return;
            case 3:
                ((ActionRunnable) obj).run();
                return;
            case 4:
                ((DropItemTask) obj).run();
                return;
            case 5: {
                View ov = ((ItemInfoView) obj).owner.inventoryPanel;
                // GONE, so the hidden overlay also gives up its layout space.
                if (ov != null) ov.setVisibility(View.GONE);
                return;
            }
            case 6:
                GameOverlay go = ((CollectionCardView) obj).gameData;
                // Either detail view may be absent, so each is hidden or dismissed only when
                // present.
                if (go.itemDetail != null) go.itemDetail.setVisibility(View.GONE);
                if (go.equipPreview != null) go.equipPreview.dismiss();
                return;
            case 7:
                ((MailPanel) obj).dialog.dismiss();
                return;
            case 8:
                ((DispatchTask) obj).run();
                return;
            case 9:
                ((RaidView) obj).detach();
                return;
            case 10:
                ((ShopDialog) obj).detailDialog.dismiss();
                return;
            case 11:
                ((SkillTooltip) obj).hide();
                return;
            case 12:
                ((SocialDialog) obj).dialog.dismiss();
                return;
            case 13: {
                // As in case 5, a missing status window is skipped and a present one is hidden
                // with GONE.
                View ov = ((StatusWindowView) obj).gameState.statusWindow;
                if (ov != null) ov.setVisibility(View.GONE);
                return;
            }
            default:
                ((StorageDialog) obj).dialog.dismiss();
                return;
        }
    }
}
