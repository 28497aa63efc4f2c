// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.level.chunk;

/** The stages a chunk passes through while it is made, in order. */
public class ChunkStatus {
    private static int next;
    public static final ChunkStatus f_62314_ = new ChunkStatus("empty");
    public static final ChunkStatus f_62315_ = new ChunkStatus("structure_starts");
    public static final ChunkStatus f_62316_ = new ChunkStatus("structure_references");
    public static final ChunkStatus f_62317_ = new ChunkStatus("biomes");
    public static final ChunkStatus f_62318_ = new ChunkStatus("noise");
    public static final ChunkStatus f_62319_ = new ChunkStatus("surface");
    public static final ChunkStatus f_62320_ = new ChunkStatus("carvers");
    public static final ChunkStatus f_62322_ = new ChunkStatus("features");
    public static final ChunkStatus f_62323_ = new ChunkStatus("light");
    public static final ChunkStatus f_62324_ = new ChunkStatus("spawn");
    public static final ChunkStatus f_62326_ = new ChunkStatus("full");
    public static final ChunkStatus EMPTY = f_62314_;
    public static final ChunkStatus STRUCTURE_STARTS = f_62315_;
    public static final ChunkStatus FEATURES = f_62322_;
    public static final ChunkStatus FULL = f_62326_;

    /**
     * Only a name and an index are kept; the game's statuses also carry their generation task,
     * neighbour range and heightmaps.
     */
    private final String name;
    private final int index;

    private ChunkStatus(String name) { this.name = name; this.index = next++; }

    public int m_62445_() { return index; }
    public boolean m_62427_(ChunkStatus other) { return index >= other.index; }
    public boolean isOrAfter(ChunkStatus other) { return m_62427_(other); }
    public String m_62467_() { return name; }
    @Override public String toString() { return name; }
}
