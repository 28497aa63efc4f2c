// Stand-in for Teldavo Cultivation (not the real class): only what Void Incursion calls, written from its callers.
package com.teldavo.cultivation.cultivation.spell;

/** The techniques a cultivator may learn; each needs at least a realm of some rank. */
public enum Spell {
    QI_SHIELD(1),
    FIREBALL(1),
    SWORD_AURA(2),
    DIVINE_SENSE(2);

    private final int leastRank;

    Spell(int leastRank) {
        this.leastRank = leastRank;
    }

    public int leastRank() {
        return leastRank;
    }
}
