package com.teldavo.voidincursion.ships;

import com.teldavo.voidincursion.FailSoft;
import com.teldavo.voidincursion.space.SpaceLanding;
import com.teldavo.voidincursion.space.SpawnOnWorlds;
import com.teldavo.voidincursion.space.VoidSpaceWorlds;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Coming back aboard a ship one left the game on.
 *
 * One who logs out aboard a ship, seated or on its deck, has his place
 * on it remembered relative to the ship. When he joins again he is
 * waited for a while and put back at that place, wherever the ship has
 * gone meanwhile, and in his seat if he had one.
 *
 * If the ship was put away while he was gone, he is set down instead;
 * if it does not turn up before the wait runs out, the wait is
 * forgotten.
 */
@Mod.EventBusSubscriber(modid = "teldavo_void_incursion")
public final class ShipReturn {

	private static final String FEATURE = "Coming back aboard a ship";

	// Where one left the game aboard a ship, relative to it.
	public static final String LEFT = "teldavo_void_incursion.left_aboard";

	static final String SHIP = "Ship";
	static final String SEAT = "Seat";
	static final String ACROSS = "Across";
	static final String UP = "Up";
	static final String ALONG = "Along";
	static final String UNTIL = "Until";

	// The ship one left the game aboard, whether or not his place on it
	// is remembered.
	public static final String AWAY = "teldavo_void_incursion.away_aboard";

	static final String HOMEWARD = "teldavo_void_incursion_homeward";

	private ShipReturn() {}

	/**
	 * The ship he rides, or failing that the one whose deck he walks on. A negative deck id means
	 * none, and a ship already removed counts as none.
	 */
	static VoidShip shipOf(ServerPlayer player) {
		if (player.m_20201_() instanceof VoidShip ship) return ship;
		int walking = DeckWalkers.shipOf(player);
		if (walking >= 0
				&& player.m_9236_().m_6815_(walking) instanceof VoidShip ship
				&& !ship.m_213877_()) return ship;
		return null;
	}

	@SubscribeEvent
	public static void onShipLeftAboard(PlayerEvent.PlayerLoggedOutEvent event) {
		if (!(event.getEntity() instanceof ServerPlayer player)) return;
		FailSoft.run(FEATURE, "remembering the ship one left the game aboard", () -> {
			CompoundTag data = player.getPersistentData();
			// An old place is always dropped first, so one who logs out off any ship keeps no
			// place from an earlier time.
			data.m_128473_(LEFT);
			VoidShip ship = shipOf(player);
			// His ship is noted even where the return aboard is off, so
			// that a ship put away meanwhile is known when he joins again.
			data.m_128473_(AWAY);
			if (ship != null) {
				ship.leftAboard.add(player.m_20148_());
				data.m_128362_(AWAY, ship.m_20148_());
			}
			boolean seated = ship != null && player.m_20201_() == ship;
			// Past this the ship is never null, as remembering needs it still there.
			if (!Rules.remembered(ShipCrews.returnAboard(), ship != null)) return;
			double[] frame = ship.frameNow();
			double[] foot = ShipDeck.footOf(frame, player.m_20185_(), player.m_20186_(),
					player.m_20189_(), player.m_20206_());
			// The place is kept in the ship's own axes, measured from its frame origin to his
			// feet, so it still holds after the ship turns.
			double[] l = ShipDeck.frameToShip(frame,
					foot[0] - frame[0], foot[1] - frame[1], foot[2] - frame[2]);
			CompoundTag left = new CompoundTag();
			left.m_128362_(SHIP, ship.m_20148_());
			// Rules.DECK stands for one on the deck rather than in a seat.
			left.m_128405_(SEAT, seated ? ship.seatOf(player) : Rules.DECK);
			left.m_128347_(ACROSS, l[0]);
			left.m_128347_(UP, l[1]);
			left.m_128347_(ALONG, l[2]);
			data.m_128365_(LEFT, left);
		});
	}

	@SubscribeEvent
	public static void onShipJoinedAgain(PlayerEvent.PlayerLoggedInEvent event) {
		if (!(event.getEntity() instanceof ServerPlayer player)) return;
		FailSoft.run(FEATURE, "looking for the ship one left the game aboard", () -> {
			CompoundTag data = player.getPersistentData();
			UUID away = data.m_128403_(AWAY) ? data.m_128342_(AWAY) : null;
			// The note serves this one join and is then dropped.
			data.m_128473_(AWAY);
			// The ship he left aboard was put away meanwhile: he is set
			// down and told so, and there is no way back aboard.
			if (Rules.putAwayMeanwhile(away,
					homeward(player.f_8924_).take(player.m_20148_()))) {
				data.m_128473_(LEFT);
				SpawnOnWorlds.setDown(player);
				player.m_5661_(Component.m_237115_(
						"message.teldavo_void_incursion.ship.left_put_away"), false);
				return;
			}
			if (!data.m_128441_(LEFT)) return;
			// One already riding something when he joins loses his place rather than being taken
			// off it.
			if (!ShipCrews.returnAboard() || player.m_20159_()) {
				data.m_128473_(LEFT);
				return;
			}
			// Only from here does the tick handler act on the place. Until then it is kept but not
			// used.
			data.m_128469_(LEFT)
					.m_128356_(UNTIL, Rules.until(player.m_9236_().m_46467_(),
							ShipCrews.returnWaitSeconds()));
		});
	}

	@SubscribeEvent
	public static void onShipReturnTick(TickEvent.PlayerTickEvent event) {
		if (event.phase != TickEvent.Phase.END) return;
		if (!(event.player instanceof ServerPlayer player)) return;
		CompoundTag data = player.getPersistentData();
		if (!data.m_128441_(LEFT)) return;
		FailSoft.run(FEATURE, "bringing back aboard one who left the game on a ship", () -> {
			CompoundTag left = data.m_128469_(LEFT);
			long now = player.m_9236_().m_46467_();
			if (!left.m_128441_(UNTIL)
					|| !player.m_6084_() || player.m_5833_()) {
				// Only a place with a wait set is dropped here.
				if (left.m_128441_(UNTIL)) data.m_128473_(LEFT);
				return;
			}
			// Until the wait is out, the ship is looked for once every LOOK_EVERY ticks; once it
			// is out, on every tick.
			if (!Rules.looks(now, player.m_19879_())
					&& !Rules.waitedOut(now, left.m_128454_(UNTIL))) return;
			VoidShip ship = left.m_128403_(SHIP) ? find(player, left.m_128342_(SHIP)) : null;
			if (ship != null) {
				data.m_128473_(LEFT);
				bring(player, ship, left);
				return;
			}
			// Not found yet but still in time: the place is kept for a later look.
			if (!Rules.waitedOut(now, left.m_128454_(UNTIL))) return;
			// The ship never turned up in time: the wait is given up, and
			// one hanging in the air outside the open void is marked for
			// a landing.
			data.m_128473_(LEFT);
			boolean open = VoidSpaceWorlds.openAt(
					player.m_9236_(), player.m_20185_(), player.m_20186_(), player.m_20189_());
			if (!open && !player.m_20096_() && !player.m_150110_().f_35935_) {
				SpaceLanding.mark(player);
			}
			player.m_5661_(Component.m_237115_(
					"message.teldavo_void_incursion.ship.left_gone"), false);
		});
	}

	/**
	 * His own level is searched first, then every level of the server.
	 */
	private static VoidShip find(ServerPlayer player, UUID id) {
		if (player.m_284548_().m_8791_(id) instanceof VoidShip ship
				&& !ship.m_213877_()) return ship;
		for (ServerLevel level : player.f_8924_.m_129785_()) {
			if (level.m_8791_(id) instanceof VoidShip ship && !ship.m_213877_()) return ship;
		}
		return null;
	}

	private static void bring(ServerPlayer player, VoidShip ship, CompoundTag left) {
		ServerLevel level = (ServerLevel) ship.m_9236_();
		// He is taken off the list first, so a later putting away of this ship does not set him
		// down on his next join.
		ship.leftAboard.remove(player.m_20148_());
		int seat = left.m_128451_(SEAT);
		// His place is worked out from the ship's frame as it is now, as
		// the ship may have turned and moved while he was gone.
		double[] frame = ship.frameNow();
		double[] w = ShipDeck.frameToWorld(frame,
				left.m_128459_(ACROSS), left.m_128459_(UP), left.m_128459_(ALONG));
		double[] at = ShipDeck.placeFor(frame,
				new double[] { frame[0] + w[0], frame[1] + w[1], frame[2] + w[2] },
				player.m_20206_());
		// Measured from where he is before he is moved.
		boolean far = player.m_9236_() != level
				|| Rules.far(player.m_20275_(at[0], at[1], at[2]));
		// One already standing there, give or take a little, is left
		// where he is.
		if (player.m_9236_() != level
				|| Rules.moved(player.m_20275_(at[0], at[1], at[2]))) {
			player.m_8999_(level, at[0], at[1], at[2], player.m_146908_(), player.m_146909_());
		}
		// No motion is carried over either.
		player.m_20256_(Vec3.f_82478_);
		// No fall is carried over from where he was before.
		player.f_19789_ = 0.0f;
		// If the seat cannot be taken, he is stood up by it. A negative seat other than DECK is
		// read as seat 0.
		if (seat != Rules.DECK && !ship.sit(player, seat)) {
			double[] up = ship.standUpAt(player, Math.max(0, seat));
			if (up != null) {
				player.m_8999_(level, up[0], up[1], up[2], player.m_146908_(), player.m_146909_());
			}
		}
		if (far) {
			player.m_5661_(Component.m_237115_(
					"message.teldavo_void_incursion.ship.back_aboard"), true);
		}
	}

	/**
	 * A ship is put away: everyone who left the game aboard her is
	 * recorded, so that they are set down when they join again.
	 */
	static void putAway(VoidShip ship) {
		MinecraftServer server = ship.m_9236_().m_7654_();
		// With nobody left aboard nothing is written, so the saved data is not marked changed.
		if (server == null || ship.leftAboard.isEmpty()) return;
		Homeward record = homeward(server);
		for (UUID one : ship.leftAboard) record.put(one, ship.m_20148_());
		// Those recorded are cleared from the ship, so each is recorded once.
		ship.leftAboard.clear();
	}

	static Homeward homeward(MinecraftServer server) {
		return server.m_129783_().m_8895_()
				.m_164861_(Homeward::load, Homeward::new, HOMEWARD);
	}

	/** Who left the game aboard a ship that was put away, and which ship it was. */
	public static final class Homeward extends SavedData {

		private final Map<UUID, UUID> away = new LinkedHashMap<>();

		public static Homeward load(CompoundTag tag) {
			Homeward h = new Homeward();
			// Keys that are not a UUID, and entries not holding one, are skipped rather than
			// failing the load.
			for (String key : tag.m_128431_()) {
				try {
					if (tag.m_128403_(key)) h.away.put(UUID.fromString(key), tag.m_128342_(key));
				} catch (IllegalArgumentException ignored) {}
			}
			return h;
		}

		@Override
		public CompoundTag m_7176_(CompoundTag tag) {
			for (Map.Entry<UUID, UUID> e : away.entrySet()) {
				tag.m_128362_(e.getKey().toString(), e.getValue());
			}
			return tag;
		}

		void put(UUID player, UUID ship) {
			// Marked for saving only when the ship recorded for him changes.
			if (!ship.equals(away.put(player, ship))) m_77762_();
		}

		UUID take(UUID player) {
			UUID ship = away.remove(player);
			// Marked for saving only when there was something to take.
			if (ship != null) m_77762_();
			return ship;
		}

	}

	/**
	 * Pure numbers and conditions. All times in game ticks.
	 */
	public static final class Rules {

		public static final int DECK = -1;

		// How long to wait for a player who left aboard a ship.
		public static final int WAIT_SECONDS = 10;

		// At most this long, however the setting is set.
		public static final int WAIT_MOST = 60;

		public static final int SECOND = 20;

		// Looked for once in this many ticks, each player at his own
		// moment.
		public static final int LOOK_EVERY = 10;

		// Closer than this, in centimetres, a player is left where he
		// stands rather than put there again.
		public static final int NEAR = 50;

		// Farther than this, in blocks, a player brought back aboard is
		// told so.
		public static final int FAR = 10;

		private Rules() {}

		public static boolean remembered(boolean returnAboard, boolean shipStillThere) {
			return returnAboard && shipStillThere;
		}

		public static long until(long now, int waitSeconds) {
			// The wait is clamped to 0..WAIT_MOST seconds. until(1000, 10) is 1200 and until(1000,
			// 90) is 2200. A negative wait gives now, already waited out.
			return now + Math.max(0, Math.min(WAIT_MOST, waitSeconds)) * (long) SECOND;
		}

		public static boolean waitedOut(long now, long until) {
			return now >= until;
		}

		public static boolean looks(long now, int playerId) {
			// Spread by entity id, so players are not all looked for on the same tick. Id 7 at
			// tick 3 gives (3+7) mod 10 = 0. floorMod keeps a negative sum in 0..9.
			return Math.floorMod(now + playerId, (long) LOOK_EVERY) == 0;
		}

		/** Past this a player has visibly changed his place. */
		public static boolean moved(double squaredDistance) {
			// The squared distance in blocks becomes square centimetres. 0.4 blocks off gives 0.16
			// × 10,000 = 1,600, under 2,500, so he has not moved.
			return squaredDistance * 10_000.0 > (double) NEAR * NEAR;
		}

		public static boolean far(double squaredDistance) {
			// More than 10 blocks, that is, over 100 squared.
			return squaredDistance > FAR * FAR;
		}

		/**
		 * Whether the ship he was away aboard is the one that was put
		 * away meanwhile.
		 */
		public static boolean putAwayMeanwhile(UUID awayAboard, UUID putAway) {
			// With no record, or no note of his ship, it never counts as put away.
			return awayAboard != null && awayAboard.equals(putAway);
		}

	}

}
