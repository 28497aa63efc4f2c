/*
 * Runs as a move-and-look goal on a server-side beast, re-deciding its mode every 10 ticks through
 * decide, which first asks KinGuard for a grudge quarry and otherwise watches players near the
 * nest. The mode field is the state shared by the start check, the per-tick step and charge: WARN
 * holds the beast still and staring, BLOW and HUNT drive charge, and NONE ends the goal. watching,
 * warnedAt and warnedFrom carry one warning across decisions so KinRules.guard can tell a fresh
 * intruder from one that stayed. The static helpers search a beast's goal list for this goal.
 */
package com.teldavo.voidincursion.kin;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.WrappedGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * Guarding the nest (see {@link KinGuard}): hunts players the beast holds a grudge
 * against, otherwise warns players near its nest and strikes those who stay.
 *
 * <p>A warning costs no health: the beast stops and watches the player.
 */
final class NestGoal extends Goal {

    /** What the beast is doing this moment. */
    enum Mode {
        NONE, WARN, BLOW, HUNT
    }

    private final Mob beast;
    private Mode mode = Mode.NONE;
    /**
     * Tick before which no new decision is made; the random 0 to 9 offset at construction keeps
     * beasts from all deciding on the same tick.
     */
    private int nextLook;
    private Player watching;
    private long warnedAt;
    private double warnedFrom;
    private long blowSince;
    /**
     * Null until the first quarry appears, then cached so KinGuard.fightsOfItsOwn is asked once
     * per goal.
     */
    private Boolean fights;
    private Player quarry;
    /**
     * Ticks left before another strike, counted down every tick; set to 20 after each strike.
     */
    private int strikeWait;
    /**
     * Ticks until the path is recomputed; reset to 0 on start so the first charge tick paths at
     * once, since --0 gives -1.
     */
    private int repath;

    NestGoal(Mob beast) {
        this.beast = beast;
        this.nextLook = beast.f_19797_ + beast.m_217043_().m_188503_(10);
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    /** Whether this beast's nest goal is currently warning the given player. */
    static boolean warning(Mob beast, Player player) {
        // Returns at the first NestGoal in the list, so only that one counts.
        for (WrappedGoal held : beast.f_21345_.m_148105_()) {
            if (held.m_26015_() instanceof NestGoal nest) {
                return nest.mode == Mode.WARN && nest.watching == player;
            }
        }
        return false;
    }

    /** Whether this beast was given a nest goal at all. */
    static boolean given(Mob beast) {
        for (WrappedGoal held : beast.f_21345_.m_148105_()) {
            if (held.m_26015_() instanceof NestGoal) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean m_8036_() {
        // Never starts on a client level or while the feature is disabled.
        if (!(beast.m_9236_() instanceof ServerLevel level) || !KinSettings.enabled()) {
            return false;
        }
        // With nextLook at 105 and the tick count at 100, this returns false without deciding.
        if (beast.f_19797_ < nextLook) {
            return false;
        }
        nextLook = beast.f_19797_ + 10;
        mode = decide(level);
        return mode != Mode.NONE;
    }

    @Override
    public boolean m_8045_() {
        // charge or decide may set the mode to NONE mid-run, which ends the goal.
        return mode != Mode.NONE && beast.m_6084_();
    }

    @Override
    public void m_8056_() {
        repath = 0;
    }

    @Override
    public void m_8037_() {
        if (!(beast.m_9236_() instanceof ServerLevel level)) return;
        // Decisions keep coming at the same 10-tick pace while the goal runs, so a warning can
        // turn into a blow.
        if (beast.f_19797_ >= nextLook) {
            nextLook = beast.f_19797_ + 10;
            mode = decide(level);
        }
        if (strikeWait > 0) {
            strikeWait--;
        }
        switch (mode) {
            case WARN -> {
                // Stops walking so a warned beast stands its ground.
                beast.m_21573_().m_26573_();
                if (watching != null) {
                    beast.m_21563_().m_24960_(watching, 30.0F, 30.0F);
                }
            }
            case BLOW -> charge(watching, true, level);
            case HUNT -> charge(quarry, false, level);
            case NONE -> {
            }
        }
    }

    @Override
    public void m_8041_() {
        mode = Mode.NONE;
        beast.m_21573_().m_26573_();
    }

    /** What the beast does this moment: hunt its quarry first, otherwise guard its nest. */
    private Mode decide(ServerLevel level) {
        // With fierce parents off, the hunt range is reset and any tracked player dropped.
        if (!KinSettings.fierceParents()) {
            KinGuard.huntRange(beast, false);
            watching = null;
            quarry = null;
            return Mode.NONE;
        }
        long now = level.m_46467_();
        // Expired grudges are dropped first, so they cannot yield a quarry.
        KinMemory.forgetOldGrudges(beast, now);

        quarry = KinGuard.quarry(beast, level, now);

        KinGuard.huntRange(beast, quarry != null);
        if (quarry != null) {
            if (!beast.m_21532_()) {
                beast.m_21530_();
            }
            // A beast that fights of its own is handed the target; the rest charge here.
            if (fights == null) {
                fights = KinGuard.fightsOfItsOwn(beast);
            }
            // Returning NONE leaves the chase to the beast's own targeting while this goal stays
            // idle.
            if (fights) {
                if (beast.m_5448_() != quarry) {
                    beast.m_6710_(quarry);
                }
                return Mode.NONE;
            }
            return Mode.HUNT;
        }

        BlockPos nest = KinOwners.nestOf(beast);
        // Without a usable nest position the warned player is dropped.
        if (nest == null || !level.m_46749_(nest) || level.m_8055_(nest).m_60795_()) {
            watching = null;
            return Mode.NONE;
        }
        return watch(level, nest, now);
    }

    private Mode watch(ServerLevel level, BlockPos nest, long now) {
        int reach = KinSettings.guardReach();
        Vec3 at = Vec3.m_82512_(nest);
        Player nearest = level.m_5788_(at.f_82479_, at.f_82480_, at.f_82481_, reach,
                entity -> entity instanceof Player p && KinGuard.guardsAgainst(beast, p));
        if (nearest == null) {
            watching = null;
            return Mode.NONE;
        }
        // Distance in blocks from the nest center, compared by KinRules.guard against the distance
        // at which the warning was given.
        double distance = Math.sqrt(nearest.m_20238_(at));
        // watching == nearest tells the rules whether this is the player already warned; now -
        // warnedAt is the ticks since that warning.
        switch (KinRules.guard(watching == nearest, now - warnedAt,
                distance, warnedFrom, reach, KinSettings.warningTicks())) {
            case WARN -> {
                watching = nearest;
                warnedAt = now;
                warnedFrom = distance;
                KinGuard.warn(beast, nearest, level, "message.teldavo_void_incursion.kin.nest_warning");
                return Mode.WARN;
            }
            case WAIT -> {
                return Mode.WARN;
            }
            case BLOW -> {
                // Remember when the charge began, so it can be given up later.
                if (mode != Mode.BLOW) {
                    blowSince = now;
                }
                return Mode.BLOW;
            }
            default -> {
                watching = null;
                return Mode.NONE;
            }
        }
    }

    private void charge(Player target, boolean warningBlow, ServerLevel level) {
        // A missing, dead or other-level target ends the goal.
        if (target == null || !target.m_6084_() || target.m_9236_() != beast.m_9236_()) {
            mode = Mode.NONE;
            return;
        }
        beast.m_21563_().m_24960_(target, 30.0F, 30.0F);
        // Recomputes a path every 10 ticks toward a step from KinBond.stepToward, at speed 2.0.
        if (--repath <= 0) {
            repath = 10;
            Vec3 step = KinBond.stepToward(beast.m_20182_(), target.m_20182_());
            beast.m_21573_().m_26519_(step.f_82479_, step.f_82480_, step.f_82481_, 2.0);
        }
        // Strikes only once the wait has run out and the target is within the squared reach.
        if (strikeWait <= 0 && beast.m_20280_(target) <= KinGuard.reachSqr(beast, target)) {
            KinGuard.strike(beast, target, warningBlow);
            strikeWait = 20;
            if (warningBlow) {
                // A warning blow is given once; it ends the warning.
                watching = null;
                mode = Mode.NONE;
            }
        } else if (warningBlow && level.m_46467_() - blowSince > 100) {
            // Given up on closing the distance.
            watching = null;
            mode = Mode.NONE;
        }
    }
}
