/*
 * Halves fire damage taken by entities in a void world, unless the attacking ServerPlayer pays qi
 * to keep it whole. For each LivingHurtEvent, gutter checks the switch and the world, decides
 * whether the blow is fire, and tries to charge the caster through CultivationLink. Only if that
 * charge fails does it scale the event's amount with VoidCombatRules.flameKept. A caster whose
 * flame was cut is told so at most once per FLAME_TOLD_TICKS, tracked in the shared TOLD map keyed
 * by UUID.
 */
package com.teldavo.voidincursion.combat;

import com.teldavo.voidincursion.FailSoft;
import com.teldavo.voidincursion.space.CultivationLink;
import com.teldavo.voidincursion.space.VoidSpaceWorlds;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Flames in the void: with no air, a flame deals half its damage, unless its
 * caster pays qi to make up for the missing air.
 */
@Mod.EventBusSubscriber(modid = "teldavo_void_incursion")
public final class VoidFlames {

    /** The feature's name. */
    public static final String FEATURE = "Flames in the void";

    /**
     * The name under which the CultivationLink calls are reported to FailSoft, kept apart from
     * FEATURE.
     */
    static final String TECHNIQUES = "Fire techniques in the void";

    private VoidFlames() {}

    /** When each flame's caster was last told of the rule. */
    private static final Map<UUID, Long> TOLD = new HashMap<>();

    @SubscribeEvent
    public static void onFlameInTheVoid(LivingHurtEvent event) {
        LivingEntity target = event.getEntity();
        if (target.m_9236_().m_5776_()) return;

        FailSoft.run(FEATURE, "guttering a flame in the void", () -> gutter(event, target));
    }

    private static void gutter(LivingHurtEvent event, LivingEntity target) {
        if (!VoidCombatSettings.enabled() || !VoidSpaceWorlds.isSpace(target.m_9236_())) return;

        DamageSource source = event.getSource();
        // The tag is checked first, and CultivationLink is asked only about untagged blows; a
        // failed lookup counts as not fire.
        boolean flame = source.m_269533_(DamageTypeTags.f_268745_)
            || FailSoft.get(TECHNIQUES, "reading whether a blow is a fire technique", () -> CultivationLink.fireTechnique(source), false);
        if (!flame) return;
        float amount = event.getAmount();
        // Zero, negative and NaN amounts pass through unchanged.
        if (!(amount > 0)) return;

        // Any attacker that is not a ServerPlayer gives null: nobody pays, so the damage is always
        // cut and no one is told.
        ServerPlayer caster = source.m_7639_() instanceof ServerPlayer p ? p : null;

        if (caster != null) {
            // The caster's qi, if he can pay it, makes up for the missing air.
            long cost = VoidCombatRules.flameCost(amount);
            // Example: an amount of 7 keeps 3.5 and loses 3.5, which rounds up to 4, so the cost
            // is 40 qi. A true answer leaves the full 7; false or a failure falls through to the
            // cut.
            boolean fed = FailSoft.get(TECHNIQUES, "feeding a flame with its caster's qi", () -> CultivationLink.feedFlame(caster, cost), false);
            if (fed) return;
        }

        event.setAmount(VoidCombatRules.flameKept(amount));

        if (caster != null) {
            long now = caster.m_9236_().m_46467_();
            Long last = TOLD.get(caster.m_20148_());
            // A caster with no entry is passed as -1, so his first cut flame always tells him;
            // after that, each message waits 200 ticks.
            if (VoidCombatRules.tellAgain(now, last == null ? -1L : last)) {
                TOLD.put(caster.m_20148_(), now);
                caster.m_5661_(Component.m_237115_("message.teldavo_void_incursion.void_flame.gutters"), true);
            }
        }
    }
}
