// Stand-in for Teldavo Cultivation (not the real class): only what Void Incursion calls, written from its callers.
package com.teldavo.cultivation.entity.npc;

/** Marks a creature that cultivates (a wandering cultivator and the like). */
public interface CultivatorLike {
}
