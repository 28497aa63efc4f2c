// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gameevent.GameEvent;

/** Reads and writes a level: blocks, entities, ticks, sounds. */
public interface LevelAccessor extends LevelReader, LevelSimulatedReader, EntityGetter {
    boolean m_7731_(BlockPos pos, BlockState state, int flags);
    boolean m_7471_(BlockPos pos, boolean moved);
    boolean m_7967_(Entity entity);
    MinecraftServer m_7654_();
    RandomSource m_213780_();
    void m_186460_(BlockPos pos, Block block, int delay);
    void m_5594_(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch);
    void m_142346_(Entity cause, GameEvent event, BlockPos pos);
    DifficultyInstance m_6436_(BlockPos pos);
    long m_46467_();

    default boolean setBlock(BlockPos pos, BlockState state, int flags) { return m_7731_(pos, state, flags); }
    default boolean removeBlock(BlockPos pos, boolean moved) { return m_7471_(pos, moved); }
    default boolean addFreshEntity(Entity entity) { return m_7967_(entity); }
    default MinecraftServer getServer() { return m_7654_(); }
    default RandomSource getRandom() { return m_213780_(); }
    default void scheduleTick(BlockPos pos, Block block, int delay) { m_186460_(pos, block, delay); }
    default void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) { m_5594_(except, pos, sound, source, volume, pitch); }
    /**
     * This default does nothing, so implementers need not supply it; in Minecraft the accessor
     * leaves this method abstract, and the client level spawns the particle.
     */
    default void m_7106_(net.minecraft.core.particles.ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {}
    default void addParticle(net.minecraft.core.particles.ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) { m_7106_(particle, x, y, z, dx, dy, dz); }
    default long getGameTime() { return m_46467_(); }
}
