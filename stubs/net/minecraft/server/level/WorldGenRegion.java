// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.server.level;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkStatus;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;

/** The part of a server level around one chunk that generation may touch; reads and writes go to the level. */
public class WorldGenRegion implements WorldGenLevel {
    private final ServerLevel level;
    private final ChunkPos center;

    public WorldGenRegion(ServerLevel level, ChunkPos center) { this.level = level; this.center = center; }

    public ChunkPos m_143488_() { return center; }
    public ChunkPos getCenter() { return m_143488_(); }

    @Override public long m_7328_() { return level.m_7328_(); }
    @Override public ServerLevel m_6018_() { return level; }
    @Override public int m_141928_() { return level.m_141928_(); }
    @Override public int m_141937_() { return level.m_141937_(); }
    @Override public BlockEntity m_7702_(BlockPos pos) { return level.m_7702_(pos); }
    @Override public BlockState m_8055_(BlockPos pos) { return level.m_8055_(pos); }
    @Override public Holder<Biome> m_204166_(BlockPos pos) { return level.m_204166_(pos); }
    @Override public int m_6924_(Heightmap.Types type, int x, int z) { return level.m_6924_(type, x, z); }
    /**
     * Hands out any chunk of the level, where the game's region gives null or throws for a chunk
     * outside it.
     */
    @Override public ChunkAccess m_6522_(int x, int z, ChunkStatus status, boolean create) { return level.m_6522_(x, z, status, create); }
    @Override public boolean m_7232_(int x, int z) { return level.m_7232_(x, z); }
    @Override public boolean m_5776_() { return false; }
    @Override public RegistryAccess m_9598_() { return level.m_9598_(); }
    @Override public DimensionType m_6042_() { return level.m_6042_(); }
    @Override public boolean m_45772_(AABB box) { return level.m_45772_(box); }
    @Override public boolean m_45756_(Entity entity, AABB box) { return level.m_45756_(entity, box); }
    @Override public boolean m_7433_(BlockPos pos, Predicate<BlockState> test) { return level.m_7433_(pos, test); }
    @Override public List<Entity> m_6249_(Entity except, AABB box, Predicate<? super Entity> test) { return level.m_6249_(except, box, test); }
    @Override public <T extends Entity> List<T> m_142425_(EntityTypeTest<Entity, T> type, AABB box, Predicate<? super T> test) { return level.m_142425_(type, box, test); }
    @Override public List<? extends Player> m_6907_() { return level.m_6907_(); }
    /**
     * Writes go straight to the level with no bound, where the game's region refuses writes
     * outside its write radius.
     */
    @Override public boolean m_7731_(BlockPos pos, BlockState state, int flags) { return level.m_7731_(pos, state, flags); }
    @Override public boolean m_7471_(BlockPos pos, boolean moved) { return level.m_7471_(pos, moved); }
    /**
     * Adds the entity to the level itself, where the game's region stores it in the chunk being
     * generated.
     */
    @Override public boolean m_7967_(Entity entity) { return level.m_7967_(entity); }
    @Override public MinecraftServer m_7654_() { return level.m_7654_(); }
    /**
     * Uses the level's own random, where the game's region has its own, seeded from its center.
     */
    @Override public RandomSource m_213780_() { return level.m_213780_(); }
    @Override public void m_186460_(BlockPos pos, Block block, int delay) { level.m_186460_(pos, block, delay); }
    @Override public void m_5594_(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {}
    @Override public void m_142346_(Entity cause, GameEvent event, BlockPos pos) {}
    @Override public DifficultyInstance m_6436_(BlockPos pos) { return level.m_6436_(pos); }
    @Override public long m_46467_() { return level.m_46467_(); }
}
