package com.teldavo.voidincursion.alloy;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/** How an alloy is named. */
public final class AlloyNames {
    private AlloyNames() {}

    /**
     * The variety's own name, without the word “alloy” about it; a steeped
     * variety adds its grade and level.
     */
    public static MutableComponent bare(AlloyCodex codex, AlloyCodex.Alloy alloy) {
        MutableComponent family = Component.m_237115_(AlloyCodex.familyKey(alloy.family()));
        // An unsteeped variety is named by its family alone.
        if (!alloy.steeped()) {
            return family;
        }
        // The steeped key takes three arguments in order: family, grade name and level. The grade
        // index is turned into a name through the codex.
        return Component.m_237110_("item.teldavo_void_incursion.alloy.steeped",
                family,
                Component.m_237115_(AlloyCodex.gradeKey(codex.gradeName(alloy.grade()))),
                Component.m_237115_(AlloyCodex.levelKey(alloy.level())));
    }

    /** The full name of a variety: its bare name wearing the word “alloy”. */
    public static MutableComponent full(AlloyCodex codex, AlloyCodex.Alloy alloy) {
        return Component.m_237110_("item.teldavo_void_incursion.alloy.plain", bare(codex, alloy));
    }
}
