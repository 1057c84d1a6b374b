/*
 * A holder made only of fields, pairing a packet's raw bytes with related objects. Callers set and
 * read its public fields directly.
 */
package unnamed;

import java.util.ArrayList;

public final class PacketData {
    public byte[] rawBytes;
    public HeaderInfo meta;
    public Options options;
    public ArrayList entries;
    public Config config;
    public Settings settings;
    public ArrayList items;
    public Double score;
    public Body body;
}
