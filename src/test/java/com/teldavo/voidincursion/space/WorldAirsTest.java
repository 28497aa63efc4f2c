/*
 * Checks WorldAirs.Rules, which build a world's live air from its standing pressure and gases plus
 * the pascal deals made since, limit how much a deal may pour or draw, and write the air as a word
 * of pressure and parts per billion.
 */
package com.teldavo.voidincursion.space;

import static org.junit.jupiter.api.Assertions.*;

import com.teldavo.voidincursion.space.SolarSystem.Gas;
import com.teldavo.voidincursion.space.WorldAirs.Rules;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class WorldAirsTest {

    /**
     * Shares are out of 10000: 80 percent nitrogen and 20 percent oxygen.
     */
    static final List<Gas> AIR = List.of(new Gas("nitrogen", 8000), new Gas("oxygen", 2000));

    @Test
    void theLiveAirSharesTheStandingPressureAndAddsEveryDeal() {
        // With no deals the pressure is the standing one and shares and billionths are read from
        // it: 2000 of 10000 is 200,000,000 billionths, and an absent gas is 0.
        WorldAirs.Live plain = Rules.live(100000, AIR, List.of(), null);
        assertEquals(100000, plain.pascals());
        assertEquals(2000, plain.share("oxygen"));
        assertEquals(200_000_000L, plain.billionths("oxygen"));
        assertEquals(0, plain.share("argon"));
        // A trace gas shares the standing pressure, split here two thirds to a and one third to b.
        WorldAirs.Live traced = Rules.live(100000, List.of(new Gas("a", 1)), List.of(new Gas("b", 50000)), null);
        assertEquals(66666.667, traced.partials().get("a"), 1e-3);
        assertEquals(33333.333, traced.partials().get("b"), 1e-3);
        // Deals add pascals per gas, raising oxygen to 25000 and the total to 105000, while a
        // negative deal on an absent gas and a NaN deal change nothing.
        Map<String, Double> deals = new HashMap<>(Map.of("oxygen", 5000.0, "argon", -10.0, "xenon", Double.NaN));
        WorldAirs.Live pumped = Rules.live(100000, AIR, List.of(), deals);
        assertEquals(105000, pumped.pascals());
        assertEquals(Map.of("nitrogen", 80000.0, "oxygen", 25000.0), pumped.partials());
        // Drawing all 80000 Pa of nitrogen leaves 20000 Pa of pure oxygen, a share of 10000; a
        // deal alone can make air from nothing, and a negative pressure becomes 0.
        WorldAirs.Live drawn = Rules.live(100000, AIR, List.of(), Map.of("nitrogen", -80000.0));
        assertEquals(20000, drawn.pascals(), "a gas drawn out lowers the whole");
        assertEquals(10000, drawn.share("oxygen"));
        assertEquals(300, Rules.live(100000, List.of(), List.of(), Map.of("oxygen", 300.0)).pascals());
        assertEquals(0, Rules.live(-5, AIR, List.of(), null).pascals());
    }

    @Test
    void pouringStopsAtTenAtmospheresAndDrawingAtWhatIsThere() {
        // Pouring 50000 onto 1,000,000 is cut to 13300, bringing it to 1,013,300, ten times
        // 101330; drawing is limited to the 200 present and gives nothing when that is negative or
        // the request is NaN.
        assertEquals(13300, Rules.allowed(50000, 1_000_000, 0), 1e-9);
        assertEquals(0, Rules.allowed(10, Rules.MOST_PRESSURE, 0), 1e-9);
        assertEquals(-200, Rules.allowed(-500, 1000, 200), 1e-9);
        assertEquals(-50, Rules.allowed(-50, 1000, 200), 1e-9);
        assertEquals(0, Rules.allowed(-50, 1000, -5), 1e-9);
        assertEquals(0, Rules.allowed(Double.NaN, 1000, 200), 1e-9);
        assertEquals(0, Rules.allowed(0, 1000, 200), 1e-9);
    }

    @Test
    void theAirWordIsTheStandingOneUntilADealThenPartsPerBillionOfTheLiveAir() {
        // The word is name, pressure, then each gas in billionths; with no deals it matches
        // RealmRooms.Rules.air, and a deal switches it to the live air, where 25000 of 105000
        // oxygen is 238,095,238.
        assertEquals("w 100000 nitrogen 800000000 oxygen 200000000", Rules.word("w", 100000, AIR, List.of(), Map.of()));
        assertEquals(RealmRooms.Rules.air("w", 100000, AIR, List.of(new Gas("t", 7))),
                Rules.word("w", 100000, AIR, List.of(new Gas("t", 7)), null));
        assertEquals("w 105000 nitrogen 761904762 oxygen 238095238",
                Rules.word("w", 100000, AIR, List.of(), Map.of("oxygen", 5000.0)));
        assertEquals("w 20000 oxygen 1000000000", Rules.word("w", 100000, AIR, List.of(), Map.of("nitrogen", -80000.0)));
    }
}
