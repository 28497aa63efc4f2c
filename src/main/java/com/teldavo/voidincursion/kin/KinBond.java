package com.teldavo.voidincursion.kin;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * The bond itself: who a young one knows as its parent, whom
 * it has seen, and the small machinery of following.
 */
final class KinBond {

    private KinBond() {
    }

    /**
     * Resolves the parent a young one is following, remembering
     * it and handing over the young one's grudges. Without a
     * parent, and when allowed, the young one imprints on the
     * nearest grown beast of its kind.
     */
    static LivingEntity parent(Animal young, ServerLevel level, long now, boolean mayImprint) {
        // A found parent is refreshed on every call: when it was last seen, its list of young, and
        // any grudges the young one still holds.
        UUID id = KinMemory.parent(young);
        if (id != null) {
            var found = level.m_8791_(id);
            if (found instanceof LivingEntity parent
                    && parent.m_6084_()
                    && !KinYoung.young(parent)) {
                KinMemory.seen(young, parent, now);
                KinMemory.knowYoung(parent, young.m_20148_());
                passGrudges(young, parent, now);
                return parent;
            }
            // A parent that is only out of reach is kept until it has
            // been gone long enough; a dead one is forgotten at once.
            boolean dead = found != null && !found.m_6084_();
            if (!dead && !KinRules.parentGone(now, KinMemory.seenAt(young))) {
                // While an unreachable parent is still being waited for, nothing new is imprinted,
                // even when mayImprint is true.
                return null;
            }
            KinMemory.forgetParent(young);
        }
        if (!mayImprint) {
            return null;
        }
        Animal adult = nearestGrown(young, level);
        if (adult == null) {
            return null;
        }
        imprint(young, adult, now);
        return adult;
    }

    /**
     * Hands the young one's still-holding grudges to its parent
     * and clears them from the young one.
     */
    static void passGrudges(Animal young, LivingEntity parent, long now) {
        // Expired grudges are dropped, not passed on. Where the parent already holds a live grudge
        // against the same player, the parent's own end time is kept. The young one's list is
        // emptied either way.
        List<KinMemory.Grudge> held = KinMemory.grudges(young);
        if (held.isEmpty()) {
            return;
        }
        for (KinMemory.Grudge grudge : held) {
            if (!KinRules.grudgeHolds(grudge.until(), now)) {
                continue;
            }
            if (!KinMemory.holdsGrudge(parent, grudge.who(), now)) {
                KinMemory.bearGrudge(parent, grudge.who(), grudge.until());
            }
        }
        KinMemory.writeGrudges(young, List.of());
    }

    /**
     * Makes the given adult the young one's parent.
     */
    static void imprint(Animal young, LivingEntity parent, long now) {
        KinMemory.setParent(young, parent, now);
        KinMemory.knowYoung(parent, young.m_20148_());
        // Drop the home it was kept to.
        unkeepHome(young);
    }

    /**
     * Unlike the mate search, any Animal class of the same type qualifies and wildness is not
     * checked, so an owned adult can be chosen.
     */
    static Animal nearestGrown(Animal young, ServerLevel level) {
        AABB near = young.m_20191_().m_82400_(20.0);
        Animal best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Animal other : level.m_6443_(
                Animal.class,
                near,
                a -> a != young && a.m_6084_() && !a.m_6162_() && a.m_6095_() == young.m_6095_())) {
            double d = young.m_20280_(other);
            if (d < bestDistance) {
                bestDistance = d;
                best = other;
            }
        }
        return best;
    }

    /** True when a player is within 40 blocks of either position. */
    static boolean seen(ServerLevel level, Vec3 from, Vec3 to) {
        return level.m_5788_(
                            from.f_82479_, from.f_82480_, from.f_82481_, 40.0, e -> true)
                != null
                || level.m_5788_(to.f_82479_, to.f_82480_, to.f_82481_, 40.0, e -> true)
                != null;
    }

    /** Stops the young one's path and puts it at its parent's side. */
    static void hop(Animal young, LivingEntity parent) {
        young.m_21573_().m_26573_();
        young.m_7678_(
                parent.m_20185_(),
                parent.m_20186_(),
                parent.m_20189_(),
                young.m_146908_(),
                young.m_146909_());
        young.m_20256_(Vec3.f_82478_);
    }

    /** Longest step taken toward a target at once. */
    private static final double STEP = 10.0;

    /** The target itself if within one step, otherwise one step toward it. */
    static Vec3 stepToward(Vec3 from, Vec3 to) {
        // Example: from (0,0,0) to (30,0,40) the length is 50, so the way is scaled by 10/50 =
        // 0.2, giving (6,0,8). A length of zero returns the target, so it never divides by zero.
        Vec3 way = to.m_82546_(from);
        double length = way.m_82553_();
        if (length <= STEP) {
            return to;
        }
        return from.m_82549_(way.m_82490_(STEP / length));
    }

    /**
     * Keeps the young one within 10 blocks of its remembered home,
     * first setting that home where it stands.
     */
    static void keepHome(Animal young) {
        // The home is stored once and reused after that. A restriction already in place, set here
        // or elsewhere, is not replaced.
        BlockPos home = KinMemory.home(young);
        if (home == null) {
            home = young.m_20183_();
            KinMemory.setHome(young, home);
        }
        if (!young.m_21536_()) {
            young.m_21446_(home, 10);
        }
    }

    /** Clears the home restriction if it is the one keepHome set. */
    static void unkeepHome(Animal young) {
        // The center and the 10.0 radius must match what keepHome passes, so a restriction set
        // elsewhere stays. The stored home itself is not cleared.
        BlockPos home = KinMemory.home(young);
        if (home != null
                && young.m_21536_()
                && young.m_21534_().equals(home)
                && young.m_21535_() == 10.0f) {
            young.m_147271_();
        }
    }

    /** A grown beast forgets its parent and its home. */
    static void grownUp(Animal beast) {
        unkeepHome(beast);
        if (KinMemory.parent(beast) == null) {
            return;
        }
        KinMemory.forgetParent(beast);
    }

    /** A parent died: its young forget whom to look for. */
    static void mourn(LivingEntity parent, ServerLevel level) {
        // Only young that still name this parent are cleared. Unloaded young keep its id until
        // parent() lets it go once parentGone holds.
        for (UUID id : KinMemory.young(parent)) {
            if (level.m_8791_(id) instanceof Animal young
                    && young.m_6084_()
                    && parent.m_20148_()
                            .equals(KinMemory.parent(young))) {
                KinMemory.forgetParent(young);
            }
        }
    }
}
