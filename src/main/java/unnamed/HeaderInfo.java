package unnamed;

/**
 * The header part of a PacketData.
 */
public final class HeaderInfo
{
}
