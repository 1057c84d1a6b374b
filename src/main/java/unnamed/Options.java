package unnamed;

/**
 * The options part of a PacketData.
 */
public final class Options
{
}
