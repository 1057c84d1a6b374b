package unnamed;

import com.fenmerix.game.LoginScreenView;

/** Shows the Google sign-in and account-link steps on the owner's login card. */
public class ProviderResolver
{
    public final Object owner;

    public ProviderResolver(Object owner)
    {
        this.owner = owner;
    }

    public final void showStatus(String text, boolean warning)
    {
        ((LoginScreenView) owner).showMessage(text, warning);
    }
}
