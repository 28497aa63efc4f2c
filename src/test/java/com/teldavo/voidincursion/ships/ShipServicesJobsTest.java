/*
 * Boots the server once through the launcher and takes its space level, then checks that a ship's
 * own tick keeps her height at the void's reach. A ship started above the reach is brought down
 * onto it with no upward motion left. A ship below the reach is not moved. The space level is
 * shared through a static field, so boot must run before the test.
 */
package com.teldavo.voidincursion.ships;

import static org.junit.jupiter.api.Assertions.*;

import com.teldavo.voidincursion.space.VoidReach;
import com.teldavo.voidincursion.space.VoidSpaceWorlds;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.Launcher;

/** SV27, booted through the launcher (space, x = 14000..14199, z = 14900). */
class ShipServicesJobsTest {

    /**
     * Filled once by boot and read by the test. It is null until the launcher has started.
     */
    static ServerLevel space;

    @BeforeAll
    static void boot() {
        Launcher.boot(false);
        space = Launcher.level(VoidSpaceWorlds.SPACE);
    }

    /** SV27: a ship's own tick holds her at the void's reach: climbing past it she is set back on it, her climb stopped. */
    @Test
    void aShipsTickHoldsHerAtTheVoidsReach() {
        int reach = VoidReach.reach();
        // She starts thirty blocks above the reach, so the single tick that follows must move her
        // all the way down onto it.
        VoidShip s = ShipUseJobsTest.ship(space, ShipFleet.Kind.JADE_LEAF_SKIFF, 14100.5, reach + 30, 14900.5);
        s.m_20256_(new Vec3(0, 0.8, 0));
        Launcher.ticks(1);
        assertEquals(reach, s.m_20186_(), 1e-6, "held on the reach");
        assertTrue(s.m_20184_().f_82480_ <= 0, "no climb further out: " + s.m_20184_());
        s.m_6034_(14100.5, reach - 30, 14900.5);
        Launcher.ticks(1);
        assertTrue(s.m_20186_() < reach - 20, "within the reach she is left alone: " + s.m_20186_());
        s.m_146870_();
        // Nothing may be listed by FailSoft.down() once the ticks have run, so any part that went
        // down during the test fails it.
        assertEquals(java.util.Set.of(), com.teldavo.voidincursion.FailSoft.down());
    }
}
