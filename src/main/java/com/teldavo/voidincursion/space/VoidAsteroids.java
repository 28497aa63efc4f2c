/*
 * Fills each generated chunk of the void with asteroid rock. place runs the work through FailSoft.
 * placeIn first checks that the level is space and the feature is on. It then takes the rocks of
 * one field from an LRU cache keyed by seed, settings and field. For every rock whose cube meets
 * the chunk, it writes a palette block where VoidAsteroidRules.solid holds and the block is still
 * air. Cache misses build the field's rocks with a Ground that keeps rocks clear of bodies, of the
 * roads out of Earth and of stations, and that reports belt and ring zones.
 */
package com.teldavo.voidincursion.space;

import com.teldavo.voidincursion.FailSoft;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Lays the rocks that {@link VoidAsteroidRules} describes into the chunks of the
 * void, block by block, filling only air.
 */
public final class VoidAsteroids {

	/**
	 * The feature name this work is run under in FailSoft.run.
	 */
	static final String FEATURE = "The void's asteroids";
	/**
	 * The namespace that theirs looks blocks up under.
	 */
	private static final String CULTIVATION = "teldavo_cultivation";

	private VoidAsteroids() {
	}

	/** Lay the chunk's share of rock; a no-op outside the void. */
	public static void place(WorldGenLevel level, ChunkAccess chunk) {
		FailSoft.run(FEATURE, "laying the void's asteroids in a chunk", () -> placeIn(level, chunk));
	}

	private static void placeIn(WorldGenLevel level, ChunkAccess chunk) {
		ServerLevel server = level.m_6018_();
		// Returning here skips the cache and every block lookup for levels that are not space, or
		// when the setting is off.
		if (!VoidSpaceWorlds.isSpace(server) || !VoidAsteroidSettings.enabled()) {
			return;
		}

		ChunkPos pos = chunk.m_7697_();
		// These four values are the chunk's inclusive column bounds, for example x 32..47 and z
		// -16..-1 for chunk (2, -1).
		int minX = pos.m_45604_();
		int minZ = pos.m_45605_();
		int maxX = pos.m_45608_();
		int maxZ = pos.m_45609_();

		// The field is found from the chunk's minimum x and z, and the level's seed goes into the
		// cache key.
		List<VoidAsteroidRules.Rock> rocks = rocks(level.m_7328_(), VoidAsteroidRules.cell(minX), VoidAsteroidRules.cell(minZ));
		if (rocks.isEmpty()) {
			return;
		}

		int bottom = chunk.m_141937_();
		// The top is inclusive; a bottom of -64 and a height of 384 give a top of 319.
		int top = bottom + chunk.m_141928_() - 1;
		// One mutable position is reused for every block, so no position is allocated per block.
		BlockPos.MutableBlockPos at = new BlockPos.MutableBlockPos();

		for (VoidAsteroidRules.Rock r : rocks) {
			int reach = VoidAsteroidRules.reach(r);
			// Each rock is bounded by a cube of half-width reach around its centre; a rock at x
			// 100 with reach 10 spans 90..110 and is skipped for a chunk at x 32..47.
			if (r.x() + reach < minX || r.x() - reach > maxX
					|| r.z() + reach < minZ || r.z() - reach > maxZ) {
				continue;
			}

			Palette palette = Palette.of(r.kind());
			// Every bound is clipped to the chunk and its height, so writes never leave this
			// chunk.
			for (int x = Math.max(minX, r.x() - reach); x <= Math.min(maxX, r.x() + reach); x++) {
				for (int z = Math.max(minZ, r.z() - reach); z <= Math.min(maxZ, r.z() + reach); z++) {
					for (int y = Math.max(bottom, r.y() - reach); y <= Math.min(top, r.y() + reach); y++) {
						if (!VoidAsteroidRules.solid(r, x, y, z)) {
							continue;
						}
						at.m_122178_(x, y, z);
						// Only air is replaced, so blocks already present, including a block from
						// an earlier overlapping rock, are kept.
						if (chunk.m_8055_(at).m_60795_()) {
							chunk.m_6978_(at, palette.at(r, x, y, z), false);
						}
					}
				}
			}
		}
	}

	// ------------------------------------------------------------------
	//                    The field, and its wiring to the world
	// ------------------------------------------------------------------

	/** How many fields' rocks are kept. */
	private static final int KEPT = 200;

	/**
	 * The rocks of recently asked fields, least recently used dropped first. The
	 * key holds the seed and the settings as well as the field, so a change in
	 * either asks anew.
	 */
	private static final Map<String, List<VoidAsteroidRules.Rock>> CELLS =
			new LinkedHashMap<String, List<VoidAsteroidRules.Rock>>(KEPT, 0.75F, true) {
				@Override
				protected boolean removeEldestEntry(Map.Entry<String, List<VoidAsteroidRules.Rock>> eldest) {
					// With access order switched on in the constructor, get refreshes an entry, so
					// the 201st distinct key evicts the entry touched longest ago.
					return size() > KEPT;
				}
			};

	/** The rocks standing in one field, cached. */
	static List<VoidAsteroidRules.Rock> rocks(long seed, int cx, int cz) {
		// The settings are read on every call, so changing them yields new keys rather than stale
		// rocks.
		int fields = VoidAsteroidSettings.fields();
		int belt = VoidAsteroidSettings.beltFields();
		int giants = VoidAsteroidSettings.giants();
		// For example, seed 42, settings 3, 2, 1 and field (5, -7) give the key "42/3/2/1/5/-7".
		String key = seed + "/" + fields + "/" + belt + "/" + giants + "/" + cx + "/" + cz;
		// The lock covers only the lookup and the insert; two threads missing the same key may
		// both build it, and the later put replaces the earlier.
		synchronized (CELLS) {
			List<VoidAsteroidRules.Rock> kept = CELLS.get(key);
			if (kept != null) {
				return kept;
			}
		}

		// The station sites for this seed are fetched on each miss, and copyOf makes the shared
		// cached list unmodifiable.
		List<VoidAsteroidRules.Rock> made = List.copyOf(VoidAsteroidRules.rocks(
				seed, cx, cz, fields, belt, giants,
				new Ground(VoidBuildingsPlacer.sites(seed))));
		synchronized (CELLS) {
			CELLS.put(key, made);
		}
		return made;
	}

	/**
	 * Keeps rocks off the bodies, the roads out of Earth and the stations, and
	 * tells which belt zone a column lies in.
	 */
	static final class Ground implements VoidAsteroidRules.Ground {
		private final List<VoidBuildings.Site> stations;

		Ground(List<VoidBuildings.Site> stations) {
			this.stations = stations;
		}

		@Override
		public boolean clear(double x, double y, double z, double reach) {
			double[] earth = SolarSystem.place("earth");
			for (SolarSystem.Body b : SolarSystem.bodies()) {
				// Belts and rings do not repel rocks; zone reports them instead.
				if (b.kind() == SolarSystem.Kind.BELT || b.kind() == SolarSystem.Kind.RINGS) {
					continue;
				}
				double[] c = SolarSystem.place(b.id());
				double d = Math.sqrt(sq(x - c[0]) + sq(y - c[1]) + sq(z - c[2])) - reach;

				if ("earth".equals(b.id())) {
					// Earth needs its radius, its band and 1000 more of clearance, and it has no
					// road to itself.
					if (d < b.radius() + SolarSystem.band(b) + 1000) {
						return false;
					}
					continue;
				}

				if (d < SolarSystem.reach(b) + 200) {
					return false;
				}
				// Every other body also keeps the segment from Earth's centre to its own centre
				// 300 clear of the rock's edge.
				if (road(x, y, z, earth, c) - reach < 300.0) {
					return false;
				}
			}

			for (VoidBuildings.Site s : stations) {
				// Both reaches are taken off; a rock of reach 20 that is 500 from a station of
				// reach 30 leaves a gap of 450, which is clear.
				double d = Math.sqrt(sq(x - s.x()) + sq(y - s.y()) + sq(z - s.z()))
						- reach - s.kind().reach();
				if (d < 200.0) {
					return false;
				}
			}

			return true;
		}

		/** 1 inside a belt, 2 inside rings, 0 elsewhere. */
		@Override
		public int zone(double x, double z) {
			// Bodies are checked in SolarSystem.bodies order, and the first belt or ring that
			// matches decides the zone.
			for (SolarSystem.Body b : SolarSystem.bodies()) {
				if (b.kind() != SolarSystem.Kind.BELT && b.kind() != SolarSystem.Kind.RINGS) {
					continue;
				}
				// A belt with no parent circles the origin, and height plays no part in the test.
				double[] c = b.parent() == null ? new double[3] : SolarSystem.place(b.parent());
				double across = Math.hypot(x - c[0], z - c[2]);
				// A body at distance 5000 with radius 400 covers the annulus from 4600 to 5400
				// across.
				if (Math.abs(across - b.distance()) <= b.radius()) {
					return b.kind() == SolarSystem.Kind.BELT ? 1 : 2;
				}
			}
			return 0;
		}

		/** How close a point runs to the straight segment between two points. */
		static double road(double x, double y, double z, double[] a, double[] b) {
			double mx = b[0] - a[0];
			double my = b[1] - a[1];
			double mz = b[2] - a[2];
			double len2 = mx * mx + my * my + mz * mz;
			// t is the projection of the point onto the segment as a fraction of its length, and a
			// near-zero segment is treated as point a.
			double t = len2 < 1.0E-9 ? 0.0 : ((x - a[0]) * mx + (y - a[1]) * my + (z - a[2]) * mz) / len2;
			// Clamping keeps the nearest point on the segment; with a at the origin, b at (10,0,0)
			// and the point (15,3,0), t of 1.5 becomes 1 and the result is about 5.83.
			t = Math.max(0.0, Math.min(1.0, t));
			return Math.sqrt(sq(x - a[0] - mx * t) + sq(y - a[1] - my * t) + sq(z - a[2] - mz * t));
		}
	}

	/** What a rock is made of — picked by kind. */
	private record Palette(BlockState[] crust, int[] crustWeights,
						   BlockState[] inner, int[] innerWeights,
						   BlockState[] ores, int[] oreWeights) {

		/**
		 * Threads racing here may each build the array, and whichever is stored holds the same
		 * four palettes.
		 */
		private static volatile Palette[] made;

		static Palette of(int kind) {
			Palette[] all = made;
			if (all == null) {
				all = new Palette[]{stony(), metallic(), spirit(), icy()};
				made = all;
			}
			// Out-of-range kinds are clamped, so 7 maps to icy and -1 maps to stony.
			return all[Math.max(0, Math.min(all.length - 1, kind))];
		}

		BlockState at(VoidAsteroidRules.Rock r, int x, int y, int z) {
			// Part 0 is crust and part 2 is ore, and anything else is inner; a palette with no
			// ores falls back to inner, and each layer passes pick its own number.
			int part = VoidAsteroidRules.part(r, x, y, z);
			if (part == 2 && ores.length > 0) {
				return ores[VoidAsteroidRules.pick(r, x, y, z, 30, oreWeights)];
			}
			if (part == 0) {
				return crust[VoidAsteroidRules.pick(r, x, y, z, 10, crustWeights)];
			}
			return inner[VoidAsteroidRules.pick(r, x, y, z, 20, innerWeights)];
		}

		static Palette stony() {
			// Each weight array lines up index by index with its block array.
			return new Palette(
					states(Blocks.f_50069_, Blocks.f_50334_, Blocks.f_152496_),
					new int[]{50, 30, 20},
					states(Blocks.f_152550_, Blocks.f_152551_),
					new int[]{70, 30},
					new BlockState[]{
							Blocks.f_152468_.m_49966_(),
							Blocks.f_152506_.m_49966_(),
							Blocks.f_152469_.m_49966_(),
							theirs("deepslate_cold_iron_ore", Blocks.f_152468_)},
					new int[]{40, 30, 20, 10});
		}

		static Palette metallic() {
			return new Palette(
					states(Blocks.f_152550_, Blocks.f_50137_, Blocks.f_152597_),
					new int[]{40, 30, 30},
					states(Blocks.f_152550_, Blocks.f_50138_),
					new int[]{70, 30},
					new BlockState[]{
							Blocks.f_152468_.m_49966_(),
							Blocks.f_152467_.m_49966_(),
							theirs("deepslate_xuan_iron_ore", Blocks.f_152468_),
							theirs("deepslate_refined_iron_ore", Blocks.f_152468_)},
					new int[]{40, 20, 20, 20});
		}

		static Palette spirit() {
			return new Palette(
					states(Blocks.f_152497_, Blocks.f_152490_),
					new int[]{70, 30},
					states(Blocks.f_152550_),
					new int[]{100},
					new BlockState[]{
							theirs("deepslate_low_spirit_stone_ore", Blocks.f_152472_),
							theirs("deepslate_mid_spirit_stone_ore", Blocks.f_152472_),
							theirs("deepslate_high_spirit_stone_ore", Blocks.f_152479_),
							theirs("deepslate_supreme_spirit_stone_ore", Blocks.f_152474_)},
					new int[]{500, 300, 150, 50});
		}

		/** Ice rocks carry no ore. */
		static Palette icy() {
			return new Palette(
					states(Blocks.f_50127_, Blocks.f_50354_),
					new int[]{40, 60},
					states(Blocks.f_50354_, Blocks.f_50568_),
					new int[]{60, 40},
					new BlockState[0],
					new int[0]);
		}

		private static BlockState[] states(Block... blocks) {
			BlockState[] out = new BlockState[blocks.length];
			for (int i = 0; i < blocks.length; i++) {
				out[i] = blocks[i].m_49966_();
			}
			return out;
		}

		/** The cultivation mod's block by name, or the fallback when it is missing. */
		private static BlockState theirs(String name, Block otherwise) {
			ResourceLocation id = new ResourceLocation(CULTIVATION, name);
			// A block that is not registered, or one that resolves to air, yields the fallback's
			// default state.
			Block b = ForgeRegistries.BLOCKS.containsKey(id)
					? ForgeRegistries.BLOCKS.getValue(id) : null;
			return (b == null || b == Blocks.f_50016_ ? otherwise : b).m_49966_();
		}
	}

	private static double sq(double v) {
		return v * v;
	}
}
