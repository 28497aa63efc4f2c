package com.teldavo.voidincursion.rift;

import com.teldavo.voidincursion.FailSoft;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.BossEvent;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ShulkerBullet;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * <p>The Rift Lord — a boss that descends over a void rift once it has grown far enough.
 *
 * <p>It hangs over its rift and sinks to its resting point, its health scaled by the might of its
 * realm. While players are near it bolts at the nearest, calls down void storms, and stirs the
 * minions of its rift; when no one comes near for long enough it fades. Slain, it drops a
 * {@link RiftLords#CROWN Rift Crown} and void shards, every rift in its world seals, and the world
 * falls calm.
 *
 * <p>Its work runs through {@link FailSoft}.
 */
public class RiftLord extends Monster {

    /** The rift it rules; survives save and reload. */
    private UUID rift;

    /** The height it sinks to and rests at. */
    private double rest = Double.NaN;

    /** Ticks it has reigned; phases the attack schedule. */
    private long age;

    /** Last server tick a player stood near it; decides its fading. */
    private long lastNear = -1L;

    /** The might of its realm when it descended; its health scales with it. */
    private int might;

    private final ServerBossEvent bar = new ServerBossEvent(this.m_5446_(),
            BossEvent.BossBarColor.PURPLE, BossEvent.BossBarOverlay.NOTCHED_10);

    public RiftLord(EntityType<? extends RiftLord> type, Level level) {
        super(type, level);
        this.m_21530_();
        this.m_20242_(true);
        this.f_21364_ = 100;
    }

    /** The Lord comes down over a rift, its stats under the realm's might. */
    void arise(VoidRift of, double restAt) {
        // Rift, rest point and might are all set here before RiftLords.descend adds the Lord to
        // the level.
        this.rift = of.m_20148_();
        this.rest = restAt;
        this.might = of.might();

        AttributeInstance health = this.m_21051_(Attributes.f_22276_);
        if (health != null) {
            health.m_22100_(RiftLords.Rules.health(might, RiftSettings.mightPerRank()));
        }
        this.m_21153_(this.m_21233_());
    }

    @Nullable
    @Override
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty,
                                  MobSpawnType why, @Nullable SpawnGroupData data,
                                  @Nullable CompoundTag tag) {
        SpawnGroupData out = super.m_6518_(level, difficulty, why, data, tag);
        // Only arise() or a save that carries "Rift" sets the rift, so a null here means none was
        // given.
        if (rift == null) {
            // Summoned alone (a command, a lost summon): it still reigns, over no rift of its own.
            FailSoft.run(RiftLords.FEATURE, "a Rift Lord called down with no rift over it",
                    () -> ariseAlone(level.m_6018_()));
        }
        return out;
    }

    private void ariseAlone(ServerLevel level) {
        // As in playersNear, the squared distance is compared with 100 * 100, so only players
        // within 100 blocks shape its might.
        might = VoidRifts.might(level.m_8795_(p -> p.m_20280_(this) <= 100.0 * 100.0));
        AttributeInstance health = this.m_21051_(Attributes.f_22276_);
        if (health != null) {
            health.m_22100_(RiftLords.Rules.health(might, RiftSettings.mightPerRank()));
        }
        this.m_21153_(this.m_21233_());
    }

    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(1, new LookAtPlayerGoal(this, Player.class, 60.0F));
    }

    @Override
    public void m_8107_() {
        super.m_8107_();
        if (m_9236_() instanceof ServerLevel server) {
            FailSoft.run(RiftLords.FEATURE, "a Rift Lord's reign", () -> reign(server));
        }
    }

    /** One tick of its realm: stay in it, watch who approaches, and act as a master does. */
    private void reign(ServerLevel level) {
        age++;
        long now = level.m_46467_();
        // A fresh Lord, or one loaded without "LastNear", starts its fading clock at this tick
        // instead of counting as long alone.
        if (lastNear < 0) {
            lastNear = now;
        }

        this.m_20256_(Vec3.f_82478_); // it hangs over its rift; nothing moves it

        // A NaN rest point fails isFinite, so a Lord that rose alone never sinks. Otherwise it
        // eases down 0.05 a tick: 10 blocks above rest takes 200 ticks.
        if (Double.isFinite(rest) && this.m_20186_() > rest) {
            this.m_6034_(this.m_20185_(), RiftLords.Rules.descended(this.m_20186_(), rest), this.m_20189_());
        }

        // A maximum of zero or less would make the ratio NaN or infinite, so the bar shows empty
        // instead.
        bar.m_142711_(this.m_21233_() <= 0 ? 0.0F : this.m_21223_() / this.m_21233_());

        // The 100-block reach matches ariseAlone and the box in command().
        List<ServerPlayer> near = playersNear(level, 100);
        if (!near.isEmpty()) {
            lastNear = now;
        } else if (RiftRules.faded(lastNear, now)) {
            level.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                    SoundEvents.f_11738_, SoundSource.HOSTILE, 4.0F, 0.4F);
            this.m_146870_(); // no one came near for too long: it fades
            return;
        }

        // The target is null when nobody is near. Bolts then wait, while storms and commands keep
        // their own cadence.
        ServerPlayer target = nearest(near);
        this.m_6710_(target);

        // Age rises before these checks, so the first bolt comes at 60, the first command at 100
        // and the first storm at 200. At 600 all three fall on one tick.
        if (target != null && RiftLords.Rules.bolts(age)) {
            bolt(level, target);
        }
        if (RiftLords.Rules.storms(age)) {
            storm(level);
        }
        if (RiftLords.Rules.commands(age)) {
            command(level, target);
        }
    }

    /** Sends a shulker bolt at the chosen prey — the master's own hand. */
    private void bolt(ServerLevel level, ServerPlayer at) {
        ShulkerBullet bolt = new ShulkerBullet(level, this, at, Direction.Axis.Y);
        bolt.m_6034_(this.m_20185_(), this.m_20186_() + this.m_20206_() * 0.7, this.m_20189_());
        level.m_7967_(bolt);
        level.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                SoundEvents.f_12417_, SoundSource.HOSTILE, 2.0F, 0.5F);
    }

    /** A short void storm: it throws those nearby upward and pulls them toward it. */
    private void storm(ServerLevel level) {
        level.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                SoundEvents.f_215771_, SoundSource.HOSTILE, 4.0F, 0.6F);
        level.m_8767_(ParticleTypes.f_123789_, this.m_20185_(), this.m_20186_() + 2, this.m_20189_(),
                200, 10.0, 4.0, 10.0, 0.4);

        // Each storm adds a lift of 1.0 and a pull of 0.5 toward the Lord to a player's current
        // motion.
        final double throwUp = 1.0; // upward push per storm — a bounce, not a flight
        for (ServerPlayer p : playersNear(level, 30)) {
            if (RiftLords.crowned(p)) {
                continue; // the crown's wearer is spared
            }
            Vec3 toward = new Vec3(this.m_20185_() - p.m_20185_(), 0.0, this.m_20189_() - p.m_20189_());
            // A player almost straight above or below it has no usable sideways direction, so only
            // the lift applies.
            Vec3 pull = toward.m_82556_() > 1.0E-4 ? toward.m_82541_().m_82490_(throwUp / 2) : Vec3.f_82478_;
            p.m_20256_(p.m_20184_().m_82520_(pull.f_82479_, throwUp, pull.f_82481_));
            p.f_19864_ = true;
            level.m_8767_(ParticleTypes.f_123760_, p.m_20185_(), p.m_20186_(), p.m_20189_(),
                    20, 0.5, 0.5, 0.5, 0.5);
        }
    }

    /**
     * Gives the minions of its own rift nearby two short effects, and sets those without a target
     * on its own.
     */
    private void command(ServerLevel level, ServerPlayer target) {
        // A Lord over no rift has no minions to command.
        if (rift == null) {
            return;
        }
        AABB reach = this.m_20191_().m_82400_(100.0);
        // Only living mobs tagged with this Lord's own rift id count. Minions of other rifts are
        // left alone.
        List<Mob> minions = level.m_6443_(Mob.class, reach,
                m -> m.m_6084_() && m.getPersistentData().m_128403_("teldavo_void_incursion:rift")
                        && rift.equals(m.getPersistentData().m_128342_("teldavo_void_incursion:rift")));
        for (Mob m : minions) {
            // The effects last 120 ticks and are renewed every 100, so they overlap by 20 and
            // never lapse for minions that stay in reach.
            m.m_7292_(new MobEffectInstance(MobEffects.f_19600_, RiftLords.Rules.SWARM_KEEPS, 0, false, true));
            m.m_7292_(new MobEffectInstance(MobEffects.f_19596_, RiftLords.Rules.SWARM_KEEPS, 0, false, true));
            if (target != null && m.m_5448_() == null) {
                m.m_6710_(target);
            }
        }
    }

    /** Players within reach that count as prey. */
    private List<ServerPlayer> playersNear(ServerLevel level, int reach) {
        List<ServerPlayer> out = new ArrayList<>();
        // The reach is squared as a double to match the squared distances: 100 gives 10,000.
        double most = (double) reach * reach;
        for (ServerPlayer p : level.m_6907_()) {
            if (RiftLords.prey(p) && p.m_20280_(this) <= most) {
                out.add(p);
            }
        }
        return out;
    }

    /** The nearest of those it hangs over. */
    @Nullable
    private ServerPlayer nearest(List<ServerPlayer> near) {
        ServerPlayer best = null;
        // An empty list returns null. On a tie the first player found stays the nearest.
        double bestSq = Double.MAX_VALUE;
        for (ServerPlayer p : near) {
            double d = p.m_20280_(this);
            if (d < bestSq) {
                bestSq = d;
                best = p;
            }
        }
        return best;
    }

    @Override
    public void m_6667_(DamageSource source) {
        // This is read before the super call can change these flags, so the drops and sealing run
        // only on the first death call.
        boolean first = !this.m_213877_() && !this.f_20890_;
        super.m_6667_(source);
        if (!first || !(m_9236_() instanceof ServerLevel server)) {
            return;
        }

        FailSoft.run(RiftLords.FEATURE, "a Rift Lord's fall", () -> {
            this.m_19983_(new ItemStack(RiftLords.CROWN.get()));
            // Shards drop in stacks no larger than m_41459_ allows. With a cap of 64, 100 shards
            // drop as 64 and then 36.
            for (int shards = RiftLords.Rules.SHARDS; shards > 0; ) {
                int stack = Math.min(shards, VoidRifts.SHARD.get().m_41459_());
                this.m_19983_(new ItemStack(VoidRifts.SHARD.get(), stack));
                shards -= stack;
            }
            server.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                    SoundEvents.f_12556_, SoundSource.HOSTILE, 4.0F, 0.6F);
            // The world is sealed and calmed before the guild hears of the fall.
            RiftLords.fallen(server, this);
            RiftGuild.lordFelled(server, this.m_20185_(), this.m_20186_(), this.m_20189_());
        });
    }

    @Override
    public void m_6457_(ServerPlayer player) {
        super.m_6457_(player);
        bar.m_6543_(player);
    }

    @Override
    public void m_6452_(ServerPlayer player) {
        super.m_6452_(player);
        bar.m_6539_(player);
    }

    @Override
    public void m_6593_(Component name) {
        super.m_6593_(name);
        bar.m_6456_(this.m_5446_());
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        if (rift != null) {
            tag.m_128362_("Rift", rift);
        }
        if (Double.isFinite(rest)) {
            tag.m_128347_("Rest", rest);
        }
        tag.m_128356_("Reign", age);
        tag.m_128356_("LastNear", lastNear);
        tag.m_128405_("Might", might);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // Missing keys fall back to the state of a Lord that was never given a rift: null, NaN and
        // -1.
        this.rift = tag.m_128403_("Rift") ? tag.m_128342_("Rift") : null;
        this.rest = tag.m_128441_("Rest") ? tag.m_128459_("Rest") : Double.NaN;
        this.age = tag.m_128454_("Reign");
        this.lastNear = tag.m_128441_("LastNear") ? tag.m_128454_("LastNear") : -1L;
        this.might = tag.m_128451_("Might");
        bar.m_6456_(this.m_5446_());
    }

    // Immovable, like the rift that spawned it.
    @Override
    public boolean m_6094_() {
        return false;
    }

    @Override
    public void m_7334_(Entity other) {
        // Nothing shoves a Rift Lord out of its rift.
    }

    @Override
    public boolean m_142535_(float distance, float multiplier, DamageSource source) {
        return false;
    }

    @Override
    public boolean m_6785_(double distanceSquared) {
        return false;
    }

    @Override
    public boolean m_6072_() {
        return false;
    }

    /** True at any distance. */
    @Override
    public boolean m_6783_(double distanceSquared) {
        return true;
    }

    @Override
    protected SoundEvent m_7515_() {
        return SoundEvents.f_215776_;
    }

    @Override
    protected SoundEvent m_7975_(DamageSource source) {
        return SoundEvents.f_215763_;
    }

    @Override
    protected SoundEvent m_5592_() {
        return SoundEvents.f_215779_;
    }

    @Override
    protected float m_6121_() {
        return 4.0F;
    }

    /**
     * It takes no harm from itself or from any creature of a rift; everything else strikes it as
     * usual.
     */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        Entity from = source.m_7639_();
        // && binds tighter than ||, so this reads as self-harm, or harm from a tagged entity. Harm
        // with no source entity goes on to super.
        if (from == this || from != null && from.getPersistentData().m_128403_("teldavo_void_incursion:rift")) {
            return false;
        }
        return super.m_6469_(source, amount);
    }

    @Override
    public boolean m_7301_(MobEffectInstance effect) {
        return false;
    }

    @Override
    public boolean m_5830_() {
        return false;
    }
}
