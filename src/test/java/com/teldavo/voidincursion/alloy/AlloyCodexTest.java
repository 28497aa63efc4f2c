/*
 * Feeds AlloyCodex.parse a small tab-separated table whose first column tags each row (G, F, P, A,
 * K, X, N), and checks that each row lands in its own lookup. It then checks the error paths: a
 * bad figure names its line, an unknown tag throws, and asking for the steep batch of a table with
 * no N row throws. The AlloyParts name and tag builders are checked on fixed inputs.
 */
package com.teldavo.voidincursion.alloy;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class AlloyCodexTest {

    /**
     * The comment line and the blank line are part of the input that parse must pass over. Of the
     * two A rows, only the second has a colour in its seventh column instead of -, and the test
     * reads the first as plain with qiColour -1 and the second as steeped.
     */
    private static final String TABLE = String.join("\n",
            "# a small codex",
            "G\tmortal\t100\t1\tAAAAAA",
            "",
            "F\tbronze\tcopper\t1\tCD7F32\tcopper:3 tin:1",
            "P\tbronze\tcopper:750 tin:250\t88\t950\t3\t4\tsolid\tfcc\tnone\tslow\tnone\t-\tblade,plate",
            "A\talloy_bronze\tbronze\t-1\t0\tCD7F32\t-\t0\t400\t5\t3\t950\t4\t0",
            "A\talloy_bronze_low_1\tbronze\t0\t1\tCD7F32\t40FF40\t1\t500\t6\t4\t950\t4\t10",
            "K\tplate\t2\t1\t",
            "X\tstarsteel\tFFFFFF\t3\t9\t2000\t5\t90\t50\tlow\tiron*2 void_dust*1",
            "N\tsteep_batch\t4");

    @Test
    void aTableReadsIntoItsRows() {
        AlloyCodex c = AlloyCodex.parse(TABLE);
        assertEquals("mortal", c.gradeName(0));
        assertEquals(0xCD7F32, c.families.get("bronze").colour());
        assertEquals(new AlloyCodex.Part("tin", 1), c.families.get("bronze").parts().get(1));
        assertEquals(750, c.physics.get("bronze").atoms().get(0).perMille());
        assertTrue(c.physics.get("bronze").specials().isEmpty());
        assertFalse(c.plain("bronze").steeped());
        assertEquals(-1, c.plain("bronze").qiColour());
        assertTrue(c.alloys.get("alloy_bronze_low_1").steeped());
        assertEquals(2, c.components.get("plate").ingots());
        assertEquals(new AlloyCodex.Part("void_dust", 1), c.exotics.get("starsteel").parts().get(1));
        assertEquals(4, c.steepBatch());
        assertEquals(2, c.alloyList().size());
    }

    @Test
    void aBadRowIsNamedByItsLineAndAMissingFigureThrows() {
        IllegalArgumentException bad = assertThrows(IllegalArgumentException.class,
                () -> AlloyCodex.parse("G\tmortal\t100\t1\tAAAAAA\n\nK\tplate\ttwo\t1"));
        assertTrue(bad.getMessage().startsWith("codex.tsv line 3"), bad.getMessage());
        assertThrows(IllegalArgumentException.class, () -> AlloyCodex.parse("Q\tnothing"));
        assertThrows(IllegalStateException.class, () -> AlloyCodex.parse("G\tmortal\t1\t1\t0").steepBatch());
    }

    @Test
    void partNamesAndTagsFollowTheirFolders() {
        assertEquals("alloy_bronze_plate", AlloyParts.name("bronze", "plate"));
        assertEquals("lenses/bronze", AlloyParts.forgeTag("bronze", "lens"));
        assertEquals("alloy_parts/gear", AlloyParts.partsTag("gear"));
    }
}
