package com.teldavo.voidincursion.ships.client;

import com.teldavo.voidincursion.FailSoft;
import com.teldavo.voidincursion.ships.ShipAttitude;
import com.teldavo.voidincursion.ships.ShipDeck;
import com.teldavo.voidincursion.ships.ShipFleet;
import com.teldavo.voidincursion.ships.ShipHull;
import com.teldavo.voidincursion.ships.ShipHulls;
import com.teldavo.voidincursion.ships.ShipNetwork;
import com.teldavo.voidincursion.ships.ShipShape;
import com.teldavo.voidincursion.ships.ShipVoidPace;
import com.teldavo.voidincursion.ships.VoidShip;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "teldavo_void_incursion", value = Dist.CLIENT)
public final class ShipDeckClient {

    private static final String FEATURE = "Void ships' decks";

    /** How far around the player ships are looked for. */
    private static final double SEEK = 60.0;

    private ShipDeckClient() {
    }

    /**
     * The walking. At the end of each client tick a player standing on a ship's deck is moved along
     * with the ship, keeping his place in the deck frame.
     */
    @SubscribeEvent
    public static void onShipDeckCarry(TickEvent.ClientTickEvent event) {
        // The carry runs once per tick, after the player's own movement for that tick is done.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        FailSoft.run(FEATURE, "carrying a player on a ship's deck", ShipDeckClient::carry);
    }

    /**
     * While a passenger who is not the pilot rides a ship, the inventory key opens the vanilla
     * inventory screen. Off-ship the key stays vanilla.
     */
    @SubscribeEvent
    public static void onShipInventoryKey(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.START) {
            return;
        }
        FailSoft.run(FEATURE, "opening a passenger's own inventory", () -> {
            Minecraft mc = Minecraft.getInstance();
            LocalPlayer p = mc.player;
            // Only a rider who is not the pilot gets this, and only while no screen is open.
            if (p != null && mc.screen == null && p.getVehicle() instanceof VoidShip ship && ship.pilot() != p) {
                // Every queued press is drained at tick start, so none is left for vanilla key
                // handling later in the same tick.
                while (mc.options.keyInventory.consumeClick()) {
                    mc.mouseHandler.releaseMouse();
                    mc.setScreen(new InventoryScreen(p));
                }
            }
        });
    }

    /** The dismount. The seat ridden is noted at each tick end; when the ride has ended by the next
     *  tick start, the player is put where the ship says he stands up from that seat. While he holds
     *  the helm, how to step off is shown once per ship. */
    @SubscribeEvent
    public static void onShipStandUp(TickEvent.ClientTickEvent event) {
        FailSoft.run(FEATURE, "standing a player up from a ship's seat", () -> {
            Minecraft mc = Minecraft.getInstance();
            LocalPlayer p = mc.player;
            // With no player or level, the noted seat is dropped so it is never used against a
            // later world.
            if (p == null || mc.level == null) {
                rodeShip = -1;
                return;
            }
            // At tick start, rodeShip still holds the seat noted at the previous tick end. If he
            // is no longer a passenger, the ride ended in between.
            if (event.phase == TickEvent.Phase.START) {
                if (rodeShip >= 0 && !p.isPassenger() && p.isAlive() && !p.isSpectator()
                        && mc.level.getEntity(rodeShip) instanceof VoidShip ship && !ship.isRemoved()) {
                    double[] at = ship.standUpAt(p, rodeSeat);
                    // A null place from the ship leaves the player where vanilla put him.
                    if (at != null) {
                        p.setPos(at[0], at[1], at[2]);
                        p.setDeltaMovement(Vec3.ZERO);
                        // The deck height state is cleared so the next carry starts from the
                        // stand-up height.
                        deckUp = Double.NaN;
                        rising = 0;
                    }
                }
                // Cleared at every start, so one ride end gives at most one stand-up.
                rodeShip = -1;
                return;
            }
            if (p.getVehicle() instanceof VoidShip ship) {
                if (ship.pilot() != p) {
                    // Dropped while he is not at the helm, so the hint shows again when he retakes
                    // it.
                    hinted = -1;
                } else if (hinted != ship.getId()) {
                    mc.gui.setOverlayMessage(Component.translatable("message.teldavo_void_incursion.ship.helm_taken",
                            ShipClient.STEP_OFF.getTranslatedKeyMessage()), false);
                    hinted = ship.getId();
                }
                rodeShip = ship.getId();
                rodeSeat = ship.seatOf(p);
            } else {
                hinted = -1;
            }
        });
    }

    /** The ship and seat the player rode at the last tick end, or -1. */
    private static int rodeShip = -1;
    /**
     * Meaningful only while rodeShip is not -1.
     */
    private static int rodeSeat = -1;

    /** The ship whose helm hint was last shown, or -1. */
    private static int hinted = -1;

    /** A main-hand use click that swings a ship's door, uses its screen or picks a seat is taken
     * from vanilla and not swung. */
    @SubscribeEvent
    public static void onShipSeatPick(InputEvent.InteractionKeyMappingTriggered event) {
        // Off-hand clicks and attacks are left to vanilla.
        if (!event.isUseItem() || event.getHand() != InteractionHand.MAIN_HAND) {
            return;
        }
        // A failure yields false, so vanilla still handles the click.
        if (FailSoft.get(FEATURE, "picking a ship's seat by the look", ShipDeckClient::pick, false)) {
            event.setCanceled(true);
            event.setSwingHand(false);
        }
    }

    private static void carry() {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer p = mc.player;
        // Nothing runs while paused, so the values handed to the ships below stay as they were.
        if (mc.level == null || mc.isPaused()) {
            return;
        }
        List<VoidShip> ships = mc.level.getEntitiesOfClass(VoidShip.class,
                p == null ? new AABB(0, 0, 0, 0, 0, 0) : p.getBoundingBox().inflate(SEEK));
        // Stays -1 unless some deck carries the player. Only the first ship that carries him is
        // used.
        int walked = -1;
        if (p != null && !p.isPassenger() && !p.isSpectator()) {
            for (VoidShip ship : ships) {
                ShipShape shape = ship.shape();
                double[] f = ship.deckFrame();
                double tall = p.getBbHeight();
                // The foot point is read in the deck frame, then made relative to its origin
                // f[0..2] and turned into ship space. The height comes second in l, so the deck
                // checks below take it as their last argument.
                double[] feet = ShipDeck.footOf(f, p.getX(), p.getY(), p.getZ(), tall);
                double[] l = ShipDeck.frameToShip(f, feet[0] - f[0], feet[1] - f[1], feet[2] - f[2]);
                /*
                 * Falling: off the ground, and neither flying nor gliding.
                 */
                boolean falling = !p.onGround() && !p.getAbilities().flying && !p.isFallFlying();
                if (!ShipDeck.carried(shape, l[0], l[2], l[1],
                    tall, falling, ship.deckTop()
                )) {
                    continue;
                }
                double floor = ShipDeck.floor(shape, l[0], l[2], l[1]);
                if (ShipDeck.aboard(floor, l[1])) {
                    p.resetFallDistance();
                }
                /*
                 * While the ship holds the look and the player has no flight of his own, his walk and his height on the
                 * deck are worked out in the deck frame.
                 */
                double[] way = null;
                if (ShipLookClient.holds(ship) && !ownFlight(p)) {
                    footed = ShipDeck.standing(floor, deckUp);
                    if (footed) {
                        // Damps the motion to 0.6 of itself each footed tick. For example, 1.0
                        // falls to 0.36 after two ticks.
                        p.setDeltaMovement(p.getDeltaMovement().scale(0.6));
                    }
                    way = ShipPlaneClient.wayOnDeck(p, f, l, footed);
                    // Off-ground for vanilla; his height is settled here instead.
                    p.setOnGround(false);
                    // The first tick on a deck starts from his current local height.
                    double was = Double.isNaN(deckUp) ? l[1] : deckUp;
                    double[] settled = ShipAttitude.settle(was, rising, floor, footed,
                        p.input != null && p.input.jumping
                );
                    /*
                     * A rise is clipped against the ship's body so the player's head does not pass into it.
                     */
                    if (settled[0] > was) {
                        double[] own = ShipHull.box(
                        new double[]{l[0], was, l[2]},
                        p.getBbWidth(), tall
                    );
                        // For example, if was is 2.0, settled is 2.5 and the clip allows 0.3, he
                        // ends at 2.3 and the carried climb is zeroed.
                        double rise = ShipHull.clip(1, own, ship.body(), settled[0] - was);
                        if (rise < settled[0] - was) {
                            settled = new double[]{was + rise, 0};
                        }
                    }
                    l[1] = settled[0];
                    rising = settled[1];
                    deckUp = l[1];
                } else {
                    // Without the look held, or with his own flight, no deck-frame height or climb
                    // is kept between ticks.
                    deckUp = Double.NaN;
                    rising = 0;
                    footed = false;
                }
                // The place read in the old frame is written back in the current one, so the
                // ship's move since then moves the player too.
                double[] now = ship.frameNow();
                double[] w = ShipDeck.frameToWorld(now, l[0], l[1], l[2]);
                // Turns the foot point back into an entity position for his height.
                double[] at = ShipDeck.placeFor(now, new double[]{now[0] + w[0], now[1] + w[1], now[2] + w[2]}, tall);
                p.setPos(at[0], at[1], at[2]);
                if (way != null) {
                    // The walk was worked out in the deck frame and is turned into world motion by
                    // the current frame.
                    double[] m = ShipDeck.frameToWorld(now, way[0], way[1], way[2]);
                    p.setDeltaMovement(m[0], m[1], m[2]);
                }
                // This is the ship's yaw change, wrapped to ±180. For example, 350 against 10
                // gives -20, not 340.
                float turn = Mth.wrapDegrees(ship.getYRot() - (float) f[3]);
                if (turn != 0 && !ShipLookClient.holds(ship)) {
                    p.setYRot(p.getYRot() + turn);
                    // yRotO is shifted too, so the frame blend does not swing across the turn.
                    p.yRotO += turn;
                }
                walked = ship.getId();
                break;
            }
        }
        /*
         * A player carried by no deck is pushed out of the way of the hulls that sweep over him.
         */
        if (walked < 0 && p != null && !p.isPassenger() && !p.isSpectator()) {
            for (VoidShip ship : ships) {
                double[] from = ship.deckFrame();
                double[] now = ship.frameNow();
                // Only ships that the rules say sweep this tick are checked. The distance given is
                // from the ship to its deck frame origin.
                if (!ShipFleet.Rules.sweeps(!ship.shape().decks.isEmpty(), Math.sqrt(ship.distanceToSqr(from[0], from[1], from[2])), ShipFleet.Rules.deckLeap(ship.kind, ShipVoidPace.told()))) {
                    continue;
                }
            
                double[] at = ShipHulls.swept(
                p.getX(), p.getY(), p.getZ(), p.getBbWidth(), p.getBbHeight(),
                from, now, ship.body(), ship.bodyAround()
            );
                // A null result means this hull did not sweep over the player.
                if (at != null) {
                    ShipHulls.push(p, at);
                }
            }
        }
        /* The ship walked on and the footing this tick are handed to the ships, and every ship in reach is told the
         * carry is done.
         */
        if (walked < 0) {
            // Off every deck, footing() falls back to the given speed, and no deck height or climb
            // is kept for the next deck.
            footed = false;
            deckUp = Double.NaN;
            rising = 0;
        }
        // Published even as -1, so the ships see that nobody walks them.
        VoidShip.walkedByThisScreen = walked;
        VoidShip.footedByThisScreen = footed;
        // FAR (200) is wider than SEEK (60), so ships beyond the carry search are told too.
        for (VoidShip ship : mc.level.getEntitiesOfClass(VoidShip.class,
                p == null ? new AABB(0, 0, 0, 0, 0, 0) : p.getBoundingBox().inflate(FAR))) {
            ship.carriedNow();
        }
    }

    /** The player's height in the deck frame from the last carry; {@code NaN} while there is none. */
    private static double deckUp = Double.NaN;

    /** The climb carried between ticks through {@link ShipAttitude#settle}. */
    private static double rising;

    /** Whether the player stands on a deck this tick. */
    private static boolean footed;

    /** The reach within which ships are told the carry is done. */
    private static final double FAR = 200;

    /** The player's own speed while he stands on a deck without his own flight, otherwise the given
     * speed. */
    public static float footing(LocalPlayer player, float speed) {
        return footed && player != null && !ownFlight(player) ? player.getSpeed() : speed;
    }

    /** Whether the player is flying by his own creative or spectator flight. */
    public static boolean ownFlight(LocalPlayer player) {
        return player != null && player.getAbilities().flying && (player.isCreative() || player.isSpectator());
    }

    private static boolean pick() {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer p = mc.player;
        // Shift-clicks and spectators are always left to vanilla.
        if (p == null || mc.level == null || p.isSpectator() || p.isShiftKeyDown()) {
            return false;
        }
        Vec3 eye = p.getEyePosition();
        Vec3 look = p.getViewVector(1);
        double[] e = {eye.x, eye.y, eye.z};
        double[] l = {look.x, look.y, look.z};
        // Doors come first, then screens, then seats.
        if (door(mc, p, eye, look)) {
            return true;
        }
        if (screen(mc, p, eye, look)) {
            return true;
        }
        VoidShip best = null;
        int bestSeat = -1;
        double bestDistance = Double.MAX_VALUE;
        for (VoidShip ship : mc.level.getEntitiesOfClass(VoidShip.class, p.getBoundingBox().inflate(SEEK))) {
            double[][] places = ship.seatPlaces();
            int seat = ShipDeck.seatLooked(places, ship.seatsFor(p), e, l);
            if (seat < 0) {
                continue;
            }
            // The seat nearest the eye wins across all ships in reach.
            double d = eye.distanceTo(new Vec3(places[seat][0], places[seat][1], places[seat][2]));
            if (d < bestDistance) {
                bestDistance = d;
                best = ship;
                bestSeat = seat;
            }
        }
        // If he already sits in that seat, nothing happens. The && binds before the ||.
        if (best == null || best.hasPassenger(p) && best.seatOf(p) == bestSeat) {
            return false;
        }
        HitResult hit = mc.hitResult;
        // If the crosshair is on this ship while he is not aboard, or on anything nearer than the
        // seat, vanilla keeps the click.
        if (hit != null && hit.getType() != HitResult.Type.MISS) {
            boolean onShip = hit instanceof EntityHitResult eh && eh.getEntity() == best;
            if (onShip && !best.hasPassenger(p)) {
                return false;
            }
            if (!onShip && hit.getLocation().distanceTo(eye) < bestDistance) {
                return false;
            }
        }
        // The client only asks; the server seats him.
        ShipNetwork.sendToServer(new ShipNetwork.SitAt(best.getId(), bestSeat));
        return true;
    }

    /**
     * Uses a ship's screen looked at within reach, unless a looked-at block is nearer.
     */
    private static boolean screen(Minecraft mc, LocalPlayer p, Vec3 eye, Vec3 look) {
        double reach = 5;
        HitResult hit = mc.hitResult;
        // Only a block hit can be nearer than a screen; entity hits do not block it. Reach is 5
        // blocks.
        double blockAt = hit != null && hit.getType() == HitResult.Type.BLOCK ? hit.getLocation().distanceTo(eye) : Double.MAX_VALUE;
        for (VoidShip ship : mc.level.getEntitiesOfClass(VoidShip.class, p.getBoundingBox().inflate(SEEK))) {
            // The eye is taken relative to the ship and turned by its yaw. The look direction is
            // only turned.
            double[] from = ShipDeck.toShip(eye.x - ship.getX(), eye.y - ship.getY(), eye.z - ship.getZ(), ship.getYRot());
            double[] way = ShipDeck.toShip(look.x, look.y, look.z, ship.getYRot());
            for (ShipShape.Solid s : ShipDeck.screens(ship.shape())) {
                double d = ShipDeck.boxLooked(s, from, way, reach);
                // The first screen hit within reach is used, not the nearest one.
                if (d >= 0 && d < blockAt) {
                    ShipNetwork.sendToServer(new ShipNetwork.UseScreen(ship.getId()));
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Swings a ship's door looked at within reach, unless a looked-at block is nearer.
     */
    private static boolean door(Minecraft mc, LocalPlayer p, Vec3 eye, Vec3 look) {
        double reach = 5;
        HitResult hit = mc.hitResult;
        double blockAt = hit != null && hit.getType() == HitResult.Type.BLOCK ? hit.getLocation().distanceTo(eye) : Double.MAX_VALUE;
        for (VoidShip ship : mc.level.getEntitiesOfClass(VoidShip.class, p.getBoundingBox().inflate(SEEK))) {
            ShipShape shape = ship.shape();
            double[] from = ShipDeck.toShip(eye.x - ship.getX(), eye.y - ship.getY(), eye.z - ship.getZ(), ship.getYRot());
            double[] way = ShipDeck.toShip(look.x, look.y, look.z, ship.getYRot());
            for (int i = 0; i < shape.doors.size(); i++) {
                double d = ShipDeck.doorLooked(shape.doors.get(i).shut(), from, way, reach);
                if (d >= 0 && d < blockAt) {
                    // The door goes by its index, so the order of shape.doors must be the same on
                    // both sides.
                    ShipNetwork.sendToServer(new ShipNetwork.SwingDoor(ship.getId(), i));
                    return true;
                }
            }
        }
        return false;
    }

}
