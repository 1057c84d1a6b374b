/*
 * Routes a click to one of two hosts, chosen by which constructor ran. A storage dialog is asked
 * to prompt for an amount, or a world map shows a popup menu of a group's entries. mode records
 * the constructor used, and onClick casts target and payload back to the matching types.
 */
package unnamed;

import android.view.View;
import android.widget.PopupMenu;

import java.util.List;

public final class PromptClickListener implements View.OnClickListener {

    public final byte mode;

    public final Object target;

    public final int index;

    public final Object payload;

    /**
     * Mode 0; slot[2] is read on click, so slot needs at least three elements.
     */
    public PromptClickListener(com.fenmerix.game.StorageDialog game, int index, long[] slot) {
        this.mode = 0;
        this.target = game;
        this.index = index;
        this.payload = slot;
    }

    public PromptClickListener(com.fenmerix.game.WorldMapView game, List group, int index) {
        this.mode = 1;
        this.target = game;
        this.payload = group;
        this.index = index;
    }

    @Override
    public final void onClick(View context) {
        byte mode = this.mode;
        int index = this.index;
        Object payload = this.payload;
        Object target = this.target;
        switch (mode) {
            case 0:
                {
                    com.fenmerix.game.StorageDialog game = (com.fenmerix.game.StorageDialog) target;

                    long[] slot = (long[]) payload;
                    // slot[2] is narrowed to an int before it is passed as the prompt's count.
                    game.promptAmount(0, index, (int) slot[2], "Store how many?");
                    break;
                }
            // Reached only by mode 1, the only other value a constructor sets.
            default:
                {

                    com.fenmerix.game.WorldMapView game = (com.fenmerix.game.WorldMapView) target;
                    List group = (List) payload;

                    // The clicked view serves as the menu's anchor.
                    PopupMenu menu = new PopupMenu(game.getContext(), context);
                    for (int i = 0; i < group.size(); i++) {
                        // Item id and order equal the list position, and every element of group
                        // must be an MapWorld.
                        menu.getMenu().add(0, i, i, ((MapWorld) group.get(i)).description);
                    }
                    // The listener gets the index fixed at construction, not the chosen item; the
                    // chosen item's id is its list position.
                    menu.setOnMenuItemClickListener(new MapMenuItemListener(game, index));
                    menu.show();
                    break;
                }
        }
    }
}
