/*
 * Defines a parrot-like creature that players tame by feeding it star jelly, and that, once tamed,
 * checks the area around its owner for leeches, qi eaters and peng birds. Feeding goes through the
 * interaction override, which spends one jelly unless the player's f_35937_ ability flag is set,
 * then lets VoidBeastRules judge a 0–999 roll. The server AI step calls listen on the ticks
 * VoidBeastRules.listens accepts. listen gives each hunter it finds a 100-tick effect, plays a
 * chirp and tells the owner only how many there are. FailSoft.run wraps each of these steps under
 * the "Void creatures" label.
 */
package com.teldavo.voidincursion.beasts;

import com.teldavo.voidincursion.FailSoft;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.FollowOwnerGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.PanicGoal;
import net.minecraft.world.entity.ai.goal.SitWhenOrderedToGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomFlyingGoal;
import net.minecraft.world.entity.animal.Parrot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * 彗星雀 —— 可用星浆驯服;被驯服后会替主人留意附近的虚空猎手。
 */
public class CometSparrow extends Parrot {

    /**
     * Range in blocks used both for watching players and as the distance at which the follow-owner
     * goal starts.
     */
    private static final float GLANCE = 10.0f;

    public CometSparrow(EntityType<? extends Parrot> type, Level level) {
        super(type, level);
    }

    @Override
    protected void m_8099_() {
        // When goals compete, lower numbers win: panic and float come first, and following the
        // owner (starting at GLANCE, stopping at 2 blocks, able to fly) beats random flight.
        this.f_21345_.m_25352_(0, new PanicGoal(this, 1.2D));
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(1, new LookAtPlayerGoal(this, Player.class, GLANCE));
        this.f_21345_.m_25352_(2, new SitWhenOrderedToGoal(this));
        this.f_21345_.m_25352_(2, new FollowOwnerGoal(this, 1.0D, GLANCE, 2.0F, true));
        this.f_21345_.m_25352_(3, new WaterAvoidingRandomFlyingGoal(this, 1.0D));
    }

    /** 未驯服时,用星浆喂它可能驯服它;已驯服则按鹦鹉的常规交互处理。 */
    @Override
    public InteractionResult m_6071_(Player player, InteractionHand hand) {
        if (m_21824_()) {
            return super.m_6071_(player, hand);
        }
        ItemStack held = player.m_21120_(hand);
        if (!held.m_150930_(VoidBeasts.STAR_JELLY_ITEM.get())) {
            return InteractionResult.PASS;
        }
        // The client answers SUCCESS without changing anything; the jelly, the roll and the
        // message happen only on the server, which returns CONSUME.
        if (this.m_9236_().m_5776_()) {
            return InteractionResult.SUCCESS;
        }
        FailSoft.run("Void creatures", "a cultivator taming a Comet Sparrow", () -> {
            if (!player.m_150110_().f_35937_) {
                held.m_41774_(1);
            }
            // m_188503_(1000) yields 0..999. The jelly is already spent by this point, so a failed
            // attempt still costs one.
            if (VoidBeastRules.tames(this.f_19796_.m_188503_(1000))) {
                m_21828_(player);
                this.m_9236_().m_7605_(this, (byte) 7);
                player.m_5661_(
                        Component.m_237115_(
                                "message.teldavo_void_incursion.sparrow.tamed"),
                        true);
            } else {
                this.m_9236_().m_7605_(this, (byte) 6);
                player.m_5661_(
                        Component.m_237115_(
                                "message.teldavo_void_incursion.sparrow.wild"),
                        true);
            }
        });
        return InteractionResult.CONSUME;
    }

    /**
     * 被驯服的彗星雀定时留意主人周围的猎手——只告诉主人有几只,不给出坐标。
     */
    @Override
    protected void m_8024_() {
        super.m_8024_();
        // f_19797_ is the entity's tick count, so listens sets how often the scan runs; an untamed
        // sparrow never scans.
        if (m_21824_() && VoidBeastRules.listens(this.f_19797_)) {
            FailSoft.run("Void creatures", "a Comet Sparrow listening for the void's hunters",
                    this::listen);
        }
    }

    private void listen() {
        // The owner must be a server player in the same level, at a squared distance that
        // VoidBeastRules.heard accepts; otherwise nothing happens.
        if (!(m_269323_() instanceof ServerPlayer owner)) {
            return;
        }
        if (owner.m_9236_() != this.m_9236_()
                || !VoidBeastRules.heard(m_20280_(owner))) {
            return;
        }
        // Searches Mob entities inside the owner's bounding box grown 30 blocks on every side,
        // filtered by hunter.
        List<Mob> hunters = ((ServerLevel) this.m_9236_()).m_6443_(
                Mob.class,
                owner.m_20191_().m_82400_(30.0D),
                CometSparrow::hunter);
        if (hunters.isEmpty()) {
            return;
        }
        // Make the hunters glow so the owner can spot them
        for (Mob hunter : hunters) {
            // The effect lasts 100 ticks (5 seconds at 20 ticks per second) at amplifier 0, with
            // ambient and visible both false.
            hunter.m_7292_(new MobEffectInstance(
                    MobEffects.f_19619_,
                    100,
                    0,
                    false,
                    false));
        }
        // Volume 1 and pitch 2, played from the sparrow's position.
        m_5496_(SoundEvents.f_12188_,
                1.0F,
                2.0F);
        // Only the count is sent; three leeches nearby give the argument 3, and no positions are
        // ever reported.
        owner.m_5661_(
                Component.m_237110_(
                        "message.teldavo_void_incursion.sparrow.warns",
                        hunters.size()),
                true);
    }

    /** 猎手:活着的御空蛭、食灵兽、鹏。 */
    static boolean hunter(LivingEntity mob) {
        // m_6084_ leaves out mobs that are already dead, so a dying hunter is not counted.
        return mob.m_6084_() && (mob instanceof GravityLeech
                || mob instanceof QiEater
                || mob instanceof PengBird);
    }

    @Override
    public boolean m_6785_(double distanceSqr) {
        // A tamed sparrow is never removed for being far away; an untamed one leaves the choice to
        // VoidBeastRules.sparrowLeaves with the squared distance.
        return !m_21824_() && VoidBeastRules.sparrowLeaves(distanceSqr);
    }
}
