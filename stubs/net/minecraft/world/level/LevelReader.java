// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkStatus;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;

/** Reads a level: blocks, heights, biomes, chunks, collisions. */
public interface LevelReader extends BlockGetter {
    Holder<Biome> m_204166_(BlockPos pos);
    int m_6924_(Heightmap.Types type, int x, int z);
    ChunkAccess m_6522_(int x, int z, ChunkStatus status, boolean create);
    boolean m_7232_(int x, int z);
    boolean m_5776_();
    RegistryAccess m_9598_();
    DimensionType m_6042_();
    boolean m_45772_(AABB box);
    boolean m_45756_(Entity entity, AABB box);

    default Holder<Biome> getBiome(BlockPos pos) { return m_204166_(pos); }
    default int getHeight(Heightmap.Types type, int x, int z) { return m_6924_(type, x, z); }
    default BlockPos m_5452_(Heightmap.Types type, BlockPos pos) {
        return new BlockPos(pos.m_123341_(), m_6924_(type, pos.m_123341_(), pos.m_123343_()), pos.m_123343_());
    }
    default BlockPos getHeightmapPos(Heightmap.Types type, BlockPos pos) { return m_5452_(type, pos); }
    default boolean m_46859_(BlockPos pos) { return m_8055_(pos).m_60795_(); }
    default boolean isEmptyBlock(BlockPos pos) { return m_46859_(pos); }
    /**
     * This stub answers from the MOTION_BLOCKING heightmap, while Minecraft compares the sky light
     * at the position with the full light level.
     */
    default boolean m_45527_(BlockPos pos) { return pos.m_123342_() >= m_6924_(Heightmap.Types.MOTION_BLOCKING, pos.m_123341_(), pos.m_123343_()); }
    default boolean canSeeSky(BlockPos pos) { return m_45527_(pos); }
    default ChunkAccess m_6325_(int x, int z) { return m_6522_(x, z, ChunkStatus.f_62326_, true); }
    default ChunkAccess getChunk(int x, int z) { return m_6325_(x, z); }
    default ChunkAccess m_46865_(BlockPos pos) { return m_6325_(pos.m_123341_() >> 4, pos.m_123343_() >> 4); }
    default boolean m_46749_(BlockPos pos) { return m_7232_(pos.m_123341_() >> 4, pos.m_123343_() >> 4); }
    default boolean hasChunkAt(BlockPos pos) { return m_46749_(pos); }
    default boolean isClientSide() { return m_5776_(); }
    default RegistryAccess registryAccess() { return m_9598_(); }
    default boolean noCollision(AABB box) { return m_45772_(box); }
    default boolean noCollision(Entity entity, AABB box) { return m_45756_(entity, box); }
}
