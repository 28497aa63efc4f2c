/*
 * Checks how far a tall world is drawn, given a wanted distance and a height, and how many pieces
 * that distance yields.
 */
package com.teldavo.voidincursion.space;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class TallWorldsTest {

    @Test
    void aTallWorldIsDrawnAtTheFarthestDistanceThatFits() {
        assertEquals(32, TallWorlds.Rules.drawn(32, 24));
        assertEquals(22, TallWorlds.Rules.drawn(32, 48));
        assertEquals(12, TallWorlds.Rules.drawn(12, 48));
        // A very great height brings the distance down to 2, the same answer a wanted distance of
        // 2 gets.
        assertEquals(2, TallWorlds.Rules.drawn(32, 100_000));
        assertEquals(2, TallWorlds.Rules.drawn(2, 100_000));
        assertEquals(101_400L, TallWorlds.Rules.pieces(32, 24));
    }
}
