package unnamed;

/**
 * The settings part of a PacketData.
 */
public final class Settings
{
}
