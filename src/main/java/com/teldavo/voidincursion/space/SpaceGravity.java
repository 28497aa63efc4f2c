package com.teldavo.voidincursion.space;

import com.teldavo.voidincursion.FailSoft;
import com.teldavo.voidincursion.bridge.LightBridges;

import java.util.UUID;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Weight by where a thing is: nothing in open space, a landmass's pull over a
 * landmass in space, and a world's own pull on that world.
 *
 * <p>Written as a transient {@code ENTITY_GRAVITY} modifier, left off where the
 * weight is the plain one.</p>
 */
@Mod.EventBusSubscriber(modid = "teldavo_void_incursion")
public final class SpaceGravity {

    private SpaceGravity() {}

    /** The id of the gravity modifier this feature writes. */
    private static final UUID WEIGHT = UUID.fromString("d6a1f0c2-9b4e-4c1a-8e3f-5a7b2c9d1e40");

    private static final String FEATURE = "Weight in space and on the worlds";

    /** How often a living thing in space is weighed again, in ticks. */
    public static final int LOOK_TICKS = 10;

    /**
     * The pull at a place. In space it is a landmass's pull there, and open space
     * (no landmass, no light bridge) is marked as open; elsewhere it is the pull of
     * the world's body.
     *
     * @param level the world
     * @param x     the place's coordinates
     * @param y     the place's coordinates
     * @param z     the place's coordinates
     * @return how strong the pull is there
     */
    public static double pullAt(Level level, double x, double y, double z) {
        boolean inSpace = VoidSpaceWorlds.isSpace(level);
        SolarSystem.Body body = inSpace ? VoidLands.pullAt(x, y, z) : VoidSpaceWorlds.bodyOf(level);
        // Open only in space with neither a landmass nor a light bridge here. Outside space, the
        // world's own body pulls wherever the place is.
        boolean opened = inSpace && body == null && !LightBridges.holds(level, x, y, z);
        return VoidSpaceWorlds.Rules.pull(opened, body);
    }

    /** A dropped thing's fall, scaled by the pull where it is; the plain fall if that fails. */
    public static double dropFall(Entity thing, double fall) {
        // On any failure the unscaled fall is returned.
        return FailSoft.get(FEATURE, "weighing a dropped thing",
                () -> fall * pullAt(thing.m_9236_(), thing.m_20185_(), thing.m_20186_(), thing.m_20189_()),
                fall);
    }

    /**
     * Weighs a living thing as it joins a world.
     *
     * @param event the entity's joining the world
     */
    @SubscribeEvent
    public static void onJoinWeighed(EntityJoinLevelEvent event) {
        if (event.getEntity() instanceof LivingEntity living) {
            FailSoft.run(FEATURE, "weighing what joined a world", () -> weigh(living, event.getLevel()));
        }
    }

    /**
     * Weighs living things in space again every {@link #LOOK_TICKS} ticks, spread
     * over the ticks by entity id, as they move on and off landmasses.
     *
     * @param event the living entity's ticking
     */
    @SubscribeEvent
    public static void onLivingWeighedAgain(LivingEvent.LivingTickEvent event) {
        LivingEntity living = event.getEntity();
        // Only space worlds are weighed again; elsewhere the weight given on joining stands.
        // Adding m_19879_ to f_19797_ shifts each thing's turn within the LOOK_TICKS cycle.
        if (VoidSpaceWorlds.isSpace(living.m_9236_())
                && (living.f_19797_ + living.m_19879_()) % LOOK_TICKS == 0) {
            FailSoft.run(FEATURE, "weighing a thing on or off a landmass",
                    () -> weigh(living, living.m_9236_()));
        }
    }

    public static void weigh(LivingEntity living, Level level) {
        AttributeInstance gravity = living.m_21051_(ForgeMod.ENTITY_GRAVITY.get());
        // Things without an ENTITY_GRAVITY attribute are left as they are.
        if (gravity == null) return;

        double pull = Rules.felt(pullAt(level, living.m_20185_(), living.m_20186_(), living.m_20189_()));
        AttributeModifier was = gravity.m_22111_(WEIGHT);
        // The same amount is already on, so skip it rather than removing and re-adding the
        // modifier at every look.
        if (was != null && was.m_22218_() == pull - 1.0) return;

        // Removed before adding, so never more than one modifier with this id is on the attribute.
        gravity.m_22120_(WEIGHT);
        // The plain weight needs no modifier.
        if (pull == 1.0) return;
        // MULTIPLY_TOTAL by pull - 1 makes the total pull times the plain weight. Pull 0 gives -1,
        // which is weightless; pull 1.6 gives 0.6, which weighs 1.6 times.
        gravity.m_22118_(new AttributeModifier(WEIGHT, "teldavo_void_incursion.weight",
                pull - 1.0, AttributeModifier.Operation.MULTIPLY_TOTAL));
    }

    /** The weight rule, kept apart from the game. */
    public static final class Rules {
        private Rules() {}

        /**
         * The gravity factor for a pull: nothing where there is no pull, otherwise
         * never less than the plain weight.
         *
         * @param pull how strong the pull is there
         * @return the gravity factor
         */
        public static double felt(double pull) {
            // A zero, negative or NaN pull is weightless. Pulls between 0 and 1 are raised to 1,
            // so 0.4 weighs as 1.0 and gets no modifier.
            if (!(pull > 0)) return 0;
            return Math.max(1.0, pull);
        }
    }
}
