package androidx.core.util;

/**
 * Stand-in for androidx.core.util.Consumer (androidx core), with just the member the code
 * implements.
 */
public interface Consumer
{
    void accept(Object value);
}
