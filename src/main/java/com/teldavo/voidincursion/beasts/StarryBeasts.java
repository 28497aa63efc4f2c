/*
 * Turns mobs accepted by KinOwners.beast starry after they spend time in a void-space level, then
 * grants starry mobs lasting perks through Forge event handlers. Every 200 game ticks in a void
 * level, the level-tick handler gathers nearby living non-starry beasts, advances each one's
 * persisted counter through VoidBeastRules.voidTicks and calls turn once
 * VoidBeastRules.turnsStarry agrees. Starry status is only an entity tag, which the glide and
 * attack handlers test.
 */
package com.teldavo.voidincursion.beasts;

import com.teldavo.voidincursion.FailSoft;
import com.teldavo.voidincursion.kin.KinOwners;
import com.teldavo.voidincursion.space.VoidSpaceWorlds;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** A beast kept in the void for the configured minutes turns starry. */
@Mod.EventBusSubscriber(modid = "teldavo_void_incursion")
public final class StarryBeasts {

    private StarryBeasts() {
    }

    /**
     * Key in getPersistentData, so the counter is saved with the entity between passes.
     */
    public static final String VOID_TICKS = "teldavo_void_incursion:void_ticks";
    /**
     * Entity tag whose presence alone is what starry() tests.
     */
    public static final String STARRY = "teldavo_void_incursion.starry";

    // 靠 UUID 认账本自己的 modifier: 重复发动不叠。
    private static final UUID HARDY = UUID.fromString("5f0c2a10-7d4e-4b2a-9c10-2e3f4a5b6c70");
    /**
     * Id for the speed bonus, checked the same way as HARDY.
     */
    private static final UUID SWIFT = UUID.fromString("5f0c2a10-7d4e-4b2a-9c10-2e3f4a5b6c80");

    public static boolean starry(LivingEntity living) {
        return living.getTags().contains(STARRY);
    }

    @SubscribeEvent
    public static void onStarryLook(TickEvent.LevelTickEvent event) {
        // The END phase only, so the check runs once per tick.
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.level instanceof ServerLevel level)) return;
        // Once every 200 ticks (ten seconds); the same 200 is the step passed to voidTicks below.
        if (level.getGameTime() % 200 != 0) return;
        if (!VoidSpaceWorlds.isSpace(level)) return;
        FailSoft.run("Void creatures", "the beasts in the void cultivating there", () -> {
        int minutes = VoidBeastSettings.starryMinutes();
        // A setting of zero or less turns the feature off.
        if (minutes <= 0) return;

        // A set, so a beast near two players is counted once per pass.
        Set<Mob> seen = new HashSet<>();
        // Copies the players so the list is not walked while it may change.
        for (ServerPlayer player : List.copyOf(level.players())) {
            // Reaches 100 blocks past the player's box on each side.
            var near = player.getBoundingBox().inflate(100.0);
            seen.addAll(level.getEntitiesOfClass(Mob.class, near,
                    m -> m.isAlive() && !starry(m) && KinOwners.beast(m)));
        }
        for (Mob beast : seen) {
            int ticks = VoidBeastRules.voidTicks(
                    beast.getPersistentData().getInt(VOID_TICKS), 200);
            beast.getPersistentData().putInt(VOID_TICKS, ticks);
            if (VoidBeastRules.turnsStarry(ticks, minutes)) turn(level, beast);
        }
        });
    }

    static void turn(ServerLevel level, Mob beast) {
        // Tagged first, so later passes skip this beast and the starry handlers pick it up.
        beast.addTag(STARRY);
        // MULTIPLY_BASE with 0.5 adds half the base value: a base of 20 health becomes 30.
        strengthen(beast, Attributes.MAX_HEALTH, HARDY, 50);
        strengthen(beast, Attributes.MOVEMENT_SPEED, SWIFT, 50);
        // Heals to the new maximum.
        beast.setHealth(beast.getMaxHealth());
        Component kind = beast.getType().getDescription();
        // An existing custom name is kept.
        if (!beast.hasCustomName()) {
            beast.setCustomName(Component.translatable("entity.teldavo_void_incursion.starry", kind));
        }
        level.sendParticles(ParticleTypes.END_ROD, beast.getX(),
                beast.getY() + beast.getBbHeight() / 2.0, beast.getZ(),
                40, 0.5, 0.5, 0.5, 0.05);
        java.util.UUID owner = KinOwners.owner(beast);
        ServerPlayer keeper = owner == null ? null
                : level.getServer().getPlayerList().getPlayer(owner);
        // Only an online keeper is told, in chat rather than the action bar.
        if (keeper != null) {
            keeper.displayClientMessage(Component.translatable(
                    "message.teldavo_void_incursion.starry.turned", kind), false);
        }
    }

    private static void strengthen(Mob beast, net.minecraft.world.entity.ai.attributes.Attribute attribute,
                                   UUID id, int hundredths) {
        AttributeInstance held = beast.getAttribute(attribute);
        // Does nothing if the mob lacks the attribute or already carries this id.
        if (held == null || held.getModifier(id) != null) return;
        held.addPermanentModifier(new AttributeModifier(id,
                "Starry from the void", hundredths / 100.0, AttributeModifier.Operation.MULTIPLY_BASE));
    }

    @SubscribeEvent
    public static void onStarryGlide(LivingEvent.LivingTickEvent event) {
        LivingEntity living = event.getEntity();
        if (living.level().isClientSide || !starry(living)) return;
        // Runs once per second.
        if (living.tickCount % 20 != 0) return;
        FailSoft.run("Void creatures", "a starry beast gliding", () -> {
        // Outside the void a falling starry beast glides down. Re-applied
        // every second, so it lapses on its own once the beast lands.
        if (!VoidSpaceWorlds.isSpace(living.level()) && !living.onGround()
                && living.getDeltaMovement().y < 0) {
            // The effect lasts 40 ticks, twice the 20-tick check interval, so it stays on without
            // a gap while the beast falls.
            living.addEffect(new MobEffectInstance(MobEffects.SLOW_FALLING, 40, 0, false, false));
        }
        // Particles every 40 ticks, so every second check.
        if (living.tickCount % 40 == 0 && living.level() instanceof ServerLevel starry) {
            starry.sendParticles(ParticleTypes.END_ROD, living.getX(),
                    living.getY() + living.getBbHeight() / 2.0, living.getZ(),
                    2, 0.3, 0.3, 0.3, 0.0);
        }
        });
    }

    @SubscribeEvent
    public static void onStarryUnharmed(LivingAttackEvent event) {
        // Starry beasts take no fall or drowning damage.
        LivingEntity living = event.getEntity();
        if (living.level().isClientSide || !starry(living)) return;
        // The result is false unless the damage is fall or drowning; false is also the value
        // passed as the fallback.
        boolean spared = FailSoft.get("Void creatures",
                "sparing a starry beast its fall or its drowning", () ->
                event.getSource().is(DamageTypes.FALL) || event.getSource().is(DamageTypes.DROWN),
                false);
        // Cancelling the attack event stops the damage.
        if (spared) event.setCanceled(true);
    }
}
