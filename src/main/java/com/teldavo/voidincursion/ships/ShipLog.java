package com.teldavo.voidincursion.ships;

import com.teldavo.voidincursion.FailSoft;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Where the keepers' owned, crewless ships were last seen, kept in the
 * overworld's saved data.
 *
 * <p>{@link Rules} holds every allowance of the record.
 */
@Mod.EventBusSubscriber(modid = "teldavo_void_incursion")
public final class ShipLog {
	private ShipLog() {}

	/** Every allowance of the record. */
	public static final class Rules {
		private Rules() {}

		// Keeping the record:

		/** How many ticks pass between notes of one ship. */
		public static final int NOTE_EVERY = 100;
		/** How far, in blocks, a ship must move to be written again. */
		public static final int MOVED = 10;
		/** The most entries told for one keeper. */
		public static final int TOLD_MOST = 10;

		/** Whether this tick is the ship's note tick; the id spreads ships over the ticks. */
		public static boolean notes(int tick, int id) { return Math.floorMod(tick + id, NOTE_EVERY) == 0; }

		// Whether a ship is entered at all:

		/** In a keeper's care, and not crewed. */
		public static boolean logged(boolean owned, boolean crewed) { return owned && !crewed; }

		// Whether it is entered again:

		public static boolean moved(double x0, double y0, double z0, double x1, double y1, double z1) {
			double dx = x1 - x0, dy = y1 - y0, dz = z1 - z0;
			// Squared distances are compared, so no root is taken: 10 blocks is 100.
			return dx * dx + dy * dy + dz * dz >= Rules.MOVED * (double) Rules.MOVED;
		}

		// What becomes of the entry:

		/** A destroyed ship is struck from the record. */
		public static boolean struck(boolean destroyed) { return destroyed; }

		/** A ship that is saved has its place written. */
		public static boolean written(boolean saved) { return saved; }

	}

	/** One ship's last known place, and whose she is. */
	public record Entry(
			UUID ship,
			UUID keeper,
			String kind,
			String world,
			double x, double y, double z) {}

	/** Every owned, crewless ship last seen. */
	public static final class Record extends SavedData {
		private final Map<UUID, Entry> ships = new LinkedHashMap<>();

		public static Record load(CompoundTag tag) {
			Record r = new Record();
			// A key that is not a UUID makes fromString throw, and only that entry is skipped. An
			// entry with no keeper is skipped too.
			for (String id : tag.m_128431_()) {
				try {
					UUID ship = UUID.fromString(id);
					CompoundTag t = tag.m_128469_(id);
					if (!t.m_128403_(KEEPER)) continue;
					r.ships.put(ship, new Entry(ship, t.m_128342_(KEEPER),
							t.m_128461_(KIND), t.m_128461_(WORLD),
							t.m_128459_(X), t.m_128459_(Y), t.m_128459_(Z)));
				} catch (IllegalArgumentException ignored) {}
			}
			return r;
		}

		@Override
		public CompoundTag m_7176_(CompoundTag tag) {
			for (Entry e : ships.values()) {
				CompoundTag t = new CompoundTag();
				t.m_128362_(KEEPER, e.keeper());
				t.m_128359_(KIND, e.kind());
				t.m_128359_(WORLD, e.world());
				t.m_128347_(X, e.x());
				t.m_128347_(Y, e.y());
				t.m_128347_(Z, e.z());
				tag.m_128365_(e.ship().toString(), t);
			}
			return tag;
		}

		public Entry get(UUID ship) { return ships.get(ship); }
		/** @return whether the record actually changed; only a change marks
		 *  it dirty. */
		public boolean put(Entry e) {
			Entry was = ships.put(e.ship(), e);
			// Records compare every field, so writing an identical entry leaves the record
			// unmarked.
			if (e.equals(was)) return false;
			m_77762_();
			return true;
		}
		public boolean strike(UUID ship) {
			if (ships.remove(ship) == null) return false;
			m_77762_();
			return true;
		}

		/** Up to {@link Rules#TOLD_MOST} of one keeper's ships. */
		public List<Entry> of(UUID keeper) {
			List<Entry> out = new ArrayList<>();
			for (Entry e : ships.values()) {
				// The scan stops at the tenth match, in the order ships were first put. Putting to
				// a known ship keeps her place in that order.
				if (out.size() >= Rules.TOLD_MOST) break;
				if (e.keeper().equals(keeper)) out.add(e);
			}
			return out;
		}

		public int size() { return ships.size(); }
	}

	public static Record record(MinecraftServer server) {
		return server.m_129783_().m_8895_()
				.m_164861_(Record::load, Record::new, RECORD);
	}

	/**
	 * Enter {@code ship}'s place on her note tick, if she is in a keeper's
	 * care; strike her if she no longer is.
	 *
	 * <p>An unchanged entry is only written again once the ship has moved
	 * far enough.
	 */
	public static void note(VoidShip ship) {
		if (!Rules.notes(ship.f_19797_, ship.m_19879_())) return;
		MinecraftServer server = ship.m_9236_().m_7654_();
		UUID keeper = ship.keeper();
		if (server == null) return;
		Record record = record(server);
		Entry was = record.get(ship.m_20148_());
		if (!Rules.logged(keeper != null, ship.crewed())) {
			if (was != null) record.strike(ship.m_20148_());
			return;
		}
		String world = ship.m_9236_().m_46472_().m_135782_().toString();
		// An entry is rewritten only when the keeper or world changed or she moved at least MOVED
		// blocks. A change of kind alone is not written.
		if (was != null
				&& was.keeper().equals(keeper) && was.world().equals(world)
				&& !Rules.moved(was.x(), was.y(), was.z(), ship.m_20185_(), ship.m_20186_(), ship.m_20189_())) return;
		record.put(new Entry(ship.m_20148_(), keeper, ship.kind.id,
				world, ship.m_20185_(), ship.m_20186_(), ship.m_20189_()));
	}


	/** Write {@code ship} down now, whatever the note rhythm. */
	static void write(VoidShip ship) {
		MinecraftServer server = ship.m_9236_().m_7654_();
		UUID keeper = ship.keeper();
		if (server == null || !Rules.logged(keeper != null, ship.crewed())) return;
		record(server).put(new Entry(ship.m_20148_(), keeper, ship.kind.id,
				ship.m_9236_().m_46472_().m_135782_().toString(),
				ship.m_20185_(), ship.m_20186_(), ship.m_20189_()));
	}

	@SubscribeEvent
	public static void onShipLeftItsWorld(EntityLeaveLevelEvent event) {
		if (event.getLevel().m_5776_() || !(event.getEntity() instanceof VoidShip ship)) return;
		FailSoft.run(FEATURE, "writing a ship's last place as it leaves its world", () -> {
			Entity.RemovalReason why = ship.m_146911_();
			MinecraftServer server = ship.m_9236_().m_7654_();
			if (server == null) return;
			// Striking is checked first. A missing reason counts as saved.
			if (Rules.struck(why != null && why.m_146965_())) {
				// A ship that has ended has a place no longer.
				record(server).strike(ship.m_20148_());
			} else if (Rules.written(why == null || why.m_146966_())) {
				// A ship that is saved keeps her last place.
				write(ship);
			}
		});
	}

	private static final String FEATURE = "The ships' log";

	static final String RECORD = "teldavo_void_incursion_ship_log";
	static final String KEEPER = "Keeper";
	static final String KIND = "Kind";
	static final String WORLD = "World";
	static final String X = "X", Y = "Y", Z = "Z";
}
