package unnamed;

/**
 * The configuration part of a PacketData.
 */
public final class Config
{
}
