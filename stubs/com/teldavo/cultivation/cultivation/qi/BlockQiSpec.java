// Stand-in for Teldavo Cultivation (not the real class): only what Void Incursion calls, written from its callers.
package com.teldavo.cultivation.cultivation.qi;

/** What a block gives a cultivator standing at it: base qi a tick, and how far its field reaches. */
public record BlockQiSpec(double baseQi, int reach) {
    public static final BlockQiSpec PLAIN = new BlockQiSpec(1.0, 0);
}
