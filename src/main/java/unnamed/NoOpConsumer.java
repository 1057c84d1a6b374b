/*
 * Consumer whose accept does nothing with any argument, including null.
 */
package unnamed;

import androidx.core.util.Consumer;

public final class NoOpConsumer implements Consumer {
    @Override
    public void accept(Object obj) {
    }
}
