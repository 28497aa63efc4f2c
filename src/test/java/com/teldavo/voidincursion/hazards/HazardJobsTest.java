/*
 * Boots the shared server and checks two hazards that stand alone: vacuum damage getting past a
 * creature's hurt-time protection, and the breath exemption at the True Immortal realm. The
 * AfterAll step asserts that no FailSoft feature was stood down and logs out every player whose
 * name starts with i8, which includes the i8b players of HazardMoreJobsTest.
 */
package com.teldavo.voidincursion.hazards;

import static org.junit.jupiter.api.Assertions.*;

import com.teldavo.cultivation.cultivation.CultivationCapability;
import com.teldavo.cultivation.cultivation.realm.Realm;
import com.teldavo.voidincursion.FailSoft;
import com.teldavo.voidincursion.space.VoidAir;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Rabbit;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.Launcher;

/** The hazards' jobs that stand on their own (HZ1, HZ3), booted through the launcher in x = 8000..8999. */
class HazardJobsTest {

    /**
     * The shared overworld, set once in boot.
     */
    static ServerLevel world;

    @BeforeAll
    static void boot() {
        Launcher.boot(false);
        world = Launcher.level(Launcher.OVERWORLD);
    }

    @AfterAll
    static void nothingStoodDown() {
        assertEquals(java.util.Set.of(), FailSoft.down());
        // Our players leave, so they take no share of others' per-world caps.
        for (ServerPlayer mine : Launcher.server().m_6846_().m_11314_()) {
            if (mine.m_36316_().getName().startsWith("i8")) Launcher.logout(mine);
        }
    }

    @Test
    void hz1_theVoidsBlowGoesPastACreaturesShieldsAndKillsAsVacuum() {
        Rabbit beast = EntityType.f_20567_.m_20615_(world);
        beast.m_7678_(8800, 150, 8000, 0.0F, 0.0F);
        world.m_7967_(beast);
        // Builds a damage source from the VoidAir.VACUUM entry of the damage-type registry.
        DamageSource vacuum = new DamageSource(world.m_9598_().m_175515_(Registries.f_268580_).m_246971_(VoidAir.VACUUM));
        float health = beast.m_21223_();
        // The call reports false, yet the creature's health still drops by the full point.
        assertFalse(beast.m_6469_(vacuum, 1.0F), "the blow itself is cancelled");
        assertEquals(health - 1.0F, beast.m_21223_(), 1.0E-4);
        // A half-point blow of another kind comes first; the vacuum point after it still lands in
        // full, for 2.5 in all.
        beast.m_6469_(beast.m_269291_().m_269264_(), 0.5F);
        beast.m_6469_(vacuum, 1.0F);
        assertEquals(health - 2.5F, beast.m_21223_(), 1.0E-4, "no hurt-time shields against the void");
        // A blow larger than the creature's remaining health kills it.
        beast.m_6469_(vacuum, 100.0F);
        assertTrue(beast.m_21224_(), "a blow it cannot outlive kills it");
        assertTrue(beast.isDead());
    }

    @Test
    void hz3_aCultivatorOfTheTenthRealmGoesWithoutAir() {
        ServerPlayer adept = Launcher.login("i8Adept", Launcher.OVERWORLD, new BlockPos(8820, 100, 8000));
        // A newly logged-in player still needs air until their realm is raised.
        assertFalse(CreatureHazards.breathless(adept));
        CultivationCapability.get(adept).orElse(null).setRealm(Realm.TRUE_IMMORTAL);
        assertTrue(CreatureHazards.breathless(adept));
    }
}
