package unnamed;

/**
 * The process-wide phenotype settings holder; no context is ever registered with it, so it holds
 * nothing yet.
 */
public final class SettingsHolder
{
}
