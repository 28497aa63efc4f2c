package com.teldavo.voidincursion.beasts;

import com.teldavo.voidincursion.FailSoft;
import com.teldavo.voidincursion.space.CultivationLink;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.FlyingMob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * The qi-eating monster: drifts toward the nearest player and drains qi from cultivators whose
 * Qi Shield is up, swelling as it feeds.
 *
 * <p>Only damage in the {@linkplain #BANES qi eater's bane} tag, and two vanilla damage types,
 * can hurt it.</p>
 */
public class QiEater extends FlyingMob {

    public static final String BANES_LIST = "qi_eater_banes";

    /** Damage types this beast can be damaged by. */
    public static final TagKey<DamageType> BANES = TagKey.m_203882_(Registries.f_268580_,
            new ResourceLocation("teldavo_void_incursion", "qi_eater_banes"));

    private static final EntityDataAccessor<Integer> SIZE = SynchedEntityData.m_135353_(QiEater.class,
            EntityDataSerializers.f_135028_);

    public QiEater(EntityType<? extends QiEater> type, Level level) {
        super(type, level);
        m_20242_(true); // floats without gravity
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // Starts at 100, the lowest size a load will accept.
        this.f_19804_.m_135372_(SIZE, 100);
    }

    /** Current size, which grows as it feeds. */
    public int size() {
        return this.f_19804_.m_135370_(SIZE);
    }

    @Override
    protected void m_8099_() {
        // No goals: movement and feeding are done by hand in the server AI step.
    }

    @Override
    protected void m_8024_() {
        super.m_8024_();
        if (m_9236_() instanceof ServerLevel server) {
            FailSoft.run("Void creatures", "a qi eater drifting and feeding", () -> {
                Player prey = server.m_45930_(this, 60.0);
                if (prey != null && !prey.m_7500_() && !prey.m_5833_()) {
                    Vec3 toward = prey.m_146892_().m_82546_(m_20182_());
                    double far = toward.m_82553_();
                    // Beyond 10 blocks the step is scaled to length 0.1 toward the prey's eyes; at
                    // 30 blocks the scale is 0.1 / 30. Within 10 blocks it holds still.
                    m_20256_(far > 10.0 ? toward.m_82490_(0.1 / far) : Vec3.f_82478_);
                    m_21391_(prey, 30.0f, 30.0f);
                } else {
                    // With no prey the velocity halves each tick, 0.1 to 0.05 to 0.025, so it
                    // coasts to a stop.
                    m_20256_(m_20184_().m_82490_(0.5));
                }

                // Feeding runs once every 20 ticks of the entity's own tick count.
                if (f_19797_ % 20 == 0) {
                    feed(server);
                }
            });
        }
    }

    /** Drink from every shielded cultivator in reach, growing when anything was taken. */
    private void feed(ServerLevel level) {
        double reach = 400.0; // 20 blocks, squared
        for (ServerPlayer p : level.m_6907_()) {
            if (p.m_7500_() || p.m_5833_() || !p.m_6084_() || p.m_20280_(this) > reach) {
                continue;
            }
            // If the check fails the default is false, and the player is skipped rather than
            // drained.
            boolean shielded = FailSoft.get("Kun riders' realms",
                    "seeing whether a cultivator's Qi Shield is up", () -> CultivationLink.shieldUp(p), false);
            if (!shielded) {
                continue;
            }
            long taken = FailSoft.get("Kun riders' realms", "a qi eater draining a cultivator's qi",
                    () -> CultivationLink.drainQi(p), 0L);
            if (taken <= 0) {
                continue;
            }
            // It swells once per player drained, so several shielded players in reach grow it
            // several times in one feed.
            this.f_19804_.m_135381_(SIZE, VoidBeastRules.swollen(size()));
            // Shown above the hotbar, not in chat.
            p.m_5661_(Component.m_237115_("message.teldavo_void_incursion.eater.feeds"), true);

            // Particles at the prey's eyes and at the eater's body.
            Vec3 from = p.m_146892_();
            level.m_8767_(ParticleTypes.f_123809_, from.f_82479_, from.f_82480_, from.f_82481_, 10,
                    0.3, 0.3, 0.3, 0.0);
            level.m_8767_(ParticleTypes.f_123746_, m_20185_(), m_20186_() + m_20206_() / 2.0, m_20189_(),
                    10, 0.3, 0.3, 0.3, 0.0);
        }
    }

    /**
     * Only damage in the bane tag or of two vanilla damage types may hurt it; a player striking it
     * otherwise is told so.
     */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (source.m_269533_(BANES) || source.m_276093_(DamageTypes.f_286979_)
                || source.m_276093_(DamageTypes.f_268724_)) {
            return super.m_6469_(source, amount);
        }
        // Returns false either way, so nothing else deals damage. The notice goes only to a player
        // striker and only on the server.
        if (!m_9236_().m_5776_() && source.m_7639_() instanceof ServerPlayer striker) {
            striker.m_5661_(Component.m_237115_("message.teldavo_void_incursion.eater.untouched"), true);
        }
        return false;
    }

    @Override
    public void m_8107_() {
        super.m_8107_();
        // Client side: now and then a particle over the body.
        if (m_9236_().m_5776_() && this.f_19796_.m_188503_(10) == 0) {
            m_9236_().m_7106_(ParticleTypes.f_123765_, m_20208_(0.6), m_20187_(), m_20262_(0.6), 0.0, 0.0, 0.0);
        }
    }

    @Override
    public boolean m_6785_(double distanceSqr) {
        return VoidBeastRules.eaterLeaves(distanceSqr);
    }

    @Override
    protected float m_6121_() {
        return 0.4f;
    }

    @Override
    protected SoundEvent m_7515_() {
        return SoundEvents.f_12404_;
    }

    @Override
    protected SoundEvent m_7975_(DamageSource source) {
        return SoundEvents.f_215750_;
    }

    @Override
    protected SoundEvent m_5592_() {
        return SoundEvents.f_12404_;
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_("Size", size());
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128441_("Size")) {
            // A saved size is kept within 100 to 300: 500 loads as 300 and 40 as 100. With no Size
            // key the default of 100 stands.
            this.f_19804_.m_135381_(SIZE, Math.max(100,
                    Math.min(300, tag.m_128451_("Size"))));
        }
    }
}
