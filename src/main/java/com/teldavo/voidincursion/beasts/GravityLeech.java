/*
 * Implements a flying mob with gravity turned off that registers no AI goals and instead steers
 * itself during the server AI step toward the nearest player within 30 blocks. When it touches a
 * living server player who is not in creative or spectator mode, Leeches.cling decides whether it
 * attaches, and if it does, the leech entity is removed. On the client it only adds an occasional
 * particle.
 */
package com.teldavo.voidincursion.beasts;

import com.teldavo.voidincursion.FailSoft;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.FlyingMob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * 御空蛭 —— 不受重力的飞行虫,飞向附近的玩家,碰到后便粘在玩家身上。
 */
public class GravityLeech extends FlyingMob {

    public GravityLeech(EntityType<? extends GravityLeech> type, Level level) {
        super(type, level);
        this.m_20242_(true);
    }

    /**
     * Left empty because m_8024_ below drives all movement.
     */
    @Override
    protected void m_8099_() {
    }

    @Override
    protected void m_8024_() {
        super.m_8024_();
        FailSoft.run("Void creatures", "a gravity leech crawling toward a flyer",
                () -> {
                    Player prey = this.m_9236_().m_45930_(this, 30.0D);
                    if (prey == null || prey.m_7500_() || prey.m_5833_()) {
                        // With no valid target, speed halves every tick, for example 0.15 → 0.075
                        // → 0.0375, so the leech drifts to a stop.
                        m_20256_(m_20184_().m_82490_(0.5D));
                        return;
                    }
                    // Aims at the middle of the prey's height rather than at its feet.
                    Vec3 toward = prey.m_20182_()
                            .m_82520_(0.0D, prey.m_20206_() / 2.0D, 0.0D)
                            .m_82546_(m_20182_());
                    // Skips normalizing a vector shorter than 0.01 blocks, since it has no usable
                    // direction.
                    if (toward.m_82556_() < 1.0E-4D) {
                        return;
                    }
                    // Sets the velocity rather than adding to it, so the leech moves at a constant
                    // 0.15 blocks per tick straight at the target.
                    m_20256_(toward.m_82541_().m_82490_(0.15D));
                    this.m_21391_(prey, 30.0F, 30.0F);
                });
    }

    @Override
    public void m_8107_() {
        super.m_8107_();
        // Runs only on the client, on roughly one tick in ten.
        if (this.m_9236_().m_5776_() && this.f_19796_.m_188503_(10) == 0) {
            this.m_9236_().m_7106_(
                    ParticleTypes.f_123789_,
                    this.m_20208_(0.5D),
                    this.m_20187_(),
                    this.m_20262_(0.5D),
                    0.0D, 0.0D, 0.0D);
        }
    }

    @Override
    public boolean m_6785_(double distanceSqr) {
        // Whether the leech despawns at a distance is left entirely to VoidBeastRules.leechLeaves.
        return VoidBeastRules.leechLeaves(distanceSqr);
    }

    /** 碰到活着的非创造、非旁观玩家时尝试粘上;粘住后蛭本身消失。 */
    @Override
    public void m_6123_(Player player) {
        super.m_6123_(player);
        if (!this.m_9236_().m_5776_() && player instanceof ServerPlayer host) {
            FailSoft.run("Void creatures", "a gravity leech clinging to a flyer",
                    () -> {
                        // If the leech is dead or the host is not eligible, the attempt ends
                        // without calling cling.
                        if (!m_6084_()
                                || host.m_7500_() || host.m_5833_() || !host.m_6084_()) {
                            return;
                        }
                        // The leech is discarded only when cling reports success; otherwise it
                        // stays and can try again on a later touch.
                        if (Leeches.cling(host)) {
                            m_146870_();
                        }
                    });
        }
    }

    @Override
    protected SoundEvent m_7515_() {
        return SoundEvents.f_12419_;
    }

    @Override
    protected SoundEvent m_7975_(DamageSource source) {
        return SoundEvents.f_12421_;
    }

    @Override
    protected SoundEvent m_5592_() {
        return SoundEvents.f_12420_;
    }
}
