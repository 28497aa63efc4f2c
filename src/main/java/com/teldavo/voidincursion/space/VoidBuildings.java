package com.teldavo.voidincursion.space;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The kinds of structure the void can stand — their names, sizes, steps and
 * block counts — and the rules for placing them.
 *
 * <p>Two families: a station floats in the void; a base stands on a body's
 * crust, on a footing block, and carries machines.
 */
public final class VoidBuildings {

	private VoidBuildings() {
	}

	/** A machine in a base: its spot in the box, its black-tech id and a plain block id. */
	public record Machine(int x, int y, int z, String blackTech, String plain) {
	}

	/**
	 * A kind of structure.
	 *
	 * @param id        its name
	 * @param station   floats in the void when {@code true}; a base otherwise
	 * @param world     the body it stands on, when it is a base
	 * @param size      its bounding box, {@code {x, y, z}}
	 * @param anchor    {@code {x, y, z}} within the box that lands on the site's point
	 * @param steps     the names of its build steps
	 * @param counts    the block count of each step, the same length
	 * @param machines  its machines — only bases have them
	 * @param footing   the block a base stands on, when it is a base
	 */
	public record Kind(String id, boolean station, String world,
					   int[] size, int[] anchor,
					   List<String> steps, List<Integer> counts,
					   List<Machine> machines, String footing) {

		/** The total of all step counts. */
		public int blocks() {
			int n = 0;
			for (int c : counts) {
				n += c;
			}
			return n;
		}

		/** The structure it names under its void_bases/ or void_stations/ folder. */
		public String prefab() {
			return (station ? "void_stations/" : "void_bases/") + id;
		}

		/** Half the diagonal of the box's footprint, rounded up. */
		public int reach() {
			// This uses the footprint only; height is ignored. Example: 41 by 41 gives sqrt(3362)
			// ≈ 57.98, halved 28.99, rounded up to 29.
			return (int) Math.ceil(Math.sqrt((double) size[0] * size[0] + (double) size[2] * size[2]) / 2);
		}
	}

	/**
	 * Where one stands — a kind and the point its anchor lands on.
	 *
	 * @param kind the kind it stands
	 * @param x    the block its anchor goes into
	 * @param y    the height of its anchor; bases are placed at 0
	 * @param z    the block its anchor goes into
	 */
	public record Site(Kind kind, int x, int y, int z) {

		/** Its key: the kind and the point together. */
		public String key() {
			return kind.id() + "@" + x + "," + y + "," + z;
		}
	}

	private static Kind station(String id, int[] size, int[] anchor, String[] steps, int[] counts) {
		// Stations carry no world, machines or footing.
		return new Kind(id, true, null, size, anchor, List.of(steps), boxed(counts), List.of(), null);
	}

	private static Kind base(String id, String world, int[] size, int[] anchor, String[] steps, int[] counts,
							 String footing, Machine... machines) {
		return new Kind(id, false, world, size, anchor, List.of(steps), boxed(counts), List.of(machines), footing);
	}

	private static List<Integer> boxed(int[] counts) {
		List<Integer> out = new ArrayList<>();
		for (int c : counts) {
			out.add(c);
		}
		// The result is unmodifiable, so a kind's counts cannot change after building.
		return List.copyOf(out);
	}

	/** Every kind: the stations first, then the bases. */
	public static final List<Kind> KINDS = List.of(

			station("star_pavilion", new int[]{41, 40, 41}, new int[]{20, 14, 20},
					new String[]{"isle", "garden", "pavilion", "pier", "lights"},
					new int[]{5678, 192, 576, 34, 20}),
			station("array_platform", new int[]{43, 30, 43}, new int[]{21, 8, 21},
					new String[]{"platform", "array", "pillars", "steles", "altar", "lights"},
					new int[]{4902, 242, 58, 4, 38, 6}),
			station("trading_post", new int[]{51, 30, 31}, new int[]{25, 6, 15},
					new String[]{"hub", "hall", "market", "docks", "lights"},
					new int[]{1407, 788, 35, 332, 36}),
			station("watchtower", new int[]{19, 50, 19}, new int[]{9, 8, 9},
					new String[]{"rock", "tower", "ladder", "lookout", "lights"},
					new int[]{1044, 814, 31, 312, 13}),
			station("research_ring", new int[]{49, 20, 49}, new int[]{24, 6, 24},
					new String[]{"ring", "spokes", "hub", "labs", "lights"},
					new int[]{1597, 624, 528, 12, 5}),
			station("rift_outpost", new int[]{37, 40, 37}, new int[]{18, 8, 18},
					new String[]{"platform", "gate", "hut", "steles", "lights"},
					new int[]{4302, 278, 202, 4, 15}),

			base("moon_outpost", "moon", new int[]{31, 30, 27}, new int[]{15, 6, 13},
					new String[]{"ground", "hall", "shaft", "machines", "lights"},
					new int[]{1624, 1376, 279, 10, 8},
					"minecraft:smooth_stone",
					new Machine(6, 7, 5, "crusher", "minecraft:blast_furnace"),
					new Machine(9, 7, 5, "spirit_ore_extractor", "minecraft:smoker"),
					new Machine(12, 7, 5, "coal_generator", "minecraft:furnace"),
					new Machine(15, 7, 5, "oxygen_gatherer", "minecraft:cauldron")),

			base("mars_dome", "mars", new int[]{33, 30, 33}, new int[]{16, 4, 16},
					new String[]{"ground", "dome", "garden", "quarters", "machines", "lights"},
					new int[]{2178, 1990, 271, 115, 10, 10},
					"minecraft:red_sandstone",
					new Machine(26, 5, 13, "oxygen_gatherer", "minecraft:composter"),
					new Machine(26, 5, 16, "oxygen_refiner", "minecraft:furnace"),
					new Machine(26, 5, 19, "water_splitter", "minecraft:cauldron")),

			base("europa_camp", "europa", new int[]{31, 30, 31}, new int[]{15, 5, 15},
					new String[]{"ground", "huts", "drill", "mast", "instruments", "lights"},
					new int[]{1872, 585, 233, 18, 3, 6},
					"minecraft:packed_ice",
					new Machine(22, 6, 7, "depth_sounder", "minecraft:note_block"),
					new Machine(23, 6, 7, "geophone", "minecraft:target"),
					new Machine(6, 6, 23, "qi_density_gauge", "minecraft:lodestone")),

			base("io_forge", "io", new int[]{33, 20, 27}, new int[]{16, 5, 13},
					new String[]{"ground", "hall", "channels", "crucibles", "machines", "lights"},
					new int[]{1732, 2110, 118, 12, 4, 8},
					"minecraft:smooth_basalt",
					new Machine(8, 6, 4, "induction_furnace", "minecraft:blast_furnace"),
					new Machine(12, 6, 4, "lava_heat_engine", "minecraft:magma_block"),
					new Machine(16, 6, 4, "roasting_kiln", "minecraft:smoker"),
					new Machine(20, 6, 4, "electric_spirit_furnace", "minecraft:furnace"))
	);

	/**
	 * The first kind with a matching id wins; an unknown id gives null.
	 */
	public static Kind kind(String id) {
		for (Kind k : KINDS) {
			if (k.id().equals(id)) {
				return k;
			}
		}
		return null;
	}

	/** The kinds that float in the void, in {@link #KINDS} order. */
	public static List<Kind> stationKinds() {
		// stations() cycles through this list by slot, so reordering KINDS changes which kind
		// every seeded slot stands.
		List<Kind> out = new ArrayList<>();
		for (Kind k : KINDS) {
			if (k.station()) {
				out.add(k);
			}
		}
		return out;
	}

	/** The kinds that stand upon a body, in {@link #KINDS} order. */
	public static List<Kind> baseKinds() {
		List<Kind> out = new ArrayList<>();
		for (Kind k : KINDS) {
			if (!k.station()) {
				out.add(k);
			}
		}
		return out;
	}

	// ------------------------------------------------------------------
	//                     The house rules for placing them
	// ------------------------------------------------------------------

	/** Where the structures may stand. */
	public static final class Rules {

		/** A station count. */
		public static final int STATIONS = 60;

		/** The cap on the station count asked for. */
		public static final int STATIONS_MOST = 600;

		/** How far a station keeps from every other placed before it. */
		public static final int SPACING = 1000;

		/** How far a station keeps beyond Earth's radius and band. */
		public static final int EARTH_CLEAR = 1000;

		public static final int LAND_CLEAR = 200;

		/** How far a station keeps beyond the reach of every other body. */
		public static final int BODY_CLEAR = 200;

		/** How far off the road a station may stand, either side. */
		public static final int SIDE_MOST = 60;

		/** The most a station rises or falls off the road's height. */
		public static final int HEIGHT_MOST = 40;

		/** How many spots are tried along each road before the next road is tried. */
		public static final int TRIES = 20;

		/** How close the player must be to find one. */
		public static final int FOUND_REACH = 150;

		/** How far from a land's middle a base stands, in percent of its radius. */
		public static final int BASE_FROM_MIDDLE = 30;

		public static final int LOOK_EVERY = 20;

		public static final int FOOTING_MOST = 20;

		public static final int GROUND_LAYERS = 2;

		/** The salts mixed into the seed for the two rolls. */
		static final long STATION_SALT = 0x005E7A10L;
		static final long BASE_SALT = 0x00BA5E10L;

		private Rules() {
		}

		/** The former lands, nearest to Earth first. */
		public static List<SolarSystem.Body> roads() {
			// Sorting a copy leaves formerLands' list untouched; List.sort is stable, so ties keep
			// that list's order.
			List<SolarSystem.Body> out = new ArrayList<>(VoidLands.formerLands());
			out.sort(Comparator.comparingDouble(b -> SolarSystem.apart("earth", b.id())));
			return out;
		}

		/** Sixteen bits of {@code bits} from {@code shift}, as a fraction in [0, 1). */
		static double share(long bits, int shift) {
			// Example: a low sixteen bits of 0x8000 give 0.5. Shifts 0, 16 and 32 read three
			// separate fields of one mixed value.
			return ((bits >>> shift) & 0xFFFFL) / 65536.0;
		}

		/**
		 * Roll the stations, clearing each against every one before it.
		 *
		 * <p>Each station tries {@value #TRIES} spots along the road from Earth to
		 * one land after another, and is skipped if none is clear. The count is
		 * capped at {@link #STATIONS_MOST}.
		 */
		public static List<Site> stations(long seed, int count) {
			List<Site> out = new ArrayList<>();
			List<SolarSystem.Body> roads = roads();
			List<Kind> kinds = VoidBuildings.stationKinds();
			double[] earth = SolarSystem.place("earth");
			// The count is clamped: -5 gives 0 and 1000 gives 600.
			int n = Math.max(0, Math.min(STATIONS_MOST, count));

			// With no roads, nothing is placed.
			for (int i = 0; i < n && !roads.isEmpty(); i++) {
				// With six station kinds, slot 7 stands the second kind.
				Kind kind = kinds.get(i % kinds.size());
				Site placed = null;

				// The first road tried turns with i, so station i starts at road i; the loop stops
				// once a site is placed.
				for (int r = 0; r < roads.size() && placed == null; r++) {
					// The middle's second value is taken as z, as in bases().
					double[] end = VoidLands.middle(roads.get((i + r) % roads.size()));
					double dx = end[0] - earth[0];
					double dz = end[1] - earth[2];
					double length = Math.sqrt(dx * dx + dz * dz);
					// A land whose middle sits on Earth across x and z gives no direction, so it
					// is skipped instead of divided by.
					if (length < 1.0D) {
						continue;
					}
					double ux = dx / length;
					double uz = dz / length;

					for (int t = 0; t < TRIES && placed == null; t++) {
						// The index is distinct for each (i, r, t) because r stays below the road
						// count and t below TRIES. Example: i 2, 5 roads, r 1, t 3 gives
						// (2*5+1)*20+3 = 223.
						long at = ((long) i * roads.size() + r) * TRIES + t;
						long bits = VoidLands.Rules.mix(seed ^ STATION_SALT ^ VoidLands.Rules.mix(at));
						double along = share(bits, 0) * length;
						// Side falls in [-60, 60); y, after rounding, runs from -40 to 40.
						double side = (share(bits, 16) * 2.0D - 1.0D) * SIDE_MOST;
						int y = (int) Math.round((share(bits, 32) * 2.0D - 1.0D) * HEIGHT_MOST);
						// (-uz, ux) is square to the road in the x-z plane, so side moves the site
						// across the road.
						int x = (int) Math.round(earth[0] + ux * along - uz * side);
						int z = (int) Math.round(earth[2] + uz * along + ux * side);

						Site site = new Site(kind, x, y, z);
						if (clear(site, out)) {
							placed = site;
						}
					}
				}

				// A station with no clear spot is dropped, so fewer than n may return, and later
				// slots keep their kinds.
				if (placed != null) {
					out.add(placed);
				}
			}

			return out;
		}

		/**
		 * Whether a site fits: inside the world's bounds and height band, clear of
		 * Earth and every other body, and spaced from the sites already placed.
		 */
		public static boolean clear(Site site, List<Site> placed) {
			double x = site.x();
			double y = site.y();
			double z = site.z();
			int reach = site.kind().reach();

			// The horizontal bound is 10,000,000, counting the footprint reach.
			if (Math.abs(x) + reach > 1.0E7
					|| Math.abs(z) + reach > 1.0E7) {
				return false;
			}

			// The whole box must stay within the height band.
			int[] box = box(site, site.y());
			// Example: star_pavilion at y 0 has anchor y 14 and height 40, so its box runs from
			// -14 to 25.
			if (box[1] < -160
					|| box[4] > 159) {
				return false;
			}

			for (SolarSystem.Body b : SolarSystem.bodies()) {
				if (b.kind() == SolarSystem.Kind.BELT || b.kind() == SolarSystem.Kind.RINGS) {
					continue;
				}
				double[] c = SolarSystem.place(b.id());
				// Bodies are measured from the footprint's edge. Earth needs its radius, band and
				// EARTH_CLEAR; other bodies need their reach and BODY_CLEAR.
				double d = distance(x, y, z, c[0], c[1], c[2]) - reach;

				if ("earth".equals(b.id())) {
					if (d < b.radius() + SolarSystem.band(b) + EARTH_CLEAR) {
						return false;
					}
					continue;
				}

				if (d < SolarSystem.reach(b) + BODY_CLEAR) {
					return false;
				}
			}

			for (Site other : placed) {
				// Spacing is centre to centre with no reach subtracted, and only against the sites
				// passed in.
				if (distance(x, y, z, other.x(), other.y(), other.z()) < SPACING) {
					return false;
				}
			}

			return true;
		}

		/**
		 * One site per base kind whose world is a land, set at a seeded turn around
		 * the land's middle.
		 */
		public static List<Site> bases(long seed) {
			List<Site> out = new ArrayList<>();

			for (Kind kind : VoidBuildings.baseKinds()) {
				SolarSystem.Body land = SolarSystem.get(kind.world());
				// A base kind whose world is not a land gets no site.
				if (!VoidLands.isLand(land)) {
					continue;
				}

				double[] m = VoidLands.middle(land);
				// String.hashCode is fixed by the Java spec, so the same seed puts each base in
				// the same place on every run.
				long bits = VoidLands.Rules.mix(seed ^ BASE_SALT ^ VoidLands.Rules.mix(kind.id().hashCode()));

				double turn = share(bits, 0) * 2.0D * Math.PI;
				// Example: radius 500 puts the base 150 from the middle.
				double from = land.radius() * BASE_FROM_MIDDLE / 100.0D;

				out.add(new Site(kind,
						(int) Math.round(m[0] + Math.cos(turn) * from),
						0,
						(int) Math.round(m[1] + Math.sin(turn) * from)));
			}

			return out;
		}

		/** The stations, and the bases when asked for. */
		public static List<Site> all(long seed, int stations, boolean bases) {
			// Bases are appended without any clear or spacing check against the stations.
			List<Site> out = new ArrayList<>(stations(seed, stations));
			if (bases) {
				out.addAll(bases(seed));
			}
			return out;
		}

		/** The box a site occupies, as {@code {x0, y0, z0, x1, y1, z1}} inclusive. */
		public static int[] box(Site site, int anchorY) {
			Kind k = site.kind();
			// The box is inclusive. Example: x 100, anchor 20 and size 41 run from 80 to 120.
			int x0 = site.x() - k.anchor()[0];
			int y0 = anchorY - k.anchor()[1];
			int z0 = site.z() - k.anchor()[2];
			return new int[]{x0, y0, z0,
					x0 + k.size()[0] - 1, y0 + k.size()[1] - 1, z0 + k.size()[2] - 1};
		}

		/** Whether a site's box, anchored at its y, meets a rectangle. */
		public static boolean meets(Site site, int minX, int minZ, int maxX, int maxZ) {
			int[] b = box(site, site.y());
			// Only x and z are tested, and touching edges count as meeting.
			return b[0] <= maxX && b[3] >= minX && b[2] <= maxZ && b[5] >= minZ;
		}

		/**
		 * Whether the player is within {@link #FOUND_REACH} of one — counting height
		 * for a station, across only for a base.
		 */
		public static boolean found(Site site, double x, double y, double z) {
			// A base's y is not compared.
			double dy = site.kind().station() ? y - site.y() : 0.0D;
			double dx = x - site.x();
			double dz = z - site.z();
			// Comparing squares skips the root: 150² is 22500.
			return dx * dx + dy * dy + dz * dz <= (double) FOUND_REACH * FOUND_REACH;
		}

		/** The nearest site of the named kind by straight-line distance, or {@code null}. */
		public static Site nearest(List<Site> sites, String kind, double x, double y, double z) {
			Site best = null;
			double least = Double.MAX_VALUE;

			for (Site s : sites) {
				if (!s.kind().id().equals(kind)) {
					continue;
				}
				double d = distance(x, y, z, s.x(), s.y(), s.z());
				// Strict less keeps the earliest site on a tie; no site of that kind gives null.
				if (d < least) {
					least = d;
					best = s;
				}
			}

			return best;
		}

		/** Straight-line distance in three dimensions. */
		static double distance(double ax, double ay, double az, double bx, double by, double bz) {
			double dx = ax - bx;
			double dy = ay - by;
			double dz = az - bz;
			return Math.sqrt(dx * dx + dy * dy + dz * dz);
		}
	}
}
