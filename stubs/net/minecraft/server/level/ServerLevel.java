// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.village.poi.PoiManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.storage.DimensionDataStorage;

/** A level on the server: its server, saved data, chunk source, spawn point and players. */
public class ServerLevel extends Level implements WorldGenLevel {
    private final MinecraftServer server;
    private final long seed;
    private final ServerChunkCache chunkSource;
    private final DimensionDataStorage dataStorage = new DimensionDataStorage();
    private final PoiManager poiManager = new PoiManager();
    private BlockPos spawn;
    private float spawnAngle;

    /**
     * The host makes one per dimension. generator and randomState may be null for a level with no
     * generator (then biomes come from the registry's plains).
     */
    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, DimensionType type, RegistryAccess registryAccess,
                       ChunkGenerator generator, RandomState randomState, long seed) {
        super(dimension, type, registryAccess, false, seed);
        this.server = server;
        this.seed = seed;
        this.chunkSource = new ServerChunkCache(this, generator, randomState);
    }

    @Override public MinecraftServer m_7654_() { return server; }
    @Override public ServerChunkCache m_7726_() { return chunkSource; }
    @Override public ServerChunkCache getChunkSource() { return m_7726_(); }
    public DimensionDataStorage m_8895_() { return dataStorage; }
    public DimensionDataStorage getDataStorage() { return m_8895_(); }
    @Override public long m_7328_() { return seed; }
    @Override public ServerLevel m_6018_() { return this; }
    public PoiManager m_8904_() { return poiManager; }
    public PoiManager getPoiManager() { return m_8904_(); }

    /** As the game's onBlockStateChange: a state of a registered point type adds its point, the old one's point goes. */
    @Override
    public boolean m_7731_(BlockPos pos, net.minecraft.world.level.block.state.BlockState state, int flags) {
        java.util.Optional<Holder<net.minecraft.world.entity.ai.village.poi.PoiType>> was =
                net.minecraft.world.entity.ai.village.poi.PoiTypes.m_218075_(m_8055_(pos));
        if (!super.m_7731_(pos, state, flags)) return false;
        java.util.Optional<Holder<net.minecraft.world.entity.ai.village.poi.PoiType>> now =
                net.minecraft.world.entity.ai.village.poi.PoiTypes.m_218075_(state);
        if (!was.equals(now)) {
            if (was.isPresent()) poiManager.remove(pos.m_7949_());
            now.ifPresent(type -> poiManager.add(pos.m_7949_(), type));
        }
        // the block update packet to the local client's player in this level
        for (ServerPlayer player : m_6907_()) {
            var client = player.localClient();
            if (client != null) client.handleBlockUpdate(pos, state);
        }
        return true;
    }
    public net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager m_215082_() { return server.m_236738_(); }
    public net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager getStructureManager() { return m_215082_(); }

    public BlockPos m_220360_() {
        // Computed once from the surface height at column 0, 0 and then kept; Minecraft reads the
        // spawn from the level data.
        if (spawn == null) spawn = new BlockPos(0, m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, 0, 0), 0);
        return spawn;
    }
    public BlockPos getSharedSpawnPos() { return m_220360_(); }
    public float m_220361_() { return spawnAngle; }
    /**
     * Minecraft also moves the spawn chunk ticket and sends the new spawn to all players; here
     * only these two fields change.
     */
    public void m_8733_(BlockPos pos, float angle) { this.spawn = pos.m_7949_(); this.spawnAngle = angle; }
    public void setDefaultSpawnPos(BlockPos pos, float angle) { m_8733_(pos, angle); }
    public void m_8615_(long time) { setDayTime(time); }

    @Override
    public Holder<Biome> m_204166_(BlockPos pos) {
        ChunkGenerator gen = chunkSource.m_8481_();
        if (gen == null || gen.m_62218_() == null) return super.m_204166_(pos);
        RandomState rs = chunkSource.m_214994_();
        return gen.m_62218_().m_203407_(pos.m_123341_() >> 2, pos.m_123342_() >> 2, pos.m_123343_() >> 2, rs == null ? null : rs.m_224579_());
    }

    // ---- players and entities

    @Override
    public List<ServerPlayer> m_6907_() {
        List<ServerPlayer> out = new ArrayList<>();
        for (Entity e : allEntities()) if (e instanceof ServerPlayer p && !p.m_213877_()) out.add(p);
        return out;
    }
    @Override public List<ServerPlayer> players() { return m_6907_(); }

    public List<ServerPlayer> m_8795_(Predicate<? super ServerPlayer> test) {
        List<ServerPlayer> out = new ArrayList<>();
        for (ServerPlayer p : m_6907_()) if (test.test(p)) out.add(p);
        return out;
    }
    public List<ServerPlayer> getPlayers(Predicate<? super ServerPlayer> test) { return m_8795_(test); }

    public Entity m_8791_(UUID id) { return entityByUuid(id); }
    public Entity getEntity(UUID id) { return m_8791_(id); }

    public <T extends Entity> List<? extends T> m_143280_(EntityTypeTest<Entity, T> type, Predicate<? super T> test) { return entitiesOf(type, test); }
    public <T extends Entity> List<? extends T> getEntities(EntityTypeTest<Entity, T> type, Predicate<? super T> test) { return m_143280_(type, test); }

    /**
     * Always true here; Minecraft checks whether entities at that position may tick.
     */
    public boolean m_143340_(BlockPos pos) { return true; }
    public boolean isPositionEntityTicking(BlockPos pos) { return m_143340_(pos); }

    /** A player joins this level (login or respawn). */
    public void m_8834_(ServerPlayer player) { m_7967_(player); }
    public void addNewPlayer(ServerPlayer player) { m_8834_(player); }
    public void m_8845_(ServerPlayer player) { m_7967_(player); }
    public void addDuringPortalTeleport(ServerPlayer player) { m_8845_(player); }
    public void m_8622_(ServerPlayer player) { m_7967_(player); }
    public void addDuringCommandTeleport(ServerPlayer player) { m_8622_(player); }
    /**
     * The reason is ignored here; Minecraft removes the player with that reason set on it.
     */
    public void m_143261_(ServerPlayer player, Entity.RemovalReason reason) { removeEntity(player); }
    public void removePlayerImmediately(ServerPlayer player, Entity.RemovalReason reason) { m_143261_(player, reason); }

    // ---- particles: nothing is sent

    public <T extends ParticleOptions> int m_8767_(T particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) { return 0; }
    /**
     * Returns 0 here; Minecraft returns how many players the particle packet was sent to.
     */
    public <T extends ParticleOptions> int sendParticles(T particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) { return m_8767_(particle, x, y, z, count, dx, dy, dz, speed); }
    public <T extends ParticleOptions> boolean m_8624_(ServerPlayer player, T particle, boolean force, double x, double y, double z, int count, double dx, double dy, double dz, double speed) { return false; }
    public <T extends ParticleOptions> boolean sendParticles(ServerPlayer player, T particle, boolean force, double x, double y, double z, int count, double dx, double dy, double dz, double speed) { return m_8624_(player, particle, force, x, y, z, count, dx, dy, dz, speed); }

    // ---- ticking and saving

    /** One server tick of this level. */
    public void m_8793_(BooleanSupplier haveTime) { tickLevel(); }
    /**
     * The haveTime argument is ignored here.
     */
    public void tick(BooleanSupplier haveTime) { m_8793_(haveTime); }

    /** Saves the level's saved data and chunks (in memory). */
    public void m_8643_(Object progress, boolean flush, boolean skip) {
        // The skip argument is ignored here; Minecraft saves nothing when it is true.
        dataStorage.m_78151_();
        chunkSource.save(flush);
    }
    public void save(Object progress, boolean flush, boolean skip) { m_8643_(progress, flush, skip); }

    @Override public String toString() { return "ServerLevel[" + m_46472_().m_135782_() + "]"; }
}
