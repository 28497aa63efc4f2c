package com.teldavo.voidincursion.ships.client;

import com.teldavo.voidincursion.ships.VoidShip;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;

/**
 * Remembers which entity a client-side pick is currently weighing, so that
 * the block position of a weighed ship counts as drawn.
 */
public final class ShipSeen {

    /** The entity being weighed, without threading it everywhere. */
    private static Entity weighed;

    private ShipSeen() {}

    /** Sets the entity being weighed. */
    public static void weighing(Entity entity) {
        weighed = entity;
    }

    /**
     * True only when the weighed entity is a {@link VoidShip} and {@code at}
     * is its block position.
     */
    public static boolean drawnAnyway(BlockPos at) {
        Entity e = weighed;
        // False for a null position or any entity that is not a ship.
        return e instanceof VoidShip && at != null && at.equals(e.m_20183_());
    }

    /** Whether this entity is the one being weighed. */
    static boolean weighs(Entity entity) {
        return weighed == entity;
    }

    /** Clears the entity being weighed. */
    public static void done() {
        weighed = null;
    }
}
