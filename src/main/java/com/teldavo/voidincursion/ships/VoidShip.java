/*
 * A flyable ship entity that picks a motion each tick, clears it past other ships and the ground,
 * and then moves. On the server it also burns qi, keeps its seats and control talisman, and
 * carries whatever stands on its deck. On the client it eases its looks and lets the pilot's
 * client predict the ship's motion. Each tick runs fly: steer chooses the motion from descent,
 * docking, a course, the pilot's helm or drift; meetShips and guard trim it; keep then does the
 * per-second bookkeeping on the server. Everything the client must show travels in synced entity
 * data, and the attitude quaternion is resent only once it has turned far enough. Seats are held
 * by uuid on the server and sent to clients as entity ids through syncSeats. Save and load write
 * the same state, loading the systems first so the hull and qi clamps use the right limits.
 */
package com.teldavo.voidincursion.ships;

import com.teldavo.voidincursion.FailSoft;
import com.teldavo.voidincursion.alloy.AlloyContent;
import com.teldavo.voidincursion.bridge.LightBridgeLanes;
import com.teldavo.voidincursion.config.VoidIncursionClientConfig;
import com.teldavo.voidincursion.kin.KinOwners;
import com.teldavo.voidincursion.space.CultivationLink;
import com.teldavo.voidincursion.space.SolarSystem;
import com.teldavo.voidincursion.space.SpaceDescent;
import com.teldavo.voidincursion.space.SpaceDescentSettings;
import com.teldavo.voidincursion.space.SpaceGravity;
import com.teldavo.voidincursion.space.SpaceLanding;
import com.teldavo.voidincursion.space.VoidAir;
import com.teldavo.voidincursion.space.VoidLands;
import com.teldavo.voidincursion.space.VoidReach;
import com.teldavo.voidincursion.space.VoidSpaceWorlds;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.function.Function;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.NonNullList;
import net.minecraft.core.particles.DustColorTransitionOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundMoveVehiclePacket;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.util.Mth;
import net.minecraft.world.Container;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.FlyingMob;
import net.minecraft.world.entity.HasCustomInventoryScreen;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.navigation.FlyingPathNavigation;
import net.minecraft.world.entity.animal.FlyingAnimal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.vehicle.DismountHelper;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.energy.IEnergyStorage;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.registries.ForgeRegistries;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/** A flyable ship: seats, a control talisman, fittings, modules and a deck that carries whoever walks it. */
public class VoidShip extends Entity implements HasCustomInventoryScreen {

    /**
     * The label passed to every FailSoft call in this class, so each wrapped step is reported
     * under one feature name.
     */
    static final String FEATURE = "Void ships";

    /** What the pilot asked of their ship. */
    public record Helm(float forward, float strafe, boolean up, boolean down, boolean boost,
                                       float lookYaw, float lookPitch, float roll) {
        /** What anyone hears who is not at a helm. */
        public static final Helm NONE = new Helm(0, 0, false, false, false, 0, 0, 0);
    }

    /** Reads a player's helm input; only asked on the client. */
    public static Function<Player, Helm> helm = p -> Helm.NONE;
    /** Where a pilot's look is turned once the ship has steered. */
    public interface Steered { void look(double yaw, double pitch); }
    /**
     * Receives the look angles left over once the ship has steered. The default does nothing, so
     * the server and a client without a hook simply drop them.
     */
    public static Steered steered = (yaw, pitch) -> { };

    /**
     * Hull points, always kept between 0 and hullMost by setHull. It is defined as 0 with the
     * other synced values and raised to the kind's full hull in the constructor.
     */
    private static final EntityDataAccessor<Integer> HULL = SynchedEntityData.m_135353_(VoidShip.class, EntityDataSerializers.f_135028_);
    /**
     * Qi in the core. It is only written through setQi, which clamps it to 0..coreMost, so it
     * never goes negative.
     */
    private static final EntityDataAccessor<Integer> QI = SynchedEntityData.m_135353_(VoidShip.class, EntityDataSerializers.f_135028_);
    /** Ticks left of the hull's struck flash. */
    private static final EntityDataAccessor<Integer> HURT = SynchedEntityData.m_135353_(VoidShip.class, EntityDataSerializers.f_135028_);
    /** Tenths of qi it is drawing, as worked out each second. */
    private static final EntityDataAccessor<Integer> DRAW = SynchedEntityData.m_135353_(VoidShip.class, EntityDataSerializers.f_135028_);
    /** Qi spent warding over the last second, in tenths. */
    private static final EntityDataAccessor<Integer> WARDED = SynchedEntityData.m_135353_(VoidShip.class, EntityDataSerializers.f_135028_);
    /** Whether it is kept at full power for a creative pilot. */
    private static final EntityDataAccessor<Boolean> KEPT_FULL = SynchedEntityData.m_135353_(VoidShip.class, EntityDataSerializers.f_135035_);
    /** The talisman's id, empty until one has been issued. */
    private static final EntityDataAccessor<Optional<UUID>> TALISMAN = SynchedEntityData.m_135353_(VoidShip.class, EntityDataSerializers.f_135041_);
    /** Whether its own talisman sits in the ignition slot. */
    private static final EntityDataAccessor<Boolean> KEYED = SynchedEntityData.m_135353_(VoidShip.class, EntityDataSerializers.f_135035_);
    /**
     * Holds an int array under SAT that gives, for each seat, the entity id of its sitter, or 0
     * when the seat is empty. Entity ids are sent because clients find riders by id rather than by
     * uuid.
     */
    private static final EntityDataAccessor<CompoundTag> SEATS = SynchedEntityData.m_135353_(VoidShip.class, EntityDataSerializers.f_135042_);
    /**
     * The key of the seat-id array inside the SEATS tag, shared by syncSeats, sitter and seatOf.
     */
    private static final String SAT = "Sat";
    /** Whether a spirit rides it now. */
    private static final EntityDataAccessor<Boolean> SPIRIT = SynchedEntityData.m_135353_(VoidShip.class, EntityDataSerializers.f_135035_);
    /** The body its course is set for, empty when none is set. */
    private static final EntityDataAccessor<String> COURSE = SynchedEntityData.m_135353_(VoidShip.class, EntityDataSerializers.f_135030_);
    /** The cruise pace its course was set at. */
    private static final EntityDataAccessor<Integer> CRUISE = SynchedEntityData.m_135353_(VoidShip.class, EntityDataSerializers.f_135028_);
    /**
     * A module summary set by tellSystems. It holds the Fit bits and, when present, Core, HullMost
     * and Film. The client-side getters fall back to the kind's own figures when a key is absent.
     */
    private static final EntityDataAccessor<CompoundTag> SYSTEMS = SynchedEntityData.m_135353_(VoidShip.class, EntityDataSerializers.f_135042_);
    /** One bit per open door. */
    private static final EntityDataAccessor<Integer> DOORS = SynchedEntityData.m_135353_(VoidShip.class, EntityDataSerializers.f_135028_);
    /**
     * True while the ramp is let down. setRamp writes it only when it changes, and body() rebuilds
     * the solids when it does.
     */
    private static final EntityDataAccessor<Boolean> RAMP = SynchedEntityData.m_135353_(VoidShip.class, EntityDataSerializers.f_135035_);

    /**
     * Resolved from the entity type once. It fixes the hull, qi, turn rate, ease, burn and box
     * sizes used all through the flight code.
     */
    public final ShipFleet.Kind kind;

    /**
     * The geometry for this kind: seats, doors, decks, cubes and ramp. The seat array and the
     * door-swing arrays are sized from it.
     */
    private final ShipShape shape;

    /**
     * The entity id of the ship this client's player is walking, or -1 for none. While it matches,
     * m_6087_ answers false for that ship on this client.
     */
    public static int walkedByThisScreen = -1;
    public static boolean footedByThisScreen;

    /** Bank, tilt, pace and lights, eased toward where they belong, with last tick's values for rendering. */
    public float bank, bankO, tilt, tiltO, pace, paceO, lit, litO;
    /**
     * One value per door, from 0 (shut) to 1 (open), eased on the client by at most DOOR_EASE a
     * tick. doorSwingO keeps last tick's values for partial-tick rendering.
     */
    public final float[] doorSwing;
    public final float[] doorSwingO;
    /**
     * How far the ramp is lowered, from 0 to 1, moved by RAMP_EASE a tick. A full swing therefore
     * takes twenty ticks.
     */
    public float rampLow;
    public float rampLowO;
    /** The tick its power came on. */
    public int wokeAt = -1 << 30;
    /**
     * The powered state seen on the last look tick. The wake sound plays only on the edge from
     * unpowered to powered.
     */
    private boolean wasPowered;
    /**
     * False until the first look tick. On that tick a ship that is already powered has wokeAt set
     * forty ticks back and plays no sound.
     */
    private boolean looked;

    /**
     * Rotation targets heard from the server, and the steps left to reach them. m_6453_ sets them
     * and tickLerp walks them down.
     */
    private double lerpYRot, lerpXRot;
    private int lerpSteps;

    /**
     * The position at the end of the last keep, used to measure each tick's distance. It means
     * nothing until lastSet turns true.
     */
    private double lastX, lastY, lastZ;
    /**
     * Distance a pilot's client may still move the ship this tick before keep pulls it back.
     * ShipFlight.left refills and spends it, and it is reset to 0 once overdrawn.
     */
    private double paceBudget;
    /** The fraction of qi burned but not yet taken, carried into the next second. */
    private long burnCarry;
    /** Distance and ticks gone under way this second, averaged before the burn is taken. */
    private double burnMoved;
    /**
     * Counted only on ticks the ship is under way. If it is zero when the second ends, nothing is
     * burned and draw is shown as 0.
     */
    private int burnTicks;
    /**
     * Counts ticks up to twenty, when the second's burn is taken and the counters restart.
     */
    private int burnLook;
    /**
     * The distance moved last tick. A crash needs it to be greater than this tick's distance, and
     * autoLevel uses it to judge rest.
     */
    private double lastPace;
    private boolean lastSet;
    /** Ticks before another crash can hurt the hull. */
    private int crashRest;

    /**
     * Ticks counted toward starting levelling on its own. idleAttitude is the snapshot each tick's
     * attitude is compared with to tell whether it has turned.
     */
    private int idleTicks;
    private double[] idleAttitude;
    /**
     * Qi spent warding since the last report. Every twenty ticks it is folded into WARDED and
     * cleared.
     */
    private long wardSpent;
    private int wardLook;

    /** World tick its phoenix last rose. */
    private long phoenixRose = Long.MIN_VALUE;

    /** World tick it last took a blow. */
    private long lastHarm = -(1L << 62);
    /**
     * Starts true so that a ship already on the ground plays no landing sound on its first tick.
     */
    private boolean wasLanded = true;

    /** Ticks it has been powered, up to forty. */
    private int awake;

    /** Who holds each seat, by uuid. */
    private final UUID[] seated;
    /** The seat each rider last sat in. */
    private final Map<UUID, Integer> lastSeat = new HashMap<>();
    /** The seat to give whoever mounts next. */
    private int wanted = -1;

    /**
     * Set only by crew. A crewed ship burns no qi, is never reported low on air or core, and is
     * sent on or removed by keepCrew.
     */
    private boolean crewed;
    /** Ticks a crewed ship has been on its road. */
    private int crewAge;
    /**
     * Ticks a crewed ship rests after touching down; landCourse sets it to 1200. When it runs out,
     * keepCrew picks the next world.
     */
    private int crewRest;

    /**
     * Four slots read by index. Slot 0 is the artifact checked for a spirit, 1 is fed into the
     * core once a second, 2 must be filled before a course is set, and 3 is the ignition that
     * holds the talisman.
     */
    protected final SimpleContainer fittings = new SimpleContainer(4);
    /**
     * Module state, built in the constructor with the kind's bay count. It is loaded before hull
     * and qi, so their clamps see its limits.
     */
    protected final ShipSystems systems;
    /**
     * Recent frames of the ship. carryDeck adds one on each pass and reads at(0) as where the deck
     * was. Players and air are tested against every frame it holds.
     */
    private final ShipDeck.Wake wake = new ShipDeck.Wake(20);
    /**
     * For each entity drawn onto the deck: its fall speed, then last tick's x, settled height and
     * z in the ship frame. Weak keys let entities that are gone drop out.
     */
    private final Map<Entity, double[]> drawn = new WeakHashMap<>();
    /**
     * Yaw change this tick in degrees, wrapped to -180..180. Riders other than the pilot are
     * turned by it, and the client eases the bank from it.
     */
    public float turned;
    /**
     * A unit quaternion stored as w, x, y, z. attitudeO holds last tick's value so
     * attitude(partial) can interpolate between the two.
     */
    private double[] attitude = ShipAttitude.level();
    private double[] attitudeO = ShipAttitude.level();
    /**
     * The last attitude the pilot's client sent to the server, or null before the first send.
     */
    private double[] attitudeSent;
    /**
     * Cached hull solids for the door and ramp state recorded in bodyState. bodyAround holds their
     * bounds grown by one block. -1 never matches a real state.
     */
    private List<double[]> body;
    private double[] bodyAround;
    private int bodyState = -1;
    /**
     * Client only: the frame saved by carriedNow, which deckFrame returns in place of the live
     * frame.
     */
    private double[] carried;

    {
        // Runs on every change to the fittings. The server refreshes the synced spirit and keyed
        // flags here, and the client reads them back through spirited and keyed.
        fittings.m_19164_(c -> {
            if (m_9236_().f_46443_) return;
            f_19804_.m_135381_(SPIRIT, hasSpirit());
            f_19804_.m_135381_(KEYED, isKey(fittings.m_8020_(3)));
        });
    }

    /**
     * Needs both the spirit module fitted and an artifact with a spirit in slot 0. Either one
     * alone leaves it false.
     */
    private boolean hasSpirit() {
        return systems.has(ShipModules.Kind.SPIRIT) && VoidShips.artifactSpirit(fittings.m_8020_(0));
    }

    public ShipSystems systems() { return systems; }

    /** The creatures it has called to follow it. */
    final List<UUID> escorts = new ArrayList<>();
    /**
     * Escort watch bookkeeping, read and written by the escort code in this package and saved with
     * the ship. On load, escortCalled is rebuilt as escortUntil minus 12000.
     */
    long escortUntil;
    int escortWarned;
    Vec3 escortSeenAt;
    long escortCalled;
    long escortCarried;
    int escortCarriedPlaces;
    /**
     * A set of uuids that keeps its insertion order. It is saved under LeftAboard only when it is
     * not empty.
     */
    final Set<UUID> leftAboard = new LinkedHashSet<>();
    /**
     * The berth as x, y, z and yaw, worked out once by receiverStands; null until then and after
     * casting off. dockLeg is 0 on the way to the standoff and 1 on the berth itself. dockStuck
     * counts ticks without progress.
     */
    private double[] dockBerth;
    private int dockLeg;
    private int dockStuck;

    /**
     * Read from the synced ESCORTS tag so clients can see the ids. A key that is absent reads as
     * an empty array.
     */
    public int[] escortIds() { return f_19804_.m_135370_(ESCORTS).m_128465_("Ids"); }

    public long escortWatchEnds() { return f_19804_.m_135370_(ESCORTS).m_128454_("Until"); }

    /**
     * Skips the write when the ids and the end tick already match, so repeated calls with the same
     * data cause no update.
     */
    void tellEscorts(int[] ids, long until) {
        CompoundTag now = f_19804_.m_135370_(ESCORTS);
        if (Arrays.equals(now.m_128465_("Ids"), ids) && now.m_128454_("Until") == until) return;
        // Edits a copy and sets that, because a tag changed in place would compare equal to the
        // held value and would not be marked for sending.
        CompoundTag t = now.m_6426_();
        t.m_128385_("Ids", ids);
        t.m_128356_("Until", until);
        f_19804_.m_135381_(ESCORTS, t);
    }

    public int[] escortSlots() { return f_19804_.m_135370_(ESCORTS).m_128465_("Slots"); }

    /**
     * Returns false and changes nothing when the slots do not fit this kind's escort map. On
     * success it stores a clone, so later edits to the caller's array cannot reach the synced tag.
     */
    public boolean setEscortSlots(int[] slots) {
        if (!ShipEscortRules.fits(slots, ShipEscorts.map(kind))) return false;
        CompoundTag t = f_19804_.m_135370_(ESCORTS).m_6426_();
        t.m_128385_("Slots", slots.clone());
        f_19804_.m_135381_(ESCORTS, t);
        return true;
    }

    public int[] escortFigures() { return f_19804_.m_135370_(ESCORTS).m_128465_("Figures"); }

    /**
     * Like tellEscorts: an unchanged figures array is not written, and a changed one goes into a
     * copy of the tag.
     */
    void tellEscortFigures(int[] figures) {
        CompoundTag now = f_19804_.m_135370_(ESCORTS);
        if (Arrays.equals(now.m_128465_("Figures"), figures)) return;
        CompoundTag t = now.m_6426_();
        t.m_128385_("Figures", figures);
        f_19804_.m_135381_(ESCORTS, t);
    }

    public CompoundTag systemsTag() { return f_19804_.m_135370_(SYSTEMS); }

    /** Whether a module is fitted: asked of the systems on the server, of the synced bits on the client. */
    public boolean fitted(ShipModules.Kind kind) {
        if (!m_9236_().f_46443_) return systems.has(kind);
        return (systemsTag().m_128451_("Fit") & kind.bit()) != 0;
    }

    /**
     * Also refreshes SPIRIT, because the new summary may add or remove the spirit module.
     */
    void tellSystems(CompoundTag tag) {
        f_19804_.m_135381_(SYSTEMS, tag);
        f_19804_.m_135381_(SPIRIT, hasSpirit());
    }

    /**
     * On the client, a summary with no Core key falls back to the kind's base qi.
     */
    public long coreMost() {
        if (!m_9236_().f_46443_) return systems.coreMost();
        CompoundTag t = systemsTag();
        return t.m_128441_("Core") ? t.m_128454_("Core") : kind.qi;
    }

    public boolean spirited() { return f_19804_.m_135370_(SPIRIT); }

    public SimpleContainer fittings() { return fittings; }

    /**
     * Only the seated pilot gets the fittings and hold screen from this inventory key. Anyone else
     * is ignored.
     */
    public void m_213583_(Player player) {
        if (pilot() == player) openScreen(player);
    }

    /** Opens the ship's store on its own. */
    public boolean openStore(Player player) {
        // The room and shown counts are read once. Both go to the menu and into the buffer, in
        // that order, and the client menu must read them in the same order.
        if (player instanceof ServerPlayer sp) {
            int room = systems.storeRoom();
            int shown = systems.storeShown();
            // With no store slots shown there is nothing to open, so the caller gets false.
            if (shown <= 0) return false;
            NetworkHooks.openScreen(sp, new SimpleMenuProvider((id, inv, p) -> new ShipStoreMenu(
                            id, inv, systems.store, room, shown),
                    Component.m_237115_("container.teldavo_void_incursion.ship.store")),
                    buf -> { buf.m_130130_(room); buf.m_130130_(shown); });
            return true;
        }
        return true;
    }

    /** Opens its fittings and hold, telling the client the row count, the ship and its bays. */
    public boolean openScreen(Player player) {
        // The buffer carries the rows, the ship's entity id, then the bay count, so the client can
        // build the same layout and find the ship the menu belongs to.
        if (player instanceof ServerPlayer sp) {
            int rows = ShipFleet.Rules.holdRows(kind);
            int bays = systems.bays.m_6643_();
            NetworkHooks.openScreen(sp, new SimpleMenuProvider((id, inv, p) ->
                            new ShipHoldMenu(id, inv, fittings, cargo(), systems.bays, rows, this),
                    m_5446_()), buf -> { buf.m_130130_(rows); buf.m_130130_(m_19879_()); buf.m_130130_(bays); });
            return true;
        }
        return true;
    }

    /**
     * The base ship gives the hold menu a single loose slot. Subclasses, since this is protected,
     * may return a real hold instead.
     */
    protected Container cargo() {
        return new SimpleContainer(1);
    }

    /**
     * The base constructor defines the synced values before this body runs. That is why HULL is
     * defined as 0 and only raised to the kind's full hull here.
     */
    public VoidShip(EntityType<? extends VoidShip> type, Level level) {
        super(type, level);
        this.kind = VoidShips.kindOf(type);
        this.shape = ShipShape.of(kind);
        this.f_19850_ = true;
        // Gravity is off, so every fall, sink and hover comes from the motion steer works out.
        this.m_20242_(true);
        this.m_274367_(1.0f);
        f_19804_.m_135381_(HULL, kind.hull);
        // The seat array has one entry per seat in the shape, and the door-swing arrays below have
        // one per door.
        this.seated = new UUID[shape.seats.size()];
        this.systems = new ShipSystems(this, ShipModules.Rules.bays(kind));
        this.doorSwing = new float[shape.doors.size()];
        this.doorSwingO = new float[shape.doors.size()];
    }

    @Override
    protected void m_8097_() {
        // Gives every synced value a neutral start: no seats, no talisman, no course, a level
        // attitude, dampeners on, and AIR at -1, which air() reads as full.
        f_19804_.m_135372_(HULL, 0);
        f_19804_.m_135372_(QI, 0);
        f_19804_.m_135372_(HURT, 0);
        f_19804_.m_135372_(DRAW, 0);
        f_19804_.m_135372_(WARDED, 0);
        f_19804_.m_135372_(KEPT_FULL, false);
        f_19804_.m_135372_(TALISMAN, Optional.empty());
        f_19804_.m_135372_(KEYED, false);
        f_19804_.m_135372_(SEATS, new CompoundTag());
        f_19804_.m_135372_(SPIRIT, false);
        f_19804_.m_135372_(COURSE, "");
        f_19804_.m_135372_(CRUISE, 0);
        f_19804_.m_135372_(SYSTEMS, new CompoundTag());
        f_19804_.m_135372_(DOORS, 0);
        f_19804_.m_135372_(RAMP, false);
        f_19804_.m_135372_(ATTITUDE, new Quaternionf());
        f_19804_.m_135372_(LOOK, 0);
        f_19804_.m_135372_(LEVELLING, false);
        f_19804_.m_135372_(PLANE, 0);
        f_19804_.m_135372_(DAMPENERS, true);
        f_19804_.m_135372_(DOCK, Optional.empty());
        f_19804_.m_135372_(DOCKED, false);
        f_19804_.m_135372_(ESCORTS, new CompoundTag());
        f_19804_.m_135372_(AIR, -1);
        f_19804_.m_135372_(CO2, 0);
        f_19804_.m_135372_(DESCENT, false);
    }

    /**
     * Stored as a JOML quaternion, whose constructor takes x, y, z, w. The double arrays in this
     * class are w, x, y, z, so each write and read reorders the parts.
     */
    private static final EntityDataAccessor<Quaternionf> ATTITUDE = SynchedEntityData.m_135353_(VoidShip.class, EntityDataSerializers.f_268624_);
    private static final EntityDataAccessor<Integer> LOOK = SynchedEntityData.m_135353_(VoidShip.class, EntityDataSerializers.f_135028_);
    /** Its pilot has asked it to come level on its chosen plane. */
    private static final EntityDataAccessor<Boolean> LEVELLING = SynchedEntityData.m_135353_(VoidShip.class, EntityDataSerializers.f_135035_);
    /** The plane it comes level on. */
    private static final EntityDataAccessor<Integer> PLANE = SynchedEntityData.m_135353_(VoidShip.class, EntityDataSerializers.f_135028_);
    /** Whether its dampeners are on; off, it keeps drifting the way it was left. */
    private static final EntityDataAccessor<Boolean> DAMPENERS = SynchedEntityData.m_135353_(VoidShip.class, EntityDataSerializers.f_135035_);
    /** The receiver it is docking at, empty when it is not docking. */
    private static final EntityDataAccessor<Optional<BlockPos>> DOCK = SynchedEntityData.m_135353_(VoidShip.class, EntityDataSerializers.f_135039_);
    /** True once it has been made fast at its berth. */
    private static final EntityDataAccessor<Boolean> DOCKED = SynchedEntityData.m_135353_(VoidShip.class, EntityDataSerializers.f_135035_);

    /** Air left aboard, -1 for full; and the carbon dioxide built up. */
    private static final EntityDataAccessor<Integer> AIR = SynchedEntityData.m_135353_(VoidShip.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> CO2 = SynchedEntityData.m_135353_(VoidShip.class, EntityDataSerializers.f_135028_);
    /** Its escorts' ids, their watch's end, their slots and figures. */
    private static final EntityDataAccessor<CompoundTag> ESCORTS = SynchedEntityData.m_135353_(VoidShip.class, EntityDataSerializers.f_135042_);
    /** Whether it is coming down onto a world. */
    private static final EntityDataAccessor<Boolean> DESCENT = SynchedEntityData.m_135353_(VoidShip.class, EntityDataSerializers.f_135035_);

    /**
     * An index into the kind's looks, kept in range by setKindLook.
     */
    public int kindLook() { return (Integer) f_19804_.m_135370_(LOOK); }
    public void setKindLook(int look) {
        // Clamped to 0..looks-1. With 3 looks, a request for 5 becomes 2 and a request for -1
        // becomes 0.
        f_19804_.m_135381_(LOOK, Math.max(0, Math.min(VoidShips.looks(kind) - 1, look)));
    }

    public double[] attitude() { return attitude; }

    /** The attitude between last tick's and this one's. */
    public double[] attitude(float partial) {
        // Clamps partial to 0..1 and turns that share of the angle from last tick's attitude
        // toward this one's.
        return ShipAttitude.toward(attitudeO, attitude,
                ShipAttitude.apart(attitudeO, attitude) * Math.max(0.0f, Math.min(1.0f, partial)));
    }

    /**
     * across, up and along are ship axes. The result is an offset from the ship's position in
     * world axes, not an absolute point.
     */
    public double[] toWorldOffset(double across, double up, double along) {
        return ShipAttitude.toWorld(attitude, across, up, along);
    }

    /**
     * Bundles position, yaw and attitude into the frame ShipDeck works in. carryDeck reads index 3
     * of such a frame back as yaw.
     */
    public double[] frameNow() {
        return ShipDeck.frame(m_20185_(), m_20186_(), m_20189_(), m_146908_(), attitude);
    }

    /**
     * Lerps position from the old coordinates, and yaw with wrap-around, then pairs them with the
     * interpolated attitude for rendering between ticks.
     */
    public double[] frameAt(float partial) {
        float t = Math.max(0.0f, Math.min(1.0f, partial));
        return ShipDeck.frame(Mth.m_14139_(t, f_19790_, m_20185_()), Mth.m_14139_(t, f_19791_, m_20186_()),
                Mth.m_14139_(t, f_19792_, m_20189_()), Mth.m_14189_(t, f_19859_, m_146908_()), attitude(t));
    }

    private double[] syncedAttitude() {
        Quaternionf q = f_19804_.m_135370_(ATTITUDE);
        // Reorders the synced quaternion into w, x, y, z and normalises it, since the float parts
        // may sit slightly off unit length.
        return ShipAttitude.unit(new double[]{q.w, q.x, q.y, q.z});
    }

    /** Syncs the attitude once it has turned far enough from what was last told. */
    private void publishAttitude() {
        // Compares with what is already synced, so turns of 0.1 or less send nothing. Clients not
        // steering ease toward the told value in fly.
        double[] told = syncedAttitude();
        if (ShipAttitude.apart(told, attitude) > 0.1) {
            // The quaternion takes x, y, z, w, so attitude[0], the w part, goes last.
            f_19804_.m_135381_(ATTITUDE,
                    new Quaternionf((float) attitude[1], (float) attitude[2], (float) attitude[3], (float) attitude[0]));
        }
    }

    /**
     * PLANE passes through ShipAttitude.plane both when written and when read.
     */
    public int levelPlane() { return ShipAttitude.plane((Integer) f_19804_.m_135370_(PLANE)); }

    public boolean levelling() { return (Boolean) f_19804_.m_135370_(LEVELLING); }

    /** The attitude levelling turns toward: only the roll while on a course. */
    public double[] levelTarget() {
        return onCourse() ? ShipAttitude.rollTo(attitude, levelPlane())
                : ShipAttitude.levelTo(attitude, levelPlane());
    }

    /**
     * Moves part of the way toward the level target, by a step ShipFlight.levelStep sizes from the
     * turn rate and the angle still left.
     */
    private void turnLevel() {
        double[] to = levelTarget();
        attitude = ShipAttitude.toward(attitude, to,
                ShipFlight.levelStep(kind.turn, ShipAttitude.apart(attitude, to)));
    }

    /**
     * Records the yaw change in turned so the riders and the bank follow the levelling.
     */
    private void levelStep() {
        float was = m_146908_();
        turnLevel();
        m_146922_(ShipAttitude.yawOf(attitude));
        turned = Mth.m_14177_(m_146908_() - was);
    }

    /** Trims the roll back toward upright on its plane, a step at a time. */
    private double[] gyro(double[] q) {
        double[] upright = ShipAttitude.rollTo(q, levelPlane());
        double apart = ShipAttitude.apart(q, upright);
        // The negated greater-than also returns q unchanged when the distance is NaN. Returning
        // the very same array lets steer tell, by identity, that nothing was trimmed.
        if (!(apart > 0.1)) return q;
        return ShipAttitude.toward(q, upright, Math.min(apart, ShipFlight.gyroStep(kind.turn)));
    }

    /** Takes up the attitude the pilot's client turned to, no further than its turning allows. */
    public void pilotTurned(Player sender, double[] q) {
        // Taken only on the server, only from the controlling pilot, and only in open space.
        // Anywhere else the client's attitude is ignored.
        if (m_9236_().f_46443_ || m_6688_() != sender || !free()) return;
        // Caps how far one message can move the attitude, so a single packet turns it no further
        // than turnReach.
        double most = ShipFlight.turnReach(kind.turn);
        attitude = ShipAttitude.toward(attitude, ShipAttitude.unit(q), most);
        m_146922_(ShipAttitude.yawOf(attitude));
        publishAttitude();
    }

    /** Snaps onto the level target once it is close enough. */
    private void settleLevel() {
        double[] to = levelTarget();
        // Beyond 0.5 from the target it does not snap, so settling never makes a large jump.
        if (ShipAttitude.apart(attitude, to) > 0.5) return;
        float was = m_146908_();
        attitude = to;
        m_146922_(ShipAttitude.yawOf(attitude));
        turned = Mth.m_14177_(m_146908_() - was);
    }

    public boolean dampened() { return f_19804_.m_135370_(DAMPENERS); }

    /**
     * Adrift only in open space with the dampeners off, as ShipFlight.adrift decides.
     */
    public boolean adrift() { return ShipFlight.adrift(free(), dampened()); }

    public void switchDampeners(Player player) {
        if (m_9236_().f_46443_ || player == null || pilot() != player) return;
        // Turning the dampeners off is refused while ships may not drift. Turning them back on is
        // always allowed.
        if (dampened() && !ShipCrews.shipsDrift()) {
            player.m_5661_(Component.m_237115_(KEY + ".dampeners.kept"), true);
            return;
        }
        boolean on = !dampened();
        f_19804_.m_135381_(DAMPENERS, on);
        tellAboard(KEY + (on ? ".dampeners.on" : ".dampeners.off"), m_5446_());
    }

    /** The level key: docks or casts off where it can, otherwise turns levelling on or off. */
    public void realign(Player player) {
        if (m_9236_().f_46443_) return;
        // Open to riders and to players walking this ship's deck; anyone else is ignored.
        if (!m_20363_(player) && DeckWalkers.shipOf(player) != m_19879_()) return;
        // Docking comes first: when the key did something for the dock, levelling is not toggled.
        if (dockKey(player)) return;
        if (!started()) {
            player.m_5661_(Component.m_237110_(KEY + ".key.none", m_5446_()), true);
            return;
        }
        // Gets a refusal from the flight rules, then lets the plane rules replace it based on how
        // far the ship is turned. Any non-null key is shown and the call ends.
        String why = ShipFlight.realignRefused(free(), powered());
        why = ShipPlane.Rules.levelRefusal(why, ShipPlane.Rules.turned(attitude));
        if (why != null) { player.m_5661_(Component.m_237115_(KEY + why), true); return; }
        boolean on = !levelling();
        f_19804_.m_135381_(LEVELLING, on);
        tellAboard(KEY + (on ? ".levelling" : ".levelling_off"),
                Component.m_237115_(KEY + ".plane." + ShipFlight.planeName(levelPlane())));
    }

    public void setLevelPlane(Player player, int plane) {
        if (m_9236_().f_46443_) return;
        // A player with this ship's hold menu open may set the plane from the screen even when not
        // aboard.
        boolean window = player.f_36096_ instanceof ShipHoldMenu menu && menu.ship() == this;
        if (!window && !m_20363_(player) && DeckWalkers.shipOf(player) != m_19879_()) return;
        f_19804_.m_135381_(PLANE, ShipAttitude.plane(plane));
        tellAboard(KEY + ".plane_set",
                Component.m_237115_(KEY + ".plane." + ShipFlight.planeName(levelPlane())));
    }

    public BlockPos dockAt() { return f_19804_.m_135370_(DOCK).orElse(null); }

    public boolean docking() { return f_19804_.m_135370_(DOCK).isPresent(); }

    public boolean docked() { return docking() && f_19804_.m_135370_(DOCKED); }

    /**
     * The closest approach on the current leg. It starts at the largest double so the first
     * distance always counts as progress. dockFx and dockFz are the receiver's facing as x and z
     * steps.
     */
    private double dockNearest = Double.MAX_VALUE;
    private int dockFx;
    private int dockFz;

    /** Works the dock side of the level key; false when it had nothing to do with docking. */
    private boolean dockKey(Player player) {
        boolean transmitter = systems.has(ShipModules.Kind.ANCHOR);
        // Searches for a receiver within 100 only when not already docking and an anchor module is
        // fitted. Otherwise near stays null.
        BlockPos near = !docking() && transmitter ? ShipDocks.nearest(m_9236_(), m_20183_(), 100) : null;
        // ShipDock.Rules.key turns the four facts into an action name. Any name other than these
        // three means the key had nothing to do with docking.
        switch (ShipDock.Rules.key(docking(), transmitter, near != null, powered())) {
            case "cast_off":
                castOff(".dock.cast_off");
                break;
            case "empty":
                player.m_5661_(Component.m_237115_(KEY + ".empty"), true);
                break;
            case "dock":
                if (!started()) {
                    player.m_5661_(Component.m_237110_(KEY + ".key.none", m_5446_()), true);
                    return true;
                }
                // Starting a dock ends any course or levelling and clears every leg counter.
                // steerDock then waits, only levelling, until receiverStands works out the berth.
                f_19804_.m_135381_(COURSE, "");
                f_19804_.m_135381_(LEVELLING, false);
                f_19804_.m_135381_(DOCKED, false);
                f_19804_.m_135381_(DOCK, Optional.of(near.m_7949_()));
                dockBerth = null;
                dockLeg = 0;
                dockStuck = 0;
                dockNearest = Double.MAX_VALUE;
                tellAboard(KEY + ".dock.coming_in");
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * Clears DOCK and DOCKED together. Once DOCK is empty, docking() is false, and m_6688_ and
     * steer go back to ordinary flight.
     */
    private void castOff(String key) {
        f_19804_.m_135381_(DOCK, Optional.empty());
        f_19804_.m_135381_(DOCKED, false);
        dockBerth = null;
        tellAboard(KEY + key);
    }

    /**
     * Wrapped in FailSoft so a failure while carrying the deck is contained to this step.
     */
    void afterWorldTick() {
        FailSoft.run(FEATURE, "carrying those who walk a ship's deck", this::carryDeck);
    }

    /** Carries what stands on its deck along with it since the last frame, pushes aside what its hull swept, and marks the players aboard. */
    private void carryDeck() {
        // The oldest wake frame is where the deck stood when last carried. A move longer than
        // deckLeap clears the wake, so nothing is dragged across such a jump.
        double[] last = wake.size() > 0 ? wake.at(0) : null;
        if (last != null && Math.sqrt(m_20275_(last[0], last[1], last[2])) > ShipFleet.Rules.deckLeap(kind)) { wake.clear(); last = null; }
        double[] now = frameNow();
        // With no earlier frame the ship counts as not having moved, and no one is repositioned.
        double[] from = last == null ? now : last;
        double fromX = from[0], fromY = from[1], fromZ = from[2];
        float fromYaw = (float) from[3];
        float turn = Mth.m_14177_(m_146908_() - fromYaw);
        // Any change of place, yaw or attitude counts as moving. Only then are standers carried.
        boolean moved = m_20185_() != fromX || m_20186_() != fromY || m_20189_() != fromZ || turn != 0
                || ShipAttitude.apart(ShipDeck.attitude(from), attitude) > 0;
        // The search box covers both where the hull was and where it is, grown by deckReach, so
        // standers left behind by a fast move are still found.
        AABB around = m_20191_()
                .m_82367_(m_20191_().m_82386_(fromX - m_20185_(), fromY - m_20186_(), fromZ - m_20189_()))
                .m_82400_(ShipFleet.Rules.deckReach(kind));
        // Sweeping needs a walkable deck and is judged from how far the ship moved against
        // deckLeap.
        boolean sweeps = moved && ShipFleet.Rules.sweeps(!shape.decks.isEmpty(),
                Math.sqrt(m_20275_(fromX, fromY, fromZ)), ShipFleet.Rules.deckLeap(kind));
        // Players are handled separately below. Riders, entities carrying riders, spectators, and
        // anything another ship already took this tick are skipped.
        for (Entity e : m_9236_().m_6249_(this, around, x -> (x instanceof LivingEntity || x instanceof ItemEntity)
                && !(x instanceof Player) && !x.m_20159_() && !x.m_20160_() && !x.m_5833_() && !DeckWalkers.takenThisTick(x))) {
            double tall = e.m_20206_();
            // Feet are found from the old frame, so each stander is tested against where the deck
            // was, not where it has moved to.
            double[] feet = ShipDeck.footOf(from, e.m_20185_(), e.m_20186_(), e.m_20189_(), tall);
            // frameToShip returns across, up, along, but carried and floor take across, along, up.
            // That is why l is passed as l[0], l[2], l[1].
            double[] l = ShipDeck.frameToShip(from, feet[0] - fromX, feet[1] - fromY, feet[2] - fromZ);
            if (!ShipDeck.carried(shape, l[0], l[2], l[1], tall, false, deckTop())) {
                // Not on the deck: only pushed out of the hull's way if it swept through them.
                double[] at = sweeps ? ShipHulls.swept(e.m_20185_(), e.m_20186_(), e.m_20189_(),
                        e.m_20205_(), tall, from, now, body(), bodyAround()) : null;
                if (at != null) ShipHulls.push(e, at);
                continue;
            }
            // Standing on an actual floor, not just within the deck's reach, clears the fall
            // distance.
            if (ShipDeck.aboard(ShipDeck.floor(shape, l[0], l[2], l[1]), l[1])) e.m_183634_();
            // Marks the entity as taken so another ship's pass this tick skips it.
            DeckWalkers.take(e);
            // Moves the feet through the same change of frame the ship made, so they keep their
            // place on the deck.
            double[] foot = moved ? ShipDeck.carry(feet[0], feet[1], feet[2], from, now) : feet;
            // drawDown may pull the entity further toward the floor, and its answer then replaces
            // the carried position.
            double[] down = drawDown(e, foot, now);
            if (moved || down != null) {
                double[] to = ShipDeck.placeFor(now, down != null ? down : foot, tall);
                e.m_6034_(to[0], to[1], to[2]);
            }
            // The stander, its head and, for living things, its body are all turned by the yaw the
            // ship turned.
            if (turn != 0) {
                e.m_146922_(e.m_146908_() + turn);
                e.m_5616_(e.m_6080_() + turn);
                if (e instanceof LivingEntity living) living.f_20883_ += turn;
            }
        }
        // Added after the standers are moved, so the next pass carries from this frame.
        wake.add(now);
        double reach = ShipFleet.Rules.deckReach(kind);
        // Players are never repositioned here. They are only marked as walking this ship and have
        // their falls cleared.
        for (Player p : m_9236_().m_6907_()) {
            if (p.m_5833_() || p.m_20159_() || !nearWake(p, reach)) continue;
            // Falling means off the ground, not flying by ability and not gliding. carried takes
            // this into its test.
            boolean falling = !p.m_20096_() && !p.m_150110_().f_35935_ && !p.m_21255_();
            // A negative answer from the wake means the player is on none of its frames.
            if (wake.carried(shape, p.m_20185_(), p.m_20186_(), p.m_20189_(),
                    p.m_20206_(), falling, deckTop()) < 0) continue;
            if (wake.aboard(shape, p.m_20185_(), p.m_20186_(), p.m_20189_(),
                    p.m_20206_()) >= 0) p.m_183634_();
            DeckWalkers.mark(p, this);
        }
    }

    /** Draws what stands aboard down onto the deck under the ship's own pull; null when it stays where it is. */
    private double[] drawDown(Entity e, double[] foot, double[] now) {
        // Where there is no pull, lying asks the hold rules whether the entity is held under the
        // ship's weight at its current turn, and asks whether the deck pulls this kind of entity
        // at all.
        boolean lying = ShipPlane.Rules.holdsUnderWeight(SpaceGravity.pullAt(m_9236_(), e.m_20185_(), e.m_20186_(),
                e.m_20189_()) == 0.0, ShipPlane.Rules.turned(attitude))
                && ShipFleet.Rules.deckPulls(true, flier(e), VoidAir.voidBorn(e.m_6095_()));
        // When not lying and the deck does not pull, the entity is left where it is and its fall
        // record is dropped.
        if (!lying && !ShipFleet.Rules.deckPulls(SpaceGravity.pullAt(m_9236_(), e.m_20185_(), e.m_20186_(),
                e.m_20189_()) == 0.0, flier(e), VoidAir.voidBorn(e.m_6095_()))) {
            drawn.remove(e);
            return null;
        }
        // Works in the current frame, starting from the already carried foot.
        double[] in = ShipDeck.frameToShip(now, foot[0] - now[0], foot[1] - now[1], foot[2] - now[2]);
        double floor = ShipDeck.floor(shape, in[0], in[2], in[1]);
        // A NaN floor means there is no deck under that spot, so nothing is drawn.
        if (Double.isNaN(floor)) { drawn.remove(e); return null; }
        // Fall speed, then last tick's place in the ship's frame.
        double[] rising = drawn.computeIfAbsent(e, x -> new double[]{0, Double.NaN, 0, 0});
        // settle returns the new height and fall speed. The speed is kept for the next tick in
        // rising[0].
        double[] next = ShipAttitude.settle(in[1], rising[0], floor, false, false);
        rising[0] = next[1];
        // While lying, the entity's motion is set from its step in the ship frame since last tick,
        // turned into world axes.
        if (lying) {
            if (!Double.isNaN(rising[1])) {
                double[] way = ShipPlane.Rules.wayOnDeck(in[0] - rising[1], in[1] - rising[2], in[2] - rising[3],
                        next[0] <= floor);
                double[] m = ShipDeck.frameToWorld(now, way[0], way[1], way[2]);
                e.m_20334_(m[0], m[1], m[2]);
            }
            // NaN in rising[1] marks the first tick, when there is no earlier place to measure a
            // step from.
            rising[1] = in[0];
            rising[2] = next[0];
            rising[3] = in[2];
        }
        // Touching the floor or below it counts as resting on the deck.
        if (next[0] <= floor) restOnDeck(e);
        // If the height did not change there is nothing to place, and null leaves the carried
        // position in force.
        if (next[0] == in[1]) return null;
        // Flags the entity's changed motion so it is sent on.
        e.f_19812_ = true;
        double[] at = ShipDeck.frameToWorld(now, in[0], next[0], in[2]);
        return new double[]{now[0] + at[0], now[1] + at[1], now[2] + at[2]};
    }

    /**
     * Living things are set on the ground with their fall cleared. Items and others instead have
     * each axis of their motion gripped by the deck rule.
     */
    private static void restOnDeck(Entity e) {
        if (e instanceof LivingEntity) {
            e.m_6853_(true);
            e.m_183634_();
            return;
        }
        Vec3 way = e.m_20184_();
        e.m_20334_(ShipFleet.Rules.deckGrip(way.f_82479_), ShipFleet.Rules.deckGrip(way.f_82480_),
                ShipFleet.Rules.deckGrip(way.f_82481_));
    }

    /**
     * Counts as flying when gravity is off, the type flies, it is gliding, or it paths through the
     * air. The answer goes into deckPulls.
     */
    private static boolean flier(Entity e) {
        if (e.m_20068_() || e instanceof FlyingMob || e instanceof FlyingAnimal) return true;
        if (e instanceof LivingEntity living && living.m_21255_()) return true;
        return e instanceof Mob mob && mob.m_21573_() instanceof FlyingPathNavigation;
    }

    /**
     * Compares squared distances, so no square root is taken per frame.
     */
    private boolean nearWake(Player p, double reach) {
        for (int i = 0; i < wake.size(); i++) {
            double[] f = wake.at(i);
            if (p.m_20275_(f[0], f[1], f[2]) <= reach * reach) return true;
        }
        return false;
    }

    private long descentSince;
    private double descentAsked;

    /**
     * Half-width of the collision probes guard puts at each end of the hull.
     */
    private static final double PROBE = 0.25;

    /**
     * With flat burning, a pace above 1.2 times cruise counts as boosting.
     */
    private static final double BOOSTING = 1.2;

    private static final int FUEL_LOOK_TICKS = 20;
    private int fuelLook;

    /** Below this pace no trail is drawn. */
    private static final float TRAIL_FROM = 0.05f;

    private static final float LIT_EASE = 0.1f;

    private static final float DOOR_EASE = 0.25f, RAMP_EASE = 0.05f;

    private int rampLook;

    /** The gap to the ground under it, measured now and then rather than every tick. */
    private double gapSeen = Double.NaN;
    private Vec3 gapAt;
    private int gapAge;
    /**
     * readGround halves a three-block drop nine times, so the gap is known to within 3/512 of a
     * block, about 0.006.
     */
    private static final int GAP_HALVINGS = 9;

    private static final float WAKE_PITCH = 0.7f;
    private static final float MOST_TILT = 20.0f;
    private static final int LERP_MOST = 3;

    /**
     * Client only, called from look while powered.
     */
    private void trail(boolean space) {
        if (pace < TRAIL_FROM) return;
        ShipTrails.Style style = ShipTrails.of(kind, VoidShips.lookName(kind, kindLook()));
        // Ghost trails show only on the ticks ShipTrails.ghostShows lets through.
        if (style.spark() == ShipTrails.Spark.GHOST && !ShipTrails.ghostShows(f_19797_)) return;
        Vec3 from = new Vec3(f_19854_, f_19855_, f_19856_);
        Vec3 road = m_20182_().m_82546_(from);
        // The mote count comes from the style and from the distance moved since last tick, and the
        // motes are spread along that road.
        int motes = ShipTrails.motes(style, road.m_82553_());
        // Style size is in hundredths and capped at 400, so the dust is at most 4.0.
        float size = Math.min(400, style.size()) / 100f;
        // Each of the two colours is split into three channels, at shifts 16, 8 and 0, for the
        // dust's start and end.
        DustColorTransitionOptions dust = new DustColorTransitionOptions(
                new Vector3f(ShipTrails.channel(style.from(), 16), ShipTrails.channel(style.from(), 8), ShipTrails.channel(style.from(), 0)),
                new Vector3f(ShipTrails.channel(style.to(), 16), ShipTrails.channel(style.to(), 8), ShipTrails.channel(style.to(), 0)),
                size);
        int last = -1;
        for (ShipShape.Cube c : shape.cubes) {
            // Gives one emitter per flame part: after the first cube of a part, following cubes of
            // the same part are skipped.
            if (!"flame".equals(c.kind()) || c.part() == last) continue;
            last = c.part();
            double[] t = toWorldOffset(ShipFleet.Rules.size(c.px()), -ShipFleet.Rules.size(c.py()), ShipFleet.Rules.size(c.pz()));
            Vec3 throat = new Vec3(t[0], t[1], t[2]);
            for (int i = 0; i < motes; i++) {
                // Each mote is kept with a chance equal to the pace, so at pace 0.5 about half of
                // them are drawn.
                if (f_19796_.m_188501_() > pace) continue;
                Vec3 at = from.m_82549_(road.m_82490_((i + f_19796_.m_188501_()) / motes)).m_82549_(throat);
                m_9236_().m_7106_(dust, at.f_82479_, at.f_82480_, at.f_82481_, 0, 0, 0);
                // Sparks show with a chance of sparks times pace percent. With sparks 40 at pace
                // 0.5 that is 20 percent, one mote in five.
                if (f_19796_.m_188501_() * 100 < style.sparks() * pace) {
                    m_9236_().m_7106_(ShipSparks.of(style.spark()), at.f_82479_, at.f_82480_, at.f_82481_, 0, 0, 0);
                }
            }
            // In space each flame also puffs a particle at the ship with a chance of half the
            // pace.
            if (space && f_19796_.m_188501_() < pace * 0.5f) {
                Vec3 at = m_20182_().m_82549_(throat);
                m_9236_().m_7106_(ParticleTypes.f_123810_, at.f_82479_, at.f_82480_, at.f_82481_, 0, 0, 0);
            }
        }
    }

    /**
     * Positions heard from the server go to the glide rather than straight onto the ship. Rotation
     * is lerped over one to three steps.
     */
    public void m_6453_(double x, double y, double z, float yRot, float xRot, int steps, boolean teleport) {
        this.lerpYRot = yRot;
        this.lerpXRot = xRot;
        this.lerpSteps = Math.max(1, Math.min(steps, 3));
        // An empty glide is seeded with the current position first, so easing starts from where
        // the ship is shown now.
        if (!glide.any()) glide.at(m_20185_(), m_20186_(), m_20189_());
        glide.heard(f_19797_, x, y, z);
    }

    /** A client steering the ship ignores the server's motion. */
    @Override
    public void m_6001_(double x, double y, double z) {
        if (m_9236_().f_46443_ && m_6109_()) return;
        super.m_6001_(x, y, z);
    }

    /** Smooths the positions heard from the server. */
    private final ShipFlight.Glide glide = new ShipFlight.Glide();

    private static final int LEAP_SLACK = 200;

    private void tickLerp() {
        // While this side steers, the glide is dropped and restarted here and the packet position
        // is kept in step. When control passes back, easing then starts from this place.
        if (m_6109_()) {
            lerpSteps = 0;
            m_217006_(m_20185_(), m_20186_(), m_20189_());
            glide.forget();
            glide.at(m_20185_(), m_20186_(), m_20189_());
            return;
        }
        // Clients that do not steer take the glide's next point each tick.
        if (m_9236_().f_46443_ && glide.any()) {
            double[] at = glide.step();
            m_6034_(at[0], at[1], at[2]);
        }
        // Yaw uses the wrapped difference, so it turns across ±180 the short way. Each step covers
        // one over the steps left: with 3 left, a third of the gap.
        if (lerpSteps > 0) {
            m_146922_(m_146908_() + (float) Mth.m_14175_(lerpYRot - m_146908_()) / lerpSteps);
            m_146926_(m_146909_() + (float) (lerpXRot - m_146909_()) / lerpSteps);
            lerpSteps--;
            m_19915_(m_146908_(), m_146909_());
        }
    }

    /**
     * The shape's reach scaled through ShipFleet.Rules.size, plus three blocks of slack.
     */
    public double windowReach() {
        return ShipFleet.Rules.size(shape.reach() * 16.0) + 3;
    }

    /**
     * The cull box is grown by the same reach on every side, so model parts reaching past the
     * hitbox are still drawn.
     */
    public AABB m_6921_() {
        double reach = ShipFleet.Rules.size(shape.reach() * 16.0);
        return m_20191_().m_82377_(reach, reach, reach);
    }

    @Override public ItemStack m_142340_() { return new ItemStack(VoidShips.item(kind, kindLook(), true)); }

    /** Its own riders cannot strike it. */
    @Override public boolean m_7313_(Entity attacker) { return m_20363_(attacker); }

    public int hurtTicks() { return (Integer) f_19804_.m_135370_(HURT); }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Damage the ship is immune to is refused outright.
        if (m_6673_(source)) return false;
        // Clients and removed ships report the hit as taken without doing anything.
        if (m_9236_().f_46443_ || m_213877_()) return true;
        // Blows from its own riders are refused.
        if (source.m_7639_() != null && m_20363_(source.m_7639_())) return false;
        // Rounded up, and never less than one: 0.3 harm is a one-point blow and 2.5 is three.
        int blow = Math.max(1, Mth.m_14167_(amount));
        // The shield takes what it can; the rest falls on the hull.
        int left = systems.shieldTakes(blow, systems.struckAt(source));
        if (left > 0) hurtHull(left);
        // Reports whether the shield took any of the blow and whether the hull was hit.
        ShipStrikes.landed(this, source, left < blow, left > 0);
        return true;
    }

    /**
     * setHull clamps at zero, so a blow bigger than the hull leaves 0.
     */
    void hurtHull(int loss) {
        int before = hull();
        setHull(before - loss);
        lastHarm = m_9236_().m_46467_();
        // Starts the ten-tick struck flash, which fly counts down.
        f_19804_.m_135381_(HURT, HURT_TICKS);
        m_9236_().m_6263_(null, m_20185_(), m_20186_(), m_20189_(), SoundEvents.f_12634_, SoundSource.NEUTRAL, 1.0f, 0.8f);
        // Only the blow that takes the hull from above zero to zero can set off rise.
        if (before > 0 && hull() <= 0) rise();
    }

    /** A phoenix hull rises again when broken, at most once a while. */
    private void rise() {
        // Only phoenix-themed ships on a server level rise.
        if (ShipThemes.of(kind) != ShipThemes.Theme.PHOENIX || !(m_9236_() instanceof ServerLevel server)) return;
        long now = server.m_46467_();
        // mayRise compares now with the last rise, which starts at the lowest long until the first
        // one.
        if (!ShipThemes.Rules.mayRise(now, phoenixRose)) return;
        phoenixRose = now;
        // The risen hull is worked out from hullMost, not from the hull before the blow.
        setHull(ShipThemes.Rules.risen(hullMost()));
        double w = m_20205_() / 2.0;
        double h = m_20206_() / 2.0;
        server.m_8767_(ParticleTypes.f_123744_, m_20185_(), m_20186_() + h, m_20189_(), 80, w, h, w, 0.05);
        server.m_8767_(ParticleTypes.f_123756_, m_20185_(), m_20186_() + h, m_20189_(), 20, w, h, w, 0.0);
        server.m_6263_(null, m_20185_(), m_20186_(), m_20189_(), SoundEvents.f_12513_, SoundSource.NEUTRAL, 1.0f, 1.0f);
        tellAboard(KEY + ".phoenix_rises", hull(), hullMost());
    }

    /** A floral hull mends itself after a quiet spell. */
    private void bloom() {
        // Called every server tick from fly. mends judges from the time of the last blow and the
        // current hull.
        if (ShipThemes.of(kind) != ShipThemes.Theme.FLORAL || !(m_9236_() instanceof ServerLevel server)) return;
        long now = server.m_46467_();
        if (!ShipThemes.Rules.mends(now, lastHarm, hull(), hullMost())) return;
        setHull(ShipThemes.Rules.mended(hull(), hullMost()));
        double w = m_20205_() / 2.0;
        server.m_8767_(ParticleTypes.f_276452_, m_20185_(), m_20186_() + m_20206_(), m_20189_(), 10, w, 0.2, w, 0.0);
    }

    private static final int HURT_TICKS = 10;
    private static final double LOOK_SLACK = 2.0;
    private static final int LEAD_REACH = 10;

    /** Where it was a few ticks ago and now, for the drift it keeps once nobody steers it. */
    private double[] wayNow;
    private double[] wayBefore;
    private int wayTicks;
    private int wayBeforeTicks;

    public boolean keepsSeat(Entity rider) { return rider != null && rider == pilot(); }

    /**
     * Open space at its position, as VoidSpaceWorlds judges. Most flight branches turn on this.
     */
    public boolean free() { return VoidSpaceWorlds.openAt(m_9236_(), m_20185_(), m_20186_(), m_20189_()); }

    /** On the ground, in water or in lava. */
    boolean landed() { return m_20096_() || m_20069_() || m_20077_(); }

    /**
     * The pull of the body it is over, used for unpowered falls in steer.
     */
    private double pullHere() {
        return VoidSpaceWorlds.Rules.pull(false, VoidSpaceWorlds.bodyAt(m_9236_(), m_20185_(), m_20186_(), m_20189_()));
    }

    /** Lets a rider off, marking a fall for one who stepped off high in the air and not onto its deck. */
    public void stepOff(Entity passenger) {
        // Does nothing for non-riders. high is worked out before dismounting, while the passenger
        // is still riding.
        if (!m_20363_(passenger)) return;
        boolean high = !free() && !landed();
        passenger.m_8127_();
        if (high && !aboardDeck(passenger)) SpaceLanding.mark(passenger);
    }

    public boolean aboardDeck(Entity e) {
        return ShipDeck.aboardAt(shape, e.m_20185_(), e.m_20186_(), e.m_20189_(), frameNow());
    }

    private boolean wasLevelling;

    /**
     * The oxygen remainder carried between feeds, never negative.
     */
    private int loxCarry;
    /** The air state last told aboard. */
    private int airTold = 0;
    /**
     * Set once the pilot rolls by hand, after which the gyro leaves the roll alone. It is cleared
     * while levelling, outside open space, or with no pilot.
     */
    private boolean handRolled;
    /**
     * Set in the body cache key when the ramp is down, so ramp changes also rebuild the solids.
     */
    private static final int RAMP_BIT = 1073741824;

    public boolean keepsAir() { return ShipAir.Rules.keeps(hull(), qi(), crewed, air()); }

    /**
     * A negative synced value means full. Any other value is capped at airMost, which follows the
     * seat count.
     */
    public int air() {
        int air = f_19804_.m_135370_(AIR);
        return air < 0 ? airMost() : Math.min(air, airMost());
    }

    public int airMost() { return ShipAir.Rules.most(shape.seats.size()); }

    /**
     * Clamps to 0..airMost and writes only on a change, so it never stores the -1 full marker.
     */
    void setAir(int air) {
        int kept = Math.max(0, Math.min(air, airMost()));
        if (f_19804_.m_135370_(AIR) != kept) f_19804_.m_135381_(AIR, kept);
    }

    /**
     * Negative values read as zero.
     */
    public int co2() { return Math.max(0, f_19804_.m_135370_(CO2)); }

    public int co2Most() { return ShipAtmosphere.Rules.co2Most(shape.seats.size()); }

    void setCo2(int co2) {
        int kept = Math.max(0, Math.min(co2, co2Most()));
        if (f_19804_.m_135370_(CO2) != kept) f_19804_.m_135381_(CO2, kept);
    }

    int loxCarry() { return loxCarry; }

    void setLoxCarry(int carry) { loxCarry = Math.max(0, carry); }

    /**
     * Tells the riders only when the state changes, so a steady state is announced once.
     */
    void tellAir(int state) {
        if (state == airTold) return;
        airTold = state;
        tellAboard(ShipAtmosphere.toldKey(state));
    }

    public boolean airLow() { return !crewed && ShipAir.Rules.lowAir(air(), airMost()); }

    public boolean coreLow() { return !crewed && ShipAir.Rules.low(qi(), coreMost()); }

    /** The frame its deck is carried by: the last one in its wake on the server, the one it was carried in on the client. */
    public double[] deckFrame() {
        // On the server this is the oldest wake frame, matching where carryDeck last carried from.
        if (!m_9236_().f_46443_) return wake.size() > 0 ? wake.at(0) : frameNow();
        return carried != null ? carried : frameNow();
    }

    public void carriedNow() { carried = frameNow(); }

    /**
     * Server only, for a living, non-spectating player and a door index in range.
     */
    public void swingDoor(Player player, int door) {
        if (m_9236_().f_46443_ || door < 0 || door >= shape.doors.size() || !player.m_6084_() || player.m_5833_()) return;
        ShipShape.Solid shut = shape.doors.get(door).shut();
        double[] mid = toWorldOffset(ShipFleet.Rules.size((shut.x0() + shut.x1()) / 2.0),
                ShipFleet.Rules.size((shut.y0() + shut.y1()) / 2.0),
                ShipFleet.Rules.size((shut.z0() + shut.z1()) / 2.0));
        // The eye must be within seven blocks of the door's middle, compared as squared distances.
        double most = 7.0;
        if (player.m_146892_().m_82531_(m_20185_() + mid[0], m_20186_() + mid[1], m_20189_() + mid[2]) > most * most) return;
        // XOR flips only this door's bit. For door 2 the mask is 4, so 0 becomes 4 and 4 becomes
        // 0.
        int open = doorsOpen() ^ 1 << door;
        f_19804_.m_135381_(DOORS, open);
        boolean nowOpen = (open & 1 << door) != 0;
        m_9236_().m_6263_(null, m_20185_() + mid[0], m_20186_() + mid[1], m_20189_() + mid[2],
                nowOpen ? SoundEvents.f_12627_ : SoundEvents.f_12626_, SoundSource.NEUTRAL, 1.0f, 1.0f);
    }

    void setRamp(boolean down) {
        if (rampDown() == down) return;
        f_19804_.m_135381_(RAMP, down);
        m_9236_().m_6263_(null, m_20185_(), m_20186_(), m_20189_(), down ? SoundEvents.f_12629_ : SoundEvents.f_12628_,
                SoundSource.NEUTRAL, 1.0f, 0.8f);
    }

    /**
     * Registers the ship in ShipHulls, the list meetShips searches for other ships. Removal takes
     * it out again.
     */
    @Override
    public void onAddedToWorld() {
        super.onAddedToWorld();
        ShipHulls.add(this);
    }

    @Override
    public void onRemovedFromWorld() {
        super.onRemovedFromWorld();
        ShipHulls.remove(this);
        // Clients also clear the escort view, which ShipEscorts.seen refreshes each client tick.
        if (m_9236_().f_46443_) ShipEscorts.unseen(this);
    }

    public int hull() { return f_19804_.m_135370_(HULL); }

    public int qi() { return f_19804_.m_135370_(QI); }

    void setHull(int hull) { f_19804_.m_135381_(HULL, Mth.m_14045_(hull, 0, hullMost())); }

    /**
     * On the client a summary without HullMost falls back to the kind's base hull.
     */
    public int hullMost() {
        if (!m_9236_().f_46443_) return systems.hullMost();
        CompoundTag t = systemsTag();
        return t.m_128441_("HullMost") ? t.m_128451_("HullMost") : kind.hull;
    }

    /**
     * The hull is rescaled from the old maximum to the new one by the module rule, rather than
     * simply clamped.
     */
    void hullMostChanged(int before, int now) {
        f_19804_.m_135381_(HULL, ShipModules.Rules.hullRescaled(hull(), before, now));
    }

    /** Called each second the air film is up; it takes a point of qi every so many seconds. */
    void filmSecond() {
        // The count restarts whenever the film is not up. When takesQi says enough seconds have
        // passed, one qi is spent and counting starts over.
        if (!ShipAirFilm.Rules.up(qi())) { filmSeconds = 0; return; }
        if (ShipAirFilm.Rules.takesQi(++filmSeconds)) {
            setQi(qi() - 1L);
            filmSeconds = 0;
        }
    }

    /**
     * Runs once a second. KEPT_FULL is written only when it changes.
     */
    private void creativePower() {
        boolean kept = ShipRunSettings.creativeFullPower() && m_6688_() instanceof Player creative && creative.m_7500_();
        if (f_19804_.m_135370_(KEPT_FULL) != kept) f_19804_.m_135381_(KEPT_FULL, kept);
        // Tops the core and air up to full while a creative player controls the ship and the
        // setting allows it.
        if (m_6688_() instanceof Player pilot && pilot.m_7500_() && ShipRunSettings.creativeFullPower()) {
            if (qi() < coreMost()) setQi(coreMost());
            if (air() < airMost()) setAir(airMost());
        }
    }

    public boolean keptFull() { return f_19804_.m_135370_(KEPT_FULL); }

    public void levelAt(float yaw) {
        laidAt(yaw);
        m_20256_(Vec3.f_82478_);
    }

    /**
     * Sets both the yaw and the old yaw, and both attitudes, so nothing interpolates from the old
     * lie. ATTITUDE is written directly, past publishAttitude's threshold.
     */
    void laidAt(float yaw) {
        m_146922_(yaw);
        f_19859_ = yaw;
        attitude = ShipAttitude.ofYaw(yaw);
        attitudeO = attitude;
        f_19804_.m_135381_(ATTITUDE,
                new Quaternionf((float) attitude[1], (float) attitude[2], (float) attitude[3], (float) attitude[0]));
    }

    /**
     * Clamped as a long before narrowing to int, so negative or huge amounts cannot wrap.
     */
    void setQi(long qi) { f_19804_.m_135381_(QI, (int) Math.max(0L, Math.min(coreMost(), qi))); }

    public ShipShape shape() { return shape; }

    public int draw() { return f_19804_.m_135370_(DRAW); }

    public int warded() { return f_19804_.m_135370_(WARDED); }

    @Nullable
    public UUID talisman() { return f_19804_.m_135370_(TALISMAN).orElse(null); }

    /** Whether a player may take the helm: anyone before a talisman is issued or while it sits in the ignition. */
    public boolean bears(Player player) {
        // A talisman that is keyed in opens the helm to anyone. So do instant-build abilities and
        // permission level 2.
        UUID id = talisman();
        return id == null || keyed() || player.m_150110_().f_35937_ || player.m_20310_(2)
                || ShipTalismanItem.carries(player, id);
    }

    public boolean isKey(ItemStack stack) {
        UUID id = talisman();
        // False whenever no talisman has been issued, even for a talisman item.
        return id != null && stack.m_41720_() instanceof ShipTalismanItem && id.equals(ShipTalismanItem.id(stack));
    }

    public boolean keyed() { return f_19804_.m_135370_(KEYED); }

    public boolean started() { return ShipTalisman.starts(talisman() != null, keyed()); }

    /**
     * A bit in the systems' settings. When it is set, returnKey leaves the talisman in the
     * ignition.
     */
    public boolean keyLeft() { return (systems.settings() & 0x20000) != 0; }

    /**
     * The tick the missing-key message was last shown. Starting at -40 lets the first message
     * through from tick zero.
     */
    private int noKeyTold = -40;
    @Nullable
    private UUID ignitionPilot;
    /** Who last set the talisman in its ignition. */
    @Nullable
    private UUID keeper;
    private static final int WARD_SPARKS = 10;
    private static final int COURSE_TELL_TICKS = 40;
    /**
     * SEAT_MIDDLE lifts seatPlaces to a seat's middle. SIT and STAND are the heights added to a
     * seat when placing a rider who sits like a person, or one who does not.
     */
    private static final double SEAT_MIDDLE = 0.3;
    private static final double SIT = -0.6875;
    private static final double STAND = -0.25;

    public UUID keeper() { return keeper; }

    public String course() { return (String) f_19804_.m_135370_(COURSE); }

    public boolean onCourse() { return !course().isEmpty(); }

    public int cruise() { return ShipFleet.Rules.cruise((Integer) f_19804_.m_135370_(CRUISE)); }

    public void setCourse(Player player, String body, int cruise) {
        if (m_9236_().f_46443_) return;
        // Open to riders and to players walking this ship's deck.
        if (!m_20363_(player) && DeckWalkers.shipOf(player) != m_19879_()) return;
        SolarSystem.Body b = SolarSystem.get(body);
        String why = null;
        // A body without a podium is refused first. A body with a chart in slot 2 then checks
        // spirit, void, power and key, in that order. No body or no chart reports no chart, so a
        // null why here always means b is set.
        if (b != null && !systems.has(ShipModules.Kind.PODIUM)) why = ".course_no_podium";
        else if (b != null && !fittings.m_8020_(2).m_41619_()) {
            if (!hasSpirit()) why = ".course_no_spirit";
            else if (!VoidSpaceWorlds.isSpace(m_9236_())) why = ".course_no_void";
            else if (!powered()) why = ".empty";
            else if (!started()) why = ".course_no_key";
        } else why = ".course_no_chart";
        if (why != null) { player.m_5661_(Component.m_237115_(KEY + why), true); return; }
        // The pace passes through the cruise rule before it is stored, so an out-of-range request
        // is brought into range.
        int pace = ShipFleet.Rules.cruise(cruise);
        f_19804_.m_135381_(CRUISE, pace);
        f_19804_.m_135381_(COURSE, b.id());
        Component to = Component.m_237115_("body.teldavo_void_incursion." + b.id());
        // Paces that wait for everyone to be seated get the plain message; other paces name the
        // pace.
        if (ShipFleet.Rules.waitsSeated(pace)) tellAboard(KEY + ".course_set", to);
        else tellAboard(KEY + ".course_set_cruise", to, pace);
    }

    /** Makes it a crewed ship at full qi, setting off for the given body. */
    void crew(String body) {
        crewed = true;
        // setQi clamps to coreMost, so if the core maximum is below the kind's qi it starts at
        // that maximum.
        setQi(kind.qi);
        f_19804_.m_135381_(COURSE, body);
    }

    public boolean crewed() { return crewed; }

    /**
     * A crewed ship always answers false; any other ship defers to the base.
     */
    @Override
    public boolean m_142391_() { return !crewed && super.m_142391_(); }

    /** Sends a crewed ship on to its next world after resting, and dismisses it once it is done, too old, alone, or out of loaded ground. */
    private void keepCrew() {
        if (!crewed) return;
        // A player within 2000 blocks is needed to keep it.
        boolean near = m_9236_().m_45930_(this, 2000) != null;
        Vec3 ahead = m_20182_().m_82549_(m_20184_().m_82490_(20));
        // Judged at where its motion would carry it in twenty ticks, using the server level's
        // check on that block.
        boolean moving = m_9236_() instanceof ServerLevel server && server.m_143340_(BlockPos.m_274446_(ahead));
        // Rest counts down only while off course. When it reaches zero the next world becomes the
        // course, if there is one.
        if (!onCourse() && crewRest > 0 && --crewRest == 0) {
            String next = ShipCrews.nextWorld(this);
            if (next != null) f_19804_.m_135381_(COURSE, next);
        }
        // Breaking out of the labelled block keeps the ship. Falling through dismisses its riders
        // and removes it.
        own: {
        boolean resting = crewRest > 0;
        // Needs a course or a rest, an age of at most 12000 ticks, a player nearby, and either
        // ground ahead or a rest. crewAge only grows on ticks with a course or a rest, because of
        // the short-circuit.
        if ((onCourse() || resting) && ++crewAge <= 12000 && near && (moving || resting)) break own;
        // The riders are copied first, since dismissing them changes the passenger list.
        ShipCrews.dismiss(List.copyOf(m_20197_()));
        m_146870_();
        }
    }

    private void endCourse(String key, Object... args) {
        f_19804_.m_135381_(COURSE, "");
        tellAboard(KEY + key, args);
    }

    /** Whether every player walking its deck has taken a seat. */
    private boolean allSeated() {
        for (Player p : m_9236_().m_6907_()) {
            if (DeckWalkers.shipOf(p) == m_19879_() && !m_20363_(p)) return false;
        }
        return true;
    }

    /** Flies its set course toward a body, ending it on arrival or when it can no longer fly it. */
    private Vec3 steerCourse(Vec3 v, double ease) {
        // A lost body, leaving space, or losing power ends the course and eases the motion off.
        SolarSystem.Body b = SolarSystem.get(course());
        if (b == null || !VoidSpaceWorlds.isSpace(m_9236_()) || !powered()) { endCourse(".course_lost"); return v.m_82490_(1 - ease); }
        // Lands take their own route through landCourse.
        if (VoidLands.isLand(b)) return landCourse(b, v, ease);
        double[] at = SolarSystem.place(b.id());
        Vec3 to = new Vec3(at[0], at[1], at[2]).m_82546_(m_20182_());
        // The distance left is measured to the body's stopping band, not its centre.
        double left = to.m_82553_() - ShipFleet.Rules.courseStop(b.radius(), SolarSystem.band(b));
        if (ShipFleet.Rules.courseThere(left)) {
            endCourse(".course_arrived", Component.m_237115_("body.teldavo_void_incursion." + b.id()));
            return Vec3.f_82478_;
        }
        // Waits while anyone on the deck is unseated, reminding them every 40 ticks and levelling
        // meanwhile.
        if (ShipFleet.Rules.waitsSeated(cruise()) && !allSeated()) {
            if (f_19797_ % 40 == 0) tellAboard(KEY + ".course_waiting");
            if (free()) levelStep();
            return v.m_82490_(1 - ease);
        }
        // Heads straight for the body. Uncrewed courses at a waiting pace aim instead at a point
        // on the deep route, if that point is not right here.
        Vec3 ahead = to.m_82541_();
        if (!crewed && ShipFleet.Rules.waitsSeated(cruise())) {
            double[] aim = ShipVoidPace.Rules.courseAim(new double[]{m_20185_(), m_20186_(), m_20189_()},
                    at, ShipVoidPace.deepPlane(), ShipVoidPace.deepRamp(), ShipVoidPace.deepSky());
            Vec3 toAim = new Vec3(aim[0], aim[1], aim[2]).m_82546_(m_20182_());
            if (toAim.m_82556_() > 1e-6) ahead = toAim.m_82541_();
        }
        turnToward(ahead);
        // The pace is capped by the distance left, so the ship slows as it arrives.
        double most = ShipFleet.Rules.courseMost(ShipFleet.Rules.cruised(ShipVoidPace.of(this, !crewed), cruise()), left);
        // Eases from the current motion toward the full step by ease, then shortens the result to
        // at most `most`.
        Vec3 next = v.m_82549_(ahead.m_82490_(most).m_82546_(v).m_82490_(ease));
        return next.m_82553_() > most ? next.m_82490_(most / next.m_82553_()) : next;
    }

    /** A course to a land: flies over its landing spot and sinks until it touches down. */
    private Vec3 landCourse(SolarSystem.Body b, Vec3 v, double ease) {
        double[] spot = ShipFleet.Rules.landingSpot(VoidLands.middle(b), b.radius(),
                m_20185_(), m_20189_());
        double dx = spot[0] - m_20185_(), dz = spot[1] - m_20189_();
        double along = Math.sqrt(dx * dx + dz * dz);
        Component name = Component.m_237115_("body.teldavo_void_incursion." + b.id());
        if (ShipFleet.Rules.overSpot(along)) {
            // Over the spot, it sinks while airborne and no ground lies within three blocks. Once
            // ground is read or it lands, the course ends.
            if (!landed() && Double.isNaN(groundGap())) {
                return new Vec3(dx * ease, -ShipFleet.Rules.landSink(), dz * ease);
            }
            endCourse(".course_landed", name);
            // A crewed ship rests 1200 ticks before keepCrew picks its next world.
            if (crewed) crewRest = 1200;
            return Vec3.f_82478_;
        }
        if (ShipFleet.Rules.waitsSeated(cruise()) && !allSeated()) {
            if (f_19797_ % 40 == 0) tellAboard(KEY + ".course_waiting");
            if (free()) levelStep();
            return v.m_82490_(1 - ease);
        }
        // Aims at height 200 above the spot's direction, so it travels high and only sinks once
        // over the spot.
        Vec3 to = new Vec3(dx, 200.0 - m_20186_(), dz);
        double left = to.m_82553_();
        Vec3 ahead = left > 1e-6 ? to.m_82490_(1 / left) : Vec3.f_82478_;
        turnToward(left > 1e-6 ? ahead : new Vec3(dx, 0, dz));
        // Void pace in open space, air pace elsewhere, each scaled by the cruise setting.
        double best = ShipFleet.Rules.cruised(
                free() ? ShipVoidPace.of(this, !crewed) : ShipFleet.Rules.airPace(kind, !crewed), cruise());
        double most = ShipFleet.Rules.courseMost(best, left);
        Vec3 next = v.m_82549_(ahead.m_82490_(most).m_82546_(v).m_82490_(ease));
        return next.m_82553_() > most ? next.m_82490_(most / next.m_82553_()) : next;
    }

    /** Turns the nose toward {@code way}, at most its turning rate. */
    private void turnToward(Vec3 way) {
        // A direction of almost zero length leaves the ship as it is.
        if (way.m_82556_() < 1e-12) return;
        float was = m_146908_();
        if (free()) {
            double[] a = ShipAttitude.angles(new double[]{way.f_82479_, way.f_82480_, way.f_82481_});
            double[] look = ShipAttitude.lookInShip(attitude, a[0], a[1]);
            // Steers at most turn/20 per tick, so turn is a rate per second: 60 means three
            // degrees a tick.
            double[] r = ShipAttitude.steer(attitude, look[0], look[1], kind.turn / 20.0);
            attitude = new double[]{r[0], r[1], r[2], r[3]};
            turnLevel();
            m_146922_(ShipAttitude.yawOf(attitude));
            turned = Mth.m_14177_(m_146908_() - was);
            return;
        }
        // Yaw 0 faces +z, and atan2(-x, z) gives that angle in degrees.
        float want = (float) Math.toDegrees(Math.atan2(-way.f_82479_, way.f_82481_));
        // Wrapped, then clamped, so it takes the short way round: with turn 60, a 90° turn takes
        // thirty ticks.
        float step = Mth.m_14036_(Mth.m_14177_(want - m_146908_()), -kind.turn / 20f, kind.turn / 20f);
        m_146922_(m_146908_() + step);
        turned = step;
    }

    /** Whoever sits in the first seat. */
    public Entity pilot() {
        return sitter(0);
    }

    /** Who sits in a seat, found from the synced ids among the riders, or nobody. */
    public Entity sitter(int seat) {
        int[] ids = f_19804_.m_135370_(SEATS).m_128465_(SAT);
        // An out-of-range seat, a missing array or an id of 0 all mean nobody.
        if (seat < 0 || seat >= ids.length || ids[seat] == 0) return null;
        for (Entity e : m_20197_()) {
            if (e.m_19879_() == ids[seat]) return e;
        }
        return null;
    }

    /** The seat a rider sits in, or by their place among the riders when it is not synced yet. */
    public int seatOf(Entity passenger) {
        int[] ids = f_19804_.m_135370_(SEATS).m_128465_(SAT);
        for (int i = 0; i < ids.length; i++) if (ids[i] != 0 && ids[i] == passenger.m_19879_()) return i;
        // Before seats are synced, the rider's place in the passenger list is used, clamped to the
        // seat range. The third rider on a two-seat ship gets seat 1; a non-rider, at index -1,
        // gets 0.
        return Math.max(0, Math.min(m_20197_().indexOf(passenger), shape.seats.size() - 1));
    }

    /** Every seat's middle, in the world. */
    public double[][] seatPlaces() {
        double[][] out = new double[shape.seats.size()][];
        for (int i = 0; i < out.length; i++) {
            double[] l = ShipDeck.seat(shape.seats.get(i));
            // Lifted by SEAT_MIDDLE so the point sits mid-seat, where seatLooked and seatNearest
            // aim.
            double[] w = toWorldOffset(l[0], l[1] + SEAT_MIDDLE, l[2]);
            out[i] = new double[]{m_20185_() + w[0], m_20186_() + w[1], m_20189_() + w[2]};
        }
        return out;
    }

    /** Which seats are open to someone: empty or theirs, and the helm only for a bearer or crew. */
    public boolean[] seatsFor(Entity who) {
        boolean[] open = new boolean[shape.seats.size()];
        for (int i = 0; i < open.length; i++) {
            Entity at = sitter(i);
            // Seat 0 is the helm and opens only to a bearer or to crew. Other seats open to anyone
            // while empty or already theirs.
            open[i] = (at == null || at == who)
                    && (i > 0 || (who instanceof Player p && bears(p)) || ShipCrews.isCrew(who));
        }
        return open;
    }

    /** Seats someone: a rider moves seats, anyone else mounts into the asked seat. */
    public boolean sit(Entity who, int seat) {
        if (m_9236_().f_46443_ || seat < 0 || seat >= seated.length) return false;
        if (!seatsFor(who)[seat]) return false;
        if (m_20363_(who)) {
            int was = seatOf(who);
            if (was == seat) return true;
            // The old seat is freed only if it still holds this rider's uuid.
            if (was >= 0 && was < seated.length && who.m_20148_().equals(seated[was])) seated[was] = null;
            seated[seat] = who.m_20148_();
            syncSeats();
            // Leaving the helm for another seat hands the talisman back, just as dismounting does.
            if (was == 0) FailSoft.run(FEATURE, "giving back a ship's talisman", () -> returnKey(who));
            return true;
        }
        // Anyone not already riding must pass the mount check first.
        if (!m_7310_(who)) return false;
        // wanted tells m_20348_ which seat to give during the mount. finally clears it even if
        // mounting fails or throws.
        wanted = seat;
        try { return who.m_20329_(this); } finally { wanted = -1; }
    }

    /**
     * The server chooses a seat in this order: the asked one if free, one already recorded for
     * this uuid, the last seat they sat in if free, then the first free seat.
     */
    @Override
    protected void m_20348_(Entity passenger) {
        super.m_20348_(passenger);
        if (m_9236_().f_46443_) return;
        UUID id = passenger.m_20148_();
        int seat = -1;
        if (wanted >= 0 && wanted < seated.length && seated[wanted] == null) seat = wanted;
        for (int i = 0; seat < 0 && i < seated.length; i++) if (id.equals(seated[i])) seat = i;
        // Back to the seat they last sat in, while it is still free.
        Integer last = lastSeat.get(id);
        if (seat < 0 && last != null && last < seated.length && seated[last] == null) seat = last;
        // Only players and crew may be given the helm seat.
        for (int i = passenger instanceof Player || ShipCrews.isCrew(passenger) ? 0 : 1; seat < 0 && i < seated.length; i++) {
            if (seated[i] == null) seat = i;
        }
        // When every seat is taken the rider goes unrecorded, and the synced ids show them in no
        // seat.
        if (seat >= 0) seated[seat] = id;
        syncSeats();
    }

    @Override
    protected void m_20351_(Entity passenger) {
        super.m_20351_(passenger);
        if (m_9236_().f_46443_) return;
        boolean helm = false;
        for (int i = 0; i < seated.length; i++) {
            // Remembers the seat for the next mount, and notes whether it was the helm.
            if (passenger.m_20148_().equals(seated[i])) { seated[i] = null; lastSeat.put(passenger.m_20148_(), i); helm |= i == 0; }
        }
        syncSeats();
        if (helm) FailSoft.run(FEATURE, "giving back a ship's talisman", () -> returnKey(passenger));
        // When the helm is left and nobody controls the ship, its recent way becomes drift.
        if (helm && m_6688_() == null) FailSoft.run(FEATURE, "taking up a ship's drift as its pilot leaves", this::takeUpDrift);
    }

    /**
     * A seat whose uuid matches no current rider is sent as 0.
     */
    private void syncSeats() {
        int[] ids = new int[seated.length];
        for (int i = 0; i < seated.length; i++) {
            if (seated[i] == null) continue;
            for (Entity e : m_20197_()) if (seated[i].equals(e.m_20148_())) ids[i] = e.m_19879_();
        }
        CompoundTag tag = new CompoundTag();
        tag.m_128385_(SAT, ids);
        f_19804_.m_135381_(SEATS, tag);
    }

    @Override
    protected boolean m_7310_(Entity passenger) {
        // Capacity by kind comes first; after it, only players, crew and owned creatures may ride.
        if (!ShipFleet.Rules.seatFree(kind, m_20197_().size())) return false;
        if (passenger instanceof Player) return true;
        if (ShipCrews.isCrew(passenger)) return true;
        return passenger instanceof LivingEntity beast && KinOwners.owned(beast);
    }

    public boolean shouldRiderSit() { return !EscapeBoats.lies(kind); }

    @Override
    protected void m_19956_(Entity passenger, Entity.MoveFunction move) {
        if (!m_20363_(passenger)) return;
        int i = seatOf(passenger);
        // The seat index is clamped, so even a bad index places the rider at some seat.
        double[] seat = ShipDeck.seat(shape.seats.get(Math.max(0, Math.min(i, shape.seats.size() - 1))));
        double[] at = toWorldOffset(seat[0], seat[1]
                + (ShipCrews.sitsLikeAPerson(passenger) ? SIT : STAND), seat[2]);
        move.m_20372_(passenger, m_20185_() + at[0], m_20186_() + at[1], m_20189_() + at[2]);
        // The pilot turns the ship themselves; everyone else is turned along with it.
        if (i > 0 && turned != 0) {
            passenger.m_146922_(passenger.m_146908_() + turned);
            passenger.m_5616_(passenger.m_6080_() + turned);
        }
        // The rider's body faces the ship's yaw.
        if (passenger instanceof LivingEntity seated) seated.m_5618_(m_146908_());
        // Clears the fall distance so riding never builds one up.
        passenger.m_183634_();
    }

    /** The seat a rider left, on the server once they are off. */
    private int seatLeft(Entity passenger) {
        // Once removed, a rider's uuid is gone from seated, so lastSeat holds the seat they left.
        if (!m_9236_().f_46443_ && !m_20363_(passenger)) {
            Integer last = lastSeat.get(passenger.m_20148_());
            if (last != null) return last;
        }
        return seatOf(passenger);
    }

    /** Stands a rider up beside their seat, else beside the hull, else on top of it. */
    public Vec3 m_7688_(LivingEntity passenger) {
        // The deck by their seat is tried first.
        double[] up = standUpAt(passenger, Math.max(0, seatLeft(passenger)));
        if (up != null) return new Vec3(up[0], up[1], up[2]);
        // Next, beside the hull on either side: half the box width plus the rider's width out,
        // turned by the yaw.
        double out = kind.boxSide() / 2.0 + passenger.m_20205_();
        for (int side : new int[]{1, -1}) {
            Vec3 beside = new Vec3(side * out, 0, 0)
                    .m_82524_(-m_146908_() * Mth.f_14136_)
                    .m_82549_(m_20182_());
            BlockPos pos = BlockPos.m_274446_(beside);
            Vec3 safe = DismountHelper.m_38441_(passenger.m_6095_(), m_9236_(), pos, true);
            if (safe != null) return safe;
        }
        // As a last resort, the top of its bounding box above its centre.
        return new Vec3(m_20185_(), m_20191_().f_82292_, m_20189_());
    }

    /** Where a rider can stand up on the deck near a seat, or null when there is nowhere. */
    public double[] standUpAt(LivingEntity passenger, int seatIndex) {
        if (shape.seats.isEmpty() || seatIndex < 0) return null;
        double[] seat = ShipDeck.seat(shape.seats.get(Math.min(seatIndex, shape.seats.size() - 1)));
        double wide = passenger.m_20205_();
        // Uses the standing height even if the rider is crouched or seated.
        double tall = passenger.m_6972_(Pose.STANDING).f_20378_;
        double[] at = ShipDeck.standUp(shape, body(), seat, wide, tall, STAND_UP);
        if (at == null) return null;
        // Lifted 0.1 so the feet clear the deck.
        double[] w = toWorldOffset(at[0], at[1] + 0.1, at[2]);
        return ShipDeck.placeFor(frameNow(), new double[]{m_20185_() + w[0], m_20186_() + w[1], m_20189_() + w[2]}, tall);
    }

    /**
     * How far from a seat standUp may search for room.
     */
    private static final double STAND_UP = ShipFleet.Rules.size(2) + 0.5;

    private static final float THUD_LOUD = 2, THUD_PITCH = 0.5f;

    @Override
    public void m_8119_() {
        super.m_8119_();
        // The first pilot of a ship with no talisman is issued one.
        if (!m_9236_().f_46443_ && talisman() == null && pilot() instanceof ServerPlayer first) {
            FailSoft.run(FEATURE, "giving a ship's control talisman", () -> issueTalisman(first));
        }
        if (!m_9236_().f_46443_) FailSoft.run(FEATURE, "setting a ship's talisman in its ignition", this::keepIgnition);
        // Runs on both sides; fly itself splits the work by side.
        FailSoft.run(FEATURE, "flying a ship", this::fly);
        FailSoft.run(FEATURE, "holding a ship at the void's reach", () -> VoidReach.hold(this));
        FailSoft.run(FEATURE, "working a ship's modules", systems::tick);
        if (!m_9236_().f_46443_) FailSoft.run("Ship escorts", "keeping a ship's escorts", () -> ShipEscorts.tick(this));
        // Every twentieth tick, so once a second.
        if (!m_9236_().f_46443_ && f_19797_ % 20 == 0) FailSoft.run(FEATURE, "a ship's full power for a creative pilot", this::creativePower);
        if (!m_9236_().f_46443_ && f_19797_ % 20 == 0) FailSoft.run(FEATURE + "' air", "a ship's air, a second",
                () -> ShipAir.breathe(this));
        // The server logs the ship; a client marks it seen for the escort view.
        if (!m_9236_().f_46443_) FailSoft.run(FEATURE, "writing a ship into the ships' log", () -> ShipLog.note(this));
        else ShipEscorts.seen(this);
    }

    private void fly() {
        // Saved before anything turns, so attitude(partial) interpolates just this tick's change.
        attitudeO = attitude;
        tickLerp();
        // awake climbs to 40 while powered and drops straight to 0 without power. hover settles
        // for the first 20 ticks.
        awake = powered() ? Math.min(awake + 1, 40) : 0;
        // Only the side controlling the motion steers: the pilot's client, or the server when no
        // client steers.
        if (m_6109_()) {
            Entity pilot = m_6688_();
            // Turns any way noted while uncontrolled into drift. It does nothing once wayNow is
            // cleared.
            takeUpDrift();
            // Helm input is read only on the client, so the server steers with no input.
            Helm h = pilot instanceof Player p && m_9236_().f_46443_ ? helm.apply(p) : Helm.NONE;
            Vec3 v = steer(h, pilot != null);
            // Light bridge lanes may carry a piloted ship.
            if (pilot != null) v = LightBridgeLanes.carry(this, v);
            keepUpright();
            // The step to take and the motion to keep, after meeting other ships.
            double[] met = meetShips(v);
            // After a clash, the motion kept can differ from the step taken.
            m_20256_(new Vec3(met[3], met[4], met[5]));
            Vec3 step = EscapeBoats.step(this, new Vec3(met[0], met[1], met[2]));
            // guard applies only while collisions are on.
            m_6478_(MoverType.SELF, f_19794_ ? step : guard(step));
            // The server publishes the attitude; the pilot's client sends its own instead.
            if (!m_9236_().f_46443_) publishAttitude();
            else if (pilot instanceof Player) tellAttitude();
        } else {
            // Not steered here, so the motion is zeroed and the position comes from the server.
            m_20256_(Vec3.f_82478_);
            keepWay();
            handRolled = false;
            // The server rights an idle ship outside open space and publishes the result.
            if (!m_9236_().f_46443_ && !free()) { keepUpright(); publishAttitude(); }
            if (m_9236_().f_46443_) {
                // The client eases toward the synced attitude by one turn step per tick.
                double[] told = syncedAttitude();
                attitude = ShipAttitude.toward(attitude, told,
                        ShipFlight.turnStep(kind.turn, ShipAttitude.apart(attitude, told)));
            }
        }
        // The client eases the visuals. The server keeps the books, mends, levels and marks deck
        // walkers.
        if (m_9236_().f_46443_) look(); else { keep(); bloom(); keepLevelling(); DeckWalkers.flew(this); }
        if (!m_9236_().f_46443_) FailSoft.run(FEATURE, "keeping a crewed ship's watch", this::keepCrew);
        // The struck flash counts down to zero.
        if ((Integer) f_19804_.m_135370_(HURT) > 0) f_19804_.m_135381_(HURT, (Integer) f_19804_.m_135370_(HURT) - 1);
        m_20101_();
    }

    /** The motion it wants this tick: descending, docking, on a course, at the pilot's hand, or left to itself. */
    private Vec3 steer(Helm h, boolean piloted) {
        // Descent runs only on the server and takes over every other kind of steering.
        if (descending() && !m_9236_().f_46443_) {
            turned = 0;
            Vec3 down = FailSoft.get("A ship coming down onto a world", "bringing a ship down onto a world",
                    this::steerDescent, null);
            if (down != null) return down;
            // A null step, including a failed one, ends the descent and falls through to ordinary
            // steering.
            endDescent();
        }
        boolean space = free();
        Vec3 v = m_20184_();
        // kind.ease is in thousandths: 100 eases a tenth of the way each tick.
        double ease = kind.ease / 1000.0;
        turned = 0;
        if (!space) {
            // Outside open space, the motion is first held within air pace.
            double[] held = ShipFlight.held(v.f_82479_, v.f_82480_, v.f_82481_, ShipFleet.Rules.airPace(kind, true) / 20.0);
            v = new Vec3(held[0], held[1], held[2]);
        }
        if (docking() && !m_9236_().f_46443_) return steerDock();
        if (onCourse() && !m_9236_().f_46443_) {
            if (started()) return steerCourse(v, ease);
            // A course whose talisman is not started ends, and ordinary steering goes on.
            endCourse(".course_no_key");
        }
        // Levelling runs only in powered, started flight in open space.
        boolean levels = space && powered() && started() && levelling();
        // levelled is true only on the tick levelling stops.
        boolean levelled = wasLevelling && !levels;
        wasLevelling = levels;
        if (levels || !space || !piloted) handRolled = false;
        if (levels) levelStep();
        // On that tick it snaps the last little way onto the target.
        if (levelled && space && powered()) settleLevel();
        // The client centres the pilot's look again.
        if (levelled && m_9236_().f_46443_) steered.look(0, 0);
        // holdsCourse decides from open space, the spirit and whether any input is given. When it
        // says so, the motion is kept unchanged.
        if (piloted && powered() && ShipFleet.Rules.holdsCourse(space, spirited(),
                h.forward() != 0 || h.strafe() != 0 || h.up() || h.down())) return v;
        if (piloted && powered()) {
            // In air with no input, a powered ship hovers.
            if (!space && h.forward() == 0 && h.strafe() == 0 && !h.up() && !h.down()) return hover(v, ease);
            // Per-second pace turned into a per-tick step.
            double pace = (space ? ShipVoidPace.of(this, h.boost()) : ShipFleet.Rules.airPace(kind, h.boost())) / 20.0;
            // Outside space, descent is capped at 0.5 a tick: a pace of 0.8 sinks 0.5.
            double rise = h.up() ? pace : h.down() ? -(space ? pace : Math.min(pace, 0.5)) : 0;
            if (space) {
                // While levelling, or on the tick it ends, the pilot's look does not turn the
                // ship.
                if (!levels && !levelled) {
                    float was = m_146908_();
                    // steer returns the new attitude in its first four entries and the look it
                    // could not yet follow in entries 4 and 5.
                    double[] r = ShipAttitude.steer(attitude, h.lookYaw(), h.lookPitch(), kind.turn / 20.0);
                    attitude = new double[]{r[0], r[1], r[2], r[3]};
                    double[] aim = ShipAttitude.lookInWorld(attitude, r[4], r[5]);
                    boolean rolling = h.roll() != 0;
                    if (rolling) {
                        attitude = ShipAttitude.roll(attitude, Math.signum(h.roll()) * kind.turn / 20.0);
                        handRolled = true;
                    }
                    // Once rolled by hand, the gyro leaves the roll alone.
                    double[] righted = handRolled ? attitude : gyro(attitude);
                    // If nothing was trimmed or rolled, the leftover look stands. Otherwise it is
                    // worked out again in the righted frame.
                    double[] l = righted == attitude && !rolling ? new double[]{r[4], r[5]}
                            : ShipAttitude.lookInShip(righted, aim[0], aim[1]);
                    attitude = righted;
                    if (m_9236_().f_46443_) steered.look(l[0], l[1]);
                    m_146922_(ShipAttitude.yawOf(attitude));
                    turned = Mth.m_14177_(m_146908_() - was);
                }
                double[] n = ShipAttitude.nose(attitude);
                double[] u = ShipAttitude.up(attitude);
                // The ship's right-hand axis in world terms.
                double[] s = toWorldOffset(1, 0, 0);
                // Strafing runs at half pace.
                Vec3 want = new Vec3(n[0], n[1], n[2]).m_82490_(h.forward() * pace)
                        .m_82549_(new Vec3(s[0], s[1], s[2]).m_82490_(h.strafe() * pace / 2.0))
                        .m_82549_(new Vec3(u[0], u[1], u[2]).m_82490_(rise));
                // Adrift, the motion builds under the drift rules, capped at full void pace,
                // instead of easing toward the wanted velocity.
                if (ShipFlight.adrift(space, dampened())) {
                    double[] d = ShipFlight.drifted(new double[]{v.f_82479_, v.f_82480_, v.f_82481_},
                            new double[]{want.f_82479_, want.f_82480_, want.f_82481_}, ease,
                            ShipVoidPace.of(this, true) / 20.0);
                    return new Vec3(d[0], d[1], d[2]);
                }
                // Eases by a share of ease of the gap between the current and the wanted motion.
                return v.m_82549_(want.m_82546_(v).m_82490_(ease));
            }
            // In air, the nose turns toward the look only while moving forward or sideways.
            if (h.forward() != 0 || h.strafe() != 0) {
                float step = Mth.m_14036_(Mth.m_14177_(h.lookYaw() - m_146908_()), -kind.turn / 20f, kind.turn / 20f);
                m_146922_(m_146908_() + step);
                turned = step;
            }
            float yaw = m_146908_() * Mth.f_14136_;
            // Forward and side come from yaw alone; pitch plays no part in air.
            Vec3 ahead = new Vec3(-Mth.m_14031_(yaw), 0, Mth.m_14089_(yaw));
            Vec3 side = new Vec3(-Mth.m_14089_(yaw), 0, -Mth.m_14031_(yaw));
            Vec3 want = ahead.m_82490_(h.forward() * pace).m_82549_(side.m_82490_(h.strafe() * pace / 2.0))
                    .m_82520_(0, rise, 0);
            return v.m_82549_(want.m_82546_(v).m_82490_(ease));
        }
        // With no pilot in open space it trims the roll while powered, then keeps drifting if
        // adrift or slows by ease.
        if (space) {
            if (powered() && !levels) {
                float was = m_146908_();
                attitude = gyro(attitude);
                m_146922_(ShipAttitude.yawOf(attitude));
                turned = Mth.m_14177_(m_146908_() - was);
            }
            return ShipFlight.adrift(space, dampened()) ? v : v.m_82490_(1 - ease);
        }
        // Unpowered and airborne outside space, it falls under the local pull while horizontal
        // motion decays.
        if (!powered() && !landed()) {
            return new Vec3(v.f_82479_ * (1 - ease), ShipFleet.Rules.fall(v.f_82480_, pullHere()), v.f_82481_ * (1 - ease));
        }
        if (powered()) return hover(v, ease);
        // Unpowered on the ground, vertical motion is zeroed.
        return v.m_82490_(1 - ease).m_82542_(1, landed() ? 0 : 1, 1);
    }

    /** Notes where it is every ten ticks while nobody here steers it. */
    private void keepWay() {
        if (wayNow == null) {
            wayNow = new double[]{m_20185_(), m_20186_(), m_20189_()};
            wayTicks = 0;
            wayBefore = null;
        }
        // Every ten ticks the older point is replaced, so the drift is measured over ten to
        // nineteen ticks.
        if (++wayTicks >= 10) {
            wayBefore = wayNow;
            wayBeforeTicks = wayTicks;
            wayNow = new double[]{m_20185_(), m_20186_(), m_20189_()};
            wayTicks = 0;
        }
    }

    /** Sets the drift it was carried along at as its motion, when it is adrift. */
    private void takeUpDrift() {
        if (wayNow == null) return;
        double[] from = wayBefore != null ? wayBefore : wayNow;
        // With wayBeforeTicks 10 and wayTicks 4, the two points are fourteen ticks apart.
        int ticks = wayBefore != null ? wayBeforeTicks + wayTicks : wayTicks;
        wayNow = null;
        wayBefore = null;
        wayTicks = 0;
        // Cleared first, so a ship that is not adrift still forgets the way.
        if (!adrift()) return;
        double[] v = ShipFlight.carried(from, new double[]{m_20185_(), m_20186_(), m_20189_()}, ticks,
                ShipVoidPace.of(this, true) / 20.0);
        m_20334_(v[0], v[1], v[2]);
    }

    /** Outside open space, rights it a step at a time unless it keeps its lie. */
    private void keepUpright() {
        if (free()) return;
        if (ShipPlane.Rules.keepsLie(false, m_6688_() != null, onCourse(), docking(), landed(),
                !m_9236_().f_46443_ && ShipPlaneSettings.parkedKeepsLie())) return;
        // Steps upright by turn/20 per tick. The fifth entry is the yaw to take.
        double[] u = ShipAttitude.upright(attitude, m_146908_(), kind.turn / 20.0, 0.1);
        attitude = new double[]{u[0], u[1], u[2], u[3]};
        m_146922_((float) u[4]);
    }

    public double[] meetingBox() {
        return ShipMeeting.box(m_20185_(), m_20186_(), m_20189_(), attitude, ShipHull.around(body(), 0.0));
    }

    /** The step to take and the motion to keep, after meeting the ships about it. */
    private double[] meetShips(Vec3 v) {
        // ShipClashes gets the first say. Only when it answers null or fails does the plain box
        // meeting run.
        double[] clash = FailSoft.get("Ships meeting ships", "a ship meeting the ships about it",
                () -> ShipClashes.meet(this, v), null);
        if (clash != null) return clash;
        // Both halves equal: take the step that was asked and keep that motion.
        double[] asked = {v.f_82479_, v.f_82480_, v.f_82481_, v.f_82479_, v.f_82480_, v.f_82481_};
        List<VoidShip> ships = ShipHulls.of(m_9236_());
        // With only one ship in the level there is nothing to meet.
        if (ships.size() < 2) return asked;
        List<double[]> others = new ArrayList<>();
        for (VoidShip s : ships) {
            if (s == this || s.m_213877_()) continue;
            // Others count if within half the sum of both box lengths, plus this tick's motion,
            // plus MEET_MARGIN.
            double reach = (kind.boxLength() + s.kind.boxLength()) / 2.0 + v.m_82553_() + MEET_MARGIN;
            if (s.m_20280_(this) <= reach * reach) others.add(s.meetingBox());
        }
        if (others.isEmpty()) return asked;
        return ShipMeeting.resolve(meetingBox(), new double[]{v.f_82479_, v.f_82480_, v.f_82481_}, others);
    }

    /** Sends the pilot's attitude to the server once it has turned far enough from what was last sent. */
    private void tellAttitude() {
        if (!free()) return;
        // Sends only after the attitude has turned more than 0.1 since the last send.
        if (attitudeSent != null && ShipAttitude.apart(attitudeSent, attitude) <= 0.1) return;
        attitudeSent = attitude;
        ShipNetwork.sendToServer(new ShipNetwork.Attitude(m_19879_(), (float) attitude[0], (float) attitude[1],
                (float) attitude[2], (float) attitude[3]));
    }

    /** Hovers over the ground with a gentle bob, settling down while its engines wake. */
    private Vec3 hover(Vec3 v, double ease) {
        double up;
        if (awake < 20) {
            up = landed() ? 0 : -0.1;
        } else {
            double gap = groundGap();
            double bob = ShipFleet.Rules.bob(f_19797_);
            // With no ground in reach it only bobs, by the next tick's bob less this one's.
            // Otherwise hoverStep works from the gap.
            up = Double.isNaN(gap) ? ShipFleet.Rules.bob(f_19797_ + 1) - bob : ShipFleet.Rules.hoverStep(gap, bob);
        }
        return new Vec3(v.f_82479_ * (1 - ease), up, v.f_82481_ * (1 - ease));
    }

    private double groundGap() {
        // Measured again every ten ticks, or after moving more than a block.
        if (gapAt == null || ++gapAge >= 10 || m_20182_().m_82557_(gapAt) > 1.0) {
            gapAge = 0;
            gapAt = m_20182_();
            gapSeen = readGround();
        }
        // Adds the height change since measuring: 2.0 measured, now 0.5 higher, gives 2.5.
        return gapSeen + (m_20186_() - gapAt.f_82480_);
    }

    /** The clear drop under it, found by halving; NaN when there is no ground within reach. */
    private double readGround() {
        AABB box = m_20191_();
        double most = 3.0;
        // Nothing within three blocks gives NaN.
        if (m_9236_().m_45756_(this, below(box, most))) return Double.NaN;
        double clear = 0;
        double met = most;
        // Keeps clear as the deepest free drop and met as the shallowest blocked one, halving the
        // interval each pass.
        for (int i = 0; i < GAP_HALVINGS; i++) {
            double mid = (clear + met) / 2.0;
            if (m_9236_().m_45756_(this, below(box, mid))) clear = mid;
            else met = mid;
        }
        return clear;
    }

    /**
     * A thin box under the hitbox, reaching down by `down` from its bottom.
     */
    private static AABB below(AABB box, double down) {
        return new AABB(box.f_82288_, box.f_82289_ - down, box.f_82290_, box.f_82291_, box.f_82289_, box.f_82293_);
    }

    public boolean descending() { return f_19804_.m_135370_(DESCENT); }

    public void startDescent() {
        if (m_9236_().f_46443_) return;
        // Lays it level at its current yaw before the descent starts.
        laidAt(m_146908_());
        f_19804_.m_135381_(DESCENT, true);
        descentSince = m_9236_().m_46467_();
        descentAsked = 0;
        m_20256_(Vec3.f_82478_);
    }

    public void endDescent() {
        if (m_9236_().f_46443_) return;
        f_19804_.m_135381_(DESCENT, false);
        m_20256_(Vec3.f_82478_);
    }

    /** Brings it straight down toward the ground under it, ending when it gets there, stops, or takes too long. */
    private Vec3 steerDescent() {
        long now = m_9236_().m_46467_();
        if (SpaceDescent.Rules.overdue(now, descentSince) || !(m_9236_() instanceof ServerLevel server)) {
            endDescent();
            return Vec3.f_82478_;
        }
        // stopped means the last asked step was downward and the ship hit something vertically.
        boolean stopped = descentAsked < 0 && f_19863_;
        double ground = SpaceDescent.groundUnder(server, m_20185_(), m_20189_(),
                SpaceDescent.Rules.reach(Math.max(kind.boxSide(), kind.boxLength())));
        // With no ground found it waits without moving and resets the asked step.
        if (Double.isNaN(ground)) { descentAsked = 0; return Vec3.f_82478_; }
        double y = m_20186_();
        double stop = SpaceDescent.Rules.stop(ground, SpaceDescentSettings.overGround());
        // Steps down toward the stop height until it is there or stopped, then ends.
        if (!stopped && !SpaceDescent.Rules.there(y, stop)) {
            double next = SpaceDescent.Rules.step(y, stop, SpaceDescent.Rules.perTick(SpaceDescentSettings.pace()));
            descentAsked = next - y;
            return new Vec3(0, descentAsked, 0);
        }
        endDescent();
        return Vec3.f_82478_;
    }

    /** Softens a powered fall and holds it back when either end of the hull would run into something. */
    private Vec3 guard(Vec3 v) {
        // Powered flight in air softens falls, except while descending.
        if (!free() && powered() && !descending()) v = new Vec3(v.f_82479_, ShipFleet.Rules.softFall(v.f_82480_), v.f_82481_);
        double half = kind.boxLength() / 2.0;
        float yaw = m_146908_() * Mth.f_14136_;
        Vec3 ahead = new Vec3(-Mth.m_14031_(yaw), 0, Mth.m_14089_(yaw));
        double mid = kind.boxHeight() / 2.0;
        for (int end : new int[]{1, -1}) {
            Vec3 tip = m_20182_().m_82549_(ahead.m_82490_(end * half)).m_82520_(0, mid, 0);
            // Each probe sits at one end of the hull, at mid-height, shifted by the horizontal
            // motion.
            AABB probe = new AABB(tip, tip).m_82377_(PROBE, mid * 0.5, PROBE).m_82386_(v.f_82479_, 0, v.f_82481_);
            // Any blocked probe drops the horizontal motion and keeps only the vertical.
            if (!m_9236_().m_45756_(this, probe)) return new Vec3(0, v.f_82480_, 0);
        }
        return v;
    }

    /** The server's bookkeeping after it moved: pace checks, crashes, burning qi, warding, the ramp, feeding and landing. */
    private void keep() {
        double dx = m_20185_() - lastX, dy = m_20186_() - lastY, dz = m_20189_() - lastZ;
        // No distance is counted on the very first tick.
        double moved = lastSet ? Math.sqrt(dx * dx + dy * dy + dz * dz) : 0;
        boolean space = free();
        boolean freeMove = ShipFlight.freeMove(space, lastSet && VoidSpaceWorlds.openAt(m_9236_(), lastX, lastY, lastZ));
        // The best pace allowed, taking the faster of here and the last place when moving in open
        // space.
        double bestNow = freeMove
                ? Math.max(ShipVoidPace.of(this, true), ShipVoidPace.at(kind, true, crewed, lastX, lastY, lastZ)) / 20.0
                : ShipFleet.Rules.airPace(kind, true) / 20.0;
        // A pilot's client may not move it faster than it can fly; what went past that is pulled back.
        if (m_6688_() instanceof ServerPlayer pilot && lastSet && moved <= ShipFlight.leapOf(bestNow)) {
            // The budget refills by most and is spent by distance moved. When it goes below zero,
            // the ship is put back along its line to the allowed distance and the pilot's client
            // is sent the corrected place.
            double most = ShipFlight.mostStepOf(bestNow);
            double before = paceBudget;
            paceBudget = ShipFlight.left(paceBudget, most, moved);
            if (paceBudget < 0) {
                double may = ShipFlight.allowed(before, most);
                double[] at = ShipFlight.heldTo(lastX, lastY, lastZ, m_20185_(), m_20186_(), m_20189_(), may);
                paceBudget = 0;
                m_6021_(at[0], at[1], at[2]);
                pilot.f_8906_.m_9829_(new ClientboundMoveVehiclePacket(this));
                moved = may;
            }
        }
        // After a crash, twenty ticks pass before another can hurt the hull.
        if (crashRest > 0) crashRest--;
        // A crash needs riders, a horizontal collision and a slowdown from last tick's pace.
        if (crashRest == 0 && moved > 0 && m_20197_().size() > 0 && f_19862_ && lastPace > moved) {
            // The loss comes from last tick's pace in blocks per second.
            int loss = ShipFleet.Rules.crash(lastPace * 20);
            if (loss > 0) { hurtHull(loss); crashRest = 20; }
        }
        // Movement input from the pilot ends a course.
        if (onCourse() && pilot() instanceof ServerPlayer hands && (hands.f_20902_ != 0 || hands.f_20900_ != 0)) {
            endCourse(".course_taken");
        }
        // Movement input on the way in casts off a dock that is not yet fast.
        if (docking() && !docked() && pilot() instanceof ServerPlayer hands
                && (hands.f_20902_ != 0 || hands.f_20900_ != 0)) {
            castOff(".dock.taken");
        }
        // Crewed ships never burn, and nor does a ship at rest or unpowered.
        boolean underWay = !crewed && !ShipFleet.Rules.atRest(moved) && powered()
                && (m_6688_() != null || onCourse() || docking() || adrift());
        if (underWay) {
            burnMoved += moved;
            burnTicks++;
        }
        if (++burnLook >= 20) {
            int drawing = 0;
            if (burnTicks > 0) {
                double cruise = (freeMove ? ShipVoidPace.of(this, false) : ShipFleet.Rules.airPace(kind, false)) / 20.0;
                // The average distance per under-way tick.
                double pace = burnMoved / burnTicks;
                int share = ShipRunSettings.burnBySpeed() ? ShipFleet.Rules.burnShare(pace, cruise)
                        : ShipFleet.Rules.burnShareFlat(pace > cruise * BOOSTING);
                long perMinute = ShipThemes.Rules.burned(ShipThemes.of(kind), kind.burn, space);
                // Gives the qi to take now, and the fraction carried to the next second.
                long[] b = ShipFleet.Rules.burnBy(perMinute, burnCarry, burnTicks, share, ShipRunSettings.burnPercent());
                burnCarry = b[1];
                if (b[0] > 0) {
                    setQi(qi() - b[0]);
                    if (qi() <= 0) tellAboard(KEY + ".spent");
                }
                // The shown draw scales the rate by the share of the second under way: 10 of 20
                // ticks shows half.
                drawing = ShipFleet.Rules.drawTenths(ShipFleet.Rules.burnAt(perMinute, share,
                        ShipRunSettings.burnPercent()) * burnTicks / 20L);
            }
            if (f_19804_.m_135370_(DRAW) != drawing) f_19804_.m_135381_(DRAW, drawing);
            burnLook = 0;
            burnTicks = 0;
            burnMoved = 0;
        }
        if (++wardLook >= 20) {
            wardLook = 0;
            // Capped before multiplying by ten, so 214748364 × 10 = 2147483640 still fits in an
            // int.
            int warded = (int) Math.min(214748364L, wardSpent) * 10;
            wardSpent = 0;
            if (f_19804_.m_135370_(WARDED) != warded) f_19804_.m_135381_(WARDED, warded);
        }
        if (++rampLook >= 10) {
            rampLook = 0;
            // Copied to a local that the lambda can capture.
            double sinceLast = moved;
            FailSoft.run(FEATURE, "letting a ship's ramp down or drawing it up", () -> watchRamp(space, sinceLast));
        }
        // Once a second: fuel from slot 1, the hold, energy blocks when at rest, and oxygen.
        if (++fuelLook >= FUEL_LOOK_TICKS) {
            fuelLook = 0;
            feedFromFittings();
            feedFromHold();
            if (ShipFleet.Rules.atRest(moved)) dock();
            boolean still = ShipFleet.Rules.atRest(moved);
            FailSoft.run(FEATURE + "' air", "a ship's air from oxygen", () -> ShipOxygen.feed(this, still));
        }
        boolean nowLanded = landed();
        // A landing sound plays only on the transition to landed, and not in open space.
        if (nowLanded && !wasLanded && !space) {
            boolean hard = ShipFleet.Rules.hard(dy);
            m_9236_().m_6263_(null, m_20185_(), m_20186_(), m_20189_(),
                    hard ? SoundEvents.f_11908_ : SoundEvents.f_12633_, SoundSource.NEUTRAL, hard ? THUD_LOUD : 1.0f,
                    hard ? THUD_PITCH : 0.6f);
        }
        wasLanded = nowLanded;
        // Riders and the ship carry no fall distance.
        for (Entity e : m_20197_()) e.m_183634_();
        m_183634_();
        // Stored last, so next tick's difference covers exactly one tick's move.
        lastPace = moved;
        lastX = m_20185_();
        lastY = m_20186_();
        lastZ = m_20189_();
        lastSet = true;
    }

    /** Lets the ramp down for those near its foot who may use it while it rests on the ground, and draws it up otherwise. */
    private void watchRamp(boolean space, double moved) {
        if (shape.ramp == null) return;
        // In space, while moving, or on a course, the ramp is drawn up.
        if (space || !ShipFleet.Rules.atRest(moved) || onCourse()) { setRamp(false); return; }
        // The ramp's foot in world terms, from its place in the shape and half its step length.
        double[] foot = ShipDeck.toWorld(ShipFleet.Rules.size(shape.ramp.x())
                - ShipFleet.Rules.size(ShipFleet.measure(kind).rampSteps()) / 2.0, 0,
                ShipFleet.Rules.size(shape.ramp.z()), m_146908_());
        double fx = m_20185_() + foot[0], fy = m_20186_(), fz = m_20189_() + foot[2];
        // Near means within ten blocks of the foot plus half the ramp's length.
        double near = 10.0 + ShipFleet.Rules.size(ShipFleet.measure(kind).rampSteps()) / 2.0;
        boolean anyone = false, wants = false;
        // Riders do not count. Anyone near who meets the rank rule lowers the ramp.
        int foundation = CultivationLink.foundationRank();
        for (Player p : m_9236_().m_6907_()) {
            if (p.m_5833_() || m_20363_(p) || p.m_20275_(fx, fy, fz) > near * near) continue;
            anyone = true;
            if (ShipFleet.Rules.rampFor(CultivationLink.rank(p), foundation, ShipCrews.rampForAll())) wants = true;
        }
        // Someone near but not allowed leaves the ramp as it is; nobody near draws it up.
        if (wants) setRamp(true);
        else if (!anyone) setRamp(false);
    }

    /**
     * Nothing in the base ship; being protected, it can be overridden by subclasses.
     */
    protected void feedFromHold() { }

    /**
     * Slot 1 feeds only while the core has room. Taking anything marks the fittings changed.
     */
    private void feedFromFittings() {
        ItemStack stack = fittings.m_8020_(1);
        if (stack.m_41619_() || qi() >= coreMost()) return;
        if (feed(stack, true)) fittings.m_6596_();
    }

    @Override
    public void m_142687_(Entity.RemovalReason reason) {
        // Only when killed on the server do the fittings and systems spill.
        if (!m_9236_().f_46443_ && reason == Entity.RemovalReason.KILLED) {
            for (int i = 0; i < fittings.m_6643_(); i++) m_19983_(fittings.m_8016_(i));
            systems.spill();
        }
        super.m_142687_(reason);
    }

    /** Draws energy from the blocks around it into its core, and the rest into its batteries. */
    private void dock() {
        // want adds the core's need to whatever the batteries can still take.
        long forCore = ShipModules.Rules.dockWant(coreMost(), qi());
        long want = forCore + ShipModules.Rules.dockForBatteries(forCore, systems.dockRoom());
        if (want <= 0) return;
        long got = 0;
        AABB box = m_20191_();
        Vec3 middle = box.m_82399_();
        // Every block in the hitbox grown by one on each side.
        for (BlockPos pos : BlockPos.m_121940_(BlockPos.m_274561_(box.f_82288_ - 1, box.f_82289_ - 1, box.f_82290_ - 1),
                BlockPos.m_274561_(box.f_82291_ + 1, box.f_82292_ + 1, box.f_82293_ + 1))) {
            if (got >= want) break;
            // Unloaded blocks are skipped.
            if (!m_9236_().m_46749_(pos)) continue;
            BlockEntity source = m_9236_().m_7702_(pos);
            if (source == null) continue;
            // The face pointing from the block toward the ship's middle.
            Direction face = Direction.m_122366_(middle.f_82479_ - (pos.m_123341_() + 0.5),
                    middle.f_82480_ - (pos.m_123342_() + 0.5), middle.f_82481_ - (pos.m_123343_() + 0.5));
            IEnergyStorage store = source.getCapability(ForgeCapabilities.ENERGY, face).resolve().orElse(null);
            if (store == null || !store.canExtract()) continue;
            // Energy is taken in whole hundreds, a hundred to a point of qi.
            long ask = (want - got) / 100L * 100L;
            // Simulated first, then only whole hundreds are taken: a need of 350 asks 300, and a
            // store that can give 250 yields 200.
            int can = store.extractEnergy((int) Math.min(Integer.MAX_VALUE, ask), true);
            int whole = can / 100 * 100;
            if (whole <= 0) continue;
            got += store.extractEnergy(whole, false);
        }
        // The core takes at most forCore. Whatever is left after the core's qi times 100 charges
        // the batteries.
        long qi = ShipFleet.Rules.dockQi(Math.min(got, forCore));
        long rest = got - qi * 100L;
        if (rest > 0) systems.dockCharge(rest);
        if (qi > 0) {
            setQi(qi() + qi);
            for (Entity e : m_20197_()) {
                if (e instanceof Player p) p.m_5661_(Component.m_237110_(KEY + ".docked", qi(), coreMost()), true);
            }
        }
    }

    /** Tells its riders and everyone walking its deck. */
    void tellAboard(String key, Object... args) {
        // Riders are told here. Deck walkers who also ride are skipped below, so nobody is told
        // twice.
        for (Entity e : m_20197_()) {
            if (e instanceof Player p) p.m_5661_(Component.m_237110_(key, args), true);
        }
        for (Player p : m_9236_().m_6907_()) {
            if (!m_20363_(p) && DeckWalkers.shipOf(p) == m_19879_()) p.m_5661_(Component.m_237110_(key, args), true);
        }
    }

    /** Client-side easing of doors, ramp, lights, bank, tilt and pace, and its trail. */
    private void look() {
        for (int i = 0; i < doorSwing.length; i++) {
            doorSwingO[i] = doorSwing[i];
            float want = (doorsOpen() & 1 << i) != 0 ? 1 : 0;
            doorSwing[i] += Mth.m_14036_(want - doorSwing[i], -DOOR_EASE, DOOR_EASE);
        }
        rampLowO = rampLow;
        rampLow += Mth.m_14036_((rampDown() ? 1 : 0) - rampLow, -RAMP_EASE, RAMP_EASE);
        boolean lit = powered();
        // On the first look a ship that is already powered shows fully lit, with no wake sound.
        if (!looked) {
            looked = true;
            if (lit) wokeAt = f_19797_ - 40;
        } else if (lit && !wasPowered) {
            wokeAt = f_19797_;
            m_9236_().m_7785_(m_20185_(), m_20186_(), m_20189_(), SoundEvents.f_11736_, SoundSource.NEUTRAL,
                    ShipFleet.Rules.humVolume(VoidIncursionClientConfig.shipHum(), 1.0f), WAKE_PITCH, false);
        }
        wasPowered = lit;
        litO = this.lit;
        this.lit += Mth.m_14036_((lit ? 1 : 0) - this.lit, -LIT_EASE, LIT_EASE);
        bankO = bank;
        tiltO = tilt;
        paceO = pace;
        // Remote ships take their yaw change from the old yaw; locally steered ones use turned.
        float yawTurn = m_6109_() ? turned : Mth.m_14177_(m_146908_() - f_19859_);
        if (!m_6109_()) turned = yawTurn;
        // The bank eases a fifth of the way each tick.
        bank += (ShipFleet.Rules.bank(yawTurn) - bank) * 0.2f;
        Vec3 moved = new Vec3(m_20185_() - f_19854_, m_20186_() - f_19855_, m_20189_() - f_19856_);
        boolean space = free();
        double best = (space ? ShipVoidPace.of(this, true) : ShipFleet.Rules.airPace(kind, true)) / 20.0;
        // Share of the best pace, from 0 to 1. The floor of 0.001 keeps the division defined.
        float share = (float) Math.min(1.0, moved.m_82553_() / Math.max(0.001, best));
        pace += (share - pace) * 0.15f;
        double horizontal = Math.sqrt(moved.f_82479_ * moved.f_82479_ + moved.f_82481_ * moved.f_82481_);
        // Tilt follows the climb angle, with horizontal speed floored at 0.05 and the angle
        // clamped to ±20 degrees.
        float wantTilt = (float) Mth.m_14008_(Math.toDegrees(Math.atan2(moved.f_82480_, Math.max(horizontal, 0.05))),
                -MOST_TILT, MOST_TILT);
        // When nearly still, it aims level.
        if (horizontal < 0.01 && Math.abs(moved.f_82480_) < 0.01) wantTilt = 0;
        tilt += (wantTilt - tilt) * 0.1f;
        if (powered()) trail(space);
    }

    /** Steers in to its berth: first to a standoff before the receiver, then onto the berth itself. */
    private Vec3 steerDock() {
        BlockPos at = dockAt();
        if (at == null || !receiverStands(at)) { castOff(".dock.lost"); return Vec3.f_82478_; }
        if (docked()) return Vec3.f_82478_;
        if (!powered()) { castOff(".empty"); return Vec3.f_82478_; }
        if (!started()) return Vec3.f_82478_;
        // With no berth worked out yet, it only levels.
        if (dockBerth == null) { levelStep(); return Vec3.f_82478_; }
        // Leg 0 heads for a standoff in front of the receiver; leg 1 for the berth itself.
        double[] end = dockLeg == 0 ? ShipDock.Rules.standoff(dockBerth, dockFx, dockFz) : dockBerth;
        Vec3 to = new Vec3(end[0] - m_20185_(), end[1] - m_20186_(), end[2] - m_20189_());
        double left = to.m_82553_();
        double[] lie = ShipAttitude.ofYaw((float) dockBerth[3]);
        double apart = ShipAttitude.apart(attitude, lie);
        // Turns toward the berth's yaw at up to turn/20 per tick.
        attitude = ShipAttitude.toward(attitude, lie, Math.min(apart, kind.turn / 20.0));
        m_146922_(ShipAttitude.yawOf(attitude));
        apart = ShipAttitude.apart(attitude, lie);
        // Reaching the standoff switches legs and resets progress tracking.
        if (dockLeg == 0 && ShipDock.Rules.there(left)) { dockLeg = 1; dockStuck = 0; dockNearest = Double.MAX_VALUE; return Vec3.f_82478_; }
        if (dockLeg == 1 && ShipDock.Rules.fast(left, apart)) { makeFast(); return Vec3.f_82478_; }
        // Counts ticks without getting nearer than the best so far.
        dockStuck = ShipDock.Rules.stuck(dockStuck, left, dockNearest);
        dockNearest = Math.min(dockNearest, left);
        if (ShipDock.Rules.blocked(dockStuck)) { castOff(".dock.blocked"); return Vec3.f_82478_; }
        if (ShipDock.Rules.there(left)) return Vec3.f_82478_;
        // Steps toward the end of the leg by the rule's step for the distance left.
        return to.m_82490_(ShipDock.Rules.step(left) / left);
    }

    /** Whether the receiver still stands (an unloaded one is trusted), working out the berth from its facing the first time. */
    private boolean receiverStands(BlockPos at) {
        if (!m_9236_().m_46749_(at)) return true;
        BlockState state = m_9236_().m_8055_(at);
        // Anything but a receiver there means the receiver is gone.
        if (!(state.m_60734_() instanceof AnchorReceiverBlock)) return false;
        Direction facing = state.m_61143_(AnchorReceiverBlock.f_54117_);
        if (dockBerth == null) {
            dockFx = facing.m_122429_();
            dockFz = facing.m_122431_();
            double[] around = bodyAround();
            // The berth is worked from the receiver, its facing, the larger of two body bounds,
            // the deck height and the current yaw.
            dockBerth = ShipDock.Rules.berth(at.m_123341_(), at.m_123342_(), at.m_123343_(), dockFx, dockFz,
                    Math.max(Math.abs(around[0]), Math.abs(around[3])), deckTop(), m_146908_());
        }
        return true;
    }

    /** Sets it exactly on its berth and marks it docked. */
    private void makeFast() {
        m_6034_(dockBerth[0], dockBerth[1], dockBerth[2]);
        attitude = ShipAttitude.ofYaw((float) dockBerth[3]);
        m_146922_((float) dockBerth[3]);
        m_20256_(Vec3.f_82478_);
        f_19804_.m_135381_(DOCKED, true);
        // Published at once, since makeFast snaps the attitude.
        publishAttitude();
        m_9236_().m_6263_(null, m_20185_(), m_20186_(), m_20189_(),
                SoundEvents.f_11745_,
                SoundSource.NEUTRAL, 1.0f, 1.0f);
        tellAboard(KEY + ".dock.made_fast");
    }

    /** Ends levelling once it has come level. */
    private void keepLevelling() {
        autoLevel();
        if (!levelling()) return;
        // Levelling is switched off once the flight rules judge it close enough.
        if (ShipFlight.levelled(free(), powered(), ShipAttitude.apart(attitude, levelTarget()))) {
            f_19804_.m_135381_(LEVELLING, false);
        }
    }

    private long filmSeconds;

    /** Starts levelling by itself after it has sat still and unturned long enough. */
    private void autoLevel() {
        boolean may = free() && powered() && started() && !levelling() && !docking() && !onCourse()
                && ShipFleet.Rules.atRest(lastPace);
        // This local shadows the turned field; it only means the attitude moved from the snapshot.
        boolean turned = idleAttitude == null || ShipAttitude.apart(attitude, idleAttitude) > 0.1;
        idleTicks = ShipFlight.idle(idleTicks, may, turned);
        if (turned || !may) {
            idleAttitude = attitude.clone();
        }
        // Starts once the idle time set in the run settings has passed and the ship is not already
        // level.
        if (may && ShipFlight.autoLevels(ShipRunSettings.autoLevelSeconds(), idleTicks, ShipAttitude.apart(attitude, levelTarget()))) {
            idleTicks = 0;
            f_19804_.m_135381_(LEVELLING, true);
            tellAboard(KEY + ".levelling.auto",
                    Component.m_237115_(KEY + ".plane." + ShipFlight.planeName(levelPlane())));
        }
    }

    public int doorsOpen() { return (Integer) f_19804_.m_135370_(DOORS); }

    public boolean rampDown() { return (Boolean) f_19804_.m_135370_(RAMP); }

    /** Its solid body with the doors and ramp as they stand, rebuilt only when they change. */
    public List<double[]> body() {
        // The door bits, plus RAMP_BIT when the ramp is down, make the cache key.
        int state = doorsOpen() | (rampDown() ? RAMP_BIT : 0);
        if (body == null || state != bodyState) {
            body = ShipHull.body(shape, doorsOpen(), rampDown());
            bodyAround = ShipHull.around(body, 1.0);
            bodyState = state;
        }
        return body;
    }

    public double[] bodyAround() {
        // Makes sure the cache is current before handing out its bounds.
        body();
        return bodyAround;
    }

    /** Whether a point is inside its hull now or along its recent wake, or inside its air film. */
    public boolean airHolds(double x, double y, double z, double reach) {
        double[] around = bodyAround();
        // The current frame is checked first, then the air film, then each wake frame.
        if (ShipAir.Rules.inFrame(frameNow(), x, y, z, around, reach)) return true;
        if (inFilm(x, y, z)) return true;
        for (int i = 0; i < wake.size(); i++) {
            if (ShipAir.Rules.inFrame(wake.at(i), x, y, z, around, reach)) return true;
        }
        return false;
    }

    public int filmWide() {
        if (m_9236_().f_46443_) return ShipShield.Rules.widest(systemsTag().m_128451_("Film"));
        // At least 100, even if the setting is lower.
        return Math.max(100, Math.min(ShipShieldSettings.filmWidest(), systems.filmWide()));
    }

    public ShipShield.Shell film() {
        int wide = filmWide();
        // An ellipse with the same width on all three axes.
        return ShipShield.fit(kind, ShipModules.Settings.Shape.ELLIPSE, 0).sized(wide, wide, wide);
    }

    public boolean inFilm(double x, double y, double z) {
        // The point is turned into the ship's frame first.
        double[] l = ShipAttitude.toShip(attitude, x - m_20185_(), y - m_20186_(), z - m_20189_());
        return ShipShield.Rules.inside(ShipModules.Settings.Shape.ELLIPSE, l[0], l[1], l[2], film());
    }

    public double deckTop() {
        // Worked out once and cached; NaN marks it as not yet known.
        if (Double.isNaN(deckTop)) deckTop = ShipDeck.blocks(ShipFleet.measure(kind).deckTop());
        return deckTop;
    }

    private double deckTop = Double.NaN;

    /** Whether its shield lets something through: creative and spectating players, its escorts and crew always, and others by its talisman. */
    public boolean shieldLets(Entity e) {
        if (e instanceof Player p) {
            if (p.m_7500_() || p.m_5833_()) return true;
            UUID id = talisman();
            // No talisman, or a settings bit set, lets every player through.
            if (id == null || (systems.settings() & 0x40000) != 0) return true;
            if (p.m_20148_().equals(keeper) || ShipTalismanItem.carries(p, id)) return true;
            // Keyed with no keeper recorded lets any player through.
            return keeper == null && keyed();
        } else if (ShipEscorts.shipOf(e) == this || ShipCrews.isCrew(e)) {
            return true;
        }
        // Owned creatures go by their owner's pass, following the chain of owners. A creature that
        // owns itself is refused.
        return e instanceof OwnableEntity owned
                && owned.m_269323_() != null && owned.m_269323_() != e && shieldLets(owned.m_269323_());
    }

    /** Sets the pilot's talisman in the ignition, or tells them it is missing. */
    private void keepIgnition() {
        if (!(pilot() instanceof ServerPlayer p)) { ignitionPilot = null; return; }
        // fresh is true on the first tick a new pilot holds the helm.
        boolean fresh = !p.m_20148_().equals(ignitionPilot);
        ignitionPilot = p.m_20148_();
        UUID id = talisman();
        // Moves the talisman from the pilot into an empty ignition when they carry it.
        if (id != null && ShipTalisman.keyGoesIn(fittings.m_8020_(3).m_41619_(), ShipTalismanItem.carries(p, id))) {
            ItemStack key = ShipTalismanItem.takeFrom(p, id);
            if (!key.m_41619_()) {
                fittings.m_6836_(3, key);
                // The player who set it in becomes the keeper, whom shieldLets always admits.
                keeper = p.m_20148_();
                ShipTalismanWay.keptBy(key, keeper);
                m_9236_().m_6263_(null, m_20185_(), m_20186_(), m_20189_(), SoundEvents.f_11736_,
                        SoundSource.NEUTRAL, 0.6f, 1.4f);
                p.m_5661_(Component.m_237110_(KEY + ".key.in", m_5446_()), true);
                return;
            }
        }
        // Once started, there is no need to nag the pilot.
        if (started()) return;
        boolean pressing = p.f_20902_ != 0 || p.f_20900_ != 0;
        // && binds tighter than ||: the message shows for a fresh pilot, or for one pressing to
        // move at most every 40 ticks.
        if (fresh || pressing && f_19797_ - noKeyTold >= 40) {
            noKeyTold = f_19797_;
            p.m_5661_(Component.m_237110_(KEY + ".key.none", m_5446_()), true);
        }
    }

    /** Hands the talisman back from the ignition to the pilot who left the helm, unless it is set to stay. */
    private void returnKey(Entity who) {
        if (!(who instanceof ServerPlayer p) || !isKey(fittings.m_8020_(3))) return;
        // Taking the key needs a living player who is still connected.
        boolean canTake = p.m_6084_() && !p.m_9232_();
        // When the key stays, only a player able to take it is told why.
        if (!ShipTalisman.keyReturns(keyLeft(), canTake)) {
            if (canTake) p.m_5661_(Component.m_237115_(KEY + ".key.left"), true);
            return;
        }
        // A copy is offered to the inventory, so the ignition keeps its stack if that fails.
        ItemStack key = fittings.m_8020_(3).m_41777_();
        if (!p.m_150109_().m_36054_(key)) {
            p.m_5661_(Component.m_237115_(KEY + ".key.full"), true);
            return;
        }
        // Emptied only after the inventory accepted the copy.
        fittings.m_6836_(3, ItemStack.f_41583_);
        m_9236_().m_6263_(null, m_20185_(), m_20186_(), m_20189_(), SoundEvents.f_11738_, SoundSource.NEUTRAL, 0.6f, 1.4f);
        p.m_5661_(Component.m_237115_(KEY + ".key.back"), true);
    }

    /** Issues a new talisman to its first pilot, dropping it at their feet if they have no room. */
    void issueTalisman(Player pilot) {
        UUID id = UUID.randomUUID();
        f_19804_.m_135381_(TALISMAN, Optional.of(id));
        keeper = pilot.m_20148_();
        ItemStack stack = ShipTalismanItem.issue(id, this);
        // With no room, the talisman is dropped at the pilot's feet.
        if (!pilot.m_150109_().m_36054_(stack)) {
            ItemEntity dropped = new ItemEntity(m_9236_(), pilot.m_20185_(), pilot.m_20186_(), pilot.m_20189_(), stack);
            // The dropped talisman can be picked up at once.
            dropped.m_32061_();
            m_9236_().m_7967_(dropped);
        }
        m_9236_().m_6263_(null, pilot.m_20185_(), pilot.m_20186_(), pilot.m_20189_(), SoundEvents.f_11887_,
                SoundSource.PLAYERS, 1.0f, 1.2f);
        pilot.m_5661_(Component.m_237110_(KEY + ".talisman.issued", m_5446_()), false);
    }

    /** The ship as an item, carrying its saved state without its dock. */
    ItemStack asItem() {
        ItemStack stack = new ItemStack(VoidShips.item(kind, kindLook(), true));
        CompoundTag kept = new CompoundTag();
        // The full saved state, the same as saving the entity.
        m_7380_(kept);
        // Dock state is removed, so a placed ship does not resume docking.
        kept.m_128473_("Dock");
        kept.m_128473_("Docked");
        stack.m_41784_().m_128365_("VoidShip", kept);
        // The custom name goes onto the item.
        if (m_8077_()) stack.m_41714_(m_7770_());
        return stack;
    }

    public boolean aboard(Entity e) { return e.m_20202_() == this || aboardDeck(e); }

    @Override
    public boolean m_146898_() { return m_9236_().f_46443_ && super.m_146898_(); }

    /** Spends qi to ward a blow off someone from outside the ship; false when it cannot. */
    public boolean ward(LivingEntity victim, DamageSource source, float harm) {
        // Server only, for positive harm whose type is not in the excluded tag.
        if (m_9236_().f_46443_ || harm <= 0 || source.m_269533_(DamageTypeTags.f_268738_)) return false;
        // Blame goes to the causing entity, else to the direct one.
        Entity from = source.m_7639_() != null ? source.m_7639_() : source.m_7640_();
        // No source, self-harm, or harm from aboard is not warded.
        if (from == null || from == victim || aboard(from)) return false;
        long cost = ShipFleet.Rules.wardCost(harm);
        // Too little qi for the full cost means no ward at all.
        if (qi() < cost) return false;
        setQi(qi() - cost);
        wardSpent += cost;
        m_9236_().m_6263_(null, victim.m_20185_(), victim.m_20186_(), victim.m_20189_(), SoundEvents.f_12346_,
                SoundSource.NEUTRAL, 0.6f, 1.4f);
        if (m_9236_() instanceof ServerLevel server) {
            server.m_8767_(ParticleTypes.f_123808_, victim.m_20185_(), victim.m_20186_() + victim.m_20206_() / 2.0,
                    victim.m_20189_(), WARD_SPARKS, 0.3, 0.4, 0.3, 0.1);
        }
        if (qi() <= 0) tellAboard(KEY + ".spent");
        return true;
    }

    public boolean powered() { return hull() > 0 && qi() > 0; }

    /** The pilot steers only while it is powered, started, and not descending, docking or on a course. */
    @Override
    public LivingEntity m_6688_() {
        // Descending or docking hands no one the controls.
        if (descending()) return null;
        if (docking()) return null;
        if (powered() && !onCourse() && started()) return pilot() instanceof Player pilot ? pilot : null;
        return null;
    }

    /**
     * Extra reach added when gathering nearby ships to meet.
     */
    private static final double MEET_MARGIN = 10.0;

    @Override public boolean m_5829_() { return false; }
    @Override public boolean m_6094_() { return false; }
    /**
     * On the client, the ship this player is walking is not picked.
     */
    @Override public boolean m_6087_() { return !m_213877_() && (!m_9236_().f_46443_ || m_19879_() != walkedByThisScreen); }
    @Override public boolean m_6072_() { return true; }

    /**
     * Fall distance is cleared instead of building up.
     */
    @Override protected void m_7840_(double y, boolean onGround, BlockState state, BlockPos pos) { m_183634_(); }

    @Override public boolean m_142535_(float distance, float multiplier, DamageSource source) { return false; }

    /** Refuses a player's move that leaps further than it could fly. */
    @Override public void m_6478_(MoverType type, Vec3 delta) {
        // A player's move is refused if it passes a sweep or goes past LEAP_SLACK percent of the
        // most step: at 200, twice the step.
        if (type == MoverType.PLAYER && (ShipFleet.Rules.pastSweep(delta.f_82479_, delta.f_82480_, delta.f_82481_)
                || delta.m_82553_() > ShipFlight.mostStep(kind, free()) * LEAP_SLACK / 100)) return;
        super.m_6478_(type, delta);
    }

    public InteractionResult m_6096_(Player player, InteractionHand hand) {
        return FailSoft.get(FEATURE, "answering a hand laid on a ship", () -> use(player, hand), InteractionResult.PASS);
    }

    /** Mending with a plate, pouring oxygen, talisman and creative pick-up, the hold, and boarding by door or seat. */
    private InteractionResult use(Player player, InteractionHand hand) {
        // The order matters: plate, oxygen, fuel, sneaking actions, then boarding.
        ItemStack held = player.m_21120_(hand);
        boolean client = m_9236_().f_46443_;
        // A plate mends only while the hull is below its maximum; creative builders keep their
        // plate.
        if (held.m_204117_(AlloyContent.partsTag("plate"))) {
            if (hull() >= hullMost()) return InteractionResult.PASS;
            if (!client) {
                setHull(ShipFleet.Rules.mended(hullMost(), hull(), 1));
                if (!player.m_150110_().f_35937_) held.m_41774_(1);
                m_9236_().m_6263_(null, m_20185_(), m_20186_(), m_20189_(), SoundEvents.f_11671_, SoundSource.NEUTRAL,
                        0.5f, 1.4f);
                player.m_5661_(Component.m_237110_(KEY + ".mended", hull(), hullMost()), true);
            }
            // Success on the client, consume on the server.
            return InteractionResult.m_19078_(client);
        }
        if (!player.m_36341_() && ShipOxygen.carries(held)) {
            if (!client) ShipOxygen.pour(this, player, hand);
            return InteractionResult.m_19078_(client);
        }
        // Holding fuel only points to the stone slot, or tells a creative player the power is kept
        // full.
        if (qiOf(held) > 0 && !player.m_36341_()) {
            if (!client && ShipCreativeRaise.Rules.tellsKeptFull(true, keptFull())) {
                ShipCreativeRaise.tellKeptFull(player);
            } else if (!client) {
                player.m_5661_(Component.m_237110_(KEY + ".stone_slot", Component.m_237117_("key.inventory")), true);
            }
            return InteractionResult.m_19078_(client);
        }
        if (player.m_36341_()) {
            if (held.m_41720_() instanceof ShipTalismanItem) {
                if (!client) ShipTalismanItem.drawIn(player, held, this);
                return InteractionResult.m_19078_(client);
            }
            // A creative player with an empty main hand may pick up a ship with no riders.
            if (held.m_41619_() && hand == InteractionHand.MAIN_HAND && m_20197_().isEmpty()
                    && player.m_150110_().f_35937_) {
                if (!client) takeUp(player);
                return InteractionResult.m_19078_(client);
            }
            // Any other sneaking use opens the screen, though only the server actually sends the
            // menu.
            openScreen(player);
            return InteractionResult.m_19078_(client);
        }
        if (m_20363_(player) || hand != InteractionHand.MAIN_HAND) return InteractionResult.PASS;
        // The client reports success without deciding; the server works out the door or seat.
        if (client) return InteractionResult.SUCCESS;
        Vec3 eye = player.m_146892_();
        Vec3 look = player.m_20252_(1.0f);
        // Where the player is looking picks a door, or a seat open to them.
        int door = ShipBoarding.doorLooked(this, eye, look);
        boolean[] open = seatsFor(player);
        double[][] places = seatPlaces();
        int looked = ShipDeck.seatLooked(places, open, new double[]{eye.f_82479_, eye.f_82480_, eye.f_82481_},
                new double[]{look.f_82479_, look.f_82480_, look.f_82481_});
        boolean walkable = !shape.decks.isEmpty();
        // ShipBoarding.Rules chooses door, tell or seat from what was looked at and whether the
        // deck is walkable.
        ShipBoarding.Rules.Hand laid = ShipBoarding.Rules.hand(door >= 0, looked, walkable);
        if (laid == ShipBoarding.Rules.Hand.DOOR) {
            swingDoor(player, door);
            return InteractionResult.CONSUME;
        }
        // A full ship refuses boarding, though doors still swing.
        if (!ShipFleet.Rules.seatFree(kind, m_20197_().size())) {
            player.m_5661_(Component.m_237115_(KEY + ".no_seat"), true);
            return InteractionResult.CONSUME;
        }
        if (laid == ShipBoarding.Rules.Hand.TOLD) {
            ShipBoarding.tell(this, player);
            return InteractionResult.CONSUME;
        }
        // Falls back to the nearest open seat when the look settled on none.
        int seat = ShipBoarding.Rules.seat(looked, walkable, open[0],
                ShipDeck.seatNearest(places, open, new double[]{eye.f_82479_, eye.f_82480_, eye.f_82481_}));
        return board(player, seat) ? InteractionResult.CONSUME : InteractionResult.PASS;
    }

    /** Seats a player in the seat they looked at, if they are near enough to it. */
    public void sitByLook(Player player, int seat) {
        if (m_9236_().f_46443_ || seat < 0 || seat >= seated.length || !player.m_6084_() || player.m_5833_()) return;
        double[] at = seatPlaces()[seat];
        Vec3 eye = player.m_146892_();
        double most = 9.0;
        // The eye must be within nine blocks of the seat's middle.
        if (eye.m_82531_(at[0], at[1], at[2]) > most * most) return;
        if (m_20363_(player)) {
            if (!sit(player, seat)) player.m_5661_(Component.m_237115_(KEY + ".seat_taken"), true);
            return;
        }
        if (!ShipFleet.Rules.seatFree(kind, m_20197_().size())) {
            player.m_5661_(Component.m_237115_(KEY + ".no_seat"), true);
            return;
        }
        if (!seatsFor(player)[seat]) {
            // An empty helm refused for lack of the talisman gets its own message.
            boolean helm = seat == 0 && sitter(0) == null && !bears(player);
            player.m_5661_(Component.m_237115_(KEY + (helm ? ".talisman.helm" : ".seat_taken")), true);
            return;
        }
        board(player, seat);
    }

    /** Seats a player and brings the mobs they lead aboard with them while seats last. */
    private boolean board(Player player, int seat) {
        if (seat < 0 || !sit(player, seat)) return false;
        if (qi() <= 0) player.m_5661_(Component.m_237115_(KEY + ".empty"), true);
        // Mobs within ten blocks that the player leads on a lead.
        for (Mob led : m_9236_().m_6443_(Mob.class, player.m_20191_().m_82400_(10.0), mob -> mob.m_21524_() == player)) {
            if (!ShipFleet.Rules.seatFree(kind, m_20197_().size())) break;
            // Each one that mounts is let off its lead without dropping it as an item.
            if (m_7310_(led) && led.m_20329_(this)) led.m_21455_(true, false);
        }
        m_9236_().m_6263_(null, m_20185_(), m_20186_(), m_20189_(), SoundEvents.f_12638_, SoundSource.NEUTRAL, 1.0f, 1.0f);
        return true;
    }

    /** The qi a stack would give: a spirit stone's, or an energy cell's. */
    static long qiOf(ItemStack stack) {
        // Stones are checked first. A cell counts only if it lets energy out.
        if (stack.m_41619_()) return 0L;
        long stone = stoneQi(stack);
        if (stone > 0) return stone;
        IEnergyStorage cell = stack.getCapability(ForgeCapabilities.ENERGY).resolve().orElse(null);
        if (cell != null && cell.canExtract()) return ShipFleet.Rules.energyQi(cell.getEnergyStored());
        return 0L;
    }

    /** The qi one stone gives, by its registered rung or by the stone tags. */
    public static long stoneQi(ItemStack stack) {
        if (stack.m_41619_()) return 0L;
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        int[] rung = id == null ? null : ShipStones.of(id.m_135827_(), id.m_135815_());
        // A registered rung gives the qi from its two numbers.
        if (rung != null) return ShipFleet.Rules.stoneQi(rung[0], rung[1]);
        List<TagKey<Item>> stones = VoidShips.STONES;
        // Otherwise the position of the first matching tag in STONES is the tier.
        for (int g = 0; g < stones.size(); g++) {
            if (stack.m_204117_(stones.get(g))) return ShipFleet.Rules.stoneQi(g);
        }
        return 0L;
    }

    /** Feeds its core from a stone or an energy cell; true when it took anything. */
    boolean feed(ItemStack stack, boolean spend) {
        long room = coreMost() - qi();
        IEnergyStorage cell = stack.getCapability(ForgeCapabilities.ENERGY).resolve().orElse(null);
        long stone = stoneQi(stack);
        if (stone > 0) {
            // Stones go in whole, and are refused when coreFits says one would not fit.
            if (!ShipModules.Rules.coreFits(coreMost(), qi(), stone)) return false;
            setQi(qi() + stone);
            if (spend) stack.m_41774_(1);
            return true;
        }
        if (cell != null && room > 0) {
            // The room in energy, a hundred per qi, capped at the int maximum.
            int want = (int) Math.min(Integer.MAX_VALUE, room * 100L);
            int can = cell.extractEnergy(want, true);
            long qi = ShipFleet.Rules.energyQi(can);
            if (qi <= 0) return false;
            // Only qi times 100 is taken for real, so any energy beyond whole qi stays in the
            // cell.
            cell.extractEnergy((int) (qi * 100L), false);
            setQi(qi() + qi);
            return true;
        }
        return false;
    }

    /** Picks the ship up as an item in creative, unless it has a talisman. */
    private void takeUp(Player player) {
        // A ship with a talisman cannot be picked up.
        if (talisman() != null) {
            player.m_5661_(Component.m_237115_(KEY + ".talisman.take_up"), true);
            return;
        }
        // The escorts are gathered and the ship put away before it becomes an item.
        ShipEscorts.takeIn(this);
        ShipReturn.putAway(this);
        ItemStack stack = asItem();
        // Marks the item as taken up in creative.
        stack.m_41784_().m_128379_("TakenUpInCreative", true);
        if (!player.m_150109_().m_36054_(stack)) m_19983_(stack);
        m_9236_().m_6263_(null, m_20185_(), m_20186_(), m_20189_(), SoundEvents.f_12019_, SoundSource.NEUTRAL, 1.0f, 0.8f);
        m_146870_();
    }

    @Override protected void m_7380_(CompoundTag tag) {
        tag.m_128405_("Hull", hull());
        tag.m_128405_("Qi", qi());
        tag.m_128405_("Look", kindLook());
        tag.m_128405_("Cruise", cruise());
        tag.m_128405_("LevelPlane", levelPlane());
        // Adrift is saved only when the dampeners are off.
        if (!dampened()) tag.m_128379_("Adrift", true);
        BlockPos dock = dockAt();
        if (dock != null) {
            tag.m_128356_("Dock", dock.m_121878_());
            tag.m_128379_("Docked", docked());
        }
        // The burn fraction is saved, so a reload does not lose it.
        tag.m_128356_("BurnCarry", burnCarry);
        if (talisman() != null) tag.m_128362_("Talisman", talisman());
        if (keeper != null) tag.m_128362_("Keeper", keeper);
        // Saved only once the ship has risen.
        if (phoenixRose != Long.MIN_VALUE) tag.m_128356_("PhoenixRose", phoenixRose);
        // The attitude is saved as four floats in w, x, y, z order.
        tag.m_128365_("Attitude",
                m_20065_(new float[]{(float) attitude[0], (float) attitude[1], (float) attitude[2], (float) attitude[3]}));
        CompoundTag seats = new CompoundTag();
        for (int i = 0; i < seated.length; i++) {
            if (seated[i] != null) seats.m_128362_(Integer.toString(i), seated[i]);
        }
        tag.m_128365_("Seats", seats);
        NonNullList<ItemStack> fitted = NonNullList.m_122780_(fittings.m_6643_(), ItemStack.f_41583_);
        for (int i = 0; i < fitted.size(); i++) fitted.set(i, fittings.m_8020_(i));
        CompoundTag kept = new CompoundTag();
        ContainerHelper.m_18973_(kept, fitted);
        tag.m_128365_("Fittings", kept);
        // The systems write their own keys into the same tag.
        systems.save(tag);
        tag.m_128385_("EscortSlots", escortSlots());
        ListTag called = new ListTag();
        for (UUID u : escorts) called.add(NbtUtils.m_129226_(u));
        tag.m_128365_("Escorts", called);
        tag.m_128356_("EscortUntil", escortUntil);
        // The carried watch is saved only when both parts are set.
        if (escortCarried > 0 && escortCarriedPlaces > 0) {
            tag.m_128356_("EscortWatchCarried", escortCarried);
            tag.m_128405_("EscortPlacesCarried", escortCarriedPlaces);
        }
        if (!leftAboard.isEmpty()) {
            ListTag away = new ListTag();
            for (UUID u : leftAboard) away.add(NbtUtils.m_129226_(u));
            tag.m_128365_("LeftAboard", away);
        }
        // Air is saved only when it is not the -1 full marker, so a full ship reloads as full.
        if (f_19804_.m_135370_(AIR) >= 0) tag.m_128405_("Air", f_19804_.m_135370_(AIR));
        tag.m_128405_("Co2", co2());
        tag.m_128405_("LoxCarry", loxCarry);
    }

    @Override protected void m_7378_(CompoundTag tag) {
        // Loaded first, so setHull and setQi clamp against the loaded maximums.
        systems.load(tag);
        if (tag.m_128441_("Hull")) setHull(tag.m_128451_("Hull"));
        if (tag.m_128441_("Qi")) setQi(tag.m_128451_("Qi"));
        if (tag.m_128441_("Look")) setKindLook(tag.m_128451_("Look"));
        // A missing key clears the talisman and the keeper.
        f_19804_.m_135381_(TALISMAN, tag.m_128403_("Talisman") ? Optional.of(tag.m_128342_("Talisman")) : Optional.empty());
        this.keeper = tag.m_128403_("Keeper") ? tag.m_128342_("Keeper") : null;
        if (tag.m_128441_("Cruise")) f_19804_.m_135381_(CRUISE, ShipFleet.Rules.cruise(tag.m_128451_("Cruise")));
        if (tag.m_128441_("LevelPlane")) f_19804_.m_135381_(PLANE, ShipAttitude.plane(tag.m_128451_("LevelPlane")));
        // Adrift only while ships are allowed to drift.
        f_19804_.m_135381_(DAMPENERS, !tag.m_128471_("Adrift") || !ShipCrews.shipsDrift());
        // Dock state comes back only when a Dock key was saved.
        if (tag.m_128441_("Dock")) {
            f_19804_.m_135381_(DOCK, Optional.of(BlockPos.m_122022_(tag.m_128454_("Dock"))));
            f_19804_.m_135381_(DOCKED, tag.m_128471_("Docked"));
        }
        burnCarry = tag.m_128454_("BurnCarry");
        phoenixRose = tag.m_128441_("PhoenixRose") ? tag.m_128454_("PhoenixRose") : Long.MIN_VALUE;
        // Type 5 reads a list of floats.
        ListTag turned = tag.m_128437_("Attitude", 5);
        // Anything other than four floats leaves the attitude as it is.
        if (turned.size() == 4) {
            attitude = ShipAttitude.unit(new double[]{
                    turned.m_128775_(0), turned.m_128775_(1), turned.m_128775_(2), turned.m_128775_(3)});
            attitudeO = attitude;
            f_19804_.m_135381_(ATTITUDE,
                    new Quaternionf((float) attitude[1], (float) attitude[2], (float) attitude[3], (float) attitude[0]));
        }
        // Seats are keyed by index; a missing key means the seat is empty.
        CompoundTag seats = tag.m_128469_("Seats");
        for (int i = 0; i < seated.length; i++) {
            String k = Integer.toString(i);
            seated[i] = seats.m_128403_(k) ? seats.m_128342_(k) : null;
        }
        if (tag.m_128441_("Fittings")) {
            NonNullList<ItemStack> fitted = NonNullList.m_122780_(fittings.m_6643_(), ItemStack.f_41583_);
            ContainerHelper.m_18980_(tag.m_128469_("Fittings"), fitted);
            for (int i = 0; i < fitted.size(); i++) fittings.m_6836_(i, fitted.get(i));
        }
        // Slots that no longer fit the kind are ignored by setEscortSlots.
        if (tag.m_128441_("EscortSlots")) setEscortSlots(tag.m_128465_("EscortSlots"));
        escorts.clear();
        // At most 4000 escorts are read back.
        for (Tag u : tag.m_128437_("Escorts", 11)) {
            // Stops at 4000 escorts.
            if (escorts.size() >= 4000) break;
            escorts.add(NbtUtils.m_129233_(u));
        }
        escortUntil = tag.m_128454_("EscortUntil");
        // escortCalled is rebuilt as 12000 ticks before the watch ends.
        escortCalled = escortUntil - 12000L;
        // Carried values are clamped: the watch to 0..12000 and the places to 0..4000.
        escortCarried = Math.max(0L, Math.min(12000L, tag.m_128454_("EscortWatchCarried")));
        escortCarriedPlaces = Math.max(0, Math.min(4000, tag.m_128451_("EscortPlacesCarried")));
        leftAboard.clear();
        for (Tag u : tag.m_128437_("LeftAboard", 11)) leftAboard.add(NbtUtils.m_129233_(u));
        // A missing Air key means full (-1); a saved value is kept non-negative.
        f_19804_.m_135381_(AIR, tag.m_128441_("Air") ? Math.max(0, tag.m_128451_("Air")) : -1);
        f_19804_.m_135381_(CO2, Math.max(0, tag.m_128451_("Co2")));
        loxCarry = Math.max(0, tag.m_128451_("LoxCarry"));
    }

    /**
     * Prefix for every ship message key, with a suffix added at each use.
     */
    static final String KEY = "message.teldavo_void_incursion.ship";

}
