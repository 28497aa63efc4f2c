package com.teldavo.voidincursion.hazards;

import com.teldavo.voidincursion.FailSoft;
import com.teldavo.voidincursion.space.CultivationLink;
import com.teldavo.voidincursion.space.SolarSystem;
import com.teldavo.voidincursion.space.VoidAir;
import com.teldavo.voidincursion.space.VoidSpaceWorlds;
import com.teldavo.voidincursion.space.WorldAirs;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** The void's harms on creatures in the mod's worlds. The creature's gas is in {@code GasRegions}. */
@Mod.EventBusSubscriber(modid = "teldavo_void_incursion")
public final class CreatureHazards {

    private CreatureHazards() {}

    /** The feature's name. */
    static final String FEATURE = "The void's harms on creatures";

    /** Set while a killing blow is dealt, so onHazardCreatureStruck lets it through. */
    private static boolean striking;

    /** Vacuum damage on a creature skips its shields: when the setting allows, the blow is cancelled and its life taken directly instead. */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onHazardCreatureStruck(LivingAttackEvent event) {
        LivingEntity one = event.getEntity();
        // The striking check lets takeLife's own killing blow through; without it that
        // full-strength hit would be cancelled here too.
        if (striking || one instanceof Player || one.m_9236_().f_46443_) return;
        // Only vacuum damage is redirected; every other kind of blow passes untouched.
        if (!event.getSource().m_276093_(VoidAir.VACUUM)) return;
        FailSoft.run(FEATURE, "letting the void's blow past a creature's shields", () -> {
            // The setting is checked before cancelling, so with it off the event is left exactly
            // as it came.
            if (!VoidHazardSettings.blowPastShields()) return;
            // The blow is cancelled before takeLife, so it never lands as well as the life taken.
            event.setCanceled(true);
            takeLife(one, event.getAmount(), VoidAir.VACUUM);
        });
    }

    /** Takes life from a creature as damage of the given kind: a blow it outlives lowers its health directly, a killing blow is dealt in full so it dies of that kind. */
    public static void takeLife(LivingEntity one, float life, ResourceKey<DamageType> kind) {
        // Written as !(life > 0) so NaN is refused along with zero and negative amounts.
        if (!(life > 0) || !one.m_6084_()) return;
        DamageSource source = new DamageSource(one.m_9236_().m_9598_()
                .m_175515_(Registries.f_268580_).m_246971_(kind));
        // A survivable blow lowers health by exactly life, e.g. 20 health and a blow of 6 leaves
        // 14.
        if (Rules.survives(one.m_21223_(), life)) {
            one.m_21153_(one.m_21223_() - life);
            one.m_9236_().m_269196_(one, source);
            return;
        }
        // The flag is shared by all levels; it is cleared in finally so a throwing hurt call
        // cannot leave it set and let every later vacuum blow through.
        striking = true;
        try {
            // Float.MAX_VALUE makes the blow lethal whatever the health, so the death is of this
            // kind.
            one.m_6469_(source, Float.MAX_VALUE);
        } finally {
            striking = false;
        }
    }

    /** Whether a creature's cultivation rank lets it go without air. */
    public static boolean breathless(LivingEntity one) {
        return Rules.breathless(CultivationLink.rank(one), VoidHazardSettings.breathlessRealm());
    }

    public static final class Rules {
        private Rules() {}

        /** The realm from which a creature needs no air, and its most. */
        public static final int BREATHLESS_REALM = 10, BREATHLESS_MOST = 30;
        /** Readings a level may redo in a tick: default, least and most. */
        public static final int READS_PER_TICK = 200, READS_LEAST = 10, READS_MOST = 10000;
        /** Ticks after which a reading is always redone: default, least and most. */
        public static final int MOST_STALE = 100, MOST_STALE_LEAST = 20, MOST_STALE_MOST = 1200;

        /** Whether a rank reaches the realm that needs no air. */
        public static boolean breathless(int rank, int breathlessRealm) {
            // A negative realm setting counts as 0, so any rank of 0 or more is then breathless.
            return rank >= Math.max(0, breathlessRealm);
        }

        /** Whether a reading may be redone: always once it is stale, otherwise only within the tick's budget and once it is as old as the threshold. */
        public static boolean mayRead(int readsThisTick, int budget, int sinceComputed, int mostStale, int threshold) {
            // A stale reading ignores both budget and threshold; negative budget or mostStale
            // count as 0, so a budget of 0 allows only stale readings.
            return sinceComputed >= Math.max(0, mostStale) || readsThisTick < Math.max(0, budget) && sinceComputed >= threshold;
        }

        /** The threshold for the next tick: one higher if any read was refused, one lower otherwise, kept between every and mostStale. */
        public static int nextThreshold(int threshold, boolean refused, int every, int mostStale) {
            // Refusals raise the threshold so fewer readings qualify next tick. With every 10 and
            // mostStale 100, 10 stays 10 without a refusal, and 100 stays 100 after one.
            int next = refused ? threshold + 1 : threshold - 1;
            // The upper bound is at least every, so a mostStale below every pins the threshold at
            // every.
            return Math.max(every, Math.min(Math.max(every, mostStale), next));
        }

        /** Whether this tick is a creature's once-a-second turn; the id staggers creatures across the second's ticks. */
        public static final int SECOND = 20;
        public static boolean onItsSecond(int tick, int id) {
            // Widened to long so tick plus id cannot overflow; floorMod keeps negative sums in 0
            // to 19. E.g. tick 37 and id 3 give 40, a turn.
            return Math.floorMod((long) tick + id, SECOND) == 0;
        }

        /** Whether a health outlasts a blow — a life it cannot cover is a death, not a sting. */
        public static boolean survives(float health, float life) {
            // A non-finite blow is never survivable, and health equal to the blow is a death.
            return Float.isFinite(life) && health > life;
        }
    }

    /** Per level: the tick counted, reads granted in it, reads refused over budget, and the current threshold. */
    private static final java.util.Map<Level, long[]> READS = new java.util.WeakHashMap<>();
    public static boolean mayRead(LivingEntity one, int computedAt) {
        Level level = one.m_9236_();
        long now = level.m_46467_();
        int mostStale = VoidHazardSettings.mostStale();
        // A level's first tally starts at the current tick with threshold 10, the same floor
        // nextThreshold is given below.
        long[] tally = READS.computeIfAbsent(level, k -> new long[]{now, 0, 0, 10});
        // The first call in a new tick folds the last counted tick's refusals into the threshold
        // and clears the counts; ticks without calls leave it unchanged.
        if (tally[0] != now) {
            tally[3] = Rules.nextThreshold((int) tally[3], tally[2] > 0, 10, mostStale);
            tally[0] = now;
            tally[1] = 0;
            tally[2] = 0;
        }
        /* A reading never taken counts as endlessly stale. */
        int since = computedAt < 0 ? Integer.MAX_VALUE : one.f_19797_ - computedAt;
        int budget = VoidHazardSettings.readsPerTick();
        // The granted count is capped to int before the comparison.
        boolean may = Rules.mayRead((int) Math.min(Integer.MAX_VALUE, tally[1]), budget, since, mostStale, (int) tally[3]);
        // A grant uses up budget; a refusal counts toward raising the threshold only when the
        // budget was already spent, not when the reading was merely younger than the threshold.
        if (may) tally[1]++;
        else if (tally[1] >= budget) tally[2]++;
        return may;
    }

    /** Once a second per creature — see {@link Rules#onItsSecond}. */
    @SubscribeEvent
    public static void onHazardCreatureTick(LivingEvent.LivingTickEvent event) {
        LivingEntity one = event.getEntity();
        // Players and creatures off their turn are dropped before the level checks, so each
        // creature is handled on one tick in twenty.
        if (one instanceof Player || !Rules.onItsSecond(one.f_19797_, one.m_19879_())) return;
        if (!(one.m_9236_() instanceof ServerLevel level) || !ourWorld(level)) return;
        FailSoft.run(FEATURE, "a world's harms on a creature", () -> second(one, level));
    }

    /** Whether the level is one of the mod's worlds, other than space. */
    static boolean ourWorld(Level level) {
        return "teldavo_void_incursion".equals(level.m_46472_().m_135782_().m_135827_()) && !VoidSpaceWorlds.isSpace(level);
    }

    private static void second(LivingEntity one, ServerLevel level) {
        if (!one.m_6084_() || !harmed(one)) return;
        SolarSystem.Body body = VoidSpaceWorlds.bodyOf(level);
        if (body == null) return;
        if (VoidHazardSettings.creatureMiasma()) {
            WorldAirs.Live air = WorldAirs.of(level, body);
            double times = VoidAir.Rules.baneTimes(air.pascals(),
                    (int) Math.min(Integer.MAX_VALUE, air.billionths("immortal_bane_miasma")));
            float life = VoidAir.Rules.baneTaken(one.m_21233_(), times);
            // Sealed creatures are spared the bane; a cached reading is used when there is one.
            if (life > 0 && !reading(one).sealed()) takeLife(one, life, VoidAir.BANE);
        }
        // The bane may have killed the creature, and the gas is not applied after that.
        if (!one.m_6084_()) return;
        GasRegions.creatureSecond(one, level);
    }

    /** Whether the void's harms reach this creature at all; void-born creatures are spared. */
    static boolean harmed(LivingEntity one) {
        return one.m_5789_() && !one.m_20147_() && !VoidAir.voidBorn(one.m_6095_());
    }

    /** The creature's last air reading, or a fresh one if it has none. */
    static VoidAir.Reading reading(LivingEntity one) {
        VoidAir.Reading last = VoidAir.lastRead(one);
        // A fresh reading is taken only when none is cached.
        return last != null ? last : VoidAir.readNow(one);
    }
}
