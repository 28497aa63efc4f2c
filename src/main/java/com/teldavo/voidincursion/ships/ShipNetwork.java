/*
 * Sets up one Forge SimpleChannel for ships and sixteen message types, each with a static encode,
 * decode and handle that register() binds to a numeric id. Fourteen go from client to server. Each
 * of those handlers takes the sender, looks up the ship by the entity id in the packet and checks
 * the sender, often against a distance bound. It then calls a single VoidShip, ShipEscorts or
 * systems() method on the main thread. Two go the other way, carrying the void's pace and a strike
 * result to the client. tellPace, tellPaceToAll and sendToServer are the send entry points, and
 * they rely on register() having run first.
 */
package com.teldavo.voidincursion.ships;

import com.teldavo.voidincursion.FailSoft;
import com.teldavo.voidincursion.ships.client.ShipStrikeClient;
import com.teldavo.voidincursion.space.CultivationLink;
import com.teldavo.voidincursion.space.SpaceLanding;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * The ships' channel. Every packet is its own small record with a static
 * encode, decode and handle, all nested here. Most are a player choosing on
 * their own screen; a few are the server telling the screen what it decided.
 *
 * <p>The version is part of the channel, so a client out by a version is
 * refused at the door rather than half-heard.
 */
@SuppressWarnings("deprecation")
public final class ShipNetwork {

    /**
     * Only static members live here, so the class is never instantiated.
     */
    private ShipNetwork() {}

    /**
     * Both accept predicates below compare with equals, so only an exact string match gets
     * through: a peer on "15" is refused by one on "14". Message ids and byte layouts are not
     * negotiated, so a change to either shows up as a clean refusal only when this string changes
     * with it.
     */
    private static final String VERSION = "14";

    /**
     * The supplier gives the local version. The first VERSION::equals judges the remote version on
     * the client side and the second judges it on the server side.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
        new ResourceLocation("teldavo_void_incursion", "ships"),
        () -> VERSION,
        VERSION::equals,
        VERSION::equals
    );

    public static void register() {
        // Ids come from this counter in call order, from StepOff as 0 up to VoidPace as 15. Client
        // and server run the same code, so the ids match only while this order is the same on both
        // sides. Inserting a message in the middle shifts the id of every message after it.
        int id = 0;
        CHANNEL.messageBuilder(StepOff.class, id++, NetworkDirection.PLAY_TO_SERVER)
            .encoder(StepOff::encode).decoder(StepOff::decode)
            .consumerMainThread(StepOff::handle).add();
        // SitAt takes id 1 even though it is declared further down: the order of these calls sets
        // the ids, not the order of the nested types.
        CHANNEL.messageBuilder(SitAt.class, id++, NetworkDirection.PLAY_TO_SERVER)
            .encoder(SitAt::encode).decoder(SitAt::decode)
            .consumerMainThread(SitAt::handle).add();
        CHANNEL.messageBuilder(SetCourse.class, id++, NetworkDirection.PLAY_TO_SERVER)
            .encoder(SetCourse::encode).decoder(SetCourse::decode)
            .consumerMainThread(SetCourse::handle).add();
        CHANNEL.messageBuilder(OpenStore.class, id++, NetworkDirection.PLAY_TO_SERVER)
            .encoder(OpenStore::encode).decoder(OpenStore::decode)
            .consumerMainThread(OpenStore::handle).add();
        CHANNEL.messageBuilder(ModuleSetting.class, id++, NetworkDirection.PLAY_TO_SERVER)
            .encoder(ModuleSetting::encode).decoder(ModuleSetting::decode)
            .consumerMainThread(ModuleSetting::handle).add();
        CHANNEL.messageBuilder(SwingDoor.class, id++, NetworkDirection.PLAY_TO_SERVER)
            .encoder(SwingDoor::encode).decoder(SwingDoor::decode)
            .consumerMainThread(SwingDoor::handle).add();
        CHANNEL.messageBuilder(Attitude.class, id++, NetworkDirection.PLAY_TO_SERVER)
            .encoder(Attitude::encode).decoder(Attitude::decode)
            .consumerMainThread(Attitude::handle).add();
        CHANNEL.messageBuilder(Level.class, id++, NetworkDirection.PLAY_TO_SERVER)
            .encoder(Level::encode).decoder(Level::decode)
            .consumerMainThread(Level::handle).add();
        CHANNEL.messageBuilder(UseScreen.class, id++, NetworkDirection.PLAY_TO_SERVER)
            .encoder(UseScreen::encode).decoder(UseScreen::decode)
            .consumerMainThread(UseScreen::handle).add();
        CHANNEL.messageBuilder(EscortSlots.class, id++, NetworkDirection.PLAY_TO_SERVER)
            .encoder(EscortSlots::encode).decoder(EscortSlots::decode)
            .consumerMainThread(EscortSlots::handle).add();
        CHANNEL.messageBuilder(EscortWatch.class, id++, NetworkDirection.PLAY_TO_SERVER)
            .encoder(EscortWatch::encode).decoder(EscortWatch::decode)
            .consumerMainThread(EscortWatch::handle).add();
        CHANNEL.messageBuilder(Dampeners.class, id++, NetworkDirection.PLAY_TO_SERVER)
            .encoder(Dampeners::encode).decoder(Dampeners::decode)
            .consumerMainThread(Dampeners::handle).add();
        CHANNEL.messageBuilder(ShieldSide.class, id++, NetworkDirection.PLAY_TO_SERVER)
            .encoder(ShieldSide::encode).decoder(ShieldSide::decode)
            .consumerMainThread(ShieldSide::handle).add();
        CHANNEL.messageBuilder(Strike.class, id++, NetworkDirection.PLAY_TO_SERVER)
            .encoder(Strike::encode).decoder(Strike::decode)
            .consumerMainThread(Strike::handle).add();
        // The last two registrations run PLAY_TO_CLIENT: Struck takes id 14 and VoidPace takes 15.
        CHANNEL.messageBuilder(Struck.class, id++, NetworkDirection.PLAY_TO_CLIENT)
            .encoder(Struck::encode).decoder(Struck::decode)
            .consumerMainThread(Struck::handle).add();
        CHANNEL.messageBuilder(VoidPace.class, id++, NetworkDirection.PLAY_TO_CLIENT)
            .encoder(VoidPace::encode).decoder(VoidPace::decode)
            .consumerMainThread(VoidPace::handle).add();
    }

    // ---- helms -----------------------------------------------------------

    /** Rise from a helm and be back on your own two feet. */
    public static final class StepOff {
        /**
         * There is no payload: encode writes nothing and decode builds a fresh instance, so the
         * message id alone carries the request.
         */
        public static void encode(StepOff message, FriendlyByteBuf buf) {}
        public static StepOff decode(FriendlyByteBuf buf) { return new StepOff(); }

        public static void handle(StepOff message, Supplier<NetworkEvent.Context> context) {
            // The sender is read once, outside the FailSoft body, and every branch below depends
            // on the null test that opens that body.
            ServerPlayer player = context.get().getSender();
            FailSoft.run("Void ships", "stepping a player off a ship or a vessel", () -> {
                if (player == null) return;
                // The three branches are exclusive and are tried in order: riding a VoidShip,
                // riding anything else, riding nothing.
                if (player.m_20202_() instanceof VoidShip ship) {
                    // Only the ship's pilot gets off this way, and only while
                    // EscapeBoats.holdsPilot is false. A passenger on a VoidShip gets no effect at
                    // all, not even the plain m_8127_ of the next branch.
                    if (ship.pilot() == player && !EscapeBoats.holdsPilot(ship, player)) ship.stepOff(player);
                } else if (player.m_20202_() != null) {
                    // Some other seat: just dismount.
                    player.m_8127_();
                } else if (CultivationLink.endVesselFlight(player)) {
                    // This runs only when nothing is ridden and endVesselFlight returned true;
                    // SpaceLanding.mark is then called only if m_20096_ is false.
                    if (!player.m_20096_()) SpaceLanding.mark(player);
                }
            });
            // This is set after FailSoft.run returns, so the packet counts as handled whichever
            // branch ran, or if none did.
            context.get().setPacketHandled(true);
        }
    }

    /** A course set from a ship's chart: the body to head for and the cruise. */
    public record SetCourse(int ship, String body, int cruise) {
        /**
         * encode and decode both pass this limit of 60, so the writer and the reader agree on the
         * cap for the body name.
         */
        private static final int LONGEST = 60;

        /**
         * The wire order is ship, body, cruise. decode reads the same three in the same order, and
         * the two methods must stay in step.
         */
        public static void encode(SetCourse message, FriendlyByteBuf buf) {
            buf.m_130130_(message.ship());
            buf.m_130072_(message.body(), LONGEST);
            buf.m_130130_(message.cruise());
        }

        public static SetCourse decode(FriendlyByteBuf buf) {
            return new SetCourse(buf.m_130242_(), buf.m_130136_(LONGEST), buf.m_130242_());
        }

        public static void handle(SetCourse message, Supplier<NetworkEvent.Context> context) {
            ServerPlayer player = context.get().getSender();
            FailSoft.run("Void ships", "setting a ship's course from its chart", () -> {
                if (player == null) return;
                // The client's ship id is resolved with m_6815_ in the sender's m_9236_. An id
                // that names nothing, or names something other than a VoidShip, is dropped without
                // reply.
                Entity entity = player.m_9236_().m_6815_(message.ship());
                if (entity instanceof VoidShip ship
                        && ship.m_20280_(player) < ShipFleet.Rules.deckReach(ship.kind) * ShipFleet.Rules.deckReach(ship.kind)) {
                    // Neither body nor cruise is checked in this handler, so setCourse receives
                    // them just as they were decoded.
                    ship.setCourse(player, message.body(), message.cruise());
                }
            });
            context.get().setPacketHandled(true);
        }
    }

    /** A ship module's setting switched on or off. */
    public record ModuleSetting(int ship, int setting, boolean off) {
        public static void encode(ModuleSetting message, FriendlyByteBuf buf) {
            buf.m_130130_(message.ship());
            buf.m_130130_(message.setting());
            // The boolean follows the two ints, and decode reads it third.
            buf.writeBoolean(message.off());
        }

        public static ModuleSetting decode(FriendlyByteBuf buf) {
            return new ModuleSetting(buf.m_130242_(), buf.m_130242_(), buf.readBoolean());
        }

        public static void handle(ModuleSetting message, Supplier<NetworkEvent.Context> context) {
            ServerPlayer player = context.get().getSender();
            FailSoft.run("Void ships", "changing a ship module's setting", () -> {
                if (player == null) return;
                Entity entity = player.m_9236_().m_6815_(message.ship());
                if (entity instanceof VoidShip ship
                        && ship.m_20280_(player) < ShipFleet.Rules.deckReach(ship.kind) * ShipFleet.Rules.deckReach(ship.kind)) {
                    // The setting index and flag go to systems().set with no range test here.
                    ship.systems().set(message.setting(), message.off());
                }
            });
            context.get().setPacketHandled(true);
        }
    }

    /**
     * The escort formation as a captain arranged it. It is taken only if
     * {@link ShipEscorts#accepts} approves it for this ship, so a stale or
     * forged formation is refused rather than trusted.
     */
    public record EscortSlots(int ship, int[] slots) {
        public static void encode(EscortSlots message, FriendlyByteBuf buf) {
            buf.m_130130_(message.ship());
            // The slots array is written after the ship id, and decode reads them back in that
            // order.
            buf.m_130089_(message.slots());
        }

        public static EscortSlots decode(FriendlyByteBuf buf) {
            // decode passes 4000 to m_130116_ when it reads the slots array.
            return new EscortSlots(buf.m_130242_(), buf.m_130116_(4000));
        }

        public static void handle(EscortSlots message, Supplier<NetworkEvent.Context> context) {
            ServerPlayer player = context.get().getSender();
            FailSoft.run("Void ships", "setting a ship's escort formation", () -> {
                if (player == null) return;
                Entity entity = player.m_9236_().m_6815_(message.ship());
                if (entity instanceof VoidShip ship
                        && ship.m_20280_(player) < ShipFleet.Rules.deckReach(ship.kind) * ShipFleet.Rules.deckReach(ship.kind)
                        && ShipEscorts.accepts(ship, message.slots())) {
                    ship.setEscortSlots(message.slots());
                }
            });
            context.get().setPacketHandled(true);
        }
    }

    /** A ship's escorts called, or dismissed. */
    public record EscortWatch(int ship, boolean call) {
        public static void encode(EscortWatch message, FriendlyByteBuf buf) {
            buf.m_130130_(message.ship());
            buf.writeBoolean(message.call());
        }

        public static EscortWatch decode(FriendlyByteBuf buf) {
            return new EscortWatch(buf.m_130242_(), buf.readBoolean());
        }

        public static void handle(EscortWatch message, Supplier<NetworkEvent.Context> context) {
            ServerPlayer player = context.get().getSender();
            FailSoft.run("Void ships", "calling a ship's escorts", () -> {
                // Beyond the null test, this handler also needs m_6084_ true and m_5833_ false
                // before any ship lookup. No other handler here adds these two checks.
                if (player == null || !player.m_6084_() || player.m_5833_()) return;
                Entity entity = player.m_9236_().m_6815_(message.ship());
                if (entity instanceof VoidShip ship
                        && ship.m_20280_(player) < ShipFleet.Rules.deckReach(ship.kind) * ShipFleet.Rules.deckReach(ship.kind)) {
                    // true routes to ShipEscorts.call and false to dismiss, and both get the
                    // acting player.
                    if (message.call()) ShipEscorts.call(ship, player);
                    else ShipEscorts.dismiss(ship, player);
                }
            });
            context.get().setPacketHandled(true);
        }
    }

    /** Open a ship's store. */
    public record OpenStore(int ship) {
        public static void encode(OpenStore message, FriendlyByteBuf buf) {
            buf.m_130130_(message.ship());
        }

        public static OpenStore decode(FriendlyByteBuf buf) {
            return new OpenStore(buf.m_130242_());
        }

        public static void handle(OpenStore message, Supplier<NetworkEvent.Context> context) {
            ServerPlayer player = context.get().getSender();
            FailSoft.run("Void ships", "opening a ship's store", () -> {
                if (player == null) return;
                Entity entity = player.m_9236_().m_6815_(message.ship());
                if (entity instanceof VoidShip ship
                        && ship.m_20280_(player) < ShipFleet.Rules.deckReach(ship.kind) * ShipFleet.Rules.deckReach(ship.kind)) {
                    // openStore is reached only after the deck-reach test above.
                    ship.openStore(player);
                }
            });
            context.get().setPacketHandled(true);
        }
    }

    /** Sit in whatever seat the player was looking at. */
    public record SitAt(int ship, int seat) {
        public static void encode(SitAt message, FriendlyByteBuf buf) {
            buf.m_130130_(message.ship());
            buf.m_130130_(message.seat());
        }

        public static SitAt decode(FriendlyByteBuf buf) {
            return new SitAt(buf.m_130242_(), buf.m_130242_());
        }

        public static void handle(SitAt message, Supplier<NetworkEvent.Context> context) {
            ServerPlayer player = context.get().getSender();
            FailSoft.run("Void ships", "seating a player where they looked", () -> {
                if (player == null) return;
                Entity entity = player.m_9236_().m_6815_(message.ship());
                // There is no distance test here: sitByLook gets the seat index as sent, and any
                // bound on it lies in that method.
                if (entity instanceof VoidShip ship) ship.sitByLook(player, message.seat());
            });
            context.get().setPacketHandled(true);
        }
    }

    /** Swing one of a ship's doors; the ship decides whether it opens. */
    public record SwingDoor(int ship, int door) {
        public static void encode(SwingDoor message, FriendlyByteBuf buf) {
            buf.m_130130_(message.ship());
            buf.m_130130_(message.door());
        }

        public static SwingDoor decode(FriendlyByteBuf buf) {
            return new SwingDoor(buf.m_130242_(), buf.m_130242_());
        }

        public static void handle(SwingDoor message, Supplier<NetworkEvent.Context> context) {
            ServerPlayer player = context.get().getSender();
            FailSoft.run("Void ships", "swinging a ship's door", () -> {
                if (player == null) return;
                Entity entity = player.m_9236_().m_6815_(message.ship());
                // Like SitAt, this has no deck-reach test: the door index goes straight to
                // swingDoor, which decides the outcome.
                if (entity instanceof VoidShip ship) ship.swingDoor(player, message.door());
            });
            context.get().setPacketHandled(true);
        }
    }

    /** Open a ship's window from its screen. */
    public record UseScreen(int ship) {
        public static void encode(UseScreen message, FriendlyByteBuf buf) {
            buf.m_130130_(message.ship());
        }

        public static UseScreen decode(FriendlyByteBuf buf) {
            return new UseScreen(buf.m_130242_());
        }

        public static void handle(UseScreen message, Supplier<NetworkEvent.Context> context) {
            ServerPlayer player = context.get().getSender();
            FailSoft.run("Void ships", "opening a ship's window from its screen", () -> {
                if (player == null) return;
                Entity entity = player.m_9236_().m_6815_(message.ship());
                if (entity instanceof VoidShip ship
                        && ship.m_20280_(player) < ShipFleet.Rules.deckReach(ship.kind) * ShipFleet.Rules.deckReach(ship.kind)) {
                    // openScreen is reached only after the deck-reach test above.
                    ship.openScreen(player);
                }
            });
            context.get().setPacketHandled(true);
        }
    }

    /** A pilot's turn, as a quaternion. Non-finite parts are ignored. */
    public record Attitude(int ship, float w, float x, float y, float z) {
        public static void encode(Attitude message, FriendlyByteBuf buf) {
            // The ship id comes first, then the four floats in w, x, y, z order, which decode
            // reads back the same way.
            buf.m_130130_(message.ship());
            buf.writeFloat(message.w());
            buf.writeFloat(message.x());
            buf.writeFloat(message.y());
            buf.writeFloat(message.z());
        }

        public static Attitude decode(FriendlyByteBuf buf) {
            return new Attitude(buf.m_130242_(),
                buf.readFloat(), buf.readFloat(), buf.readFloat(), buf.readFloat());
        }

        public static void handle(Attitude message, Supplier<NetworkEvent.Context> context) {
            ServerPlayer player = context.get().getSender();
            FailSoft.run("Void ships", "turning a ship as its pilot turned it", () -> {
                if (player == null) return;
                Entity entity = player.m_9236_().m_6815_(message.ship());
                // All four parts must pass Float.isFinite, so one NaN or infinite part drops the
                // whole turn. There is no distance test for turning.
                if (entity instanceof VoidShip ship
                        && Float.isFinite(message.w()) && Float.isFinite(message.x())
                        && Float.isFinite(message.y()) && Float.isFinite(message.z())) {
                    // The floats are widened to doubles in the same w, x, y, z order, and that
                    // order is the one pilotTurned receives.
                    ship.pilotTurned(player, new double[] {message.w(), message.x(), message.y(), message.z()});
                }
            });
            context.get().setPacketHandled(true);
        }
    }

    /**
     * Bring a ship level: a plane to set, or {@link #REALIGN} to realign it.
     */
    public record Level(int ship, int what) {
        /**
         * This is the sentinel: only exactly -1 realigns. Every other value, including other
         * negatives such as -2, goes to setLevelPlane as a plane.
         */
        public static final int REALIGN = -1;

        public static void encode(Level message, FriendlyByteBuf buf) {
            buf.m_130130_(message.ship());
            buf.m_130130_(message.what());
        }

        public static Level decode(FriendlyByteBuf buf) {
            return new Level(buf.m_130242_(), buf.m_130242_());
        }

        public static void handle(Level message, Supplier<NetworkEvent.Context> context) {
            ServerPlayer player = context.get().getSender();
            FailSoft.run("Void ships", "bringing a ship level", () -> {
                if (player == null) return;
                Entity entity = player.m_9236_().m_6815_(message.ship());
                if (!(entity instanceof VoidShip ship)) return;
                // realign and setLevelPlane both get the player, so any pilot or permission rule
                // is left to the ship.
                if (message.what() == REALIGN) ship.realign(player);
                else ship.setLevelPlane(player, message.what());
            });
            context.get().setPacketHandled(true);
        }
    }

    /** Switch a ship's inertia dampeners. */
    public record Dampeners(int ship) {
        public static void encode(Dampeners message, FriendlyByteBuf buf) {
            buf.m_130130_(message.ship());
        }

        public static Dampeners decode(FriendlyByteBuf buf) {
            return new Dampeners(buf.m_130242_());
        }

        public static void handle(Dampeners message, Supplier<NetworkEvent.Context> context) {
            ServerPlayer player = context.get().getSender();
            FailSoft.run("Void ships", "switching a ship's inertia dampeners", () -> {
                if (player == null) return;
                Entity entity = player.m_9236_().m_6815_(message.ship());
                // The message carries only the ship id. Which way the dampeners go is left to
                // switchDampeners, and there is no distance test.
                if (entity instanceof VoidShip ship) ship.switchDampeners(player);
            });
            context.get().setPacketHandled(true);
        }
    }

    /** One face of a ship's shield grown or shrunk. */
    public record ShieldSide(int ship, int side, boolean larger) {
        public static void encode(ShieldSide message, FriendlyByteBuf buf) {
            buf.m_130130_(message.ship());
            buf.m_130130_(message.side());
            buf.writeBoolean(message.larger());
        }

        public static ShieldSide decode(FriendlyByteBuf buf) {
            return new ShieldSide(buf.m_130242_(), buf.m_130242_(), buf.readBoolean());
        }

        public static void handle(ShieldSide message, Supplier<NetworkEvent.Context> context) {
            ServerPlayer player = context.get().getSender();
            FailSoft.run("Void ships", "setting a side of a ship's shield", () -> {
                if (player == null) return;
                Entity entity = player.m_9236_().m_6815_(message.ship());
                if (entity instanceof VoidShip ship
                        && ship.m_20280_(player) < ShipFleet.Rules.deckReach(ship.kind) * ShipFleet.Rules.deckReach(ship.kind)) {
                    // The face index and the grow-or-shrink flag go to shellStep after the
                    // deck-reach test.
                    ship.systems().shellStep(message.side(), message.larger());
                }
            });
            context.get().setPacketHandled(true);
        }
    }

    /** A blow struck at a ship. */
    public record Strike(int ship) {
        public static void encode(Strike message, FriendlyByteBuf buf) {
            buf.m_130130_(message.ship());
        }

        public static Strike decode(FriendlyByteBuf buf) {
            return new Strike(buf.m_130242_());
        }

        public static void handle(Strike message, Supplier<NetworkEvent.Context> context) {
            ServerPlayer player = context.get().getSender();
            FailSoft.run("Void ships", "striking a part of a ship", () -> {
                // ShipStrikes.present is the only gate before player is used; this handler has no
                // separate null test.
                if (!ShipStrikes.present(player)) return;
                Entity entity = player.m_9236_().m_6815_(message.ship());
                // Reach here is decided by ShipStrikes.reaches, not by the deckReach bound the
                // other handlers use.
                if (entity instanceof VoidShip ship && ShipStrikes.reaches(player, ship)) {
                    // The player, not the ship, makes this call, with the ship as its argument.
                    player.m_5706_(ship);
                }
            });
            context.get().setPacketHandled(true);
        }
    }

    // ---- bridges ---------------------------------------------------------

    /** The void's pace, told to a client's screen. */
    public record VoidPace(int[] figures) {
        public static void encode(VoidPace message, FriendlyByteBuf buf) {
            // The whole message is the figures array, and nothing else goes on the wire.
            buf.m_130089_(message.figures());
        }

        public static VoidPace decode(FriendlyByteBuf buf) {
            // decode passes 7 to m_130116_ when it reads the figures back.
            return new VoidPace(buf.m_130116_(7));
        }

        public static void handle(VoidPace message, Supplier<NetworkEvent.Context> context) {
            // Unlike the server-bound handlers, this marks the packet handled before the work
            // runs. It then passes the figures to ShipVoidPace.tell under FailSoft.
            context.get().setPacketHandled(true);
            FailSoft.run("The void's pace told to every screen", "hearing the void's pace a server keeps",
                () -> ShipVoidPace.tell(message.figures()));
        }
    }

    /** A strike landing, told to the client. */
    public record Struck(int what) {
        public static void encode(Struck message, FriendlyByteBuf buf) {
            // writeByte keeps only the low eight bits, and readByte gives them back signed. Only
            // values from -128 to 127 arrive unchanged; 200, for example, is read as -56.
            buf.writeByte(message.what());
        }

        public static Struck decode(FriendlyByteBuf buf) {
            return new Struck(buf.readByte());
        }

        public static void handle(Struck message, Supplier<NetworkEvent.Context> context) {
            context.get().setPacketHandled(true);
            // DistExecutor runs the inner supplier only on the client. The nested lambda keeps
            // ShipStrikeClient from being loaded where there is no client.
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ShipStrikeClient.landed(message.what()));
        }
    }

    /** Tells one player's screen the void's pace. */
    public static void tellPace(ServerPlayer player, ShipVoidPace.Figures figures) {
        // PacketDistributor.PLAYER sends to the one given player, and figures.told() is turned
        // into a new VoidPace for each call.
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new VoidPace(figures.told()));
    }

    /** Tells every screen at once the void's pace. */
    public static void tellPaceToAll(ShipVoidPace.Figures figures) {
        // PacketDistributor.ALL sends one VoidPace to every connected client at once.
        CHANNEL.send(PacketDistributor.ALL.noArg(), new VoidPace(figures.told()));
    }

    public static void sendToServer(Object message) {
        // Client-side entry point: the message has to be an instance of one of the PLAY_TO_SERVER
        // classes registered above, or the channel has no id to send it under.
        CHANNEL.sendToServer(message);
    }
}
