/*
 * Menu provider that adds no items and reports every selection as unhandled by returning false.
 */
package unnamed;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.core.view.MenuProvider;

public final class MenuProviderStub implements MenuProvider {
    @Override
    public void onCreateMenu(Menu menu, MenuInflater menuInflater) {}

    @Override
    public boolean onMenuItemSelected(MenuItem menuItem) {
        return false;
    }
}
