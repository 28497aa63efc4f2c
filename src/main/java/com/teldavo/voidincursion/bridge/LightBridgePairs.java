package com.teldavo.voidincursion.bridge;

import com.teldavo.voidincursion.FailSoft;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Who set a light bridge point down, who picked one up by hand to pair it, and the quiet search that makes a
 * bridge all on its own.
 */
@Mod.EventBusSubscriber(modid = "teldavo_void_incursion")
public final class LightBridgePairs {

	static final String FEATURE = "Light bridges' pairs";
	private static final String KEY = "message.teldavo_void_incursion.light_bridge.";

	private LightBridgePairs() {
	}

	/**
	 * Who set a light bridge point down, where, when, and whether they were sneaking to hold it up by hand.
	 */
	record Placing(ResourceKey<Level> world, BlockPos at, UUID by, boolean held, long tick) {
	}

	/**
	 * At most one pending setting per player, shared by every level; a second setting before
	 * settle replaces the first.
	 */
	private static final Map<UUID, Placing> PLACING = new ConcurrentHashMap<>();

	/** A player has set a point down; no rules run until the placed hook confirms its block. */
	static void placing(Level level, BlockPos at, Player player, boolean sneaking) {
		if (level == null || level.f_46443_ || player == null) {
			return;
		}
		PLACING.put(player.m_20148_(), new Placing(level.m_46472_(), at.m_7949_(),
				player.m_20148_(), sneaking, level.m_46467_()));
	}

	/**
	 * The placed hook has written the block: take the matching setting down and note on the point whether it is
	 * held and who owns it. Returns the setting, or null when nobody was seen setting it down this tick.
	 */
	static Placing settle(ServerLevel level, LightBridges.Record r, BlockPos at) {
		Placing by = null;
		for (Placing p : PLACING.values()) {
			// Only a setting from this very game tick, spot and world counts. One from an earlier
			// tick stays in the map until that player sets another point down, logs out or the
			// server stops.
			if (p.tick() == level.m_46467_() && p.at().equals(at) && p.world().equals(level.m_46472_())) {
				by = p;
				break;
			}
		}
		if (by != null) {
			PLACING.remove(by.by());
		}
		// With no matching setting the spot is neither held nor fixed, and its owner is dropped
		// below, so leftover state at that spot is cleared.
		if (by != null && by.held()) {
			r.held.add(at);
			r.fixed.add(at);
		} else {
			r.held.remove(at);
			r.fixed.remove(at);
		}
		if (by != null) {
			r.owners.put(at, by.by());
		} else {
			r.owners.remove(at);
		}
		r.m_77762_();
		return by;
	}

	/**
	 * Tells whoever set a point down what became of it: picked up for pairing by hand when it is held, else what
	 * a touch on it would tell.
	 */
	static void tellPlaced(ServerLevel level, LightBridges.Record r, BlockPos at, Placing by) {
		if (by == null) {
			return;
		}
		ServerPlayer player = level.m_7654_().m_6846_().m_11259_(by.by());
		if (player == null) {
			return; // Logged off before the point settled down; who set it down will not be told
		}
		// Held needs all four: the setter sneaked, the record still holds it, the world takes hold
		// and the feature is on. Only then is a pick stored for the player.
		boolean held = by.held() && r.held.contains(at) && LightBridges.takesHold(level)
				&& LightBridgeSettings.enabled();
		player.m_5661_(held ? pick(level, at, player) : outcome(level, r, at), true);
	}

	/** How far the quiet search looks for something to join to, in blocks. 0 turns it off. */
	static int searchReach() {
		// For example search 500 with reach 300 gives 300; a negative search or reach gives 0,
		// which turns the search off.
		return Rules.searchReach(LightBridgeSettings.searchReach(), LightBridgeSettings.reach());
	}

	/**
	 * Looks every unpaired point in search reach up, nearest first, and joins to the first that still stands.
	 * Points found gone on the way are dropped from the record.
	 */
	static BlockPos seek(ServerLevel level, LightBridges.Record r, BlockPos p) {
		// Only a planted point that is neither held nor already bridged searches; any other point
		// returns null and leaves the record untouched.
		if (!r.points.containsKey(p) || r.held.contains(p) || r.bridgeOf(p) != null) {
			return null;
		}
		int reach = searchReach();
		if (reach <= 0) {
			return null; // off in this pack
		}
		Set<BlockPos> paired = paired(r);
		// The indexes in others line up with keys, so the indexes order returns map back through
		// keys.get(i).
		List<BlockPos> keys = new ArrayList<>(r.points.keySet());
		int[][] others = new int[keys.size()][];
		boolean across = LightBridgeSettings.pairAcrossOwners();
		UUID builder = r.owners.get(p);
		for (int i = 0; i < keys.size(); i++) {
			BlockPos q = keys.get(i);
			// Each row follows the Rules columns X to ANOTHER; the last is 1 when mayPair refuses
			// the two builders. The point p itself is in the rows too, and order drops it as self.
			others[i] = new int[] {q.m_123341_(), q.m_123342_(), q.m_123343_(), paired.contains(q) ? 1 : 0,
					r.held.contains(q) ? 1 : 0, Rules.mayPair(builder, r.owners.get(q), across) ? 0 : 1};
		}
		// The rule part: what is already paired, held up by hand, or another builder's when they may not be
		// paired, is never looked at; the rest comes back nearest point first.
		List<BlockPos> gone = new ArrayList<>();
		BlockPos found = null;
		// Candidates come nearest first; a join that fails moves on to the next one, and a point
		// found gone is only collected here.
		for (int i : Rules.order(p.m_123341_(), p.m_123342_(), p.m_123343_(), others, reach)) {
			BlockPos q = keys.get(i);
			if (!LightBridges.stillThere(level, q)) {
				gone.add(q);
			} else if (LightBridges.join(level, r, p, q, reach)) {
				found = q;
				break;
			}
		}
		// A point that is gone is dropped from the record
		for (BlockPos q : gone) {
			r.points.remove(q);
			r.held.remove(q);
			r.fixed.remove(q);
			r.owners.remove(q);
		}
		if (!gone.isEmpty()) {
			r.m_77762_();
		}
		return found;
	}

	/** Every point already joined to something. */
	private static Set<BlockPos> paired(LightBridges.Record r) {
		Set<BlockPos> out = new HashSet<>();
		for (LightBridges.Bridge b : r.bridges) {
			out.add(b.a());
			out.add(b.b());
		}
		return out;
	}

	/** What a touch on one tells you: its twin if paired, that one is held, or that one is waiting. */
	static Component outcome(ServerLevel level, LightBridges.Record r, BlockPos at) {
		if (!LightBridges.takesHold(level)) {
			return Component.m_237115_(KEY + "not_here");
		}
		if (!LightBridgeSettings.enabled()) {
			return Component.m_237115_(KEY + "off"); // Paired or not, a switched-off world builds nothing
		}
		LightBridges.Bridge b = r.bridgeOf(at);
		if (b != null) {
			return paired(at, b.other(at));
		}
		if (r.held.contains(at)) {
			return Component.m_237115_(KEY + "is_held");
		}
		// 0 means the quiet search is off, so the point can only be paired by hand.
		int reach = searchReach();
		return reach > 0
				? Component.m_237110_(KEY + "none", reach)
				: Component.m_237115_(KEY + "by_hand");
	}

	/** The direction to a twin and how far it is. */
	private static Component paired(BlockPos at, BlockPos other) {
		int far = (int) Math.round(Math.sqrt(at.m_123331_(other)));
		// dx and dz are twin minus this point, so the direction points from here toward the twin.
		return Component.m_237110_(KEY + "paired", far,
				Component.m_237115_(KEY + "way." + LightBridges.compass(
						other.m_123341_() - at.m_123341_(), other.m_123343_() - at.m_123343_())),
				other.m_123341_(), other.m_123342_(), other.m_123343_());
	}

	// The quiet search.

	/**
	 * At the end of a server level's tick, on the search clock, lets waiting points look again for a partner.
	 */
	@SubscribeEvent
	public static void onBridgePointsLookAgain(TickEvent.LevelTickEvent event) {
		// Each server level ticks on its own, so each level's record is searched on its own clock.
		if (event.phase != TickEvent.Phase.END || !(event.level instanceof ServerLevel level)) {
			return;
		}
		FailSoft.run(FEATURE, "letting waiting light bridge points look again", () -> {
			// For example searchTicks 20 looks every 20 game ticks; 5 is raised to 20 and 5000 is
			// cut to 1200.
			if (Rules.looksNow(level.m_46467_(), LightBridgeSettings.searchTicks())) {
				lookAgain(level);
			}
		});
	}

	/** Every point standing on its own gets a look, so one set down out of range still pairs once something stands near. */
	static void lookAgain(ServerLevel level) {
		if (!LightBridges.takesHold(level) || !LightBridgeSettings.enabled() || searchReach() <= 0) {
			return; // The record is kept; it just stops looking for now.
		}
		LightBridges.Record r = LightBridges.record(level);
		if (r.points.size() < 2) {
			return;
		}
		Set<BlockPos> paired = paired(r);
		List<BlockPos> waiting = new ArrayList<>();
		for (BlockPos p : r.points.keySet()) {
			if (!paired.contains(p) && !r.held.contains(p)) {
				waiting.add(p);
			}
		}
		// One waiting point alone can never pair, since order skips paired and held ones.
		if (waiting.size() < 2) {
			return;
		}
		// waiting is a snapshot: a point joined earlier in this loop is skipped by seek's bridgeOf
		// check, and one dropped as gone by an earlier seek fails its containsKey check.
		for (BlockPos p : waiting) {
			seek(level, r, p);
		}
	}

	// Pairing by hand: a player picks one point up, then uses another.

	/** One player holding one point, timed by game time. */
	record Pick(ResourceKey<Level> world, BlockPos at, long tick) {
	}

	private static final Map<UUID, Pick> PICKS = new ConcurrentHashMap<>();

	/** Remembers the point this player picked up and tells them how long it stays held. */
	private static Component pick(ServerLevel level, BlockPos at, Player player) {
		PICKS.put(player.m_20148_(), new Pick(level.m_46472_(), at.m_7949_(), level.m_46467_()));
		// Clamped the same way as stillPicked, so the seconds shown match the real timeout.
		return Component.m_237110_(KEY + "held",
				Rules.bounded(LightBridgeSettings.pickSeconds(), Rules.PICK_SECONDS_LEAST, Rules.PICK_SECONDS_MOST));
	}

	/** The point this player is holding and still remembers, if it is still there and held. */
	private static BlockPos picked(ServerLevel level, LightBridges.Record r, Player player) {
		Pick p = PICKS.get(player.m_20148_());
		if (p == null) {
			return null;
		}
		// The timeout is checked before the world, so a pick from another world stays remembered
		// until it times out.
		if (!Rules.stillPicked(p.tick(), level.m_46467_(), LightBridgeSettings.pickSeconds())) {
			PICKS.remove(player.m_20148_()); // It timed out
			return null;
		}
		// Not removed: the pick may still be used back in its own world.
		if (!p.world().equals(level.m_46472_())) {
			return null;
		}
		if (r.points.containsKey(p.at()) && r.held.contains(p.at())) {
			return p.at();
		}
		PICKS.remove(player.m_20148_()); // The point is gone or no longer held.
		return null;
	}

	/** One use, deciding what it means: pick it up or let it go, or pair what is held. */
	static Component used(ServerLevel level, BlockPos pos, Player player) {
		if (!LightBridges.takesHold(level) || !LightBridgeSettings.enabled()) {
			return LightBridges.told(level, pos);
		}
		LightBridges.Record r = LightBridges.record(level);
		if (!r.points.containsKey(pos)) {
			return LightBridges.told(level, pos); // Not a point anyone planted here.
		}
		// Sneaking with both hands empty picks a point up or lets it go; any other use pairs what is held.
		if (!player.m_36341_()
				|| !Rules.handsEmpty(player.m_21205_().m_41619_(), player.m_21206_().m_41619_())) {
			BlockPos held = picked(level, r, player);
			// Using the held point itself tells its state rather than pairing it with itself.
			if (held == null || held.equals(pos)) {
				return LightBridges.told(level, pos);
			}
			return pairByHand(level, r, held, pos, player);
		}
		// An unowned point may be handled by anyone; f_35937_ is passed as the creative flag.
		if (!Rules.mayHandle(r.owners.get(pos), player.m_20148_(), player.m_150110_().f_35937_)) {
			return Component.m_237110_(KEY + "owned", builderName(level, r.owners.get(pos)));
		}
		return r.held.contains(pos) ? letGo(level, r, pos, player) : hold(level, r, pos, player);
	}

	/** Holds a point up by hand: unpairs it and picks it up. */
	private static Component hold(ServerLevel level, LightBridges.Record r, BlockPos pos, Player player) {
		r.held.add(pos);
		r.m_77762_();
		// Whatever it was joined to lets go now.
		LightBridges.unpair(level, r, pos);
		return pick(level, pos, player);
	}

	/** Lets a held point go, forgets it if this player had picked it, and lets it search again. */
	private static Component letGo(ServerLevel level, LightBridges.Record r, BlockPos pos, Player player) {
		// Unheld first, since seek returns at once for a held point.
		r.held.remove(pos);
		r.m_77762_();
		// The pick is only forgotten when it was this point in this world.
		Pick p = PICKS.get(player.m_20148_());
		if (p != null && p.at().equals(pos) && p.world().equals(level.m_46472_())) {
			PICKS.remove(player.m_20148_());
		}
		seek(level, r, pos);
		return outcome(level, r, pos);
	}

	/**
	 * One point held, another used. The two must be allowed to pair, and a used point that is paired or held
	 * must be one the player may handle.
	 */
	private static Component pairByHand(ServerLevel level, LightBridges.Record r, BlockPos held, BlockPos used, Player player) {
		UUID usedBy = r.owners.get(used);
		boolean free = r.bridgeOf(used) == null && !r.held.contains(used);
		if (!Rules.mayPair(r.owners.get(held), usedBy, LightBridgeSettings.pairAcrossOwners())
				|| (!free && !Rules.mayHandle(usedBy, player.m_20148_(), player.m_150110_().f_35937_))) {
			return Component.m_237110_(KEY + "not_yours", builderName(level, usedBy));
		}
		// Which way each end faces toward the other.
		Direction fh = LightBridges.facing(r, held, r.points.get(held), used);
		Direction fu = LightBridges.facing(r, used, r.points.get(used), held);
		int reach = LightBridgeSettings.reach();
		int why = Rules.why(LightBridges.start(held, fh), LightBridges.start(used, fu), reach);
		if (why == 1) {
			// 20 is the least horizontal run Rules.why accepts.
			return Component.m_237110_(KEY + "too_near", 20);
		}
		if (why == 2) {
			// The number shown is point to point, while why measured between the two starts, so it
			// can differ a little from what was checked.
			return Component.m_237110_(KEY + "too_far",
					(int) Math.round(Math.sqrt(held.m_123331_(used))), reach);
		}
		if (why == 3) {
			return Component.m_237115_(KEY + "too_steep");
		}
		// Marked held so no quiet search takes it while it is joined by hand. On a failed join it
		// gets back only the held flag it had before; it stays unpaired either way.
		boolean wasHeld = r.held.contains(used);
		r.held.add(used);
		LightBridges.unpair(level, r, used);
		if (!LightBridges.join(level, r, held, used, reach)) {
			// If the join failed, undo the hold the point did not have before.
			if (!wasHeld) {
				r.held.remove(used);
			}
			r.m_77762_();
			return LightBridges.told(level, used);
		}
		// Only a successful pair forgets the pick; the held end keeps its held flag.
		PICKS.remove(player.m_20148_());
		return paired(used, held);
	}

	/** Whoever set it down, as a name someone else will read. */
	static Component builderName(ServerLevel level, UUID builder) {
		if (builder == null || level.m_7654_().m_129927_() == null) {
			return Component.m_237115_(KEY + "someone");
		}
		String name = level.m_7654_().m_129927_().m_11002_(builder).map(p -> p.getName()).orElse(null);
		// An empty name falls back to the same someone line as an unknown builder.
		return name == null || name.isEmpty() ? Component.m_237115_(KEY + "someone") : Component.m_237113_(name);
	}

	/**
	 * Tells the online builders of both ends that a point stands over spawn or claimed land, each builder once.
	 */
	static void tellHeld(ServerLevel level, LightBridges.Record r, LightBridges.Bridge bridge, Rules.Land land, BlockPos at) {
		if (land == null || land == Rules.Land.FREE) {
			return;
		}
		Set<UUID> told = new HashSet<>();
		for (BlockPos end : new BlockPos[] { bridge.a(), bridge.b() }) {
			UUID builder = r.owners.get(end);
			// add is false for a builder already told, so one builder owning both ends gets one
			// message.
			if (builder == null || !told.add(builder)) {
				continue;
			}
			ServerPlayer player = level.m_7654_().m_6846_().m_11259_(builder);
			if (player == null) {
				continue; // Not online.
			}
			String line = land == Rules.Land.SPAWN ? "land_spawn" : "land_claimed";
			player.m_5661_(Component.m_237110_(KEY + line, at.m_123341_(), at.m_123343_()), false);
		}
	}

	@SubscribeEvent
	public static void onBridgePickerLeft(PlayerEvent.PlayerLoggedOutEvent event) {
		FailSoft.run(FEATURE, "forgetting a player's held light bridge point", () -> {
			// Both maps are keyed by player id, so nothing of a player who left lingers.
			PICKS.remove(event.getEntity().m_20148_());
			PLACING.remove(event.getEntity().m_20148_());
		});
	}

	@SubscribeEvent
	public static void onBridgePairsStopped(ServerStoppedEvent event) {
		FailSoft.run(FEATURE, "forgetting every held light bridge point as the server stops", () -> {
			PICKS.clear();
			PLACING.clear();
		});
	}

	/** The pairing rules, kept apart from the level. */
	public static final class Rules {
		/** How far the quiet search looks by default, and its bounds. */
		public static final int SEARCH = 500;
		public static final int SEARCH_LEAST = 0; // 0 switches the quiet search off
		public static final int SEARCH_MOST = 10000;
		/** How often waiting points look again, in ticks, and its bounds. */
		public static final int LOOK_TICKS = 20;
		public static final int LOOK_TICKS_LEAST = 20;
		/**
		 * 20 * 60 ticks is one minute at 20 ticks a second.
		 */
		public static final int LOOK_TICKS_MOST = 20 * 60;
		/** How long a hand keeps a point it has picked up before it gives up waiting for the second one, in seconds. */
		public static final int PICK_SECONDS = 60;
		public static final int PICK_SECONDS_LEAST = 10;
		public static final int PICK_SECONDS_MOST = 600;
		public static final int TICKS_A_SECOND = 20;

		/** Columns of a candidate row handed to {@link #order}. */
		public static final int X = 0, Y = 1, Z = 2, PAIRED = 3, HELD = 4, ANOTHER = 5;

		private Rules() {
		}

		/** A count forced inside its range. */
		public static int bounded(int n, int least, int most) {
			// When least is above most, the result is least.
			return Math.max(least, Math.min(most, n));
		}

		/** How far the quiet search looks, whatever the config said; never past the join reach. */
		public static int searchReach(int search, int joinReach) {
			return Math.min(bounded(search, SEARCH_LEAST, SEARCH_MOST), Math.max(0, joinReach));
		}

		/** Already paired, held up by hand, or the spot itself: none of these wants a partner. */
		public static boolean free(boolean self, boolean paired, boolean held) {
			return !self && !paired && !held;
		}

		/** Whether a candidate belongs to another builder it may not be paired with. */
		public static boolean another(int[] other) {
			// A row of only five columns counts as not another builder's.
			return other.length > ANOTHER && other[ANOTHER] != 0;
		}

		/** Both hands empty. */
		public static boolean handsEmpty(boolean mainEmpty, boolean offEmpty) {
			return mainEmpty && offEmpty;
		}

		/** A point may only pair with one of its own builder's unless the pack says otherwise. */
		public static boolean mayPair(java.util.UUID a, java.util.UUID b, boolean across) {
			// With across off, two unowned points may pair, but an unowned point never pairs with
			// an owned one.
			return across || Objects.equals(a, b);
		}

		/** An owned point may only be handled by its builder or a creative player. */
		public static boolean mayHandle(java.util.UUID builder, java.util.UUID user, boolean creative) {
			return builder == null || builder.equals(user) || creative;
		}

		/** Whose ground a held point would stand on. */
		public enum Land { FREE, SPAWN, CLAIMED }

		/** Spawn protection comes first, then a refused claim. */
		public static Land land(boolean spawnProtected, boolean refused) {
			return spawnProtected ? Land.SPAWN : refused ? Land.CLAIMED : Land.FREE;
		}

		/** The first finding that is not free wins. */
		public static Land first(Land had, Land next) {
			// had wins once it is not FREE; a null next becomes FREE.
			return had != null && had != Land.FREE ? had : next == null ? Land.FREE : next;
		}

		/** Squared distance, in longs so a far world cannot overflow it. */
		public static long apart(int ax, int ay, int az, int bx, int by, int bz) {
			// For example ax -30000000 and bx 30000000 give dx 60000000, whose square is past the
			// int range.
			long dx = bx - (long) ax, dy = by - (long) ay, dz = bz - (long) az;
			return dx * dx + dy * dy + dz * dz;
		}

		/**
		 * The indexes of the others a quiet search may join to: free, not another builder's, and within reach,
		 * nearest first.
		 */
		public static int[] order(int x, int y, int z, int[][] others, int reach) {
			// Squared reach against squared distance avoids a square root: reach 500 allows
			// 250000. A negative reach keeps only the same spot, which is dropped as self.
			long most = (long) Math.max(0, reach) * Math.max(0, reach);
			List<long[]> kept = new ArrayList<>();
			for (int i = 0; i < others.length; i++) {
				int[] o = others[i];
				boolean self = o[X] == x && o[Y] == y && o[Z] == z;
				if (!free(self, o[PAIRED] != 0, o[HELD] != 0) || another(o)) {
					continue;
				}
				long d = apart(x, y, z, o[X], o[Y], o[Z]);
				if (d <= most) {
					kept.add(new long[] {d, i});
				}
			}
			// Stable: an exact tie keeps its input order.
			kept.sort(Comparator.comparingLong(k -> k[0])); // Stable: an exact tie keeps its input order.
			int[] out = new int[kept.size()];
			for (int i = 0; i < out.length; i++) {
				out[i] = (int) kept.get(i)[1];
			}
			return out;
		}

		/** The facing to take: toward the other point when free to turn, else its own. */
		public static int[] facing(boolean free, int fx, int fz, int dx, int dz) {
			// When not free, or when dx and dz are both zero, the point keeps its own facing.
			int[] t = free ? toward(dx, dz) : null;
			return t != null ? t : new int[] { fx, fz };
		}

		/** The axis step toward (dx, dz), x winning a tie; null when both are zero. */
		public static int[] toward(int dx, int dz) {
			if (dx == 0 && dz == 0) {
				return null;
			}
			// In longs so Math.abs of Integer.MIN_VALUE stays positive. For example (3, -3) gives
			// {1, 0} and (-2, 5) gives {0, 1}.
			return Math.abs((long) dx) >= Math.abs((long) dz)
					? new int[] { Integer.signum(dx), 0 }
					: new int[] { 0, Integer.signum(dz) };
		}

		/** Why two points may or may not join, as {@link #why} answers it. */
		public static final int JOINS = 0;
		public static final int TOO_NEAR = 1;
		public static final int TOO_FAR = 2;
		public static final int TOO_STEEP = 3;

		/**
		 * Why two starts may or may not join.
		 *
		 * @return {@link #JOINS}, {@link #TOO_NEAR}, {@link #TOO_FAR}, or {@link #TOO_STEEP}
		 */
		public static int why(double[] a, double[] b, int reach) {
			double dx = b[0] - a[0], dy = b[1] - a[1], dz = b[2] - a[2];
			// Run is horizontal only: starts 10 apart across but 30 apart in height are too near.
			double run = Math.hypot(dx, dz);
			if (!(run >= 20.0)) {
				return TOO_NEAR; // NaN lands here too
			}
			// Reach is checked against the full three-dimensional distance.
			if (!(Math.sqrt(dx * dx + dy * dy + dz * dz) <= reach)) {
				return TOO_FAR;
			}
			// No more than 40 blocks of rise for every 150 of run.
			if (!(Math.abs(dy) * 150.0 <= 40.0 * run)) {
				return TOO_STEEP;
			}
			return JOINS;
		}

		/** Whether light bridges take hold in a world. */
		public static boolean takesHold(boolean space, boolean moon, boolean everyWorld) {
			return space || moon || everyWorld;
		}

		/** Whether waiting points look again on this tick. */
		public static boolean looksNow(long gameTime, int everyTicks) {
			long every = bounded(everyTicks, LOOK_TICKS_LEAST, LOOK_TICKS_MOST);
			// floorMod keeps the result at zero or above even for a negative game time.
			return Math.floorMod(gameTime, every) == 0L;
		}

		/** Whether a point picked at {@code heldAt} is still held now, the time bounded to its range. */
		public static boolean stillPicked(long heldAt, long now, int pickSeconds) {
			long ticks = (long) bounded(pickSeconds, PICK_SECONDS_LEAST, PICK_SECONDS_MOST) * TICKS_A_SECOND;
			// A clock that went back counts as no longer held. For example 60 seconds allows 1200
			// ticks.
			return now >= heldAt && now - heldAt <= ticks;
		}
	}
}
