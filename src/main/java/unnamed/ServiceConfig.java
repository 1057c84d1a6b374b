package unnamed;

import android.content.Context;
import android.content.Intent;

/**
 * Names a service to bind: its start action in a package.
 */
public final class ServiceConfig
{
    public String action;

    public String packageName;

    public final Intent getIntent(final Context context)
    {
        return new Intent(this.action).setPackage(this.packageName);
    }
}
