package com.teldavo.voidincursion.ships;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public final class ShipBoarding {
    private ShipBoarding() {
    }

    /** The index of the nearest shut deck door hit by the look ray within reach, or -1. The ray is
     *  turned into ship-local terms first. */
    public static int doorLooked(VoidShip ship, Vec3 eye, Vec3 view) {
        ShipShape shape = ship.shape();
        // The eye is made relative to the ship's position before rotating, so doors are tested in
        // the ship's own frame.
        double[] from = ShipDeck.toShip(eye.f_82479_ - ship.m_20185_(), eye.f_82480_ - ship.m_20186_(), eye.f_82481_ - ship.m_20189_(), ship.m_146908_());
        // The view is a direction, so it is only rotated, never shifted by the ship's position.
        double[] oar = ShipDeck.toShip(view.f_82479_, view.f_82480_, view.f_82481_, ship.m_146908_());
        double best = Double.MAX_VALUE;
        int door = -1;
        // Reach along the look ray, in the same units as the ray.
        double searched = 5;
        for (int i = 0; i < shape.doors.size(); i++) {
            double t = ShipDeck.doorLooked(shape.doors.get(i).shut(), from, oar, searched);
            // A negative t means no hit. Strict < keeps the lower index when two doors tie. With
            // no doors the result stays -1.
            if (t >= 0 && t < best) {
                best = t;
                door = i;
            }
        }
        return door;
    }

    /** Shows the boarding prompt on the action bar; a ship without a talisman asks to be boarded first. */
    public static void tell(VoidShip ship, Player player) {
        player.m_5661_(Component.m_237115_("message.teldavo_void_incursion.ship"
                + (ship.talisman() == null ? ".board_first" : ".board")), true);
    }

    /** Sends the board-first message to chat. */
    public static void tellFirst(Player player) {
        player.m_213846_(Component.m_237115_("message.teldavo_void_incursion.ship.board_first"));
    }

    public static final class Rules {
        private Rules() {
        }

        public enum Hand {
            DOOR, SEAT, TOLD
        }

        /** A looked-at door always wins; with no seat looked at and walkable deck, the player is
         *  only told; otherwise a seat is taken. */
        public static Hand hand(boolean door, int seat, boolean boardable) {
            // Without a door or a looked-at seat and with no boardable deck, this still yields
            // SEAT, and seat() then falls back to the helm or nearest.
            return door ? Hand.DOOR : seat >= 0 ? Hand.SEAT : boardable ? Hand.TOLD : Hand.SEAT;
        }

        /** The seat to take: the looked-at one, none on walkable deck, else the helm when open or the nearest. */
        public static int seat(int looked, boolean walkable, boolean helmOpen, int nearest) {
            if (looked >= 0) {
                return looked;
            }
            if (walkable) {
                return -1;
            }
            // Index 0 is taken as the helm seat.
            return helmOpen ? 0 : nearest;
        }
    }
}
