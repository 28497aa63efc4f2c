package com.teldavo.voidincursion.kin;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.WrappedGoal;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * A grown beast's family reflex: it looks for births, hunts a quarry it holds a grudge
 * against, and watches over its young. A player near its young is warned first; one who
 * ignores the warning is struck once, after which the beast breaks off. Server-side.
 */
final class FamilyGoal extends Goal {
    /** How long the warning blow chases without connecting before it gives up. */
    static final int BLOW_GIVE_UP_TICKS = 100; // five seconds
    /** Head-turn rate toward the beast's point of attention. */
    static final float TURN = 30f;

    /** What the reflex is doing this tick. */
    enum Mode { NONE, WARN, BLOW, HUNT }

    private final Animal beast;
    private Mode mode = Mode.NONE;
    private Player watching;
    /**
     * warnedAt is the game time of the last warning, and warnedFrom is the threat's distance to
     * the young at that moment. Both feed KinRules.guard.
     */
    private long warnedAt;
    private double warnedFrom;
    private long blowSince;
    private Player quarry;
    private int strikeWait;
    private int repath;
    /** Whether this kind fights on its own, decided once. */
    private Boolean fights;
    private int nextBirthLook;
    private int nextGuardLook;

    FamilyGoal(Animal beast) {
        this.beast = beast;
        // stagger the birth looks across beasts
        nextBirthLook = beast.f_19797_ + beast.m_217043_().m_188503_(1200);
        // and the guard looks, taken every ten ticks
        nextGuardLook = beast.f_19797_ + beast.m_217043_().m_188503_(10);
        // While running, the goal holds MOVE and LOOK, so any goal needing those at a higher
        // number waits.
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    /** Is this beast warning {@code player} off its young? */
    static boolean warning(Mob beast, Player player) {
        // The first FamilyGoal found decides the answer; onKinJoinLevel adds at most one.
        for (WrappedGoal held : beast.f_21345_.m_148105_()) {
            if (held.m_26015_() instanceof FamilyGoal family) {
                return family.mode == Mode.WARN && family.watching == player;
            }
        }
        return false;
    }

    @Override
    public boolean m_8036_() {
        if (!(beast.m_9236_() instanceof ServerLevel level) || !KinSettings.enabled()) return false;
        // The birth look sits before the guard gate, so it runs on schedule even when the goal
        // does not start.
        if (beast.f_19797_ >= nextBirthLook) {
            nextBirthLook = beast.f_19797_ + 1200;
            KinBirths.look(beast, level, level.m_46467_());
        }
        // the guard looks only every ten ticks
        if (beast.f_19797_ < nextGuardLook) return false;
        nextGuardLook = beast.f_19797_ + 10;
        mode = decide(level);
        return mode != Mode.NONE;
    }

    @Override
    public boolean m_8045_() {
        // Running ends once mode falls to NONE, which decide and charge both set.
        return mode != Mode.NONE && beast.m_6084_();
    }

    @Override
    public void m_8056_() {
        repath = 0;
    }

    @Override
    public void m_8037_() {
        if (!(beast.m_9236_() instanceof ServerLevel level)) return;
        // re-decide on each guard look; in between the mode holds
        if (beast.f_19797_ >= nextGuardLook) {
            nextGuardLook = beast.f_19797_ + 10;
            mode = decide(level);
        }
        // The strike cooldown counts down in every mode, so it expires even while the beast is
        // warning.
        if (strikeWait > 0) strikeWait--;
        switch (mode) {
            case WARN -> {
                beast.m_21573_().m_26573_();
                if (watching != null) {
                    beast.m_21563_().m_24960_(watching, TURN, TURN);
                }
            }
            case BLOW -> charge(watching, true, level);
            case HUNT -> charge(quarry, false, level);
            case NONE -> { }
        }
    }

    @Override
    public void m_8041_() {
        mode = Mode.NONE;
        beast.m_21573_().m_26573_();
    }

    /**
     * Decide this tick's mode: a grown beast with a family hunts its quarry if it has
     * one, and otherwise watches over its young.
     */
    private Mode decide(ServerLevel level) {
        if (!KinSettings.fierceParents() || beast.m_6162_() || !KinMemory.holdsFamily(beast)) {
            KinGuard.huntRange(beast, false);
            watching = null;
            quarry = null;
            return Mode.NONE;
        }
        long now = level.m_46467_();
        KinMemory.forgetOldGrudges(beast, now);
        quarry = KinGuard.quarry(beast, level, now);
        KinGuard.huntRange(beast, quarry != null);
        if (quarry != null) {
            // a hunting beast does not despawn
            if (!beast.m_21532_()) beast.m_21530_();
            if (fights == null) fights = KinGuard.fightsOfItsOwn(beast);
            // A kind that fights on its own returns NONE, so this goal stops and the beast's own
            // attack goals pursue the target just set.
            if (fights) {
                // a kind that fights on its own is given the quarry as its target
                if (beast.m_5448_() != quarry) beast.m_6710_(quarry);
                return Mode.NONE;
            }
            return Mode.HUNT;
        }
        return watch(level, now);
    }

    /** Watch over the young for the nearest player to warn off. */
    private Mode watch(ServerLevel level, long now) {
        List<UUID> known = KinMemory.young(beast);
        // Entries that are dead, not living, or no longer young are dropped, while unloaded ones
        // are kept. The list is written back only when something was dropped.
        List<UUID> kept = new ArrayList<>(known.size());
        Player threat = null;
        double nearest = Double.MAX_VALUE;
        int reach = KinSettings.guardReach();
        for (UUID id : known) {
            Entity found = level.m_8791_(id);
            if (found == null) {
                // not loaded: kept, it may come back
                kept.add(id);
                continue;
            }
            if (!(found instanceof LivingEntity young) || !young.m_6084_() || !KinYoung.young(young)) continue;
            kept.add(id);
            // too far from this young to guard it
            if (beast.m_20270_(young) > KinSettings.huntReach()) continue;
            // the nearest player the beast guards against
            Player near = level.m_5788_(young.m_20185_(), young.m_20186_(), young.m_20189_(), reach,
                    entity -> entity instanceof Player player && KinGuard.guardsAgainst(beast, player));
            if (near == null) continue;
            double toYoung = near.m_20270_(young);
            // The threat is the player closest to the young they are near, not to the beast. On a
            // tie, the first one found is kept.
            if (toYoung < nearest) {
                nearest = toYoung;
                threat = near;
            }
        }
        if (kept.size() != known.size()) KinMemory.writeYoung(beast, kept);

        if (threat == null) {
            watching = null;
            return Mode.NONE;
        }

        boolean same = watching == threat;
        // `same` tells KinRules.guard whether warnedAt and warnedFrom belong to this threat or are
        // left over from another.
        switch (KinRules.guard(same, now - warnedAt, nearest, warnedFrom, reach, KinSettings.warningTicks())) {
            case WARN -> {
                watching = threat;
                warnedAt = now;
                warnedFrom = nearest;
                KinGuard.warn(beast, threat, level);
                return Mode.WARN;
            }
            case WAIT -> {
                // still warning; the player is given time
                return Mode.WARN;
            }
            case BLOW -> {
                // blowSince is set only on entering BLOW, so re-deciding every ten ticks does not
                // restart the give-up timer.
                if (mode != Mode.BLOW) blowSince = now;
                return Mode.BLOW;
            }
            default -> {
                watching = null;
                return Mode.NONE;
            }
        }
    }

    private void charge(Player target, boolean warningBlow, ServerLevel level) {
        // The charge ends if the target is gone, dead, or in another level.
        if (target == null || !target.m_6084_() || target.m_9236_() != beast.m_9236_()) {
            mode = Mode.NONE;
            return;
        }
        beast.m_21563_().m_24960_(target, TURN, TURN);
        // m_8056_ zeroes repath, so the first charge tick paths at once and later ticks repath
        // every tenth tick.
        if (--repath <= 0) {
            repath = 10;
            Vec3 stride = KinBond.stepToward(beast.m_20182_(), target.m_20182_());
            beast.m_21573_().m_26519_(stride.f_82479_, stride.f_82480_, stride.f_82481_, 2.0D);
        }
        // Squared distance is compared against a squared reach, so no square root is taken.
        if (strikeWait <= 0 && beast.m_20280_(target) <= KinGuard.reachSqr(beast, target)) {
            KinGuard.strike(beast, target, warningBlow);
            // Strikes are at least 20 ticks apart.
            strikeWait = 20;
            if (warningBlow) {
                // one warning blow and the beast breaks off
                watching = null;
                mode = Mode.NONE;
            }
        } else if (warningBlow && level.m_46467_() - blowSince > BLOW_GIVE_UP_TICKS) {
            // the blow could not reach in time: the beast gives the chase up
            watching = null;
            mode = Mode.NONE;
        }
    }
}
