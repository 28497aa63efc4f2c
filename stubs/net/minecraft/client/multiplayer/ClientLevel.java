// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.client.multiplayer;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.phys.Vec3;

/** The level as the client holds it: a client-side Level, with the sky answers the mod reads. */
public class ClientLevel extends Level {
    private Vec3 skyColour = new Vec3(0.47, 0.65, 1.0);

    public ClientLevel(ResourceKey<Level> dimension, DimensionType type, RegistryAccess registryAccess, long seed) {
        super(dimension, type, registryAccess, true, seed);
    }

    /** A client level has no server. */
    @Override
    public net.minecraft.server.MinecraftServer m_7654_() {
        return null;
    }

    private final ChunkSource chunkSource = new ChunkSource() {
        @Override
        public Level m_7653_() {
            return ClientLevel.this;
        }
    };

    /** The client's chunk views of this level. */
    @Override
    public ChunkSource m_7726_() {
        return chunkSource;
    }

    /** entitiesForRendering */
    public Iterable<Entity> m_104735_() {
        return allEntities();
    }

    public Iterable<Entity> entitiesForRendering() {
        return m_104735_();
    }

    /** getStarBrightness: from the time of day, brightest at midnight. */
    public float m_104811_(float partialTick) {
        float angle = m_46942_(partialTick);
        float f = 1.0F - ((float) Math.cos(angle * Math.PI * 2.0) * 2.0F + 0.25F);
        f = Math.max(0.0F, Math.min(1.0F, f));
        return f * f * 0.5F;
    }

    /** getSkyColor: the plain sky colour, darkened at night. */
    public Vec3 m_171660_(Vec3 at, float partialTick) {
        float angle = m_46942_(partialTick);
        float light = (float) Math.cos(angle * Math.PI * 2.0) * 2.0F + 0.5F;
        light = Math.max(0.0F, Math.min(1.0F, light));
        // The colour is the fixed sky colour times the light, and the position is not used; the
        // game blends the sky colours of the biomes around that point and also darkens the sky for
        // rain, thunder and lightning flashes.
        return new Vec3(skyColour.f_82479_ * light, skyColour.f_82480_ * light, skyColour.f_82481_ * light);
    }

    /** A particle the level was asked to show: its kind, place and motion. */
    public record Shown(net.minecraft.core.particles.ParticleOptions options, double x, double y, double z,
                        double dx, double dy, double dz) {
    }

    /** The particles shown, the newest last; as the game's particle engine, it holds at most 16384. */
    private final java.util.ArrayDeque<Shown> shown = new java.util.ArrayDeque<>();

    /** addParticle: the particle is kept (nothing is drawn). */
    @Override
    public void m_7106_(net.minecraft.core.particles.ParticleOptions particle, double x, double y, double z,
                        double dx, double dy, double dz) {
        if (shown.size() >= 16384) shown.removeFirst();
        shown.addLast(new Shown(particle, x, y, z, dx, dy, dz));
    }

    /** The particles shown so far, oldest first. */
    public java.util.List<Shown> shown() {
        return java.util.List.copyOf(shown);
    }

    /** Sets the sky colour at full day (the biome's, in the game). */
    public void setSkyColour(Vec3 colour) {
        this.skyColour = colour;
    }
}
