/*
 * Checks EggRules' colour packing and its egg lookups, both by creature name and by item id.
 */
package com.teldavo.voidincursion.content;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class EggRulesTest {

    @Test
    void coloursPackAndUnpackByChannel() {
        assertEquals(0x5A1E96, EggRules.rgb(90, 30, 150));
        // A green of 511 comes out as 0xFF, so only the low eight bits of each channel are kept.
        assertEquals(0x00FF00, EggRules.rgb(0, 255 + 256, 0));
        assertArrayEquals(new int[] {90, 30, 150}, EggRules.channels(EggRules.rgb(90, 30, 150)));
    }

    @Test
    void creatureAndRiftEggsAreFoundApart() {
        EggRules.Egg kun = EggRules.forCreature("kun");
        assertEquals("kun_spawn_egg", kun.id());
        assertFalse(kun.ofARift());
        EggRules.Egg fissure = EggRules.of("rift_fissure_spawn_egg");
        assertEquals(2, fissure.stage());
        assertTrue(fissure.ofARift());
        assertEquals(EggRules.RIFT_SHELL, fissure.colour(0));
        assertNotEquals(fissure.colour(0), fissure.colour(1));
        // An empty name and a vanilla egg id both give null.
        assertNull(EggRules.forCreature(""));
        assertNull(EggRules.of("pig_spawn_egg"));
        // Exactly four of the listed eggs belong to a rift.
        assertEquals(4, EggRules.EGGS.stream().filter(EggRules.Egg::ofARift).count());
    }
}
