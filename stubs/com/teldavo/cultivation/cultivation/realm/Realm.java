// Stand-in for Teldavo Cultivation (not the real class): only what Void Incursion calls, written from its callers.
package com.teldavo.cultivation.cultivation.realm;

import net.minecraft.network.chat.Component;

/** The major realms of cultivation, in order: Mortal is rank 0, True Immortal rank 10. */
public enum Realm {
    MORTAL(0),
    QI_REFINING(1),
    FOUNDATION_BUILDING(2),
    CORE_FORMATION(3),
    NASCENT_SOUL(4),
    SOUL_TRANSFORMATION(5),
    VOID_REFINING(6),
    BODY_INTEGRATION(7),
    GREAT_ASCENSION(8),
    TRIBULATION(9),
    TRUE_IMMORTAL(10),
    MYSTIC_IMMORTAL(11),
    GOLDEN_IMMORTAL(12),
    GREAT_LUO_IMMORTAL(13),
    IMMORTAL_KING(14),
    IMMORTAL_EMPEROR(15),
    DAO_ANCESTOR(16);

    private final int majorRank;

    Realm(int majorRank) {
        this.majorRank = majorRank;
    }

    public int majorRank() {
        return majorRank;
    }

    /** The realm's name, as a translatable text. */
    public Component displayName() {
        return Component.m_237115_("realm.teldavo_cultivation." + name().toLowerCase(java.util.Locale.ROOT));
    }

    /** The realm of a rank (the highest realm at or below it); Mortal below 0. */
    public static Realm ofRank(int rank) {
        Realm out = MORTAL;
        for (Realm r : values()) {
            if (r.majorRank <= rank) {
                out = r;
            }
        }
        return out;
    }

    /** The most qi a cultivator of this realm holds: none for a mortal, four times more each realm up. */
    public long maxQi() {
        return majorRank <= 0 ? 0L : 100L << (2 * (majorRank - 1));
    }
}
