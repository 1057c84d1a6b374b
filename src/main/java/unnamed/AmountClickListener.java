package unnamed;

import android.view.View;
import android.widget.FrameLayout;

import com.fenmerix.game.EquipPreviewView;
import com.fenmerix.game.GameOverlay;
import com.fenmerix.game.ItemInfoView;
import com.fenmerix.game.WorldMapView;

/**
 * Click listener of several screens, chosen by kind; target and amount mean what that screen
 * passes. 2: the item card's Preview button (amount = item id). 4: the world map's Mob box
 * (amount = canvas size).
 */
public final class AmountClickListener implements View.OnClickListener
{
    public final Object target;
    public final int amount;
    public final byte kind;

    public AmountClickListener(Object target, int amount, byte kind)
    {
        this.target = target;
        this.amount = amount;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view)
    {
        switch (kind)
        {
            case 0:
            {
                // Auto-hunt Loot tab: the tapped monster becomes the one whose drops are listed.
                com.fenmerix.game.AutoHuntPanel panel = (com.fenmerix.game.AutoHuntPanel) target;
                panel.selectedMob = amount;
                panel.enqueueCommand("@aacfg drops " + amount);
                panel.rebuildPanel();
                return;
            }
            case 1:
            {
                // Bank quick amounts: adds the button's amount to the amount typed so far.
                BankPanel bank = (BankPanel) target;
                bank.amountInput.setText(String.valueOf(bank.selectedAmount() + amount));
                return;
            }
            case 2:
            {
                // Opens the equip preview beside the card, showing the player's look from the
                // inventory's "m" line; DeferredViewTask 2 places it and makes it visible.
                CollectionCardView card = (CollectionCardView) target;
                GameOverlay game = card.gameData;
                if (game.equipPreview == null)
                {
                    game.equipPreview = new EquipPreviewView(card.getContext(), game);
                }
                EquipPreviewView preview = game.equipPreview;
                ItemInfoView inventory = game.getInventoryPanel();
                preview.bodyType = inventory.lookJob;
                preview.hairStyle = inventory.lookHair;
                preview.selectedIndex = amount;
                preview.scale = card.scale;
                if (preview.getParent() == null)
                {
                    game.addView(preview, new FrameLayout.LayoutParams(-2, -2));
                }
                preview.setVisibility(View.INVISIBLE);
                preview.setElevation(game.dp(36.0F));
                preview.rebuild();
                game.post(new DeferredViewTask(game, (byte) 2));
                return;
            }
            case 3:
            {
                // A PIN key (amount = its digit) adds the digit while fewer than 4 are entered.
                com.fenmerix.game.LoginScreenView screen = (com.fenmerix.game.LoginScreenView) target;
                if (screen.pinBuffer.length() < 4)
                {
                    screen.pinBuffer.append(amount);
                    screen.refreshPinDots();
                }
                return;
            }
            case 4:
            {
                WorldMapView map = (WorldMapView) target;
                map.showMobs = !map.showMobs;
                map.rebuild(amount);
                return;
            }
        }
    }
}
