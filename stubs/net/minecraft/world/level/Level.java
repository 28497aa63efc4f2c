// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.chunk.ChunkStatus;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;

/**
 * A plain level: block states by position (unset = air), block entities and their tickers,
 * entities, scheduled block ticks, random ticks, the game and day time. Heights are read from the
 * stored blocks. Sounds and particles do nothing.
 */
public abstract class Level implements LevelAccessor, AutoCloseable {
    public static final ResourceKey<Level> f_46428_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("minecraft", "overworld"));
    public static final ResourceKey<Level> OVERWORLD = f_46428_;
    public static final ResourceKey<Level> f_46429_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("minecraft", "the_nether"));
    public static final ResourceKey<Level> NETHER = f_46429_;
    public static final ResourceKey<Level> f_46430_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("minecraft", "the_end"));
    public static final ResourceKey<Level> END = f_46430_;

    /** A setBlock flag of this stand-in: store the state without onRemove/onPlace (chunk generation). */
    public static final int RAW = 1 << 30;

    public final boolean f_46443_;
    public final boolean isClientSide;
    public final RandomSource f_46441_;
    public final RandomSource random;

    private final ResourceKey<Level> dimension;
    private final DimensionType dimensionType;
    private final RegistryAccess registryAccess;
    private final GameRules gameRules = new GameRules();
    private Difficulty difficulty = Difficulty.NORMAL;
    private DamageSources damageSources;
    protected long gameTime;
    protected long dayTime;

    /** Non-air blocks: column (x, z) to y to state. */
    private final Map<Long, java.util.TreeMap<Integer, BlockState>> columns = new HashMap<>();
    private final Set<Long> randomTicking = new HashSet<>();
    private final Map<Long, BlockEntity> blockEntities = new LinkedHashMap<>();
    private final Map<Long, BlockEntityTicker<?>> tickers = new LinkedHashMap<>();
    private final Map<Integer, Entity> entities = new LinkedHashMap<>();
    private final PriorityQueue<Scheduled> scheduled = new PriorityQueue<>();
    private long scheduledOrder;
    private boolean ticking;
    private final List<Entity> pendingAdd = new ArrayList<>();

    private record Scheduled(long due, long order, long pos, Block block) implements Comparable<Scheduled> {
        @Override public int compareTo(Scheduled o) { return due != o.due ? Long.compare(due, o.due) : Long.compare(order, o.order); }
    }

    protected Level(ResourceKey<Level> dimension, DimensionType type, RegistryAccess registryAccess, boolean clientSide, long seed) {
        this.dimension = dimension;
        this.dimensionType = type == null ? DimensionType.OVERWORLD_LIKE : type;
        this.registryAccess = registryAccess;
        this.f_46443_ = clientSide;
        this.isClientSide = clientSide;
        this.f_46441_ = RandomSource.m_216335_(seed);
        this.random = this.f_46441_;
    }

    // ---- identity

    public ResourceKey<Level> m_46472_() { return dimension; }
    public ResourceKey<Level> dimension() { return m_46472_(); }
    @Override public DimensionType m_6042_() { return dimensionType; }
    public DimensionType dimensionType() { return m_6042_(); }
    @Override public RegistryAccess m_9598_() { return registryAccess; }
    @Override public boolean m_5776_() { return f_46443_; }
    @Override public RandomSource m_213780_() { return f_46441_; }
    public GameRules m_46469_() { return gameRules; }
    public GameRules getGameRules() { return m_46469_(); }
    public Difficulty m_46791_() { return difficulty; }
    public Difficulty getDifficulty() { return m_46791_(); }
    public void setDifficulty(Difficulty difficulty) { this.difficulty = difficulty; }
    /**
     * Inhabited time is always 0 and moon brightness is always 0.5, where the game reads the
     * chunk's inhabited time and the moon phase.
     */
    @Override public DifficultyInstance m_6436_(BlockPos pos) { return new DifficultyInstance(difficulty, dayTime, 0L, 0.5F); }
    public DamageSources m_269111_() {
        if (damageSources == null) damageSources = new DamageSources(registryAccess);
        return damageSources;
    }
    public DamageSources damageSources() { return m_269111_(); }
    private RecipeManager recipeManager;
    public RecipeManager m_7465_() { return recipeManager; }
    /** The host gives the level the recipes it has loaded. */
    public void setRecipeManager(RecipeManager recipes) { this.recipeManager = recipes; }
    public RecipeManager getRecipeManager() { return m_7465_(); }
    public abstract ChunkSource m_7726_();
    public ChunkSource getChunkSource() { return m_7726_(); }

    @Override public int m_141928_() { return dimensionType.f_156648_(); }
    @Override public int m_141937_() { return dimensionType.f_156647_(); }

    // ---- time

    @Override public long m_46467_() { return gameTime; }
    public long m_46468_() { return dayTime; }
    public long getDayTime() { return m_46468_(); }
    public void m_46738_(long t) { gameTime = t; }
    public void setDayTime(long t) { dayTime = t; }
    /**
     * Any fixed time set on the dimension type is ignored; the game uses that fixed time in place
     * of the day time.
     */
    public float m_46942_(float partial) {
        double d = ((dayTime % 24000L) + partial) / 24000.0 - 0.25;
        d -= Math.floor(d);
        double e = 0.5 - Math.cos(d * Math.PI) / 2.0;
        return (float) ((d * 2.0 + e) / 3.0);
    }
    public float getTimeOfDay(float partial) { return m_46942_(partial); }
    /**
     * Day is judged by time window only; the game's isDay reads sky darkness, which rain lowers,
     * and both it and isNight are false in fixed-time dimensions.
     */
    public boolean m_46461_() { long t = dayTime % 24000L; return t < 13000L || t >= 23000L; }
    public boolean isDay() { return m_46461_(); }
    public boolean m_46462_() { return !m_46461_(); }
    public boolean isNight() { return m_46462_(); }
    /**
     * There is no weather: the rain level is always 0 and it never rains.
     */
    public float m_46722_(float partial) { return 0.0F; }
    public float getRainLevel(float partial) { return m_46722_(partial); }
    public boolean m_46471_() { return false; }
    public boolean isRaining() { return m_46471_(); }

    // ---- blocks

    private static long key(BlockPos pos) { return pos.m_121878_(); }
    private static long column(int x, int z) { return ((long) x << 32) | (z & 0xFFFFFFFFL); }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        // Outside the build height this gives plain air, where the game gives void air.
        if (m_151570_(pos)) return Blocks.f_50016_.m_49966_();
        java.util.TreeMap<Integer, BlockState> col = columns.get(column(pos.m_123341_(), pos.m_123343_()));
        BlockState s = col == null ? null : col.get(pos.m_123342_());
        return s == null ? Blocks.f_50016_.m_49966_() : s;
    }

    /**
     * Only flag 64 (moved) and RAW are read; flags 1 and 2, which in the game update neighbours
     * and clients, do nothing, and no shape or light updates happen.
     */
    @Override
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        if (m_151570_(pos)) return false;
        pos = pos.m_7949_();
        long k = key(pos);
        BlockState old = m_8055_(pos);
        if (old == state) return false;
        long c = column(pos.m_123341_(), pos.m_123343_());
        if (state.m_60795_()) {
            java.util.TreeMap<Integer, BlockState> col = columns.get(c);
            if (col != null) { col.remove(pos.m_123342_()); if (col.isEmpty()) columns.remove(c); }
        } else {
            columns.computeIfAbsent(c, n -> new java.util.TreeMap<>()).put(pos.m_123342_(), state);
        }
        if (state.m_60823_()) randomTicking.add(k); else randomTicking.remove(k);
        boolean moved = (flags & 64) != 0;
        boolean raw = (flags & RAW) != 0;
        if (!f_46443_ && !raw) old.m_60734_().m_6810_(old, this, pos, state, moved);
        else if (old.m_155947_() && !state.m_60713_(old.m_60734_())) m_46747_(pos);
        if (state.m_60734_() instanceof EntityBlock eb) {
            BlockEntity be = blockEntities.get(k);
            if (be == null || !be.m_58903_().m_155262_(state) || be.m_58901_()) {
                BlockEntity made = eb.m_142194_(pos, state);
                if (made != null) m_151523_(made);
            } else {
                be.m_155250_(state);
                addTicker(k, be);
            }
        }
        if (!f_46443_ && !raw) state.m_60734_().m_6807_(state, this, pos, old, moved);
        return true;
    }

    public boolean m_46597_(BlockPos pos, BlockState state) { return m_7731_(pos, state, 3); }
    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) { return m_46597_(pos, state); }

    /**
     * This always writes air; the game writes the position's fluid block, so a waterlogged block
     * leaves its water behind.
     */
    @Override
    public boolean m_7471_(BlockPos pos, boolean moved) {
        return m_7731_(pos, Blocks.f_50016_.m_49966_(), 3 | (moved ? 64 : 0));
    }

    /** Breaks a block, dropping what it drops when asked. */
    public boolean m_46961_(BlockPos pos, boolean drop) {
        BlockState state = m_8055_(pos);
        if (state.m_60795_()) return false;
        if (drop && !f_46443_) for (var stack : state.m_60734_().m_49635_(state, null)) Block.m_49840_(this, pos, stack);
        return m_7471_(pos, false);
    }
    public boolean destroyBlock(BlockPos pos, boolean drop) { return m_46961_(pos, drop); }

    @Override
    public boolean m_7433_(BlockPos pos, Predicate<BlockState> test) { return test.test(m_8055_(pos)); }

    public void m_7260_(BlockPos pos, BlockState old, BlockState now, int flags) {}
    public void sendBlockUpdated(BlockPos pos, BlockState old, BlockState now, int flags) { m_7260_(pos, old, now, flags); }
    public void m_46717_(BlockPos pos, Block block) {}
    public void updateNeighbourForOutputSignal(BlockPos pos, Block block) { m_46717_(pos, block); }
    public void m_46672_(BlockPos pos, Block block) {}
    public void updateNeighborsAt(BlockPos pos, Block block) { m_46672_(pos, block); }

    /** The non-air blocks of one column, by y (read-only). */
    public java.util.NavigableMap<Integer, BlockState> columnAt(int x, int z) {
        java.util.TreeMap<Integer, BlockState> col = columns.get(column(x, z));
        return col == null ? java.util.Collections.emptyNavigableMap() : java.util.Collections.unmodifiableNavigableMap(col);
    }

    // ---- block entities

    @Override
    public BlockEntity m_7702_(BlockPos pos) {
        BlockEntity be = blockEntities.get(key(pos));
        return be == null || be.m_58901_() ? null : be;
    }

    public void m_151523_(BlockEntity be) {
        long k = key(be.m_58899_());
        BlockEntity old = blockEntities.get(k);
        if (old != null && old != be) old.m_7651_();
        be.m_142339_(this);
        be.m_6339_();
        // The block entity is stored even when the block at its position has none, where the
        // game's chunk ignores the call.
        blockEntities.put(k, be);
        addTicker(k, be);
        be.onLoad();
    }
    public void setBlockEntity(BlockEntity be) { m_151523_(be); }

    private void addTicker(long k, BlockEntity be) {
        if (be.m_58900_().m_60734_() instanceof EntityBlock eb) {
            BlockEntityTicker<?> t = eb.m_142354_(this, be.m_58900_(), be.m_58903_());
            if (t != null) tickers.put(k, t); else tickers.remove(k);
        }
    }

    public void m_46747_(BlockPos pos) {
        long k = key(pos);
        BlockEntity be = blockEntities.remove(k);
        tickers.remove(k);
        if (be != null) be.m_7651_();
    }
    public void removeBlockEntity(BlockPos pos) { m_46747_(pos); }

    /** The live block entities, by position. */
    public Map<BlockPos, BlockEntity> blockEntitiesIn(int chunkX, int chunkZ) {
        Map<BlockPos, BlockEntity> out = new LinkedHashMap<>();
        for (BlockEntity be : blockEntities.values()) {
            BlockPos p = be.m_58899_();
            if (!be.m_58901_() && p.m_123341_() >> 4 == chunkX && p.m_123343_() >> 4 == chunkZ) out.put(p, be);
        }
        return out;
    }

    // ---- scheduled ticks

    @Override
    public void m_186460_(BlockPos pos, Block block, int delay) {
        // Every request queues and runs, even for the same position and block; the game keeps only
        // one pending tick per position and block.
        scheduled.add(new Scheduled(gameTime + Math.max(0, delay), scheduledOrder++, key(pos), block));
    }

    // ---- heights and chunks

    /** The height (one above the top block) where the heightmap's test first holds, from above. */
    @Override
    public int m_6924_(Heightmap.Types type, int x, int z) {
        for (Map.Entry<Integer, BlockState> e : columnAt(x, z).descendingMap().entrySet())
            if (type.m_64299_().test(e.getValue())) return e.getKey() + 1;
        return m_141937_();
    }

    @Override public boolean m_7232_(int x, int z) { return true; }

    /**
     * Status and create are not passed on, where the game asks its chunk source for that status
     * and may load or generate the chunk.
     */
    @Override
    public ChunkAccess m_6522_(int x, int z, ChunkStatus status, boolean create) { return m_7726_().m_7131_(x, z); }

    /**
     * Every position gets one fixed biome key, or null if the lookup throws; the game reads the
     * position's own biome.
     */
    @Override
    public Holder<Biome> m_204166_(BlockPos pos) {
        try {
            return m_9598_().m_175515_(Registries.f_256952_).m_246971_(Biomes.f_48202_);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** True when no block's collision shape (at its place) meets the box. */
    @Override
    public boolean m_45772_(AABB box) {
        int x0 = (int) Math.floor(box.minX), x1 = (int) Math.floor(box.maxX);
        int y0 = (int) Math.floor(box.minY), y1 = (int) Math.floor(box.maxY);
        int z0 = (int) Math.floor(box.minZ), z1 = (int) Math.floor(box.maxZ);
        for (int x = x0; x <= x1; x++)
            for (int y = y0; y <= y1; y++)
                for (int z = z0; z <= z1; z++) {
                    BlockPos p = new BlockPos(x, y, z);
                    BlockState s = m_8055_(p);
                    if (s.m_60795_()) continue;
                    for (AABB b : s.m_60812_(this, p).m_83299_())
                        if (b.m_82386_(x, y, z).m_82381_(box)) return false;
                }
        return true;
    }
    /**
     * Only blocks count: the entity is ignored, and neither other entities' hard boxes nor the
     * world border, which the game also checks, can block.
     */
    @Override public boolean m_45756_(Entity entity, AABB box) { return m_45772_(box); }

    // ---- entities

    @Override
    public boolean m_7967_(Entity entity) {
        // Duplicates are judged by numeric id only; the game also refuses an entity whose UUID is
        // already in the level, or one already removed.
        if (entity == null || entities.containsKey(entity.m_19879_())) return false;
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this))) return false;
        entities.put(entity.m_19879_(), entity);
        entity.onAddedToWorld();
        return true;
    }

    /** Takes an entity out (the entity has been removed or left). */
    public void removeEntity(Entity entity) {
        if (entities.remove(entity.m_19879_()) != null) {
            MinecraftForge.EVENT_BUS.post(new EntityLeaveLevelEvent(entity, this));
            entity.onRemovedFromWorld();
        }
    }

    public Entity m_6815_(int id) {
        Entity e = entities.get(id);
        return e == null || e.m_213877_() ? null : e;
    }
    public Entity getEntity(int id) { return m_6815_(id); }

    public Entity entityByUuid(UUID id) {
        for (Entity e : entities.values()) if (!e.m_213877_() && id.equals(e.m_20148_())) return e;
        return null;
    }

    /** Every entity held, alive or not yet swept. */
    public Iterable<Entity> allEntities() { return new ArrayList<>(entities.values()); }

    @Override
    public List<Entity> m_6249_(Entity except, AABB box, Predicate<? super Entity> test) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : entities.values())
            if (e != except && !e.m_213877_() && e.m_20191_().m_82381_(box) && (test == null || test.test(e))) out.add(e);
        return out;
    }

    @Override
    public <T extends Entity> List<T> m_142425_(EntityTypeTest<Entity, T> type, AABB box, Predicate<? super T> test) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities.values()) {
            if (e.m_213877_() || !e.m_20191_().m_82381_(box)) continue;
            T t = type.m_141992_(e);
            if (t != null && (test == null || test.test(t))) out.add(t);
        }
        return out;
    }

    /** Every live entity that passes the type test and the predicate. */
    public <T extends Entity> List<T> entitiesOf(EntityTypeTest<Entity, T> type, Predicate<? super T> test) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities.values()) {
            if (e.m_213877_()) continue;
            T t = type.m_141992_(e);
            if (t != null && (test == null || test.test(t))) out.add(t);
        }
        return out;
    }

    @Override
    public List<? extends Player> m_6907_() {
        List<Player> out = new ArrayList<>();
        for (Entity e : entities.values()) if (e instanceof Player p && !p.m_213877_()) out.add(p);
        return out;
    }

    public void m_7605_(Entity entity, byte event) {}
    public void broadcastEntityEvent(Entity entity, byte event) { m_7605_(entity, event); }
    public void m_269196_(Entity entity, DamageSource source) {}

    // ---- sounds, particles, game events: nothing happens

    @Override public void m_5594_(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {}
    public void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {}
    public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) { m_6263_(except, x, y, z, sound, source, volume, pitch); }
    public void m_7785_(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {}
    public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) { m_7785_(x, y, z, sound, source, volume, pitch, distanceDelay); }
    @Override public void m_142346_(Entity cause, GameEvent event, BlockPos pos) {}
    public void m_220400_(Entity cause, GameEvent event, Vec3 pos) {}
    public void gameEvent(Entity cause, GameEvent event, BlockPos pos) { m_142346_(cause, event, pos); }

    // ---- ticking

    /** One game tick: time, scheduled and random block ticks, block entities, entities. */
    public void tickLevel() {
        ticking = true;
        try {
            gameTime++;
            // Day time advances even with doDaylightCycle off, where the game's server level stops
            // it.
            dayTime++;
            if (!f_46443_) {
                runScheduled();
                randomTicks();
            }
            for (Map.Entry<Long, BlockEntityTicker<?>> t : new ArrayList<>(tickers.entrySet())) {
                BlockEntity be = blockEntities.get(t.getKey());
                if (be == null || be.m_58901_()) { tickers.remove(t.getKey()); continue; }
                tickOne(t.getValue(), be);
            }
            // Block entities tick before entities here; the game's server level ticks entities
            // first.
            tickEntities();
        } finally {
            ticking = false;
        }
    }

    /** Ticks each entity that rides nothing, then its passengers, and lets the removed go (a client's level does this each tick). */
    public void tickEntities() {
        for (Entity e : new ArrayList<>(entities.values())) {
            if (e.m_213877_()) { removeEntity(e); continue; }
            if (e.m_20159_()) continue;
            e.m_8119_();
            tickPassengers(e);
            if (e.m_213877_()) removeEntity(e);
        }
    }

    /** As the game does: each passenger of a ticked vehicle gets its riding tick, then its own passengers. */
    private void tickPassengers(Entity vehicle) {
        for (Entity passenger : new ArrayList<>(vehicle.m_20197_())) {
            // A removed passenger, or one riding elsewhere, is only skipped; the game makes it
            // stop riding.
            if (passenger.m_213877_() || passenger.m_20202_() != vehicle) continue;
            passenger.m_6083_();
            tickPassengers(passenger);
        }
    }

    @SuppressWarnings("unchecked")
    private <T extends BlockEntity> void tickOne(BlockEntityTicker<T> ticker, BlockEntity be) {
        ticker.m_155252_(this, be.m_58899_(), be.m_58900_(), (T) be);
    }

    private void runScheduled() {
        while (!scheduled.isEmpty() && scheduled.peek().due() <= gameTime) {
            Scheduled s = scheduled.poll();
            BlockPos pos = BlockPos.m_122022_(s.pos());
            BlockState state = m_8055_(pos);
            if (state.m_60713_(s.block()) && this instanceof net.minecraft.server.level.ServerLevel server)
                state.m_60734_().m_213897_(state, server, pos, f_46441_);
        }
    }

    /** Each randomly-ticking block gets a random tick with chance randomTickSpeed/4096 per tick. */
    private void randomTicks() {
        int speed = gameRules.m_46215_(GameRules.f_46143_);
        if (speed <= 0 || !(this instanceof net.minecraft.server.level.ServerLevel server)) return;
        for (Long k : new ArrayList<>(randomTicking)) {
            // Each block rolls on its own; the game picks randomTickSpeed positions per 16x16x16
            // section, so a block may get two ticks at once, and it ticks only chunks near
            // players.
            if (f_46441_.m_188503_(4096) >= speed) continue;
            BlockPos pos = BlockPos.m_122022_(k);
            BlockState state = m_8055_(pos);
            if (state.m_60823_()) state.m_60734_().m_213898_(state, server, pos, f_46441_);
        }
    }

    @Override public void close() {}
}
