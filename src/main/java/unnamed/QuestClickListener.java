/*
 * A tap opens a dialog on the owner's context showing the quest's title and description.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.View;

import com.fenmerix.game.SocialDialog;

/**
 * A quest card opens its title and full description.
 */
public final class QuestClickListener implements View.OnClickListener
{
    public final SocialDialog owner;
    public final String title;
    public final String description;

    public QuestClickListener(SocialDialog owner, String title, String description, byte kind)
    {
        this.owner = owner;
        this.title = title;
        this.description = description;
    }

    @Override
    public final void onClick(View view)
    {
        // The null listener on OK means the button only dismisses the dialog and runs nothing
        // else.
        new AlertDialog.Builder(owner.context).setTitle(title).setMessage(description)
                .setPositiveButton("OK", null).show();
    }
}
