/*
 * Boots the mod once as a server through the launcher and checks the result from end to end. Every
 * DeferredRegister field of VoidRegistries must have all its entries filled, TestStart must be
 * subscribed and ShipThrottleClient must not, and the space level must exist. Two players then log
 * in, one in each level, and 200 ticks run. FailSoft.down() must still be empty afterwards, so no
 * subsystem stood down during boot or play.
 */
package com.teldavo.voidincursion;

import static org.junit.jupiter.api.Assertions.*;

import com.teldavo.voidincursion.ships.client.ShipThrottleClient;
import com.teldavo.voidincursion.space.TestStart;

import java.lang.reflect.Field;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

import org.junit.jupiter.api.Test;

import standin.Launcher;

class StartTest {

    @Test
    void theModStartsAsForgeWouldAndRunsTwoHundredTicksWithNothingStoodDown() throws Exception {
        Launcher.boot(false);
        // Fields are read by reflection, and anything that is not a DeferredRegister is skipped,
        // so every register added to VoidRegistries is covered without changing this loop.
        for (Field field : VoidRegistries.class.getFields()) {
            if (!(field.get(null) instanceof DeferredRegister<?> register)) continue;
            for (RegistryObject<?> entry : register.getEntries()) {
                assertTrue(entry.isPresent(), entry.getId() + " is filled");
            }
        }
        assertTrue(Launcher.subscribers().contains(TestStart.class));
        // a client boot run earlier in this JVM adds the client side: then read what the server boot attached
        var attached = Launcher.isClient() ? Launcher.subscribers(Dist.DEDICATED_SERVER) : Launcher.subscribers();
        assertFalse(attached.contains(ShipThrottleClient.class), "client-only subscribers stay off a server");

        var space = Launcher.level(Launcher.levelKey("teldavo_void_incursion:space"));
        assertNotNull(space, "the space level is made from the mod's data");
        assertEquals(-160, space.m_141937_());
        ServerPlayer home = Launcher.login("Home", Launcher.OVERWORLD, new BlockPos(0, 100, 0));
        ServerPlayer voyager = Launcher.login("Voyager", space.m_46472_(), new BlockPos(-12800, 100, 12800));
        Launcher.ticks(200);
        assertTrue(home.m_6084_(), "the overworld's player stands on its spawn");
        // Messages are serialized to JSON and matched on the air.vacuum key, so the check does not
        // depend on the rendered text.
        assertTrue(voyager.getReceivedMessages().stream().map(Component.Serializer::m_130703_).anyMatch(m -> m.contains("air.vacuum")),
                "space takes a suitless player's breath");
        assertEquals(java.util.Set.of(), FailSoft.down());
    }
}
