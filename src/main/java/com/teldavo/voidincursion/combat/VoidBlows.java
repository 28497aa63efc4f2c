package com.teldavo.voidincursion.combat;

import com.teldavo.voidincursion.space.CultivationLink;
import com.teldavo.voidincursion.space.VoidSpaceWorlds;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Blows in the void. A striker who lands a blow in void space is pushed back
 * from its target, and a cultivator who pays qi each second is rooted: it is
 * neither pushed by its own blows nor knocked back by others'.
 */
@Mod.EventBusSubscriber(modid = "teldavo_void_incursion")
public final class VoidBlows {

    /** Names the subsystem in a log line when it must fail soft. */
    public static final String FEATURE = "Blows in the void";

    /** Names the rooting in a log line when it must fail soft. */
    static final String ROOTING = "Rooting in the void";

    /** Ticks in a second. */
    private static final int SECOND = 20;

    private VoidBlows() {
    }

    /** The game time until which each rooted entity stays rooted. Server only. */
    private static final java.util.Map<UUID, Long> ROOTED = new java.util.HashMap<>();

    /** The game time each striker was last pushed back. */
    private static final java.util.Map<UUID, Long> RECOILED = new java.util.HashMap<>();

    /** Whether the entity is rooted at the current game time. */
    static boolean rooted(final Entity entity) {
        // The bound is inclusive. A payment at game time 1000 roots until 1020, and the next
        // payment comes 20 ticks later, at about 1020. Because the player still counts as rooted
        // then, there is no gap and no repeated "on" message.
        final Long until = ROOTED.get(entity.m_20148_());
        return until != null && until >= entity.m_9236_().m_46467_();
    }

    /**
     * Pushes back a striker that hit its target directly, read from the
     * damage source: the attacker must also be the direct source of the harm.
     */
    @SubscribeEvent
    public static void onBlowInTheVoid(final net.minecraftforge.event.entity.living.LivingHurtEvent event) {
        final LivingEntity target = event.getEntity();
        if (target.m_9236_().m_5776_()) {
            return;
        }
        final DamageSource source = event.getSource();
        // The attacker must also be the direct source. A blow dealt through something else, such
        // as a projectile, has that thing as its direct source and pushes no one.
        if (!(source.m_7639_() instanceof final LivingEntity striker)
                || source.m_7640_() != striker) {
            return;
        }
        com.teldavo.voidincursion.FailSoft.run("Blows in the void", "pushing a striker back from its blow in the void", () -> recoil(striker, target, source));
    }

        private static void recoil(final LivingEntity striker, final LivingEntity target, final DamageSource source) {
        // The self-hit, settings and world checks come before any state is touched.
        if (striker == target || !VoidCombatSettings.enabled()
                || !VoidSpaceWorlds.isSpace(striker.m_9236_())) {
            return;
        }
        // Only these damage types push the striker back.
        if (!source.m_276093_(net.minecraft.world.damagesource.DamageTypes.f_268464_)
                && !source.m_276093_(net.minecraft.world.damagesource.DamageTypes.f_268566_)
                && !source.m_276093_(net.minecraft.world.damagesource.DamageTypes.f_268511_)) {
            return;
        }
        // A rooted striker is not pushed back.
        if (rooted(striker)) {
            return;
        }
        // At most one push per striker per tick, so a blow that hurts
        // several targets at once pushes only once.
        final long now = striker.m_9236_().m_46467_();
        // The time is recorded before the comparison, so a second hit in the same tick finds last
        // == now. last is unboxed for the comparison, so equal times match as numbers rather than
        // as references.
        final Long last = RECOILED.put(striker.m_20148_(), now);
        if (last != null && last == now) {
            return;
        }
        final net.minecraft.world.entity.ai.attributes.AttributeInstance speed =
                striker.m_21051_(net.minecraft.world.entity.ai.attributes.Attributes.f_22283_);
        // The attribute value is turned into tenths: 1.6 gives 16 and 4.0 gives 40. An entity
        // without the attribute gets 0.
        final int tenths = speed == null ? 0 : (int) Math.round(speed.m_22135_() * 10.0);
        // The offset runs from the target to the striker, so the push carries the striker away
        // from its target.
        final double[] push = VoidCombatRules.push(striker.m_20185_() - target.m_20185_(),
                striker.m_20227_(0.5) - target.m_20227_(0.5),
                striker.m_20189_() - target.m_20189_(),
                VoidCombatRules.recoil(tenths));
        // Mark the motion as changed so the push reaches the client.
        striker.m_5997_(push[0], push[1], push[2]);
        striker.f_19864_ = true;
    }

    /** A rooted entity takes no knockback. */
    @SubscribeEvent
    public static void onRootedThrow(final net.minecraftforge.event.entity.living.LivingKnockBackEvent event) {
        final LivingEntity thrown = event.getEntity();
        if (thrown.m_9236_().m_5776_()) {
            return;
        }
        com.teldavo.voidincursion.FailSoft.run("Blows in the void", "holding a rooted cultivator against a throw", () -> {
            if (rooted(thrown)) {
                // Cancelling the event is what keeps a rooted entity from being knocked back. It
                // is checked only when m_5776_() is false, the same side that fills ROOTED.
                event.setCanceled(true);
            }
        });
    }

    /**
     * Once a second, roots a player whom the rules let root in the void and
     * who can pay for it in qi, and tells it when the rooting starts or runs
     * out.
     */
    @SubscribeEvent
    public static void onRootingTick(final TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END
                || !(event.player instanceof final ServerPlayer player)) {
            return;
        }
        // The check runs once per 20 ticks of the player's own age. Each player therefore pays on
        // its own beat, not on a shared world beat.
        if (player.f_19797_ % SECOND != 0) {
            return;
        }
        com.teldavo.voidincursion.FailSoft.run("Blows in the void", "rooting a cultivator in the void", () -> root(player));
    }

    private static void root(final ServerPlayer player) {
        final UUID id = player.m_20148_();
        final boolean was = rooted(player);
        // If the realm cannot be read, the rank falls back to 0.
        final int rank = com.teldavo.voidincursion.FailSoft.get("Rooting in the void", "reading a rooting cultivator's realm", () -> CultivationLink.rank(player), 0);
        final boolean wants = VoidCombatSettings.enabled()
                && VoidCombatRules.roots(VoidSpaceWorlds.isSpace(player.m_9236_()),
                        player.m_6144_(), rank);
        // wants is checked before paying, so qi is taken only while rooting is wanted. Losing the
        // want ends the rooting without a message.
        if (!wants) {
            ROOTED.remove(id);
            return;
        }
        // If the payment fails, paid falls back to false and the player is unrooted.
        final boolean paid = com.teldavo.voidincursion.FailSoft.get("Rooting in the void", "paying a cultivator's rooting from its qi", () -> CultivationLink.payRooting(player), false);
        if (paid) {
            ROOTED.put(id, player.m_9236_().m_46467_() + SECOND);
            // Messages go out only when the rooted state changes, never on each renewal.
            if (!was) {
                player.m_5661_(Component.m_237115_(
                        "message.teldavo_void_incursion.void_root.on"), true);
            }
        } else {
            ROOTED.remove(id);
            if (was) {
                player.m_5661_(Component.m_237115_(
                        "message.teldavo_void_incursion.void_root.spent"), true);
            }
        }
    }
}
