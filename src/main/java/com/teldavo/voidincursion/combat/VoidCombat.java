package com.teldavo.voidincursion.combat;

import com.teldavo.voidincursion.slumber.VoidSlumber;
import com.teldavo.voidincursion.space.VoidSpaceWorlds;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.projectile.ThrownTrident;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Shots in the void. In void space the combat rules change the drag and fall
 * of shots, let loose shots fade after a time or when they fly into a world's
 * veil, and hold the clocks of sword qi.
 */
@Mod.EventBusSubscriber(modid = "teldavo_void_incursion")
public final class VoidCombat {

    private VoidCombat() {
    }

    /** Names the system in a log line when it must fail soft. */
    public static final String FEATURE = "Shots in the void";

    /** Starts the combat subsystems. */
    public static void init() {
        VoidCombatSettings.init();
        Shrapnel.init();
        HuntersMark.init();
        Mines.init();
        VoidSlumber.init();
    }

    /** A shot whose clock the void can hold. */
    public interface Clocked {
        void teldavo_void_incursion$hold(int age);
    }

    /** Whether the void's rules should be bending this world's shots. */
    static boolean voidFlight(final Level level) {
        return VoidCombatSettings.enabled() && VoidSpaceWorlds.isSpace(level);
    }

    /** The drag a shot flies with, as the void's rules weigh it. */
    public static float drag(final Entity shot, final float drag) {
        // If the rules fail, the drag passed in comes back unchanged. The two fall methods below
        // do the same.
        return com.teldavo.voidincursion.FailSoft.get(FEATURE, "weighing a shot's drag",
                () -> VoidCombatRules.drag(voidFlight(shot.m_9236_()), drag), drag);
    }

    /** The fall of a shot, as the void's rules weigh it. */
    public static double fall(final Entity shot, final double fall) {
        return com.teldavo.voidincursion.FailSoft.get(FEATURE, "weighing a shot's fall",
                () -> VoidCombatRules.fall(voidFlight(shot.m_9236_()), fall), fall);
    }

    /** The fall of a thrown thing, as the void's rules weigh it. */
    public static float fall(final Entity shot, final float fall) {
        return com.teldavo.voidincursion.FailSoft.get(FEATURE, "weighing a thrown thing's fall",
                () -> VoidCombatRules.fall(voidFlight(shot.m_9236_()), fall), fall);
    }

    /**
     * Whether a shot in the void fades now: when the rules say its time is
     * up, or when a loose shot has flown into a world's veil. Tridents never
     * fade here.
     */
    public static boolean fadesNow(final Entity shot, final boolean stuck) {
        // On failure the result is false, so a failing check never removes a shot. Tridents and
        // shots outside void flight never fade through this method.
        return com.teldavo.voidincursion.FailSoft.get(FEATURE, "seeing whether a shot in the void fades", () -> {
            if (shot.m_9236_().m_5776_() || shot instanceof ThrownTrident || !voidFlight(shot.m_9236_())) {
                return false;
            }
            if (VoidCombatRules.fades(true, stuck, shot.f_19797_, VoidCombatSettings.shotSeconds())) {
                return true;
            }
            // Only a loose shot is tested against the veil; a stuck one only fades by time.
            return !stuck && intoVeil(shot);
        }, false);
    }

    /** Whether a shot has flown into a world's veil. */
    static boolean intoVeil(final Entity shot) {
        // The position is tested only on the ages that looksForVeil lets through.
        return VoidCombatRules.looksForVeil(shot.f_19797_)
                && VoidCombatRules.inVeil(shot.m_20185_(), shot.m_20186_(), shot.m_20189_());
    }

    /** Whether a talisman flies on in the void. */
    public static boolean holdsTalisman(final Entity shot) {
        // Returns false when m_5776_() is true, when m_213877_() is true, outside void flight, and
        // on failure.
        return com.teldavo.voidincursion.FailSoft.get(FEATURE, "seeing whether a talisman flies on in the void", () -> !shot.m_9236_().m_5776_()
                && !shot.m_213877_() && voidFlight(shot.m_9236_()), false);
    }

    /** Whether a thrown talisman has flown into a world's veil. */
    public static boolean talismanIntoVeil(final Entity shot) {
        return com.teldavo.voidincursion.FailSoft.get(FEATURE, "seeing whether a talisman flew into a world's veil",
                () -> intoVeil(shot), false);
    }

    /** How far a talisman's flight is stretched, as the rules read it. */
    public static int talismanStretch() {
        // If the rules or settings fail, this falls back to 1.
        return com.teldavo.voidincursion.FailSoft.get(FEATURE, "reading a shot's flight",
                () -> VoidCombatRules.stretch(600,
                        VoidCombatSettings.shotSeconds()), 1);
    }

    /** How far the shot moved since its last tick. */
    public static double step(final Entity shot) {
        final double dx = shot.m_20185_() - shot.f_19854_;
        final double dy = shot.m_20186_() - shot.f_19855_;
        final double dz = shot.m_20189_() - shot.f_19856_;
        // This is the straight-line distance. A move of 3, 4 and 0 gives 5.
        return Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    /** Sword qi in the void, with the age each was last seen at. */
    private static final java.util.Map<net.minecraft.world.entity.Entity, Integer> HELD =
            new java.util.WeakHashMap<>();

    public static int swordQiStretch() {
        return 10;
    }

    /** Takes sword qi that joins a void world into keeping. */
    @SubscribeEvent
    public static void onSwordQiJoinsVoid(final EntityJoinLevelEvent event) {
        if (event.getLevel().m_5776_() || !(event.getEntity() instanceof Clocked)) {
            return;
        }
        final net.minecraft.world.entity.Entity shot = event.getEntity();
        com.teldavo.voidincursion.FailSoft.run(FEATURE, "taking a sword qi into the void's keeping", () -> {
            if (VoidSpaceWorlds.isSpace(event.getLevel())) {
                // The age on joining is the baseline that hold() compares against.
                HELD.put(shot, shot.f_19797_);
            }
        });
    }

    /** At the end of each tick of a void world, holds the clocks of its sword qi. */
    @SubscribeEvent
    public static void onVoidShotsTick(final net.minecraftforge.event.TickEvent.LevelTickEvent event) {
        if (event.phase != net.minecraftforge.event.TickEvent.Phase.END
                || event.level.m_5776_() || HELD.isEmpty()) {
            return;
        }
        if (!VoidSpaceWorlds.isSpace(event.level)) {
            return;
        }
        com.teldavo.voidincursion.FailSoft.run(FEATURE, "holding the clocks of sword qi in the void", () -> hold(event.level));
    }

    private static void hold(final net.minecraft.world.level.Level level) {
        final boolean on = VoidCombatSettings.enabled();
        // Entries are removed through the iterator, because removing them from the map directly
        // while iterating would throw ConcurrentModificationException.
        for (final java.util.Iterator<java.util.Map.Entry<net.minecraft.world.entity.Entity, Integer>> it =
                HELD.entrySet().iterator(); it.hasNext();) {
            final java.util.Map.Entry<net.minecraft.world.entity.Entity, Integer> e = it.next();
            final net.minecraft.world.entity.Entity shot = e.getKey();
            if (shot == null || shot.m_213877_() || shot.m_9236_() != level) {
                it.remove();
                continue;
            }
            final int age = shot.f_19797_;
            // A clock is held only on a tick where its age moved since last seen, and only while
            // the rules are on. When the rules are off, entries are kept but left alone. The new
            // age is stored before the veil check.
            if (on && age != e.getValue()) {
                e.setValue(age);
                // Sword qi that flew into a world's veil is removed.
                if (intoVeil(shot)) {
                    shot.m_146870_();
                    it.remove();
                    continue;
                }
                ((Clocked) shot).teldavo_void_incursion$hold(age);
            }
        }
    }
}
