/*
 * Pins AirBand's numbers: how thick and how hot the air band is for a given pressure, and how
 * strongly a fall through it is felt.
 */
package com.teldavo.voidincursion.space;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class AirBandTest {

    @Test
    void theBandThickensAndHeatsWithPressure() {
        // Depth grows with pressure, 50 at 5000 and 200 at 150000, and never passes 300; heat
        // stops at 1000.
        assertEquals(0, AirBand.depth(0));
        assertEquals(200, AirBand.depth(150_000));
        assertEquals(50, AirBand.depth(5_000));
        assertEquals(300, AirBand.depth(Integer.MAX_VALUE));
        assertEquals(500, AirBand.heat(100_000));
        assertEquals(1000, AirBand.heat(Integer.MAX_VALUE));
        assertEquals(25, AirBand.shake(1000));
        assertEquals(40, AirBand.shake(9000));
        // A black glow pales to 153 a channel, then at half heat goes halfway to the fire colour.
        assertEquals((201 << 16) | (132 << 8) | 97, AirBand.glow(0, 100_000));
    }

    @Test
    void aFallIsFeltOnlyInsideTheBandAndAboveTheLeastSpeed() {
        // into is -1 when the band has no depth or the point is below it, 0 at its top edge and
        // 500 halfway down.
        assertEquals(-1, AirBand.into(100, 100, 0));
        assertEquals(0, AirBand.into(100, 100, 200));
        assertEquals(-1, AirBand.into(-100, 100, 200));
        assertEquals(500, AirBand.into(0, 100, 200));
        assertEquals(1000, AirBand.shape(300));
        assertEquals(500, AirBand.shape(650));
        // Pace is 0 at speed 20, half at 60 and full at 500.
        assertEquals(0, AirBand.pace(20));
        assertEquals(500, AirBand.pace(60));
        assertEquals(1000, AirBand.pace(500));
        // Depth 150 at one atmosphere; 45 blocks down is the peak.
        assertEquals(1000, AirBand.strength(55, 100, 100_000, 200, true));
        // Changing only the last flag turns the strength off.
        assertEquals(0, AirBand.strength(55, 100, 100_000, 200, false));
        assertEquals(300, AirBand.glowNow(500));
        assertEquals(20, AirBand.shakeNow(2000, 500));
    }
}
