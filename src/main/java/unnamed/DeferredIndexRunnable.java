/*
 * Captures a request and an index so that process(index) runs later, on whatever thread executes
 * this Runnable.
 */
package unnamed;

public final class DeferredIndexRunnable implements Runnable {
    public final ApiRequest target;
    public final int index;

    public DeferredIndexRunnable(ApiRequest target, int index) {
        this.target = target;
        this.index = index;
    }

    @Override
    public final void run() {
        this.target.process(this.index);
    }
}
