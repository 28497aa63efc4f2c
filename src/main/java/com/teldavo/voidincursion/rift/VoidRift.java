package com.teldavo.voidincursion.rift;

import com.teldavo.voidincursion.FailSoft;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * A void rift hanging in the sky. It grows while players stay near, pours
 * invaders, and is sealed by destroying its anchors; left alone long enough,
 * it fades away.
 */
public class VoidRift extends Entity {

    /** How deep a rift is, synced to the client. */
    private static final EntityDataAccessor<Integer> STAGE =
            SynchedEntityData.m_135353_(VoidRift.class, EntityDataSerializers.f_135028_);

    private long age;
    /** Game time of the last tick a player was near. */
    private long lastNear = -1;
    /** Ticks spent with a player near; drives growth. */
    private long nearTicks;
    /** Strength of the players last near the rift; sets anchor integrity and what it pours. */
    private int might;
    /** Ground height the rift opened over. */
    private int foot;
    private final Map<UUID, BlockPos> anchors = new LinkedHashMap<>();
    private int anchorsWhole;
    private boolean anchored;
    /** Opened under a seal: a warded rift does not grow on its own, and its anchors are warded. */
    private boolean warded;
    /** Times land was lifted beneath it; capped by {@link VoidTouch.Rules#roomToLift}. */
    private int lifted;

    public VoidRift(EntityType<? extends VoidRift> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
        this.m_20242_(true);
    }

    void open(int ground, int strongest, boolean underSeal) {
        this.foot = ground;
        // Negative strength is clamped to zero.
        this.might = Math.max(0, strongest);
        this.warded = underSeal;
        this.f_19804_.m_135381_(STAGE, 1);
    }

    /** Whether the rift was opened under a seal (it does not grow on its own). */
    public boolean warded() {
        return warded;
    }

    public int stage() {
        return RiftRules.stage(this.f_19804_.m_135370_(STAGE));
    }

    /** Anchors still standing — what a player came to count down. */
    public int anchorsLeft() {
        return anchors.size();
    }

    public int anchorsWhole() {
        return anchorsWhole;
    }

    /** Ground the rift hangs over. */
    public int foot() {
        return foot;
    }

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(STAGE, 1);
    }

    @Override
    public void m_8119_() {
        if (this.m_9236_().m_5776_()) {
            motes();
            return;
        }
        if (this.m_9236_() instanceof ServerLevel server) {
            FailSoft.run("Void rifts", "keeping a rift open", () -> keep(server));
        }
    }

    /** Client-side particles around the rift, more at deeper stages. */
    private void motes() {
        // Spread grows with stage: stage 3 gives a 5-block width and 10-block height, with 3
        // particles per tick.
        double w = 2.0 + stage();
        for (int i = 0; i < stage(); i++) {
            this.m_9236_().m_7106_(ParticleTypes.f_123789_,
                    this.m_20185_() + (this.f_19796_.m_188500_() - 0.5D) * w,
                    this.m_20186_() + (this.f_19796_.m_188500_() - 0.5D) * w * 2.0D,
                    this.m_20189_() + (this.f_19796_.m_188500_() - 0.5D) * w, 0, -0.1D, 0);
        }
    }

    private void keep(ServerLevel level) {
        this.age++;
        long now = level.m_46467_();
        // lastNear starts at -1 and is set to the current game time on the first server tick, so
        // the fade timer runs from when the rift opened, not from time zero.
        if (this.lastNear < 0L) this.lastNear = now;

        if (!this.anchored) {
            setAnchors(level);
            this.anchored = true;
            level.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                    SoundEvents.f_11860_, SoundSource.HOSTILE, 4.0F, 0.6F);
        }

        if (this.age % 20L == 0L) {
            countAnchors(level);
            // The seal check comes before the player scan, so a rift whose anchors are all gone
            // seals even with nobody near. The return skips the rest of the tick once the rift is
            // removed.
            if (RiftRules.closed(anchors.size())) {
                seal(level);
                return;
            }
            List<ServerPlayer> near = playersNear(level);
            if (!near.isEmpty()) {
                this.lastNear = now;
                this.might = VoidRifts.might(near);
            } else if (RiftRules.faded(this.lastNear, now)) {
                fade(level);
                return;
            }
        }

        // Players are scanned only every 20 ticks, so this 40-tick window keeps someoneNear true
        // across one empty scan. A scan at tick 100 keeps it true until tick 139.
        boolean someoneNear = now - this.lastNear < 40L;
        if (someoneNear) this.nearTicks++;
        // While chaos holds rift growth back, the near-ticks count is held at zero.
        if (!ChaosRifts.grows(this)) this.nearTicks = 0L;
        // A warded rift does not grow on its own.
        if (!this.warded
                && RiftRules.grows(stage(), this.nearTicks))
            grow(level, RiftRules.stageAfter(this.nearTicks));

        // Pour invaders when due, if chaos allows it and there is room for more.
        if (RiftRules.pourDue(this.age, stage(), someoneNear)
                && ChaosRifts.poursAgain(this)
                && RiftRules.roomToPour(VoidRifts.aliveOf(level, this), stage())) {
            VoidRifts.pour(level, this, this.might);
            ChaosRifts.poured(this);
        }

        // Touch the land round the rift; lifted counts only touches that actually raised land.
        if (VoidTouch.Rules.touches(this.age, someoneNear, this.warded)) {
            final boolean mayLift = VoidTouch.Rules.roomToLift(this.lifted, stage());
            if (FailSoft.get("Void-touched land", "touching the land round a rift",
                    () -> VoidTouch.touch(level, this, mayLift), false))
                this.lifted++;
        }
    }

    /**
     * Widens the rift to the given stage: more anchors, sound and particles, an alert,
     * spreading to new ground, and at some stages a Rift Lord called down.
     */
    void grow(ServerLevel level, int stage) {
        this.f_19804_.m_135381_(STAGE, RiftRules.stage(stage));
        // Raises near-ticks to the floor for the stage just set, so a rift grown from outside
        // keeps its progress. Stage 3 gives at least 2 * 10 * 1200 = 24000 ticks.
        this.nearTicks = Math.max(this.nearTicks, (stage() - 1) * 10L * 1200L);
        setAnchors(level);
        level.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                SoundEvents.f_11858_, SoundSource.HOSTILE, 4.0F, 0.5F);
        level.m_8767_(ParticleTypes.f_123789_, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                100, 3.0D, 6.0D, 3.0D, 0.2D);
        RiftAlerts.grew(level, this);
        VoidRifts.spread(level, this);
        if (RiftLords.Rules.calls(stage()))
            FailSoft.run("Rift Lords", "calling a Rift Lord down",
                    () -> RiftLords.descend(level, this));
    }

    /** Strength of the players last near this rift. */
    int might() {
        return might;
    }

    private List<ServerPlayer> playersNear(ServerLevel level) {
        List<ServerPlayer> out = new ArrayList<>();
        // A squared distance, compared with dx*dx + dz*dz: 10000 is a 100-block horizontal radius.
        // Height is ignored.
        double reach = 10000.0;
        for (ServerPlayer p : level.m_6907_()) {
            // Spectators and dead players do not count as near.
            if (p.m_5833_() || !p.m_6084_()) continue;
            double dx = p.m_20185_() - this.m_20185_();
            double dz = p.m_20189_() - this.m_20189_();
            if (dx * dx + dz * dz <= reach) out.add(p);
        }
        return out;
    }

    /** Spawns the anchors still missing for the current stage around the rift. */
    private void setAnchors(ServerLevel level) {
        int count = RiftRules.anchors(stage());
        // Integrity is fixed when an anchor spawns; anchors already standing keep theirs when the
        // rift grows.
        int whole = RiftRules.integrity(this.might, stage());
        // A warded rift's anchors get warded integrity.
        float integrity = this.warded
                ? (float) RiftWards.Rules.wardedIntegrity(whole) : whole;
        // Starting at anchorsWhole spawns only the indices this stage adds; anchors already broken
        // at lower indices are not replaced.
        for (int i = this.anchorsWhole; i < count; i++) {
            double[] at = RiftRules.anchorPlace(i);
            double x = this.m_20185_() + at[0];
            double z = this.m_20189_() + at[1];
            // Use the surface height where the chunk is loaded, else the rift's foot.
            BlockPos column = BlockPos.m_274561_(x, this.foot, z);
            // The heightmap is read only in loaded chunks. Anchors stand 2 blocks above whichever
            // ground is used.
            int ground = level.m_46749_(column)
                    ? level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, column.m_123341_(), column.m_123343_())
                    : this.foot;
            RiftAnchor anchor = VoidRifts.ANCHOR.get().m_20615_(level);
            // An anchor that cannot be created or added is skipped and not tracked, yet
            // anchorsWhole still rises to count below, so that index is never tried again.
            if (anchor == null) continue;
            anchor.m_7678_(x, ground + 2.0D, z, (float) RiftRules.anchorAngle(i), 0.0F);
            anchor.hold(this, integrity);
            if (level.m_7967_(anchor)) this.anchors.put(anchor.m_20148_(), anchor.m_20183_());
        }
        // Max keeps the count from shrinking if this runs at a lower stage.
        this.anchorsWhole = Math.max(this.anchorsWhole, count);
    }

    private void countAnchors(ServerLevel level) {
        this.anchors.entrySet().removeIf(e -> {
            // Anchors whose stored position is not loaded are kept, since their entity cannot be
            // looked up; an unloaded anchor never counts as broken and so never seals the rift.
            if (!level.m_143340_(e.getValue())) return false;
            Entity entity = level.m_8791_(e.getKey());
            return !(entity instanceof RiftAnchor a) || !a.m_6084_();
        });
    }

    /** Forgets a broken anchor; returns how many are left. */
    int anchorBroken(UUID anchor) {
        // Only forgets the anchor; the seal itself waits for the next 20-tick check.
        this.anchors.remove(anchor);
        return this.anchors.size();
    }

    private void seal(ServerLevel level) {
        // Shards drop at ground level below the rift, more for a deeper rift.
        int shards = RiftRules.shards(stage(), RiftSettings.shardsPerStage());
        double y = this.foot + 1.0D;
        while (shards > 0) {
            // Splits the shards into full stacks. With 100 shards and a stack size of 64, it drops
            // 64 then 36. Zero or fewer shards drop nothing.
            int stack = Math.min(shards, VoidRifts.SHARD.get().m_41459_());
            ItemEntity drop = new ItemEntity(level, this.m_20185_(), y, this.m_20189_(),
                    new ItemStack(VoidRifts.SHARD.get(), stack));
            drop.m_32060_();
            level.m_7967_(drop);
            shards -= stack;
        }
        level.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                SoundEvents.f_11738_, SoundSource.HOSTILE, 4.0F, 0.6F);
        level.m_8767_(ParticleTypes.f_123789_, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                200, 2.0D, 4.0D, 2.0D, 0.2D);
        Component line = Component.m_237115_("message.teldavo_void_incursion.rift.sealed");
        // The players near are gathered while the rift still exists and are shared by the message,
        // the alert and the guild payment.
        List<ServerPlayer> near = playersNear(level);
        for (ServerPlayer p : near) p.m_213846_(line);
        RiftAlerts.sealed(level, this, near);
        // Pay the guild's hunters near the rift.
        FailSoft.run("The Rift Hunters' Guild",
                "paying the guild's hunters for a rift sealed",
                () -> RiftGuild.riftSealed(level, near, stage()));
        VoidRifts.sealedOn(level, this);
        GreatIncursion.riftSealed(level.m_7654_());
        // Removed last, so the payment above still reads the stage and position of a live rift.
        this.m_146870_();
    }

    /** Seals the rift at once: removes its anchors and seals it as if they had been broken. */
    void sealNow() {
        // Sealing only happens server-side. The second check keeps a rift that is already removed
        // from dropping shards and paying out twice.
        if (!(this.m_9236_() instanceof ServerLevel server) || this.m_213877_()) return;
        FailSoft.run("Void rifts", "sealing a rift at once", () -> {
            for (UUID id : this.anchors.keySet()) {
                Entity entity = server.m_8791_(id);
                if (entity instanceof RiftAnchor a) a.m_146870_();
            }
            this.anchors.clear();
            seal(server);
        });
    }

    private void fade(ServerLevel level) {
        // Fading drops no shards.
        for (UUID id : this.anchors.keySet()) {
            if (level.m_8791_(id) instanceof RiftAnchor a) a.m_146870_();
        }
        this.anchors.clear();
        level.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                SoundEvents.f_11738_, SoundSource.HOSTILE, 2.0F, 0.4F);
        this.m_146870_();
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128405_("Stage", stage());
        tag.m_128356_("Age", this.age);
        tag.m_128356_("LastNear", this.lastNear);
        tag.m_128405_("Might", this.might);
        tag.m_128356_("NearTicks", this.nearTicks);
        tag.m_128405_("Foot", this.foot);
        tag.m_128405_("AnchorsWhole", this.anchorsWhole);
        tag.m_128379_("Anchored", this.anchored);
        tag.m_128379_("Warded", this.warded);
        tag.m_128405_("Lifted", this.lifted);
        ListTag list = new ListTag();
        for (Map.Entry<UUID, BlockPos> e : this.anchors.entrySet()) {
            CompoundTag one = new CompoundTag();
            one.m_128362_("Id", e.getKey());
            one.m_128365_("At", NbtUtils.m_129224_(e.getValue()));
            list.add(one);
        }
        tag.m_128365_("Anchors", list);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        // The saved stage is passed through RiftRules.stage before use, as on every other write.
        this.f_19804_.m_135381_(STAGE, RiftRules.stage(tag.m_128451_("Stage")));
        this.age = tag.m_128454_("Age");
        // A missing LastNear reads back as -1, so the next tick restarts the fade timer from the
        // current time.
        this.lastNear = tag.m_128441_("LastNear") ? tag.m_128454_("LastNear") : -1L;
        this.might = tag.m_128451_("Might");
        this.nearTicks = tag.m_128454_("NearTicks");
        this.foot = tag.m_128451_("Foot");
        this.anchorsWhole = tag.m_128451_("AnchorsWhole");
        this.anchored = tag.m_128471_("Anchored");
        this.warded = tag.m_128471_("Warded");
        this.lifted = tag.m_128451_("Lifted");
        this.anchors.clear();
        // 10 is the compound tag type.
        for (Tag t : tag.m_128437_("Anchors", 10)) {
            CompoundTag one = (CompoundTag) t;
            // Entries without an Id are skipped rather than tracked under a made-up key.
            if (!one.m_128403_("Id")) continue;
            this.anchors.put(one.m_128342_("Id"), NbtUtils.m_129239_(one.m_128469_("At")));
        }
    }

    // It hangs in the sky by design: render it at any distance.
    @Override
    public boolean m_6783_(double distanceSquared) {
        return true;
    }

    // It cannot be hurt, picked, pushed or collided with.
    @Override public boolean m_6469_(DamageSource source, float amount) { return false; }
    @Override public boolean m_6087_() { return false; }
    @Override public boolean m_6094_() { return false; }
    @Override public boolean m_5829_() { return false; }
    @Override public boolean m_6072_() { return false; }
    @Override public void m_7334_(Entity other) {}
}
