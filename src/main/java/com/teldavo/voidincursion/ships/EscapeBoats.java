package com.teldavo.voidincursion.ships;

import com.google.common.collect.MapMaker;
import com.teldavo.voidincursion.FailSoft;

import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The escape boats and their ways. EARTH boats pass through earth while flown and
 * rise out of it while unflown; boats are slowed in a fluid that is not their own;
 * each way shields its pilot from the matching damage, and pilots lie flat.
 */
@Mod.EventBusSubscriber(modid = "teldavo_void_incursion")
public final class EscapeBoats {
  private EscapeBoats() {}

  static final String FEATURE = "Escape boats";

  public enum Way { SWIFT, EARTH, WATER, FIRE }
  /** The escape boats and how each moves. */
  public record Boat(ShipFleet.Kind kind, Way way) {}
  /**
   * way() returns the first match, so each kind is listed once; a kind not listed is not an escape
   * boat.
   */
  public static final List<Boat> BOATS = List.of(
      new Boat(ShipFleet.Kind.SWALLOW_DART, Way.SWIFT),
      new Boat(ShipFleet.Kind.METEOR_SHUTTLE, Way.SWIFT),
      new Boat(ShipFleet.Kind.THUNDERBOLT_SHUTTLE, Way.SWIFT),
      new Boat(ShipFleet.Kind.STARFALL_ARROW, Way.SWIFT),
      new Boat(ShipFleet.Kind.EARTH_ESCAPE_SHUTTLE, Way.EARTH),
      new Boat(ShipFleet.Kind.WATER_ESCAPE_SHUTTLE, Way.WATER),
      new Boat(ShipFleet.Kind.FIRE_ESCAPE_SHUTTLE, Way.FIRE),
      new Boat(ShipFleet.Kind.PANGOLIN_SHUTTLE, Way.EARTH));
  static final String POSE = "Escape boats' pilots";

  public static final class Earth {
    private Earth() {}

    /** Blocks an EARTH boat may pass through. */
    public static final TagKey<Block> TAG = TagKey.m_203882_(Registries.f_256747_,
        new ResourceLocation("teldavo_void_incursion", "escape_earth"));
  }

  /**
   * null means "not an escape boat"; is(), step() and the shields all rely on it.
   */
  public static Way way(final ShipFleet.Kind kind) {
    for (final Boat b : BOATS) if (b.kind() == kind) return b.way();
    return null;
  }

  public static boolean is(final ShipFleet.Kind kind) { return way(kind) != null; }

  /** Every escape boat's pilot lies flat. */
  public static boolean lies(final ShipFleet.Kind kind) { return is(kind); }

  // ── Rules: plain numbers ─────────────────────────────────────────────────

  public static final class Rules {
    /** The upper bound of {@link #held}. */
    public static final int MOST_FACTOR = 2000;
    /** The percentage of a move kept in a fluid that is not the boat's own. */
    public static final int FLUID_SHARE = 20;
    public static final int SURFACE_RISE = 200;
    public static final int INSET = 60;
    public static final int CLEAR_SIGHT = 60;

    private Rules() {}

    /** The factor clamped to 100..2000. */
    public static int held(final int factor) {
      // For example held(50) is 100, held(500) is 500 and held(5000) is 2000.
      return Math.max(100, Math.min(MOST_FACTOR, factor));
    }

    /** An EARTH boat passes through earth only while flown and when its whole path is earth. */
    public static boolean passes(final Way way, final boolean flown, final boolean allEarth) {
      return way == Way.EARTH && flown && allEarth;
    }

    /** An unflown EARTH boat inside earth surfaces. */
    public static boolean surfaces(final Way way, final boolean flown, final boolean inEarth) {
      return way == Way.EARTH && !flown && inEarth;
    }

    /**
     * The percentage of a move a boat keeps: {@link #FLUID_SHARE} in water unless it
     * is a WATER boat, or in lava unless it is a FIRE boat; otherwise all of it.
     */
    public static int share(final Way way, final boolean inWater, final boolean inLava) {
      // Water is checked first: a FIRE boat in water keeps 20 percent, as does a WATER boat in
      // lava. A move of 1.0 becomes 0.2.
      if (inWater && way != Way.WATER) return FLUID_SHARE;
      if (inLava && way != Way.FIRE) return FLUID_SHARE;
      return 100;
    }

    /** Pilot-side immunity: a water boat shields drowning, a fire boat all fire forms, an earth one the wall. */
    public static boolean shields(final Way way, final boolean suffocate, final boolean drown,
            final boolean onFire) {
      // A SWIFT boat shields nothing.
      return (way == Way.EARTH && suffocate)
          || (way == Way.WATER && drown)
          || (way == Way.FIRE && onFire);
    }

    /** Whether the boat is surrounded by its own element. */
    public static boolean holds(final Way way, final boolean inEarth, final boolean inWater,
            final boolean inLava) {
      // A SWIFT boat never holds its pilot.
      return (way == Way.EARTH && inEarth)
          || (way == Way.WATER && inWater)
          || (way == Way.FIRE && inLava);
    }
  }

  // ── The way ──────────────────────────────────────────────────────────────

  /**
   * Moves a boat by its way. Returns the delta the boat should actually take this
   * tick; ships that are not escape boats keep their move.
   */
  public static Vec3 step(final VoidShip ship, final Vec3 move) {
    final Way way = way(ship.kind);
    if (way == null) return move;
    return FailSoft.get(FEATURE, "moving an escape boat by its way", () -> wayStep(ship, way, move), move);
  }

  private static Vec3 wayStep(final VoidShip ship, final Way way, final Vec3 move) {
    // No-clip is reset every step, so only the EARTH branches below can turn it on for this move.
    ship.f_19794_ = false;

    // Flown means m_6688_ returns someone, not necessarily a player.
    final boolean flown = ship.m_6688_() != null;

    if (way == Way.EARTH) {
      final Level level = ship.m_9236_();
      final AABB box = ship.m_20191_();

      // Flown and the whole path is earth: pass straight through.
      if (Rules.passes(way, flown, allEarth(level, box.m_82369_(move)))) {
        // allEarth is true for a path with no solid blocks, so a flown EARTH boat also moves with
        // no-clip through open air.
        ship.f_19794_ = true;
        return move;
      }

      // Unflown inside earth: rise while surrounded by earth, otherwise move as asked.
      final boolean in = inEarth(level, box);
      if (Rules.surfaces(way, flown, in)) {
        // Partly buried, no-clip stays off and the asked move is used; fully surrounded, it rises
        // with no-clip on.
        ship.f_19794_ = allEarth(level, box);
        // A fixed 0.2 blocks straight up per step, ignoring the asked move.
        return ship.f_19794_ ? new Vec3(0.0, 0.2, 0.0) : move;
      }
    }

    final int share = Rules.share(way, ship.m_20069_(), ship.m_20077_());
    // At 100 the same move is returned; otherwise each axis is scaled, e.g. (1.0, 0, 0.5) at 20
    // becomes (0.2, 0, 0.1).
    return share >= 100 ? move : move.m_82490_(share / 100.0);
  }

  /** Whether anything solid touches the slightly shrunk box. */
  static boolean inEarth(final Level level, final AABB box) {
    // Shrinking by 0.06 on every side keeps blocks that only touch the faces from counting.
    return !level.m_45772_(box.m_82406_(0.06));
  }

  /**
   * Whether every colliding block touching the slightly shrunk box is tagged earth
   * and has no block entity; unloaded blocks count as not earth.
   */
  static boolean allEarth(final Level level, final AABB box) {
    final AABB in = box.m_82406_(0.06);
    final net.minecraft.core.BlockPos.MutableBlockPos at = new net.minecraft.core.BlockPos.MutableBlockPos();
    // Flooring each bound gives block coordinates; a box from 0.06 to 0.94 covers only block 0.
    final int x0 = (int) Math.floor(in.f_82288_), x1 = (int) Math.floor(in.f_82291_);
    final int y0 = (int) Math.floor(in.f_82289_), y1 = (int) Math.floor(in.f_82292_);
    final int z0 = (int) Math.floor(in.f_82290_), z1 = (int) Math.floor(in.f_82293_);
    for (int x = x0; x <= x1; x++) for (int y = y0; y <= y1; y++) for (int z = z0; z <= z1; z++) {
      at.m_122178_(x, y, z);
      // Unloaded terrain is not earth.
      if (!level.m_46749_(at)) return false;
      final BlockState state = level.m_8055_(at);
      // Air, empty collision shapes and shapes whose bounds miss the box are skipped, so only
      // touching solids decide.
      if (state.m_60795_()) continue;
      final VoxelShape shape = state.m_60812_(level, at);
      if (shape.m_83281_()) continue;
      if (!shape.m_83216_(x, y, z).m_83215_().m_82381_(in)) continue;
      // A touching block blocks the way unless it is untagged-free earth without a block entity.
      if (!state.m_204336_(Earth.TAG) || level.m_7702_(at) != null) return false;
    }
    // A box that touches no solid block at all also counts as all earth.
    return true;
  }

  /**
   * Whether a player's move of an EARTH boat to (x, y, z) passes through earth;
   * the boat's no-clip is set to the answer.
   */
  public static boolean serverPasses(final Entity vehicle, final Player mover,
      final double x, final double y, final double z) {
    if (vehicle instanceof VoidShip ship && way(ship.kind) == Way.EARTH) {
      // Flown only when the mover is the boat's m_6688_; a passenger's move never passes.
      final boolean flown = ship.m_6688_() == mover;
      final AABB from = ship.m_20191_();
      final AABB to = from.m_82386_(x - ship.m_20185_(), y - ship.m_20186_(), z - ship.m_20189_());
      // The test box is built from both the current box and the destination box, so blocks at both
      // ends of the move are checked.
      final boolean pass = Rules.passes(Way.EARTH, flown, allEarth(ship.m_9236_(), from.m_82367_(to)));
      ship.f_19794_ = pass;
      return pass;
    }
    // Other vehicles and non-EARTH boats leave no-clip untouched.
    return false;
  }

  // ── Pilot lifecycle ──────────────────────────────────────────────────────

  /** Whether an escape boat holds its pilot: the boat is surrounded by its own element. */
  public static boolean holdsPilot(final VoidShip ship, final Entity rider) {
    final Way way = way(ship.kind);
    // Only the pilot is held; other passengers never are.
    if (way == null || rider != ship.pilot()) return false;
    return FailSoft.get(FEATURE, "asking whether an escape boat holds its pilot",
        () -> Rules.holds(way,
            way == Way.EARTH && inEarth(ship.m_9236_(), ship.m_20191_()),
            ship.m_20069_(), ship.m_20077_()),
        false);
  }

  /** The way of the escape boat the rider sits in, or null. */
  public static Way wayOf(final Entity rider) {
    return rider != null && rider.m_20202_() instanceof VoidShip ship ? way(ship.kind) : null;
  }

  // ── Pilot immunity ────────────────────────────────────────────────────────

  /** Cancels damage an escape boat's way shields its rider from. */
  @SubscribeEvent
  public static void onEscapeBoatShields(final LivingAttackEvent event) {
    final Way way = wayOf(event.getEntity());
    if (way == null) return;
    final DamageSource source = event.getSource();
    // If the check throws, the default false lets the damage through.
    final boolean shield = FailSoft.get(FEATURE, "keeping an escape boat's pilot safe",
        () -> Rules.shields(way,
            source.m_276093_(DamageTypes.f_268612_),
            source.m_276093_(DamageTypes.f_268722_),
            source.m_276093_(DamageTypes.f_268631_)
                || source.m_276093_(DamageTypes.f_268468_)
                || source.m_276093_(DamageTypes.f_268546_)
                || source.m_276093_(DamageTypes.f_268434_)),
        false);
    if (shield) event.setCanceled(true);
  }

  /**
   * Players whose swimming pose was forced by riding an escape boat, so leaving the
   * boat clears only a pose that was forced here.
   */
  private static final Map<Player, Boolean> LAID =
      new com.google.common.collect.MapMaker().weakKeys().makeMap();

  @SubscribeEvent
  public static void onEscapeBoatPilots(final TickEvent.PlayerTickEvent event) {
    // START only, so the pose and breath steps run once per player tick.
    if (event.phase != TickEvent.Phase.START) return;
    final Player player = event.player;

    FailSoft.run(POSE, "laying an escape boat's pilot down and standing them up again", () -> {
      if (player.m_20202_() instanceof VoidShip ship && lies(ship.kind)) {
        // Forced again every tick while seated, so a pose set elsewhere is overridden on the next
        // tick.
        player.setForcedPose(Pose.SWIMMING);
        LAID.put(player, Boolean.TRUE);
      } else if (LAID.remove(player) != null && player.getForcedPose() == Pose.SWIMMING) {
        player.setForcedPose(null);
      }
    });

    // A separate FailSoft run, so a failure in the pose step does not skip this one.
    FailSoft.run(FEATURE, "keeping an escape boat's pilot breathing and unburnt", () -> {
      final Way way = wayOf(player);
      if (way == Way.WATER) player.m_20301_(player.m_6062_());
      if (way == Way.FIRE && player.m_6060_()) player.m_20095_();
    });
  }
}
