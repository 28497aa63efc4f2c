package com.teldavo.voidincursion.ships;

import com.teldavo.voidincursion.FailSoft;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Players walking on void ships' decks: which ship each player was last marked on,
 * kept while the deck grace holds, and the ships whose decks are carried at the end
 * of each server level tick.
 */
@Mod.EventBusSubscriber(modid = "teldavo_void_incursion")
public final class DeckWalkers {
  private DeckWalkers() {}

  private static final String FEATURE = "Void ships' decks";

  /**
   * tick is the level game time of the mark; ship is an entity id, so lookups go back through the
   * player's current level.
   */
  private record Seen(long tick, int ship) {}

  /** The ship each player was last marked on, and the game tick of that mark. */
  private static final Map<UUID, Seen> SEEN = new ConcurrentHashMap<>();
  /** Ships that moved, per level, waiting for that level's tick end. */
  private static final Map<ResourceKey<Level>, List<VoidShip>> FLEW = new ConcurrentHashMap<>();
  /** Ids of entities taken this tick; cleared when a level's ships carry their decks. */
  private static final Set<Integer> TAKEN = ConcurrentHashMap.newKeySet();

  // ── Riding ───────────────────────────────────────────────────────────────

  /** True if the entity was already taken this tick. */
  static boolean takenThisTick(final Entity e) { return TAKEN.contains(e.m_19879_()); }
  static void take(final Entity e) { TAKEN.add(e.m_19879_()); }

  /** Files a ship that moved so its decks are carried at the end of its level's tick. */
  static void flew(final VoidShip ship) {
    FLEW.computeIfAbsent(ship.m_9236_().m_46472_(), k -> new ArrayList<>()).add(ship);
  }

  /**
   * At the end of a server level tick, lets every ship filed for that level and
   * still alive in it carry its decks.
   */
  @SubscribeEvent
  public static void onShipDecksCarry(final TickEvent.LevelTickEvent event) {
    if (event.phase != TickEvent.Phase.END || event.level.f_46443_) return;
    // The whole batch is taken out at once; ships filed during the carry go into a fresh list for
    // the next tick.
    final List<VoidShip> ships = FLEW.remove(event.level.m_46472_());
    if (ships == null) return;
    final Level level = event.level;
    // Cleared only when this level has ships to carry, and before they run, so take() calls made
    // while carrying start from empty.
    TAKEN.clear();
    FailSoft.run(FEATURE, "carrying the decks of a world's ships", () -> {
      for (final VoidShip ship : ships) {
        // A ship can be filed and then removed or moved to another level before tick end; only
        // those still in this level and not m_213877_ are carried.
        if (!ship.m_213877_() && ship.m_9236_() == level) ship.afterWorldTick();
      }
    });
  }

  // ── Walking ──────────────────────────────────────────────────────────────

  /** Records the ship a player stands on at the current game tick. */
  static void mark(final Player player, final VoidShip ship) {
    final Seen was = SEEN.get(player.m_20148_());
    final long now = player.m_9236_().m_46467_();
    // The first ship to mark a player in a tick keeps them for that tick.
    if (was != null && was.tick() == now && was.ship() != ship.m_19879_()) return;
    // The same ship marking again in the same tick just refreshes the mark; any later tick always
    // overwrites it.
    SEEN.put(player.m_20148_(), new Seen(now, ship.m_19879_()));
  }

  /** Whether the player was marked on a ship recently enough for the deck grace to hold. */
  public static boolean carried(final Player player) {
    if (player == null) return false;
    final Seen seen = SEEN.get(player.m_20148_());
    if (seen == null) return false;
    final long now = player.m_9236_().m_46467_();
    // Expired marks are dropped on read; remove(key, seen) leaves alone a newer mark written in
    // the meantime.
    if (!ShipFleet.Rules.deckGraceHolds(now - seen.tick())) { SEEN.remove(player.m_20148_(), seen); return false; }
    return true;
  }

  /**
   * The best pace of the ship carrying the player, or zero when the player is not
   * carried or the ship is not found in the player's level.
   */
  public static double deckPace(final Player player) {
    final int id = shipOf(player);
    // The id is looked up in the player's current level, so a ship in another level gives 0.0.
    return id >= 0 && player.m_9236_().m_6815_(id) instanceof VoidShip ship
        ? ShipFlight.best(ship.kind, true) : 0.0;
  }

  /** The entity id of the ship carrying the player, or -1. */
  public static int shipOf(final Player player) {
    if (!carried(player)) return -1;
    final Seen seen = SEEN.get(player.m_20148_());
    // The entry can vanish between carried() and this read, hence the second null check.
    return seen == null ? -1 : seen.ship();
  }
}
