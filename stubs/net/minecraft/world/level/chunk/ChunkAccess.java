// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.level.chunk;

import java.util.HashMap;
import java.util.Map;

import it.unimi.dsi.fastutil.longs.LongSet;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

/** A 16-wide column of a level, seen through the level's own block storage. */
public abstract class ChunkAccess implements BlockGetter {
    protected final Level f_187603_;
    protected final ChunkPos f_187604_;
    private final LevelChunkSection[] sections;
    private final Map<Structure, StructureStart> starts = new HashMap<>();
    private final Map<Structure, LongSet> references = new HashMap<>();
    private final Map<Heightmap.Types, Heightmap> heightmaps = new HashMap<>();
    private boolean unsaved;
    private ChunkStatus status = ChunkStatus.f_62326_;

    protected ChunkAccess(Level level, ChunkPos pos) {
        this.f_187603_ = level;
        this.f_187604_ = pos;
        this.sections = new LevelChunkSection[level.m_151559_()];
        for (int i = 0; i < sections.length; i++) sections[i] = new LevelChunkSection(level, pos.x, level.m_151560_() + i, pos.z);
    }

    public Level level() { return f_187603_; }
    public ChunkPos m_7697_() { return f_187604_; }
    public ChunkPos getPos() { return m_7697_(); }
    public LevelChunkSection[] m_7103_() { return sections; }
    public LevelChunkSection[] getSections() { return m_7103_(); }
    public LevelChunkSection m_183278_(int index) { return sections[index]; }
    public LevelChunkSection getSection(int index) { return m_183278_(index); }

    @Override public int m_141928_() { return f_187603_.m_141928_(); }
    @Override public int m_141937_() { return f_187603_.m_141937_(); }
    /**
     * Reads go to the level at the exact position, so one outside this chunk is not folded into
     * it; the game's LevelChunk reads its own sections with x, y and z masked to 0..15.
     */
    @Override public BlockState m_8055_(BlockPos pos) { return f_187603_.m_8055_(pos); }
    @Override public BlockEntity m_7702_(BlockPos pos) { return f_187603_.m_7702_(pos); }

    public BlockState m_6978_(BlockPos pos, BlockState state, boolean moved) {
        BlockState old = f_187603_.m_8055_(pos);
        // The write goes through the level and the old state is always returned; the game's
        // LevelChunk writes its section directly, updates heightmaps and returns null when the
        // state is unchanged.
        f_187603_.m_7731_(pos, state, 2 | (moved ? 64 : 0));
        return old;
    }
    public BlockState setBlockState(BlockPos pos, BlockState state, boolean moved) { return m_6978_(pos, state, moved); }

    /** The y of the top block that passes the heightmap's test in a column (local x, z). */
    public int m_5885_(Heightmap.Types type, int x, int z) {
        return f_187603_.m_6924_(type, f_187604_.m_45604_() + (x & 15), f_187604_.m_45605_() + (z & 15)) - 1;
    }
    public int getHeight(Heightmap.Types type, int x, int z) { return m_5885_(type, x, z); }

    /** The stored heightmap of a type (heights here are read from the level; updates are kept only by it). */
    public Heightmap m_6005_(Heightmap.Types type) { return heightmaps.computeIfAbsent(type, t -> new Heightmap(this, t)); }
    public Heightmap getOrCreateHeightmapUnprimed(Heightmap.Types type) { return m_6005_(type); }

    public ChunkStatus m_6415_() { return status; }
    public ChunkStatus getStatus() { return m_6415_(); }
    public void setStatus(ChunkStatus status) { this.status = status; }

    public Map<Structure, StructureStart> m_6633_() { return starts; }
    public Map<Structure, StructureStart> m_5928_() { return starts; }
    public Map<Structure, StructureStart> getAllStarts() { return m_5928_(); }
    public StructureStart m_213652_(Structure s) { return starts.get(s); }
    public StructureStart getStartForStructure(Structure s) { return m_213652_(s); }
    public void m_213792_(Structure s, StructureStart start) { starts.put(s, start); }
    public Map<Structure, LongSet> m_62769_() { return references; }
    public Map<Structure, LongSet> getAllReferences() { return m_62769_(); }

    public void m_8092_(boolean unsaved) { this.unsaved = unsaved; }
    public void setUnsaved(boolean unsaved) { m_8092_(unsaved); }
    public boolean m_6344_() { return unsaved; }
    public boolean isUnsaved() { return m_6344_(); }
}
