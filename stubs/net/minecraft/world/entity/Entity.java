// Stand-in for Minecraft 1.20.1 (not the real class): only what Void Incursion calls, written from its callers.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityEvent;

/**
 * A thing in a level: position, old position, motion, rotation, bounding box, passengers, tags,
 * persistent data and synced data. Movement is plain: {@link #m_6478_} moves by the delta and
 * stops on the first solid block below.
 */
public abstract class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    /** Why an entity leaves its level. */
    public enum RemovalReason {
        KILLED(true, false), DISCARDED(true, false), UNLOADED_TO_CHUNK(false, true),
        UNLOADED_WITH_PLAYER(false, false), CHANGED_DIMENSION(false, false);

        private final boolean destroy;
        private final boolean save;

        RemovalReason(boolean destroy, boolean save) {
            this.destroy = destroy;
            this.save = save;
        }

        public boolean m_146965_() { return destroy; }
        public boolean m_146966_() { return save; }
        public boolean shouldDestroy() { return destroy; }
        public boolean shouldSave() { return save; }
    }

    /** Places a passenger at a position. */
    @FunctionalInterface
    public interface MoveFunction {
        void m_20372_(Entity entity, double x, double y, double z);
    }

    /** DATA_SHARED_FLAGS_ID: the synced flags every entity has (bit 6: glowing), sent to clients with its other values. */
    protected static final net.minecraft.network.syncher.EntityDataAccessor<Byte> f_19805_ =
            new net.minecraft.network.syncher.EntityDataAccessor<>(0, net.minecraft.network.syncher.EntityDataSerializers.f_135027_);

    private final EntityType<?> type;
    private Level level;
    private int id = NEXT_ID.getAndIncrement();
    protected UUID f_19820_ = UUID.randomUUID();
    protected final RandomSource f_19796_;
    protected final RandomSource random;
    protected final SynchedEntityData f_19804_;
    protected final SynchedEntityData entityData;
    private CompoundTag persistentData;
    private final Set<String> tags = new HashSet<>();

    private double x, y, z;
    public double f_19854_, f_19855_, f_19856_;   // xo, yo, zo
    public double f_19790_, f_19791_, f_19792_;   // xOld, yOld, zOld
    private Vec3 deltaMovement = Vec3.f_82478_;
    private float yRot, xRot;
    public float f_19859_, f_19860_;              // yRotO, xRotO
    /** Mojang names of the old rotation: set together with f_19859_ / f_19860_ each tick. */
    public float yRotO, xRotO;
    private AABB bb;
    private EntityDimensions dimensions;
    private Pose pose = Pose.STANDING;
    private boolean onGround;
    public boolean f_19862_, f_19863_;            // horizontal / vertical collision
    public boolean f_19794_;                      // noPhysics
    public boolean f_19812_;                      // hurtMarked
    public boolean f_19864_;                      // hasImpulse
    public boolean f_19850_;                      // blocksBuilding
    public float f_19789_;                        // fallDistance
    public int f_19797_;                          // tickCount
    public int tickCount;
    private float maxUpStep = 0.6F;
    private boolean noGravity;
    private boolean invulnerable;
    private boolean glowing;
    private boolean invisible;
    private boolean silent;
    private boolean shiftKeyDown;
    private boolean sprinting;
    private int remainingFireTicks;
    private int airSupply = 300;
    private Component customName;
    private boolean customNameVisible;
    private RemovalReason removalReason;
    private final List<Entity> passengers = new ArrayList<>();
    private Entity vehicle;
    private int boardingCooldown;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        long seed = java.util.concurrent.ThreadLocalRandom.current().nextLong();
        this.f_19796_ = RandomSource.m_216335_(seed);
        this.random = this.f_19796_;
        this.dimensions = type == null ? EntityDimensions.m_20395_(0.6F, 1.8F) : type.m_20680_();
        this.f_19804_ = new SynchedEntityData(this);
        this.entityData = this.f_19804_;
        this.bb = makeBox();
        this.f_19804_.m_135372_(f_19805_, (byte) 0);
        this.m_8097_();
    }

    // ------------------------------------------------------------------ abstract parts

    protected abstract void m_8097_();

    protected abstract void m_7378_(CompoundTag tag);

    protected abstract void m_7380_(CompoundTag tag);

    // ------------------------------------------------------------------ identity

    public EntityType<?> m_6095_() { return type; }
    public EntityType<?> getType() { return m_6095_(); }
    public int m_19879_() { return id; }
    public int getId() { return id; }
    public void m_20234_(int id) { this.id = id; }
    public UUID m_20148_() { return f_19820_; }
    public UUID getUUID() { return m_20148_(); }
    public void m_20084_(UUID uuid) { this.f_19820_ = uuid; }
    public String m_20149_() { return f_19820_.toString(); }

    public Level m_9236_() { return level; }
    public Level level() { return level; }
    /** Moves this entity to another level (dimension change); no event. */
    public void setLevel(Level level) { this.level = level; }
    public void m_284535_(Level level) { this.level = level; }

    public MinecraftServer m_20194_() { return level == null ? null : level.m_7654_(); }
    public MinecraftServer getServer() { return m_20194_(); }

    public RandomSource m_217043_() { return f_19796_; }
    public RandomSource getRandom() { return f_19796_; }

    public DamageSources m_269291_() { return level.m_269111_(); }
    public DamageSources damageSources() { return m_269291_(); }

    /** Forge's per-entity data, saved with the entity. */
    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    public SynchedEntityData m_20088_() { return f_19804_; }
    public SynchedEntityData getEntityData() { return f_19804_; }

    public Set<String> m_19880_() { return tags; }
    public Set<String> getTags() { return tags; }
    public boolean m_20049_(String tag) { return tags.size() < 1024 && tags.add(tag); }
    public boolean addTag(String tag) { return m_20049_(tag); }
    public boolean m_20137_(String tag) { return tags.remove(tag); }
    public boolean removeTag(String tag) { return m_20137_(tag); }

    // ------------------------------------------------------------------ names

    public Component m_5446_() {
        if (customName != null) return customName;
        return m_6095_() == null ? Component.m_237113_("entity") : m_6095_().m_20676_();
    }
    public Component getName() { return m_5446_(); }
    public Component m_7755_() { return m_5446_(); }
    public Component getDisplayName() { return m_5446_(); }
    public Component m_7770_() { return customName; }
    public Component getCustomName() { return customName; }
    public boolean m_8077_() { return customName != null; }
    public boolean hasCustomName() { return m_8077_(); }
    public void m_6593_(Component name) { this.customName = name; }
    public void setCustomName(Component name) { m_6593_(name); }
    public void m_20340_(boolean visible) { this.customNameVisible = visible; }
    public void setCustomNameVisible(boolean visible) { m_20340_(visible); }
    public boolean m_20151_() { return customNameVisible; }

    /** Messages sent to a plain entity go nowhere; players keep theirs. */
    public void m_213846_(Component message) {}
    public void sendSystemMessage(Component message) { m_213846_(message); }

    // ------------------------------------------------------------------ position

    public double m_20185_() { return x; }
    public double m_20186_() { return y; }
    public double m_20189_() { return z; }
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public double m_20227_(double scale) { return y + bbHeight() * scale; }
    public double getY(double scale) { return m_20227_(scale); }
    public double m_20165_(double scale) { return x + bbWidth() * scale; }
    public double m_20246_(double scale) { return z + bbWidth() * scale; }
    public double m_20208_(double scale) { return m_20165_((2.0 * f_19796_.m_188500_() - 1.0) * scale); }
    public double getRandomX(double scale) { return m_20208_(scale); }
    public double m_20187_() { return m_20227_(f_19796_.m_188500_()); }
    public double getRandomY() { return m_20187_(); }
    public double m_20262_(double scale) { return m_20246_((2.0 * f_19796_.m_188500_() - 1.0) * scale); }
    public double getRandomZ(double scale) { return m_20262_(scale); }
    public int m_146903_() { return (int) Math.floor(x); }
    public int m_146904_() { return (int) Math.floor(y); }
    public int m_146907_() { return (int) Math.floor(z); }
    public int getBlockX() { return m_146903_(); }
    public int getBlockY() { return m_146904_(); }
    public int getBlockZ() { return m_146907_(); }

    public Vec3 m_20182_() { return new Vec3(x, y, z); }
    public Vec3 position() { return m_20182_(); }
    public BlockPos m_20183_() { return BlockPos.m_274561_(x, y, z); }
    public BlockPos blockPosition() { return m_20183_(); }
    public BlockPos m_20097_() { return BlockPos.m_274561_(x, y - 0.2, z); }
    public BlockPos getOnPos() { return m_20097_(); }

    /** Position between the old and the current one. */
    public Vec3 m_20318_(float partial) {
        return new Vec3(f_19854_ + (x - f_19854_) * partial, f_19855_ + (y - f_19855_) * partial,
                f_19856_ + (z - f_19856_) * partial);
    }
    public Vec3 getPosition(float partial) { return m_20318_(partial); }

    public float m_20192_() { return dimensions.f_20378_ * 0.85F; }
    public float getEyeHeight() { return m_20192_(); }
    public float m_20236_(Pose pose) { return m_6972_(pose).f_20378_ * 0.85F; }
    public double m_20188_() { return y + m_20192_(); }
    public double getEyeY() { return m_20188_(); }
    public Vec3 m_146892_() { return new Vec3(x, m_20188_(), z); }
    public Vec3 getEyePosition() { return m_146892_(); }
    public Vec3 m_20299_(float partial) {
        Vec3 at = m_20318_(partial);
        return new Vec3(at.f_82479_, at.f_82480_ + m_20192_(), at.f_82481_);
    }
    public Vec3 getEyePosition(float partial) { return m_20299_(partial); }

    public void m_20343_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.bb = makeBox();
    }
    public void setPosRaw(double x, double y, double z) { m_20343_(x, y, z); }
    public void m_6034_(double x, double y, double z) { m_20343_(x, y, z); }
    public void setPos(double x, double y, double z) { m_6034_(x, y, z); }
    public void m_146884_(Vec3 at) { m_6034_(at.f_82479_, at.f_82480_, at.f_82481_); }
    public void setPos(Vec3 at) { m_146884_(at); }

    /** Sets position and rotation and makes them the old ones too (no interpolation). */
    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        m_6034_(x, y, z);
        m_146922_(yRot);
        m_146926_(xRot);
        m_146867_();
    }
    public void moveTo(double x, double y, double z, float yRot, float xRot) { m_7678_(x, y, z, yRot, xRot); }
    public void m_20219_(Vec3 at) { m_7678_(at.f_82479_, at.f_82480_, at.f_82481_, yRot, xRot); }
    public void moveTo(Vec3 at) { m_20219_(at); }
    public void m_20035_(BlockPos pos, float yRot, float xRot) {
        m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, yRot, xRot);
    }

    /** The old position and rotation become the current ones. */
    public void m_146867_() {
        f_19854_ = f_19790_ = x;
        f_19855_ = f_19791_ = y;
        f_19856_ = f_19792_ = z;
        f_19859_ = yRotO = yRot;
        f_19860_ = xRotO = xRot;
    }
    public void setOldPosAndRot() { m_146867_(); }

    public void m_6021_(double x, double y, double z) {
        m_7678_(x, y, z, yRot, xRot);
        for (Entity p : m_20197_()) positionRider(p);
    }
    public void teleportTo(double x, double y, double z) { m_6021_(x, y, z); }
    public void m_20324_(double x, double y, double z) { m_6021_(x, y, z); }

    /** Client interpolation target: here it jumps straight there. */
    public void m_6453_(double x, double y, double z, float yRot, float xRot, int steps, boolean teleport) {
        m_6034_(x, y, z);
        m_19915_(yRot, xRot);
    }
    public void lerpTo(double x, double y, double z, float yRot, float xRot, int steps, boolean teleport) {
        m_6453_(x, y, z, yRot, xRot, steps, teleport);
    }
    public void m_6001_(double dx, double dy, double dz) { m_20334_(dx, dy, dz); }
    public void lerpMotion(double dx, double dy, double dz) { m_6001_(dx, dy, dz); }
    /** The network position codec: nothing to keep in process. */
    public void m_217006_(double x, double y, double z) {}

    // ------------------------------------------------------------------ rotation

    public float m_146908_() { return yRot; }
    public float m_146909_() { return xRot; }
    public float getYRot() { return yRot; }
    public float getXRot() { return xRot; }
    public void m_146922_(float yRot) { if (Float.isFinite(yRot)) this.yRot = yRot; }
    /**
     * Clamps pitch to -90..90 here; the real setter stores any finite value unclamped.
     */
    public void m_146926_(float xRot) { if (Float.isFinite(xRot)) this.xRot = Math.max(-90F, Math.min(90F, xRot)); }
    public void setYRot(float yRot) { m_146922_(yRot); }
    public void setXRot(float xRot) { m_146926_(xRot); }
    protected void m_19915_(float yRot, float xRot) {
        m_146922_(yRot % 360.0F);
        m_146926_(xRot % 360.0F);
    }
    protected void setRot(float yRot, float xRot) { m_19915_(yRot, xRot); }
    public float m_6080_() { return 0.0F; }
    public float getYHeadRot() { return m_6080_(); }
    public void m_5616_(float rot) {}
    public void setYHeadRot(float rot) { m_5616_(rot); }
    public void m_5618_(float rot) {}
    public void setYBodyRot(float rot) { m_5618_(rot); }
    public float m_6079_() { return m_146908_(); }
    public float getVisualRotationYInDegrees() { return m_6079_(); }

    /** Unit vector the entity looks along. */
    public Vec3 m_20154_() { return viewVector(xRot, yRot); }
    public Vec3 getLookAngle() { return m_20154_(); }
    public Vec3 m_20252_(float partial) {
        float pitch = partial == 1.0F ? xRot : f_19860_ + (xRot - f_19860_) * partial;
        float yaw = partial == 1.0F ? yRot : f_19859_ + (yRot - f_19859_) * partial;
        return viewVector(pitch, yaw);
    }
    public Vec3 getViewVector(float partial) { return m_20252_(partial); }

    protected static Vec3 viewVector(float pitchDeg, float yawDeg) {
        double pitch = Math.toRadians(pitchDeg);
        double yaw = Math.toRadians(-yawDeg);
        double cy = Math.cos(yaw), sy = Math.sin(yaw), cp = Math.cos(pitch), sp = Math.sin(pitch);
        return new Vec3(sy * cp, -sp, cy * cp);
    }

    // ------------------------------------------------------------------ motion

    public Vec3 m_20184_() { return deltaMovement; }
    public Vec3 getDeltaMovement() { return deltaMovement; }
    public void m_20256_(Vec3 motion) { this.deltaMovement = motion; }
    public void setDeltaMovement(Vec3 motion) { m_20256_(motion); }
    public void m_20334_(double dx, double dy, double dz) { m_20256_(new Vec3(dx, dy, dz)); }
    public void setDeltaMovement(double dx, double dy, double dz) { m_20334_(dx, dy, dz); }
    public void m_5997_(double dx, double dy, double dz) {
        m_20256_(new Vec3(deltaMovement.f_82479_ + dx, deltaMovement.f_82480_ + dy, deltaMovement.f_82481_ + dz));
        f_19864_ = true;
    }
    public void push(double dx, double dy, double dz) { m_5997_(dx, dy, dz); }
    /** Two entities that touch push each other apart a little. */
    public void m_7334_(Entity other) {
        if (m_20365_(other) || other.f_19794_ || this.f_19794_) return;
        double dx = other.x - x, dz = other.z - z;
        double d = Math.max(Math.abs(dx), Math.abs(dz));
        if (d < 0.01) return;
        d = Math.sqrt(d);
        dx = dx / d * 0.05 / d;
        dz = dz / d * 0.05 / d;
        if (!m_20160_() && m_6094_()) m_5997_(-dx, 0.0, -dz);
        if (!other.m_20160_() && other.m_6094_()) other.m_5997_(dx, 0.0, dz);
    }
    public void push(Entity other) { m_7334_(other); }

    /**
     * Moves by the delta. Without noPhysics the move stops on top of the first non-air block
     * below, which puts the entity on the ground and settles its fall.
     */
    public void m_6478_(MoverType type, Vec3 delta) {
        double nx = x + delta.f_82479_, ny = y + delta.f_82480_, nz = z + delta.f_82481_;
        boolean landed = false;
        f_19863_ = false;
        if (!f_19794_ && level != null && delta.f_82480_ < 0) {
            int fromY = (int) Math.floor(y);
            int toY = (int) Math.floor(ny);
            for (int by = fromY - (y == Math.floor(y) ? 1 : 0); by >= toY; by--) {
                BlockPos at = BlockPos.m_274561_(nx, by, nz);
                BlockState state = level.m_8055_(at);
                if (state != null && !state.m_60795_()) {
                    ny = by + 1.0;
                    landed = true;
                    f_19863_ = true;
                    break;
                }
            }
        }
        double fell = y - ny;
        m_6034_(nx, ny, nz);
        this.onGround = landed || (onGround && delta.f_82480_ == 0);
        if (landed) {
            m_20334_(deltaMovement.f_82479_, 0.0, deltaMovement.f_82481_);
        }
        BlockPos below = BlockPos.m_274561_(nx, ny - 0.2, nz);
        m_7840_(-fell, onGround, level == null ? null : level.m_8055_(below), below);
    }
    public void move(MoverType type, Vec3 delta) { m_6478_(type, delta); }

    /**
     * How much of a movement a box may make among the level's blocks (each non-air block a full
     * cube, plus the given extra shapes' boxes): the move is cut per axis, up/down first.
     */
    public static Vec3 m_198894_(Entity entity, Vec3 movement, AABB box, Level level,
            List<net.minecraft.world.phys.shapes.VoxelShape> shapes) {
        double[] lo = {box.f_82288_, box.f_82289_, box.f_82290_};
        double[] hi = {box.f_82291_, box.f_82292_, box.f_82293_};
        double[] move = {movement.f_82479_, movement.f_82480_, movement.f_82481_};
        int[] order = Math.abs(move[0]) < Math.abs(move[2]) ? new int[]{1, 2, 0} : new int[]{1, 0, 2};
        for (int a : order) {
            double d = move[a];
            if (d == 0.0 || level == null) continue;
            double[] l = lo.clone(), h = hi.clone();
            if (d > 0) h[a] += d; else l[a] += d;
            int x0 = (int) Math.floor(l[0]), x1 = (int) Math.floor(h[0] - 1.0E-7);
            int y0 = (int) Math.floor(l[1]), y1 = (int) Math.floor(h[1] - 1.0E-7);
            int z0 = (int) Math.floor(l[2]), z1 = (int) Math.floor(h[2] - 1.0E-7);
            for (int bx = x0; bx <= x1; bx++) {
                for (int by = y0; by <= y1; by++) {
                    for (int bz = z0; bz <= z1; bz++) {
                        BlockState state = level.m_8055_(new BlockPos(bx, by, bz));
                        if (state == null || state.m_60795_()) continue;
                        double[] cl = {bx, by, bz};
                        double[] ch = {bx + 1.0, by + 1.0, bz + 1.0};
                        boolean overlaps = true;
                        for (int o = 0; o < 3; o++) {
                            if (o != a && (ch[o] <= lo[o] + 1.0E-7 || cl[o] >= hi[o] - 1.0E-7)) overlaps = false;
                        }
                        if (!overlaps) continue;
                        if (d > 0 && cl[a] >= hi[a] - 1.0E-7) d = Math.min(d, cl[a] - hi[a]);
                        else if (d < 0 && ch[a] <= lo[a] + 1.0E-7) d = Math.max(d, ch[a] - lo[a]);
                    }
                }
            }
            move[a] = d;
            lo[a] += d;
            hi[a] += d;
        }
        return new Vec3(move[0], move[1], move[2]);
    }
    public static Vec3 collideBoundingBox(Entity entity, Vec3 movement, AABB box, Level level,
            List<net.minecraft.world.phys.shapes.VoxelShape> shapes) {
        return m_198894_(entity, movement, box, level, shapes);
    }

    /** Adds up the fall and applies it on landing. */
    protected void m_7840_(double dy, boolean onGround, BlockState state, BlockPos pos) {
        if (onGround) {
            if (f_19789_ > 0.0F) {
                m_142535_(f_19789_, 1.0F, level == null ? null : m_269291_().m_268989_());
            }
            f_19789_ = 0.0F;
        } else if (dy < 0.0) {
            f_19789_ -= (float) dy;
        }
    }

    public boolean m_142535_(float distance, float multiplier, DamageSource source) { return false; }
    public boolean causeFallDamage(float distance, float multiplier, DamageSource source) {
        return m_142535_(distance, multiplier, source);
    }
    public void m_183634_() { f_19789_ = 0.0F; }
    public void resetFallDistance() { m_183634_(); }

    public boolean m_20096_() { return onGround; }
    public boolean onGround() { return onGround; }
    public void m_6853_(boolean onGround) { this.onGround = onGround; }
    public void setOnGround(boolean onGround) { m_6853_(onGround); }

    public float m_274421_() { return maxUpStep; }
    public float maxUpStep() { return maxUpStep; }
    public void m_274367_(float step) { this.maxUpStep = step; }
    public void setMaxUpStep(float step) { m_274367_(step); }

    public boolean m_20068_() { return noGravity; }
    public boolean isNoGravity() { return noGravity; }
    public void m_20242_(boolean noGravity) { this.noGravity = noGravity; }
    public void setNoGravity(boolean noGravity) { m_20242_(noGravity); }

    /** Blocks the entity stands in: nothing to trigger here. */
    protected void m_20101_() {}
    protected void checkInsideBlocks() {}

    public boolean m_20069_() { return fluidAt(false); }
    public boolean isInWater() { return m_20069_(); }
    public boolean m_20077_() { return fluidAt(true); }
    public boolean isInLava() { return m_20077_(); }
    public boolean m_20072_() { return m_20069_(); }
    public boolean isUnderWater() { return m_20072_(); }

    /**
     * Water and lava are told apart by whether the block's text form contains water or lava, at
     * the block position only; the real class measures fluid height over the box.
     */
    private boolean fluidAt(boolean lava) {
        if (level == null) return false;
        BlockState state = level.m_8055_(m_20183_());
        if (state == null || state.m_60795_()) return false;
        String id = String.valueOf(state.m_60734_());
        return lava ? id.contains("lava") : id.contains("water");
    }

    // ------------------------------------------------------------------ size and box

    public AABB m_20191_() { return bb; }
    public AABB getBoundingBox() { return bb; }
    public void m_20011_(AABB box) { this.bb = box; }
    public void setBoundingBox(AABB box) { m_20011_(box); }
    public AABB m_6921_() { return bb.m_82400_(0.5); }
    public AABB getBoundingBoxForCulling() { return m_6921_(); }
    protected AABB makeBox() {
        double w = dimensions == null ? 0.3 : dimensions.f_20377_ / 2.0;
        double h = dimensions == null ? 0.0 : dimensions.f_20378_;
        return new AABB(x - w, y, z - w, x + w, y + h, z + w);
    }
    public float m_20205_() { return dimensions.f_20377_; }
    public float m_20206_() { return dimensions.f_20378_; }
    public float getBbWidth() { return m_20205_(); }
    public float getBbHeight() { return m_20206_(); }
    private float bbWidth() { return dimensions.f_20377_; }
    private float bbHeight() { return dimensions.f_20378_; }

    public EntityDimensions m_6972_(Pose pose) { return type == null ? dimensions : type.m_20680_(); }
    public EntityDimensions getDimensions(Pose pose) { return m_6972_(pose); }

    /** Reads the size for the current pose again; Forge's EntityEvent.Size may change it. */
    public void m_6210_() {
        EntityDimensions old = dimensions;
        EntityDimensions fresh = m_6972_(pose);
        EntityEvent.Size event = new EntityEvent.Size(this, pose, old, fresh);
        MinecraftForge.EVENT_BUS.post(event);
        this.dimensions = event.getNewSize();
        this.bb = makeBox();
    }
    public void refreshDimensions() { m_6210_(); }

    public Pose m_20089_() { return pose; }
    public Pose getPose() { return pose; }
    public void m_20124_(Pose pose) {
        this.pose = pose;
        m_6210_();
    }
    public void setPose(Pose pose) { m_20124_(pose); }
    public boolean m_217003_(Pose pose) { return this.pose == pose; }
    public boolean hasPose(Pose pose) { return m_217003_(pose); }

    // ------------------------------------------------------------------ distance

    public float m_20270_(Entity other) { return (float) Math.sqrt(m_20280_(other)); }
    public float distanceTo(Entity other) { return m_20270_(other); }
    public double m_20280_(Entity other) { return m_20275_(other.x, other.y, other.z); }
    public double distanceToSqr(Entity other) { return m_20280_(other); }
    public double m_20275_(double ox, double oy, double oz) {
        double dx = x - ox, dy = y - oy, dz = z - oz;
        return dx * dx + dy * dy + dz * dz;
    }
    public double distanceToSqr(double ox, double oy, double oz) { return m_20275_(ox, oy, oz); }
    public double m_20238_(Vec3 at) { return m_20275_(at.f_82479_, at.f_82480_, at.f_82481_); }
    public double distanceToSqr(Vec3 at) { return m_20238_(at); }
    public boolean m_19950_(Entity other, double reach) { return m_20280_(other) < reach * reach; }
    public boolean closerThan(Entity other, double reach) { return m_19950_(other, reach); }

    // ------------------------------------------------------------------ state flags

    public boolean m_6084_() { return !m_213877_(); }
    public boolean isAlive() { return m_6084_(); }
    public boolean m_5833_() { return false; }
    public boolean isSpectator() { return m_5833_(); }
    public boolean m_6144_() { return shiftKeyDown; }
    public boolean isShiftKeyDown() { return m_6144_(); }
    /**
     * Sneaking, sprinting, invisibility and silence live only in fields here and are not synced;
     * in the real class they are synced values, most of them bits of the shared flags byte.
     */
    public void m_20260_(boolean down) { this.shiftKeyDown = down; }
    public void setShiftKeyDown(boolean down) { m_20260_(down); }
    public boolean m_20142_() { return sprinting; }
    public boolean isSprinting() { return sprinting; }
    public void m_6858_(boolean sprinting) { this.sprinting = sprinting; }
    public void setSprinting(boolean sprinting) { m_6858_(sprinting); }
    public boolean m_20147_() { return invulnerable; }
    public boolean isInvulnerable() { return invulnerable; }
    public void m_20331_(boolean invulnerable) { this.invulnerable = invulnerable; }
    public void setInvulnerable(boolean invulnerable) { m_20331_(invulnerable); }
    /** isCurrentlyGlowing: the server's glowing tag; a client reads the synced flag. */
    public boolean m_142038_() { return level != null && level.f_46443_ ? (f_19804_.m_135370_(f_19805_) & 1 << 6) != 0 : glowing; }
    public boolean isCurrentlyGlowing() { return m_142038_(); }
    public void m_146915_(boolean glowing) {
        this.glowing = glowing;
        byte flags = f_19804_.m_135370_(f_19805_);
        f_19804_.m_135381_(f_19805_, (byte) (glowing ? flags | 1 << 6 : flags & ~(1 << 6)));
    }
    public void setGlowingTag(boolean glowing) { m_146915_(glowing); }
    public boolean m_20145_() { return invisible; }
    public boolean isInvisible() { return invisible; }
    public void m_6842_(boolean invisible) { this.invisible = invisible; }
    public void setInvisible(boolean invisible) { m_6842_(invisible); }
    public boolean m_20067_() { return silent; }
    public boolean isSilent() { return silent; }
    public void m_20225_(boolean silent) { this.silent = silent; }
    public void setSilent(boolean silent) { m_20225_(silent); }
    public boolean m_7578_() { return false; }
    public boolean isLocalPlayer() { return m_7578_(); }
    /** isControlledByLocalInstance: what a player steers, on that player's own client only; the rest on the server. */
    public boolean m_6109_() {
        if (m_6688_() instanceof net.minecraft.world.entity.player.Player p) return p.m_7578_();
        return level == null || !level.f_46443_;
    }
    public boolean isControlledByLocalInstance() { return m_6109_(); }

    /**
     * Fire immunity is not checked here, and a client sees fire only through this field.
     */
    public boolean m_6060_() { return remainingFireTicks > 0; }
    public boolean isOnFire() { return m_6060_(); }
    public void m_20254_(int seconds) { remainingFireTicks = Math.max(remainingFireTicks, seconds * 20); }
    public void setSecondsOnFire(int seconds) { m_20254_(seconds); }
    public void m_20095_() { remainingFireTicks = 0; }
    public void clearFire() { m_20095_(); }
    public int m_20094_() { return remainingFireTicks; }
    public void m_7311_(int ticks) { remainingFireTicks = ticks; }

    public int m_20146_() { return airSupply; }
    public int getAirSupply() { return airSupply; }
    public void m_20301_(int air) { this.airSupply = air; }
    public void setAirSupply(int air) { m_20301_(air); }
    public int m_6062_() { return 300; }
    public int getMaxAirSupply() { return m_6062_(); }

    // overridable flags
    public boolean m_6087_() { return false; }
    public boolean isPickable() { return m_6087_(); }
    public boolean m_6094_() { return false; }
    public boolean isPushable() { return m_6094_(); }
    public boolean m_5829_() { return false; }
    public boolean canBeCollidedWith() { return m_5829_(); }
    /** Whether it may go through a portal or door to another level (RiftLord, LandingPod and anchors say no). */
    public boolean m_6072_() { return true; }
    /** Whether a blow may land on it at all (RiftAnchor says yes; skipAttackInteraction then picks who). */
    public boolean m_6097_() { return true; }
    public boolean isAttackable() { return m_6097_(); }
    public boolean m_7313_(Entity attacker) { return false; }
    public boolean skipAttackInteraction(Entity attacker) { return m_7313_(attacker); }
    /**
     * Always true here; the real one says no for a passenger or after a removal whose reason does
     * not save.
     */
    public boolean m_142391_() { return true; }
    public boolean shouldBeSaved() { return m_142391_(); }
    public boolean m_146898_() { return false; }
    /**
     * A fixed 64-block radius; the real method scales it by the box size and the view-distance
     * setting.
     */
    public boolean m_6783_(double distanceSqr) { return distanceSqr < 4096.0; }
    public boolean shouldRenderAtSqrDistance(double distanceSqr) { return m_6783_(distanceSqr); }
    public boolean m_7307_(Entity other) { return false; }
    public boolean isAlliedTo(Entity other) { return m_7307_(other); }
    public boolean m_20310_(int level) { return false; }
    public boolean hasPermissions(int level) { return m_20310_(level); }

    public ItemStack m_142340_() { return ItemStack.f_41583_; }
    public ItemStack getPickResult() { return m_142340_(); }
    public Iterable<ItemStack> m_6168_() { return Collections.emptyList(); }
    public Iterable<ItemStack> getArmorSlots() { return m_6168_(); }

    // ------------------------------------------------------------------ damage and interaction

    public boolean m_6673_(DamageSource source) {
        return m_213877_() || (invulnerable && source != null
                && !source.m_269533_(net.minecraft.tags.DamageTypeTags.f_268738_));
    }
    public boolean isInvulnerableTo(DamageSource source) { return m_6673_(source); }

    public boolean m_6469_(DamageSource source, float amount) { return hurt(source, amount); }
    /** A plain entity takes no harm. */
    public boolean hurt(DamageSource source, float amount) { return false; }

    public void m_6074_() { m_142687_(RemovalReason.KILLED); }
    public void kill() { m_6074_(); }

    public InteractionResult m_6096_(Player player, InteractionHand hand) { return InteractionResult.PASS; }
    public InteractionResult interact(Player player, InteractionHand hand) { return m_6096_(player, hand); }
    public void m_6123_(Player player) { playerTouch(player); }
    public void playerTouch(Player player) {}
    public void m_6452_(ServerPlayer player) {}
    public void startSeenByPlayer(ServerPlayer player) { m_6452_(player); }
    public void m_6457_(ServerPlayer player) {}
    public void stopSeenByPlayer(ServerPlayer player) { m_6457_(player); }

    public net.minecraft.sounds.SoundSource m_5720_() { return net.minecraft.sounds.SoundSource.NEUTRAL; }
    public net.minecraft.sounds.SoundSource getSoundSource() { return m_5720_(); }
    /**
     * No sound ever plays here, from either playSound.
     */
    public void m_5496_(SoundEvent sound, float volume, float pitch) {}
    public void playSound(SoundEvent sound, float volume, float pitch) { m_5496_(sound, volume, pitch); }
    public void playSound(SoundEvent sound) {}

    /** Drops a stack here as an item entity, or null on the client or for an empty stack. */
    public ItemEntity m_19983_(ItemStack stack) { return m_20000_(stack, 0.0F); }
    public ItemEntity spawnAtLocation(ItemStack stack) { return m_19983_(stack); }
    public ItemEntity m_20000_(ItemStack stack, float up) {
        // The item always goes straight into the level; Forge's drop capture, which can collect it
        // instead, is not here.
        if (stack == null || stack.m_41619_() || level == null || level.f_46443_) return null;
        ItemEntity drop = new ItemEntity(level, x, y + up, z, stack);
        drop.m_32010_(10);
        level.m_7967_(drop);
        return drop;
    }

    // ------------------------------------------------------------------ ticking and removal

    public void m_8119_() { m_6075_(); }
    public void tick() { m_8119_(); }

    /**
     * Fire counts down without burning the entity here; the real tick deals fire damage and
     * handles portals and fluids.
     */
    public void m_6075_() {
        f_19854_ = f_19790_ = x;
        f_19855_ = f_19791_ = y;
        f_19856_ = f_19792_ = z;
        f_19859_ = yRotO = yRot;
        f_19860_ = xRotO = xRot;
        if (boardingCooldown > 0) boardingCooldown--;
        if (remainingFireTicks > 0) remainingFireTicks--;
        if (y < (level == null ? -64 : level.m_141937_()) - 64) m_6088_();
        // The real game raises tickCount from the level just before each tick, not in baseTick.
        f_19797_++;
        tickCount = f_19797_;
    }
    public void baseTick() { m_6075_(); }
    protected void m_6088_() { m_146870_(); }

    public boolean m_213877_() { return removalReason != null; }
    public boolean isRemoved() { return m_213877_(); }
    public RemovalReason m_146911_() { return removalReason; }
    public RemovalReason getRemovalReason() { return removalReason; }
    /**
     * Here riders and vehicle are dropped for every reason and no level is told; the real class
     * leaves its vehicle only for destroying reasons and tells the level through its callback.
     */
    public void m_142687_(RemovalReason reason) {
        if (removalReason == null) removalReason = reason;
        m_20153_();
        if (vehicle != null) m_8127_();
    }
    public void remove(RemovalReason reason) { m_142687_(reason); }
    public void m_146870_() { m_142687_(RemovalReason.DISCARDED); }
    public void discard() { m_146870_(); }
    public void m_146912_() { removalReason = null; }
    public void unsetRemoved() { m_146912_(); }

    // ------------------------------------------------------------------ riding

    public List<Entity> m_20197_() { return Collections.unmodifiableList(passengers); }
    public List<Entity> getPassengers() { return m_20197_(); }
    public Entity m_146895_() { return passengers.isEmpty() ? null : passengers.get(0); }
    public Entity getFirstPassenger() { return m_146895_(); }
    public LivingEntity m_6688_() { return null; }
    public LivingEntity getControllingPassenger() { return m_6688_(); }
    public boolean m_20160_() { return !passengers.isEmpty(); }
    public boolean isVehicle() { return m_20160_(); }
    public boolean m_20159_() { return vehicle != null; }
    public boolean isPassenger() { return m_20159_(); }
    public Entity m_20202_() { return vehicle; }
    public Entity getVehicle() { return vehicle; }
    public Entity m_20201_() {
        Entity root = this;
        while (root.vehicle != null) root = root.vehicle;
        return root;
    }
    public Entity getRootVehicle() { return m_20201_(); }
    public boolean m_20363_(Entity passenger) { return passengers.contains(passenger); }
    public boolean hasPassenger(Entity passenger) { return m_20363_(passenger); }
    public boolean m_20365_(Entity other) { return other != null && m_20201_() == other.m_20201_(); }
    public boolean isPassengerOfSameVehicle(Entity other) { return m_20365_(other); }

    public boolean m_20329_(Entity vehicle) { return m_7998_(vehicle, false); }
    public boolean startRiding(Entity vehicle) { return m_20329_(vehicle); }
    /**
     * No Forge mount event is posted here, so nothing outside can cancel the mount.
     */
    public boolean m_7998_(Entity vehicle, boolean force) {
        if (vehicle == this.vehicle || vehicle == null) return false;
        for (Entity v = vehicle; v != null; v = v.vehicle) if (v == this) return false;
        if (!force && (boardingCooldown > 0 || !vehicle.m_7310_(this))) return false;
        if (m_20159_()) m_8127_();
        this.m_20124_(Pose.STANDING);
        this.vehicle = vehicle;
        vehicle.m_20348_(this);
        vehicle.positionRider(this);
        return true;
    }
    public boolean startRiding(Entity vehicle, boolean force) { return m_7998_(vehicle, force); }
    public void m_8127_() {
        if (vehicle != null) {
            Entity was = vehicle;
            vehicle = null;
            was.m_20351_(this);
            boardingCooldown = 60;
        }
    }
    public void stopRiding() { m_8127_(); }
    public void m_6038_() { m_8127_(); }
    public void m_20153_() {
        for (Entity p : new ArrayList<>(passengers)) p.m_8127_();
    }
    public void ejectPassengers() { m_20153_(); }

    protected boolean m_7310_(Entity passenger) { return passengers.isEmpty(); }
    protected boolean canAddPassenger(Entity passenger) { return m_7310_(passenger); }
    protected void m_20348_(Entity passenger) {
        if (passenger.m_20202_() != this) throw new IllegalStateException("Use x.startRiding(y), not y.addPassenger(x)");
        passengers.add(passenger);
    }
    protected void addPassenger(Entity passenger) { m_20348_(passenger); }
    protected void m_20351_(Entity passenger) { passengers.remove(passenger); }
    protected void removePassenger(Entity passenger) { m_20351_(passenger); }

    public void m_7332_(Entity passenger) { positionRider(passenger); }
    public void positionRider(Entity passenger) { m_19956_(passenger, Entity::m_6034_); }
    protected void m_19956_(Entity passenger, MoveFunction move) {
        if (!m_20363_(passenger)) return;
        move.m_20372_(passenger, x, y + m_6048_() + passenger.m_6049_(), z);
    }
    protected void positionRider(Entity passenger, MoveFunction move) { m_19956_(passenger, move); }
    public double m_6048_() { return dimensions.f_20378_ * 0.75; }
    public double getPassengersRidingOffset() { return m_6048_(); }
    public double m_6049_() { return 0.0; }
    public double getMyRidingOffset() { return m_6049_(); }
    public Vec3 m_7688_(LivingEntity passenger) { return new Vec3(x, bb.f_82292_, z); }
    public Vec3 getDismountLocationForPassenger(LivingEntity passenger) { return m_7688_(passenger); }
    /** Riding tick: the passenger follows its vehicle. */
    public void m_6083_() {
        m_20334_(0, 0, 0);
        m_8119_();
        if (vehicle != null) vehicle.positionRider(this);
    }
    public void rideTick() { m_6083_(); }

    // ------------------------------------------------------------------ levels (Forge)

    private boolean inWorld;

    /** Forge: the level has taken this entity in. */
    public void onAddedToWorld() { inWorld = true; }
    /** Forge: the level has let this entity go. */
    public void onRemovedFromWorld() { inWorld = false; }
    public boolean isAddedToWorld() { return inWorld; }
    /** Forge: whether riders sit down. */
    public boolean shouldRiderSit() { return true; }

    /** Copies another entity's saved state (position, data, UUID) onto this one. */
    public void m_20361_(Entity other) {
        CompoundTag tag = other.m_20240_(new CompoundTag());
        m_20258_(tag);
    }
    public void restoreFrom(Entity other) { m_20361_(other); }

    /**
     * Forge's crossing to another level: a copy of this entity is made there where the teleporter
     * says, this one is removed, and the copy is returned (null if none could be made).
     */
    public Entity changeDimension(net.minecraft.server.level.ServerLevel dest,
            net.minecraftforge.common.util.ITeleporter teleporter) {
        // No Forge travel-to-dimension event is posted here, so nothing outside can cancel the
        // crossing.
        if (!(level instanceof net.minecraft.server.level.ServerLevel from) || m_213877_()) return null;
        net.minecraft.world.level.portal.PortalInfo info = teleporter.getPortalInfo(this, dest,
                d -> new net.minecraft.world.level.portal.PortalInfo(m_20182_(), m_20184_(), yRot, xRot));
        if (info == null) return null;
        m_20153_();
        if (vehicle != null) m_8127_();
        Entity moved = teleporter.placeEntity(this, from, dest, yRot, reposition -> {
            Entity copy = m_6095_().m_20615_(dest);
            if (copy == null) return null;
            copy.m_20361_(this);
            copy.m_7678_(info.f_77676_.f_82479_, info.f_77676_.f_82480_, info.f_77676_.f_82481_, info.f_77678_,
                    info.f_77679_);
            copy.m_20256_(info.f_77677_);
            dest.m_7967_(copy);
            return copy;
        });
        m_142687_(RemovalReason.CHANGED_DIMENSION);
        from.removeEntity(this);
        return moved;
    }

    // ------------------------------------------------------------------ saving

    /** Writes position, motion, rotation, flags, tags, Forge data and the subclass's own data. */
    public CompoundTag m_20240_(CompoundTag tag) {
        // This layout is not vanilla: position, motion and rotation use separate keys rather than
        // the Pos, Motion and Rotation lists, tags are a compound keyed 0, 1, 2 rather than a
        // list, and the custom name is plain text rather than JSON.
        tag.m_128347_("X", x);
        tag.m_128347_("Y", y);
        tag.m_128347_("Z", z);
        tag.m_128347_("MX", deltaMovement.f_82479_);
        tag.m_128347_("MY", deltaMovement.f_82480_);
        tag.m_128347_("MZ", deltaMovement.f_82481_);
        tag.m_128350_("YRot", yRot);
        tag.m_128350_("XRot", xRot);
        tag.m_128350_("FallDistance", f_19789_);
        tag.m_128405_("Fire", remainingFireTicks);
        tag.m_128405_("Air", airSupply);
        tag.m_128379_("OnGround", onGround);
        tag.m_128379_("Invulnerable", invulnerable);
        tag.m_128379_("NoGravity", noGravity);
        tag.m_128379_("Glowing", glowing);
        tag.m_128362_("UUID", f_19820_);
        if (customName != null) tag.m_128359_("CustomName", customName.getString());
        if (persistentData != null) tag.m_128365_("ForgeData", persistentData.m_6426_());
        CompoundTag t = new CompoundTag();
        int i = 0;
        for (String s : tags) t.m_128359_(Integer.toString(i++), s);
        tag.m_128365_("Tags", t);
        m_7380_(tag);
        return tag;
    }
    public CompoundTag saveWithoutId(CompoundTag tag) { return m_20240_(tag); }

    public void m_20258_(CompoundTag tag) {
        m_6034_(tag.m_128459_("X"), tag.m_128459_("Y"), tag.m_128459_("Z"));
        m_20334_(tag.m_128459_("MX"), tag.m_128459_("MY"), tag.m_128459_("MZ"));
        m_146922_(tag.m_128457_("YRot"));
        m_146926_(tag.m_128457_("XRot"));
        m_146867_();
        f_19789_ = tag.m_128457_("FallDistance");
        remainingFireTicks = tag.m_128451_("Fire");
        if (tag.m_128441_("Air")) airSupply = tag.m_128451_("Air");
        onGround = tag.m_128471_("OnGround");
        invulnerable = tag.m_128471_("Invulnerable");
        noGravity = tag.m_128471_("NoGravity");
        m_146915_(tag.m_128471_("Glowing"));
        if (tag.m_128403_("UUID")) f_19820_ = tag.m_128342_("UUID");
        // The name comes back as literal text, so any styling or translation is lost.
        if (tag.m_128441_("CustomName")) customName = Component.m_237113_(tag.m_128461_("CustomName"));
        if (tag.m_128441_("ForgeData")) persistentData = tag.m_128469_("ForgeData");
        tags.clear();
        CompoundTag t = tag.m_128469_("Tags");
        for (int i = 0; t.m_128441_(Integer.toString(i)); i++) tags.add(t.m_128461_(Integer.toString(i)));
        m_7378_(tag);
    }
    public void load(CompoundTag tag) { m_20258_(tag); }

    protected ListTag m_20065_(float... values) {
        ListTag list = new ListTag();
        for (float v : values) list.add(FloatTag.m_128566_(v));
        return list;
    }
    protected ListTag newFloatList(float... values) { return m_20065_(values); }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + id + " " + String.format("%.2f, %.2f, %.2f", x, y, z) + "]";
    }
}
