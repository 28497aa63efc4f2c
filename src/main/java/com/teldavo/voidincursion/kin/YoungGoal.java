package com.teldavo.voidincursion.kin;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.phys.Vec3;

/**
 * One young beast of the structure, deciding where to be and walking there: to its
 * parent, to where its parent was last seen, or home.
 */
final class YoungGoal extends Goal {

    /** The walking speed of a young toward its parent or a remembered place. */
    static final double PACE = 1.0;

    /** How often a young may look for a parent to imprint on. */
    static final int IMPRINT_EVERY_TICKS = 100;

    private final Animal beast;
    private int nextLook;
    private int nextImprintLook;
    private LivingEntity following;
    private Vec3 heading;
    private int repath;

    YoungGoal(Animal beast) {
        this.beast = beast;
        // A random start spreads the looks of many young across different ticks.
        this.nextLook = beast.f_19797_ + beast.m_217043_().m_188503_(10);
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE));
    }

    @Override
    public boolean m_8036_() {
        if (beast.f_19797_ < nextLook) {
            return false;
        }
        nextLook = beast.f_19797_ + 10;
        if (!(beast.m_9236_() instanceof ServerLevel level)) {
            return false;
        }
        // This runs before the young check, so a beast that has grown loses its weakening on its
        // next look.
        KinYoung.keepStrength(beast);
        if (!beast.m_6162_()) {
            KinBond.grownUp(beast);
            return false;
        }
        if (!KinSettings.enabled() || KinOwners.owned(beast)
                || beast.m_21523_() || beast.m_20159_()) {
            return false;
        }
        long now = level.m_46467_();
        // Looks come every 10 ticks, but a new parent is sought at most every 100.
        boolean mayImprint = beast.f_19797_ >= nextImprintLook;
        if (mayImprint) {
            nextImprintLook = beast.f_19797_ + IMPRINT_EVERY_TICKS;
        }
        LivingEntity parent = KinBond.parent(beast, level, now, mayImprint);
        // Both are cleared on each look, so no stale target carries over.
        following = null;
        heading = null;
        if (parent != null) {
            // With a parent found, it no longer keeps to its home.
            KinBond.unkeepHome(beast);
            double distance = beast.m_20270_(parent);
            // Sight of the parent only counts beyond 40 blocks.
            boolean seen = distance > 40.0
                    && KinBond.seen(level, beast.m_20182_(), parent.m_20182_());
            switch (KinRules.bond(distance, seen)) {
                case HOP -> KinBond.hop(beast, parent);
                case WALK -> following = parent;
                default -> {
                }
            }
            // Only WALK starts the goal; a hop or any other outcome leaves it idle.
            return following != null;
        }
        BlockPos lastSeen = KinMemory.seenPos(beast);
        if (KinMemory.parent(beast) != null && lastSeen != null) {
            // The parent is out of reach: head for where it was last seen.
            Vec3 there = Vec3.m_82539_(lastSeen);
            // The walk starts only beyond 10 blocks but continues until within 5, so it doesn't
            // stop and start at one edge.
            if (beast.m_20182_().m_82554_(there) > 10.0) {
                heading = there;
            }
            return heading != null;
        }
        // No parent known: keep to home.
        KinBond.keepHome(beast);
        BlockPos home = KinMemory.home(beast);
        if (home != null && beast.m_20182_().m_82554_(Vec3.m_82539_(home)) > 10.0) {
            heading = Vec3.m_82539_(home);
        }
        return heading != null;
    }

    @Override
    public boolean m_8045_() {
        if (!beast.m_6162_() || !beast.m_6084_()) {
            return false;
        }
        if (following != null) {
            if (!following.m_6084_() || following.m_9236_() != beast.m_9236_()) {
                return false;
            }
            double distance = beast.m_20270_(following);
            // Past 40 blocks the walk stops, and the next look decides again using the sight rule.
            return !KinRules.closeEnough(distance) && distance <= 40.0;
        }
        return heading != null && beast.m_20182_().m_82554_(heading) > 5.0;
    }

    @Override
    public void m_8056_() {
        repath = 0;
    }

    @Override
    public void m_8037_() {
        // The counter starts at 0, so the first tick paths at once; after that, every 10 ticks.
        if (--repath > 0) {
            return;
        }
        repath = 10;
        // The parent's position is read again at each repath, so a moving parent is tracked.
        Vec3 to = following != null ? following.m_20182_() : heading;
        if (to == null) {
            return;
        }
        Vec3 step = KinBond.stepToward(beast.m_20182_(), to);
        beast.m_21573_().m_26519_(step.f_82479_, step.f_82480_, step.f_82481_, PACE);
    }

    @Override
    public void m_8041_() {
        following = null;
        heading = null;
        beast.m_21573_().m_26573_();
    }
}
