package unnamed;

import android.content.Intent;

/**
 * Turns an activity result into the value its callback gets.
 */
public interface ResultContract
{
    Object parseResult(int resultCode, Intent intent);
}
