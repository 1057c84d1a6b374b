package unnamed;

/**
 * The body part of a PacketData.
 */
public final class Body
{
}
