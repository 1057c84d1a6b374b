package unnamed;

import android.content.Intent;

/**
 * A fragment, as far as results reach it.
 */
public interface FragmentNode
{
    void deliverResult(int requestCode, int resultCode, Intent data);

    void onPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
