/*
 * Decides, for one adult animal at a given game time, whether she gives birth, and if so spawns
 * the young one beside her. look runs a chain of early exits: settings and age, family tag and
 * wildness, her rest mark, a random roll, then a head count within 40 blocks, before choosing a
 * mate within 10 blocks. The child comes from the mother's breeding call, or else from a fresh
 * entity of her type. It is then aged, placed, linked to its parents in KinMemory and added to the
 * level. Both parents are marked resting until now plus 24000, and look and mate both skip a
 * resting beast.
 */
package com.teldavo.voidincursion.kin;

import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.AgeableMob;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.phys.AABB;

/**
 * Wild beasts breed on their own when a willing mate is near and
 * there is room for more young.
 */
final class KinBirths {

    private KinBirths() {
    }

    static void look(Animal mother, ServerLevel level, long now) {
        if (!KinSettings.wildBirths() || mother.m_6162_() || !mother.m_6084_()) {
            return;
        }
        if (!mother.m_6095_().m_204039_(KinYoung.WILD_FAMILIES) || !wild(mother)) {
            return;
        }
        if (KinMemory.resting(mother, now)) {
            return;
        }
        // A draw bounded by 1000 and the configured chance go to KinRules.birthRoll, and a failed
        // roll ends the look.
        if (!KinRules.birthRoll(mother.m_217043_().m_188503_(1000),
                KinSettings.birthChance())) {
            return;
        }
        // Count the young and the same kind around her before adding more.
        AABB area = mother.m_20191_().m_82400_(40.0);
        int young = 0;
        int kind = 0;
        // Every live ageable mob in the box is counted, and the mother herself is one of them, so
        // kind is at least 1.
        for (AgeableMob near : level.m_6443_(AgeableMob.class, area, Entity::m_6084_)) {
            if (near.m_6162_()) {
                young++;
            }
            if (near.m_6095_() == mother.m_6095_()) {
                kind++;
            }
        }
        if (!KinRules.roomForYoung(young, kind, KinSettings.youngCap())) {
            return;
        }
        Animal mate = mate(mother, level, now);
        if (mate == null) {
            return;
        }
        AgeableMob child = make(mother, mate, level);
        if (child == null) {
            return;
        }
        child.m_146762_(KinRules.newbornAge(KinSettings.growthMinutes()));
        child.m_7678_(mother.m_20185_(), mother.m_20186_(), mother.m_20189_(),
                mother.m_146908_(), 0.0f);
        KinMemory.setParent(child, mother, now);
        KinYoung.keepStrength(child);
        level.m_47205_(child);
        KinMemory.knowYoung(mother, child.m_20148_());
        KinMemory.knowYoung(mate, child.m_20148_());
        KinMemory.rest(mother, now + 24000L);
        KinMemory.rest(mate, now + 24000L);
        // Spreading the particles by half her width keeps them over her body, whatever her size.
        double spread = mother.m_20205_() / 2.0;
        level.m_8767_(
                ParticleTypes.f_123750_,
                mother.m_20185_(),
                mother.m_20186_() + mother.m_20206_(),
                mother.m_20189_(),
                10,
                spread,
                spread,
                spread,
                0.0);
    }

    /**
     * A beast is wild only when all three checks come out false.
     */
    static boolean wild(Animal beast) {
        return !beast.m_21523_()
                && !KinOwners.owned(beast)
                && !KinOwners.tideBeast(beast);
    }

    /**
     * Candidates must share her class and type, be alive, grown and not her. Among those that are
     * wild, not resting and accepted by pairs, the one at the smallest squared distance wins, and
     * null means none qualified.
     */
    private static Animal mate(Animal mother, ServerLevel level, long now) {
        AABB near = mother.m_20191_().m_82400_(10.0);
        List<? extends Animal> kin = level.m_6443_(
                mother.getClass(),
                near,
                other -> other != mother
                        && other.m_6084_()
                        && other.m_6095_() == mother.m_6095_()
                        && !other.m_6162_());
        Animal best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Animal other : kin) {
            if (!wild(other) || KinMemory.resting(other, now)) {
                continue;
            }
            if (!pairs(mother, other)) {
                continue;
            }
            double d = mother.m_20280_(other);
            if (d < bestDistance) {
                bestDistance = d;
                best = other;
            }
        }
        return best;
    }

    /**
     * Both love values are raised to 24000 so the mating check sees two willing beasts. The
     * finally block restores the saved values even when the check throws, and a thrown exception
     * counts as a refusal.
     */
    private static boolean pairs(Animal first, Animal second) {
        int firstLove = first.m_27591_();
        int secondLove = second.m_27591_();
        try {
            first.m_27601_(24000);
            second.m_27601_(24000);
            return first.m_7848_(second);
        } catch (RuntimeException refused) {
            return false;
        } finally {
            first.m_27601_(firstLove);
            second.m_27601_(secondLove);
        }
    }

    /**
     * When the breeding call throws or returns null, a new entity of her type is made and
     * spawn-initialised as a breeding spawn. A failure there is ignored and the young one is still
     * returned. Only a type that does not make an ageable mob gives null.
     */
    private static AgeableMob make(Animal mother, Animal mate, ServerLevel level) {
        AgeableMob child = null;
        try {
            child = mother.m_142606_(level, mate);
        } catch (RuntimeException refused) {
            child = null;
        }
        if (child != null) {
            return child;
        }
        Entity made = mother.m_6095_().m_20615_(level);
        if (made instanceof AgeableMob young) {
            young.m_7678_(mother.m_20185_(), mother.m_20186_(), mother.m_20189_(),
                    mother.m_146908_(), 0.0f);
            try {
                young.m_6518_(
                        level,
                        level.m_6436_(mother.m_20183_()),
                        MobSpawnType.BREEDING,
                        null,
                        null);
            } catch (RuntimeException ignored) {
                // swallowed on purpose
            }
            return young;
        }
        return null;
    }
}
